/*
 * Two independent POST requests feed the SelectNumberCountryView given to the constructor: one
 * fetches the country list, the other fetches the numbers on offer in one country, filtered by
 * their leading digits. Each parses the body with Gson into a typed BaseBean and treats resultCode
 * 200 as success. The two report failure differently: the country list calls a bare
 * getCountryFail, while the number list passes a code and a message to onError.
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
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;
import com.evbezo.callphone.present.ISelectNumberCountryPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.SelectNumberCountryView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Number picker: the countries that have numbers for sale and the numbers of one country,
 * the same two requests as AddBindNumberPresenterImpl makes.
 */
public class SelectNumberCountryPresenterImpl implements ISelectNumberCountryPresenter {

    /**
     * Set once in the constructor; both requests report only to this view.
     */
    private SelectNumberCountryView mSelectNumberCountryView;

    public SelectNumberCountryPresenterImpl(SelectNumberCountryView view) {
        mSelectNumberCountryView = view;
    }

    @Override
    public void toGetCountry() {
        // Sends only the base parameters and headers, with no filter.
        OkGo.<String>post(ApiUrl.GET_NUMBER_COUNTRY2)
                .headers(HttpUtils.httpHeader())
                .params(HttpUtils.httpParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<List<NumberCountryBean>>>() {
                            }.getType();
                            BaseBean<List<NumberCountryBean>> baseBean = new Gson().fromJson(response.body(), type);
                            // A 200 with no data counts as a failure here, unlike the number list
                            // below, which passes null data on.
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                mSelectNumberCountryView.getCountryList(baseBean.getData());
                            } else {
                                // A non-200 answer gives no code or message to the view.
                                mSelectNumberCountryView.getCountryFail();
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Malformed JSON and exceptions thrown inside getCountryList both end
                            // here.
                            mSelectNumberCountryView.getCountryFail();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Transport errors use the same failure call as a refused answer.
                        mSelectNumberCountryView.getCountryFail();
                    }
                });
    }

    /**
     * The screen passes its country id as the second argument; like AddBindNumberPresenterImpl,
     * ten numbers are asked for whatever it is.
     */
    @Override
    public void toGetNumberList(String toNumber, int limit, String countryCode, String isoCountry) {
        HttpParams httpParams = HttpUtils.httpParams();
        // The dialling code gets a leading plus, so "44" is sent as "+44"; iso_country is sent
        // unchanged.
        httpParams.put("country_code", "+" + countryCode);
        httpParams.put("iso_country", isoCountry);
        httpParams.put("limit", 10);
        // toNumber is sent as given and acts as a prefix filter on the numbers.
        httpParams.put("phone_number_starts_with", toNumber);
        OkGo.<String>post(ApiUrl.GET_NUMBER_BY_COUNTRY_LIST)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<List<SelectNumberBean>>>() {
                            }.getType();
                            BaseBean<List<SelectNumberBean>> baseBean = new Gson().fromJson(response.body(), type);
                            // Any 200 hands getData() to the view even when it is null, so
                            // getNumberList has to accept null.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mSelectNumberCountryView.getNumberList(baseBean.getData());
                            } else {
                                // Without a parsed bean, the view gets code 0 and an empty message
                                // instead of the server's values.
                                mSelectNumberCountryView.onError(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? "" : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Parse errors and view exceptions report (0, "").
                            mSelectNumberCountryView.onError(0, "");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Transport errors report the same (0, "") as a parse failure.
                        mSelectNumberCountryView.onError(0, "");
                    }
                });
    }
}
