/*
 * Connects ClosePwdActivity to its layout by assigning its eleven view fields: four underline
 * images, four dot images, the edit field, the prompt text and the digit container. Each lookup is
 * required, so a layout missing any of these ids fails at bind time with a message naming the
 * field. unbind sets every field back to null and refuses a second call.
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

public class ClosePwdActivity_ViewBinding implements Unbinder {
  private ClosePwdActivity target;

  public ClosePwdActivity_ViewBinding(ClosePwdActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ClosePwdActivity_ViewBinding(ClosePwdActivity target, View source) {
    this.target = target;

    target.line1 = Utils.findRequiredViewAsType(source, R.id.passwordline1, "field 'line1'", ImageView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.passwordline2, "field 'line2'", ImageView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.passwordline3, "field 'line3'", ImageView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.passwordline4, "field 'line4'", ImageView.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.passpoint1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.passpoint2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.passpoint3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.passpoint4, "field 'point4'", ImageView.class);
    // The edit field whose text changes drive the activity's passcode check.
    target.et = Utils.findRequiredViewAsType(source, R.id.passedit, "field 'et'", EditText.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.passtext, "field 'tv'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.passlinear, "field 'll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClosePwdActivity target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views after unbinding; no
    // listeners were set here, so none need removing.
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
