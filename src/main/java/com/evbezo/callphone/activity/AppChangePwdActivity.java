/*
 * Shows and toggles whether an app passcode is on, driven by the boolean preference
 * "USER_IS_SET_PWD". The toggle row opens ClosePwdActivity when the flag is set, or
 * AppLockActivity when it is not. The change row opens ResetPwdActivity only when the flag is set.
 * The toggle label and the change row's text color are refreshed from the flag in initView and on
 * ON_RESUME, and from the result codes of requests 1 and 2 in onActivityResult. Both rows share
 * one touch listener that paints a grey pressed state.
 */
package com.evbezo.callphone.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.PwdChangeEvent;
import com.evbezo.callphone.event.ResetPwdEvent;

/**
 * 开启或改变锁屏状态
 * */
public class AppChangePwdActivity extends BaseActivity {

    @BindView(R.id.changepass_back)
    ImageView                                             back;
    @BindView(R.id.changepass_turn)
    TextView                                              turn;
    @BindView(R.id.changepass_change)
    TextView                                              change;
    @BindView(R.id.changepass_layout2)
    RelativeLayout                                        turn_layout;
    @BindView(R.id.changepass_layout3)
    RelativeLayout                                        change_layout;
    /**
     * Text colors for the change row: passon when a passcode is set and the row does something,
     * passoff otherwise. They are loaded in initView and are null until then, so every later label
     * refresh depends on initView having run.
     */
    ColorStateList                                        passon;
    ColorStateList                                        passoff;

    /**
     * Returns false so the touch is not consumed and the click listener on the same layout still
     * fires. The grey background is shown while the finger is down or moving and cleared on
     * release or cancel.
     */
    View.OnTouchListener pressHighlightListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.rgb(0xdf, 0xdf, 0xdf));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // A fully transparent color replaces whatever background the row had before the
                // press.
                view.setBackgroundColor(0x00000000);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.setBackgroundColor(Color.rgb(0xdf, 0xdf, 0xdf));
            }

            return false;
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_app_change_pwd;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

        // Both color lists are read before any refresh below, because every later refresh (click
        // results, ON_RESUME) applies them.
        Resources resource = this.getBaseContext().getResources();
        passon = resource.getColorStateList(R.color.black);
        passoff = resource.getColorStateList(R.color.passoff);
        turn_layout.setOnTouchListener(pressHighlightListener);
        change_layout.setOnTouchListener(pressHighlightListener);

        // A missing key reads as false, so with no stored flag the screen shows the turn-on label
        // and the passoff color.
        boolean status = SPStaticUtils.getBoolean("USER_IS_SET_PWD",false);
        if (status) {
            // pass on
            turn.setText(getResources().getString(R.string.turnpasscodeoff));
            change.setTextColor(passon);
        } else {
            // pass off
            turn.setText(getResources().getString(R.string.turnpasscodeon));
            change.setTextColor(passoff);
        }

        turn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is re-read on each click rather than reusing status from initView,
                // since the screens started here can change it after setup.
                boolean sta = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
                if (sta) {
                    //Disable the screen unlock
                    Intent intent = new Intent(mContext,ClosePwdActivity.class);
                    // Request code 1 is matched in onActivityResult, where resultCode 1 is taken
                    // to mean the passcode was turned off.
                    startActivityForResult(intent,1);
                } else {
                    // set Screen password
                    Intent intent = new Intent(mContext,AppLockActivity.class);
                    // Request code 2 is matched in onActivityResult, where resultCode 1 is taken
                    // to mean a passcode is now set.
                    startActivityForResult(intent,2);
                }
            }
        });

        change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status = SPStaticUtils.getBoolean("USER_IS_SET_PWD",false);
                LogUtils.d("turn_layout : " + status);
                // With no passcode set the click does nothing, which matches the passoff color
                // shown on this row.
                if (status) {
                    Intent intent = new Intent(mContext,ResetPwdActivity.class);
                    // Request code 3 has no branch in onActivityResult, so returning from this
                    // screen changes no label there.
                    startActivityForResult(intent,3);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppChangePwdActivity.this.finish();
            }
        });
    }

    @Override
    public void showLivData() {
        // Both observers use this activity as lifecycle owner. The reset_pwd handler has no body.
        // The change_pwd handler receives the event AppLockActivity posts after a confirmed
        // passcode, and only logs the current flag.
        LiveEventBus.get("reset_pwd", ResetPwdEvent.class).observe(this, new Observer<ResetPwdEvent>() {
            @Override
            public void onChanged(ResetPwdEvent event) {
            }
        });

        LiveEventBus.get("change_pwd", PwdChangeEvent.class).observe(this, new Observer<PwdChangeEvent>() {
            @Override
            public void onChanged(PwdChangeEvent event) {
                boolean sta = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
                LogUtils.d("CHANG_PW :  toChange " + sta);
            }
        });
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // Only ON_RESUME is acted on. Re-reading the preference here brings the toggle label and
        // change-row color in line with any change the started screens made, whatever result code
        // they returned.
        if (event == Lifecycle.Event.ON_RESUME) {
            boolean status = SPStaticUtils.getBoolean("USER_IS_SET_PWD", false);
            if (status) {
                // pass on
                turn.setText(getResources().getString(R.string.turnpasscodeoff));
                change.setTextColor(passon);
            } else {
                // pass off
                turn.setText(getResources().getString(R.string.turnpasscodeon));
                change.setTextColor(passoff);
            }
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        LogUtils.d("onActivityResult : " + resultCode);
        // Example: request 1 with resultCode 1 shows the turn-on label and passoff color, and any
        // other code shows the turn-off label and passon. Under request 2 the meaning is reversed,
        // so 1 shows a passcode as on.
        if (requestCode == 1) {
            if (resultCode == 1) {
                turn.setText(getResources().getString(R.string.turnpasscodeon));
                change.setTextColor(passoff);
            } else {
                turn.setText(getResources().getString(R.string.turnpasscodeoff));
                change.setTextColor(passon);
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                turn.setText(getResources().getString(R.string.turnpasscodeoff));
                change.setTextColor(passon);
            } else {
                turn.setText(getResources().getString(R.string.turnpasscodeon));
                change.setTextColor(passoff);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back is handled by finishing and returning true, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppChangePwdActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
