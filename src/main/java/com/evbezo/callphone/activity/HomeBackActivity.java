/*
 * Passcode lock screen. initView loads the stored passcode from "USER_APP_PWD". A text watcher
 * redraws four underline images and four dots as characters are typed and checks the entry once it
 * reaches four characters. A match posts message 0, whose handler clears the application's
 * home-press flag and finishes; a mismatch empties the field and shows a toast. Back sends the
 * user to the launcher instead of closing the lock. Every touch refocuses the hidden field and
 * shows the keyboard. The typed text is saved and restored across recreation.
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

/**
 * 密码解锁界面
 */
public class HomeBackActivity extends BaseActivity {


    @BindView(R.id.passedit)
    EditText et;
    @BindView(R.id.passtext)
    TextView tv;
    @BindView(R.id.passpoint1)
    ImageView point1;
    @BindView(R.id.passpoint2)
    ImageView point2;
    @BindView(R.id.passpoint3)
    ImageView point3;
    @BindView(R.id.passpoint4)
    ImageView point4;

    @BindView(R.id.passwordline1)
    ImageView line1;
    @BindView(R.id.passwordline2)
    ImageView line2;
    @BindView(R.id.passwordline3)
    ImageView line3;
    @BindView(R.id.passwordline4)
    ImageView line4;

    @BindView(R.id.passlinear)
    LinearLayout ll;

    private BaseApplication baseApplication;
    /**
     * Compared with the typed text only at length four; if nothing is stored, equals returns false
     * and every entry is rejected.
     */
    private String pwd;//密码
    /**
     * Handles only what 0, which unlocks; other message codes are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    //关闭界面
                    baseApplication.setHomePress(false);
                    finish();
                    break;
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        baseApplication=BaseApplication.getInstance();
        pwd= SPStaticUtils.getString("USER_APP_PWD");
        // The flag is cleared on opening too, not only after a correct entry.
        baseApplication.setHomePress(false);
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et.requestFocus();
                return false;
            }
        });
        // Starting empty and focused makes typed keys go to this field, whose text drives the
        // dots.
        et.setText("");
        et.requestFocus();
        /**添加监听器*/
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length picks the drawing: for example after two characters num is 2, line3
                // is highlighted as the next slot and dots 1 and 2 show. Length four leaves the
                // lines unchanged, and longer text matches no case.
                int num= s.toString().length();
                switch (num) {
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
                        point1.setVisibility(View.VISIBLE);
                        point2.setVisibility(View.VISIBLE);
                        point3.setVisibility(View.VISIBLE);
                        point4.setVisibility(View.VISIBLE);
                        String comcode=et.getText().toString();
                        if(comcode.equals(pwd)){
                            Message message = new Message();
                            message.what = 0;
                            // The 100 ms delay lets the fourth dot appear before the screen
                            // closes.
                            handler.sendMessageDelayed(message, 100);
                        }else{
                            // Emptying the field re-enters this watcher with length 0, which hides
                            // all dots and highlights line1 again.
                            et.setText("");
                            showToast(getString(R.string.passcodedoesnotmatch));
                        }
                        break;

                    default:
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

        // The watcher is already attached, so restored text redraws the dots; four restored
        // characters run the check again.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString("text");
            et.setText(name);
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
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so no view receives the touch; each touch only
        // refocuses the field and requests the soft keyboard.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
        return true;
    }

    //点击返回按钮简单处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the launcher and returns true, so the default back handling never finishes
        // this lock screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "text" key is the one initView reads when the activity is recreated.
        outState.putString("text", et.getText().toString());
    }
}
