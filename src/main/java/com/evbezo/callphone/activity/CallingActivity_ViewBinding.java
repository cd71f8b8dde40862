/*
 * Wires the in-call screen's views into CallingActivity. Display views are only looked up and
 * stored in fields. The five call controls and the twelve keypad keys also get click listeners
 * that forward every tap to the activity's single onClick(View), which has to tell them apart by
 * the view it receives. The constructor does every lookup at once, so the layout must already be
 * in place. unbind clears every field, detaches the listeners through the views kept in the
 * private fields, and can run only once.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.CallPhoneNumberView;
import com.evbezo.callphone.widget.TemplateView;

public class CallingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * cleared.
   */
  private CallingActivity target;

  /**
   * These seventeen fields keep each view that was given a click listener. unbind must still reach
   * those views after it has nulled the activity's own fields, and it uses these references to
   * remove the listeners.
   */
  private View imgCallingKeyboardView;
  private View imgCloseSoundView;
  private View imgChangeSoundView;
  private View imgHangUpView;
  private View tvHideKeyboardView;
  private View btnPhoneOneView;
  private View btnPhoneTwoView;
  private View btnPhoneThreeView;
  private View btnPhoneFourView;
  private View btnPhoneFiveView;
  private View btnPhoneSixView;
  private View btnPhoneSevenView;
  private View btnPhoneEightView;
  private View btnPhoneNineView;
  private View btnPhoneZeroView;
  private View btnPhoneAsteriskView;
  private View btnPhoneWellView;

  public CallingActivity_ViewBinding(CallingActivity target) {
    // Uses the decor view as the search root, so ids are resolved anywhere in the window's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners created below capture it and call onClick on
   * it later.
   */
  public CallingActivity_ViewBinding(final CallingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the untyped view so that the listener and the
    // private reference are attached to the same object that is cast into the activity field.
    View view;
    // Display-only views are looked up and typed in one call; a missing id or a view of another
    // type throws here with a message naming the field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_top_bar, "field 'mTopBar'", Toolbar.class);
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_call_ad, "field 'vAd'", RelativeLayout.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tvCallPhone'", AppCompatTextView.class);
    target.tvCallState = Utils.findRequiredViewAsType(source, R.id.tv_call_state, "field 'tvCallState'", AppCompatTextView.class);
    // Clickable views take two steps: findRequiredView checks that the id exists, then castView
    // checks the type. Both messages mention the onClick method, so a failure points at this
    // binding.
    view = Utils.findRequiredView(source, R.id.img_call_keyboard, "field 'imgCallingKeyboard' and method 'onClick'");
    target.imgCallingKeyboard = Utils.castView(view, R.id.img_call_keyboard, "field 'imgCallingKeyboard'", ImageButton.class);
    imgCallingKeyboardView = view;
    // DebouncingOnClickListener drops clicks that arrive before the current one has been handled,
    // so a quick burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two sound controls follow the same pattern, and their taps reach the same onClick as the
    // keyboard button.
    view = Utils.findRequiredView(source, R.id.img_close_sound, "field 'imgCloseSound' and method 'onClick'");
    target.imgCloseSound = Utils.castView(view, R.id.img_close_sound, "field 'imgCloseSound'", ImageButton.class);
    imgCloseSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_change_sound, "field 'imgChangeSound' and method 'onClick'");
    target.imgChangeSound = Utils.castView(view, R.id.img_change_sound, "field 'imgChangeSound'", ImageButton.class);
    imgChangeSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id decides the lookup; the field name only appears in the error text, so a mismatch
    // between the two does not affect binding.
    view = Utils.findRequiredView(source, R.id.img_calling_close, "field 'imgHangUp' and method 'onClick'");
    target.imgHangUp = Utils.castView(view, R.id.img_calling_close, "field 'imgHangUp'", ImageButton.class);
    imgHangUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // vPhone gets no listener and is only stored, unlike the controls and keys around it.
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.v_phone, "field 'vPhone'", ConstraintLayout.class);
    // castView requires an ImageView at this id; any other view type there throws at bind time.
    view = Utils.findRequiredView(source, R.id.tv_hide_keyboard, "field 'tvHideKeyboard' and method 'onClick'");
    target.tvHideKeyboard = Utils.castView(view, R.id.tv_hide_keyboard, "field 'tvHideKeyboard'", ImageView.class);
    tvHideKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Keypad keys one to nine, zero, asterisk and well are each cast to CallPhoneNumberView and
    // share the one onClick, so that method receives the key view and has to distinguish keys
    // itself.
    view = Utils.findRequiredView(source, R.id.btn_phone_one, "field 'btnPhoneOne' and method 'onClick'");
    target.btnPhoneOne = Utils.castView(view, R.id.btn_phone_one, "field 'btnPhoneOne'", CallPhoneNumberView.class);
    btnPhoneOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_two, "field 'btnPhoneTwo' and method 'onClick'");
    target.btnPhoneTwo = Utils.castView(view, R.id.btn_phone_two, "field 'btnPhoneTwo'", CallPhoneNumberView.class);
    btnPhoneTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_three, "field 'btnPhoneThree' and method 'onClick'");
    target.btnPhoneThree = Utils.castView(view, R.id.btn_phone_three, "field 'btnPhoneThree'", CallPhoneNumberView.class);
    btnPhoneThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_four, "field 'btnPhoneFour' and method 'onClick'");
    target.btnPhoneFour = Utils.castView(view, R.id.btn_phone_four, "field 'btnPhoneFour'", CallPhoneNumberView.class);
    btnPhoneFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_five, "field 'btnPhoneFive' and method 'onClick'");
    target.btnPhoneFive = Utils.castView(view, R.id.btn_phone_five, "field 'btnPhoneFive'", CallPhoneNumberView.class);
    btnPhoneFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_six, "field 'btnPhoneSix' and method 'onClick'");
    target.btnPhoneSix = Utils.castView(view, R.id.btn_phone_six, "field 'btnPhoneSix'", CallPhoneNumberView.class);
    btnPhoneSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each key repeats the same three steps. A new key also needs its own private view field and
    // matching lines in unbind, or its listener is never removed.
    view = Utils.findRequiredView(source, R.id.btn_phone_seven, "field 'btnPhoneSeven' and method 'onClick'");
    target.btnPhoneSeven = Utils.castView(view, R.id.btn_phone_seven, "field 'btnPhoneSeven'", CallPhoneNumberView.class);
    btnPhoneSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_eight, "field 'btnPhoneEight' and method 'onClick'");
    target.btnPhoneEight = Utils.castView(view, R.id.btn_phone_eight, "field 'btnPhoneEight'", CallPhoneNumberView.class);
    btnPhoneEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_nine, "field 'btnPhoneNine' and method 'onClick'");
    target.btnPhoneNine = Utils.castView(view, R.id.btn_phone_nine, "field 'btnPhoneNine'", CallPhoneNumberView.class);
    btnPhoneNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_zero, "field 'btnPhoneZero' and method 'onClick'");
    target.btnPhoneZero = Utils.castView(view, R.id.btn_phone_zero, "field 'btnPhoneZero'", CallPhoneNumberView.class);
    btnPhoneZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Asterisk and well are bound exactly like the digits; only the id and the field differ.
    view = Utils.findRequiredView(source, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk' and method 'onClick'");
    target.btnPhoneAsterisk = Utils.castView(view, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk'", CallPhoneNumberView.class);
    btnPhoneAsteriskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_well, "field 'btnPhoneWell' and method 'onClick'");
    target.btnPhoneWell = Utils.castView(view, R.id.btn_phone_well, "field 'btnPhoneWell'", CallPhoneNumberView.class);
    btnPhoneWellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are display-only: call timing, price, number, state and country views
    // and the two info panels get no listener.
    target.tvChronometer = Utils.findRequiredViewAsType(source, R.id.tv_chronometer, "field 'tvChronometer'", TextView.class);
    target.tvPerPrice = Utils.findRequiredViewAsType(source, R.id.tv_call_per_price, "field 'tvPerPrice'", TextView.class);
    target.tvCallMin = Utils.findRequiredViewAsType(source, R.id.tv_call_min, "field 'tvCallMin'", TextView.class);
    target.vCallingInfo = Utils.findRequiredViewAsType(source, R.id.v_calling_info, "field 'vCallingInfo'", ConstraintLayout.class);
    target.vCallEndInfo = Utils.findRequiredViewAsType(source, R.id.v_call_end_info, "field 'vCallEndInfo'", ConstraintLayout.class);
    target.imgCallState = Utils.findRequiredViewAsType(source, R.id.img_call_state, "field 'imgCallState'", ImageView.class);
    target.tvCallNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_call_country, "field 'imgCountry'", ImageView.class);
    target.tvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_call_time, "field 'tvCallTime'", TextView.class);
    target.tvCallPrice = Utils.findRequiredViewAsType(source, R.id.tv_call_price, "field 'tvCallPrice'", TextView.class);
    // vAd above and vAds here are separate fields bound to different ids, v_call_ad and
    // v_native_ad.
    target.vAds = Utils.findRequiredViewAsType(source, R.id.v_native_ad, "field 'vAds'", TemplateView.class);
    target.tvCallNum = Utils.findRequiredViewAsType(source, R.id.tv_call_num, "field 'tvCallNum'", AppCompatTextView.class);
    target.tvCallPhoneOther = Utils.findRequiredViewAsType(source, R.id.tv_call_phone_other, "field 'tvCallPhoneOther'", AppCompatTextView.class);
  }

  /**
   * This is the only path that detaches the listeners set in the constructor.
   */
  @Override
  public void unbind() {
    CallingActivity target = this.target;
    // Copying target into a local first lets the rest of the method null the activity's fields
    // after this binding has dropped its own reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, so after unbind the activity no longer refers to
    // these views.
    target.mTopBar = null;
    target.vAd = null;
    target.tvCallPhone = null;
    target.tvCallState = null;
    target.imgCallingKeyboard = null;
    target.imgCloseSound = null;
    target.imgChangeSound = null;
    target.imgHangUp = null;
    target.vPhone = null;
    target.tvHideKeyboard = null;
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
    target.tvChronometer = null;
    target.tvPerPrice = null;
    target.tvCallMin = null;
    target.vCallingInfo = null;
    target.vCallEndInfo = null;
    target.imgCallState = null;
    target.tvCallNumber = null;
    target.imgCountry = null;
    target.tvCallTime = null;
    target.tvCallPrice = null;
    target.vAds = null;
    target.tvCallNum = null;
    target.tvCallPhoneOther = null;

    // Listeners are removed through the private references because each anonymous listener holds
    // target; left attached, they would keep the activity reachable from the views.
    imgCallingKeyboardView.setOnClickListener(null);
    imgCallingKeyboardView = null;
    imgCloseSoundView.setOnClickListener(null);
    imgCloseSoundView = null;
    imgChangeSoundView.setOnClickListener(null);
    imgChangeSoundView = null;
    imgHangUpView.setOnClickListener(null);
    imgHangUpView = null;
    tvHideKeyboardView.setOnClickListener(null);
    tvHideKeyboardView = null;
    btnPhoneOneView.setOnClickListener(null);
    btnPhoneOneView = null;
    btnPhoneTwoView.setOnClickListener(null);
    btnPhoneTwoView = null;
    btnPhoneThreeView.setOnClickListener(null);
    btnPhoneThreeView = null;
    btnPhoneFourView.setOnClickListener(null);
    btnPhoneFourView = null;
    btnPhoneFiveView.setOnClickListener(null);
    btnPhoneFiveView = null;
    btnPhoneSixView.setOnClickListener(null);
    btnPhoneSixView = null;
    btnPhoneSevenView.setOnClickListener(null);
    btnPhoneSevenView = null;
    btnPhoneEightView.setOnClickListener(null);
    btnPhoneEightView = null;
    btnPhoneNineView.setOnClickListener(null);
    btnPhoneNineView = null;
    btnPhoneZeroView.setOnClickListener(null);
    btnPhoneZeroView = null;
    btnPhoneAsteriskView.setOnClickListener(null);
    btnPhoneAsteriskView = null;
    // The last key is cleared like the rest; every view given a listener in the constructor has a
    // matching pair of lines here.
    btnPhoneWellView.setOnClickListener(null);
    btnPhoneWellView = null;
  }
}
