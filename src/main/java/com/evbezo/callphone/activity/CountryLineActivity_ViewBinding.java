/*
 * Finds six required views of a CountryLineActivity by resource id and stores them in the
 * activity's fields, then sets those fields back to null on unbind. The one-argument constructor
 * searches from the activity window's decor view. unbind can run only once: it clears target
 * first, and a second call sees null and throws.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CountryLineActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private CountryLineActivity target;

  @UiThread
  public CountryLineActivity_ViewBinding(CountryLineActivity target) {
    // The decor view is the root of the whole window, so the layout must already be set on the
    // activity, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryLineActivity_ViewBinding(CountryLineActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_country_line_bar, "field 'mTopBar'", Toolbar.class);
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_ad, "field 'vAd'", RelativeLayout.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvCallPhone'", TextView.class);
    target.rcyLine = Utils.findRequiredViewAsType(source, R.id.rcy_line, "field 'rcyLine'", RecyclerView.class);
    target.vCallPhone = Utils.findRequiredViewAsType(source, R.id.v_call_phone, "field 'vCallPhone'", ConstraintLayout.class);
    target.tvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_call_time, "field 'tvCallTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local and nulling the field before clearing views means the second call
    // throws instead of clearing twice.
    CountryLineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.vAd = null;
    target.tvCallPhone = null;
    target.rcyLine = null;
    target.vCallPhone = null;
    target.tvCallTime = null;
  }
}
