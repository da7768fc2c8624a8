/*
 * Fuel-consumption page fed by MeterTabFragment. Each updateData call parses speed, engine speed,
 * intake flow, pressure and temperature from the batch, matching the long PID codes in connect
 * mode 0 and the short codes otherwise. It then shows the parent's accumulated distance, the flow,
 * and a consumption figure from the inherited calculateFuelConsumption. onResume sets unit labels
 * from the same "unit" preference that picks the formula, and the average view is refreshed from
 * the current value at most every 10 seconds.
 */
package com.dorritro.artibox.body.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.widget.AreaChartView;
import com.dorritro.artibox.body.widget.MeterDataItemView1;
import com.dorritro.artibox.body.widget.MeterInstantFuelView;
import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 油耗表Fragment
 *
 * @see MeterTabFragment
 * @see RacingModeFragment
 * @see GeneralModeFragment
 * @see BaseMeterFragment
 */
public class OilModeFragment extends BaseMeterFragment {
	private static final String TAG = OilModeFragment.class.getSimpleName();

	@RuntimeFieldValue(R.id.mifv_instant_fuel)
	private MeterInstantFuelView instantFuelView;
	@RuntimeFieldValue(R.id.acv_meter_oil_chart)
	private AreaChartView oilChart;
	@RuntimeFieldValue(R.id.mditv_meter_average_fuel)
	private MeterDataItemView1 averageFuelView;
	@RuntimeFieldValue(R.id.mditv_meter_air_flow)
	private MeterDataItemView1 airFlowView;
	@RuntimeFieldValue(R.id.mditv_meter_fuel_consumption)
	private MeterDataItemView1 fuelConsumptionView;
	@RuntimeFieldValue(R.id.mditv_meter_mileage)
	private MeterDataItemView1 mileageView;
	/**
	 * 0 means the average view has not been filled yet.
	 */
	private long lastAverageTime = 0;

	/**
	 * The title argument is the class's simple name.
	 */
	public static BaseFragment newInstance() {
		return newInstanceWithTitle(TAG);
	}

	public static BaseFragment newInstanceWithTitle(String title) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		OilModeFragment fragment = new OilModeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A nonzero stored unit means imperial; labels are reapplied on every resume, so a
		// preference change shows when the page returns.
		boolean unitSystem = (Integer) PrefsUtils.getValue("unit", 0) != 0;
		if (unitSystem) {
			//英制
			averageFuelView.setUnit("MPG");
			instantFuelView.setUnit("MPG");
			airFlowView.setUnit("GAL/H");
			fuelConsumptionView.setUnit("MPG");
			mileageView.setUnit("MILES");
		} else {
			//公制
			averageFuelView.setUnit("l/100km");
			instantFuelView.setUnit("l/100km");
			airFlowView.setUnit("g/s");
			fuelConsumptionView.setUnit("l/100km");
			mileageView.setUnit("km");
		}
	}

	@Override
	public void initViewValues() {
		super.initViewValues();
		Logger.log(TAG, "执行OilMode");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_meter_oil_mode;
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {

	}

	@Override
	public void updateData(List<DataStreamEntity> datas) {
		// Requires this page to be a child of MeterTabFragment; the distance comes from its speed
		// integration.
		double distance = ((MeterTabFragment) getParentFragment()).getDistance();

		// Readings absent from the batch stay 0 and are passed to the formula as 0.
		double RPM = 0, mafRate = 0, intakePressure = 0;
		float  vehicleSpeed = 0 , intakeTemperature =0;
		for (int i = 0; i < datas.size(); i++) {
			DataStreamEntity data = datas.get(i);
			// The pid codes differ by connect mode because MeterTabFragment builds entities from a
			// different source in each mode.
			if (MainApplication.getInstance().getConnectMode() == 0) {
				switch (data.getPid()) {
					case 0x1000: //进气量
						mafRate = Double.parseDouble(data.getValue());
						break;
					case 0x0b00: //进气压力
						intakePressure = Double.parseDouble(data.getValue());
						break;
					case 0x0c00: //转速
						RPM = Double.parseDouble(data.getValue());
						break;
					case 0x0d00: //车速
						vehicleSpeed = Float.parseFloat(data.getValue());
						break;
					case 0x0f00: //进气温度
						intakeTemperature = Float.parseFloat(data.getValue());
						break;
				}
			}else {
				switch (data.getPid()) {
					case 0x10: //进气量
						mafRate = Double.parseDouble(data.getValue());
						break;
					case 0x0b: //进气压力
						intakePressure = Double.parseDouble(data.getValue());
						break;
					case 0x0c: //转速
						RPM = Double.parseDouble(data.getValue());
						break;
					case 0x0d: //车速
						vehicleSpeed = Float.parseFloat(data.getValue());
						break;
					case 0x0f: //进气温度
						intakeTemperature = Float.parseFloat(data.getValue());
						break;
				}
			}

		}
		//保留1位小数
		BigDecimal bigDecimal = new BigDecimal(distance);
		// Rounds half up to one decimal, e.g. 7.26 becomes 7.3.
		double mileageVal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		mileageView.setValue(String.valueOf(mileageVal));

		airFlowView.setValue(String.format("%.1f", mafRate));

		boolean unitSystem = (Integer) PrefsUtils.getValue("unit", 0) != 0;
		double oilConsumption;
		// For imperial, speed is divided by 0.6213712 and flow, pressure and temperature by 2.2
		// before the metric formula, and its result r becomes 62.5 / r / 3.7; for r = 10 that is
		// about 1.69.
		if (!unitSystem) {
			//公制
			oilConsumption = calculateFuelConsumption(vehicleSpeed, mafRate, intakePressure, intakeTemperature, RPM);
		}else {
			//英制
			oilConsumption = 62.5 / calculateFuelConsumption((float) (vehicleSpeed / 0.6213712), mafRate / 2.2, intakePressure / 2.2, (float) (intakeTemperature / 2.2), RPM) / 3.7;
		}
		//添加油耗
		oilChart.addValue(oilConsumption);
		fuelConsumptionView.setValue(String.format("%.1f", oilConsumption));
		instantFuelView.setValue(String.format("%.1f", oilConsumption));

		//每10秒刷新一次平均油耗
		if (lastAverageTime == 0) {
			// Copies the text just shown in fuelConsumptionView; the first call fills it at once,
			// later calls only after 10000 ms have passed.
			averageFuelView.setValue(fuelConsumptionView.getValue());
			lastAverageTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - lastAverageTime >= 10000) {
			averageFuelView.setValue(fuelConsumptionView.getValue());
			lastAverageTime = System.currentTimeMillis();
		}
	}

}
