/*
 * Lists the sensor ids supported for one oxygen sensor group and opens a value screen for the
 * tapped one. initView takes the group bean from the "osgBean" extra and, if obdFunction is
 * present, starts LoadSupportTask to read the supported ids in the background. onPostExecute pairs
 * those ids with a name array from resources in SupportAdapter. onItemClick reads the tapped byte
 * back from the adapter and passes it as the "id" extra to OxySensorGroupTestValueActivity.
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
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.obd.data.OxySensorGroupBean;
import com.dorritro.obdsdk.obd.service.TFunction;

import java.util.List;

/**
 * 氧传感器组测试 采集器id 组成
 */
public class OxySensorGroupTestSupportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * When null, no task starts and the list stays empty.
     */
    @RuntimeFieldMarker
    private TFunction obdFunction;
    @RuntimeFieldValue(R.id.lv_oxy_sensor_group_test)
    private ListView listView;

    @Override
    public void initView(Bundle savedInstanceState) {
        listView.setOnItemClickListener(this);
        Intent intent = getIntent();
        // The cast assumes the caller put an OxySensorGroupBean under "osgBean". doInBackground
        // calls getId on it, so it must not be null whenever obdFunction is set.
        OxySensorGroupBean osgBean = (OxySensorGroupBean) intent.getSerializableExtra("osgBean");
        if (obdFunction != null) {
            LoadSupportTask task = new LoadSupportTask();
            task.execute(osgBean);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns the boxed Byte from the adapter's ids, which is unboxed here, so the
        // extra is stored as a byte.
        byte idd = (byte) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, OxySensorGroupTestValueActivity.class);
        intent.putExtra("id", idd);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oxygen_sensor_group_test_support;
    }


    /**
     * 加载氧传感器组测试 支持异步
     */
    class LoadSupportTask extends AsyncTask<OxySensorGroupBean, Void, List<Byte>> {

        @Override
        protected List<Byte> doInBackground(OxySensorGroupBean... oxySensorGroupBeans) {
            OxySensorGroupBean oxySensorGroupBean = oxySensorGroupBeans[0];
            // Stays null after a comm timeout, and onPostExecute then sets no adapter.
            List<Byte> result = null;
            try {
                result = obdFunction.readSupoprtOxySenserIdByGroupId(oxySensorGroupBean.getId());
            } catch (CommTimeoutException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Byte> bytes) {
            super.onPostExecute(bytes);
            if (bytes != null) {
                String[] supportNames = getResources().getStringArray(R.array.oxygen_sensor_support_name);
                SupportAdapter adapter = new SupportAdapter(OxySensorGroupTestSupportActivity.this, bytes, supportNames);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows one row per supported id and labels it by using the id as an index into names.
     */
    class SupportAdapter extends BaseAdapter {

        private Context context;
        private List<Byte> ids;
        private String[] names;

        public SupportAdapter(Context context, List<Byte> ids, String[] names) {
            this.context = context;
            this.ids = ids;
            this.names = names;
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            return ids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On first inflation, the TextView is stored as the row's tag, so recycled rows skip
            // findViewById.
            TextView nameTv = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.oxygen_sensor_group_test_support_item, null);
                nameTv = convertView.findViewById(R.id.tv_name);
                convertView.setTag(nameTv);
            } else {
                nameTv = (TextView) convertView.getTag();
            }
            // id must lie between 0 and names.length - 1; for example, id 2 shows names[2]. A
            // negative byte or an index past the end of the array throws
            // ArrayIndexOutOfBoundsException.
            byte id = ids.get(position);
            nameTv.setText(names[id]);
            return convertView;
        }
    }
}
