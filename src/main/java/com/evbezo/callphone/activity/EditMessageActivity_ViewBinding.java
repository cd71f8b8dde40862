/*
 * Connects the message-editing screen's widgets to an EditMessageActivity by looking up twenty-six
 * required views by id and assigning each to a field of the activity. The single-argument
 * constructor searches from the activity window's decor view, and the two-argument form accepts
 * any root. unbind releases every one of those references and marks the binding used, so calling
 * it twice throws an IllegalStateException. Any field added to one list must be added to the
 * other, or a view stays referenced after unbind.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evbezo.callphone.R;

public class EditMessageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled; holds a reference until unbind sets it to null.
   */
  private EditMessageActivity target;

  @UiThread
  public EditMessageActivity_ViewBinding(EditMessageActivity target) {
    // The window's decor view contains the content layout, so this must run after the activity has
    // set its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMessageActivity_ViewBinding(EditMessageActivity target, View source) {
    // The activity is stored before the lookups, so an exception from a missing view still leaves
    // target set.
    this.target = target;

    // Each required lookup fails with an exception naming the quoted field if the id is missing or
    // the view has another type. So a layout change that drops or retypes any of these ids stops
    // the screen at bind time instead of leaving a null field.
    target.vRefresh = Utils.findRequiredViewAsType(source, R.id.v_refresh, "field 'vRefresh'", SmartRefreshLayout.class);
    // The layout id is rcy_msag_info while the field is rcyMsgInfo; both must stay as they are for
    // the lookup to match.
    target.rcyMsgInfo = Utils.findRequiredViewAsType(source, R.id.rcy_msag_info, "field 'rcyMsgInfo'", RecyclerView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
    target.tvPersonNumber = Utils.findRequiredViewAsType(source, R.id.tv_person_number, "field 'tvPersonNumber'", TextView.class);
    target.vPersonName = Utils.findRequiredViewAsType(source, R.id.v_person_name, "field 'vPersonName'", LinearLayoutCompat.class);
    target.imgToSend = Utils.findRequiredViewAsType(source, R.id.img_to_send, "field 'imgToSend'", ImageView.class);
    target.imgToCall = Utils.findRequiredViewAsType(source, R.id.img_to_call, "field 'imgToCall'", ImageView.class);
    target.etMsg = Utils.findRequiredViewAsType(source, R.id.et_send_msg, "field 'etMsg'", AppCompatEditText.class);
    target.vMsgCountry = Utils.findRequiredViewAsType(source, R.id.v_msg_country, "field 'vMsgCountry'", LinearLayoutCompat.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_msg_country, "field 'imgCountry'", AppCompatImageView.class);
    target.tvMsgCountryName = Utils.findRequiredViewAsType(source, R.id.tv_msg_country, "field 'tvMsgCountryName'", TextView.class);
    target.imgToContacts = Utils.findRequiredViewAsType(source, R.id.img_to_contacts, "field 'imgToContacts'", ImageView.class);
    target.vMsgPerson = Utils.findRequiredViewAsType(source, R.id.v_msg_person, "field 'vMsgPerson'", LinearLayoutCompat.class);
    target.etPersonNumber = Utils.findRequiredViewAsType(source, R.id.et_person_number, "field 'etPersonNumber'", AppCompatEditText.class);
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_ad, "field 'vAd'", RelativeLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.vDelete = Utils.findRequiredViewAsType(source, R.id.v_delete_bottom, "field 'vDelete'", LinearLayoutCompat.class);
    target.vDeleteTop = Utils.findRequiredViewAsType(source, R.id.v_delete_top, "field 'vDeleteTop'", ConstraintLayout.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.vMessageInfo = Utils.findRequiredViewAsType(source, R.id.v_message_info, "field 'vMessageInfo'", ConstraintLayout.class);
    // The layout id here is img_chancel, which must match the id in the layout file exactly.
    target.imgCancel = Utils.findRequiredViewAsType(source, R.id.img_chancel, "field 'imgCancel'", AppCompatImageView.class);
    target.vSend = Utils.findRequiredViewAsType(source, R.id.v_to_send, "field 'vSend'", LinearLayoutCompat.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.tvTextNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tvTextNum'", TextView.class);
    target.imgMsgMore = Utils.findRequiredViewAsType(source, R.id.img_person_msg_more, "field 'imgMsgMore'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be cleared first, so a second unbind sees null and
    // throws.
    EditMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field lets the activity drop its view references even if it outlives its
    // views.
    target.vRefresh = null;
    target.rcyMsgInfo = null;
    target.tvPersonName = null;
    target.tvPersonNumber = null;
    target.vPersonName = null;
    target.imgToSend = null;
    target.imgToCall = null;
    target.etMsg = null;
    target.vMsgCountry = null;
    target.imgCountry = null;
    target.tvMsgCountryName = null;
    target.imgToContacts = null;
    target.vMsgPerson = null;
    target.etPersonNumber = null;
    target.vAd = null;
    target.imgBack = null;
    target.vDelete = null;
    target.vDeleteTop = null;
    target.tvDelete = null;
    target.vMessageInfo = null;
    target.imgCancel = null;
    target.vSend = null;
    target.tvSelectAll = null;
    target.tvSelectNum = null;
    target.tvTextNum = null;
    target.imgMsgMore = null;
  }
}
