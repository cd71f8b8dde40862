/*
 * Shows the stored user name and lets the user sign out, change password or delete the account,
 * with every decision keyed off values in SPStaticUtils preferences. Sign-out and a successful
 * Firebase account deletion follow almost the same path: pass the saved USE_ID to the presenter,
 * overwrite the stored user keys with empty or zero values, post the credit and login-out events
 * on LiveEventBus, then close the screen. Deletion is offered only when no USER_BUY_NUMBER is
 * stored, and it runs once DeleteAccountDialog calls back through onDeleteAccount. While Firebase
 * deletes the user, a single reused ProgressDialog is shown.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.DeleteAccountDialog;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.model.SubNumberResponse;
import com.evbezo.callphone.present.IUserPresenter;
import com.evbezo.callphone.present.impl.UserPresenterImpl;
import com.evbezo.callphone.view.UserView;

public class UserInfoActivity extends BaseActivity implements UserView, DeleteAccountDialog.OnDeleteAccountListener {
    @BindView(R.id.v_user_info_top)
    Toolbar mTopBar;
    @BindView(R.id.sp_change_pwd)
    SuperTextView spChangePwd;
    @BindView(R.id.sp_user_name)
    SuperTextView spUserName;
    @BindView(R.id.btn_login_out)
    TextView btnLoginOut;
    @BindView(R.id.tv_delete_user)
    SuperTextView spDeleteUser;
    /**
     * Created in initView with this activity as its view. signOut and deleteUser use it to pass on
     * the stored user id, so it must exist before either runs.
     */
    private IUserPresenter mUserPresenter;
    private FirebaseAuth mAuth;
    private GoogleSignInClient googleSignInClient;
    /**
     * Stays null until the first showDialog call creates it, and is then reused. hideDialog checks
     * for null, so calling it before any dialog was shown does nothing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The toolbar is installed as the action bar first, so the getSupportActionBar calls below
        // return it rather than null.
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("User Info");
        getSupportActionBar().setHomeButtonEnabled(true);
        // The presenter gets this activity as its UserView, so its results come back through the
        // callback methods below.
        mUserPresenter = new UserPresenterImpl(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both the Firebase instance and the Google client are set up here. signOut relies on
        // both, so initData must have run before the sign-out path is reachable.
        mAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // Only signOut uses this client, to end the Google session alongside the Firebase one.
        googleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the screen. The item is still passed to the superclass,
        // and its return value is what this method returns.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doBusiness() {
        // Reads USER_NAME. signOut and deleteUser reset this key to an empty string.
        String use_name = SPStaticUtils.getString("USER_NAME");
        spUserName.setLeftString(use_name);
    }

    @Override
    public void initEvent() {
        // The click goes through ButterKnife's debouncing listener, which drops rapid repeat taps
        // so the delete flow does not open twice.
        spDeleteUser.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toDeleteUser();
            }
        });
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
    public void uniteBindNumberSuccess(int flag, String message) {

    }

    @Override
    public void uniteBindNumberFail(int flag, String message) {

    }

    @Override
    public void checkVerification(int state) {

    }

    /**
     * Deletion depends on USER_BUY_NUMBER. If it is empty, the confirmation dialog appears, with
     * this activity as its listener. If it is non-empty, only an information message is shown and
     * nothing is deleted.
     */
    private void toDeleteUser() {
        String buyNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
        if (StringUtils.isEmpty(buyNumber)) {
            DeleteAccountDialog dialog = new DeleteAccountDialog(mContext, this);
            dialog.show();
        } else {
            AlertDialog.Builder infoDialog = new AlertDialog.Builder(mContext);
            infoDialog.setMessage(getString(R.string.delete_user_number));
            // The OK handler is empty because AlertDialog buttons already dismiss the dialog. No
            // further action follows.
            infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            infoDialog.show();
        }
    }

    @Override
    public void onDeleteAccount() {
        deleteUser();
    }

    /**
     * The spinner is shown first and hidden on every exit path: right away when there is no
     * current user, otherwise inside the completion callback.
     */
    private void deleteUser() {
        showDialog(null, getString(R.string.loading));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in Firebase user, the method returns without touching any stored data or
        // posting events.
        if (user == null) {
            hideDialog();
            return;
        }
        // Deletion is asynchronous, and the callback may fire after the user has left the screen.
        // hideDialog's finishing check covers that case.
        user.delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        hideDialog();
                        if (task.isSuccessful()) {
                            LogUtils.d("User account deleted.");
                            // USE_ID is read before it is overwritten a few lines below. Swapping
                            // that order would send an empty id to the presenter.
                            String useId = SPStaticUtils.getString("USE_ID", "");
                            showToast(getString(R.string.delete_user_info_success));
                            mUserPresenter.deleteUser(useId);
                            SPStaticUtils.put("USE_ID", "");
                            SPStaticUtils.put("USER_NAME", "");
                            SPStaticUtils.put("USER_ICON", "");
                            // Each key is reset with the same value type used elsewhere: a String
                            // for credits, an int for sub type, and longs for the timestamps.
                            // Readers must use the matching getter.
                            SPStaticUtils.put("USER_CREDITS", "0");
                            SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
                            SPStaticUtils.put("update_call_history_time", 0L);
                            SPStaticUtils.put("USER_BUY_NUMBER", "");
                            SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
                            UserCreditsEvent event = new UserCreditsEvent();
                            SPStaticUtils.put("MSG_UPDATE_TIME", 0L);
                            // Other screens listening on the "update_user_credits" and "login_out"
                            // keys learn about the account change through these posts.
                            LiveEventBus.get("update_user_credits").post(event);
                            LoginOutEvent loginOutEvent = new LoginOutEvent();
                            LiveEventBus.get("login_out").post(loginOutEvent);
                            // The outer instance is named explicitly because this runs inside the
                            // anonymous listener.
                            UserInfoActivity.this.finish();
                        } else {
                            // On failure the stored user data is kept and only the exception
                            // message is shown.
                            showToastLong(task.getException().getMessage());
                            LogUtils.e(task.getException());
                        }
                    }
                });
    }

    @Override
    public void subNumberInfoSuccess(SubNumberResponse subNumberInfo) {

    }

    /**
     * Both views share one handler, which branches on the view id. The binding class attaches the
     * listeners.
     */
    @OnClick({R.id.btn_login_out, R.id.sp_change_pwd})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_out:
                loginOut();
                break;
            case R.id.sp_change_pwd:
                changePwd();
                break;
        }
    }

    private void changePwd() {
        String useId = SPStaticUtils.getString("USE_ID");
        // The password screen opens only when a USE_ID is stored. Otherwise the tap does nothing.
        if (!StringUtils.isEmpty(useId)) {
            startActivity(null, ForgetPwdActivity.class);
        }
    }

    private void loginOut() {
        String useId = SPStaticUtils.getString("USE_ID", "");
        // A confirmation dialog appears only when a user id is stored. NO simply dismisses it, and
        // YES runs signOut.
        if (!StringUtils.isEmpty(useId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getString(R.string.sign_out))
                    .setMessage(getString(R.string.user_sign_out))
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signOut();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();
        }
    }

    private void signOut() {
        String useId = SPStaticUtils.getString("USE_ID", "");
        // As in deleteUser, the id is read and handed to the presenter before the key is cleared.
        mUserPresenter.loginOut(useId);
        SPStaticUtils.put("USE_ID", "");
        SPStaticUtils.put("USER_NAME", "");
        SPStaticUtils.put("USER_ICON", "");
        SPStaticUtils.put("USER_CREDITS", "0");
        SPStaticUtils.put("NUMBER_SUB_TYPE", 0);
        SPStaticUtils.put("update_call_history_time", 0L);
        SPStaticUtils.put("USER_BUY_NUMBER", "");
        SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO", "");
        UserCreditsEvent event = new UserCreditsEvent();
        SPStaticUtils.put("MSG_UPDATE_TIME", 0L);
        LiveEventBus.get("update_user_credits").post(event);
        LoginOutEvent loginOutEvent = new LoginOutEvent();
        LiveEventBus.get("login_out").post(loginOutEvent);
        // Both the Firebase and Google sessions are signed out. The Google completion handler is
        // empty, so the screen closes without waiting for or checking the result.
        mAuth.signOut();
        googleSignInClient.signOut()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
        showUserInfo();
    }

    private void showUserInfo() {
        // Closes the activity held in mActivity, which ends the sign-out flow.
        ActivityUtils.finishActivity(mActivity);
    }

    /**
     * Nothing happens if the activity is finishing. An empty or null title or message leaves the
     * dialog's previous text in place; for example, showDialog(null, loading text) sets only the
     * message.
     */
    private void showDialog(final String title, final String msg) {
        if (!isFinishing()) {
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
    }

    private void hideDialog() {
        // The dialog is dismissed only if the activity is alive, the dialog exists and it is
        // showing. A call made before any showDialog therefore does nothing.
        if (!mActivity.isFinishing() && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
