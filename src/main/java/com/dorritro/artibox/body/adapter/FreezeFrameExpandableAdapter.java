/*
 * Shows freeze-frame snapshots as an expandable list. Each group is a FreezeFrameEntity whose
 * header shows its DtcEntity, and its children are its getDataStreams readings, shown as name and
 * value-with-unit rows. Group and child rows inflate the same freeze_frame_item layout and use the
 * same FreezeFrameViewHolder, so a header reads as a name/value pair like its readings. Children
 * are not selectable, so the list only displays them.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.eml.entity.FreezeFrameEntity;
import com.dorritro.obdsdk.io.DataStreamEntity;
import com.dorritro.obdsdk.io.DtcEntity;
import com.dorritro.obdsdk.utils.DtcUtils;

import java.util.List;

/**
 * 冻结帧数据适配器
 */
public class FreezeFrameExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<FreezeFrameEntity> freezeFrames;

    public FreezeFrameExpandableAdapter(Context context, List<FreezeFrameEntity> freezeFrames) {
        this.context = context;
        this.freezeFrames = freezeFrames;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return freezeFrames.get(groupPosition).getDataStreams().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FreezeFrameViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new FreezeFrameViewHolder();
            convertView = View.inflate(context, R.layout.freeze_frame_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_freeze_frame_name);
            viewHolder.valueView = convertView.findViewById(R.id.tv_freeze_frame_value);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FreezeFrameViewHolder) convertView.getTag();
        }
        // Entries are cast to DataStreamEntity. Value and unit are joined with no space, so "25"
        // and "%" give "25%".
        DataStreamEntity dataStream = (DataStreamEntity) freezeFrames.get(groupPosition).getDataStreams().get(childPosition);
        viewHolder.nameView.setText(dataStream.getName());
        viewHolder.valueView.setText(dataStream.getValue() + dataStream.getUnit());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null data-stream list counts as no children, so such a group expands to nothing.
        List<DataStreamEntity> dataStreams = freezeFrames.get(groupPosition).getDataStreams();
        if (dataStreams != null) {
            return dataStreams.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return freezeFrames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return freezeFrames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FreezeFrameViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new FreezeFrameViewHolder();
            convertView = View.inflate(context, R.layout.freeze_frame_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_freeze_frame_name);
            viewHolder.valueView = convertView.findViewById(R.id.tv_freeze_frame_value);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (FreezeFrameViewHolder) convertView.getTag();
        }
        // Unlike the DTC list adapter, an empty description counts as missing here too. In that
        // case the name column shows the undefined string and the value column shows the code
        // DtcUtils.calcDtc gives for the numeric id, ignoring getDtcIdStr.
        DtcEntity dtc = freezeFrames.get(groupPosition).getDtcBean();
        if (dtc.getDtcDes() == null || dtc.getDtcDes().equals("")) {
            viewHolder.nameView.setText(R.string.undefined);
            viewHolder.valueView.setText(DtcUtils.calcDtc(dtc.getDtcId()));
        }else {
            viewHolder.nameView.setText(dtc.getDtcDes());
            viewHolder.valueView.setText(dtc.getDtcIdStr());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across changes to the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children return false, so taps on readings are not delivered as child clicks.
        return false;
    }

    /**
     * Shared by header and reading rows, since both use freeze_frame_item; the holder is stored as
     * the view's tag at inflation.
     */
    static class FreezeFrameViewHolder {
        TextView nameView;
        TextView valueView;
    }
}
