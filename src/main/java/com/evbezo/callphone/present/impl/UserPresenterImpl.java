/*
 * Handles account-level actions for a user screen: logout, a daily check-in, fetching and linking
 * a number subscription by purchase token, and account deletion. Most methods send an asynchronous
 * OkGo request and report back through the UserView given at construction, while loginOut and
 * deleteUser never call the view. Device and user identity come from stored preferences under
 * BIND_DEVICE_TOKEN and USE_ID, read at call time, so those keys should be set before these calls.
 * Failure handling differs per method: some report failures to the view, others only log them.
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
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.NumberSubDetailsResponse;
import com.evbezo.callphone.model.SubNumberResponse;
import com.evbezo.callphone.present.IUserPresenter;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.view.UserView;

import java.lang.reflect.Type;

public class UserPresenterImpl implements IUserPresenter {

    /**
     * Receives the results of checkDay, getUserSubNumber and uniteBindNumber; set once in the
     * constructor.
     */
    private UserView mUserView;

    public UserPresenterImpl(UserView userView) {
        super();
        this.mUserView = userView;
    }


    @Override
    public void loginOut(String userId) {

        // The flag is stored before AppConfigurationUtils.loginOutInfo runs, and this method sends
        // no request itself.
        SPStaticUtils.put("LOGGIN_OUT_UPLOAD_TYPE", 1);
        //注销
        AppConfigurationUtils.loginOutInfo(userId);
    }

    @Override
    public void checkDay(String googleToken) {
        // Parameters are added one by one here rather than through HttpUtils.httpParams; appType
        // is always sent as the fixed value 9.
        OkGo.<String>post("https://service.example/userManage/checkInVerification")
                .headers(HttpUtils.httpHeader())
                .params("deviceId", SPStaticUtils.getString("BIND_DEVICE_TOKEN"))
                .params("phoneDeviceId", DeviceUtils.getUniqueDeviceId())
                .params("userId", SPStaticUtils.getString("USE_ID"))
                .params("timeZoneId", TimeUtil.getTimeZone())
                .params("appType", 9)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // Transport failures are only logged; the view gets no
                                // checkVerification call in that case.
                                LogUtils.e(response.body());
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    LogUtils.d(response.body());
                                    // The raw BaseBean type is enough because only the result code
                                    // is read.
                                    Type type = new TypeToken<BaseBean>() {
                                    }.getType();
                                    BaseBean baseBean = new Gson().fromJson(response.body(), type);
                                    // Any parsed reply passes its own result code through, leaving
                                    // its meaning to the view. An empty body, which Gson turns
                                    // into null, reports 1 instead.
                                    if (null != baseBean) {
                                        mUserView.checkVerification(baseBean.getResultCode());
                                    } else {
                                        mUserView.checkVerification(1);
                                    }
                                } catch (Exception e) {
                                    // A parse exception is only logged, so the view again hears
                                    // nothing.
                                    LogUtils.e(e);
                                }
                            }
                        }
                );
    }

    /**
     * The view hears only about success. Errors, non-200 codes, missing data and parse failures
     * are logged or dropped, and no failure callback exists here.
     */
    @Override
    public void getUserSubNumber(String def) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("purchaseToken",def);
        OkGo.<String>post("https://service.example/androidNumberSubscription/accountLinkSubscription")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<SubNumberResponse>>() {
                            }.getType();
                            BaseBean<SubNumberResponse> baseBean = new Gson().fromJson(response.body(), type);
                            // All three checks must pass before subNumberInfoSuccess is called;
                            // for example, code 200 with a null data field does nothing.
                            if(baseBean!=null &&baseBean.getResultCode()==200 && baseBean.getData()!=null){
                                mUserView.subNumberInfoSuccess(baseBean.getData());

                            }
                        }catch (Exception e){
                            LogUtils.e(e);
                        }
                    }
                });
    }

    /**
     * Posts the purchase token for linking and, unlike getUserSubNumber, reports every outcome:
     * uniteBindNumberSuccess on code 200, and uniteBindNumberFail with code 0 and a null message
     * otherwise.
     */
    @Override
    public void uniteBindNumber(String googleToken) {
        HttpParams httpParams=HttpUtils.httpParams();
        httpParams.put("purchaseToken",googleToken);
        OkGo.<String>post("https://service.example/androidNumberSubscription/accountLinkSubscription")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        mUserView.uniteBindNumberFail(0,null);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.d(response.body());
                            Type type = new TypeToken<BaseBean<NumberSubDetailsResponse>>() {
                            }.getType();
                            BaseBean<NumberSubDetailsResponse> baseBean = new Gson().fromJson(response.body(), type);
                            if(baseBean!=null && baseBean.getResultCode()==200){
                                mUserView.uniteBindNumberSuccess(baseBean.getResultCode(),baseBean.getErrorMessage());
                            }else{
                                mUserView.uniteBindNumberFail(0,null);
                            }
                        }catch(Exception e){
                            LogUtils.e(e);
                            mUserView.uniteBindNumberFail(0,null);
                        }
                    }
                });
    }

    @Override
    public void deleteUser(String id) {
        // Builds a fresh HttpParams with only the user id and the stored device token, and the
        // request below adds no shared headers.
        HttpParams httpParams=new HttpParams();
        String token=SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        httpParams.put("userId",id);
        httpParams.put("voiceDeviceId",token);
        OkGo.<String>post("https://service.example/userManage/deleteAccount")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is only logged and no view callback follows. Failures fall to
                        // StringCallback's default onError, since only onSuccess is overridden
                        // here.
                        LogUtils.d("deleteUser == "+response.body());
                    }
                });
    }
}
