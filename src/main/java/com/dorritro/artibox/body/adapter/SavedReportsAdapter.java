/*
 * Lists saved report files by name and switches each row between two looks. In selection mode a
 * row shows a checkbox reflecting the report's isSelected flag; otherwise it shows an icon.
 * setSelectionMode changes the mode and rebinds every visible row through notifyDataSetChanged.
 * The adapter only reads isSelected and never writes it, so the checked state shown always comes
 * from the beans.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.bean.PdfFileDataBean;

import java.util.List;

public class SavedReportsAdapter extends BaseAdapter {

    private Context context;

    private List<PdfFileDataBean> reports;

    /**
     * 是否处于选择模式
     */
    private boolean selectionMode = false;

    public SavedReportsAdapter(Context context, List<PdfFileDataBean> reports, boolean selectionMode) {
        this.context = context;
        this.reports = reports;
        this.selectionMode = selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SavedReportViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new SavedReportViewHolder();
            convertView = View.inflate(context, R.layout.item_saved_reports, null);
            viewHolder.nameView = convertView.findViewById(R.id.item_tv_saved_reports);
            viewHolder.checkBox = convertView.findViewById(R.id.item_check_saved_reports);
            viewHolder.iconView = convertView.findViewById(R.id.item_img_saved_reports);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SavedReportViewHolder) convertView.getTag();
        }

        // Null entries are tolerated: they show a blank name and, in selection mode, an unchecked
        // box.
        if (reports.get(position) != null) {
            viewHolder.nameView.setText(reports.get(position).getFileName());
        } else {
            viewHolder.nameView.setText("");
        }

        // Each branch sets both visibilities, since a recycled row keeps whatever its last
        // position left; a row bound in selection mode would otherwise keep its checkbox after the
        // mode is switched off.
        if (selectionMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.GONE);
            if (reports.get(position) != null) {
                viewHolder.checkBox.setChecked(reports.get(position).isSelected());
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        }else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the name, checkbox and icon views found at inflation, stored as the row's tag.
     */
    class SavedReportViewHolder {

        TextView nameView;

        CheckBox checkBox;

        ImageView iconView;
    }

}
