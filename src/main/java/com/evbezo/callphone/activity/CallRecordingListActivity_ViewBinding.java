/*
 * Assigns the toolbar v_list_bar and the RecyclerView rcy_info to a CallRecordingListActivity's
 * mTopBar and rcyInfo. It throws if either view is missing or of the wrong type. unbind nulls both
 * fields and the stored target, so it can run only once. The one-argument constructor binds
 * against the activity's window decor view.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallRecordingListActivity_ViewBinding implements Unbinder {
  private CallRecordingListActivity target;

  @UiThread
  public CallRecordingListActivity_ViewBinding(CallRecordingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallRecordingListActivity_ViewBinding(CallRecordingListActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_list_bar, "field 'mTopBar'", Toolbar.class);
    target.rcyInfo = Utils.findRequiredViewAsType(source, R.id.rcy_info, "field 'rcyInfo'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.rcyInfo = null;
  }
}
