/*
 * Reads a fixed set of live-data values for an emissions check and shows them in a list, or shows
 * an empty-state layout when none arrive. initView creates the list and its adapter, shows a
 * loading dialog and starts LoadSmogDataTask. The task picks its path by connect mode. Mode 0
 * reads each PID in DATA_STREAM_PIDS in turn through function. Any other mode sends one
 * LiveDataCommand and waits for its result. onPostExecute closes the dialog and either attaches
 * the adapter or reveals notSmog. onDestroy cancels a task that is still running.
 */
package com.dorritro.artibox.body.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.adapter.SmogCheckAdapter;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.body.widget.SmogCheckDialog;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.ArrayList;
import java.util.List;

public class SMOGCheckActivity extends OBDBaseActivity {

    //尾气排放检测提前试验项目
    private final static int[] DATA_STREAM_PIDS = {0x0101, 0x0102, 0x0103, 0x0104, 0x0109, 0x010A, 0x010B,
            0x010C, 0x010E, 0x010F, 0x0110};

    @RuntimeFieldValue(R.id.lv_smog_check)
    private ListView dataStreamListView;
    @RuntimeFieldValue(R.id.ll_not_smog)
    private LinearLayout notSmog;
    @RuntimeFieldValue(R.id.title_smog_check)
    private CustomTitleBar titleBar;
    private SmogCheckAdapter dataStreamAdapter;
    /**
     * Filled by the background task and read on the UI thread only in onPostExecute; the adapter
     * holds this same list instance.
     */
    private List<DataStreamEntity> dataStreamList;
    private ObdDataDatabase dataStreamDatabase;

    private LoadSmogDataTask smogTask;



    @Override
    public void initView(Bundle savedInstanceState) {
        dataStreamList = new ArrayList<>();
        // The adapter wraps the list while it is still empty; it is attached only after the task
        // has filled it.
        dataStreamAdapter = new SmogCheckAdapter(SMOGCheckActivity.this, dataStreamList);
        dataStreamDatabase = ObdDataDatabase.getInstance(this);
        notSmog.setVisibility(View.GONE);
        titleBar.setOtherClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示尾气排放介绍弹窗
                SmogCheckDialog smogCheckDialog = new SmogCheckDialog(SMOGCheckActivity.this);
                smogCheckDialog.show();
            }
        });
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        smogTask = new LoadSmogDataTask();
        smogTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so the dialog and views are not touched after destruction.
        if (smogTask != null && smogTask.getStatus()== AsyncTask.Status.RUNNING){
            smogTask.cancel(true);
        }
        smogTask = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_smog_check;
    }
    class LoadSmogDataTask extends AsyncTask<Void, Void , Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (MainApplication.getInstance().getConnectMode() == 0){
                for (int i=0; i<DATA_STREAM_PIDS.length; i++){
                    DataStreamEntity entity = dataStreamDatabase.getDataStreamByPid(DATA_STREAM_PIDS[i]);
                    try {
                        // A timeout on one PID skips only that PID and the loop goes on, so the
                        // list can hold fewer entries than DATA_STREAM_PIDS.
                        DataStreamEntity dse = function.readDsValueByPid(entity, false);
                        dataStreamList.add(dse);
                    } catch (CommTimeoutException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                LiveDataCommand command = new LiveDataCommand("01");
                MainApplication.getInstance().getBluetoothService().write(command);
                // Polls every 50 ms for up to about 1000 ms until the command has a non-empty
                // formatted result. An interrupt during sleep is printed and polling continues
                // until the time runs out.
                long start = System.currentTimeMillis();
                while ((System.currentTimeMillis() - start < 1000)){
                    if (command.getFormattedResult() == null || command.getFormattedResult().size()<=0){
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        break;
                    }
                }
                // With no result after the wait, the raw read result is logged under code 6 and
                // the task returns with an empty list, so the empty-state layout appears.
                if (command.getFormattedResult() == null || command.getFormattedResult().size()<=0){
                    MainApplication.getInstance().writeCommandLog(6,command.getReadResult());
                    return null;
                }
                ObdDataDatabase database = ObdDataDatabase.getInstance(MainApplication.getInstance());
                for (int i=0; i<command.getFormattedResult().size(); i++){
                    // Builds the lookup key from the command value and the result index, each as
                    // two lowercase hex digits: if getIntCommand() returns 1, index 12 gives "01"
                    // + "0c" = "010c".
                    String id = String.format("%02x",command.getIntCommand()) + String.format("%02x",i);
                    DataStreamEntity entity = database.findDataStreamByHex(id);
                    // Result indexes with no matching database entry are dropped, so list
                    // positions need not match result indexes.
                    if (entity!=null){
                        entity.setValue((String) command.getFormattedResult().get(i));
                        entity.setSupport(true);
                        dataStreamList.add(entity);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();
            // An empty list hides the ListView and shows notSmog in its place; otherwise the
            // filled adapter is attached now.
            if (dataStreamList.size()<=0){
                notSmog.setVisibility(View.VISIBLE);
                dataStreamListView.setVisibility(View.GONE);
            }else{
                dataStreamListView.setAdapter(dataStreamAdapter);
            }
        }
    }

}
