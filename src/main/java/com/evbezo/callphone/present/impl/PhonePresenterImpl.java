/*
 * Sends a dialed number with its destination country details and the caller's number type, and
 * hands the returned line list or an error to PhoneView. Parameters start from the common
 * HttpUtils set, and the request is posted with OkGo. The parsed BaseBean decides the outcome: a
 * 200 code delivers the list, and any other outcome goes to onError.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.ApiUrl;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.PhoneLineBean;
import com.evbezo.callphone.present.IPhonePresenter;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.PhoneView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Dial pad: asks which lines can call the number and at what rate.
 */
public class PhonePresenterImpl implements IPhonePresenter {

    /**
     * The single receiver of results, set once in the constructor.
     */
    private PhoneView mPhoneView;

    public PhonePresenterImpl(PhoneView view) {
        mPhoneView = view;
    }

    /**
     * phoneNumber is the full "+code+digits" string. A refusal passes the server's code and
     * message on (the dial pad shows its own text for 401); a failed request shows the generic
     * API error.
     */
    @Override
    public void getPhoneByLine(String phoneNumber, int countryId, String countryCode, String countryIso, String countryName) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("phoneNumber", phoneNumber);
        httpParams.put("countryId", countryId);
        httpParams.put("countryCode", countryCode);
        // countryIso goes under the key "isoCountry".
        httpParams.put("isoCountry", countryIso);
        httpParams.put("countryName", countryName);
        // The value is 2 when AppConfigurationUtils reports that the user's own number is used for
        // calls, otherwise 1. It is read while the request is built, so a later change does not
        // affect a request already sent.
        httpParams.put("fromNumberType", AppConfigurationUtils.isUserNumberCall() ? 2 : 1);
        OkGo.<String>post(ApiUrl.GET_PHONE_LINE_INFO_5)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // The data is parsed as an ArrayList of PhoneLineBean, the type passed
                            // to phoneByLineInfo.
                            Type type = new TypeToken<BaseBean<ArrayList<PhoneLineBean>>>() {
                            }.getType();
                            BaseBean<ArrayList<PhoneLineBean>> baseBean = new Gson().fromJson(response.body(), type);
                            // Only 200 delivers the lines, and the data is passed even if null.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                mPhoneView.phoneByLineInfo(baseBean.getData());
                            } else if (baseBean != null) {
                                // Example: code 401 with a server message reaches onError(401,
                                // message).
                                mPhoneView.onError(baseBean.getResultCode(), baseBean.getErrorMessage());
                            } else {
                                // A null bean has no message, so the localized api_error text is
                                // sent instead of null, unlike the other presenters here.
                                mPhoneView.onError(0, StringUtils.getString(R.string.api_error));
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Parse errors and exceptions thrown by the view also show the generic
                            // text with code 0.
                            mPhoneView.onError(0, StringUtils.getString(R.string.api_error));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request shows the same generic error as an unreadable body.
                        mPhoneView.onError(0, StringUtils.getString(R.string.api_error));
                    }
                });
    }
}
