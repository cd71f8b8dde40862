/*
 * Runs a four-digit passcode screen. Digits typed into the EditText drive a TextWatcher that
 * redraws four underline images and four dot images to show progress. At four characters the
 * watcher compares the entry with the passcode stored in SharedPreferences under USER_APP_PWD. A
 * match posts a message to the Handler, which clears the application's home-press flag, opens
 * MainActivity and finishes this screen; a mismatch empties the field and shows a toast. Any touch
 * only refocuses the field and raises the keyboard, the back key goes to the launcher, and the
 * typed text survives recreation through the saved-instance Bundle.
 */
package com.evbezo.callphone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evbezo.callphone.base.BaseApplication;

public class HomeBackLoginActivity extends BaseActivity {

    /**
     * Underline images, one per digit slot; the slot waiting for the next digit shows passline2
     * and the others show passline.
     */
    @BindView(R.id.passwordline1)
    ImageView line1;
    @BindView(R.id.passwordline2)
    ImageView line2;
    @BindView(R.id.passwordline3)
    ImageView line3;
    @BindView(R.id.passwordline4)
    ImageView line4;

    /**
     * Dot images, one per slot; a dot is visible once its digit has been typed.
     */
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

    private BaseApplication baseApplication;
    /**
     * Stored passcode, read once in initView and compared with the whole field text when it
     * reaches four characters.
     */
    private String pwd;

    /**
     * Uses the looper of the thread that built the activity; message 0 is the only one handled,
     * sent 100 ms after a correct passcode.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                baseApplication.setHomePress(false);
                startActivity(null,MainActivity.class);
                // Finishing removes this screen from the back stack, so back from MainActivity
                // does not return to it.
                finish();
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {

        baseApplication = BaseApplication.getInstance();
        pwd = SPStaticUtils.getString("USER_APP_PWD");
        baseApplication.setHomePress(false);

        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.requestFocus();
                return false;
            }
        });
        // Cleared before the watcher is attached, so this reset triggers no redraw or passcode
        // check.
        et.setText("");
        et.requestFocus();
        //设置输入内容变化的监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length picks the display state; e.g. typing a second digit gives len 2: dots
                // 1 and 2 are shown and underline 3 is highlighted as the next slot. Lengths above
                // 4 match no case and leave the display unchanged.
                int len = s.toString().length();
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
                    // Underlines are left as case 3 set them; only the fourth dot is added before
                    // the check.
                    case 4:
                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.VISIBLE);

                        String passwordd = et.getText().toString();
                        // The check uses the full text, so a stored 1234 matches only when exactly
                        // 1234 has been entered.
                        if (passwordd.equals(pwd)) {
                            Message message = new Message();
                            message.what = 0;
                            // Navigation is deferred through the handler instead of done inside
                            // this callback, which lets the fourth dot be drawn before the screen
                            // changes.
                            handler.sendMessageDelayed(message, 100);
                        } else {
                            // Clearing the field re-enters onTextChanged with length 0, which
                            // hides all dots and highlights the first underline.
                            et.setText("");
                            showToast(getString(R.string.passcodedoesnotmatch));
                        }
                        break;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restored after the watcher is attached, so the saved text redraws the dots and, at four
        // characters, is checked again.
        if (savedInstanceState != null) {
            String textValue = savedInstanceState.getString("text");
            et.setText(textValue);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
        return true;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存Activity销毁前的状态
        outState.putString("text", et.getText().toString());
    }
}
