/*
 * Reads a fixed set of OBD data streams on a background task and lists the ones that answered.
 * initView creates the repository and the shared dataStreams list, shows a loading dialog and
 * starts LoadImStatusTask. The task fills dataStreams on the worker thread; onPostExecute then
 * reads it on the UI thread and either sets a DataStreamAdapter or shows the empty layout. Connect
 * mode 0 reads values through the inherited function; any other mode sends LiveDataCommand objects
 * over Bluetooth and polls each one. onDestroy cancels a task that is still running.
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
import com.dorritro.artibox.body.adapter.DataStreamAdapter;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * IM状态
 */
public class IMStatusActivity extends OBDBaseActivity {

    @RuntimeFieldValue(R.id.lv_im_status)
    private ListView listView;
    @RuntimeFieldValue(R.id.ll_not_im)
    private LinearLayout notImLayout;

    private ObdDataDatabase dataRepository;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work has finished, so no locking is used.
     */
    private List<DataStreamEntity> dataStreams;
    private DataStreamAdapter adapter;
    /**
     * Seven PIDs, used only by the connect mode 0 branch; the Bluetooth branch uses its own local
     * list of six two-character codes.
     */
    private static final int imPids[] = {
            0x0101,
            0x2100,
            0x3100,
            0x1f00,
            0x4D00,
            0x4E00,
            0x0100,
    };

    private LoadImStatusTask loadTask;

    @Override
    public void initView(Bundle savedInstanceState) {
        notImLayout.setVisibility(View.GONE);
        dataRepository = ObdDataDatabase.getInstance(this);
        dataStreams = new ArrayList<>();
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        // The task starts without checking the inherited function field, which the mode 0 branch
        // relies on.
        loadTask = new LoadImStatusTask();
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mil_status;
    }


    class LoadImStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                boolean unitFlag = (Integer) PrefsUtils.getValue("unit", 0) != 0;
                if (MainApplication.getInstance().getConnectMode() == 0) {
                    // Each database entry is returned by readDsValueByPid with its value and added
                    // whether or not the vehicle supports it.
                    for (int pid : imPids) {
                        DataStreamEntity dataStreamEntity = dataRepository.getDataStreamByPid(pid);
                        dataStreamEntity = function.readDsValueByPid(dataStreamEntity, unitFlag);
                        dataStreams.add(dataStreamEntity);
                    }
                } else {
                    String[] imPids = {"01", "21", "31", "1f", "4d", "4e"};
                    ObdDataDatabase obdDataDatabase = ObdDataDatabase.getInstance(MainApplication.getInstance());
                    // The bound of 6 must match the length of the local code array.
                    for (int i = 0; i < 6; i++) {
                        LiveDataCommand liveDataCommand = new LiveDataCommand(imPids[i]);
                        liveDataCommand.useImperialUnits(unitFlag);
                        MainApplication.getInstance().getBluetoothService().write(liveDataCommand);
                        long startTime = System.currentTimeMillis();
                        // The same polling as elsewhere: 50 ms steps for up to about 1000 ms per
                        // command.
                        while ((System.currentTimeMillis() - startTime) < 1000 && (liveDataCommand.getFormattedResult() == null || liveDataCommand.getFormattedResult().size() <= 0)) {
                            Thread.sleep(50);
                        }
                        // The key is the command's integer as two lowercase hex digits followed by
                        // "00". For example, if getIntCommand returns 0x21, the key is "2100".
                        DataStreamEntity dataStreamEntity = obdDataDatabase.findDataStreamByHex(String.format("%02x", liveDataCommand.getIntCommand()) + String.format("%02x", 0));
                        if (dataStreamEntity != null) {
                            // Entries missing from the database are skipped without logging. Found
                            // entries whose first result is absent or empty are logged with 7 and
                            // left out; the others are marked supported.
                            if (liveDataCommand.getFormattedResult() != null && liveDataCommand.getFormattedResult().size() > 0 && liveDataCommand.getFormattedResult().get(0) != null && !liveDataCommand.getFormattedResult().get(0).equals("")) {
                                String value = liveDataCommand.getFormattedResult().get(0);
                                dataStreamEntity.setValue(value);
                                dataStreamEntity.setSupport(true);
                                dataStreams.add(dataStreamEntity);
                            }else {
                                MainApplication.getInstance().writeCommandLog(7,liveDataCommand.getReadResult());
                            }
                        }
                    }
                }
            } catch (CommTimeoutException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An exception ends the loop early, and streams added before it are still shown.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();
            if (dataStreams.size() > 0) {
                adapter = new DataStreamAdapter(IMStatusActivity.this, dataStreams);
                listView.setAdapter(adapter);
            } else {
                notImLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
}
