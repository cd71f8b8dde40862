/*
 * Collects a four-character passcode twice and stores it only if both entries match. One EditText
 * holds the input, and its TextWatcher redraws four dot and four line images from the current
 * length. When the fourth character arrives, the watcher either saves the first entry and clears
 * the field (isConfirm false) or compares against it (isConfirm true). A match writes
 * "USER_APP_PWD", sets "USER_IS_SET_PWD" to true, posts a PwdChangeEvent on "change_pwd" and
 * finishes; a mismatch shows a toast and starts over. The typed text, first entry and isConfirm
 * survive recreation through the saved state.
 */
package com.evbezo.callphone.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.PwdChangeEvent;

/**
 * 设置开锁密码类
 * */
public class AppLockActivity extends BaseActivity {

    @BindView(R.id.passwordline1)
    ImageView    line1;
    @BindView(R.id.passwordline2)
    ImageView    line2;
    @BindView(R.id.passwordline3)
    ImageView    line3;
    @BindView(R.id.passwordline4)
    ImageView    line4;
    @BindView(R.id.passpoint1)
    ImageView    point1;
    @BindView(R.id.passpoint2)
    ImageView    point2;
    @BindView(R.id.passpoint3)
    ImageView    point3;
    @BindView(R.id.passpoint4)
    ImageView    point4;
    /**
     * False while the first entry is typed and true while the confirmation is typed; it picks
     * which branch runs when the length reaches 4.
     */
    private boolean isConfirm = false;

    @BindView(R.id.passedit)
    EditText         et;
    @BindView(R.id.passtext)
    TextView         tv;
    @BindView(R.id.passlinear)
    LinearLayout     ll;
    /**
     * First entry, kept until the confirmation is compared. It is reset to an empty string on a
     * mismatch.
     */
    private String password;

    @Override
    public int bindLayout() {
        return R.layout.activity_app_lock;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView(final Bundle savedInstanceState, View contentView) {

        // Returns false so the touch is not consumed; the listener only moves focus to the entry
        // field.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view,MotionEvent motionEvent) {
                et.requestFocus();
                return false;
            }
        });

        // The watcher is added after this line, so clearing the field here does not run the
        // redraw.
        et.setText("");
        et.requestFocus();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {
                int length = s.toString().length();
                switch (length) {
                    // Four characters complete an entry. Clearing the field inside this callback
                    // re-enters it with length 0, which hides all dots and marks the first line
                    // again, so this branch does not reset the lines itself.
                    case 4:
                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.VISIBLE);
                        if (isConfirm) {
                            String nowPass = et.getText().toString();
                            if (password.equals(nowPass)) {
                                SPStaticUtils.put("USER_APP_PWD",password);
                                SPStaticUtils.put("USER_IS_SET_PWD",true);
                                LogUtils.d("addlock : " + SPStaticUtils.getBoolean("USER_IS_SET_PWD",false));
                                PwdChangeEvent event = new PwdChangeEvent();
                                // Posted before finish so live observers such as
                                // AppChangePwdActivity see it. The event is built with its
                                // no-argument constructor, and the preference written above holds
                                // the new state.
                                LiveEventBus.get("change_pwd").post(event);
                                finish();
                            } else {
                                showToast(getString(R.string.passcodedoesnotmatch));
                                // Both the stored first entry and the field are cleared, and
                                // isConfirm goes back to false, so the next four characters are
                                // treated as a new first entry.
                                password ="";
                                et.setText("");
                                tv.setText(R.string.setyourpasscode);
                                isConfirm = false;
                            }
                        } else {
                            // Example: typing 1234 stores "1234", clears the field, switches the
                            // prompt and sets isConfirm. Typing 1234 again then matches and saves,
                            // while 1235 clears everything and returns to the first prompt.
                            password = et.getText().toString();
                            et.setText("");
                            tv.setText(R.string.reenteryourpasscode);
                            isConfirm = true;
                        }
                        break;
                    case 3:
                        line1.setImageResource(R.drawable.passline);
                        line2.setImageResource(R.drawable.passline);
                        line3.setImageResource(R.drawable.passline);
                        line4.setImageResource(R.drawable.passline2);

                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        line1.setImageResource(R.drawable.passline);
                        line2.setImageResource(R.drawable.passline);
                        line3.setImageResource(R.drawable.passline2);
                        line4.setImageResource(R.drawable.passline);

                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.INVISIBLE);
                        point4.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        line1.setImageResource(R.drawable.passline);
                        line2.setImageResource(R.drawable.passline2);
                        line3.setImageResource(R.drawable.passline);
                        line4.setImageResource(R.drawable.passline);

                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.INVISIBLE);
                        point3.setVisibility(View.INVISIBLE);
                        point4.setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        line1.setImageResource(R.drawable.passline2);
                        line2.setImageResource(R.drawable.passline);
                        line3.setImageResource(R.drawable.passline);
                        line4.setImageResource(R.drawable.passline);

                        point1.setVisibility(View.INVISIBLE);
                        point2.setVisibility(View.INVISIBLE);
                        point3.setVisibility(View.INVISIBLE);
                        point4.setVisibility(View.INVISIBLE);
                        break;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //重新恢复数据
        if (savedInstanceState != null) {
            // Setting the restored text runs the watcher, which redraws the dots and lines for its
            // length. The prompt is restored separately because only the four-character branch
            // changes it.
            String text = savedInstanceState.getString("text");
            et.setText(text);
            isConfirm = savedInstanceState.getBoolean("isConfirm");
            if (isConfirm) {
                tv.setText(R.string.reenteryourpasscode);
            }
            password = savedInstanceState.getString("password");
        }
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window is handled here without calling super. It only focuses the
        // entry field, asks the input method to show the keyboard, and returns true.
        et.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et,0);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in initView whenever savedInstanceState is non-null.
        outState.putString("text",et.getText().toString());
        outState.putString("password",password);
        outState.putBoolean("isConfirm",isConfirm);
    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back finishes without writing any preference, so a first entry that was never confirmed
        // is not stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLockActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
