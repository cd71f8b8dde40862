/*
 * Fetches three kinds of rate data and hands each result to the CallPriceView given at
 * construction. Each method starts from the common HttpUtils headers and parameters, adds its own
 * fields, posts with OkGo and parses the body with Gson into a BaseBean of the expected type.
 * Result code 200 sends the data to the matching success callback. Any other outcome (another
 * code, an unreadable body or a failed request) goes to that method's failure callback, with code
 * 0 and a null message when no server code exists.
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
import com.evbezo.callphone.model.CallRetaBean;
import com.evbezo.callphone.model.MsgAllRateBean;
import com.evbezo.callphone.model.ReceivePriceBean;
import com.evbezo.callphone.present.ICallPricePresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.CallPriceView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Loads the rates shown on the rate screen: answering rates, message rates and the call rates
 * from one country to another.
 */
public class CallPricePresenterImpl implements ICallPricePresenter {

    /**
     * Set once in the constructor; all three requests report to it.
     */
    private CallPriceView mCallPriceView;

    public CallPricePresenterImpl(CallPriceView view) {
        mCallPriceView = view;
    }

    @Override
    public void getAllReceivePrice() {
        // No request-specific fields: only the common headers and parameters are sent.
        OkGo.<String>post(ApiUrl.GET_RECEIVE_PRICE_LIST)
                .headers(HttpUtils.httpHeader())
                .params(HttpUtils.httpParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // The anonymous TypeToken subclass keeps the full generic type at run
                            // time, so Gson builds ReceivePriceBean objects rather than maps.
                            Type type = new TypeToken<BaseBean<List<ReceivePriceBean>>>() {
                            }.getType();
                            // Gson returns null for an empty body, which the check below reports
                            // as a failure with code 0.
                            BaseBean<List<ReceivePriceBean>> baseBean = new Gson().fromJson(response.body(), type);
                            // Only 200 counts as success; the data is passed on as it is, even if
                            // null.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mCallPriceView.onReceivePriceSuccess(baseBean.getData());
                            } else {
                                // Example: a body with resultCode 500 and an error message reaches
                                // onReceivePriceFail(500, message); a null bean reaches it as (0,
                                // null).
                                mCallPriceView.onReceivePriceFail(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? null : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or an exception thrown by the view's success
                            // callback, ends here and is reported as (0, null).
                            LogUtils.e(e);
                            mCallPriceView.onReceivePriceFail(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request carries no server code, so it is reported the same way
                        // as a parse failure.
                        mCallPriceView.onReceivePriceFail(0, null);
                    }
                });
    }

    @Override
    public void getAllMsgPrice(int countryId) {
        HttpParams httpParams = HttpUtils.httpParams();
        // The only field added to the common parameters for this request.
        httpParams.put("countryId", countryId);
        OkGo.<String>post(ApiUrl.MSG_RATE_ALL_LIST)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // Here the data is a single MsgAllRateBean, not a list.
                            Type type = new TypeToken<BaseBean<MsgAllRateBean>>() {
                            }.getType();
                            BaseBean<MsgAllRateBean> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mCallPriceView.onMsgRateListSuccess(baseBean.getData());
                            } else {
                                // Same rule as the receive rates: code and message from the server
                                // when a bean exists, otherwise (0, null).
                                mCallPriceView.onMsgRateListFail(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? null : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            mCallPriceView.onMsgRateListFail(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        mCallPriceView.onMsgRateListFail(0, null);
                    }
                });
    }

    /**
     * Call rates from the user's own number country (the "from" side) to the chosen country, one
     * row per number prefix.
     */
    @Override
    public void getCountryAreaCode(int countryId, String countryName, String countryCode, String countryISO, String fromCountryName, String fromCountryCode, int fromCountryId, String fromCountryISO) {
        // Destination values go under "to" keys and origin values under "from" keys. The argument
        // order differs between the two sides: id, name, code, ISO for the destination, but name,
        // code, id, ISO for the origin.
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("toCountryId", countryId);
        httpParams.put("toCountryName", countryName);
        httpParams.put("toCountryCode", countryCode);
        httpParams.put("toCountryIso", countryISO);
        httpParams.put("fromCountryId", fromCountryId);
        httpParams.put("fromCountryName", fromCountryName);
        httpParams.put("fromCountryCode", fromCountryCode);
        httpParams.put("fromCountryIso", fromCountryISO);
        OkGo.<String>post(ApiUrl.GET_COUNTRY_AREA_INFO_4)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<List<CallRetaBean>>>() {
                            }.getType();
                            BaseBean<List<CallRetaBean>> baseBean = new Gson().fromJson(response.body(), type);
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                // This request reports through onRetaPriceList and onErrorInfo,
                                // not through the receive or message callbacks.
                                mCallPriceView.onRetaPriceList(baseBean.getData());
                            } else {
                                mCallPriceView.onErrorInfo(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? null : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Parse errors and exceptions from the view are reported as (0, null).
                            mCallPriceView.onErrorInfo(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request also reaches onErrorInfo with code 0.
                        mCallPriceView.onErrorInfo(0, null);
                    }
                });
    }
}
