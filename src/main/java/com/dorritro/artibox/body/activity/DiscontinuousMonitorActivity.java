/*
 * Reads OBD monitor test results on a background task and shows them as a list of always-expanded
 * groups, one group per monitor id. initView hides the notModeSixLayout panel, shows a loading
 * dialog and starts MonitorLoadTask only when function is set. The task takes one of two paths
 * depending on the connect mode. Mode 0x00 asks function for the supported ids and then their
 * tests; any other mode writes a MonitoringCommand per MonitorConfig value through the Bluetooth
 * service and polls each one. onPostExecute dismisses the dialog and either binds the groups or
 * shows the fallback panel. A group tap opens DiscontinuousReadValueActivity with that group's id,
 * and onDestroy cancels a task that is still running.
 */
package com.dorritro.artibox.body.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.adapter.MonitorExpandableAdapter;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.obdsdk.eml.commands.MonitoringCommand;
import com.dorritro.obdsdk.eml.config.MonitorConfig;
import com.dorritro.obdsdk.eml.entity.MonitorGroupBean;
import com.dorritro.obdsdk.eml.entity.MonitorTestBean;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 不连续监测结果
 */

public class DiscontinuousMonitorActivity extends OBDBaseActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = DiscontinuousMonitorActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.lv_discontinous)
    private ExpandableListView monitorListView;
    @RuntimeFieldValue(R.id.ll_not_mode_six)
    private LinearLayout notModeSixLayout;

    private MonitorLoadTask loadTask;
    /**
     * Only the background thread writes this, and only on the mode 0x00 path; on the other path it
     * stays null.
     */
    List<Byte> supportedMonitorIds = null;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Hidden until the load finishes; onPostExecute shows it only when no groups were built.
        notModeSixLayout.setVisibility(View.GONE);
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);

        if(function != null){
            loadTask = new MonitorLoadTask();
            loadTask.execute();
        }

        // Returning true consumes group taps, so groups never collapse or expand by touch. They
        // stay as expanded in onPostExecute. A tap on a group goes on to onItemClick.
        monitorListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // getItemAtPosition works on flat positions, so the group index is converted
                // first; with group 0 expanded to 3 children, group 1 sits at flat position 4.
                onItemClick(parent, view, parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)), id);
                return true;
            }
        });

        // Groups can't be toggled by touch, so the expand/collapse arrow is removed.
        monitorListView.setGroupIndicator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker thread, so a pending Thread.sleep in either poll loop
        // throws InterruptedException; after a cancel AsyncTask calls onCancelled instead of
        // onPostExecute.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discontinuous_monitoring;
    }


    /**
     * A non-static inner class, so it uses the activity's function, supportedMonitorIds and views
     * directly.
     */
    class MonitorLoadTask extends AsyncTask<Void, Void, List<MonitorGroupBean>>{

        @Override
        protected List<MonitorGroupBean> doInBackground(Void... voids) {
            // Stays null when nothing is supported, nothing is read or an exception is caught
            // before any group is built; onPostExecute treats null and empty alike.
            List<MonitorGroupBean> groupBeen = null;

            try {
                if (MainApplication.getInstance().getConnectMode() == 0x00) {
                    supportedMonitorIds = function.readSupportMonitorTest();
                    if (supportedMonitorIds != null && supportedMonitorIds.size() > 0) {
                        List<MonitorTestBean> testBeans = function.readMonitorTestByIds(supportedMonitorIds, MainApplication.getInstance().getEcuIds(), MainApplication.getInstance());
                        if(testBeans != null && testBeans.size() > 0){
                            groupBeen = new ArrayList<>();
                            // Builds one group per supported id, in supported-id order; with ids
                            // [0x01, 0x02] and tests with ids 1, 1, 5, group 0x01 gets two
                            // children, 0x02 is dropped and test 5 joins no group.
                            for (int i = 0; i < supportedMonitorIds.size(); i++) {
                                MonitorGroupBean groupBean = new MonitorGroupBean();
                                groupBean.setChildBean(new ArrayList<MonitorTestBean>());

                                for (int j = 0; j < testBeans.size(); j++) {
                                    if (supportedMonitorIds.get(i).byteValue() == testBeans.get(j).getId()) {
                                        // The id is set only when a test matches, which is why a
                                        // group without children is discarded below.
                                        groupBean.setId(supportedMonitorIds.get(i).byteValue());
                                        groupBean.getChildBean().add(testBeans.get(j));
                                    }
                                }

                                if(groupBean.getChildBean().size() != 0){
                                    groupBeen.add(groupBean);
                                }
                            }
                        }
                    }
                } else {
                    List<String> ids = new ArrayList<>();
                    MonitoringCommand readIdCommand;
                    for(MonitorConfig config : MonitorConfig.values()){
                        readIdCommand = new MonitoringCommand(config.getValue());

                        // The poll below relies on the command's result being filled in after
                        // write returns.
                        MainApplication.getInstance().getBluetoothService().write(readIdCommand);

                        // poll for the response for up to one second
                        final long startTime = System.currentTimeMillis();
                        // Checks about every 50 ms for up to one second per command, so this phase
                        // can take up to one second for each MonitorConfig value.
                        while(System.currentTimeMillis() - startTime < 1000){
                            if(readIdCommand.getSupportResult() != null && readIdCommand.getSupportResult().size() > 0){
                                break;
                            }

                            Thread.sleep(50);
                        }

                        if(readIdCommand.getSupportResult() != null && readIdCommand.getSupportResult().size() > 0){
                            ids.addAll(readIdCommand.getSupportResult());
                        } else {
                            // A config with no supported ids is skipped after its raw read result
                            // is logged.
                            MainApplication.getInstance().writeCommandLog(3, readIdCommand.getReadResult());
                        }
                    }

                    // The ids are hexadecimal strings collected across every config.
                    if(ids.size() > 0){
                        groupBeen = new ArrayList<>();
                        MonitoringCommand testCommand;
                        for(String id : ids){
                            MonitorGroupBean groupBean = new MonitorGroupBean();
                            // Parsed as base 16 and narrowed to a byte, so "0B" gives 11 and "A1"
                            // gives 161, stored as -95.
                            groupBean.setId(Integer.valueOf(id, 16).byteValue());

                            testCommand = new MonitoringCommand(id);
                            MainApplication.getInstance().getBluetoothService().write(testCommand);

                            final long startTime = System.currentTimeMillis();
                            while(System.currentTimeMillis() - startTime < 1000){
                                if(testCommand.getFormattedResult() != null && testCommand.getFormattedResult().size() > 0){
                                    break;
                                }

                                // As in the first poll loop, an interrupt here ends the polling
                                // and is handled by the outer catch.
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    throw e;
                                }
                            }

                            // A result that is empty but not null after the timeout still adds a
                            // group with no children.
                            if(testCommand.getFormattedResult() != null){
                                groupBean.setChildBean(testCommand.getFormattedResult());
                                groupBeen.add(groupBean);
                            }
                        }
                    }
                }
            } catch (CommTimeoutException ce) {
                ce.printStackTrace();
                LoggerUtils.i(TAG, "蓝牙中断");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return groupBeen;
        }

        @Override
        protected void onPostExecute(List<MonitorGroupBean> monitorGroupBeen) {
            super.onPostExecute(monitorGroupBeen);

            dismissDialog();
            // A null or empty result hides the list and shows the fallback panel.
            if (monitorGroupBeen != null && monitorGroupBeen.size() > 0) {
                MonitorExpandableAdapter adapter = new MonitorExpandableAdapter(DiscontinuousMonitorActivity.this, monitorGroupBeen);
                monitorListView.setAdapter(adapter);
                // Every group is expanded here, and because group taps are consumed they stay that
                // way.
                for(int i = 0; i < adapter.getGroupCount();i++){
                    monitorListView.expandGroup(i);
                }
            } else {
                notModeSixLayout.setVisibility(View.VISIBLE);
                monitorListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the detail screen for the tapped monitor, whose id is the one readMonitorTestByIds reads.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the adapter returns a MonitorGroupBean for a group position.
        MonitorGroupBean groupBean = (MonitorGroupBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, DiscontinuousReadValueActivity.class);
        // The detail screen reads "tid" with getByteExtra, so this value must be put as a byte; an
        // extra of any other type reads there as 0.
        intent.putExtra("tid", groupBean.getId());
        startActivity(intent);
    }
}
