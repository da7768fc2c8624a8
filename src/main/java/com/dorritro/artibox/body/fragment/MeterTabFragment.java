/*
 * Hosts three meter pages (racing, general, fuel) in a ViewPager kept in step with a radio group,
 * and runs an AsyncTask that polls live OBD readings while connected and not stopped. On each pass
 * the task picks the PID set by modeIndex. In connect mode 0 it reads the set through TFunction;
 * otherwise it sends one LiveDataCommand per PID. It integrates vehicle speed over time into
 * distance and hands each batch to the page at modeIndex through updateData. The shared stopped
 * flag is set on disconnect, hiding and destruction to end the loop, while init, Bluetooth init
 * and showing the tab start a new task.
 */
package com.dorritro.artibox.body.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.adapter.FragmentListPagerAdapter;
import com.dorritro.artibox.comm.base.BaseFragment;
import com.dorritro.artibox.comm.base.OBDBaseFragment;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲线表Tab
 *
 * @see com.dorritro.artibox.body.widget.MeterInstantFuelView
 * @see com.dorritro.artibox.body.widget.AreaChartView
 * @see com.dorritro.artibox.body.fragment.BaseMeterFragment
 * @see com.dorritro.artibox.body.fragment.GeneralModeFragment
 * @see com.dorritro.artibox.body.fragment.RacingModeFragment
 * @see com.dorritro.artibox.body.fragment.OilModeFragment
 * @see com.dorritro.artibox.body.adapter.FragmentListPagerAdapter
 */
public class MeterTabFragment extends OBDBaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private static final String TAG = MeterTabFragment.class.getSimpleName();
	private ViewPager viewpager ;
	private RadioGroup modeGroup;
	private FragmentPagerAdapter pagerAdapter;
	//基础表
	private int basicPids[] = {0x0d00,0x0c00,0x0a00,0x0500,0x1000,0x0b00} ;  //车速，转速，油压，水温，进气量，进气压力
	//综合表
	private int generalPids[] = {0x0d00,0x0c00,0x0500,0x4200,0x1000,0x0f00,0x0b00} ; //车速，转速，水温，电压，进气量，进气温度，进气压力
	//油耗表
	private int oilPids[] = {0x0d00,0x0c00,0x0500,0x1000,0x0b00,0x0f00,0x0b00} ; //车速，转速，水温，进气量，进气压力，进气温度,进气压力
	/**
	 * Indexed by modeIndex, so its order must match the page order in fragments and the string PID
	 * lists in the fallback branch of LiveDataTask; these arrays are read in connect mode 0 only.
	 */
	private int[][] pidGroups = new int[][]{basicPids,generalPids,oilPids};
	/**
	 * Starts at 1 to match the general page that initView opens; onPageSelected keeps it equal to
	 * the shown page, and the worker reads it on each pass to choose PIDs.
	 */
	private int modeIndex =1;    //0基础表，1综合表，2油耗表
	/**
	 * Page positions used by the fallback PID switch; they match the order in which initView adds
	 * fragments.
	 */
	private static class Fragments {
		public static final int RACING_MODE_INDEX = 0;
		public static final int GENERAL_MODE_INDEX = 1;
		public static final int OIL_MODE_INDEX = 2;
	}
	/**
	 * Filled in initView in page order; onProgressUpdate casts the entry at modeIndex to
	 * BaseMeterFragment, so every page added here must extend it.
	 */
	private ArrayList<BaseFragment> fragments=new ArrayList<BaseFragment>();
	private long startTime;
	/**
	 * Time of the last speed sample; 0 means none yet, so the first reading only sets it and adds
	 * no distance.
	 */
	private long lastSampleTime;
	/**
	 * Running total of speed multiplied by hours between speed samples; within this class it is
	 * only added to, and OilModeFragment reads it through getDistance.
	 */
	private double distance;
	/**
	 * Most recent task started; onDestroy cancels only this one.
	 */
	LiveDataTask dataTask = null;

	/**
	 * Shared with the worker thread: true ends the polling loop at its next check.
	 */
	private boolean stopped = false;
	/**
	 * 计算 Tab 宽度
	 */
	private void computeTabWidth() {
		int tabWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3 ;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffsetPixels != 0) {
			int tabWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
		}
	}


	@Override
	public void onPageSelected(int position) {
		// Keeps the PID set and update target in step with swiping; if the change began at the
		// radio group the button is already checked, so setChecked fires no further change and the
		// two listeners do not loop.
		modeIndex = position ;
		//根据position为checkbox设置值
		((RadioButton)modeGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_meter_tab;
	}

	@Override
	protected void onDisconnected() {
		super.onDisconnected();
		stopped = true;
	}

	@Override
	protected void onBluetoothInitFinish(TFunction function) {
		super.onBluetoothInitFinish(function);
		// Starts polling only when this tab is visible and the link is up; a hidden tab gets its
		// task later from onHiddenChanged.
		if (getUserVisibleHint() && isConnected()) {
			stopped = false;
			dataTask = new LiveDataTask();
			dataTask.execute();
		}
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		modeGroup = (RadioGroup) contentView.findViewById(R.id.rg_meter_tab);
		modeGroup.setOnCheckedChangeListener(this);

		// Each button gets the CompoundButton listener that switches its text size between 18 and
		// 16 on check changes.
		for (int i = 0, length = modeGroup.getChildCount(); i < length; i++) {
			RadioButton radioButton = (RadioButton) modeGroup.getChildAt(i);
			radioButton.setOnCheckedChangeListener(this);
		}

		contentView.findViewById(R.id.tv_bluetooth_not_connect);

		viewpager = (ViewPager) contentView.findViewById(R.id.vp_meter_content);
		stopped = false;
		// Polling may start before the pages exist, but onProgressUpdate runs on this same main
		// thread, so the lines below fill fragments before any batch can be delivered.
		if (isConnected()) {
			stopped = false;
			dataTask = new LiveDataTask();
			dataTask.execute();
		}

		fragments.add(RacingModeFragment.newInstance());
		fragments.add(GeneralModeFragment.newInstance());
		fragments.add(OilModeFragment.newInstance());
		Log.w("123", "mFragments add:" + fragments.size());
		pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
		viewpager.setAdapter((FragmentListPagerAdapter) pagerAdapter);
		viewpager.setCurrentItem(1);
		// Registered after the initial page is set, so onPageSelected is not called for it. modeIndex already
		// holds 1.
		viewpager.addOnPageChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the general and oil buttons maps to page 0; checking rb_oil_mode
		// selects page 2, and onPageSelected then sets modeIndex to 2.
		int tabIndex = 0;
		switch (checkedId) {
			case R.id.rb_general_mode: tabIndex = 1; break;
			case R.id.rb_oil_mode: tabIndex = 2; break;
			default: break;
		}
		viewpager.setCurrentItem(tabIndex);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling loop in either mode; the mode 0 loop does not sleep, so only this
		// flag stops it.
		stopped = true;
		if (dataTask != null) {
			// cancel(true) interrupts the worker. Thread.sleep in the fallback loop then throws
			// InterruptedException, and the loop ends on the flag set above.
			dataTask.cancel(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Hiding only raises the flag; the running task ends at its next loop check.
			stopped = true;
		} else {
			stopped = false;
			// Showing starts a fresh task rather than reusing the previous one.
			if (isConnected()) {
				stopped = false;
				dataTask = new LiveDataTask();
				dataTask.execute();
			}
		}
	}

	@Override
	public void initViewValues() {
		super.initViewValues();
		computeTabWidth();
		//初始化时默认选中
		modeGroup.check(R.id.rb_general_mode);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setTextSize(18);
		} else {
			buttonView.setTextSize(16);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state){
	}


	/**
	 * Polls on a background thread and publishes each batch to the main thread; it runs until
	 * stopped is set, the link drops, or it is cancelled.
	 */
	class LiveDataTask extends AsyncTask<Void, List<DataStreamEntity>, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sets the outer startTime field; the loop below declares its own local of the same
			// name for per-command timeouts.
			startTime = System.currentTimeMillis();
		}
		//doInBackground是在一个后台线程执行
		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			// The unit preference is read once per task: a nonzero stored value requests imperial
			// units, and a change takes effect only in the next task.
			boolean unitSystem = ((Integer) PrefsUtils.getValue("unit", 0)) != 0;
			while (!stopped && isConnected()) {
				try {
					if (MainApplication.getInstance().getConnectMode() == 0) {
						//读取汽车数据数据流
						List<DataStreamEntity> list = function.readDataStream(unitSystem, pidGroups[modeIndex]);
						// Empty reads publish nothing in this mode. Only the first entry is
						// checked for the speed PID, and every group in pidGroups lists 0x0d00
						// first.
						if (list.size() > 0) {
							DataStreamEntity entity = list.get(0);
							if (entity.getPid() == 0x0d00) { // 速度 km/h
								double speedValue = Double.parseDouble(entity.getValue());
								long currentTime = System.currentTimeMillis();
								// Distance gained is speed times elapsed hours: at 60 per hour
								// over 1000 ms this is 60 × (1000 / 1000 / 3600) ≈ 0.0167.
								double speed = speedValue * ((currentTime - lastSampleTime) / 1000f / 3600f);
								// Adds only when a previous sample exists and time has moved
								// forward, so the first reading after a fresh start contributes
								// nothing.
								if (lastSampleTime > 0 && currentTime - lastSampleTime > 0 ) {
									distance += speed;
								}
								lastSampleTime = System.currentTimeMillis();
							}

							publishProgress(list);
						}

					} else {

						String pids[] ;
						// String codes mirror pidGroups entry for entry; an out-of-range modeIndex
						// falls back to the racing set.
						switch (modeIndex) {
							case Fragments.RACING_MODE_INDEX:
								pids = new String[]{"0d", "0c", "0a", "05", "10", "0b"}; break;
							case Fragments.GENERAL_MODE_INDEX:
								pids = new String[]{"0d", "0c", "05", "42", "10", "0f", "0b"}; break;
							case Fragments.OIL_MODE_INDEX:
								pids = new String[]{"0d", "0c", "05", "10", "0b", "0f", "0b"}; break;
							default:
								pids = new String[]{"0d", "0c", "0a", "05", "10", "0b"}; break;
						}
						List<DataStreamEntity> list = new ArrayList<DataStreamEntity>();
						// Entities come from the database lookup keyed by the command's integer
						// code, then get their pid and value overwritten; OilModeFragment matches
						// short codes such as 0x0d in this mode.
						ObdDataDatabase db = ObdDataDatabase.getInstance(MainApplication.getInstance());
						for (String pid : pids) {
							LiveDataCommand liveDataCommand = new LiveDataCommand(pid);
							liveDataCommand.useImperialUnits(unitSystem);
							MainApplication.getInstance().getBluetoothService().write(liveDataCommand);

							long startTime = System.currentTimeMillis();
							//最多等待500ms响应
							while (System.currentTimeMillis() - startTime < 500 &&
									(liveDataCommand.getFormattedResult() == null || liveDataCommand.getFormattedResult().size() <= 0)) {
								Thread.sleep(10);
							}
							if (liveDataCommand.getFormattedResult() != null && liveDataCommand.getFormattedResult().size() > 0) {
								List<String> values = liveDataCommand.getFormattedResult();
								// A command may return several values; each becomes its own
								// entity, and every speed value advances distance as in mode 0.
								for (int i = 0, size = values.size(); i < size; i++) {
									DataStreamEntity dsEntity = db.findDataStreamByPid(liveDataCommand.getIntCommand());
									dsEntity.setPid(liveDataCommand.getIntCommand());
									dsEntity.setValue(values.get(i));
									list.add(dsEntity);

									long currentTime = System.currentTimeMillis();
									if (pid.equals("0d")) {
										double speed = Double.parseDouble(values.get(i)) *
												((currentTime - lastSampleTime) / 1000f / 3600f);
										if (lastSampleTime > 0 && currentTime - lastSampleTime > 0) {
											distance += speed;
										}
										lastSampleTime = System.currentTimeMillis();
									}
								}
							}
						}
						// Published even when empty, unlike mode 0, so pages can receive an empty
						// list.
						publishProgress(list);
					}
				} catch (CommTimeoutException e1) {
					// One read timed out; the loop goes on while still connected and not stopped.
					e1.printStackTrace();
					Logger.log(TAG, "蓝牙中断");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}


		//方法在调用 publishProgress 之后在主线程运行
		@Override
		protected void onProgressUpdate(List<DataStreamEntity>... values) {
			super.onProgressUpdate(values);
			// Delivers to the page at modeIndex as it stands when the update runs on the main
			// thread.
			List<DataStreamEntity> list = (List) values[0];
			BaseMeterFragment meterFragment = (BaseMeterFragment) fragments.get(modeIndex);
			meterFragment.updateData(list);
		}

	}

}
