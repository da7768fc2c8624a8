/*
 * Feeds a list of area-code entries into a list view, showing each entry's mobile prefix and
 * country in a row inflated from area_code_item. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag, so the two findViewById lookups run only when a row is first inflated.
 */
package com.dorritro.artibox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.mine.entity.AreaCodeEntity;

import java.util.List;

/**
 * 区号列表适配器
 */
public class AreaCodeAdapter extends BaseAdapter {


    /**
     * The constructor stores the caller's list reference itself, so count and rows follow whatever
     * that list holds.
     */
    private List<AreaCodeEntity.DataBean> areaCodes;
    private Context context;

    public AreaCodeAdapter(Context context, List<AreaCodeEntity.DataBean> areaCodes) {
        this.context = context;
        this.areaCodes = areaCodes;
    }

    @Override
    public int getCount() {
        return areaCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return areaCodes.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaCodeEntity.DataBean areaCodeEntity = areaCodes.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.area_code_item, null);
            viewHolder = new ViewHolder();
            viewHolder.areaCodeView = (TextView) convertView.findViewById(R.id.tv_area_code);
            viewHolder.countryView = (TextView) convertView.findViewById(R.id.tv_area_country);
            // Tagging the holder lets the else branch recover both text views when the row comes
            // back as convertView.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.areaCodeView.setText(areaCodeEntity.getMobilePrefix());
        viewHolder.countryView.setText(areaCodeEntity.getCountry());

        return convertView;
    }

    static class ViewHolder {
        TextView areaCodeView;
        TextView countryView;
    }


}
