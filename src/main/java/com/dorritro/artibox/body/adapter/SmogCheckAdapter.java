/*
 * Shows emission-check items as an icon plus a name for each DataStreamEntity, where the icon
 * reflects the item's support flag and value. getView tags the icon view with the entity being
 * bound, on new and recycled rows alike. It then picks one of three images: light on, pass or off.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.io.DataStreamEntity;

import java.util.List;

public class SmogCheckAdapter extends BaseAdapter {

    private Context context;

    private List<DataStreamEntity> dataStreams;

    public SmogCheckAdapter(Context context, List<DataStreamEntity> dataStreams) {
        this.context = context;
        this.dataStreams = dataStreams;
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
        SmogCheckViewHolder viewHolder;
        // The entity is fetched before inflation so it can be set as the icon's tag on both paths
        // below.
        DataStreamEntity entity = (DataStreamEntity) getItem(position);
        if (convertView == null) {
            viewHolder = new SmogCheckViewHolder();
            convertView = View.inflate(context, R.layout.smog_check_list_item, null);
            viewHolder.iconView = convertView.findViewById(R.id.iv_smog_status_icon);
            viewHolder.iconView.setTag(entity);
            viewHolder.nameView = convertView.findViewById(R.id.tv_smog_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (SmogCheckViewHolder) convertView.getTag();
            viewHolder.iconView.setTag(entity);
        }
        // The icon lights only for a supported item whose value is exactly "YES" (the MIL: "on").
        // Any other case shows the off icon.
        if (viewHolder.iconView.getTag() != null && ((DataStreamEntity)viewHolder.iconView.getTag()).getPid() == entity.getPid()) {
            if (entity.isSupport()) {
                // pid 0x101 (the MIL) uses the light-on icon for "on". Other pids use the pass icon.
                if (entity.getPid() == 0x101) {
                    // The match is exact and case-sensitive: "on" lights the icon, while "ON" or
                    // "off" shows it off.
                    if (entity.getValue().equals("on")) {
                        viewHolder.iconView.setImageResource(R.mipmap.emission_light_on);
                    }else {
                        viewHolder.iconView.setImageResource(R.mipmap.emission_light_off);
                    }
                }else {
                    // Likewise only exactly "YES" passes; "yes" or "NO" gives the off icon.
                    if (entity.getValue().equals("YES")) {
                        viewHolder.iconView.setImageResource(R.mipmap.emission_pass);
                    }else {
                        viewHolder.iconView.setImageResource(R.mipmap.emission_light_off);
                    }
                }
            }else {
                // An unsupported item never has its value read, whatever that value holds.
                viewHolder.iconView.setImageResource(R.mipmap.emission_light_off);
            }
        }else {
            viewHolder.iconView.setImageResource(R.mipmap.emission_light_off);
        }
        viewHolder.nameView.setText(entity.getName());
        return convertView;
    }

    /**
     * Holds the status icon and name views; the icon also carries the bound entity as its own tag.
     */
    static class SmogCheckViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
