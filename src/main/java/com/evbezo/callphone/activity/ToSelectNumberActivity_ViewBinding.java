/*
 * Looks up each view required by ToSelectNumberActivity by id in a source view and assigns it to
 * the matching field. unbind clears those fields and the stored target, so calling it a second
 * time throws IllegalStateException.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class ToSelectNumberActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private ToSelectNumberActivity target;

  @UiThread
  public ToSelectNumberActivity_ViewBinding(ToSelectNumberActivity target) {
    // With no source given, views are searched from the window's decor view, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToSelectNumberActivity_ViewBinding(ToSelectNumberActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_number_bar, "field 'mTopBar'", Toolbar.class);
    target.tvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contacts_us, "field 'tvContactUs'", TextView.class);
    target.vToSelectNumber = Utils.findRequiredViewAsType(source, R.id.v_to_select_number, "field 'vToSelectNumber'", LinearLayoutCompat.class);
    target.tvNumberEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_number, "field 'tvNumberEmpty'", ImageView.class);
    target.vNumberInfo = Utils.findRequiredViewAsType(source, R.id.v_number_info, "field 'vNumberInfo'", LinearLayoutCompat.class);
    target.imgNumberCountry = Utils.findRequiredViewAsType(source, R.id.img_number_country, "field 'imgNumberCountry'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_to_number, "field 'tvNumber'", TextView.class);
    target.rcyNumberSub = Utils.findRequiredViewAsType(source, R.id.rcy_number_sub, "field 'rcyNumberSub'", RecyclerView.class);
    target.tvBuyTips = Utils.findRequiredViewAsType(source, R.id.tv_buy_tips_two, "field 'tvBuyTips'", TextView.class);
    target.btnToContinue = Utils.findRequiredViewAsType(source, R.id.btn_to_continue, "field 'btnToContinue'", Button.class);
    target.tvAddNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_to_add_number_title, "field 'tvAddNumberTitle'", TextView.class);
    target.vSubEmpty = Utils.findRequiredViewAsType(source, R.id.v_empty_sub, "field 'vSubEmpty'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    ToSelectNumberActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, then each view field, so the activity no longer holds the
    // views.
    this.target = null;

    target.mTopBar = null;
    target.tvContactUs = null;
    target.vToSelectNumber = null;
    target.tvNumberEmpty = null;
    target.vNumberInfo = null;
    target.imgNumberCountry = null;
    target.tvNumber = null;
    target.rcyNumberSub = null;
    target.tvBuyTips = null;
    target.btnToContinue = null;
    target.tvAddNumberTitle = null;
    target.vSubEmpty = null;
  }
}
