/*
 * Runs the email sign-up screen. It checks the form, creates a Firebase email/password account
 * and, once Firebase reports a signed-in user, records the user locally, registers them through
 * the presenter and moves to MainActivity. Depending on
 * AppConfigurationUtils.getSendEmailCodeType(), signUp either has the presenter check an emailed
 * code first (its success callback then creates the account) or creates the account at once. A
 * second route mails a Firebase sign-in link and polls the presenter every five seconds on a
 * worker thread. An incoming link or a positive poll marks the email verified and reruns signUp
 * with the form restored from preferences, and dealDestroy on ON_DESTROY stops the listener,
 * timers, poll thread and dialogs.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.BackRegisterDialog;
import com.evbezo.callphone.dialog.VerificationEmailLoading;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.present.IRegisterPresenter;
import com.evbezo.callphone.present.impl.RegisterPresenterImpl;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.view.RegisterView;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class RegisterActivity extends BaseActivity implements RegisterView {

    @BindView(R.id.btn_register)
    TextView btnRegister;
    @BindView(R.id.et_register_email)
    AppCompatEditText etEmail;
    @BindView(R.id.et_register_pwd)
    AppCompatEditText etPwd;
    @BindView(R.id.et_register_pwd_again)
    AppCompatEditText etPwdAgain;
    @BindView(R.id.v_register_bar)
    Toolbar mTopBar;
    @BindView(R.id.cx_r_pwd)
    AppCompatCheckBox cxPwd;
    @BindView(R.id.et_register_pwd_code)
    EditText etPwdCode;
    @BindView(R.id.v_send_code)
    ConstraintLayout vSendCode;
    @BindView(R.id.btn_send_code)
    TextView btnSendCode;

    /**
     * Firebase entry point. It is assigned in dealDynamicLinks as well as initData, so whichever
     * runs first leaves it non-null.
     */
    private FirebaseAuth mAuth;
    /**
     * Kept so dealDestroy can unregister it. While registered, it navigates away as soon as any
     * user is signed in.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    private ProgressDialog mProgressDialog;
    /**
     * Address used for account creation and polling. It is set from preferences in initView and
     * showSendState and from the form in sendCode, and verificationEmailCodeSuccess reads it
     * instead of the current field text.
     */
    private String email;
    private BackRegisterDialog backRegisterDialog;
    private IRegisterPresenter mRegisterPresenter;
    private AlertDialog cancelVerifyEmailDialog;
    private int sendEmailType = 0;
    private Thread mThread;
    /**
     * Passed unchanged to every poll call, together with authorizationTimeMillis.
     */
    private String requestId = "";
    private String lineEmailURL;
    /**
     * Set when a sign-in email link is recognised or a poll reports verification;
     * dealBtnRegisterState enables the register button only while it is true.
     */
    private boolean verifyEmail = false;
    private long authorizationTimeMillis = 0;
    /**
     * Created with the looper of the thread that constructs the activity. sendMessage calls
     * handleMessage directly, so that looper never delivers these messages.
     */
    private RegisterHandler mRegisterHandler = new RegisterHandler(Looper.myLooper(), this);

    /**
     * The register button runs signUp; the send button runs sendCode.
     */
    @OnClick({R.id.btn_register, R.id.btn_send_code})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                signUp();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        mRegisterPresenter = new RegisterPresenterImpl(this);
        Intent intent = getIntent();
        dealDynamicLinks(intent);
        // Keys written by doSendInvite and reset to empty after a successful account creation.
        String email = SPStaticUtils.getString("USER_REGISTER_EMAIL", "");
        String pwd = SPStaticUtils.getString("USER_REGISTER_EMAIL_PWD", "");
        String pwdA = SPStaticUtils.getString("USER_REGISTER_EMAIL_PWD_AGAIN", "");
        this.email = email;
        if (AppConfigurationUtils.getSendEmailCodeType()) {
            vSendCode.setVisibility(View.VISIBLE);
        } else {
            vSendCode.setVisibility(View.GONE);
        }
        if (etEmail != null && !StringUtils.isEmpty(email)) {
            etEmail.setText(this.email);
        }
        if (etPwd != null && !StringUtils.isEmpty(pwd)) {
            etPwd.setText(pwd);
        }
        if (etPwdAgain != null && !StringUtils.isEmpty(pwdA)) {
            etPwdAgain.setText(pwdA);
        }
    }


    /**
     * No dialog is shown. When the preference to_register_in is 1 the screen just finishes;
     * otherwise MainActivity is started and this activity is finished.
     */
    private void showBackDialog() {
        int type = SPStaticUtils.getInt("to_register_in", 0);
        if (type == 1) {
            finish();
        } else {
            startActivity(null, MainActivity.class);
            ActivityUtils.finishActivity(mActivity);
        }
    }


    /**
     * The register button gets the active background and becomes clickable only when verifyEmail
     * is set and the email field is not empty; otherwise it is unclickable with the light
     * background.
     */
    private void dealBtnRegisterState() {
        String email = etEmail.getText().toString();
        if (verifyEmail && !StringUtils.isEmpty(email)) {
            btnRegister.setClickable(true);
            btnRegister.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_blue_background));
        } else {
            btnRegister.setClickable(false);
            btnRegister.setBackground(ContextCompat.getDrawable(mContext, R.drawable.light_blue_background));
        }
    }

    @Override
    public void initData(Bundle bundle) {
        mAuth = FirebaseAuth.getInstance();
        // Firebase calls this on registration and on every auth change. With a user present, it
        // stores the photo URL (only if there is one, avoiding toString on null), the uid and the
        // email in preferences. It then asks the presenter to register them with the saved device
        // token, and closes LoginActivity and this screen behind MainActivity.
        authStateListener = auth -> {
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser == null || currentUser == null) {
                return;
            }
            String uid = currentUser.getUid();
            String email = currentUser.getEmail();
            if (currentUser.getPhotoUrl() != null) {
                SPStaticUtils.put("USER_ICON", currentUser.getPhotoUrl().toString());
            }
            SPStaticUtils.put("USE_ID", uid);
            SPStaticUtils.put("USER_NAME", email);
            String bindDeviceToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
            mRegisterPresenter.registerUser(uid, email, bindDeviceToken);
            ActivityUtils.finishActivity(LoginActivity.class);
            startActivity(null, MainActivity.class);
            ActivityUtils.finishActivity(mActivity);
        };
        mAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void initEvent() {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        openPwd();
    }

    /**
     * Checked shows both password fields as plain text; unchecked masks them. The cursor is then
     * placed at the trimmed text length, so for "abc  " it lands at position 3, before the
     * trailing spaces.
     */
    private void openPwd() {
        cxPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPwdAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String pwd = etPwd.getText().toString().trim();
                if (etPwd != null && !StringUtils.isEmpty(pwd)) {
                    etPwd.setSelection(pwd.length());
                }
                String pwdA = etPwdAgain.getText().toString().trim();
                if (etPwdAgain != null && !StringUtils.isEmpty(pwdA)) {
                    etPwdAgain.setSelection(pwdA.length());
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showBackDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                break;
            case ON_PAUSE:
                break;
            case ON_DESTROY:
                dealDestroy();
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealDynamicLinks(intent);
        LogUtils.d("onNewIntent ");
    }

    /**
     * Intents without a data URI are ignored. When Firebase accepts the URI as a sign-in email
     * link, the address counts as verified, and showSendState restores the saved form and submits
     * it.
     */
    private void dealDynamicLinks(Intent intent) {
        LogUtils.d(" dealDynamicLinks ");
        mAuth = FirebaseAuth.getInstance();
        if (intent == null) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }
        String emailLink = intent.getData().toString();
        LogUtils.d("emailLink:" + emailLink);
        if (mAuth.isSignInWithEmailLink(emailLink)) {
            verifyEmail = true;
            showSendState();
        }
    }


    /**
     * Stops the 60 s countdown and refills the form from preferences: the email even when empty,
     * the passwords only when non-empty. It then closes both verification dialogs and calls
     * signUp, so the restored values are the ones validated and submitted.
     */
    private void showSendState() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        String email = SPStaticUtils.getString("USER_REGISTER_EMAIL", "");
        String pwd = SPStaticUtils.getString("USER_REGISTER_EMAIL_PWD", "");
        String pwdA = SPStaticUtils.getString("USER_REGISTER_EMAIL_PWD_AGAIN", "");
        this.email = email;
        if (etEmail != null) {
            etEmail.setText(email);
        }
        if (etPwd != null && !StringUtils.isEmpty(pwd)) {
            etPwd.setText(pwd);
        }
        if (etPwdAgain != null && !StringUtils.isEmpty(pwdA)) {
            etPwdAgain.setText(pwdA);
        }
        if (verifyEmailDialog != null) {
            verifyEmailDialog.dismiss();
        }
        if (cancelVerifyEmailDialog != null) {
            cancelVerifyEmailDialog.dismiss();
        }
        signUp();
    }

    /**
     * Runs for 60 s, ticking every second. At millisUntilFinished 45,300, integer division gives
     * 45, so the send button shows the verify text followed by "(45)". When it ends it clears
     * isSearchVerified, which lets the poll loop exit after its current sleep.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = (int) (millisUntilFinished / 1000);
            String text = getString(R.string.verify_email_success) + "(" + seconds + ")";
            btnSendCode.setText(text);
        }

        @Override
        public void onFinish() {
            isSearchVerified = false;
        }
    };
    /**
     * Loop condition of the poll thread. It is set true after the sign-in link is sent and cleared
     * by verifyEmail, dealDestroy and the 60 s timer.
     */
    private boolean isSearchVerified = false;

    /**
     * Validates in order and stops at the first failure with a toast: connection, non-empty email,
     * password, repeated password, then equality of the two trimmed passwords. In code mode the
     * presenter checks the code, and the account is created later in verificationEmailCodeSuccess;
     * otherwise it is created here. On success Firebase signs the new user in, so the auth state
     * listener from initData performs the navigation.
     */
    private void signUp() {
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        String email = Objects.requireNonNull(etEmail.getText()).toString().trim();
        if (StringUtils.isEmpty(email)) {
            showToast(getString(R.string.invalid_email));
            return;
        }
        String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showToast(getString(R.string.password));
            return;
        }
        String pwdA = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        if (StringUtils.isEmpty(pwdA)) {
            showToast(getString(R.string.pwd_again_info));
            return;
        }
        if (!pwdA.equals(pwd)) {
            showToast(getString(R.string.pwd_again_info));
            return;
        }
        // Same switch that decides in initView whether the code row is visible.
        if (AppConfigurationUtils.getSendEmailCodeType()) {
            String code = Objects.requireNonNull(etPwdCode.getText()).toString().trim();
            if (StringUtils.isEmpty(code)) {
                showToast(getString(R.string.email_code_correct));
                return;
            }
            showDialog("", getString(R.string.sign_up) + "...");
            mRegisterPresenter.verificationEmailCode(email, code);
        } else {
            showDialog("", getString(R.string.sign_up) + "...");
            mAuth.createUserWithEmailAndPassword(email, pwd)
                    .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // Hides the progress dialog in both outcomes. On failure the fields
                            // are re-enabled because getVerificationInfo may have locked them, and
                            // on success the saved form is wiped so it is not restored again.
                            sendMessage(1);
                            if (task.isSuccessful()) {
                                hideDialog();
                                showToast(getString(R.string.register_ration_account_success));
                                SPStaticUtils.put("USER_REGISTER_EMAIL", "");
                                SPStaticUtils.put("USER_REGISTER_EMAIL_PWD", "");
                                SPStaticUtils.put("USER_REGISTER_EMAIL_PWD_AGAIN", "");
                                sendMessage(10);
                            } else {
                                LogUtils.e(task.getException());
                                showToast(task.getException().getMessage());
                                etEmail.setEnabled(true);
                                etPwd.setEnabled(true);
                                etPwdAgain.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * Hides the keyboard, then validates like signUp plus an email format check, and stores the
     * trimmed address in the email field for verificationEmailCodeSuccess. If
     * AppConfigurationUtils.dealSendVerityEmail() refuses, nothing is sent. Otherwise the
     * presenter sends the code, the success toast appears without waiting for a result, and
     * countDown locks the button.
     */
    private void sendCode() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        email = etEmail.getText().toString().trim();
        if (StringUtils.isEmpty(email)) {
            showToast(mContext.getString(R.string.invalid_email));
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            showToast(mContext.getString(R.string.invalid_email));
            return;
        }
        String pwd = etPwd.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showToast(mContext.getString(R.string.invalid_pwd));
            return;
        }
        String pwdA = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        if (StringUtils.isEmpty(pwdA)) {
            showToast(getString(R.string.pwd_again_info));
            return;
        }
        if (!pwdA.equals(pwd)) {
            showToast(getString(R.string.pwd_again_info));
            return;
        }
        boolean isSend = AppConfigurationUtils.dealSendVerityEmail();
        if (!isSend) {
            showToast(mContext.getString(R.string.no_send_num));
            return;
        }
        mRegisterPresenter.sendRegisterCode(email);
        showToast(getString(R.string.send_email_code_success));
        countDown();
    }

    /**
     * Saves the form to preferences so showSendState can refill it when the link brings the user
     * back, then asks Firebase to mail a sign-in link built on the given URL.
     * setHandleCodeInApp(true) requires the link to be completed in the app, and the Android
     * settings allow installing the package with minimum version "1". Both outcomes hide the
     * progress dialog; only success starts polling.
     */
    private void doSendInvite(String email, Uri link) {
        String pwd = etPwd.getText().toString();
        String pwdAgain = etPwdAgain.getText().toString();
        SPStaticUtils.put("USER_REGISTER_EMAIL", email);
        SPStaticUtils.put("USER_REGISTER_EMAIL_PWD", pwd);
        SPStaticUtils.put("USER_REGISTER_EMAIL_PWD_AGAIN", pwdAgain);
        lineEmailURL = link.toString();
        ActionCodeSettings actionCodeSettings = ActionCodeSettings.newBuilder()
                .setUrl(link.toString())
                .setHandleCodeInApp(true)
                .setAndroidPackageName("com.evbezo.callphone", true, "1")
                .build();
        mAuth.sendSignInLinkToEmail(email, actionCodeSettings)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        sendMessage(1);
                        showToast(getString(R.string.send_verify_email_success));
                        // Must be true before getVerificationInfo starts the thread, or the loop
                        // would end at its first check.
                        isSearchVerified = true;
                        getVerificationInfo();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showToast(getString(R.string.verify_email_failure));
                        LogUtils.e(e);
                        sendMessage(1);
                    }
                });
    }

    /**
     * Records the send time, locks the three fields, opens the waiting dialog and stores send type
     * 2. It then starts a thread that asks the presenter every 5 seconds about this address until
     * isSearchVerified is false.
     */
    private void getVerificationInfo() {
        // 获取验证信息
        sendMessage(1);
        AppConfigurationUtils.saveSendVerityEmailDate();
        etEmail.setEnabled(false);
        etPwd.setEnabled(false);
        etPwdAgain.setEnabled(false);
        showLoginInfo();
        SPStaticUtils.put("user_send_email_type", 2);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isSearchVerified) {
                    mRegisterPresenter.EmailVerificationInformation(requestId, authorizationTimeMillis, email);
                    try {
                        // An interrupt only cuts the sleep short, because the loop ends solely
                        // through isSearchVerified. That is why verifyEmail and dealDestroy clear
                        // the flag before interrupting.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
        }
        return false;
    }

    /**
     * Waiting dialog shown while polling; its cancel action asks for confirmation through
     * toShowCancelInfo.
     */
    private VerificationEmailLoading verifyEmailDialog;

    private void showLoginInfo() {
        verifyEmailDialog = new VerificationEmailLoading(mContext);
        verifyEmailDialog.setOnCancelVerificationListener(new VerificationEmailLoading.OnCancelVerificationListener() {
            @Override
            public void onCancelVerification() {
                toShowCancelInfo();
            }
        });
        verifyEmailDialog.show();
    }

    /**
     * Non-cancelable confirmation: OK runs endVerifyEmail, and the negative button only closes the
     * dialog.
     */
    private void toShowCancelInfo() {
        cancelVerifyEmailDialog = new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.back_register_back))
                .setCancelable(false)
                .setPositiveButton(" ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        endVerifyEmail();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create();
        cancelVerifyEmailDialog.show();
    }

    /**
     * Closes both verification dialogs and makes the email and password fields editable again.
     */
    private void endVerifyEmail() {
        if (verifyEmailDialog != null) {
            verifyEmailDialog.dismiss();
        }
        if (cancelVerifyEmailDialog != null) {
            cancelVerifyEmailDialog.dismiss();
        }
        etEmail.setEnabled(true);
        etPwd.setEnabled(true);
        etPwdAgain.setEnabled(true);
    }

    @Override
    public void verifyEmail(int emailType) {
        isSearchVerified = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (verifyEmailDialog != null) {
            verifyEmailDialog.dismiss();
        }
        if (cancelVerifyEmailDialog != null) {
            cancelVerifyEmailDialog.dismiss();
        }
        sendMessage(1);
        sendMessage(5);
        LogUtils.d(" 验证成功 ");
    }


    private void dealBtnSendCodeState(boolean isSend, int num) {

    }

    /**
     * Locks the send button for AppConfigurationUtils.getSendEmailCodeTime() milliseconds and
     * shows whole seconds left; a tick at 42,700 ms shows "42s". When the time is up the button is
     * re-enabled with the active background and the text "Send".
     */
    private void countDown() {
        long sendTime = AppConfigurationUtils.getSendEmailCodeTime();
        timer = new CountDownTimer(sendTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendCode.setEnabled(false);
                btnSendCode.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.light_blue_background));
                btnSendCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.select_blue_background));
                btnSendCode.setText("Send");
            }
        }.start();
    }

    /**
     * Latest code-button countdown, kept so dealDestroy can cancel it.
     */
    private CountDownTimer timer;


    @Override
    public void verificationEmailCodeFailure(int code, String msg) {
        hideDialog();
        if (!StringUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void verificationEmailCodeSuccess() {
        String pwd = Objects.requireNonNull(etPwd.getText()).toString();
        LogUtils.d(email);
        mAuth.createUserWithEmailAndPassword(email, pwd)
                .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        sendMessage(1);
                        if (task.isSuccessful()) {
                            hideDialog();
                            showToast(getString(R.string.register_ration_account_success));
                            SPStaticUtils.put("USER_REGISTER_EMAIL", "");
                            SPStaticUtils.put("USER_REGISTER_EMAIL_PWD", "");
                            SPStaticUtils.put("USER_REGISTER_EMAIL_PWD_AGAIN", "");
                            sendMessage(10);
                        } else {
                            LogUtils.e(task.getException());
                            showToast(task.getException().getMessage());
                            etEmail.setEnabled(true);
                            etPwd.setEnabled(true);
                            etPwdAgain.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void registerSuccess() {
        hideDialog();
        LoginEvent event = new LoginEvent();
        LiveEventBus.get("update_user_info").post(event);
        sendMessage(10);
    }

    @Override
    public void registerFail(String msg, int code) {
        hideDialog();
    }

    /**
     * Holds the activity through a WeakReference so the handler does not keep it alive, and drops
     * messages once it has been collected. Message 1 hides the progress dialog; message 5 marks
     * the email verified and runs showSendState.
     */
    static class RegisterHandler extends Handler {

        WeakReference<RegisterActivity> hActivity;

        public RegisterHandler(@NonNull Looper looper, RegisterActivity activity) {
            super(looper);
            hActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RegisterActivity activity = hActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.hideDialog();
                    break;
                case 5:
                    activity.verifyEmail = true;
                    activity.showSendState();
                    break;
            }
        }
    }

    /**
     * Builds a message and calls handleMessage directly, so the switch runs synchronously on the
     * calling thread instead of being queued.
     */
    private void sendMessage(int type) {
        Message message = new Message();
        message.what = type;
        mRegisterHandler.handleMessage(message);
    }

    /**
     * One ProgressDialog is created lazily and reused; an empty title or message leaves the
     * previous text in place.
     */
    private void showDialog(String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!StringUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing while the activity is finishing and dismisses only a dialog that is showing, so
     * the repeated calls from several callbacks have no effect after the first.
     */
    private void hideDialog() {
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    private void backRegister() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters the auth listener so no navigation runs after destroy, and cancels both timers.
     * It clears isSearchVerified before interrupting the poll thread so the loop ends, then
     * dismisses every dialog it holds. Nulling countDownTimer makes the later null check in
     * showSendState skip it.
     */
    private void dealDestroy() {
        if (mAuth != null && authStateListener != null) {
            mAuth.removeAuthStateListener(authStateListener);
            authStateListener = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isSearchVerified = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (backRegisterDialog != null) {
            backRegisterDialog.dismiss();
        }
        if (verifyEmailDialog != null) {
            verifyEmailDialog.dismiss();
        }
        if (cancelVerifyEmailDialog != null) {
            cancelVerifyEmailDialog.dismiss();
        }
    }


}
