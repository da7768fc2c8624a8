/*
 * Fills a grid of home-screen entries, each HomeGridDataBean giving a string resource for the
 * label and a drawable resource for the image. Views are inflated once and reused through a
 * HomeGridViewHolder kept as the tag.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.bean.HomeGridDataBean;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {

    private Context context;
    private List<HomeGridDataBean> items;

    public HomeGridAdapter(Context context, List<HomeGridDataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGridViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new HomeGridViewHolder();
            convertView = View.inflate(context, R.layout.home_grid_mode_item, null);
            viewHolder.textView = convertView.findViewById(R.id.tv_home_grid_mode_item_text);
            viewHolder.imageView = convertView.findViewById(R.id.iv_home_grid_mode_item_img);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (HomeGridViewHolder) convertView.getTag();
        }
        HomeGridDataBean dataBean = items.get(position);
        // Both values are resource ids, so setText(int) and setBackgroundResource resolve them.
        // The image is set as the view's background rather than its source, so it is drawn
        // stretched to the view's bounds.
        viewHolder.textView.setText(dataBean.getTextResId());
        viewHolder.imageView.setBackgroundResource(dataBean.getImgResId());
        return convertView;
    }

    /**
     * Holds the label and image views looked up once at inflation; getView stores it as the tag
     * and reads it back for recycled views.
     */
    static class HomeGridViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
