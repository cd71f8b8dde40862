/*
 * Links a purchased number subscription to the current account by posting its purchase token, then
 * reports the result to the UniteNumberView passed in at construction. The call is asynchronous,
 * and the view's uniteNumberSuccess or unitNumberFail is the only signal of how it ended.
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
import com.evbezo.callphone.model.NumberSubDetailsResponse;
import com.evbezo.callphone.present.IUniteNumberPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.UniteNumberView;

import java.lang.reflect.Type;

public class UniteNumberPresenterImpl implements IUniteNumberPresenter {

    private UniteNumberView mUniteNumberView;

    public UniteNumberPresenterImpl(UniteNumberView uniteNumberView) {
        this.mUniteNumberView = uniteNumberView;
    }

    @Override
    public void uniteNumber(String token) {
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("purchaseToken",token);
        OkGo.<String>post("https://service.example/androidNumberSubscription/accountLinkSubscription")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Network errors, non-200 codes, empty bodies and parse exceptions all end
                        // in unitNumberFail with code 0 and a null message.
                        mUniteNumberView.unitNumberFail(0,null);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.d(response.body());
                            // The body is typed as NumberSubDetailsResponse, but only the result
                            // code and error message are read from it.
                            Type type = new TypeToken<BaseBean<NumberSubDetailsResponse>>() {
                            }.getType();
                            BaseBean<NumberSubDetailsResponse> baseBean = new Gson().fromJson(response.body(), type);
                            // Success depends on code 200 alone; a null data field does not change
                            // the outcome.
                            if(baseBean!=null && baseBean.getResultCode()==200 ){
                                mUniteNumberView.uniteNumberSuccess(baseBean.getResultCode(),baseBean.getErrorMessage());
                            }else{
                                mUniteNumberView.unitNumberFail(0,null);
                            }
                        }catch(Exception e){
                            LogUtils.e(e);
                            mUniteNumberView.unitNumberFail(0,null);
                        }
                    }
                });
    }
}
