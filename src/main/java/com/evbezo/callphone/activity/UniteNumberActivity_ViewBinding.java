/*
 * Looks up the rebinding screen's toolbar, number label and button under a root view and assigns
 * them into UniteNumberActivity's fields. unbind nulls them again and throws if called twice. No
 * listeners are set here, because the activity wires the button's click itself.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class UniteNumberActivity_ViewBinding implements Unbinder {
  private UniteNumberActivity target;

  public UniteNumberActivity_ViewBinding(UniteNumberActivity target) {
    // The root is the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UniteNumberActivity_ViewBinding(UniteNumberActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_unite_number_bar, "field 'mTopBar'", Toolbar.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.btnUnite = Utils.findRequiredViewAsType(source, R.id.btn_unite_number, "field 'btnUnite'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    UniteNumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.tvNumber = null;
    target.btnUnite = null;
  }
}
