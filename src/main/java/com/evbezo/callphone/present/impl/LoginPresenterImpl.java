/*
 * Handles the login screen's actions. loginInfo makes no request; it stores a LOGIN_UPLOAD_TYPE
 * flag of 1 and passes the user id and email to AppConfigurationUtils.
 * EmailVerificationInformation posts the request id, the library's device id, the authorization
 * time, appType 9 and the email. It calls the LoginView only when the reply's authorizationType is
 * 1, so every other outcome, including a request error or a parse failure, leaves the view
 * uncalled.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.VerificationEmailResponse;
import com.evbezo.callphone.present.ILoginPresenter;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.LoginView;

import java.lang.reflect.Type;

/**
 * describe ： 登录 Presenter 实现类
 */

public class LoginPresenterImpl implements ILoginPresenter {
    /**
     * The only view this presenter calls, set in the constructor.
     */
    private LoginView mLoginView;

    public LoginPresenterImpl(LoginView loginView) {
        this.mLoginView = loginView;
    }

    @Override
    public void loginInfo(String userId, String userEmail, String phoneDeviceId) {
        // The flag is stored before the hand-off below, so anything that reads LOGIN_UPLOAD_TYPE
        // during that call already sees 1.
        SPStaticUtils.put("LOGIN_UPLOAD_TYPE", 1);

        AppConfigurationUtils.loginInfo(userId, userEmail);

    }

    @Override
    public void loginOut(String UUID) {
    }

    @Override
    public void EmailVerificationInformation(String requestId, long authorizationTimeMillis, String email) {
        // The device id comes from DeviceUtils.getUniqueDeviceId, not from a caller argument.
        OkGo.<String>post("https://api.example/googleMailAuthorization/getGoogleMailAuthorizationInfo")
                .headers(HttpUtils.httpHeader())
                .params("requestId", requestId)
                .params("deviceId", DeviceUtils.getUniqueDeviceId())
                .params("authorizationTimeMillis", authorizationTimeMillis)
                .params("appType", 9)
                .params("email", email)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<VerificationEmailResponse>>() {
                            }.getType();
                            BaseBean<VerificationEmailResponse> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null) {
                                // getData is not null-checked, so a reply without data throws and
                                // the empty catch absorbs it. That reply, like any
                                // authorizationType other than 1, leaves the view uncalled.
                                if (baseBean.getData().getAuthorizationType() == 1) {
                                    mLoginView.verifyEmail(1);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
