/*
 * Lists performance-test records with the newest first, each row showing the record's id as a
 * count and its test time to two decimals. addRecord and removeRecord edit the caller's list in
 * place, and that is the same list the adapter reads from.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.bean.PerforTestBean;

import java.util.List;

public class PerforTestRecordAdapter extends BaseAdapter {

    private Context context;

    private List<PerforTestBean> records;

    public PerforTestRecordAdapter(Context context, List<PerforTestBean> records) {
        this.context = context;
        this.records = records;
    }

    public void addRecord(PerforTestBean perforTestBean) {
        // Inserting at index 0 puts the new record at the top. This method does not call
        // notifyDataSetChanged, so the caller does it for the list to refresh.
        records.add(0, perforTestBean);
    }

    public void removeRecord(PerforTestBean perforTestBean) {
        // remove matches by the bean's equals. A bean not in the list leaves the list unchanged,
        // and the list refreshes either way.
        records.remove(perforTestBean);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PerforTestViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new PerforTestViewHolder();
            convertView = View.inflate(context, R.layout.perfor_test_record_item, null);
            viewHolder.startTimeView = convertView.findViewById(R.id.tv_perfor_start_time);
            viewHolder.testTimeView = convertView.findViewById(R.id.tv_perfor_test_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PerforTestViewHolder) convertView.getTag();
        }
        PerforTestBean bean = records.get(position);
        bean.getStartTime();
        viewHolder.startTimeView.setText(String.format("Times Count %d", bean.getId()));
        // The two-decimal format uses the default locale, so a time of 3.456 shows "3.46", or
        // "3,46" where the comma is the decimal mark.
        viewHolder.testTimeView.setText(String.format("%.2f", bean.getTestTime()));
        return convertView;
    }

    static class PerforTestViewHolder {
        TextView startTimeView;
        TextView testTimeView;
    }
}
