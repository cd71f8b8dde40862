/*
 * Fetches a calling access token from the service for the signed-in user and hands it to the
 * TwCallingView held since construction. The request sends direction 1 and the identity stored
 * under the USE_ID preference key. It resolves asynchronously to getAccessTokenSuccess with the
 * token string, or to getAccessTokenFail.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.TwAccessTokenBean;
import com.evbezo.callphone.present.ITwCallingPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.TwCallingView;

import java.lang.reflect.Type;

public class TwCallingPresenterImpl implements ITwCallingPresenter{

    private TwCallingView twCallingView;

    public TwCallingPresenterImpl(TwCallingView twCallingView) {
        this.twCallingView=twCallingView;
    }

    @Override
    public void getCallAccessToken() {
        HttpParams httpParams= HttpUtils.httpParams();
        httpParams.put("direction",1);
        // The identity is read from stored preferences at call time, so it reflects whichever user
        // id was last saved under USE_ID.
        httpParams.put("identity", SPStaticUtils.getString("USE_ID"));
        OkGo.<String>post("https://service.example/token/accessToken_v6")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            // the body carries the access token, so it is not logged
                            LogUtils.d("TwCallingPresenterImpl : response received");
                            Type type=new TypeToken<BaseBean<TwAccessTokenBean>>(){}.getType();
                            BaseBean<TwAccessTokenBean> baseBean=new Gson().fromJson(response.body(),type);
                            // Success needs all three checks: a parsed body, result code 200 and a
                            // data object. The data check keeps getAccessToken from being called
                            // on null.
                            if(baseBean!=null && baseBean.getResultCode()==200 && baseBean.getData()!=null){
                                twCallingView.getAccessTokenSuccess(baseBean.getData().getAccessToken());
                            }else{
                                twCallingView.getAccessTokenFail(0,null);
                            }
                        }catch (Exception exception){
                            // Parse errors are not logged and not singled out; every failure path
                            // passes code 0 and a null message.
                            twCallingView.getAccessTokenFail(0,null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        twCallingView.getAccessTokenFail(0,null);
                    }
                });

    }

}
