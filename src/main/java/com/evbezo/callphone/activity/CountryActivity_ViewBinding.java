/*
 * Assigns each of CountryActivity's five @BindView fields the view with its id, searched for under
 * the window's decor view or a given root view, and sets them back to null in unbind.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.LetterListView;

public class CountryActivity_ViewBinding implements Unbinder {
  private CountryActivity target;

  @UiThread
  public CountryActivity_ViewBinding(CountryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountryActivity_ViewBinding(CountryActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // binding fails at once for a layout lacking any of these ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_country_bar, "field 'mTopBar'", Toolbar.class);
    target.lvTag = Utils.findRequiredViewAsType(source, R.id.lv_tag, "field 'lvTag'", LetterListView.class);
    target.tvCountrySelectName = Utils.findRequiredViewAsType(source, R.id.tv_country_select_name, "field 'tvCountrySelectName'", TextView.class);
    target.rcyCountry = Utils.findRequiredViewAsType(source, R.id.rcy_country, "field 'rcyCountry'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryActivity target = this.target;
    // The first call sets target to null, so calling unbind again throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields stay null after this, so later callbacks must check them, as HideOverlayRunnable does.
    target.mTopBar = null;
    target.lvTag = null;
    target.tvCountrySelectName = null;
    target.rcyCountry = null;
    target.etSearch = null;
  }
}
