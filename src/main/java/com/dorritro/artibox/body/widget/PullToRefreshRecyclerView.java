/*
 * Wraps a list, the swipe-refresh container around it and an empty-state text in one FrameLayout.
 * The constructor inflates the layout and sets up the list, and each other method hands its call
 * on to the child views.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.dorritro.artibox.R;

/**
 * 下拉刷新的RecyclerView: a vertical list inside a SwipeRefreshLayout, with a text shown instead
 * of the list when there is no data.
 */
public class PullToRefreshRecyclerView extends FrameLayout {

    RecyclerView pullToRefreshRecyclerView;
    SwipeRefreshLayout pullToRefreshSwipeRefreshLayout;
    TextView pullToRefreshEmptyTextView;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pull_to_refresh_recycler_view, this);
        ButterKnife.bind(this);
        // LinearLayoutManager defaults to vertical; a RecyclerView with no layout manager shows no
        // rows.
        pullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        pullToRefreshRecyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        pullToRefreshSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Setting this from code only shows or hides the spinner. It does not call the refresh
     * listener, which only a user's pull triggers.
     */
    public void setRefreshing(boolean refreshing) {
        pullToRefreshSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * INVISIBLE keeps the list's space in the layout, while GONE gives the empty text no space
     * when the data shows.
     */
    public void setDataVisible(boolean visible) {
        pullToRefreshRecyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pullToRefreshEmptyTextView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
