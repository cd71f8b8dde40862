/*
 * Finds the toolbar and the number list of the caller-setting screen in a view tree and stores
 * them in CallSettingActivity's fields. unbind clears them again and throws if called a second
 * time.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallSettingActivity_ViewBinding implements Unbinder {
  private CallSettingActivity target;

  public CallSettingActivity_ViewBinding(CallSettingActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public CallSettingActivity_ViewBinding(CallSettingActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.v_call_setting_bar, "field 'mToolBar'", Toolbar.class);
    target.rcyNumber = Utils.findRequiredViewAsType(source, R.id.rcy_number, "field 'rcyNumber'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.rcyNumber = null;
  }
}
