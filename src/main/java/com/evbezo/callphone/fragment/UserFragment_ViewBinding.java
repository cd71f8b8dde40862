/*
 * Binds views from a user fragment's layout to that fragment's fields and sends clicks on many of
 * them to the fragment's single onClick handler, following ButterKnife's Unbinder contract. The
 * constructor looks up each view by resource id in the supplied root view, casts it to the field's
 * type and stores it on the target. Every view that gets a listener is also kept in a private
 * field here, so unbind can detach that listener. unbind may be called once after construction: it
 * clears the target's view fields, then removes the listeners and drops the references held here.
 */
package com.evbezo.callphone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.evbezo.callphone.R;

/**
 * 个人信息
 */
public class UserFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; it is set to null by unbind, and that null is how a
   * second unbind call is detected.
   */
  private UserFragment target;

  /**
   * Each field from here down holds a view that received a click listener, kept separately from
   * the target's fields so unbind can still reach the view after it nulls those fields.
   */
  private View vUserLoginView;
  private View tvLoginOutView;
  private View spUserBalanceView;
  private View vUserNumberView;
  private View tvRechargeView;
  private View spNumberRateView;
  private View spUserBuyView;
  private View spUserSubView;
  private View spCallRecordingView;
  private View spDayCheckView;
  private View tvCheckView;
  private View spWatchVideoView;
  private View tvWatchView;
  private View spFaqsView;
  private View spShareAppView;
  private View spSettingsView;
  private View tvOpenNotificationView;
  private View vNotificationView;
  private View imgCloseNotificationView;
  private View spNumberSettingView;
  /**
   * This field and spSendBackView have no matching field on the target; only their click listener
   * is bound.
   */
  private View vUserBalanceView;
  private View spSendBackView;

  /**
   * source is the root of the inflated layout. Utils.findRequiredView and Utils.castView throw
   * IllegalStateException when an id is absent or the view has the wrong type, using the quoted
   * description in the message, so a layout change fails here rather than as a null field later.
   */
  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // Views that are not clickable are found and cast in one call, and nothing about them is kept
    // in this class.
    target.mTopBar =
        Utils.findRequiredViewAsType(source, R.id.v_me_bar, "field 'mTopBar'", Toolbar.class);
    // One local is reused for every clickable view, because each needs the raw View twice: once to
    // cast into the target field and once to attach the listener.
    View view;
    // The description names both the field and the method, so a missing id reports both bindings
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.v_user_login, "field 'vUserLogin' and method 'onClick'");
    target.vUserLogin = Utils.castView(view, R.id.v_user_login, "field 'vUserLogin'", ConstraintLayout.class);
    // Keeps the untyped view for unbind; the typed copy on the target is nulled first and cannot
    // be used to reach it.
    vUserLoginView = view;
    // DebouncingOnClickListener drops a click that comes in quick succession after another
    // debounced click, which guards the handler against double taps that could start an action
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this class calls the same handler with the clicked view, so the view,
        // through its id, is the handler's only way to tell the sources apart. The constructor
        // parameter is captured, not this.target, so the call keeps working after the field is
        // cleared until the listener itself is removed.
        target.onClick(v);
      }
    });
    // The login text, user name and avatar are plain fields with no listener.
    target.tvUserLogin = Utils.findRequiredViewAsType(source, R.id.tv_user_login, "field 'tvUserLogin'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", ImageView.class);

    view = Utils.findRequiredView(source, R.id.tv_login_out, "field 'tvLoginOut' and method 'onClick'");
    target.tvLoginOut =
        Utils.castView(view, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
    tvLoginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The balance row is clickable. Further down, v_user_balance is bound as a separate clickable
    // view with no field.
    view = Utils.findRequiredView(source, R.id.sp_user_balance, "field 'spUserBalance' and method 'onClick'");
    target.spUserBalance = Utils.castView(view, R.id.sp_user_balance, "field 'spUserBalance'", SuperTextView.class);
    spUserBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The balance text view itself only gets a field.
    target.tvUserBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);

    view = Utils.findRequiredView(source, R.id.v_user_number, "field 'vUserNumber' and method 'onClick'");
    target.vUserNumber = Utils.castView(view, R.id.v_user_number, "field 'vUserNumber'", ConstraintLayout.class);
    vUserNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The id tv_recharge, the target field tvUserRecharge and the tracking field tvRechargeView
    // have different names; the error message uses the target field's name.
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvUserRecharge' and method 'onClick'");
    target.tvUserRecharge =
        Utils.castView(view, R.id.tv_recharge, "field 'tvUserRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_number_rate, "field 'spNumberRate' and method 'onClick'");
    target.spNumberRate = Utils.castView(view, R.id.sp_number_rate, "field 'spNumberRate'", SuperTextView.class);
    spNumberRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_user_buy, "field 'spUserBuy' and method 'onClick'");
    target.spUserBuy = Utils.castView(view, R.id.sp_user_buy, "field 'spUserBuy'", SuperTextView.class);
    spUserBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_user_sub, "field 'spUserSub' and method 'onClick'");
    target.spUserSub = Utils.castView(view, R.id.sp_user_sub, "field 'spUserSub'", SuperTextView.class);
    spUserSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_call_recording, "field 'spCallRecording' and method 'onClick'");
    target.spCallRecording = Utils.castView(view, R.id.sp_call_recording, "field 'spCallRecording'", SuperTextView.class);
    spCallRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The day-check row and the tv_check view below are bound separately, and both call the same
    // handler.
    view = Utils.findRequiredView(source, R.id.sp_day_check, "field 'spDayCheck' and method 'onClick'");
    target.spDayCheck = Utils.castView(view, R.id.sp_day_check, "field 'spDayCheck'", SuperTextView.class);
    spDayCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onClick'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // As with the day check, the watch-video row and tv_watch are two separate click sources.
    view = Utils.findRequiredView(source, R.id.sp_watch_video, "field 'spWatchVideo' and method 'onClick'");
    target.spWatchVideo = Utils.castView(view, R.id.sp_watch_video, "field 'spWatchVideo'", SuperTextView.class);
    spWatchVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_watch, "field 'tvWatch' and method 'onClick'");
    target.tvWatch = Utils.castView(view, R.id.tv_watch, "field 'tvWatch'", TextView.class);
    tvWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_faqs, "field 'spFaqs' and method 'onClick'");
    target.spFaqs = Utils.castView(view, R.id.sp_faqs, "field 'spFaqs'", SuperTextView.class);
    spFaqsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.sp_share_app, "field 'spShareApp' and method 'onClick'");
    target.spShareApp = Utils.castView(view, R.id.sp_share_app, "field 'spShareApp'", SuperTextView.class);
    spShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_settings, "field 'spSettings' and method 'onClick'");
    target.spSettings = Utils.castView(view, R.id.sp_settings, "field 'spSettings'", SuperTextView.class);
    spSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // From here to tvRenewNumber the views are bound only as fields. Any showing, hiding or text
    // for the number, subscription or expiry states is left to the fragment.
    target.vAd = Utils.findRequiredViewAsType(source, R.id.v_ad, "field 'vAd'", RelativeLayout.class);
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tvVersionCode'", TextView.class);
    target.vUserNumberEmpty = Utils.findRequiredViewAsType(source, R.id.v_user_number_empty, "field 'vUserNumberEmpty'", ConstraintLayout.class);
    target.tvUserNumberFail = Utils.findRequiredViewAsType(source, R.id.tv_user_number_fail, "field 'tvUserNumberFail'", TextView.class);
    target.vNumberSubDetails = Utils.findRequiredViewAsType(source, R.id.v_number_sub_details, "field 'vNumberSubDetails'", ConstraintLayout.class);
    target.tvUserNumber = Utils.findRequiredViewAsType(source, R.id.tv_user_number, "field 'tvUserNumber'", TextView.class);
    target.vNumberSubDiff = Utils.findRequiredViewAsType(source, R.id.v_number_sub_diff, "field 'vNumberSubDiff'", ConstraintLayout.class);
    target.tvSubNumberDiffInfo = Utils.findRequiredViewAsType(source, R.id.tv_sub_number_diff_info, "field 'tvSubNumberDiffInfo'", TextView.class);
    target.vUserSubTimeOut = Utils.findRequiredViewAsType(source, R.id.v_user_sub_time_out, "field 'vUserSubTimeOut'", ConstraintLayout.class);
    target.tvRenewNumber = Utils.findRequiredViewAsType(source, R.id.tv_renew_number, "field 'tvRenewNumber'", TextView.class);

    // The three notification views are all clickable. Which action each one triggers depends on
    // how the handler reads the view id.
    view = Utils.findRequiredView(source, R.id.tv_open_notification, "field 'tvOpenNotification' and method 'onClick'");
    target.tvOpenNotification = Utils.castView(view, R.id.tv_open_notification, "field 'tvOpenNotification'", TextView.class);
    tvOpenNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_notification, "field 'vNotification' and method 'onClick'");
    target.vNotification = Utils.castView(view, R.id.v_notification, "field 'vNotification'", LinearLayoutCompat.class);
    vNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_notification, "field 'imgCloseNotification' and method 'onClick'");
    target.imgCloseNotification = Utils.castView(view, R.id.img_close_notification, "field 'imgCloseNotification'", ImageView.class);
    imgCloseNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The voice and SMS icons are typed as AppCompatImageView and have no listener.
    target.imgVoice = Utils.findRequiredViewAsType(source, R.id.img_voice, "field 'imgVoice'", AppCompatImageView.class);
    target.imgSms = Utils.findRequiredViewAsType(source, R.id.img_sms, "field 'imgSms'", AppCompatImageView.class);
    // The id sp_number_setting fills the target field spCallSetting and is tracked as
    // spNumberSettingView. These names must stay in sync with the layout and the fragment
    // separately.
    view = Utils.findRequiredView(source, R.id.sp_number_setting, "field 'spCallSetting' and method 'onClick'");
    target.spCallSetting = Utils.castView(view, R.id.sp_number_setting, "field 'spCallSetting'", SuperTextView.class);
    spNumberSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The description names only the method, because no target field receives this view, so it is
    // never cast to a specific type.
    view = Utils.findRequiredView(source, R.id.v_user_balance, "method 'onClick'");
    vUserBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Like the balance container, this view only carries a listener and has no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.sp_send_back, "method 'onClick'");
    spSendBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases everything the constructor set up. Calling it a second time throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled. A repeat call then fails at the
    // null check instead of hitting a NullPointerException partway through the clearing.
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field releases the fragment's references to the view tree. Any fragment
    // code that touches these fields after unbind will see null.
    target.mTopBar = null;
    target.vUserLogin = null;
    target.tvUserLogin = null;
    target.tvUserName = null;
    target.imgUser = null;
    target.tvLoginOut = null;
    target.spUserBalance = null;
    target.tvUserBalance = null;
    target.vUserNumber = null;
    target.tvUserRecharge = null;
    target.spNumberRate = null;
    target.spUserBuy = null;
    target.spUserSub = null;
    target.spCallRecording = null;
    target.spDayCheck = null;
    target.tvCheck = null;
    target.spWatchVideo = null;
    target.tvWatch = null;
    target.spFaqs = null;
    target.spShareApp = null;
    target.spSettings = null;
    target.vAd = null;
    target.tvVersionCode = null;
    target.vUserNumberEmpty = null;
    target.tvUserNumberFail = null;
    target.vNumberSubDetails = null;
    target.tvUserNumber = null;
    target.vNumberSubDiff = null;
    target.tvSubNumberDiffInfo = null;
    target.vUserSubTimeOut = null;
    target.tvRenewNumber = null;
    target.tvOpenNotification = null;
    target.vNotification = null;
    target.imgCloseNotification = null;
    target.imgVoice = null;
    target.imgSms = null;
    target.spCallSetting = null;

    // Each tracked view is non-null here: the constructor either assigned all of them or threw, in
    // which case no binding object exists to unbind.
    vUserLoginView.setOnClickListener(null);
    vUserLoginView = null;
    tvLoginOutView.setOnClickListener(null);
    tvLoginOutView = null;
    spUserBalanceView.setOnClickListener(null);
    spUserBalanceView = null;
    vUserNumberView.setOnClickListener(null);
    vUserNumberView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    spNumberRateView.setOnClickListener(null);
    spNumberRateView = null;
    spUserBuyView.setOnClickListener(null);
    spUserBuyView = null;
    spUserSubView.setOnClickListener(null);
    spUserSubView = null;
    spCallRecordingView.setOnClickListener(null);
    spCallRecordingView = null;
    spDayCheckView.setOnClickListener(null);
    spDayCheckView = null;
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
    spWatchVideoView.setOnClickListener(null);
    spWatchVideoView = null;
    tvWatchView.setOnClickListener(null);
    tvWatchView = null;
    spFaqsView.setOnClickListener(null);
    spFaqsView = null;
    spShareAppView.setOnClickListener(null);
    spShareAppView = null;
    spSettingsView.setOnClickListener(null);
    spSettingsView = null;
    tvOpenNotificationView.setOnClickListener(null);
    tvOpenNotificationView = null;
    vNotificationView.setOnClickListener(null);
    vNotificationView = null;
    imgCloseNotificationView.setOnClickListener(null);
    imgCloseNotificationView = null;
    spNumberSettingView.setOnClickListener(null);
    spNumberSettingView = null;
    // The two views that have no target field are detached as well. Without this they would keep a
    // listener that still holds the fragment.
    vUserBalanceView.setOnClickListener(null);
    vUserBalanceView = null;
    spSendBackView.setOnClickListener(null);
    spSendBackView = null;
  }
}
