/*
 * Looks up each view in the price screen's layout by resource id and stores it in the matching
 * field of a CallPriceActivity. It also routes clicks on the search bar and the send-code button
 * to the activity's onClick. Binding happens entirely in the constructor. unbind undoes it once:
 * it nulls every field it set and detaches both click listeners, and a second call throws.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evbezo.callphone.R;

public class CallPriceActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private CallPriceActivity target;

  /**
   * Kept only so unbind can later remove the click listener from the search bar.
   */
  private View vSearchView;

  /**
   * The send-code button, held for the same reason. The activity gets no field for this view, only
   * its clicks.
   */
  private View btnSendCodeView;

  @UiThread
  public CallPriceActivity_ViewBinding(CallPriceActivity target) {
    // Binds against the activity's whole window decor view, so the content view must already be
    // set. Otherwise the required lookups fail with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallPriceActivity_ViewBinding(final CallPriceActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_price_bar, "field 'mTopBar'", Toolbar.class);
    // One lookup serves both the field and the click listener. The description names both, so a
    // lookup error reports which binding failed.
    view = Utils.findRequiredView(source, R.id.v_search, "field 'vSearch' and method 'onClick'");
    target.vSearch = Utils.castView(view, R.id.v_search, "field 'vSearch'", LinearLayoutCompat.class);
    vSearchView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending,
    // then passes the view on. Both registered views share one onClick, so the activity must tell
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rcyPrice = Utils.findRequiredViewAsType(source, R.id.rcy_price, "field 'rcyPrice'", RecyclerView.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_country, "field 'imgCountry'", ImageView.class);
    target.edtCountry = Utils.findRequiredViewAsType(source, R.id.edt_country, "field 'edtCountry'", TextView.class);
    // Bound as a plain View, so no type cast is checked here.
    target.vPart = Utils.findRequiredView(source, R.id.v_price_part, "field 'vPart'");
    target.etAreaCode = Utils.findRequiredViewAsType(source, R.id.et_area_code, "field 'etAreaCode'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear_code, "field 'imgClear'", ImageView.class);
    target.vTab = Utils.findRequiredViewAsType(source, R.id.v_price_tab, "field 'vTab'", TabLayout.class);
    target.vReceiveCall = Utils.findRequiredViewAsType(source, R.id.v_receive_call, "field 'vReceiveCall'", ConstraintLayout.class);
    target.vMakeCall = Utils.findRequiredViewAsType(source, R.id.v_make_call, "field 'vMakeCall'", ConstraintLayout.class);
    target.rcyReceiveInfo = Utils.findRequiredViewAsType(source, R.id.rcy_receive_info, "field 'rcyReceiveInfo'", RecyclerView.class);
    target.rcyMsgRate = Utils.findRequiredViewAsType(source, R.id.rcy_msg_rate, "field 'rcyMsgRate'", RecyclerView.class);
    target.vMsgRate = Utils.findRequiredViewAsType(source, R.id.v_msg_rate, "field 'vMsgRate'", NestedScrollView.class);
    target.vFromCountry = Utils.findRequiredViewAsType(source, R.id.v_from_country, "field 'vFromCountry'", LinearLayoutCompat.class);
    target.imgFromCountry = Utils.findRequiredViewAsType(source, R.id.img_from_country, "field 'imgFromCountry'", ImageView.class);
    target.tvFromCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_from_country_code, "field 'tvFromCountryCode'", TextView.class);
    target.rcyMsgReceive = Utils.findRequiredViewAsType(source, R.id.rcy_msg_receive, "field 'rcyMsgReceive'", RecyclerView.class);
    target.btnToSearch = Utils.findRequiredViewAsType(source, R.id.btn_to_search, "field 'btnToSearch'", Button.class);
    // Looked up only to attach its listener; no field is assigned.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'onClick'");
    btnSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallPriceActivity target = this.target;
    // On a second call the target is already null, so the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.vSearch = null;
    target.rcyPrice = null;
    target.imgCountry = null;
    target.edtCountry = null;
    target.vPart = null;
    target.etAreaCode = null;
    target.imgClear = null;
    target.vTab = null;
    target.vReceiveCall = null;
    target.vMakeCall = null;
    target.rcyReceiveInfo = null;
    target.rcyMsgRate = null;
    target.vMsgRate = null;
    target.vFromCountry = null;
    target.imgFromCountry = null;
    target.tvFromCountryCode = null;
    target.rcyMsgReceive = null;
    target.btnToSearch = null;

    // Listener removal uses the views saved at bind time, because btn_send_code never had a field
    // on the activity.
    vSearchView.setOnClickListener(null);
    vSearchView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
  }
}
