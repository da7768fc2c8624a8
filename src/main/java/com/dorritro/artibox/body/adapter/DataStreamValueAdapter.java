/*
 * RecyclerView adapter that shows one row per data stream entity, with its name and its value
 * followed by its unit. The list passed in is kept and exposed through getItems, so a caller can
 * change the values and then refresh the rows.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.ArrayList;

/**
 * 数据流
 */
public class DataStreamValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, kept by reference.
     */
    private ArrayList<DataStreamEntity> items;
    private Context context;

    public DataStreamValueAdapter(Context context, ArrayList<DataStreamEntity> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataStreamEntity entity = items.get(position);
        // Only ValueViewHolder is ever created here, so this check always holds for holders made
        // by this adapter.
        if (holder instanceof ValueViewHolder) {
            ValueViewHolder valueHolder = (ValueViewHolder) holder;
            valueHolder.nameText.setText(entity.getName());
            // A null or empty value shows "- -"; otherwise value and unit are joined by three
            // spaces, so "25" with "km/h" becomes "25   km/h".
            if (!TextUtils.isEmpty(entity.getValue())) {
                String item = entity.getValue() + "   " + entity.getUnit();
                valueHolder.valueText.setText(item);
            } else {
                valueHolder.valueText.setText("- -");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ddata_stream_value_item, parent, false);
        return new ValueViewHolder(v);
    }

    /**
     * The same list this adapter renders, so changes to it show up after a notify call.
     */
    public ArrayList<DataStreamEntity> getItems() {
        return items;
    }

    static class ValueViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView valueText;

        public ValueViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_data_stream_name);
            valueText = (TextView) itemView.findViewById(R.id.tv_data_stream_value);
        }
    }

}
