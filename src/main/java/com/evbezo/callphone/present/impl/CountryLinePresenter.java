/*
 * Posts a dialing code and a number with the common HttpUtils headers and parameters, and hands
 * the result code that comes back to CountryLineView.verifyPhoneBack. It does not test for 200
 * itself: every parsed answer, success or refusal, goes through that one callback with the
 * server's code and message. An unreadable body, a null bean or a failed request is reported as
 * code 0 with a null message.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.ApiUrl;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.present.ICountryLinePresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.CountryLineView;

import java.lang.reflect.Type;

/**
 * Asks the server whether the user may call the number on the chosen line. The view decides by
 * the code: 200 and 2000 dial, 501 locks the account, 2001 shows the message.
 */
public class CountryLinePresenter implements ICountryLinePresenter {

    /**
     * The single receiver of results, set once in the constructor.
     */
    private CountryLineView mCountryLineView;

    public CountryLinePresenter(CountryLineView view) {
        mCountryLineView = view;
    }

    @Override
    public void verifyNumber(String numberCode, String phoneNumber) {
        HttpParams httpParams = HttpUtils.httpParams();
        // numberCode is sent under the key "countryCode".
        httpParams.put("countryCode", numberCode);
        httpParams.put("phoneNumber", phoneNumber);
        OkGo.<String>post(ApiUrl.VERIFICATION_NUMBER2)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // Only the code and message are used, so the data stays untyped.
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null) {
                                // Every parsed answer is passed on unchanged, so a new server code
                                // needs handling only in the view.
                                mCountryLineView.verifyPhoneBack(baseBean.getResultCode(), baseBean.getErrorMessage());
                            } else {
                                // Code 0 is none of the codes the view acts on, so it marks the
                                // case where no server answer could be read.
                                mCountryLineView.verifyPhoneBack(0, null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Malformed JSON or an exception from the view is reported as (0,
                            // null).
                            mCountryLineView.verifyPhoneBack(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request is reported the same way as an unreadable body.
                        mCountryLineView.verifyPhoneBack(0, null);
                    }
                });
    }
}
