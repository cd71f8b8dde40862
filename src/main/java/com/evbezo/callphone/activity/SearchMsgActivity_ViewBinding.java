/*
 * Connects the four view fields of SearchMsgActivity to views by layout id, and clears them again.
 * Each lookup goes through findRequiredViewAsType, which throws if the id is missing or the view
 * has another type. unbind nulls the fields and throws on a second call, since the first call
 * clears target.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class SearchMsgActivity_ViewBinding implements Unbinder {
  private SearchMsgActivity target;

  public SearchMsgActivity_ViewBinding(SearchMsgActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchMsgActivity_ViewBinding(SearchMsgActivity target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.rcyMsg = Utils.findRequiredViewAsType(source, R.id.rcy_all_msg, "field 'rcyMsg'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.vEmpty = Utils.findRequiredViewAsType(source, R.id.v_msg_list_empty, "field 'vEmpty'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    SearchMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.rcyMsg = null;
    target.etSearch = null;
    target.vEmpty = null;
  }
}
