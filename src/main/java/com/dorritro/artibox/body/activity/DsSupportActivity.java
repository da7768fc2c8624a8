/*
 * Finds which live-data entries the connected vehicle supports and lets the user choose some to
 * open in DsReadValueActivity. LoadSupportTask builds the list in the background. In connect mode
 * 0 it asks the function for the supported PIDs; otherwise it sends one LiveDataCommand per
 * LiveDataConfig value over Bluetooth and looks up the reply hexes in ObdDataDatabase.
 * onPostExecute creates the selection adapter, and the title-bar label then decides whether the
 * button selects all entries or opens the reader.
 */
package com.dorritro.artibox.body.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.adapter.DataStreamSelectAdapter;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.eml.config.LiveDataConfig;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

public class DsSupportActivity extends BaseActivity implements View.OnClickListener, DataStreamSelectAdapter.OnSelectionListener {
    private static final String         TAG   = DsSupportActivity.class.getSimpleName();
    /**
     * When this stays null, initView starts no load task.
     */
    @RuntimeFieldMarker
    private              TFunction      obdFunction;
    @RuntimeFieldValue(R.id.lv_data_stream_support)
    private              ListView       listView;
    @RuntimeFieldValue(R.id.ctb_title_bar)
    private              CustomTitleBar titleBar;
    @RuntimeFieldValue(R.id.ll_not_data_stream)
    private              LinearLayout   emptyView;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private              LoadSupportTask loadTask;
    /**
     * Null until the load returns a non-null list, which is why selectAll checks it first.
     */
    private              DataStreamSelectAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_stream_support;
    }

    @Override
    public void onSelectionChanged(final boolean isSelectedAll) {
        if (isSelectedAll) {
            titleBar.setOtherText(getString(R.string.complete));
        } else {
            titleBar.setOtherText(getString(R.string.select_all));
        }
    }

    public void selectAll() {
        if (adapter == null) {
            return;
        }
        adapter.selectAll();
        titleBar.setOtherText(getString(R.string.complete));
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        emptyView.setVisibility(View.GONE);
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        if (obdFunction != null) {
            loadTask = new LoadSupportTask();
            loadTask.execute();
        }
        titleBar.setOtherClick(this);
    }

    /**
     * Opens the reader only when at least one entry is selected. The entries go in the "dsList"
     * extra, which DsReadValueActivity.initView reads.
     */
    public void openReadValue() {
        final ArrayList<DataStreamEntity> dsList = adapter.getSelectedEntities();
        if (dsList.size() > 0) {
            final Intent start = new Intent(DsSupportActivity.this, DsReadValueActivity.class);
            start.putParcelableArrayListExtra("dsList", dsList);
            startActivity(start);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_other:
                // The visible label chooses the action: "select all" selects every entry, and any
                // other label opens the reader.
                if (TextUtils.equals(titleBar.getOtherText(), getString(R.string.select_all))) {
                    selectAll();
                } else {
                    openReadValue();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the worker. The Thread.sleep in the wait loop then throws
            // InterruptedException, and onPostExecute is not called for a cancelled task.
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    protected int statusBarColor() {
        return R.color.default_status_back;
    }

    class LoadSupportTask extends AsyncTask<Void, Void, ArrayList<DataStreamEntity>> {

        @Override
        protected ArrayList<DataStreamEntity> doInBackground(final Void... params) {

            try {
                if (MainApplication.getInstance().getConnectMode() == 0) {
                    // The PIDs the function reports for the connected ECUs are mapped to entities
                    // by the database.
                    final List<Integer> list = obdFunction.readDsSupport(MainApplication.getInstance().getEcuIds());
                    return ObdDataDatabase.getInstance(DsSupportActivity.this).findDataStreamsByPids(list);

                } else {
                    final List<String> list = new ArrayList<>();
                    // Sends each config's command in turn and waits up to 1 s per command,
                    // checking every 10 ms. A reply adds all its results to the hex list, and a
                    // missing reply writes the raw read result to the command log with code 1.
                    for (final LiveDataConfig config : LiveDataConfig.values()) {
                        final LiveDataCommand command = new LiveDataCommand(config.getValue());
                        MainApplication.getInstance().getBluetoothService().write(command);
                        final long start = System.currentTimeMillis();
                        while (System.currentTimeMillis() - start < 1000) {
                            if (command.getFormattedResult() != null && command.getFormattedResult().size() > 0) {
                                break;
                            }
                            Thread.sleep(10);
                        }
                        if (command.getFormattedResult() != null && command.getFormattedResult().size() > 0) {
                            list.addAll(command.getFormattedResult());
                        } else {
                            MainApplication.getInstance().writeCommandLog(1, command.getReadResult());
                        }
                    }
                    // 根据PID查询数据流数据
                    return ObdDataDatabase.getInstance(DsSupportActivity.this).findDataStreamsByHexes(list);
                }
            } catch (final CommTimeoutException ce) {
                ce.printStackTrace();
                Logger.error(TAG, "蓝牙数据连接超时");
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(final ArrayList<DataStreamEntity> result) {
            super.onPostExecute(result);
            // Null shows the empty view and hides the list. A non-null list, even an empty one,
            // gets a new adapter.
            if (result == null) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                dismissDialog();
            } else {
                adapter = new DataStreamSelectAdapter(DsSupportActivity.this, result);
                adapter.setOnSelectionListener(DsSupportActivity.this);
                listView.setAdapter(adapter);
                dismissDialog();
            }
        }

    }
}
