/*
 * Wires three views of PullToRefreshRecyclerView from a source view into the target's fields by
 * id, in the ButterKnife binding form, and unbind clears them again.
 */
package com.dorritro.artibox.body.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

/**
 * 下拉刷新的RecyclerView绑定类
 */
public class PullToRefreshRecyclerView_ViewBinding implements Unbinder {
  private PullToRefreshRecyclerView target;

  public PullToRefreshRecyclerView_ViewBinding(PullToRefreshRecyclerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description when the id is missing or
    // the view has another type.
    target.pullToRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.pullToRefresh_recyclerView, "field 'pullToRefreshRecyclerView'", RecyclerView.class);
    target.pullToRefreshSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefresh_swipeRefreshLayout, "field 'pullToRefreshSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.pullToRefreshEmptyTextView = Utils.findRequiredViewAsType(source, R.id.pullToRefresh_empty_textView, "field 'pullToRefreshEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PullToRefreshRecyclerView target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer holds the target after
    // unbinding.
    this.target = null;

    target.pullToRefreshRecyclerView = null;
    target.pullToRefreshSwipeRefreshLayout = null;
    target.pullToRefreshEmptyTextView = null;
  }
}
