/*
 * Generated view binding for the settings screen. The constructor fills each annotated field of
 * the target with its view, failing if a required view is absent or of the wrong type. It attaches
 * a debounced click listener that calls onViewClicked to seven views. References to those seven
 * are kept here so unbind can detach the listeners later. unbind nulls the target's fields,
 * removes every listener and throws if called twice.
 */
package com.dorritro.artibox.body.mine.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorritro.artibox.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it first, so a repeat call fails fast.
   */
  private SettingActivity target;

  private View nicknameLayout;

  private View phoneNumberLayout;

  private View emailLayout;

  private View alterPasswordLayout;

  private View logoutView;

  private View bluetoothLayout;

  private View unitLayout;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The string argument only names the binding in the error thrown when the view is missing.
    target.settingUnitTv = Utils.findRequiredViewAsType(source, R.id.setting_unit_tv, "field 'settingUnitTv'", TextView.class);
    target.settingBluetoothTv = Utils.findRequiredViewAsType(source, R.id.setting_bluetooth_tv, "field 'settingBluetoothTv'", TextView.class);
    target.settingNicknameTv = Utils.findRequiredViewAsType(source, R.id.setting_nickname_tv, "field 'settingNicknameTv'", TextView.class);
    // The view is fetched once so it can both be cast into the field and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.setting_nickname_rl, "field 'settingNicknameRl' and method 'onViewClicked'");
    target.settingNicknameRl = Utils.castView(view, R.id.setting_nickname_rl, "field 'settingNicknameRl'", RelativeLayout.class);
    nicknameLayout = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run a posted
    // re-enable, so a rapid double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.settingPhoneNumberTv = Utils.findRequiredViewAsType(source, R.id.setting_phone_number_tv, "field 'settingPhoneNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_phone_number_rl, "field 'settingPhoneNumberRl' and method 'onViewClicked'");
    target.settingPhoneNumberRl = Utils.castView(view, R.id.setting_phone_number_rl, "field 'settingPhoneNumberRl'", RelativeLayout.class);
    phoneNumberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.settingEmailTv = Utils.findRequiredViewAsType(source, R.id.setting_email_tv, "field 'settingEmailTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_email_rl, "field 'settingEmailRl' and method 'onViewClicked'");
    target.settingEmailRl = Utils.castView(view, R.id.setting_email_rl, "field 'settingEmailRl'", RelativeLayout.class);
    emailLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_alter_login_password, "field 'settingAlterLoginPassword' and method 'onViewClicked'");
    target.settingAlterLoginPassword = Utils.castView(view, R.id.setting_alter_login_password, "field 'settingAlterLoginPassword'", RelativeLayout.class);
    alterPasswordLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout, "field 'settingLogout' and method 'onViewClicked'");
    target.settingLogout = Utils.castView(view, R.id.setting_logout, "field 'settingLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_bluetooth, "field 'mSettngBluetooth' and method 'onViewClicked'");
    target.mSettngBluetooth = Utils.castView(view, R.id.rl_setting_bluetooth, "field 'mSettngBluetooth'", RelativeLayout.class);
    bluetoothLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // unit_rl has no field in the target, so it is bound for clicks only.
    view = Utils.findRequiredView(source, R.id.unit_rl, "method 'onViewClicked'");
    unitLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the target usable after this.target is cleared, which marks the binding
    // as released.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the target's references to views of the discarded layout.
    target.settingUnitTv = null;
    target.settingBluetoothTv = null;
    target.settingNicknameTv = null;
    target.settingNicknameRl = null;
    target.settingPhoneNumberTv = null;
    target.settingPhoneNumberRl = null;
    target.settingEmailTv = null;
    target.settingEmailRl = null;
    target.settingAlterLoginPassword = null;
    target.settingLogout = null;
    target.mSettngBluetooth = null;

    // Each listener holds the target, so removing them releases it; the saved view references
    // exist for this step.
    nicknameLayout.setOnClickListener(null);
    nicknameLayout = null;
    phoneNumberLayout.setOnClickListener(null);
    phoneNumberLayout = null;
    emailLayout.setOnClickListener(null);
    emailLayout = null;
    alterPasswordLayout.setOnClickListener(null);
    alterPasswordLayout = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    bluetoothLayout.setOnClickListener(null);
    bluetoothLayout = null;
    unitLayout.setOnClickListener(null);
    unitLayout = null;
  }
}
