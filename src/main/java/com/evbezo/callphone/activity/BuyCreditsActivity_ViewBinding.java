/*
 * Looks up the five views that BuyCreditsActivity uses from a root view and assigns them to its
 * fields, then sets those fields back to null on unbind. The one-argument constructor uses the
 * window's decor view as the root. Each lookup requires that the view exists with the expected
 * type.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.evbezo.callphone.R;

public class BuyCreditsActivity_ViewBinding implements Unbinder {
  private BuyCreditsActivity target;

  public BuyCreditsActivity_ViewBinding(BuyCreditsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyCreditsActivity_ViewBinding(BuyCreditsActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_buy_bar, "field 'mTopBar'", Toolbar.class);
    target.rcyPrice = Utils.findRequiredViewAsType(source, R.id.rcy_price, "field 'rcyPrice'", RecyclerView.class);
    target.spPrice = Utils.findRequiredViewAsType(source, R.id.sp_price, "field 'spPrice'", SuperTextView.class);
    target.tvCallRate = Utils.findRequiredViewAsType(source, R.id.tv_call_rate, "field 'tvCallRate'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyCreditsActivity target = this.target;
    // The target is set to null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.rcyPrice = null;
    target.spPrice = null;
    target.tvCallRate = null;
    target.tvContact = null;
  }
}
