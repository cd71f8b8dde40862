/*
 * Sends two purchase-related requests for a number-selection screen and reports each outcome
 * through the ToSelectNumberView given at construction, which is the only state the presenter
 * holds. verificationBuyInfo checks an account id and token with the service. bindSubNumber posts
 * a phone number subscription with its voice, SMS and MMS flags. Both calls are asynchronous and
 * return at once; the view hears back later from the OkGo callback, so callers must not expect a
 * result when the method returns.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.present.IToSelectNumberPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.ToSelectNumberView;

import java.lang.reflect.Type;

public class ToSelectNumberPresenterImpl implements IToSelectNumberPresenter {

    /**
     * View that receives every callback below; it is set once in the constructor and is never
     * replaced or cleared here.
     */
    private ToSelectNumberView mToSelectNumberView;

    public ToSelectNumberPresenterImpl(ToSelectNumberView toSelectNumberView) {
        this.mToSelectNumberView = toSelectNumberView;
    }

    @Override
    public void verificationBuyInfo(int accountId, String token) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("accountId", accountId);
        httpParams.put("token", token);
        OkGo.<String>put("https://service.example")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure is reported with the same code 0 and empty message
                        // as a rejected or unreadable reply, so the view cannot tell these cases
                        // apart.
                        mToSelectNumberView.onVerificationFailure(0, "");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            //验证完成
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            // The anonymous TypeToken subclass keeps the generic type so Gson
                            // builds a BaseBean of Object. Gson yields null for an empty body, and
                            // the next check catches that.
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            // Only result code 200 counts as verified, and the token and account
                            // id are passed back on success. For example, a body with resultCode
                            // 403 lands in the failure branch.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mToSelectNumberView.onVerificationSuccess(baseBean.getResultCode(), token, accountId);
                            } else {
                                mToSelectNumberView.onVerificationFailure(0, "");
                            }
                        } catch (Exception e) {
                            // A malformed body makes Gson throw; the exception is logged and
                            // turned into the usual failure call.
                            LogUtils.e(e);
                            mToSelectNumberView.onVerificationFailure(0, "");
                        }
                    }
                });
    }

    /**
     * The sku is not sent to the server; it is handed back with the token and account id in every
     * outcome, success or failure.
     */
    @Override
    public void bindSubNumber(String phoneNumber, String sku, String token, int accountId, String isoCountry, int type, String remark, boolean isVoice, boolean isSms, boolean isMms) {

        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("purchaseToken", token);
        // Whatever TextUtils.getRealNumber returns always gets a leading plus sign before it is
        // sent.
        httpParams.put("phoneNumber", "+" + TextUtils.getRealNumber(phoneNumber));
        httpParams.put("accountId", accountId);
        httpParams.put("isoCountry", isoCountry);
        httpParams.put("voice", isVoice);
        httpParams.put("sms", isSms);
        httpParams.put("mms", isMms);
        LogUtils.d("bindSubNumber : "+httpParams.toString());
        OkGo.<String>post("https://service.example/androidNumberSubscription/addAndroidNumberSubscription_v2")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        mToSelectNumberView.bindSubNumberFail(0, "", token, accountId, sku);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            LogUtils.d(response.body());
                            Type typeDetails = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBeanDetails = new Gson().fromJson(response.body(), typeDetails);
                            if (null != baseBeanDetails) {
                                // Any reply that parses reaches bindSubNumberSuccess with the
                                // server's result code and error message, whatever that code is,
                                // so the view must check the code itself. Only a null or
                                // unparsable body becomes bindSubNumberFail.
                                mToSelectNumberView.bindSubNumberSuccess(baseBeanDetails.getResultCode(), baseBeanDetails.getErrorMessage(), token, accountId, sku);
                            } else {
                                mToSelectNumberView.bindSubNumberFail(0, "", token, accountId, sku);
                            }
                        } catch (Exception e) {
                            mToSelectNumberView.bindSubNumberFail(0, "", token, accountId, sku);
                            LogUtils.e(e);
                        }
                    }
                });

    }

    @Override
    public void addSUbInfo(int type, String result) {

    }
}
