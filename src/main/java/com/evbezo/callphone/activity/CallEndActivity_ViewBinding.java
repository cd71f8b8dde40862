/*
 * Wires each view field of CallEndActivity to its layout view by id, and clears those fields again
 * on unbind. The lookups run in the constructor, so the layout must already be set when it is
 * created. After unbind every field is null, which the activity's ad callback checks for.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.TemplateView;

public class CallEndActivity_ViewBinding implements Unbinder {
  private CallEndActivity target;

  public CallEndActivity_ViewBinding(CallEndActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public CallEndActivity_ViewBinding(CallEndActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_call_end_bar, "field 'mTopBar'", Toolbar.class);
    target.imgCallState = Utils.findRequiredViewAsType(source, R.id.img_call_state, "field 'imgCallState'", ImageView.class);
    target.tvCallNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_call_country, "field 'imgCountry'", ImageView.class);
    target.tvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_call_time, "field 'tvCallTime'", TextView.class);
    target.tvCallPrice = Utils.findRequiredViewAsType(source, R.id.tv_call_price, "field 'tvCallPrice'", TextView.class);
    target.vAds = Utils.findRequiredViewAsType(source, R.id.v_native_ad, "field 'vAds'", TemplateView.class);
  }

  @Override
  public void unbind() {
    CallEndActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so the binding no longer
    // holds the activity.
    this.target = null;

    target.mTopBar = null;
    target.imgCallState = null;
    target.tvCallNumber = null;
    target.imgCountry = null;
    target.tvCallTime = null;
    target.tvCallPrice = null;
    target.vAds = null;
  }
}
