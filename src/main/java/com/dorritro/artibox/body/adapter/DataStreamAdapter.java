/*
 * Turns a list of DataStreamEntity readings into list rows, each showing a value, a name and a
 * support note. getView asks formatDisplayValue for the text to show. That method rewrites a few
 * pids (a sentence for 0x101, hours, minutes and seconds for the time pids, placeholders for null
 * values) and passes the rest through. The unit is then appended only when the text came through
 * unchanged. The adapter keeps the caller's list reference, so the owner changes rows by editing
 * that list and calling notifyDataSetChanged.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.utils.Utils;

import java.util.List;

/**
 * 数据流适配器
 */
public class DataStreamAdapter extends BaseAdapter {

    private Context context;

    private List<DataStreamEntity> dataStreams;

    public DataStreamAdapter(Context context, List<DataStreamEntity> dataStreams) {
        this.context = context;
        this.dataStreams = dataStreams;
    }

    /**
     * 一些特殊后缀单位适配
     * @param pid 数据流pid
     * @param value 数据流原值
     * @return 适配后数据流值
     */
    public String formatDisplayValue(int pid, String value) {
        // Any pid not listed below shows its raw value, or "-" when the value is null.
        String str = "";
        switch (pid) {
            case 0x100:
                if (value != null) {
                    str = value;
                }else {
                    str = "-";
                }
                break;
            case 0x101:
                if (value != null) {
                    // The raw value survives only inside the sentence, so getView sees that the
                    // text no longer equals the value and adds no unit.
                    str = String.format("The engine fault indicator is %s", value);
                }else {
                    str = "-";
                }
                break;
            case 0x1F00:
            case 0x4D00:
            case 0x4E00:
                // A null value shows the placeholder text instead.
                if (value != null && Utils.isNumber(value)) {
                    // Splits a count of seconds with integer division: "3725" gives 3725/60=62
                    // minutes, 62/60=1 hour, 62%60=2 minutes and 3725%60=5 seconds, shown as "1
                    // Hours, 2 Minutes,5 Seconds".
                    int second = Integer.parseInt(value);
                    int hour = (second / 60) / 60;
                    int minute = (second / 60) % 60;
                    second = second % 60;
                    str = String.format("%d Hours, %d Minutes,%d Seconds", hour, minute, second);
                } else if (value != null) {
                    // The text mode's decoder gives these formatted already: hh:mm:ss, or minutes.
                    str = value;
                }else {
                    str = " - Minutes,- Seconds";
                }
                break;
            case 0x2100:
            case 0x3100:
                // A null value for these two pids gets the two-unit placeholder instead of the
                // plain "-".
                str = value != null ? value : "- miles,- km";
                break;
            default:
                str = value != null ? value : "-";
                break;

        }
        return str;
    }

    @Override
    public int getCount() {
        return dataStreams.size();
    }

    @Override
    public Object getItem(int position) {
        return dataStreams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used here, so the three TextViews are looked up again on every bind,
        // whether the row is new or recycled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.im_status_item, null);
        }
        TextView valueView = convertView.findViewById(R.id.tv_im_status_item1);
        TextView nameView = convertView.findViewById(R.id.tv_im_status_item2);
        TextView desView = convertView.findViewById(R.id.tv_im_status_item3);
        DataStreamEntity dataStream = dataStreams.get(position);
        // A null value comes back as a placeholder, which never equals the null raw value, so null
        // readings never get a unit; a value "12" passed through with unit "km" shows "12 km".
        String shown = formatDisplayValue(dataStream.getPid(), dataStream.getValue());
        // A value shown as it came carries the data file's unit.
        valueView.setText(shown.equals(dataStream.getValue()) && !TextUtils.isEmpty(dataStream.getUnit())
                ? shown + " " + dataStream.getUnit() : shown);
        nameView.setText(dataStream.getName());
        // Supported items leave the third column blank; only unsupported ones carry the note.
        desView.setText(dataStream.isSupport() ? "" : "Vehicle not supported");
        return convertView;
    }
}
