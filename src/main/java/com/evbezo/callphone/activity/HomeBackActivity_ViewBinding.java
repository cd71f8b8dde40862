/*
 * Looks up eleven required views of HomeBackActivity by id and stores them in its fields: the
 * passcode input, a text view, a linear container, and four underline images plus four dot images.
 * The one-argument constructor searches from the activity window's decor view, so the layout must
 * be set first. unbind nulls every field and marks the binding used, so calling it a second time
 * throws.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class HomeBackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is the signal that rejects a repeated unbind.
   */
  private HomeBackActivity target;

  @UiThread
  public HomeBackActivity_ViewBinding(HomeBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeBackActivity_ViewBinding(HomeBackActivity target, View source) {
    this.target = target;

    // The lines and dots must all resolve, because the activity's text watcher writes to them on
    // every change.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.passwordline1, "field 'line1'", ImageView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.passwordline2, "field 'line2'", ImageView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.passwordline3, "field 'line3'", ImageView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.passwordline4, "field 'line4'", ImageView.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.passpoint1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.passpoint2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.passpoint3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.passpoint4, "field 'point4'", ImageView.class);
    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type, so a layout change shows up here.
    target.et = Utils.findRequiredViewAsType(source, R.id.passedit, "field 'et'", EditText.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.passtext, "field 'tv'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.passlinear, "field 'll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeBackActivity target = this.target;
    // Reading target into a local first lets this call clear the field and still null each view
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all eleven fields drops the activity's hold on the view tree.
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.point4 = null;
    target.et = null;
    target.tv = null;
    target.ll = null;
  }
}
