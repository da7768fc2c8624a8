/*
 * Expandable list of monitor test results. Each group is a MonitorGroupBean whose child list holds
 * MonitorTestBean items. A group header shows the name of its first child, and each child row
 * shows the test's two ids as unsigned numbers, its test value and its min and max limits. Child
 * views are inflated anew on every call, while group views are reused through a holder tag.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.eml.entity.MonitorGroupBean;
import com.dorritro.obdsdk.eml.entity.MonitorTestBean;

import java.util.List;

/**
 * 监控测试
 */
public class MonitorExpandableAdapter extends BaseExpandableListAdapter {

    private List<MonitorGroupBean> groups;
    private Context context;

    public MonitorExpandableAdapter(Context context, List<MonitorGroupBean> data) {
        this.context = context;
        this.groups = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw child object; getChildView casts it to MonitorTestBean.
        return groups.get(groupPosition).getChildBean().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so the tag set below is
        // never read back.
        convertView = View.inflate(context, R.layout.item_mode6_child, null);
        ChildViewHolder holder = new ChildViewHolder();
        holder.midText = (TextView) convertView.findViewById(R.id.mode6_child_mid);
        holder.tidText = (TextView) convertView.findViewById(R.id.mode6_child_tid);
        holder.testValueText = (TextView) convertView.findViewById(R.id.mode6_child_test_value);
        holder.minValueText = (TextView) convertView.findViewById(R.id.mode6_child_min_value);
        holder.maxValueText = (TextView) convertView.findViewById(R.id.mode6_child_max_value);
        convertView.setTag(holder);
        if (groups.get(groupPosition).getChildBean() != null) {// 填充子项数据
            // Mid and Tid are printed as unsigned numbers, giving text such as "Mid:1".
            holder.midText.setText("Mid:" + (((MonitorTestBean) groups.get(groupPosition).getChildBean().get(childPosition)).getId() & 0xFF));
            holder.tidText.setText("Tid:" + (((MonitorTestBean) groups.get(groupPosition).getChildBean().get(childPosition)).getPartsId() & 0xFF));
            // Values are joined to their prefixes by string concatenation, giving text such as
            // "Value:" followed by the value.
            holder.testValueText.setText("Value:" + ((MonitorTestBean) groups.get(groupPosition).getChildBean().get(childPosition)).getTestValue());
            holder.minValueText.setText("Min:" + ((MonitorTestBean) groups.get(groupPosition).getChildBean().get(childPosition)).getMinValue());
            holder.maxValueText.setText("Max:" + ((MonitorTestBean) groups.get(groupPosition).getChildBean().get(childPosition)).getMaxValue());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses getChildBean().size() with no null check.
        return groups.get(groupPosition).getChildBean().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_mode6, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.mode6_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header takes the name of the first child; a null child list leaves it blank.
        if (groups.get(groupPosition).getChildBean() != null) {
            holder.nameText.setText(((MonitorTestBean) groups.get(groupPosition).getChildBean().get(0)).getName());// 设置该组名
        } else {
            holder.nameText.setText("");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and cannot be selected.
        return false;
    }

    class GroupViewHolder {
        TextView nameText;
    }

    class ChildViewHolder {
        TextView midText;
        TextView tidText;
        TextView testValueText;
        TextView minValueText;
        TextView maxValueText;
    }
}
