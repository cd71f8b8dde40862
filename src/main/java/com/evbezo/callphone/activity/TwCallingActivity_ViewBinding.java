/*
 * Binds the calling screen's views into fields of TwCallingActivity and wires seventeen clickable
 * views (five call controls and a twelve-key keypad) to the activity's single onClick method.
 * unbind undoes both steps. The constructor finds each view by resource id under a root view,
 * casts it to the field's type and assigns it straight into the activity's package-visible fields.
 * The clickable views are also kept here so their listeners can be removed later. A second unbind
 * throws.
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

public class TwCallingActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views. unbind sets it to null, and that null is what makes a second
   * unbind throw.
   */
  private TwCallingActivity target;

  /**
   * Each ...ClickView field holds the same view object as its activity field. It is kept here so
   * unbind can still reach the view to drop its listener after the activity's fields have been
   * nulled.
   */
  private View imgCallKeyboardClickView;

  private View imgCloseSoundClickView;

  private View imgChangeSoundClickView;

  private View imgHangUpClickView;

  private View tvHideKeyboardClickView;

  private View btnPhoneOneClickView;

  private View btnPhoneTwoClickView;

  private View btnPhoneThreeClickView;

  private View btnPhoneFourClickView;

  private View btnPhoneFiveClickView;

  private View btnPhoneSixClickView;

  private View btnPhoneSevenClickView;

  private View btnPhoneEightClickView;

  private View btnPhoneNineClickView;

  private View btnPhoneZeroClickView;

  private View btnPhoneAsteriskClickView;

  private View btnPhoneWellClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the first required lookup finds nothing and throws.
   */
  public TwCallingActivity_ViewBinding(TwCallingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException when the id is absent or the view has
   * another type, and the message quotes the description string. A failure partway leaves fields
   * assigned and listeners set for every view bound before it.
   */
  public TwCallingActivity_ViewBinding(final TwCallingActivity target, View source) {
    this.target = target;

    // Views with no click handler are found and cast in one step, since nothing else needs the
    // untyped reference.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_top_bar, "field 'mTopBar'", Toolbar.class);
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_call_ad, "field 'vAd'", RelativeLayout.class);
    target.tvCallPhone = Utils.findRequiredViewAsType(source, R.id.tv_call_phone, "field 'tvCallPhone'", AppCompatTextView.class);
    target.tvCallState = Utils.findRequiredViewAsType(source, R.id.tv_call_state, "field 'tvCallState'", AppCompatTextView.class);
    // Shared temporary: each clickable view is first found untyped so that one reference can be
    // cast into the activity field, saved in its ClickView field and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_call_keyboard, "field 'imgCallingKeyboard' and method 'onClick'");
    target.imgCallingKeyboard = Utils.castView(view, R.id.img_call_keyboard, "field 'imgCallingKeyboard'", ImageButton.class);
    imgCallKeyboardClickView = view;
    // The debouncing listener drops extra clicks that arrive before it re-enables itself, so a
    // quick double tap fires onClick once. The anonymous class captures target, so the view keeps
    // the activity reachable until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the tapped view, so TwCallingActivity.onClick must tell the
        // controls apart from the view it is given.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_sound, "field 'imgCloseSound' and method 'onClick'");
    target.imgCloseSound = Utils.castView(view, R.id.img_close_sound, "field 'imgCloseSound'", ImageButton.class);
    imgCloseSoundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_change_sound, "field 'imgChangeSound' and method 'onClick'");
    target.imgChangeSound = Utils.castView(view, R.id.img_change_sound, "field 'imgChangeSound'", ImageButton.class);
    imgChangeSoundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_calling_close, "field 'imgHangUp' and method 'onClick'");
    target.imgHangUp = Utils.castView(view, R.id.img_calling_close, "field 'imgHangUp'", ImageButton.class);
    imgHangUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The container is bound without a listener; only the keys inside it get one.
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.v_phone, "field 'vPhone'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_hide_keyboard, "field 'tvHideKeyboard' and method 'onClick'");
    target.tvHideKeyboard = Utils.castView(view, R.id.tv_hide_keyboard, "field 'tvHideKeyboard'", ImageView.class);
    tvHideKeyboardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The twelve keypad keys all route to the same onClick as the call controls. The activity
    // therefore tells a key from a control, and one key from another, only by the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_phone_one, "field 'btnPhoneOne' and method 'onClick'");
    target.btnPhoneOne = Utils.castView(view, R.id.btn_phone_one, "field 'btnPhoneOne'", CallPhoneNumberView.class);
    btnPhoneOneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_two, "field 'btnPhoneTwo' and method 'onClick'");
    target.btnPhoneTwo = Utils.castView(view, R.id.btn_phone_two, "field 'btnPhoneTwo'", CallPhoneNumberView.class);
    btnPhoneTwoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_three, "field 'btnPhoneThree' and method 'onClick'");
    target.btnPhoneThree = Utils.castView(view, R.id.btn_phone_three, "field 'btnPhoneThree'", CallPhoneNumberView.class);
    btnPhoneThreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_four, "field 'btnPhoneFour' and method 'onClick'");
    target.btnPhoneFour = Utils.castView(view, R.id.btn_phone_four, "field 'btnPhoneFour'", CallPhoneNumberView.class);
    btnPhoneFourClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_five, "field 'btnPhoneFive' and method 'onClick'");
    target.btnPhoneFive = Utils.castView(view, R.id.btn_phone_five, "field 'btnPhoneFive'", CallPhoneNumberView.class);
    btnPhoneFiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_six, "field 'btnPhoneSix' and method 'onClick'");
    target.btnPhoneSix = Utils.castView(view, R.id.btn_phone_six, "field 'btnPhoneSix'", CallPhoneNumberView.class);
    btnPhoneSixClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_seven, "field 'btnPhoneSeven' and method 'onClick'");
    target.btnPhoneSeven = Utils.castView(view, R.id.btn_phone_seven, "field 'btnPhoneSeven'", CallPhoneNumberView.class);
    btnPhoneSevenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_eight, "field 'btnPhoneEight' and method 'onClick'");
    target.btnPhoneEight = Utils.castView(view, R.id.btn_phone_eight, "field 'btnPhoneEight'", CallPhoneNumberView.class);
    btnPhoneEightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_nine, "field 'btnPhoneNine' and method 'onClick'");
    target.btnPhoneNine = Utils.castView(view, R.id.btn_phone_nine, "field 'btnPhoneNine'", CallPhoneNumberView.class);
    btnPhoneNineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_zero, "field 'btnPhoneZero' and method 'onClick'");
    target.btnPhoneZero = Utils.castView(view, R.id.btn_phone_zero, "field 'btnPhoneZero'", CallPhoneNumberView.class);
    btnPhoneZeroClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk' and method 'onClick'");
    target.btnPhoneAsterisk = Utils.castView(view, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk'", CallPhoneNumberView.class);
    btnPhoneAsteriskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_well, "field 'btnPhoneWell' and method 'onClick'");
    target.btnPhoneWell = Utils.castView(view, R.id.btn_phone_well, "field 'btnPhoneWell'", CallPhoneNumberView.class);
    btnPhoneWellClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views get no listeners. unbind nulls them along with the rest.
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
    target.vAds = Utils.findRequiredViewAsType(source, R.id.v_native_ad, "field 'vAds'", TemplateView.class);
    target.tvCallNum = Utils.findRequiredViewAsType(source, R.id.tv_call_num, "field 'tvCallNum'", AppCompatTextView.class);
    target.tvCallPhoneOther = Utils.findRequiredViewAsType(source, R.id.tv_call_phone_other, "field 'tvCallPhoneOther'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before nulling the field. The clearing below can still reach the
    // activity, while this binding already counts as cleared.
    TwCallingActivity target = this.target;
    // Guard against a double unbind: the first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the view tree be collected even if the activity
    // object stays reachable. Activity code that reads these fields after unbind gets null.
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

    // Listeners are detached through the saved views because the activity's fields are already
    // null. Removing each listener breaks the chain from view to listener to activity, and nulling
    // the saved view drops this binding's own hold on it.
    imgCallKeyboardClickView.setOnClickListener(null);
    imgCallKeyboardClickView = null;
    imgCloseSoundClickView.setOnClickListener(null);
    imgCloseSoundClickView = null;
    imgChangeSoundClickView.setOnClickListener(null);
    imgChangeSoundClickView = null;
    imgHangUpClickView.setOnClickListener(null);
    imgHangUpClickView = null;
    tvHideKeyboardClickView.setOnClickListener(null);
    tvHideKeyboardClickView = null;
    btnPhoneOneClickView.setOnClickListener(null);
    btnPhoneOneClickView = null;
    btnPhoneTwoClickView.setOnClickListener(null);
    btnPhoneTwoClickView = null;
    btnPhoneThreeClickView.setOnClickListener(null);
    btnPhoneThreeClickView = null;
    btnPhoneFourClickView.setOnClickListener(null);
    btnPhoneFourClickView = null;
    btnPhoneFiveClickView.setOnClickListener(null);
    btnPhoneFiveClickView = null;
    btnPhoneSixClickView.setOnClickListener(null);
    btnPhoneSixClickView = null;
    btnPhoneSevenClickView.setOnClickListener(null);
    btnPhoneSevenClickView = null;
    btnPhoneEightClickView.setOnClickListener(null);
    btnPhoneEightClickView = null;
    btnPhoneNineClickView.setOnClickListener(null);
    btnPhoneNineClickView = null;
    btnPhoneZeroClickView.setOnClickListener(null);
    btnPhoneZeroClickView = null;
    btnPhoneAsteriskClickView.setOnClickListener(null);
    btnPhoneAsteriskClickView = null;
    btnPhoneWellClickView.setOnClickListener(null);
    btnPhoneWellClickView = null;
  }
}
