/*
 * Lets the user pick one of three unit systems, stored as the integer 0, 1 or 2 under the key
 * "unit" through PrefsUtils. The matching radio button is checked from the stored value in both
 * onCreate and onResume. A tap on any button stores its number and closes the screen. Unlike the
 * other settings screens, it extends AppCompatActivity directly and binds its views with
 * ButterKnife.bind in onCreate.
 */
package com.dorritro.artibox.body.mine.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorritro.artibox.R;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.util.PrefsUtils;

public class SettingUnitActivity extends AppCompatActivity {


    @BindView(R.id.unit_public_rb)
    RadioButton unitPublicRb;
    @BindView(R.id.unit_english_rb)
    RadioButton unitEnglishRb;
    @BindView(R.id.unit_american_rb)
    RadioButton unitAmericanRb;
    private Integer unitType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_unit);
        ButterKnife.bind(this);
        // The selection is refreshed here and again in onResume, so the radio buttons follow the
        // stored value whenever the screen returns to the foreground.
        refreshUnitSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnitSelection();
    }

    private void refreshUnitSelection() {
        LoginManager.getInstance().getLoginEntity();
        // The value defaults to 0 when nothing is stored. A value outside 0 to 2 leaves every
        // radio button as the layout set it.
        Integer type = (Integer) PrefsUtils.getValue("unit", 0);
        switch (type) {
            case 0:
                unitPublicRb.setChecked(true);
                break;
            case 1:
                unitEnglishRb.setChecked(true);
                break;
            case 2:
                unitAmericanRb.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Each tap saves and closes at once. For example, tapping the English button stores 1 and
     * finishes the activity.
     */
    @OnClick({R.id.unit_public_rb, R.id.unit_english_rb, R.id.unit_american_rb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.unit_public_rb:
                unitType = 0;
                break;
            case R.id.unit_english_rb:
                unitType = 1;
                break;
            case R.id.unit_american_rb:
                unitType = 2;
                break;
            default:
                break;
        }

        PrefsUtils.putValue("unit", unitType);
        finish();
    }
}
