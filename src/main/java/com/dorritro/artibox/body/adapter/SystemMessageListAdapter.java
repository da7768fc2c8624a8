/*
 * Shows system messages as rows, using the items, inflater and itemClickListener provided by
 * BaseRecyclerViewAdapter. Each row shows the fixed title "Artibox", the message content and its
 * creation time formatted as month-day and 24-hour time. Tapping a row passes the view, its item
 * and its position to the click listener. The row's views are bound with ButterKnife in
 * ItemViewHolder.
 */
package com.dorritro.artibox.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.base.BaseRecyclerViewAdapter;
import com.dorritro.artibox.body.mine.entity.MessageEntity;
import com.dorritro.artibox.util.DateUtils;

public class SystemMessageListAdapter extends BaseRecyclerViewAdapter<MessageEntity.DataBean> {

    public SystemMessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // inflater comes from the base adapter.
        View v = inflater.inflate(R.layout.system_message_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder h, final int position) {
        ItemViewHolder holder = (ItemViewHolder) h;
        // A new listener is set on every bind, and it captures the position this row was bound to.
        holder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, items.get(position), position);
            }
        });
        MessageEntity.DataBean data = items.get(position);
        // If any of these calls throws, the stack trace is printed and the texts set before the
        // failing call stay in place.
        try {
            holder.titleTv.setText("Artibox");
            holder.contentTv.setText(data.getContent());
            // The pattern "MM-dd HH:mm" gives month-day and 24-hour time, with no year.
            holder.time.setText(DateUtils.format(data.getCreateTime(),"MM-dd HH:mm"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.content_tv)
        TextView contentTv;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.item_rl)
        ConstraintLayout itemRl;

        ItemViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through
            // SystemMessageListAdapter$ItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
