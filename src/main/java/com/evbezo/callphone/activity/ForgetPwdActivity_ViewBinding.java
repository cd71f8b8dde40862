/*
 * Binds ForgetPwdActivity's toolbar and email field by id, and wires the send button's clicks to
 * the activity's onClick. unbind clears the two fields and removes the button's listener, and it
 * throws if called a second time.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View vSendEmail;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_forget_bar, "field 'mTopBar'", Toolbar.class);
    target.etForgetPwd = Utils.findRequiredViewAsType(source, R.id.et_forget_pwd, "field 'etForgetPwd'", EditText.class);
    // The button itself is not stored in the activity; only its clicks are forwarded.
    view = Utils.findRequiredView(source, R.id.btn_send_email, "method 'onClick'");
    vSendEmail = view;
    // A debouncing listener ignores a rapid second tap, so a double tap cannot send two reset
    // requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.etForgetPwd = null;

    // Removing the listener stops the button from calling back into an unbound activity.
    vSendEmail.setOnClickListener(null);
    vSendEmail = null;
  }
}
