/*
 * Reads stored trouble codes and the sensor values captured with them on a background task, then
 * shows them in an expandable list grouped per code. initView shows a loading dialog and starts
 * LoadFreezeFrameTask only when obdFunction is set; otherwise it shows the empty layout at once.
 * doInBackground picks one of two paths by connect mode. For a nonzero mode, it sends
 * FreezeFrameCommand objects over the Bluetooth service and polls each one for an answer; for mode
 * 0, it asks obdFunction for the codes and their values. onPostExecute dismisses the dialog and
 * either fills the list or shows the empty layout, and onDestroy cancels a running task.
 */
package com.dorritro.artibox.body.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.adapter.FreezeFrameExpandableAdapter;
import com.dorritro.artibox.body.widget.CustomExpandableListView;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.eml.commands.FreezeFrameCommand;
import com.dorritro.obdsdk.eml.config.NewFreezeFrameConfig;
import com.dorritro.obdsdk.eml.entity.FreezeFrameEntity;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 冻结帧
 */
public class FreezeFrameActivity extends BaseActivity {

    /**
     * May be null. initView checks it before starting the load, and the mode 0 branch of
     * doInBackground calls it.
     */
    @RuntimeFieldMarker
    private TFunction obdFunction;
    /**
     * Must already be set when initView runs, because initView uses it without a null check.
     */
    @RuntimeFieldValue(R.id.elv_freeze_frame)
    private CustomExpandableListView expandableListView;
    @RuntimeFieldValue(R.id.ll_not_freeze)
    private LinearLayout notFreezeLayout;

    private static final String logTag = FreezeFrameActivity.class.getSimpleName();

    /**
     * Kept only so onDestroy can cancel it. It stays null when obdFunction is null.
     */
    private LoadFreezeFrameTask task;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The list starts disabled and without group arrows; onPostExecute expands every group in
        // code instead of leaving that to the user.
        expandableListView.setGroupIndicator(null);
        expandableListView.setEnabled(false);
        notFreezeLayout.setVisibility(View.GONE);
        // The dialog is dismissed in onPostExecute, or at once when no load task starts. Setting
        // touch cancel to false keeps an outside tap from closing it mid-load.
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        if (obdFunction != null) {
            task = new LoadFreezeFrameTask();
            task.execute();
        } else {
            dismissDialog();
            notFreezeLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker, so a Thread.sleep in a polling loop throws
        // InterruptedException. AsyncTask also skips onPostExecute for a cancelled task, so the
        // views of a destroyed activity are not touched.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        task = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freeze_frame;
    }


    /***
     * 加载冻结帧异步任务
     */
    class LoadFreezeFrameTask extends AsyncTask<Void, Void, List<FreezeFrameEntity>> {

        @Override
        protected List<FreezeFrameEntity> doInBackground(Void... voids) {
            // Exceptions caught below return whatever was collected so far. The code returns null
            // when the first query gets no answer or a code has no supported values, and
            // onPostExecute shows the empty layout for both null and empty.
            List<FreezeFrameEntity> freezeFrameEntityList = new ArrayList<>();
            try {
                // A nonzero stored unit preference turns on imperial units. A missing preference
                // defaults to 0, which keeps metric.
                boolean unitFlag = (Integer) PrefsUtils.getValue("unit", 0) != 0;
                if (MainApplication.getInstance().getConnectMode() != 0) {
                    // The first query uses STAND_BY_PID_02. Element 0 of its formatted result is
                    // taken as the trouble code this frame belongs to.
                    FreezeFrameCommand ffCmdTask = new FreezeFrameCommand(NewFreezeFrameConfig.STAND_BY_PID_02.getValue());
                    MainApplication.getInstance().getBluetoothService().write(ffCmdTask);
                    long startTime = System.currentTimeMillis();
                    // Polls in 50 ms steps for about 1000 ms, until the command has a non-empty
                    // formatted result. A command that never answers gives up after roughly 20
                    // sleeps and falls through to the check below.
                    while ((System.currentTimeMillis() - startTime) < 1000 && (ffCmdTask.getFormattedResult() == null || ffCmdTask.getFormattedResult().size() <= 0)) {
                        Thread.sleep(50);
                    }
                    if (ffCmdTask.getFormattedResult() != null && ffCmdTask.getFormattedResult().size() > 0) {
                        List<String> response = ffCmdTask.getFormattedResult();
                        ObdDataDatabase obdDataDatabase = ObdDataDatabase.getInstance(MainApplication.getInstance());
                        obdDataDatabase.open();
                        FreezeFrameEntity freezeFrameEntity = new FreezeFrameEntity();
                        DtcEntity dtcEntity = new DtcEntity();
                        dtcEntity.setDtcIdStr(response.get(0));
                        // Completes the code's details from the local database, using the code
                        // text read above.
                        obdDataDatabase.fillDtcByCode(dtcEntity);
                        freezeFrameEntity.setDtcBean(dtcEntity);
                        List<DataStreamEntity> dsList = new ArrayList<>();
                        // Queries every other config value in turn. Skipping STAND_BY_PID_02 keeps
                        // the code query from being read again as a sensor value.
                        for (NewFreezeFrameConfig pidConfig : NewFreezeFrameConfig.values()) {
                            if (pidConfig.getValue().equals(NewFreezeFrameConfig.STAND_BY_PID_02.getValue())) {
                                continue;
                            }
                            FreezeFrameCommand frameCmd = new FreezeFrameCommand(pidConfig.getValue());
                            frameCmd.useImperialUnits(unitFlag);
                            MainApplication.getInstance().getBluetoothService().write(frameCmd);
                            startTime = System.currentTimeMillis();
                            while ((System.currentTimeMillis() - startTime) < 1000 && (frameCmd.getFormattedResult() == null || frameCmd.getFormattedResult().size() <= 0)) {
                                // An interrupt inside this loop is passed on and ends the task.
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    throw e;
                                }
                            }
                            if (frameCmd.getFormattedResult() != null && frameCmd.getFormattedResult().size() > 0) {
                                List<String> pidResponseValue = frameCmd.getFormattedResult();
                                // Each non-empty result entry adds one entry to dsList. The
                                // database lookup uses the command's PID hex and is repeated per
                                // entry, and the value stored is the entry at that index.
                                for (int i = 0; i < pidResponseValue.size(); i++) {
                                    if (pidResponseValue.get(i).equals("")) {
                                        continue;
                                    }
                                    DataStreamEntity dataStreamByHex = obdDataDatabase.findDataStreamByHex(frameCmd.getmPidHex());
                                    if (dataStreamByHex != null) {
                                        String value = frameCmd.getFormattedResult().get(i);
                                        dataStreamByHex.setValue(value);
                                        dsList.add(dataStreamByHex);
                                    }
                                }
                            } else {
                                // A PID that gets no answer is logged with its raw read result and
                                // skipped, and the frame is still built from the others.
                                MainApplication.getInstance().writeCommandLog(2, frameCmd.getReadResult());
                            }
                        }
                        freezeFrameEntity.setDataStreams(dsList);
                        // This path produces at most one FreezeFrameEntity.
                        freezeFrameEntityList.add(freezeFrameEntity);
                    }else {
                        MainApplication.getInstance().writeCommandLog(2, ffCmdTask.getReadResult());
                        // No answer to the code query gives null, which onPostExecute shows as the
                        // empty layout.
                        return null;
                    }
                }else{
                    // Mode 0 reads the codes across the ECU ids and fills each one from the
                    // database by number. It then reads the PIDs supported for that code, maps
                    // them to database entries, and reads their values in the unit chosen above.
                    List<DtcEntity> freezeCodes = obdFunction.readFreezeDtc(MainApplication.getInstance().getEcuIds());
                    ObdDataDatabase obdDataDatabase = ObdDataDatabase.getInstance(FreezeFrameActivity.this);
                    for (int i=0; i<freezeCodes.size(); i++) {
                        FreezeFrameEntity freezeFrameEntity = new FreezeFrameEntity();
                        DtcEntity dtcEntity = freezeCodes.get(i);
                        obdDataDatabase.fillDtcByNumber(dtcEntity);
                        List<Integer> dataStreamIdList = obdFunction.readFreezeSupportDsByDtc(freezeCodes.get(i), MainApplication.getInstance().getEcuIds());
                        if (dataStreamIdList != null && dataStreamIdList.size() > 0) {
                            ArrayList<DataStreamEntity> dataStreamList = obdDataDatabase.findDataStreamsByPids(dataStreamIdList);
                            List<DataStreamEntity> dataStreamValues = obdFunction.readFeezeDsValueByDsList(freezeCodes.get(i), dataStreamList, MainApplication.getInstance().getEcuIds(), unitFlag);
                            freezeFrameEntity.setDtcBean(freezeCodes.get(i));
                            freezeFrameEntity.setDataStreams(dataStreamValues);
                            freezeFrameEntityList.add(freezeFrameEntity);
                        } else {
                            // A code with no supported data streams makes the whole task return
                            // null, which discards frames already built for earlier codes.
                            return null;
                        }
                    }
                }
            } catch (CommTimeoutException e) {
                e.printStackTrace();
                Logger.error(logTag, "蓝牙数据中断");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return freezeFrameEntityList;
        }

        @Override
        protected void onPostExecute(List<FreezeFrameEntity> freezeFrameEntityList) {
            super.onPostExecute(freezeFrameEntityList);
            dismissDialog();
            // Both null and empty lead to the empty layout. Otherwise every group is expanded
            // because the disabled list leaves no way for the user to expand them.
            if (freezeFrameEntityList != null && freezeFrameEntityList.size() > 0) {
                FreezeFrameExpandableAdapter expandableAdapter = new FreezeFrameExpandableAdapter(FreezeFrameActivity.this, freezeFrameEntityList);
                expandableListView.setAdapter(expandableAdapter);
                int groupCount = expandableAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            } else {
                notFreezeLayout.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            }
        }
    }
}
