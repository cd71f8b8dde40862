/*
 * Fetches the user's number subscription with the common HttpUtils headers and parameters, adding
 * the purchase token when one is given, and reports to NumberSubDetailsView. Any parsed body goes
 * to getNumberSubDetails with its code and data, whatever the code. An unreadable body, a null
 * bean or a failed request uses getNUmberSubFail with code 0 and null.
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
import com.evbezo.callphone.model.NumberSubDetailsResponse;
import com.evbezo.callphone.present.INumberSubDetailsPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.NumberSubDetailsView;

import java.lang.reflect.Type;

/**
 * Loads the user's number subscription. Every parsed answer goes to the view with its code,
 * since the screen acts on 200, 502, 503 and 506 itself.
 */
public class NumberSubDetailsPresenterImpl implements INumberSubDetailsPresenter {

    /**
     * Receives both callbacks; set once in the constructor.
     */
    private NumberSubDetailsView mNumberSubDetailsView;

    public NumberSubDetailsPresenterImpl(NumberSubDetailsView view) {
        mNumberSubDetailsView = view;
    }

    /**
     * The purchase token is sent only when there is a local purchase.
     */
    @Override
    public void getSubInfoDetails(String purchaseToken) {
        HttpParams httpParams = HttpUtils.httpParams();
        // A null token leaves the key out of the request entirely.
        if (purchaseToken != null) {
            httpParams.put("purchaseToken", purchaseToken);
        }
        OkGo.<String>post(ApiUrl.GET_NUMBER_SUB_DETAILS)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // The TypeToken keeps the generic type so that Gson can fill a
                            // NumberSubDetailsResponse.
                            Type type = new TypeToken<BaseBean<NumberSubDetailsResponse>>() {
                            }.getType();
                            BaseBean<NumberSubDetailsResponse> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null) {
                                // There is no 200 check, so the data can be null for other codes
                                // and the view must allow for that. Example: code 503 with no data
                                // reaches getNumberSubDetails(503, null).
                                mNumberSubDetailsView.getNumberSubDetails(baseBean.getResultCode(), baseBean.getData());
                            } else {
                                // A null bean, as from an empty body, is treated like a failed
                                // request.
                                mNumberSubDetailsView.getNUmberSubFail(0, null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Malformed JSON or an exception thrown by the view ends up in the
                            // failure callback with code 0.
                            mNumberSubDetailsView.getNUmberSubFail(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request has no server code, hence (0, null).
                        mNumberSubDetailsView.getNUmberSubFail(0, null);
                    }
                });
    }
}
