package com.dorritro.artibox.body.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorritro.artibox.body.widget.PullToRefreshRecyclerView;

/**
 * Fragment showing a pull-to-refresh list. Pulling down, and onLoadComplete once the adapter is
 * bound, call loadData; the subclass fills the adapter and ends the refresh.
 */
public abstract class BaseRecycleViewFragment extends Fragment implements BaseRecyclerViewAdapter.OnItemClickListener {

    private PullToRefreshRecyclerView refreshView;

    /**
     * Messages posted here reach handleMessage2 on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMessage2(msg);
        }
    };

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshView = new PullToRefreshRecyclerView(getContext());
        refreshView.setOnRefreshListener(this::loadData);
        return refreshView;
    }

    @Override
    public void onItemClick(View view, Object object, int position) {
    }

    protected void handleMessage2(Message msg) {
    }

    protected void bindAdapter(BaseRecyclerViewAdapter adapter) {
        adapter.setOnItemClickListener(this);
        refreshView.setAdapter(adapter);
    }

    /**
     * Called once the adapter is bound: starts the first load.
     */
    protected void onLoadComplete() {
        beginRefresh();
        loadData();
    }

    protected void beginRefresh() {
        refreshView.setRefreshing(true);
    }

    protected void completeRefresh() {
        refreshView.setRefreshing(false);
    }

    protected void stopLoading() {
        refreshView.setRefreshing(false);
    }

    /**
     * true shows the list, false the empty text.
     */
    protected void setDataVisible(boolean visible) {
        refreshView.setDataVisible(visible);
    }
}
