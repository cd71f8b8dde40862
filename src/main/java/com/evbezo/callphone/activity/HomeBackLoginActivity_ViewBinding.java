/*
 * Assigns the activity's annotated view fields from views found by id, checking each view's type,
 * and sets those fields back to null on unbind.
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

public class HomeBackLoginActivity_ViewBinding implements Unbinder {
  private HomeBackLoginActivity target;

  public HomeBackLoginActivity_ViewBinding(HomeBackLoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public HomeBackLoginActivity_ViewBinding(HomeBackLoginActivity target, View source) {
    // Each lookup requires the view to exist and to have the given type; the quoted field
    // description names the field in the error when it does not.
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
    HomeBackLoginActivity target = this.target;
    // Setting target to null first makes a second unbind call throw this exception instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the activity no longer holds them after unbind.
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
