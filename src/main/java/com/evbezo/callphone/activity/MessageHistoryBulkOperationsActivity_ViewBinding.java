/*
 * Binds the toolbar and message list of the bulk-operations activity to their layout views by id,
 * and clears both on unbind. A second unbind throws IllegalStateException.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class MessageHistoryBulkOperationsActivity_ViewBinding implements Unbinder {
  private MessageHistoryBulkOperationsActivity target;

  public MessageHistoryBulkOperationsActivity_ViewBinding(MessageHistoryBulkOperationsActivity target) {
    // With no root view given, lookups start at the window's decor view, so the views must be in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public MessageHistoryBulkOperationsActivity_ViewBinding(MessageHistoryBulkOperationsActivity target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_list_bar, "field 'mTopBar'", Toolbar.class);
    target.rcyMsg = Utils.findRequiredViewAsType(source, R.id.v_all_msg, "field 'rcyMsg'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageHistoryBulkOperationsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.rcyMsg = null;
  }
}
