/*
 * Routes clicks on the mobile login screen's root layout to closeKeyBoard, using a debouncing
 * listener so rapid repeat taps are dropped. unbind removes the listener and nulls both
 * references, and calling it twice throws IllegalStateException because target is already null.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class LoginMobileActivity_ViewBinding implements Unbinder {
  private LoginMobileActivity target;

  private View loginMobileLayout;

  public LoginMobileActivity_ViewBinding(final LoginMobileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_mobile_lay, "method 'closeKeyBoard'");
    loginMobileLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeKeyBoard();
      }
    });
  }

  @Override
  public void unbind() {
    // The null check rejects a repeated unbind, since the first call already set target to null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    loginMobileLayout.setOnClickListener(null);
    loginMobileLayout = null;
  }
}
