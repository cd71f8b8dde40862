/*
 * Binds the views of the number-selection screen: the constructor looks up each view by its id in
 * a source view and stores it, cast to its type, in the matching activity field. unbind clears
 * those fields again and must be called at most once per binding.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class AddBindNumberActivity_ViewBinding implements Unbinder {
  private AddBindNumberActivity target;

  public AddBindNumberActivity_ViewBinding(AddBindNumberActivity target) {
    // With no source given, the window's decor view is searched, which covers the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddBindNumberActivity_ViewBinding(AddBindNumberActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type makes the required lookup throw, naming the field in
    // the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_number_country_bar, "field 'mTopBar'", Toolbar.class);
    target.rcyCountry = Utils.findRequiredViewAsType(source, R.id.rcy_to_country, "field 'rcyCountry'", RecyclerView.class);
    target.rcyNumber = Utils.findRequiredViewAsType(source, R.id.rcy_number, "field 'rcyNumber'", RecyclerView.class);
    target.vRefreshNumber = Utils.findRequiredViewAsType(source, R.id.v_refresh_number, "field 'vRefreshNumber'", LinearLayoutCompat.class);
    target.tvToSearch = Utils.findRequiredViewAsType(source, R.id.tv_to_search, "field 'tvToSearch'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_code, "field 'etSearch'", EditText.class);
    target.tvDoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_done_number, "field 'tvDoneNumber'", TextView.class);
    target.tvSelectCountry = Utils.findRequiredViewAsType(source, R.id.tv_select_country, "field 'tvSelectCountry'", TextView.class);
    target.vNoneInfo = Utils.findRequiredViewAsType(source, R.id.v_none_info, "field 'vNoneInfo'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    AddBindNumberActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the activity.
    this.target = null;

    target.mTopBar = null;
    target.rcyCountry = null;
    target.rcyNumber = null;
    target.vRefreshNumber = null;
    target.tvToSearch = null;
    target.etSearch = null;
    target.tvDoneNumber = null;
    target.tvSelectCountry = null;
    target.vNoneInfo = null;
  }
}
