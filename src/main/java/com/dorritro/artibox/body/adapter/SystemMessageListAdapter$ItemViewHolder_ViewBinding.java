/*
 * Fills the four view fields of SystemMessageListAdapter.ItemViewHolder by looking up their ids in
 * the row view, and clears them again in unbind. Binding happens once in the constructor; unbind
 * may be called only once.
 */
package com.dorritro.artibox.body.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class SystemMessageListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SystemMessageListAdapter.ItemViewHolder target;

  public SystemMessageListAdapter$ItemViewHolder_ViewBinding(
      SystemMessageListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name appears in that error message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.itemRl = Utils.findRequiredViewAsType(source, R.id.item_rl, "field 'itemRl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SystemMessageListAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeat call hits the check above.
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.time = null;
    target.itemRl = null;
  }
}
