/*
 * Four account requests, each sent asynchronously through OkGo with the headers from
 * HttpUtils.httpHeader() and answered on the RegisterView given to the constructor. Three of them
 * parse the body with Gson into a BaseBean and treat only resultCode 200 as success. A parse
 * exception or a transport error becomes a failure with code 0 and no message wherever the view
 * has a failure method. The requests share no state beyond the view, so they can be called in any
 * order and their answers arrive independently.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.ApiUrl;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.VerificationEmailResponse;
import com.evbezo.callphone.present.IRegisterPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.RegisterView;

import java.lang.reflect.Type;

/**
 * Registration: sends and checks the email code, polls the email link authorisation and
 * uploads the new account once Firebase has created it.
 */
public class RegisterPresenterImpl implements IRegisterPresenter {

    /**
     * Set once in the constructor; every callback below reports to this view.
     */
    private RegisterView mRegisterView;

    public RegisterPresenterImpl(RegisterView view) {
        mRegisterView = view;
    }

    /**
     * The same login upload as AppConfigurationUtils.loginInfo, so a success also sets
     * LOGIN_UPLOAD_TYPE to 2 and the next screen does not upload again.
     */
    @Override
    public void registerUser(String userId, String userEmail, String voiceDeviceId) {
        // HttpUtils.httpParams() supplies the base parameter set, and the three account fields are
        // added on top of it.
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("userId", userId);
        httpParams.put("userEmail", userEmail);
        httpParams.put("voiceDeviceId", voiceDeviceId);
        // This is a GET, while the other three requests here are POSTs.
        OkGo.<String>get(ApiUrl.LOGIN_INFO2)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // The anonymous TypeToken subclass keeps the generic BaseBean type at
                            // runtime so Gson can fill it; only resultCode and errorMessage are
                            // read afterwards.
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            // fromJson can return null, so the null check comes before resultCode
                            // is read.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                // Stored before the view is told, so anything the view opens next
                                // already sees the value 2.
                                SPStaticUtils.put("LOGIN_UPLOAD_TYPE", 2);
                                mRegisterView.registerSuccess();
                            } else {
                                // Message first, code second; for example, resultCode 500 with
                                // message "error" gives registerFail("error", 500).
                                mRegisterView.registerFail(baseBean == null ? null : baseBean.getErrorMessage(),
                                        baseBean == null ? 0 : baseBean.getResultCode());
                            }
                        } catch (Exception e) {
                            // A malformed body lands here, and so does an exception thrown by the
                            // view itself, including one from registerSuccess.
                            LogUtils.e(e);
                            mRegisterView.registerFail(null, 0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // super.onError keeps OkGo's own error handling running before the view is
                        // told.
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Network and HTTP errors also report (null, 0), so the view cannot tell
                        // them apart from a parse failure.
                        mRegisterView.registerFail(null, 0);
                    }
                });
    }

    @Override
    public void verificationEmailCode(String email, String code) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("email", email);
        httpParams.put("code", code);
        // POSTs the email and the typed code; the view's failure method takes the code first and
        // the message second, the reverse of registerFail.
        OkGo.<String>post(ApiUrl.VERIFICATION_EMAIL_CODE)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            // Only 200 accepts the code; any other resultCode is forwarded with
                            // the server's message.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mRegisterView.verificationEmailCodeSuccess();
                            } else {
                                mRegisterView.verificationEmailCodeFailure(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? null : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Parse failures and view exceptions report code 0 with no message.
                            mRegisterView.verificationEmailCodeFailure(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Transport errors report the same (0, null) as a parse failure.
                        mRegisterView.verificationEmailCodeFailure(0, null);
                    }
                });
    }

    /**
     * The screen shows its own toast and countdown as soon as it asks, so the answer is only
     * logged.
     */
    @Override
    public void sendRegisterCode(String email) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("email", email);
        // Neither callback calls the view, so a refusal from the server shows up only in the log.
        OkGo.<String>post(ApiUrl.SEND_REGISTER_CODE)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }
                });
    }

    /**
     * Polled by the screen every five seconds; only authorizationType 1 (the link was opened)
     * reaches the view, as in LoginPresenterImpl.
     */
    @Override
    public void EmailVerificationInformation(String requestId, long authorizationTimeMillis, String email) {
        // The parameters are set directly on the request, so the base set from
        // HttpUtils.httpParams() is not included here.
        OkGo.<String>post(ApiUrl.VERIFICATION_EMAIL)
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
                            // Each check guards the next. Missing data or any authorizationType
                            // other than 1 leaves the view untouched, and the following poll
                            // simply asks again.
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null
                                    && baseBean.getData().getAuthorizationType() == 1) {
                                mRegisterView.verifyEmail(1);
                            }
                        } catch (Exception e) {
                            // Errors are only logged; polling goes on without telling the view.
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors are logged only, the same as a refused answer.
                        LogUtils.e(response.body());
                    }
                });
    }
}
