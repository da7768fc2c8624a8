/*
 * Lists the oxygen sensor groups read through tFunction and opens a detail screen for the row that
 * is tapped. initView registers the row click listener and starts LoadSensorGroupTask, but only
 * when tFunction is non-null. The task calls readOxSensorGroup off the UI thread and turns each
 * returned byte into a bean whose name comes from getSensorName. It then binds the list to a new
 * SensorAdapter on the UI thread. Tapping a row sends that row's bean to
 * OxySensorGroupTestSupportActivity as the "osgBean" extra.
 */
package com.dorritro.artibox.body.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldMarker;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.TitleBaseActivity;
import com.dorritro.artibox.util.Logger;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.data.OxySensorGroupBean;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.ArrayList;
import java.util.List;

public class OxygenSensorGroupActivity extends TitleBaseActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = OxygenSensorGroupActivity.class.getSimpleName();
    @RuntimeFieldMarker
    private TFunction tFunction;
    @RuntimeFieldValue(R.id.lv_oxy_sensor)
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ox_sensor_group;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        listView.setOnItemClickListener(this);
        // When tFunction is null no task runs, so the list never gets an adapter and stays empty.
        if (tFunction != null) {
            LoadSensorGroupTask loadSensorGroupTask = new LoadSensorGroupTask();
            loadSensorGroupTask.execute();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent =new Intent(this, OxySensorGroupTestSupportActivity.class);
        // Rows exist only after onPostExecute sets a SensorAdapter, so getItem here returns the
        // OxySensorGroupBean built by the task for this position.
        intent.putExtra("osgBean", (OxySensorGroupBean)parent.getAdapter().getItem(position));
        startActivity(intent);
    }

    class LoadSensorGroupTask extends AsyncTask<Void, Void, List<OxySensorGroupBean>>{
        @Override
        protected List<OxySensorGroupBean> doInBackground(Void... voids) {
            List<OxySensorGroupBean> beans = new ArrayList<>();
            try {
                // If the read times out, the exception is logged and the empty list is returned,
                // so an empty list is shown rather than an error.
                List<Byte> rets = tFunction.readOxSensorGroup();
                // Each Byte is unboxed, and each one becomes one bean in the order the reader
                // returned it.
                for (byte ret : rets) {
                    OxySensorGroupBean bean = new OxySensorGroupBean();
                    // Ids outside 0x01..0x10 get an empty name, so their rows show blank text.
                    String name = getSensorName(ret);
                    bean.setId(ret);
                    bean.setName(name);
                    beans.add(bean);
                }
            } catch (CommTimeoutException e) {
                e.printStackTrace();
                Logger.log(TAG,"蓝牙数据中断");
            }
            return beans;
        }

        @Override
        protected void onPostExecute(List<OxySensorGroupBean> oxySensorGroupBeans) {
            super.onPostExecute(oxySensorGroupBeans);
            // Runs on the UI thread, so the adapter is built and attached safely here; a new
            // adapter wraps the task's list directly.
            SensorAdapter sensorAdapter = new SensorAdapter(OxygenSensorGroupActivity.this, oxySensorGroupBeans);
            listView.setAdapter(sensorAdapter);
        }
    }

    /**
     * Maps ids 0x01..0x10 to O2S plus two digits: the first rises by one every four ids and the
     * second cycles 1..4, so 0x06 gives (6-1)/4+1 = 2 and (6-1)%4+1 = 2, which is "O2S22". Any
     * other id returns "".
     */
    private String getSensorName(byte id){
        String name="";
        switch (id){
            case 0x01:
                name = "O2S11";
                break;
            case 0x02:
                name = "O2S12";
                break;
            case 0x03:
                name = "O2S13";
                break;
            case 0x04:
                name = "O2S14";
                break;
            case 0x05:
                name = "O2S21";
                break;
            case 0x06:
                name = "O2S22";
                break;
            case 0x07:
                name = "O2S23";
                break;
            case 0x08:
                name = "O2S24";
                break;
            case 0x09:
                name = "O2S31";
                break;
            case 0x0A:
                name = "O2S32";
                break;
            case 0x0B:
                name = "O2S33";
                break;
            case 0x0C:
                name = "O2S34";
                break;
            case 0x0D:
                name = "O2S41";
                break;
            case 0x0E:
                name = "O2S42";
                break;
            case 0x0F:
                name = "O2S43";
                break;
            case 0x10:
                name = "O2S44";
                break;
        }
        return name;
    }

    /**
     * Shows each bean's name in a one-line row; it keeps the list it was given, so count and items
     * follow that list.
     */
    class SensorAdapter extends BaseAdapter{
        private List<OxySensorGroupBean> beans;
        private Context context;

        public SensorAdapter(Context context, List<OxySensorGroupBean> beans){
            this.context = context;
            this.beans  = beans;
        }
        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, not the sensor ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView =null;
            // A new row view is inflated only when none is recycled, and its TextView is cached in
            // the tag. Recycled rows skip the findViewById lookup.
            if (convertView == null){
                convertView = View.inflate(context, android.R.layout.simple_list_item_1,  null);
                textView = (TextView)convertView.findViewById(android.R.id.text1);
                convertView.setTag(textView);
            }else{
                textView = (TextView)convertView.getTag();
            }
            textView.setText(beans.get(position).getName());
            return convertView;
        }
    }
}
