/*
 * Asks for a 4-digit passcode and, if it matches the stored one, turns off the app passcode. A
 * TextWatcher on the hidden edit field redraws four underline images and four dot images as digits
 * are typed. At length 4 it compares the input with the "USER_APP_PWD" preference. A match clears
 * "USER_IS_SET_PWD", posts a PwdChangeEvent on the "change_pwd" bus, and returns result code 1. A
 * mismatch clears the field and shows a toast. Typed text survives recreation through
 * onSaveInstanceState and is restored in initView.
 */
package com.evbezo.callphone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.PwdChangeEvent;

public class ClosePwdActivity extends BaseActivity {

    @BindView(R.id.passwordline1)
    ImageView line1;
    @BindView(R.id.passwordline2)
    ImageView line2;
    @BindView(R.id.passwordline3)
    ImageView line3;
    @BindView(R.id.passwordline4)
    ImageView line4;
    @BindView(R.id.passpoint1)
    ImageView point1;
    @BindView(R.id.passpoint2)
    ImageView point2;
    @BindView(R.id.passpoint3)
    ImageView point3;
    @BindView(R.id.passpoint4)
    ImageView point4;
    @BindView(R.id.passedit)
    EditText et;
    @BindView(R.id.passtext)
    TextView tv;
    @BindView(R.id.passlinear)
    LinearLayout ll;

    /**
     * Loaded once in initView; the default "" can never equal a 4-character input, so with no
     * stored passcode every attempt fails.
     */
    private String password;

    @Override
    public int bindLayout() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView(Bundle bundle, View contentView) {
        tv.setText(getResources().getString(R.string.enteryourpasscode));
        password = SPStaticUtils.getString("USER_APP_PWD", "");
        // Tapping the digit area refocuses the edit field; returning false lets the touch go on to
        // other handlers.
        ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.requestFocus();
                return false;
            }
        });
        et.setText("");
        et.requestFocus();
        // Each change in the edit field redraws the indicators and, at length 4, checks the
        // passcode.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String input = s.toString();
                int len = input.length();
                switch (len) {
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
                    case 4:
                        // The underline images are not changed here, so they stay as length 3 left
                        // them.
                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.VISIBLE);
                        // String equality on the full 4-character input; the typed digits are
                        // compared to the stored string as text.
                        if (password.equals(input)) {
                            LogUtils.d(" close pwd ");
                            Intent intent = new Intent(mContext, AppChangePwdActivity.class);
                            // The flag is cleared and the event posted before finishing, so
                            // listeners on "change_pwd" and the caller both learn the passcode was
                            // removed.
                            SPStaticUtils.put("USER_IS_SET_PWD", false);
                            PwdChangeEvent event = new PwdChangeEvent();
                            LiveEventBus.get("change_pwd").post(event);
                            // Result code 1 is what the caller receives; the intent carries only a
                            // target class and no extras.
                            setResult(1, intent);
                            finish();
                        } else {
                            // Clearing the text runs this watcher again with length 0, which
                            // resets all dots and marks the first slot.
                            et.setText("");
                            Toast toast = Toast.makeText(
                                    mContext,
                                    getResources().getString(
                                            R.string.wrongpasscodetryangain),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                        }
                        break;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restoring after the watcher is attached makes the restored digits redraw the dots; a
        // restored 4-digit value is checked straight away.
        if (bundle != null) {
            String text = bundle.getString("text");
            et.setText(text);
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch refocuses the field and asks the input method to show the keyboard.
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, 0);
        // Returning true without calling super consumes the touch, so it is not dispatched to the
        // views.
        return true;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller does not get result code 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the digits typed so far, which initView puts back after recreation.
        outState.putString("text", et.getText().toString());
    }

}
