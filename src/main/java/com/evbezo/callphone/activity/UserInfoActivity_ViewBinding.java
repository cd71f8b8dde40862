/*
 * Connects UserInfoActivity's annotated fields to views found by id and attaches debounced click
 * listeners that forward to the activity's onClick. unbind later clears all of it. The binding
 * keeps the target and the two clickable views so their listeners can be removed, and unbind may
 * run only once.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.evbezo.callphone.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * This field is set to null by unbind, and that null is how a second unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * The two clickable views are kept here only so unbind can detach their listeners.
   */
  private View view7f090271;

  private View view7f090078;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // In the activity-only form, the window's decor view is the root used for searching.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view has the wrong
    // type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_user_info_top, "field 'mTopBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.sp_change_pwd, "field 'spChangePwd' and method 'onClick'");
    target.spChangePwd = Utils.castView(view, R.id.sp_change_pwd, "field 'spChangePwd'", SuperTextView.class);
    view7f090271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's onClick tells the two views apart by their id.
        target.onClick(p0);
      }
    });
    target.spUserName = Utils.findRequiredViewAsType(source, R.id.sp_user_name, "field 'spUserName'", SuperTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_out, "field 'btnLoginOut' and method 'onClick'");
    target.btnLoginOut = Utils.castView(view, R.id.btn_login_out, "field 'btnLoginOut'", TextView.class);
    view7f090078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is set here because the activity's initEvent attaches its own debounced
    // listener.
    target.spDeleteUser = Utils.findRequiredViewAsType(source, R.id.tv_delete_user, "field 'spDeleteUser'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.spChangePwd = null;
    target.spUserName = null;
    target.btnLoginOut = null;
    target.spDeleteUser = null;

    view7f090271.setOnClickListener(null);
    view7f090271 = null;
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
  }
}
