/*
 * Connects RegisterActivity's view fields to its layout by id and attaches click handling to the
 * send-code and register buttons. Both buttons forward taps to the activity's single
 * onClick(View), which must tell them apart by view id. DebouncingOnClickListener drops repeated
 * taps that arrive before its re-enable is posted back to the main thread. The button views are
 * kept in their own fields so that unbind can detach the listeners after clearing the activity's
 * references.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    /**
     * These fields hold the raw button views so their listeners can still be removed after
     * target's fields are nulled.
     */
    private View btnSendCodeView;
    private View btnRegisterView;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_register_bar, "field 'mTopBar'", Toolbar.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_register_email, "field 'etEmail'", AppCompatEditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'etPwd'", AppCompatEditText.class);
        target.etPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_register_pwd_again, "field 'etPwdAgain'", AppCompatEditText.class);
        target.etPwdCode = Utils.findRequiredViewAsType(source, R.id.et_register_pwd_code, "field 'etPwdCode'", EditText.class);
        View view;
        // findRequiredView throws if the id is absent. castView then checks that the view is a
        // TextView before assigning it.
        view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
        target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", TextView.class);
        btnSendCodeView = view;
        // Taps are forwarded to target.onClick; the anonymous class needs target to be final.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vSendCode = Utils.findRequiredViewAsType(source, R.id.v_send_code, "field 'vSendCode'", ConstraintLayout.class);
        target.cxPwd = Utils.findRequiredViewAsType(source, R.id.cx_r_pwd, "field 'cxPwd'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
        target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
        btnRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // Unbinding is allowed only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.etEmail = null;
        target.etPwd = null;
        target.etPwdAgain = null;
        target.etPwdCode = null;
        target.btnSendCode = null;
        target.vSendCode = null;
        target.cxPwd = null;
        target.btnRegister = null;

        // Listeners are cleared before the view references are dropped, so later taps no longer
        // reach the unbound activity.
        btnSendCodeView.setOnClickListener(null);
        btnSendCodeView = null;
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
    }
}
