/*
 * Generated view binding for the registration screen. It looks up register_mobile_lay, which must
 * exist in the layout, and routes its debounced clicks to closeKeyBoard. unbind detaches the
 * listener and clears both references; a second call throws.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class RegisterMobileActivity_ViewBinding implements Unbinder {
  private RegisterMobileActivity target;

  private View registerMobileLay;

  public RegisterMobileActivity_ViewBinding(final RegisterMobileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.register_mobile_lay, "method 'closeKeyBoard'");
    registerMobileLay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeKeyBoard();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    registerMobileLay.setOnClickListener(null);
    registerMobileLay = null;
  }
}
