/*
 * Screen that inflates the oxygen sensor group test value layout and reads the byte "id" extra
 * from its launching intent, with zero as the default.
 */
package com.dorritro.artibox.body.activity;

import android.os.Bundle;

import com.dorritro.artibox.R;
import com.dorritro.artibox.comm.base.BaseActivity;

public class OxySensorGroupTestValueActivity extends BaseActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        getIntent().getByteExtra("id", (byte) 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oxygen_sensor_group_test_value;
    }
}
