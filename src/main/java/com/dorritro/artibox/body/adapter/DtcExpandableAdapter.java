/*
 * Backs an expandable list of trouble codes. Each group is a TroubleCodeEntity that shows its
 * title and type description, and its children are the entries of its getDtcBeanList, each shown
 * as a code and a description. getChildrenCount calls size() on that list, and getChild and
 * getChildView index into it. Group and child rows inflate different layouts that share the
 * tv_dtc_title and tv_dtc_des ids, which lets one DtcViewHolder type serve both.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.eml.entity.TroubleCodeEntity;
import com.dorritro.obdsdk.io.DtcEntity;
import com.dorritro.obdsdk.utils.DtcUtils;

import java.util.List;

/**
 * DTC列表适配器
 */
public class DtcExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<TroubleCodeEntity> troubleCodes;

    public DtcExpandableAdapter(Context context, List<TroubleCodeEntity> troubleCodes) {
        this.context = context;
        this.troubleCodes = troubleCodes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return troubleCodes.get(groupPosition).getDtcBeanList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DtcViewHolder viewHolder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.dtc_child_item, null);
            viewHolder = new DtcViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.tv_dtc_title);
            viewHolder.desView = convertView.findViewById(R.id.tv_dtc_des);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (DtcViewHolder) convertView.getTag();
        }
        // Children are cast to DtcEntity, so every entry of getDtcBeanList has to be one; any
        // other type throws ClassCastException here.
        DtcEntity dtcBean = (DtcEntity) troubleCodes.get(groupPosition).getDtcBeanList().get(childPosition);
        // With a description, the title is getDtcIdStr as it stands. Without one, a null or empty
        // id string falls back to the code text DtcUtils.calcDtc gives for the numeric id, and the
        // description shows the undefined string.
        if (dtcBean.getDtcDes() != null) {
            viewHolder.desView.setText(dtcBean.getDtcDes());
            viewHolder.titleView.setText(dtcBean.getDtcIdStr());
        }else {
            if (dtcBean.getDtcIdStr() != null && !dtcBean.getDtcIdStr().equals("")) {
                viewHolder.titleView.setText(dtcBean.getDtcIdStr());
            }else {
                viewHolder.titleView.setText(DtcUtils.calcDtc(dtcBean.getDtcId()));
            }
            viewHolder.desView.setText(R.string.undefined);
        }
        troubleCodes.get(groupPosition).getDtcType();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return troubleCodes.get(groupPosition).getDtcBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return troubleCodes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return troubleCodes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DtcViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DtcViewHolder();
            convertView = View.inflate(context, R.layout.dtc_group_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.tv_dtc_title);
            viewHolder.desView = convertView.findViewById(R.id.tv_dtc_des);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (DtcViewHolder) convertView.getTag();
        }
        // 第一组不显示分割线
        if (groupPosition == 0) {
            // Both branches set the visibility because a recycled view keeps the previous group's
            // setting; a view first bound to group 0 and reused for group 3 would otherwise keep
            // its divider hidden.
            convertView.findViewById(R.id.v_divider).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
        }
        TroubleCodeEntity troubleCode = troubleCodes.get(groupPosition);
        viewHolder.titleView.setText(troubleCode.getTitle());
        viewHolder.desView.setText(troubleCode.getTypeDes());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they don't survive reordering; returning false tells the
        // list not to rely on them.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list delivers child clicks; the freeze-frame
        // adapter returns false here instead.
        return true;
    }

    /**
     * Holds the two TextViews found once at inflation and stored as the view's tag, so recycled
     * group and child rows skip findViewById.
     */
    static class DtcViewHolder {
        TextView titleView;
        TextView desView;
    }
}
