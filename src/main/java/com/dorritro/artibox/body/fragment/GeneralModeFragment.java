/*
 * Shows speed, rpm, water temperature, battery voltage and a fuel figure on one meter screen.
 * Depending on the application's connect mode, updateData reads values either from a fixed
 * seven-entry list or by matching each entry's pid. It then feeds speed, MAF, displacement, intake
 * temperature and rpm into the inherited fuel formula. The unit preference is read in onResume to
 * set the labels and again on each update to convert the fuel result. lastUpdateTime persists
 * across calls and limits how often the fuel view changes.
 */
package com.dorritro.artibox.body.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.widget.MeterDataItemView1;
import com.dorritro.artibox.body.widget.MeterGeneralDashboarView;
import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.List;

public class GeneralModeFragment extends BaseMeterFragment {

    private static final String TAG = GeneralModeFragment.class.getSimpleName();

    @RuntimeFieldValue(R.id.mgdv_speed_view)
    private MeterGeneralDashboarView speedView;
    @RuntimeFieldValue(R.id.mditv_meter_battery_voltage)
    private MeterDataItemView1 batteryVoltageView;
    @RuntimeFieldValue(R.id.mditv_meter_average_fuel)
    private MeterDataItemView1 averageFuelView;
    @RuntimeFieldValue(R.id.mditv_meter_water_temperate)
    private MeterDataItemView1 waterTempView;

    /**
     * When this is zero, the next update shows the fuel figure at once and starts a new ten-second
     * window. Otherwise it holds the time that window began.
     */
    private long lastUpdateTime = 0;

    public static BaseFragment newInstance() {
        return newInstance(TAG);
    }

    public static BaseFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        GeneralModeFragment fragment = new GeneralModeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        // On disconnect the gauge, temperature and voltage are set to zero, but the fuel view
        // keeps its last value.
        speedView.setSpeedAndRpm(0, 0);
        waterTempView.setValue("0");
        batteryVoltageView.setValue("0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meter_general_mode;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Logger.log(TAG, "执行GeneralMode");
    }

    @Override
    public void onResume() {
        super.onResume();
        speedView.updateUnits();
        // Any nonzero unit preference selects MPG and °F labels. Zero, which is also the default
        // when the preference is unset, selects l/100km and ℃.
        int unit = (int) PrefsUtils.getValue("unit", 0);
        if (unit != 0) {
            averageFuelView.setUnit("MPG");
            waterTempView.setUnit("°F");
        } else {
            averageFuelView.setUnit("l/100km");
            waterTempView.setUnit("℃");
        }
    }

    @Override
    public void initViewValues() {
        super.initViewValues();
    }

    @Override
    public void updateData(List<DataStreamEntity> list) {
        // Connect mode 0 means entries arrive in a fixed order. Any other mode matches entries by
        // pid, and any value whose pid never appears stays 0.
        int dataType = MainApplication.getInstance().getConnectMode();
        int speed = 0;
        int rpm = 0;
        float iat = 0;
        double maf = 0;
        double displacement = 0;
        if (dataType == 0) {
            // A list of any other length is dropped without touching any view. Speed and rpm are
            // parsed as doubles and truncated, so 42.9 becomes 42.
            if (list.size() != 7)
                return;
            DataStreamEntity obd;
            // 数据项排序是 SPEED, RPM, ECT, BT, MAF, IAT, G_DISPLACEMENT
            obd = list.get(0);
            speed = (int) Double.parseDouble(obd.getValue());
            obd = list.get(1);
            rpm = (int) Double.parseDouble(obd.getValue());
            if (speedView != null)
                speedView.setSpeedAndRpm(speed, rpm);

            // 温度
            obd = list.get(2);
            String waterTemp = String.format("%.1f", Double.parseDouble(obd.getValue()));
            if (waterTempView != null)
                waterTempView.setValue(waterTemp);

            // 电池电压
            obd = list.get(3);
            String bv = String.format("%.1f", Double.parseDouble(obd.getValue()));
            if (waterTempView != null)
                batteryVoltageView.setValue(bv);

            obd = list.get(4);
            maf = Double.parseDouble(obd.getValue());

            // Displacement is at index 6 and intake temperature at index 5, which matches the
            // order noted above even though they are read out of sequence.
            obd = list.get(6);
            displacement = Double.parseDouble(obd.getValue());

            obd = list.get(5);
            iat = Float.parseFloat(obd.getValue());

            double mpg = 0;
            if ((int) PrefsUtils.getValue("unit", 0) == 0) {
                mpg = calculateFuelConsumption(speed,
                        maf,
                        displacement,
                        iat,
                        rpm);
            } else {
                // For a nonzero unit, speed is divided by 0.6213712, and MAF, displacement and
                // intake temperature are each divided by 2.2 before the formula runs. The result r
                // then becomes 62.5 / r / 3.7, so r = 5 gives about 3.38, shown as "3.4". A zero
                // result stays 0 so there is no division by zero.
                mpg = calculateFuelConsumption((float) (speed / 0.6213712),
                        maf / 2.2,
                        displacement / 2.2,
                        (float) (iat / 2.2),
                        rpm);
                mpg = mpg == 0 ? 0 : 62.5 / mpg / 3.7;
            }

            // The first update shows the value and records the time. Later updates show nothing
            // until at least 10 000 ms have passed; then the value is shown and the stamp is reset
            // to 0, so the very next update also shows it and starts a new window.
            if (lastUpdateTime == 0) {
                averageFuelView.setValue(String.format("%.1f", mpg));
                lastUpdateTime = System.currentTimeMillis();
            } else {
                long currentTime = System.currentTimeMillis();
                long result = currentTime - lastUpdateTime;
                if (result >= 10 * 1000) {
                    averageFuelView.setValue(String.format("%.1f", mpg));
                    lastUpdateTime = 0;
                }
            }
        } else {
            // Unlike the fixed-order branch, the temperature and voltage views are set as soon as
            // their entry is reached. Speed, rpm and the fuel figure wait until the whole list has
            // been scanned.
            for (int i = 0; i < list.size(); i++) {
                DataStreamEntity obd = list.get(i);
                switch (obd.getPid()) {
                    case 13:
                        speed = (int) Float.parseFloat(obd.getValue());
                        break;

                    case 12:
                        rpm = (int) Double.parseDouble(obd.getValue());
                        break;

                    case 16:
                        maf = Double.parseDouble(obd.getValue());
                        break;

                    case 15:
                        iat = Float.parseFloat(obd.getValue());
                        break;
                    case 11:
                        displacement = Double.parseDouble(obd.getValue());
                        break;
                    case 5:
                        String value2 = String.format("%.1f", Float.parseFloat(obd.getValue()));
                        waterTempView.setValue(value2);
                        break;
                    case 66:
                        String batteryVoltage = String.format("%.1f", Double.parseDouble(obd.getValue()));
                        if (waterTempView != null)
                            batteryVoltageView.setValue(batteryVoltage);
                        break;
                }
            }
            // Speed and rpm are pushed even when their pids were missing, in which case the gauge
            // shows 0.
            if (speedView != null)
                speedView.setSpeedAndRpm(speed, rpm);

            double mpg = 0;
            if ((int) PrefsUtils.getValue("unit", 0) == 0) {
                mpg = calculateFuelConsumption(speed,
                        maf,
                        displacement,
                        iat,
                        rpm);
            } else {
                mpg = calculateFuelConsumption((float) (speed / 0.6213712),
                        maf / 2.2,
                        displacement / 2.2,
                        (float) (iat / 2.2),
                        rpm);
                mpg = mpg == 0 ? 0 : 62.5 / mpg / 3.7;
            }

            // This is the same ten-second limit as the fixed-order branch and uses the same
            // lastUpdateTime.
            if (lastUpdateTime == 0) {
                averageFuelView.setValue(String.format("%.1f", mpg));
                lastUpdateTime = System.currentTimeMillis();
            } else {
                long currentTime = System.currentTimeMillis();
                long result = currentTime - lastUpdateTime;
                if (result >= 10 * 1000) {
                    averageFuelView.setValue(String.format("%.1f", mpg));
                    lastUpdateTime = 0;
                }
            }
        }
    }
}
