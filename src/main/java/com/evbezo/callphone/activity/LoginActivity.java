/*
 * Signs a user in by one of three routes: email and password, a passwordless email sign-in link,
 * or a Google account exchanged for a Firebase credential. Success is handled in one place. The
 * Firebase auth-state listener registered in initData stores the user's id, email and photo in
 * preferences, posts update events and finishes the screen. Async callbacks report back by posting
 * an integer code through sendMessage to LoginHandler, which hides the progress dialog (1), clears
 * verifyEmail (5), finishes the activity (10) or closes the email dialog (23). The email-link
 * route spans two visits: doSendInvite saves the address in preferences, and dealDynamicLinks
 * reads it back when the link returns through onNewIntent.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.dialog.LoginEmailDialog;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.present.ILoginPresenter;
import com.evbezo.callphone.present.impl.LoginPresenterImpl;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CreditsUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.LoginView;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.v_login_bar)
    Toolbar mTopBar;

    @BindView(R.id.et_login_email)
    EditText etEmail;

    @BindView(R.id.et_login_pwd)
    EditText etPwd;

    @BindView(R.id.cx_pwd)
    AppCompatCheckBox cxPwd;
    @BindView(R.id.img_login_email)
    ImageView imgLoginEmail;

    private ProgressDialog mProgressDialog;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request code that onActivityResult matches to pick out the result of the Google account
     * picker started in loginByGoogle.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 10000;
    private boolean isOpen = false;
    /**
     * Per-request id: the Android ID joined with the current millis, then MD5-hashed in sendCode,
     * so two requests in different milliseconds differ; it travels in the link's query string.
     */
    private String requestId = "";
    private ILoginPresenter mILoginPresenter;
    private LoginEmailDialog loginEmailDialog;
    /**
     * Only ever set to false, by handler code 5.
     */
    private boolean verifyEmail = false;
    /**
     * Time of the latest link request, taken in sendCode and embedded in the link alongside
     * requestId.
     */
    private long authorizationTimeMillis = 0L;
    private String lineEmailURL;
    /**
     * Address for the email-link flow; set by sendCode or reloaded from preferences by
     * dealDynamicLinks, then passed to signInWithEmailLink, which needs the address the link was
     * sent to.
     */
    private String email;
    /**
     * True from a successful link send until the link is used, verifyEmail runs or the activity is
     * destroyed.
     */
    private boolean isSearchVerified = false;
    /**
     * Interrupted and cleared both by verifyEmail and on destroy.
     */
    private Thread mThread;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        // getSupportActionBar is non-null here because the toolbar was just installed; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The auth listener in initData calls mILoginPresenter, so the presenter must exist before
        // that listener first fires.
        mILoginPresenter = new LoginPresenterImpl(this);
    }

    @Override
    public void initData(Bundle mBundle) {
        mAuth = FirebaseAuth.getInstance();
        // Runs on each auth-state change, and Firebase also calls it once on registration, so an
        // already signed-in user closes this screen at once; a null user (signed out) does
        // nothing.
        mAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                String uid = user.getUid();
                String email = user.getEmail();

                // Email-password accounts may have no photo; the key is then left untouched, so an
                // earlier value stays.
                if (user.getPhotoUrl() != null) {
                    SPStaticUtils.put("USER_ICON", user.getPhotoUrl().toString());
                }

                SPStaticUtils.put("USE_ID", uid);
                SPStaticUtils.put("USER_NAME", email);


                int typeLogin = SPStaticUtils.getInt("LOGIN_UPLOAD_TYPE", 0);
                int loginLoad = SPStaticUtils.getInt("LOGIN_UPLOAD_ING", 0);

                LogUtils.d("LoginType: " + typeLogin + " loginLoad" + loginLoad);

                // Both flags default to 0 when absent; login info is sent to the presenter only
                // when neither flag has been set to a nonzero value.
                if (typeLogin == 0 && loginLoad == 0) {
                    mILoginPresenter.loginInfo(uid, email, DeviceUtils.getUniqueDeviceId());
                }

                CreditsUtils.getUserCreditsByLogin();
                CreditsUtils.getUserCredits();

                LoginEvent loginEvent = new LoginEvent();
                LiveEventBus.get("update_user_info").post(loginEvent);

                UserCreditsEvent userCreditsEvent = new UserCreditsEvent();
                LiveEventBus.get("update_user_credits").post(userCreditsEvent);

                LogUtils.d("uid:" + uid + " email:" + email);
                // Wipes the stored registration fields, including the address doSendInvite saved
                // for the link flow, so a later link cannot reuse it.
                SPStaticUtils.put("USER_REGISTER_EMAIL", "");
                SPStaticUtils.put("USER_REGISTER_EMAIL_PWD", "");
                SPStaticUtils.put("USER_REGISTER_EMAIL_PWD_AGAIN", "");
                // Code 10 finishes the activity, and only after the events above are posted.
                sendMessage(10);
            }
        };
        mAuth.addAuthStateListener(mAuthListener);
        // An ID token is requested because firebaseAuthWithGoogle builds the Firebase credential
        // from account.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        // Starts the Google picker on every open of this screen.
        loginByGoogle();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An email link that reopens the running activity arrives here as a new intent.
        dealDynamicLinks(intent);
    }

    private void dealDynamicLinks(Intent intent) {
        mAuth = FirebaseAuth.getInstance();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final String emailLink = extras.getString("emailLink");
            // Only a string Firebase recognises as an email sign-in link goes on to sign in.
            if (mAuth.isSignInWithEmailLink(emailLink)) {
                isSearchVerified = false;
                // The field may be empty if the activity was recreated since the send, so the
                // address saved by doSendInvite is reloaded; it defaults to "" if none was saved.
                email = SPStaticUtils.getString("USER_REGISTER_EMAIL", "");
                loginToEmail(emailLink);
            }
        }

    }

    @Override
    public void initEvent() {
        cxPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // After switching the masking, the cursor is moved to the trimmed text's length; an
            // empty or blank password is left alone.
            String trim = etPwd.getText().toString().trim();
            if (etPwd != null) {
                if (!StringUtils.isEmpty(trim)) {
                    etPwd.setSelection(trim.length());
                }
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.btn_sign_up, R.id.img_login_google, R.id.img_login_email, R.id.tv_forget_pwd})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login://登录
                toLogin();
                break;
            case R.id.btn_sign_up://注册
                toSignUp();
                break;
            case R.id.img_login_google://google登录
                loginByGoogle();
                break;
            case R.id.img_login_email://邮箱登录
                loginByEmail();
                break;
            case R.id.tv_forget_pwd://忘记密码
                toForgetPwd();
                break;
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // On destroy: dismiss the dialog so its window is not leaked, drop queued handler messages
        // so none run later, and stop the thread.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (this.mProgressDialog != null) {
                if (this.mProgressDialog.isShowing()) {
                    this.mProgressDialog.dismiss();
                }
            }
            if (mLoginHandler != null) {
                mLoginHandler.removeCallbacksAndMessages(null);
            }

            isSearchVerified = false;

            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }

        }
    }

    private void openPwd() {
    }

    private void toLogin() {
        // Hides the keyboard from both fields so the toast and dialog are not covered.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);//强制隐藏键盘
        // The offline check comes before the dialog is shown, so this return has nothing to hide.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        // The dialog is shown before validation, so each failed check below must post code 1 to
        // hide it again.
        showDialog("", getString(R.string.login_loading));
        final String email = etEmail.getText().toString().trim();
        if (!TextUtils.isEmail(email)) {
            sendMessage(1);
            showToast(getString(R.string.invalid_email));
            return;
        }
        // Unlike the email, the password is not trimmed, so spaces are part of it.
        final String password = etPwd.getText().toString();
        if (StringUtils.isEmpty(password)) {
            sendMessage(1);
            showToast(getString(R.string.password));
            return;
        }

        // Success only shows a toast; storing the user and closing the screen is done by the auth
        // listener. Binding to mActivity detaches the callback when the activity stops.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                sendMessage(1);
                if (task.isSuccessful()) {
                    showToast(getString(R.string.login_successful));
                } else {
                    showToast(task.getException().getMessage());
                }

            }
        });
    }

    private void toSignUp() {
        // Flag set to 1 before opening RegisterActivity.
        SPStaticUtils.put("to_register_in", 1);
        startActivity(null, RegisterActivity.class);
    }

    private void saveUserInfo(String mAccount, String pwd, String pwdAgain) {
    }

    private void loginByEmail() {
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        // A new dialog is made on each tap; its callback hands the entered address to sendCode.
        loginEmailDialog = new LoginEmailDialog(mContext);
        loginEmailDialog.setmSendVerity(new LoginEmailDialog.SendVerity() {
            @Override
            public void toSendEmail(String mEmail) {
                sendCode(mEmail);
            }
        });
        loginEmailDialog.show();
    }

    private void sendCode(String mEmail) {
        // The field is assigned before validation, so even a rejected address replaces the
        // previous one.
        this.email = mEmail;
        if (StringUtils.isEmpty(email)) {
            showToast(mContext.getString(R.string.invalid_email));
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            showToast(mContext.getString(R.string.invalid_email));
            return;
        }

        // When the send-allowance check in AppConfigurationUtils returns false, no link is built
        // or sent.
        if (!AppConfigurationUtils.dealSendVerityEmail()) {
            showToast(mContext.getString(R.string.no_send_num));
            return;
        }

        showDialog("", getString(R.string.email_verify_loading));
        String androidID = DeviceUtils.getAndroidID();

        requestId = androidID + String.valueOf(System.currentTimeMillis());
        requestId = EncryptUtils.encryptMD5ToString(requestId);

        String deviceId = DeviceUtils.getUniqueDeviceId();
        authorizationTimeMillis = System.currentTimeMillis();

        // Only the email is Uri.encode'd, so characters such as '@' and '+' survive in the query;
        // the other values are digits or hex and are inserted as is.
        String dyn = "https://voice.example/html/authorize.html?requestId="
                + requestId
                + "&deviceId="
                + deviceId
                + "&email="
                + Uri.encode(email)
                + "&authorizationTimeMillis="
                + authorizationTimeMillis
                + "&appType=9&authorizationType=1";
        // Wraps the target page in a dynamic link for this package. setMinimumVersion(28) is the
        // lowest versionCode that may open it. buildDynamicLink assembles the long link locally,
        // so no network call happens here.
        Uri DynUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(dyn))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.evbezo.callphone")
                                .setMinimumVersion(28)
                                .build()
                )
                .buildDynamicLink()
                .getUri();
        doSendInvite(email, DynUri);
        lineEmailURL = DynUri.toString();
        LogUtils.d(" Uri : " + DynUri);
    }

    private void doSendInvite(String email, Uri dynUri) {
        // Saved so that dealDynamicLinks can recover the address when the link comes back, even
        // after recreation.
        SPStaticUtils.put("USER_REGISTER_EMAIL", email);
        // Email-link sign-in requires setHandleCodeInApp(true); the package name lets the link
        // open this app, with install allowed and minimum version "1".
        final ActionCodeSettings actionCodeSettings =
                ActionCodeSettings.newBuilder()
                        .setUrl(dynUri.toString())
                        .setHandleCodeInApp(true)
                        .setAndroidPackageName(
                                "com.evbezo.callphone",
                                true,
                                "1")
                        .setHandleCodeInApp(true)
                        .build();
        mAuth.sendSignInLinkToEmail(email, actionCodeSettings)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        sendMessage(1);
                        showToast(getString(R.string.verify_email_success));
                        // Marks a verification as pending, then getVerificationInfo records the
                        // send and closes the email dialog.
                        isSearchVerified = true;
                        getVerificationInfo();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure path only hides the dialog; the address saved above stays in
                // preferences.
                sendMessage(1);
                showToast(getString(R.string.verify_email_failure));
                LogUtils.e(e);
            }
        });
    }

    private void getVerificationInfo() {
        // Records the send type and date through AppConfigurationUtils, then code 23 dismisses the
        // email dialog.
        SPStaticUtils.put("user_send_email_type", 1);
        AppConfigurationUtils.saveSendVerityEmailDate();
        sendMessage(23);

    }

    @Override
    public void verifyEmail(int mStatus) {
        // Presenter callback for a verified email: ends the pending state, stops the thread and
        // posts code 5.
        isSearchVerified = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        sendMessage(5);
        LogUtils.d(" 验证成功 ");
    }

    private void loginToEmail(String mEmailLink) {
        showDialog("", getString(R.string.login_loading));
        LogUtils.d("loginToEmail : " + email);
        // Firebase needs the same address the link was sent to, which is why email is restored in
        // dealDynamicLinks.
        mAuth.signInWithEmailLink(email, mEmailLink)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        sendMessage(1);
                        if (task.isSuccessful()) {
                            showToast(getString(R.string.login_successful));
                        } else {
                            // Failure text uses the exception's toString, which includes its class
                            // name, unlike toLogin's getMessage.
                            showToast(task.getException().toString());
                        }
                    }
                });
    }

    private void loginByGoogle() {
        showDialog("", getString(R.string.login_loading));
        // Signing out any cached Google account first makes the picker appear instead of silently
        // reusing the last account.
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (googleAccount != null) {
            googleSignInClient.signOut();
        }
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The picker's result returns to onActivityResult under GOOGLE_LOGIN_REQUEST_CODE.
        startActivityForResult(signInIntent, GOOGLE_LOGIN_REQUEST_CODE);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Built from the ID token alone; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Hides the dialog; a second code 1 on success is harmless because hideDialog
                // checks isShowing.
                sendMessage(1);
                if (task.isSuccessful()) {
                    sendMessage(1);
                    showToast(getString(R.string.google_account_login_successful));
                } else {
                    showToast(task.getException().toString());
                }
            }
        });
    }

    private void toForgetPwd() {
        startActivity(null, ForgetPwdActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            // A cancelled picker gives no successful result and falls into the failure branch
            // below.
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult != null) {
                LogUtils.d(" googleSignInResult : " + googleSignInResult.getStatus() + " -- " + googleSignInResult.isSuccess() + " -- ");
            }
            // Failure or cancellation must hide the dialog that loginByGoogle showed.
            if (googleSignInResult == null || !googleSignInResult.isSuccess()) {
                sendMessage(1);
                showToast(getString(R.string.google_account_login_failed));
                return;
            }
            firebaseAuthWithGoogle(googleSignInResult.getSignInAccount());
        }
    }

    @Override
    public void loginInfo(BaseBean baseBean) {

    }

    @Override
    public void showLivData() {

    }

    /**
     * Holds the activity only weakly, so a queued message does not keep it alive; messages
     * arriving after it is collected are ignored.
     */
    static class LoginHandler extends Handler {
        WeakReference<LoginActivity> hActivity;

        public LoginHandler(@NonNull Looper looper, LoginActivity mActivity) {
            super(looper);
            hActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = hActivity.get();
            if (activity != null) {
                // 1: hide progress, 5: email verified, 10: signed in, 23: verification email sent
                switch (msg.what) {
                    case 1:
                        activity.hideDialog();
                        break;
                    case 5:
                        activity.verifyEmail = false;
                        break;
                    case 10:
                        ActivityUtils.finishActivity(activity);
                        break;
                    case 23:
                        if (activity.loginEmailDialog != null) {
                            activity.loginEmailDialog.dismiss();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Created during construction on the constructing thread's looper, the main thread for an
     * activity, so messages are handled on the UI thread.
     */
    private LoginHandler mLoginHandler = new LoginHandler(Looper.myLooper(), this);

    /**
     * After onDestroy sets mLoginHandler to null, late callbacks that call this are silently
     * dropped.
     */
    private void sendMessage(int mWhat) {
        Message mMessage = new Message();
        mMessage.what = mWhat;
        if (mLoginHandler != null) {
            mLoginHandler.sendMessage(mMessage);
        }
    }

    /**
     * One dialog is reused; an empty title or message keeps whatever text was set before.
     */
    private void showDialog(String mTitle, String mMessage) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(mTitle)) {
            mProgressDialog.setTitle(mTitle);
        }
        if (!StringUtils.isEmpty(mMessage)) {
            mProgressDialog.setMessage(mMessage);
        }
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skipped while finishing; lifecycleInfo dismisses the dialog on destroy.
        if (!LoginActivity.this.isFinishing()) {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler makes sendMessage drop later posts, and removing the listener stops
        // auth changes from reaching this destroyed activity.
        if (mLoginHandler != null) {
            mLoginHandler = null;
        }
        if (mAuth != null && mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
}
