/*
 * Looks up the toolbar, search field and list by id in a source view and assigns them to the
 * activity's fields; unbind sets those fields back to null. The one-argument constructor uses the
 * window's decor view as the source.
 */
package com.evbezo.callphone.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class ToAddMessagePersonActivity_ViewBinding implements Unbinder {
  private ToAddMessagePersonActivity target;

  public ToAddMessagePersonActivity_ViewBinding(ToAddMessagePersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ToAddMessagePersonActivity_ViewBinding(ToAddMessagePersonActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the view is missing or is of another
    // type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_add_msg_person_bar, "field 'mTopBar'", Toolbar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_search_msg_person, "field 'etName'", AppCompatEditText.class);
    target.rcyMsgPerson = Utils.findRequiredViewAsType(source, R.id.rcy_msg_person, "field 'rcyMsgPerson'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ToAddMessagePersonActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.etName = null;
    target.rcyMsgPerson = null;
  }
}
