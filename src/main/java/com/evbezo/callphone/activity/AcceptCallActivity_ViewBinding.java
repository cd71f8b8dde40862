/*
 * Wires the views of an AcceptCallActivity layout into the activity's fields and clears them
 * again. The one-argument constructor looks the views up under the activity window's decor view,
 * so it must run after the activity's content view has been set; the two-argument form accepts any
 * root view. Each field is found by resource id and checked against its declared type. unbind
 * later nulls the same set of fields so the activity stops holding its views.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.CallPhoneNumberView;

public class AcceptCallActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private AcceptCallActivity target;

  /**
   * The decor view is the search root, so an id anywhere in the window's hierarchy is found;
   * calling this before the content view exists leaves the ids absent and the lookups fail.
   */
  public AcceptCallActivity_ViewBinding(AcceptCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if an id is absent from source or the found view is not of the given
   * class, Butterknife throws an IllegalStateException whose message includes the quoted field
   * description. The constructor then stops partway and later fields stay unassigned.
   */
  public AcceptCallActivity_ViewBinding(AcceptCallActivity target, View source) {
    this.target = target;

    // The field named chronometer is bound as a plain TextView, so only TextView methods are
    // reachable through it.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.accept_time, "field 'chronometer'", TextView.class);
    target.vAnswerInfo = Utils.findRequiredViewAsType(source, R.id.v_answer_info, "field 'vAnswerInfo'", ConstraintLayout.class);
    target.tvAnswerPhone = Utils.findRequiredViewAsType(source, R.id.tv_answer_phone, "field 'tvAnswerPhone'", TextView.class);
    target.tvAcceptCallNum = Utils.findRequiredViewAsType(source, R.id.tv_accept_call_num, "field 'tvAcceptCallNum'", AppCompatTextView.class);
    target.tvAcceptStates = Utils.findRequiredViewAsType(source, R.id.tv_accept_states, "field 'tvAcceptStates'", TextView.class);
    target.vAcceptSound = Utils.findRequiredViewAsType(source, R.id.v_accept_sound, "field 'vAcceptSound'", ConstraintLayout.class);
    target.imgCloseSound = Utils.findRequiredViewAsType(source, R.id.img_accept_close_sound, "field 'imgCloseSound'", ImageButton.class);
    target.imgExpansionSound = Utils.findRequiredViewAsType(source, R.id.img_accept_sound, "field 'imgExpansionSound'", ImageButton.class);
    target.imgOpenKeyboard = Utils.findRequiredViewAsType(source, R.id.img_accept_keyboard, "field 'imgOpenKeyboard'", ImageButton.class);
    target.vPhoneKeyboard = Utils.findRequiredViewAsType(source, R.id.v_phone, "field 'vPhoneKeyboard'", ConstraintLayout.class);
    target.imgCallClose = Utils.findRequiredViewAsType(source, R.id.img_calling_close, "field 'imgCallClose'", ImageButton.class);
    target.imgHideKeyboard = Utils.findRequiredViewAsType(source, R.id.tv_hide_keyboard, "field 'imgHideKeyboard'", ImageView.class);
    // Twelve keypad keys follow: one CallPhoneNumberView per digit from zero to nine, plus the
    // asterisk key and the key stored in btnPhoneWell. Adding a key means adding both a lookup
    // here and a null-out in unbind.
    target.btnPhoneOne = Utils.findRequiredViewAsType(source, R.id.btn_phone_one, "field 'btnPhoneOne'", CallPhoneNumberView.class);
    target.btnPhoneTwo = Utils.findRequiredViewAsType(source, R.id.btn_phone_two, "field 'btnPhoneTwo'", CallPhoneNumberView.class);
    target.btnPhoneThree = Utils.findRequiredViewAsType(source, R.id.btn_phone_three, "field 'btnPhoneThree'", CallPhoneNumberView.class);
    target.btnPhoneFour = Utils.findRequiredViewAsType(source, R.id.btn_phone_four, "field 'btnPhoneFour'", CallPhoneNumberView.class);
    target.btnPhoneFive = Utils.findRequiredViewAsType(source, R.id.btn_phone_five, "field 'btnPhoneFive'", CallPhoneNumberView.class);
    target.btnPhoneSix = Utils.findRequiredViewAsType(source, R.id.btn_phone_six, "field 'btnPhoneSix'", CallPhoneNumberView.class);
    target.btnPhoneSeven = Utils.findRequiredViewAsType(source, R.id.btn_phone_seven, "field 'btnPhoneSeven'", CallPhoneNumberView.class);
    target.btnPhoneEight = Utils.findRequiredViewAsType(source, R.id.btn_phone_eight, "field 'btnPhoneEight'", CallPhoneNumberView.class);
    target.btnPhoneNine = Utils.findRequiredViewAsType(source, R.id.btn_phone_nine, "field 'btnPhoneNine'", CallPhoneNumberView.class);
    target.btnPhoneZero = Utils.findRequiredViewAsType(source, R.id.btn_phone_zero, "field 'btnPhoneZero'", CallPhoneNumberView.class);
    target.btnPhoneAsterisk = Utils.findRequiredViewAsType(source, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk'", CallPhoneNumberView.class);
    target.btnPhoneWell = Utils.findRequiredViewAsType(source, R.id.btn_phone_well, "field 'btnPhoneWell'", CallPhoneNumberView.class);
    // The remaining lookups bind the containers and labels with ids v_accept through
    // v_accept_call_ad; any layout used with this activity must contain all of them.
    target.vAccept = Utils.findRequiredViewAsType(source, R.id.v_accept, "field 'vAccept'", ConstraintLayout.class);
    target.vDealCall = Utils.findRequiredViewAsType(source, R.id.v_deal_call, "field 'vDealCall'", LinearLayoutCompat.class);
    target.tvAcceptPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvAcceptPhone'", TextView.class);
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_phone_country, "field 'tvCountryName'", TextView.class);
    target.vRejectCall = Utils.findRequiredViewAsType(source, R.id.v_reject_call, "field 'vRejectCall'", LinearLayoutCompat.class);
    target.vAnswerCall = Utils.findRequiredViewAsType(source, R.id.v_answer_call, "field 'vAnswerCall'", LinearLayoutCompat.class);
    target.tvCallPrice = Utils.findRequiredViewAsType(source, R.id.tv_accept_call_per_price, "field 'tvCallPrice'", TextView.class);
    target.tvCallPriceTime = Utils.findRequiredViewAsType(source, R.id.tv_accept_call_min, "field 'tvCallPriceTime'", TextView.class);
    target.vAcceptAd = Utils.findRequiredViewAsType(source, R.id.v_accept_call_ad, "field 'vAcceptAd'", RelativeLayout.class);
  }

  /**
   * Detaches the activity from its views; it can succeed only once per binding instance.
   */
  @Override
  public void unbind() {
    AcceptCallActivity target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer references the activity even though the
    // local copy is still used below.
    this.target = null;

    // Nulls the same 33 fields that the constructor bound; a field added there must also be
    // cleared here, or the activity keeps a reference to that view.
    target.chronometer = null;
    target.vAnswerInfo = null;
    target.tvAnswerPhone = null;
    target.tvAcceptCallNum = null;
    target.tvAcceptStates = null;
    target.vAcceptSound = null;
    target.imgCloseSound = null;
    target.imgExpansionSound = null;
    target.imgOpenKeyboard = null;
    target.vPhoneKeyboard = null;
    target.imgCallClose = null;
    target.imgHideKeyboard = null;
    target.btnPhoneOne = null;
    target.btnPhoneTwo = null;
    target.btnPhoneThree = null;
    target.btnPhoneFour = null;
    target.btnPhoneFive = null;
    target.btnPhoneSix = null;
    target.btnPhoneSeven = null;
    target.btnPhoneEight = null;
    target.btnPhoneNine = null;
    target.btnPhoneZero = null;
    target.btnPhoneAsterisk = null;
    target.btnPhoneWell = null;
    target.vAccept = null;
    target.vDealCall = null;
    target.tvAcceptPhone = null;
    target.tvCountryName = null;
    target.vRejectCall = null;
    target.vAnswerCall = null;
    target.tvCallPrice = null;
    target.tvCallPriceTime = null;
    target.vAcceptAd = null;
  }
}
