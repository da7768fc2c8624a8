/*
 * Lists data stream entities with a checkbox per row and lets the user pick up to 20 of them by
 * tapping rows. checkedStates holds the checked flag for each position, so recycled row views show
 * the right state; selectedEntities holds the picked entities in the order they were picked. Each
 * tap toggles both lists and tells the listener whether anything is selected. selectAll checks
 * every row at once.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.ArrayList;

public class DataStreamSelectAdapter extends BaseAdapter {

    private Context context;
    private OnSelectionListener listener;
    private ArrayList<DataStreamEntity> entities;
    /**
     * Holds the checked flag for each position, sized once in the constructor from
     * entities.size().
     */
    private ArrayList<Boolean> checkedStates;
    /**
     * Picked entities in tap order; removal goes by equals on DataStreamEntity.
     */
    private ArrayList<DataStreamEntity> selectedEntities;

    public DataStreamSelectAdapter(Context context, ArrayList<DataStreamEntity> entities) {
        this.context = context;
        this.entities = entities;
        checkedStates = new ArrayList<>();
        selectedEntities = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            checkedStates.add(false);
        }
    }

    /**
     * Reads the row's current checkbox to decide the direction. Unchecking removes the entity;
     * checking adds it unless 20 are already picked, in which case it returns with nothing changed
     * and no callback. For example, with 20 picked, tapping a 21st row leaves it unchecked.
     */
    private void toggleSelection(int pos, View convertView) {
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_data_stream);
        if (checkBox.isChecked()) {
            selectedEntities.remove(entities.get(pos));
        } else {
            if (selectedEntities.size() >= 20) {
                return;// 最多可添加的数量
            }
            selectedEntities.add(entities.get(pos));
        }
        // The checkbox is flipped only after the list has been updated, and the new state is
        // copied into checkedStates so getView can restore it.
        checkBox.setChecked(!checkBox.isChecked());
        checkedStates.set(pos, checkBox.isChecked());

        // The listener gets true while at least one entity is picked.
        if (listener != null) {
            listener.onSelectionChanged(selectedEntities.size() != 0);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<DataStreamEntity> getSelectedEntities() {
        return selectedEntities;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the picks first, then adds every entity once; the 20-item limit in toggleSelection
     * does not apply here and the listener is not called.
     */
    public void selectAll() {
        selectedEntities.clear();
        for (int i = 0; i < entities.size(); i++) {
            if (!selectedEntities.contains(entities.get(i))) {
                selectedEntities.add(entities.get(i));
            }
        }
        for (int i = 0; i < entities.size(); i++) {
            checkedStates.set(i, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = View.inflate(context, R.layout.data_stream_support_item, null);
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_data_stream);
            holder.nameText = nameText;
            holder.checkBox = checkBox;
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        DataStreamEntity entity = entities.get(position);
        holder.nameText.setText(entity.getName());
        // The click listener is set again on every bind, so a recycled view toggles the position
        // it currently shows.
        convertView.setOnClickListener(view -> toggleSelection(position, view));
        // The checkbox state comes from checkedStates, not from the recycled view's earlier state.
        holder.checkBox.setChecked(checkedStates.get(position));
        return convertView;
    }

    /**
     * 选择状态变化时回调，参数表示是否有选中项
     */
    public interface OnSelectionListener {
        void onSelectionChanged(boolean selected);
    }

    static class ItemViewHolder {
        TextView nameText;
        CheckBox checkBox;
    }
}
