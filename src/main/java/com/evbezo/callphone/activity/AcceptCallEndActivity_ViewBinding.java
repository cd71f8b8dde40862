/*
 * Binds the seven views of the call summary screen into AcceptCallEndActivity's fields by resource
 * id, and clears them in unbind. The one-argument constructor searches the window's decor view, so
 * the content view must be set first. A missing id or a wrong view type throws an
 * IllegalStateException that names the field. unbind can succeed only once, because it nulls
 * target first and a second call finds it null.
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

public class AcceptCallEndActivity_ViewBinding implements Unbinder {
  private AcceptCallEndActivity target;

  public AcceptCallEndActivity_ViewBinding(AcceptCallEndActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcceptCallEndActivity_ViewBinding(AcceptCallEndActivity target, View source) {
    this.target = target;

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
    AcceptCallEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, vAds is null, and the ad-loaded callback checks exactly that to decide whether
    // to destroy an ad that arrives late.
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
