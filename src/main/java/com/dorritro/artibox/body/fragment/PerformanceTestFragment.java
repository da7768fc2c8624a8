/*
 * Runs a timer that counts until vehicle speed reaches 100. The start button checks the Bluetooth
 * link and OBD service and shows a countdown dialog; when the dialog is dismissed,
 * PerformanceTestTask polls speed until a reading reaches 100 or stopped is set. Elapsed seconds
 * go to the timer view, and onPostExecute turns the record/start button into a record action on
 * success or a restart on stop. Recorded runs are stored through PerforTestDao and the list
 * adapter, and list items offer share and delete dialogs.
 */
package com.dorritro.artibox.body.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.adapter.PerforTestRecordAdapter;
import com.dorritro.artibox.body.bean.PerforTestBean;
import com.dorritro.artibox.body.widget.ConfirmDeleteDialog;
import com.dorritro.artibox.body.widget.CountDownDialog;
import com.dorritro.artibox.body.widget.PerformanceTestSelectDialog;
import com.dorritro.artibox.body.widget.ShareDialog;
import com.dorritro.artibox.body.widget.TestTimerView;
import com.dorritro.artibox.comm.base.OBDBaseFragment;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.perftest.PerforTestDao;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.List;

/**
 * 性能测试
 *
 * @see PerforTestBean
 * @see PerforTestDao
 * @see PerforTestRecordAdapter
 * @see com.dorritro.artibox.body.widget.TestTimerView
 */
public class PerformanceTestFragment extends OBDBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = PerformanceTestFragment.class.getSimpleName();

	@RuntimeFieldValue(R.id.ll_perfor_test_record)
	private LinearLayout recordLayout;
	@RuntimeFieldValue(R.id.lv_perfor_test_record)
	private ListView recordList;
	@RuntimeFieldValue(R.id.iv_perfor_test_reset)
	private ImageView resetButton;
	@RuntimeFieldValue(R.id.iv_perfor_test_record_or_start)
	private ImageView recordOrStartButton;
	@RuntimeFieldValue(R.id.tv_perfor_test_record_or_start)
	private TextView recordOrStartText;
	@RuntimeFieldValue(R.id.btn_perfor_test_stop)
	private Button stopButton;

	private TestTimerView timerView;
	private PerforTestRecordAdapter recordAdapter;
	private PerforTestDao recordDao;
	private Button startButton;
	/**
	 * Volatile because the stop button, pause, resume and hiding write it on the main thread while
	 * the test loop reads it; it starts true so nothing runs before a test.
	 */
	private volatile boolean stopped = true;
	/**
	 * Set by the worker when a run begins and saved with a record.
	 */
	private long startTime;
	/**
	 * Carried across runs until resetTest: a stopped run leaves its time here, and a restart adds
	 * its new elapsed time to it.
	 */
	private float testTime;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_tab;
	}

	/**
	 * Zeroes the carried time so the next run counts from 0, and returns to the start button view.
	 */
	private void resetTest() {
		startTime = 0;
		testTime = 0;
		recordLayout.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		timerView.setData("0");
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		timerView = (TestTimerView) contentView.findViewById(R.id.ttv_test_timer);
		timerView.setData("0");
		timerView.setUnit("S");
		startButton = contentView.findViewById(R.id.btn_perfor_test_start);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		recordOrStartButton.setOnClickListener(this);
		recordList.setOnItemClickListener(this);

		// Loads all stored records at once to fill the list.
		recordDao = new PerforTestDao(getActivity());
		List<PerforTestBean> list = recordDao.queryAll();
		recordAdapter = new PerforTestRecordAdapter(getActivity(), list);
		recordList.setAdapter(recordAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_perfor_test_start:
				//先判断是否连接
				if (!MainApplication.getInstance().getBluetoothService().isConnected()) {
					Logger.log(TAG, "蓝牙没有连接");
					Toast.makeText(getContext(), R.string.not_entered_system,
							Toast.LENGTH_SHORT).show();
					break;
				}
				//再判断connect的是否是obd设备
				if (!isConnected() || function == null) {
					Logger.log(TAG, "连接的蓝牙设备没有相应服务");
					Toast.makeText(getContext(), R.string.connect_ble_service_error,
							Toast.LENGTH_SHORT).show();
					break;
				}

				CountDownDialog downDialog = new CountDownDialog(getActivity());
				// The test begins only when the countdown dialog is dismissed, through
				// TestStartListener.
				downDialog.setOnDismissListener(new TestStartListener());
				downDialog.show();
				break;
			case R.id.btn_perfor_test_stop:
				// The running task sees this at its next loop check and finishes with success
				// false.
				stopped = true;
				break;
			case R.id.iv_perfor_test_record_or_start: // 记录
				// onPostExecute sets the tag to "record" after a run that reached 100 and to
				// "start" after a stopped one.
				String tag = (String) recordOrStartText.getTag();
				if (tag.equals("record")) {
					// Saves the last run's start time and duration, then resets so the next run
					// counts from 0.
					PerforTestBean bean = new PerforTestBean();
					bean.setStartTime(startTime);
					bean.setTestTime(testTime);
					recordDao.insertRecord(bean);
					recordAdapter.addRecord(bean);
					resetTest();
				} else if (tag.equals("start")) {
					// Reruns the start checks; testTime is not reset, so a run stopped at 4.2 s
					// followed by 3.0 s more reports 7.2 s.
					startButton.performClick();
				}
				break;
			case R.id.iv_perfor_test_reset: // 重置
				resetTest();
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops a running test; showing clears the flag but starts no task.
		stopped = hidden;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final PerformanceTestSelectDialog dialog = new PerformanceTestSelectDialog(getContext());
		dialog.setListener(new PerformanceTestSelectDialog.OnSelectListener() {
			@Override
			public void onShareClick(Dialog dialog) {
				dialog.dismiss();
				ShareDialog sharDialog = new ShareDialog(getContext());
				sharDialog.show();
			}

			@Override
			public void onDeleteClick(Dialog dialog) {
				dialog.dismiss();
				ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(getContext());
				deleteDialog.show();
				// The item is looked up when delete is chosen and handed to the confirm callback.
				PerforTestBean bean = (PerforTestBean) parent.getItemAtPosition(position);
				deleteDialog.setListener(new RecordItemCallback(bean));
			}
		});
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing ends any running test at its next check.
		stopped = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only clears the flag; a test starts again only through the start button.
		stopped = false;
	}

	class RecordItemCallback implements ConfirmDeleteDialog.OnConfirmListener {
		private PerforTestBean bean;

		public RecordItemCallback(PerforTestBean bean) {
			this.bean = bean;
		}

		@Override
		public void onConfirm(ConfirmDeleteDialog dialog) {
			dialog.dismiss();
			// The adapter entry is removed only if the database delete reported success.
			boolean result = recordDao.deleteById(bean.getId());
			if (result) {
				recordAdapter.removeRecord(bean);
			}
		}
	}

	class TestStartListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog){
			startButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
			// Cleared here because an earlier stop or pause may have left it true.
			stopped = false;
			PerformanceTestTask testTask = new PerformanceTestTask();
			testTask.execute();
		}
	}

	/**
	 * Returns true once a speed reading reaches 100; it returns false when stopped, on a
	 * communication timeout, on interruption, or when no TFunction is available.
	 */
	class PerformanceTestTask extends AsyncTask<Void, Float, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			timerView.startSpinner();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			long startTime0 = System.currentTimeMillis();
			// Written from the worker thread; the record button reads it after the task ends.
			startTime = startTime0;
			// Starts at the carried testTime, so a run that ends without any reading stores the
			// previous value again.
			float time = testTime;
			try {
				Logger.log(TAG, "执行状态" + stopped);
				while (!stopped) {
					// Units are forced to metric in both branches, so the 100 threshold does not
					// follow the unit preference.
					if (MainApplication.getInstance().getConnectMode() != 0) {
						LiveDataCommand liveDataCommand = new LiveDataCommand("0d");
						liveDataCommand.useImperialUnits(false);
						MainApplication.getInstance().getBluetoothService().write(liveDataCommand);

						// Local timer for the 1000 ms reply wait; it hides the startTime field.
						long startTime = System.currentTimeMillis();
						while (System.currentTimeMillis() - startTime < 1000 &&
								(liveDataCommand.getFormattedResult() == null
										|| liveDataCommand.getFormattedResult().size() <= 0)) {
							Thread.sleep(10);
						}
						if (liveDataCommand.getFormattedResult() != null
								&& liveDataCommand.getFormattedResult().size() > 0) {
							List<String> liveDataStream = liveDataCommand.getFormattedResult();
							// Each returned value is timed and published, and the first one at or
							// above 100 ends the run.
							for (int i = 0; i < liveDataStream.size(); i++) {
								double speed = Double.parseDouble(liveDataStream.get(i));
								// Elapsed seconds since this run began are added to the carried
								// time: 2500 ms after the start with testTime 0 gives 2.5.
								float testTime0 = (System.currentTimeMillis() - startTime0) / 1000f;
								time = testTime + testTime0;
								publishProgress(time);
								if (speed >= 100) {
									testTime = time; // 更新全局时间
									return true;
								}
							}
						}

					} else {
						Logger.log(TAG, "mTFunction===>" + function);
						// Without a TFunction the loop breaks and the run ends as a stopped one.
						if (function == null) {
							break;
						}
						List<DataStreamEntity> datas = function.readDataStream(false, 0x0d00);
						if (datas.size() > 0) {
							double speed = Double.parseDouble(datas.get(0).getValue());
							float testTime0 = (System.currentTimeMillis() - startTime0) / 1000f;
							time = testTime + testTime0;
							publishProgress(time);
							if (speed >= 100) {
								testTime = time; // 更新全局时间
								return true;
							}
						}
					}
				}
			} catch (CommTimeoutException e1) {
				e1.printStackTrace();
				Logger.log(TAG, "蓝牙中断");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Stores the last published total so a restart continues from it.
			testTime = time;
			return false;
		}

		/**
		 * 回调函数处理
		 */
		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);
			float time0 = (float) values[0];
			// Shown with two decimals, e.g. 2.5 as 2.50.
			timerView.setData(String.format("%.2f", time0));
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			recordLayout.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			timerView.stopSpinner();
			// Success turns the button into a record action; otherwise it becomes a restart whose
			// tag sends clicks back to the start path.
			if (success) {
				recordOrStartButton.setBackgroundResource(R.drawable.test_record_selector);
				recordOrStartText.setText(R.string.record);
				recordOrStartText.setTag("record");
				Toast.makeText(getActivity(), "Test Finish", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Stop Test", Toast.LENGTH_SHORT).show();
				recordOrStartButton.setBackgroundResource(R.mipmap.test_start);
				recordOrStartText.setText(R.string.start);
				recordOrStartText.setTag("start");
			}
		}
	}

}
