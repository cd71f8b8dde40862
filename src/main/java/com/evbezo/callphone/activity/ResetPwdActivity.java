/*
 * Drives a four-digit passcode change screen. The user first enters the stored passcode, then a
 * new one, then the new one again. On a match, the new passcode is saved under the USER_APP_PWD
 * preference key and the activity finishes with result code 1. Every step runs inside one
 * TextWatcher on a single input field, which reacts to each change in text length and clears the
 * field after each four-digit entry. The flags isOldCorrect and isConfirm, plus the pending
 * newpass, record which step is active, and onSaveInstanceState and initView carry them across
 * recreation.
 */
package com.evbezo.callphone.activity;

import android.content.Intent;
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

import com.blankj.utilcode.util.SPStaticUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity {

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

    /**
     * True once the first entry of the new passcode has been captured, so the next four digits are
     * the confirmation.
     */
    private boolean isConfirm = false;
    /**
     * First entry of the new passcode, held until the confirmation matches; it only has meaning
     * while isConfirm is true.
     */
    private String newpass;
    /**
     * Stored passcode that the old-passcode step compares against.
     */
    private String password;
    /**
     * True once the stored passcode has been entered correctly. It stays true after a failed
     * confirmation, so the user restarts at the new-passcode step rather than the old-passcode
     * step.
     */
    private boolean isOldCorrect = false;
    @BindView(R.id.passlinear)
    LinearLayout ll;


    @Override
    public int bindLayout() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contextView) {
        // Read once before any input, so every old-passcode check compares against the value
        // stored when the screen opened.
        password = SPStaticUtils.getString("USER_APP_PWD");
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.requestFocus();
                return false;
            }
        });
        et.setText("");
        //设置光标加载
        et.requestFocus();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String note = s.toString();
                int length = note.length();

                switch (length) {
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
                    // Length four completes an entry. The lines are not redrawn here, so they keep
                    // the length-three state until the field is cleared.
                    case 4:
                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.VISIBLE);
                        // The steps run in order: old passcode first, then the new one, then its
                        // confirmation.
                        if (isOldCorrect) {
                            if (isConfirm) {

                                // Compares the confirmation with the first entry; et still holds
                                // the four digits here because the field is only cleared in the
                                // branches below.
                                if (newpass.equals(et.getText().toString())) {

                                    SPStaticUtils.put("USER_APP_PWD", newpass);
                                    Intent intent = new Intent(mContext, AppChangePwdActivity.class);

                                    // The caller receives result code 1 with an intent naming
                                    // AppChangePwdActivity; no other exit calls setResult.
                                    setResult(1, intent);
                                    finish();

                                } else {

                                    showToast(getString(R.string.thepasscoddidnotmatch));
                                    // A mismatch drops the first entry and returns to the
                                    // new-passcode step; isOldCorrect stays true, so the old
                                    // passcode is not asked for again.
                                    newpass = "";
                                    // Clearing the field calls this watcher again with length 0,
                                    // which hides all dots and moves the underline marker back to
                                    // the first position.
                                    et.setText("");
                                    tv.setText(R.string.enteryournewpasscode);
                                    isConfirm = false;
                                }
                            } else {
                                // The entry must be captured before clearing, since setText("")
                                // empties what getText returns.
                                newpass = et.getText().toString();
                                et.setText("");
                                tv.setText(R.string.reenteryourpasscode);
                                isConfirm = true;
                            }
                        } else {
                            // Example: with a stored passcode of 1357, typing 1, 3, 5, 7 reaches
                            // this check on the fourth digit and moves to the new-passcode step.
                            // Any other four digits clear the field and show the retry message.
                            if (password.equals(note)) {
                                tv.setText(R.string.enteryournewpasscode);
                                et.setText("");

                                isOldCorrect = true;
                            } else {
                                et.setText("");
                                showToast(getString(R.string.wrongpasscodetryangain));
                            }
                        }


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
        // The watcher is already attached, so restoring the text redraws the dots for its length.
        // The flags are restored afterwards and decide which prompt is shown.
        if (savedInstanceState != null) {
            String text = savedInstanceState.getString("text");
            et.setText(text);
            isConfirm = savedInstanceState.getBoolean("isConfirm");
            isOldCorrect = savedInstanceState.getBoolean("isOldCorrect");

            // newpass is read back only in the confirmation step, matching onSaveInstanceState,
            // which stores it only then.
            if (isConfirm) {
                tv.setText(R.string.reenteryourpasscode);
                newpass = savedInstanceState.getString("newpass");
            } else {
                if (isOldCorrect) {
                    tv.setText(R.string.enteryournewpasscode);
                }
            }

        }

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event lifecycleEvent) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes every touch on the window, so views
        // receive no touch events. Each touch only refocuses the field and asks the input method
        // to show the soft keyboard.
        et.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so the caller sees only the default result code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", et.getText().toString());
        outState.putBoolean("isConfirm", isConfirm);
        outState.putBoolean("isOldCorrect", isOldCorrect);

        // The pending new passcode is saved only while waiting for confirmation, the one step that
        // needs it.
        if (isConfirm) {

            outState.putString("newpass", newpass);
        }
    }
}
