/*
 * Assigns the toolbar with id v_bar to a CallRecordingDetailsActivity's mTopBar when constructed,
 * and unbind sets it back to null. The one-argument constructor searches the activity's window
 * decor view.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallRecordingDetailsActivity_ViewBinding implements Unbinder {
  private CallRecordingDetailsActivity target;

  @UiThread
  public CallRecordingDetailsActivity_ViewBinding(CallRecordingDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallRecordingDetailsActivity_ViewBinding(CallRecordingDetailsActivity target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_bar, "field 'mTopBar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordingDetailsActivity target = this.target;
    // A repeated unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
