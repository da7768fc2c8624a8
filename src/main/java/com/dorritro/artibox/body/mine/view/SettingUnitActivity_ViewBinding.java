/*
 * Binds three radio buttons in a SettingUnitActivity layout to the target's fields and sends their
 * clicks to its onViewClicked handler. The constructor looks up each view in the given source,
 * stores it on the target, keeps a private reference to it, and attaches a debouncing click
 * listener. unbind clears the fields, detaches those listeners, and may run only once.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class SettingUnitActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind. A null value means the bindings were already cleared.
   */
  private SettingUnitActivity target;

  /**
   * The bound views are kept here so that unbind can remove their click listeners after the
   * target's fields are nulled.
   */
  private View viewUnitPublic;
  private View viewUnitEnglish;
  private View viewUnitAmerican;

  public SettingUnitActivity_ViewBinding(final SettingUnitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so a
    // layout that lacks any of the three buttons stops binding here.
    view = Utils.findRequiredView(source, R.id.unit_public_rb, "field 'unitPublicRb' and method 'onViewClicked'");
    target.unitPublicRb = Utils.castView(view, R.id.unit_public_rb, "field 'unitPublicRb'", RadioButton.class);
    viewUnitPublic = view;
    // All three buttons share one target handler, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_english_rb, "field 'unitEnglishRb' and method 'onViewClicked'");
    target.unitEnglishRb = Utils.castView(view, R.id.unit_english_rb, "field 'unitEnglishRb'", RadioButton.class);
    viewUnitEnglish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_american_rb, "field 'unitAmericanRb' and method 'onViewClicked'");
    target.unitAmericanRb = Utils.castView(view, R.id.unit_american_rb, "field 'unitAmericanRb'", RadioButton.class);
    viewUnitAmerican = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingUnitActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unitPublicRb = null;
    target.unitEnglishRb = null;
    target.unitAmericanRb = null;

    viewUnitPublic.setOnClickListener(null);
    viewUnitPublic = null;
    viewUnitEnglish.setOnClickListener(null);
    viewUnitEnglish = null;
    viewUnitAmerican.setOnClickListener(null);
    viewUnitAmerican = null;
  }
}
