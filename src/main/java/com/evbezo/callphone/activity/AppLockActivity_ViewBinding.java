/*
 * Binds the eleven views of AppLockActivity's layout: four line images, four dot images, the entry
 * field, the prompt text and the touch layout. Each one is found by id under the given root and
 * assigned to the matching field of the activity. findRequiredViewAsType throws when an id is
 * missing or the view has another type, so a layout lacking any of these ids fails at bind time
 * rather than on first use. unbind nulls the same eleven fields so the activity no longer holds
 * its views.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class AppLockActivity_ViewBinding implements Unbinder {
  private AppLockActivity target;

  public AppLockActivity_ViewBinding(AppLockActivity target) {
    // The one-argument form uses the window's decor view as root, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public AppLockActivity_ViewBinding(AppLockActivity target, View source) {
    this.target = target;

    target.line1 = Utils.findRequiredViewAsType(source, R.id.passwordline1, "field 'line1'", ImageView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.passwordline2, "field 'line2'", ImageView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.passwordline3, "field 'line3'", ImageView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.passwordline4, "field 'line4'", ImageView.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.passpoint1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.passpoint2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.passpoint3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.passpoint4, "field 'point4'", ImageView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.passedit, "field 'et'", EditText.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.passtext, "field 'tv'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.passlinear, "field 'll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppLockActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
