/*
 * Lays out MoreFragment.MenuItem entries, each an icon resource and a title resource. Every row is
 * sized to one third of the parent's height, so three rows span the parent.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.fragment.MoreFragment;

import java.util.List;

public class MoreMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MoreFragment.MenuItem> menuItems;

    public MoreMenuAdapter(Context context, List<MoreFragment.MenuItem> menuItems) {
        this.menuItems = menuItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreMenuViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new MoreMenuViewHolder();
            // Inflating against the parent without attaching gives the row LayoutParams generated
            // by that parent, which the height change below needs; inflating with a null root
            // would leave getLayoutParams null.
            convertView = this.inflater.inflate(R.layout.menu_item, parent, false);
            viewHolder.iconView = convertView.findViewById(R.id.iv_more_item);
            viewHolder.titleView = convertView.findViewById(R.id.tv_more_item);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // Integer division: a 900-pixel parent gives 300-pixel rows, and a 1000-pixel one
            // gives 333.
            params.height = parent.getHeight() / 3;
            convertView.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (MoreMenuViewHolder) convertView.getTag();
        }
        // If the parent was not yet laid out when the row was inflated, its height was 0 and the
        // row got 0. Recomputing while the row itself still has no measured height picks up the
        // parent's real height once it is known.
        if (convertView.getHeight() == 0) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = parent.getHeight() / 3;
            convertView.setLayoutParams(params);
        }
        int iconRes = menuItems.get(position).getIconRes();
        int titleRes = menuItems.get(position).getTitleRes();
        viewHolder.iconView.setBackgroundResource(iconRes);
        viewHolder.titleView.setText(titleRes);
        return convertView;
    }

    /**
     * Holds the icon and title views found at inflation, stored as the row's tag.
     */
    static class MoreMenuViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
