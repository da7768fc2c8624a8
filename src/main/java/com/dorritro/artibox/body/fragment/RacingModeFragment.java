package com.dorritro.artibox.body.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.widget.MeterRacingDashboarView;
import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.List;

/**
 * 赛车表Fragment: the racing dashboard, with rpm on the needle and speed as a number.
 *
 * @see MeterTabFragment
 * @see GeneralModeFragment
 * @see OilModeFragment
 */
public class RacingModeFragment extends BaseMeterFragment {
    private static final String TAG = RacingModeFragment.class.getSimpleName();

    @RuntimeFieldValue(R.id.mrdv_racing_view)
    private MeterRacingDashboarView racingView;

    public static BaseFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("title", TAG);
        RacingModeFragment fragment = new RacingModeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        racingView.setSpeedAndRpm(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meter_racing_mode;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Logger.log(TAG, "执行RacingMode");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Units are read again on each resume so a changed setting shows up.
        racingView.updateUnits();
    }

    @Override
    public void updateData(List<DataStreamEntity> datas) {
        // Connect mode 0 reports PIDs in the 0x0d00 form, other modes in the short form. A PID
        // missing from the list stays 0 for this update.
        boolean longPids = MainApplication.getInstance().getConnectMode() == 0;
        float speed = 0;
        int rpm = 0;
        for (int i = 0; i < datas.size(); i++) {
            DataStreamEntity data = datas.get(i);
            int pid = longPids ? data.getPid() >> 8 : data.getPid();
            switch (pid) {
                case 0x0d: //车速
                    speed = Float.parseFloat(data.getValue());
                    break;
                case 0x0c: //转速
                    rpm = (int) Double.parseDouble(data.getValue());
                    break;
            }
        }
        racingView.setSpeedAndRpm(speed, rpm);
    }
}
