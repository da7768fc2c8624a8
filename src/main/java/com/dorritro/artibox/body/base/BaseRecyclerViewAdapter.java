package com.dorritro.artibox.body.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create and fill the rows; a row click is
 * reported through itemClickListener with the row's item.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object object, int position);
    }

    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener itemClickListener;
    /**
     * Number of items one load brings; 20 unless a caller sets another.
     */
    private int pageSize = 20;

    public BaseRecyclerViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void addItems(List<T> newItems) {
        addItemsAt(newItems, items.size());
    }

    public void addItemsAt(List<T> newItems, int position) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    /**
     * Empties the list without notifying; callers call notifyDataSetChanged.
     */
    public void clearItems() {
        items.clear();
    }
}
