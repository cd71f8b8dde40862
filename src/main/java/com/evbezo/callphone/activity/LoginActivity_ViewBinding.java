/*
 * Connects LoginActivity's bound fields and click handler to views in its layout, and undoes that
 * on unbind. The constructor looks up each view by id, casts it to the field's type and assigns
 * it. It then gives five clickable views a debouncing listener that forwards to target.onClick,
 * keeping each view in a field so unbind can detach it. unbind works once: it clears target first,
 * so a second call throws.
 */
package com.evbezo.callphone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbezo.callphone.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f09016f;
    private View view7f090077;
    private View view7f09008d;
    private View view7f090170;
    private View view7f090326;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field name when the id is missing or the
        // view has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.v_login_bar, "field 'mTopBar'", Toolbar.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_login_email, "field 'etEmail'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etPwd'", EditText.class);
        target.cxPwd = Utils.findRequiredViewAsType(source, R.id.cx_pwd, "field 'cxPwd'", AppCompatCheckBox.class);
        // This image is both a bound field and a click target, so it is found once, then cast and
        // kept.
        view = Utils.findRequiredView(source, R.id.img_login_email, "field 'imgLoginEmail' and method 'onClick'");
        target.imgLoginEmail = Utils.castView(view, R.id.img_login_email, "field 'imgLoginEmail'", ImageView.class);
        view7f09016f = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a double tap does not start two flows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        view7f090077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onClick'");
        view7f09008d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_login_google, "method 'onClick'");
        view7f090170 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onClick'");
        view7f090326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Guards against a second unbind; target is cleared before anything else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.etEmail = null;
        target.etPwd = null;
        target.cxPwd = null;
        target.imgLoginEmail = null;

        // Detaching the listeners stops the views from holding the activity through target.
        view7f09016f.setOnClickListener(null);
        view7f09016f = null;
        view7f090077.setOnClickListener(null);
        view7f090077 = null;
        view7f09008d.setOnClickListener(null);
        view7f09008d = null;
        view7f090170.setOnClickListener(null);
        view7f090170 = null;
        view7f090326.setOnClickListener(null);
        view7f090326 = null;
    }
}
