/*
 * Looks up the five views of AppChangePwdActivity's layout by id, assigns them to the activity's
 * fields, and nulls them again on unbind. findRequiredViewAsType throws, naming the field, when an
 * id is absent or the view has another type. The one-argument constructor searches the window's
 * decor view, so the activity's content must already be set.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class AppChangePwdActivity_ViewBinding implements Unbinder {
  private AppChangePwdActivity target;

  public AppChangePwdActivity_ViewBinding(AppChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppChangePwdActivity_ViewBinding(AppChangePwdActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.changepass_back, "field 'back'", ImageView.class);
    target.turn = Utils.findRequiredViewAsType(source, R.id.changepass_turn, "field 'turn'", TextView.class);
    target.change = Utils.findRequiredViewAsType(source, R.id.changepass_change, "field 'change'", TextView.class);
    target.turn_layout = Utils.findRequiredViewAsType(source, R.id.changepass_layout2, "field 'turn_layout'", RelativeLayout.class);
    target.change_layout = Utils.findRequiredViewAsType(source, R.id.changepass_layout3, "field 'change_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AppChangePwdActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.turn = null;
    target.change = null;
    target.turn_layout = null;
    target.change_layout = null;
  }
}
