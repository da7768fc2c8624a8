/*
 * Routes clicks on the email login screen's root layout to closeKeyBoard, using a debouncing
 * listener so rapid repeat taps are dropped. unbind detaches the listener and clears both
 * references, and a second unbind throws IllegalStateException because target is already null.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class LoginEmailActivity_ViewBinding implements Unbinder {
  private LoginEmailActivity target;

  private View loginEmailLayout;

  public LoginEmailActivity_ViewBinding(final LoginEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_email_lay, "method 'closeKeyBoard'");
    loginEmailLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeKeyBoard();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so repeating it is rejected rather than silently
    // ignored.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    loginEmailLayout.setOnClickListener(null);
    loginEmailLayout = null;
  }
}
