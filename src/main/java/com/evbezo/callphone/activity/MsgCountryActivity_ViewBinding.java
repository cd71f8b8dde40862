/*
 * Binds the toolbar, search box, country list, letter index and letter overlay of the country
 * picker to their fields by id. Lookups throw if a view is missing or of the wrong type. unbind
 * nulls all five fields and throws if it is called a second time.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.LetterListView;

public class MsgCountryActivity_ViewBinding implements Unbinder {
  private MsgCountryActivity target;

  public MsgCountryActivity_ViewBinding(MsgCountryActivity target) {
    // With no root view given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MsgCountryActivity_ViewBinding(MsgCountryActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_msg_country_bar, "field 'mTopBar'", Toolbar.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rcyCountry = Utils.findRequiredViewAsType(source, R.id.rcy_msg_country, "field 'rcyCountry'", RecyclerView.class);
    // The letter index is cast to the app's own LetterListView, so the layout must use that class
    // for this id.
    target.lvTag = Utils.findRequiredViewAsType(source, R.id.lv_msg_tag, "field 'lvTag'", LetterListView.class);
    target.tvCountrySelectName = Utils.findRequiredViewAsType(source, R.id.tv_msg_country_select_name, "field 'tvCountrySelectName'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgCountryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind call throw.
    this.target = null;

    target.mTopBar = null;
    target.etSearch = null;
    target.rcyCountry = null;
    target.lvTag = null;
    target.tvCountrySelectName = null;
  }
}
