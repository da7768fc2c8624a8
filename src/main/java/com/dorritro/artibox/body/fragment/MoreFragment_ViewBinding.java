/*
 * Binds and clears the not-connected TextView field of a MoreFragment. The constructor finds the
 * view by id within the given source, and unbind sets the field back to null.
 */
package com.dorritro.artibox.body.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class MoreFragment_ViewBinding implements Unbinder {
  private MoreFragment target;

  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    this.target = target;

    target.tvBluetoothNotConnect = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_not_connect, "field 'tvBluetoothNotConnect'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBluetoothNotConnect = null;
  }
}
