/*
 * Screen that lists the component test IDs the connected vehicle supports and sends a test for
 * whichever one the user taps. When the TFunction field is set, initView starts a background read
 * of the supported IDs, and the result fills the list through SupportIdAdapter. Tapping an item
 * passes that item's byte to a second background task, whose result is shown as a toast. Both
 * tasks catch communication timeouts and log them.
 */
package com.dorritro.artibox.body.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritro.artibox.R;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.List;

public class ComponetTestActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ComponetTestActivity.class.getSimpleName();

    /**
     * If this field stays null, no IDs are read and the list stays empty, so no test can be
     * started from this screen.
     */
    @RuntimeFieldMarker
    private TFunction obdFunction;
    @RuntimeFieldValue(R.id.lv_componet_test_support_name)
    private ListView supportList;

    @Override
    public void initView(Bundle savedInstanceState) {
        supportList.setOnItemClickListener(this);
        if (obdFunction != null){
            new ComponetTestActivity.ReadSupportIdTask().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is a Byte, so the tapped row maps directly to the test ID sent to the
        // device.
        new ComponentTestTask().execute((Byte) (parent.getAdapter().getItem(position)));
    }
    class ComponentTestTask extends AsyncTask<Byte, Void, Boolean>{
        @Override
        protected Boolean doInBackground(Byte... bytes) {
            boolean result = false;
            byte b = bytes[0];
            try {
                // A timeout leaves result false, which onPostExecute reports with the failed-send
                // message.
                result = obdFunction.readCommponetTest(b);
            } catch (CommTimeoutException e) {
                e.printStackTrace();
                Logger.error(TAG, "蓝牙中断");
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            String msg = getResources().getString(R.string.instruction_sent);
            if (!aBoolean){
                msg = getResources().getString(R.string.instruction_sent_failed);
            }
            Toast.makeText(ComponetTestActivity.this,msg, Toast.LENGTH_SHORT).show();
        }
    }

    class ReadSupportIdTask extends AsyncTask<Void, Void, List<Byte>>{
        @Override
        protected List<Byte> doInBackground(Void... voids) {
            List<Byte> support = null;
            try {
                // On a timeout, support stays null and the list is left without an adapter.
                support = obdFunction.readSupportComponetTestId();
            } catch (CommTimeoutException e) {
                e.printStackTrace();
                Logger.error(TAG, "蓝牙中断");
            }
            return support;
        }

        @Override
        protected void onPostExecute(List<Byte> battyes) {
            super.onPostExecute(battyes);
            if (battyes != null) {
                SupportIdAdapter adapter = new SupportIdAdapter(battyes);
                supportList.setAdapter(adapter);
            }
        }
    }

    class SupportIdAdapter extends BaseAdapter {
        private List<Byte> supportIds;

        public SupportIdAdapter(List<Byte> supportIds) {
            this.supportIds = supportIds;
        }

        @Override
        public int getCount() {
            return supportIds.size();
        }

        @Override
        public Object getItem(int i) {
            return supportIds.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView supportName;
            // Recycled rows keep their TextView in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null){
                view = View.inflate(ComponetTestActivity.this,R.layout.componet_test_support_item,null);
                supportName = view.findViewById(R.id.tv_componet_test_support_name);
                view.setTag(supportName);
            }else {
                supportName = (TextView) view.getTag();
            }
            // Prints the ID as two uppercase hex digits after "TID:$"; for example, a byte of 10
            // shows "0A", and a negative byte such as -15 shows its unsigned value "F1".
            supportName.setText(String.format("TID:$%02X",supportIds.get(i)));
            return view;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_board_monitor_test;
    }
}
