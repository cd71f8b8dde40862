/*
 * Wires the views of a PhoneFragment's layout into its fields and routes their clicks to the
 * fragment, as a ButterKnife Unbinder. The constructor looks up each view by id under the source
 * view and assigns it to the target's field. For each clickable view it attaches a listener that
 * forwards to the fragment's single onClick method and keeps a private reference to that view.
 * unbind reverses this once: it clears the target's fields, detaches every listener attached here
 * and drops its own references. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;
import com.evbezo.callphone.widget.AutoAdjustSizeEditText;
import com.evbezo.callphone.widget.CallPhoneNumberView;

public class PhoneFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private PhoneFragment target;

  /**
   * Each of these fields keeps a view that was given a listener, including views with no field on
   * the fragment, so unbind can still reach them after the fragment's fields are nulled.
   */
  private View phoneOneBound;
  private View phoneTwoBound;
  private View phoneThreeBound;
  private View phoneFourBound;
  private View phoneFiveBound;
  private View phoneSixBound;
  private View phoneSevenBound;
  private View phoneEightBound;
  private View phoneNineBound;
  private View phoneZeroBound;
  private View phoneAsteriskBound;
  private View phoneWellBound;
  private View phoneCallBound;
  private View userCreditBound;
  private View phoneCancelBound;
  private View countryLineBound;
  private View toCountryBound;
  private View countryInfoBound;

  /**
   * Every lookup is required: if source has no view with the id, or the view is not of the
   * requested class, the ButterKnife helper throws IllegalStateException with the quoted
   * description. A layout missing any of these ids therefore fails here rather than later with a
   * null field.
   */
  public PhoneFragment_ViewBinding(final PhoneFragment target, View source) {
    this.target = target;

    View view;
    target.imgCountryNumber = Utils.findRequiredViewAsType(source, R.id.img_number_country, "field 'imgCountryNumber'", ImageView.class);
    target.tvCallNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvCallNumber'", AutoAdjustSizeEditText.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // untyped view is also kept in phoneOneBound and given a listener; the same three steps repeat
    // for each key below.
    view = Utils.findRequiredView(source, R.id.btn_phone_one, "field 'btnPhoneOne' and method 'onClick'");
    target.btnPhoneOne = Utils.castView(view, R.id.btn_phone_one, "field 'btnPhoneOne'", CallPhoneNumberView.class);
    phoneOneBound = view;
    // DebouncingOnClickListener calls doClick only while its shared enabled flag is set. It clears
    // the flag and posts a re-enable to the view, so a second click on any debounced view before
    // that post runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view here calls the same onClick with the clicked view, so the fragment
        // has to tell them apart from p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_two, "field 'btnPhoneTwo' and method 'onClick'");
    target.btnPhoneTwo = Utils.castView(view, R.id.btn_phone_two, "field 'btnPhoneTwo'", CallPhoneNumberView.class);
    phoneTwoBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_three, "field 'btnPhoneThree' and method 'onClick'");
    target.btnPhoneThree = Utils.castView(view, R.id.btn_phone_three, "field 'btnPhoneThree'", CallPhoneNumberView.class);
    phoneThreeBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_four, "field 'btnPhoneFour' and method 'onClick'");
    target.btnPhoneFour = Utils.castView(view, R.id.btn_phone_four, "field 'btnPhoneFour'", CallPhoneNumberView.class);
    phoneFourBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_five, "field 'btnPhoneFive' and method 'onClick'");
    target.btnPhoneFive = Utils.castView(view, R.id.btn_phone_five, "field 'btnPhoneFive'", CallPhoneNumberView.class);
    phoneFiveBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_six, "field 'btnPhoneSix' and method 'onClick'");
    target.btnPhoneSix = Utils.castView(view, R.id.btn_phone_six, "field 'btnPhoneSix'", CallPhoneNumberView.class);
    phoneSixBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_seven, "field 'btnPhoneSeven' and method 'onClick'");
    target.btnPhoneSeven = Utils.castView(view, R.id.btn_phone_seven, "field 'btnPhoneSeven'", CallPhoneNumberView.class);
    phoneSevenBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_eight, "field 'btnPhoneEight' and method 'onClick'");
    target.btnPhoneEight = Utils.castView(view, R.id.btn_phone_eight, "field 'btnPhoneEight'", CallPhoneNumberView.class);
    phoneEightBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_nine, "field 'btnPhoneNine' and method 'onClick'");
    target.btnPhoneNine = Utils.castView(view, R.id.btn_phone_nine, "field 'btnPhoneNine'", CallPhoneNumberView.class);
    phoneNineBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_zero, "field 'btnPhoneZero' and method 'onClick'");
    target.btnPhoneZero = Utils.castView(view, R.id.btn_phone_zero, "field 'btnPhoneZero'", CallPhoneNumberView.class);
    phoneZeroBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk' and method 'onClick'");
    target.btnPhoneAsterisk = Utils.castView(view, R.id.btn_phone_asterisk, "field 'btnPhoneAsterisk'", CallPhoneNumberView.class);
    phoneAsteriskBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_well, "field 'btnPhoneWell' and method 'onClick'");
    target.btnPhoneWell = Utils.castView(view, R.id.btn_phone_well, "field 'btnPhoneWell'", CallPhoneNumberView.class);
    phoneWellBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_call, "field 'btnPhoneCall' and method 'onClick'");
    // Unlike the digit keys, the call button is cast to ImageButton; changing its class in the
    // layout makes castView throw.
    target.btnPhoneCall = Utils.castView(view, R.id.btn_phone_call, "field 'btnPhoneCall'", ImageButton.class);
    phoneCallBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view with id v_user_credit fills the field btnPhonePrice. The description string names
    // the field, so an error for this id mentions btnPhonePrice.
    view = Utils.findRequiredView(source, R.id.v_user_credit, "field 'btnPhonePrice' and method 'onClick'");
    target.btnPhonePrice = Utils.castView(view, R.id.v_user_credit, "field 'btnPhonePrice'", LinearLayout.class);
    userCreditBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound with no listener, so it needs no Bound field and unbind only nulls it.
    target.tvUserCredit = Utils.findRequiredViewAsType(source, R.id.tv_user_credit, "field 'tvUserCredit'", TextView.class);
    // The cancel key is the only view given two listeners: a debounced click and a long click.
    view = Utils.findRequiredView(source, R.id.btn_phone_cancel, "field 'btnPhoneCancel', method 'onClick', and method 'onLongClick'");
    target.btnPhoneCancel = Utils.castView(view, R.id.btn_phone_cancel, "field 'btnPhoneCancel'", ImageView.class);
    phoneCancelBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is a plain View.OnLongClickListener, so long presses are not debounced and do not touch
    // the shared enabled flag.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClick(p0);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click on release and onClick does not follow onLongClick.
        return true;
      }
    });
    // rcyPhone, imgCountry and tvCountryCode get no listeners, so unbind only nulls their fields.
    target.rcyPhone = Utils.findRequiredViewAsType(source, R.id.rcy_phone, "field 'rcyPhone'", RecyclerView.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_country, "field 'imgCountry'", ImageView.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_country_line, "field 'imgCountryLine' and method 'onClick'");
    target.imgCountryLine = Utils.castView(view, R.id.img_country_line, "field 'imgCountryLine'", ImageView.class);
    countryLineBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vNoneInfo = Utils.findRequiredViewAsType(source, R.id.v_none_info, "field 'vNoneInfo'", LinearLayout.class);
    target.vPhoneLoadNet = Utils.findRequiredViewAsType(source, R.id.v_phone_load_net, "field 'vPhoneLoadNet'", ContentLoadingProgressBar.class);
    // v_to_country and v_country_info have no field on the fragment. The description mentions only
    // the method, and toCountryBound and countryInfoBound are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.v_to_country, "method 'onClick'");
    toCountryBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_country_info, "method 'onClick'");
    countryInfoBound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call at most once after the constructor; a second call throws IllegalStateException from the
   * null check.
   */
  @Override
  public void unbind() {
    PhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other step so the guard fails on a later call; the local copy
    // is used for the field resets below.
    this.target = null;

    // Nulling the fragment's fields lets the fragment outlive these views without still holding
    // them.
    target.imgCountryNumber = null;
    target.tvCallNumber = null;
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
    target.btnPhoneCall = null;
    target.btnPhonePrice = null;
    target.tvUserCredit = null;
    target.btnPhoneCancel = null;
    target.rcyPhone = null;
    target.imgCountry = null;
    target.tvCountryCode = null;
    target.imgCountryLine = null;
    target.vNoneInfo = null;
    target.vPhoneLoadNet = null;

    // Each anonymous listener captured target, so a view that kept its listener would still
    // reference the fragment. Detaching the listeners and nulling the Bound fields ends both
    // links.
    phoneOneBound.setOnClickListener(null);
    phoneOneBound = null;
    phoneTwoBound.setOnClickListener(null);
    phoneTwoBound = null;
    phoneThreeBound.setOnClickListener(null);
    phoneThreeBound = null;
    phoneFourBound.setOnClickListener(null);
    phoneFourBound = null;
    phoneFiveBound.setOnClickListener(null);
    phoneFiveBound = null;
    phoneSixBound.setOnClickListener(null);
    phoneSixBound = null;
    phoneSevenBound.setOnClickListener(null);
    phoneSevenBound = null;
    phoneEightBound.setOnClickListener(null);
    phoneEightBound = null;
    phoneNineBound.setOnClickListener(null);
    phoneNineBound = null;
    phoneZeroBound.setOnClickListener(null);
    phoneZeroBound = null;
    phoneAsteriskBound.setOnClickListener(null);
    phoneAsteriskBound = null;
    phoneWellBound.setOnClickListener(null);
    phoneWellBound = null;
    phoneCallBound.setOnClickListener(null);
    phoneCallBound = null;
    userCreditBound.setOnClickListener(null);
    userCreditBound = null;
    phoneCancelBound.setOnClickListener(null);
    // The cancel key's long-click listener holds target the same way, so it is removed here as
    // well.
    phoneCancelBound.setOnLongClickListener(null);
    phoneCancelBound = null;
    countryLineBound.setOnClickListener(null);
    countryLineBound = null;
    toCountryBound.setOnClickListener(null);
    toCountryBound = null;
    countryInfoBound.setOnClickListener(null);
    countryInfoBound = null;
  }
}
