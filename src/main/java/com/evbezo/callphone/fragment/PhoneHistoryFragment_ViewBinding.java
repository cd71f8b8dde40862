/*
 * Assigns seven views from a PhoneHistoryFragment's layout to its fields through ButterKnife and
 * clears them again in unbind; no listeners are attached.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evbezo.callphone.R;

public class PhoneHistoryFragment_ViewBinding implements Unbinder {
  private PhoneHistoryFragment target;

  /**
   * Each lookup throws IllegalStateException with the quoted field name if source lacks the id or
   * the view has a different class.
   */
  public PhoneHistoryFragment_ViewBinding(PhoneHistoryFragment target, View source) {
    this.target = target;

    target.vToolbar = Utils.findRequiredViewAsType(source, R.id.v_main_top, "field 'vToolbar'", Toolbar.class);
    target.rcyHistory = Utils.findRequiredViewAsType(source, R.id.rcy_call_history, "field 'rcyHistory'", RecyclerView.class);
    target.vNoneInfo = Utils.findRequiredViewAsType(source, R.id.v_none_info, "field 'vNoneInfo'", LinearLayout.class);
    target.imgHistoryMore = Utils.findRequiredViewAsType(source, R.id.img_history_more, "field 'imgHistoryMore'", ImageView.class);
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_history_ad, "field 'vAd'", RelativeLayout.class);
    target.vLoadNet = Utils.findRequiredViewAsType(source, R.id.v_load_net, "field 'vLoadNet'", ContentLoadingProgressBar.class);
    target.vFresh = Utils.findRequiredViewAsType(source, R.id.v_fresh, "field 'vFresh'", SmartRefreshLayout.class);
  }

  /**
   * Usable once: target is cleared before the fields, so the null check throws on any second call.
   * Only the fields need resetting because nothing else was attached.
   */
  @Override
  public void unbind() {
    PhoneHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vToolbar = null;
    target.rcyHistory = null;
    target.vNoneInfo = null;
    target.imgHistoryMore = null;
    target.vAd = null;
    target.vLoadNet = null;
    target.vFresh = null;
  }
}
