/*
 * Reads one monitor test, chosen by the byte id passed in the "tid" extra, and fills four text
 * views with its id, test value, minimum and maximum. initView reads the extra and, only when
 * function is set, runs ReadValueTask with that id. The task shows a loading dialog before its
 * background read and dismisses it after filling the views.
 */
package com.dorritro.artibox.body.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.eml.entity.MonitorTestBean;
import com.dorritro.obdsdk.exception.CommTimeoutException;

public class DiscontinuousReadValueActivity extends OBDBaseActivity{

    private static final String TAG = DiscontinuousReadValueActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.tv_discon_id_value)
    private TextView idValueView;

    @RuntimeFieldValue(R.id.tv_discon_test_value)
    private TextView testValueView;

    @RuntimeFieldValue(R.id.tv_discon_min_value)
    private TextView minValueView;

    @RuntimeFieldValue(R.id.tv_discon_max_value)
    private TextView maxValueView;

    /**
     * This is 0 when the starting intent carries no "tid" byte.
     */
    private byte testId;

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        testId = intent.getByteExtra("tid", (byte) 0);

        if(function != null){
            ReadValueTask valueTask = new ReadValueTask();
            valueTask.execute(testId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_discontinuous_read_value;
    }

    class ReadValueTask extends AsyncTask<Byte, Void, MonitorTestBean>{

        @Override
        protected MonitorTestBean doInBackground(Byte... bytes) {
            MonitorTestBean testBean = null;

            // A CommTimeoutException is logged and leaves testBean null, which onPostExecute then
            // skips.
            try {
                testBean = function.readMonitorTestByIds(bytes[0].byteValue());
            } catch (CommTimeoutException e) {
                e.printStackTrace();
                Logger.log(TAG, "蓝牙数据中断");
            }

            return testBean;
        }

        @Override
        protected void onPostExecute(MonitorTestBean monitorTestBean) {
            super.onPostExecute(monitorTestBean);

            // A null bean leaves all four views with their layout text.
            if (monitorTestBean != null) {
                // The parts id goes through String.valueOf, while the other three getters are
                // passed to setText as they are.
                idValueView.setText(String.valueOf(monitorTestBean.getPartsId()));
                testValueView.setText(monitorTestBean.getTestValue());
                maxValueView.setText(monitorTestBean.getMaxValue());
                minValueView.setText(monitorTestBean.getMinValue());
            }

            // This runs whether or not a bean was read, so the dialog never stays open after the
            // task finishes.
            dismissDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before doInBackground, and only when initView has started
            // the task.
            showDialog(getString(R.string.loading));
        }
    }
}
