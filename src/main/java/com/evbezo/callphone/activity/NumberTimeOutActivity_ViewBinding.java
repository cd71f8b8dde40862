/*
 * Assigns each of the activity's bound view fields from a source view by id, and unbind sets them
 * all back to null.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class NumberTimeOutActivity_ViewBinding implements Unbinder {
  private NumberTimeOutActivity target;

  /**
   * Uses the window's decor view as the source, so the layout must already be set before this
   * runs.
   */
  public NumberTimeOutActivity_ViewBinding(NumberTimeOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails at once if an id is missing or has the wrong view type, rather than
   * leaving the field null.
   */
  public NumberTimeOutActivity_ViewBinding(NumberTimeOutActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_number_bar, "field 'mTopBar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contacts_us, "field 'tvContactUs'", TextView.class);
    target.tvNumberEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_number, "field 'tvNumberEmpty'", ImageView.class);
    target.vNumberInfo = Utils.findRequiredViewAsType(source, R.id.v_number_info, "field 'vNumberInfo'", LinearLayoutCompat.class);
    target.imgNumberCountry = Utils.findRequiredViewAsType(source, R.id.img_number_country, "field 'imgNumberCountry'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_to_number, "field 'tvNumber'", TextView.class);
    target.imgNUmberTag = Utils.findRequiredViewAsType(source, R.id.img_number_to, "field 'imgNUmberTag'", ImageView.class);
    target.rcyNumberSub = Utils.findRequiredViewAsType(source, R.id.rcy_number_sub, "field 'rcyNumberSub'", RecyclerView.class);
    target.tvBuyTips = Utils.findRequiredViewAsType(source, R.id.tv_buy_tips_two, "field 'tvBuyTips'", TextView.class);
    target.btnToContinue = Utils.findRequiredViewAsType(source, R.id.btn_to_continue, "field 'btnToContinue'", Button.class);
    target.tvAddNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_to_add_number_title, "field 'tvAddNumberTitle'", TextView.class);
    target.vSubEmpty = Utils.findRequiredViewAsType(source, R.id.v_empty_sub, "field 'vSubEmpty'", LinearLayoutCompat.class);
  }

  /**
   * A second call throws; once the fields are null, activity callbacks arriving later must
   * null-check views, as the billing callbacks do with vSubEmpty.
   */
  @Override
  public void unbind() {
    NumberTimeOutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.tvTitle = null;
    target.tvContactUs = null;
    target.tvNumberEmpty = null;
    target.vNumberInfo = null;
    target.imgNumberCountry = null;
    target.tvNumber = null;
    target.imgNUmberTag = null;
    target.rcyNumberSub = null;
    target.tvBuyTips = null;
    target.btnToContinue = null;
    target.tvAddNumberTitle = null;
    target.vSubEmpty = null;
  }
}
