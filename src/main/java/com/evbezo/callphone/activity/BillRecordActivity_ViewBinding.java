/*
 * Looks up the activity's four annotated views by id within a root view and stores them in the
 * activity's fields. The lookup fails if a view is missing or has the wrong type. The one-argument
 * constructor uses the window's decor view as that root. unbind nulls the fields and drops the
 * target, so a second call throws IllegalStateException.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.ReSpinner;

public class BillRecordActivity_ViewBinding implements Unbinder {
  private BillRecordActivity target;

  public BillRecordActivity_ViewBinding(BillRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BillRecordActivity_ViewBinding(BillRecordActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_bill_bar, "field 'mTopBar'", Toolbar.class);
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.v_refresh, "field 'vRefresh'", SmartRefreshLayout.class);
    target.rcyInfo = Utils.findRequiredViewAsType(source, R.id.rcy_info, "field 'rcyInfo'", RecyclerView.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", ReSpinner.class);
  }

  @Override
  public void unbind() {
    BillRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.vRefresh = null;
    target.rcyInfo = null;
    target.spType = null;
  }
}
