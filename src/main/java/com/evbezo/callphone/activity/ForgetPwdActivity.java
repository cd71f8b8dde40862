/*
 * Password-reset screen backed by FirebaseAuth. doBusiness prefills the email box from the
 * "USER_NAME" preference when the "USE_ID" preference is non-empty. The send button reaches
 * onClick through the binding class, and toSendEmail checks connectivity and a non-empty address,
 * then asks FirebaseAuth to send the reset mail. Success opens a dialog whose OK closes the
 * screen; failure shows the exception message and logs it. mAuth is set in initView, so sending
 * depends on initView having run first.
 */
package com.evbezo.callphone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;

public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.v_forget_bar)
    Toolbar mTopBar;

    @BindView(R.id.et_forget_pwd)
    EditText etForgetPwd;


    /**
     * Set once in initView and used by toSendEmail; null until then.
     */
    private FirebaseAuth mAuth;

    @Override
    public int bindLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // bound toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.reset_password));
        getSupportActionBar().setHomeButtonEnabled(true);

        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {
        // Only when a user id is stored is the saved name copied into the field; otherwise the box
        // stays empty.
        if (!StringUtils.isEmpty(SPStaticUtils.getString("USE_ID"))) {
            String email = SPStaticUtils.getString("USER_NAME");
            etForgetPwd.setText(email);
        }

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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // The home id is the up arrow enabled in initView; it closes the screen, and super is
            // still called afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void toSendEmail() {

        // Offline requests are refused locally with a toast, before any Firebase call.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }

        String email = etForgetPwd.getText().toString();
        // Only empty text is rejected here; a badly formed address still goes to Firebase and
        // comes back as a failed task.
        if (StringUtils.isEmpty(email)) {
            showToast(getString(R.string.invalid_email));
            return;
        }

        // The listener runs after the request finishes, which can be after the user has left this
        // screen.
        mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            showSuccess();
                        } else {
                            showToast(task.getException().getMessage());
                            LogUtils.e(task.getException());
                        }
                    }
                });

    }

    @OnClick({R.id.btn_send_email})
    void onClick(View v) {
        // Only the send-email button is bound to this method, so any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_send_email:
                toSendEmail();
                break;
        }
    }

    private void showError(String errorMessage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(errorMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    private void showSuccess() {

        // The result may arrive after the activity started finishing; the dialog is skipped in
        // that case.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(getString(R.string.reset_link));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes this screen only when the user confirms the success dialog.
                    ActivityUtils.finishActivity(mActivity);
                }
            });
            builder.show();
        }


    }


}
