/*
 * Looks up the eight views of the call-records history screen in a given view tree and stores them
 * in the activity's fields, and later sets those fields back to null on unbind. All lookups happen
 * in the constructor, so the activity's layout must already be set when it runs. unbind works once
 * per instance: a second call throws because target has already been cleared.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class CallRecordsHistoryActivity_ViewBinding implements Unbinder {
  private CallRecordsHistoryActivity target;

  public CallRecordsHistoryActivity_ViewBinding(CallRecordsHistoryActivity target) {
    // Searches from the window's decor view, so each id below is resolved anywhere in the window's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public CallRecordsHistoryActivity_ViewBinding(CallRecordsHistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field description if the id is missing or the
    // view has another type, so a layout change that drops or retypes one of these views fails at
    // bind time rather than leaving a null field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_records_bar, "field 'mTopBar'", Toolbar.class);
    target.vInfo = Utils.findRequiredViewAsType(source, R.id.v_info, "field 'vInfo'", RecyclerView.class);
    target.tvCallNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView.class);
    target.imgAddContact = Utils.findRequiredViewAsType(source, R.id.img_add_contact, "field 'imgAddContact'", ImageView.class);
    target.imgToCall = Utils.findRequiredViewAsType(source, R.id.img_to_call, "field 'imgToCall'", ImageView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_call_name, "field 'tvContactName'", AppCompatTextView.class);
    target.imgToMsg = Utils.findRequiredViewAsType(source, R.id.img_to_msg, "field 'imgToMsg'", ImageView.class);
    target.tvClearRecords = Utils.findRequiredViewAsType(source, R.id.tv_clear_info, "field 'tvClearRecords'", TextView.class);
  }

  @Override
  public void unbind() {
    CallRecordsHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity holds no reference to these views; code reading them after
    // unbind sees null.
    target.mTopBar = null;
    target.vInfo = null;
    target.tvCallNumber = null;
    target.imgAddContact = null;
    target.imgToCall = null;
    target.tvContactName = null;
    target.imgToMsg = null;
    target.tvClearRecords = null;
  }
}
