/*
 * Binds the seven views of the person screen to their fields by layout id. Each lookup throws if
 * its id is missing or the view has another type, and the quoted field name goes into that error.
 * unbind clears all seven fields and the stored target.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.evbezo.callphone.R;

public class MessagePersonActivity_ViewBinding implements Unbinder {
  private MessagePersonActivity target;

  public MessagePersonActivity_ViewBinding(MessagePersonActivity target) {
    // With no root view given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MessagePersonActivity_ViewBinding(MessagePersonActivity target, View source) {
    this.target = target;

    target.vBar = Utils.findRequiredViewAsType(source, R.id.v_bar, "field 'vBar'", Toolbar.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
    // The field named spMsgClear is bound to the clear-history id, and spSearchMsg to the search
    // id. The layout ids, not the field names, decide which row each one is.
    target.spMsgClear = Utils.findRequiredViewAsType(source, R.id.tv_clear_msg_history, "field 'spMsgClear'", SuperTextView.class);
    target.spSearchMsg = Utils.findRequiredViewAsType(source, R.id.tv_search_msg, "field 'spSearchMsg'", SuperTextView.class);
    target.tvMsgNumber = Utils.findRequiredViewAsType(source, R.id.tv_msg_number, "field 'tvMsgNumber'", TextView.class);
    target.tvRatePrice = Utils.findRequiredViewAsType(source, R.id.tv_rate_price, "field 'tvRatePrice'", TextView.class);
    target.tvRatePriceInfo = Utils.findRequiredViewAsType(source, R.id.tv_rate_price_info, "field 'tvRatePriceInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    MessagePersonActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBar = null;
    target.tvPersonName = null;
    target.spMsgClear = null;
    target.spSearchMsg = null;
    target.tvMsgNumber = null;
    target.tvRatePrice = null;
    target.tvRatePriceInfo = null;
  }
}
