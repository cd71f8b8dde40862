/*
 * Drives the flow for adding a bound phone number. It lists the countries that have numbers on
 * offer, searches the available numbers in one country, and submits the chosen number with its
 * purchase token as a subscription. Each method posts with the common HttpUtils headers through
 * OkGo and decodes the reply with Gson into a BaseBean envelope typed for that call. The country
 * list and the number search accept a reply only when the result code is 200, while the
 * subscription passes any parsed code on to the view. Each call's failures go to its own failure
 * method on AddBindNumberView, which is the only state held.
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
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;
import com.evbezo.callphone.present.IAddBindNumberPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.AddBindNumberView;

import java.util.List;

public class AddBindNumberPresenterImpl implements IAddBindNumberPresenter {

    /**
     * The view receives every result. It is set once in the constructor and used from the
     * asynchronous callbacks.
     */
    private AddBindNumberView mAddBindNumberView;

    public AddBindNumberPresenterImpl(AddBindNumberView view) {
        mAddBindNumberView = view;
    }

    @Override
    public void toGetCountry() {

        HttpParams httpParams = HttpUtils.httpParams();
        OkGo.<String>post("https://voice.callservice.example/numberManager/availableNumberCountry_v2")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String countryJson = response.body();
                        try {
                            // The TypeToken keeps the element type, so data becomes a List of
                            // NumberCountryBean and not a list of maps.
                            TypeToken<BaseBean<List<NumberCountryBean>>> typeToken = new TypeToken<BaseBean<List<NumberCountryBean>>>() {
                            };
                            Gson gson = new Gson();
                            BaseBean<List<NumberCountryBean>> countryBaseBean = gson.fromJson(countryJson, typeToken.getType());
                            // Success needs all three conditions: a parsed envelope, result code
                            // 200 and non-null data. An empty list still counts as success and
                            // reaches getCountryList.
                            if (countryBaseBean != null && countryBaseBean.getResultCode() == 200 && countryBaseBean.getData() != null) {
                                mAddBindNumberView.getCountryList(countryBaseBean.getData());
                            } else {
                                mAddBindNumberView.getCountryFail();
                            }
                        } catch (Exception e) {
                            mAddBindNumberView.getCountryFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mAddBindNumberView.getCountryFail();
                    }
                });
    }

    @Override
    public void toGetNumberList(String toNumber, int limit, String countryCode, String isoCountry) {

        HttpParams httpParams = HttpUtils.httpParams();
        //区号
        httpParams.put("country_code", ("+" + countryCode));
        //国家
        httpParams.put("iso_country", isoCountry);
        httpParams.put("limit", 10);
        httpParams.put("phone_number_starts_with", toNumber);

        OkGo.<String>post("https://voice.callservice.example/numberManager/availablePhoneNumber")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            TypeToken<BaseBean<List<SelectNumberBean>>> selectNumberBaseBeanTypeToken = new TypeToken<BaseBean<List<SelectNumberBean>>>() {
                            };
                            Gson gson = new Gson();
                            BaseBean<List<SelectNumberBean>> selectNumberBaseBean = gson.fromJson(response.body(), selectNumberBaseBeanTypeToken.getType());
                            // Unlike the country list, data is not checked here, so a 200 reply
                            // with no data passes null to getNumberList.
                            if (selectNumberBaseBean != null && selectNumberBaseBean.getResultCode() == 200) {
                                mAddBindNumberView.getNumberList(selectNumberBaseBean.getData());
                            } else {
                                // Every failure path in this search reports code 0 and an empty
                                // message. The view therefore cannot tell a server rejection from
                                // a parse or network failure.
                                mAddBindNumberView.onError(0, "");
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            mAddBindNumberView.onError(0, "");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        mAddBindNumberView.onError(0, "");
                    }
                });
    }

    @Override
    public void addBindNumber(String selectNumber, String purchaseToken, int accountId, String isoCountry, int numberType, String orderId, boolean voice, boolean sms, boolean mms) {

        HttpParams httpParams = HttpUtils.httpParams();
        // The purchase token and the chosen number are sent with the account id and the country.
        // The three booleans are sent as separate voice, sms and mms flags.
        httpParams.put("purchaseToken", purchaseToken);
        //选中号码
        httpParams.put("phoneNumber", selectNumber);
        httpParams.put("accountId", accountId);
        httpParams.put("isoCountry", isoCountry);
        httpParams.put("voice", voice);
        httpParams.put("sms", sms);
        httpParams.put("mms", mms);

        OkGo.<String>post("https://voice.callservice.example/androidNumberSubscription/addAndroidNumberSubscription_v2")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {

                            LogUtils.d(response.body());
                            TypeToken<BaseBean<Object>> purchaseNumberBeanType = new TypeToken<BaseBean<Object>>() {
                            };
                            Gson gson = new Gson();
                            BaseBean<Object> purchaseNumberBaseBean = gson.fromJson(response.body(), purchaseNumberBeanType.getType());
                            // Any parsed envelope goes to bindSubNumberSuccess with the server's
                            // code and message, so the view must check that code itself. Only a
                            // null parse, an exception or a network error reaches
                            // bindSubNumberFail with code 0.
                            if (purchaseNumberBaseBean != null) {
                                mAddBindNumberView.bindSubNumberSuccess(purchaseNumberBaseBean.getResultCode(), purchaseNumberBaseBean.getErrorMessage());
                            } else {
                                mAddBindNumberView.bindSubNumberFail(0, "");
                            }
                        } catch (Exception e) {
                            mAddBindNumberView.bindSubNumberFail(0, "");
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        mAddBindNumberView.bindSubNumberFail(0, "");
                    }
                });
    }
}
