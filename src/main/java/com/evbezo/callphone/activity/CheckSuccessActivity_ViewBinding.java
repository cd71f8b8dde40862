/*
 * Connects CheckSuccessActivity to its layout: it assigns the toolbar field and routes clicks on
 * the v_empty view to the activity's onClick through a debouncing listener. unbind clears those
 * references and throws if called a second time.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CheckSuccessActivity_ViewBinding implements Unbinder {
  private CheckSuccessActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View vEmptyView;

  public CheckSuccessActivity_ViewBinding(CheckSuccessActivity target) {
    // With no explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CheckSuccessActivity_ViewBinding(final CheckSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_check_bar, "field 'mTopBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.v_empty, "method 'onClick'");
    vEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CheckSuccessActivity target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;

    vEmptyView.setOnClickListener(null);
    vEmptyView = null;
  }
}
