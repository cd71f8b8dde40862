/*
 * Sends the call-control requests for an incoming call to the voice server and reports each
 * outcome to the AcceptCallView given at construction. Fetching an access token, answering,
 * rejecting and hanging up each build form parameters from HttpUtils, post them asynchronously
 * with OkGo, and handle the reply in a StringCallback. Token and answer replies are parsed with
 * Gson into a BaseBean envelope and sent to a success or a failure view method. Reject and hang-up
 * only log the body when they succeed. Every network error ends in a view failure call with code 0
 * and a null message, so the view always hears back when a request fails outright.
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
import com.evbezo.callphone.model.AccessTokenBean;
import com.evbezo.callphone.present.IAcceptCallPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.AcceptCallView;

public class AcceptCallPresenterImpl implements IAcceptCallPresenter {

    /**
     * This is the only state the presenter holds, and every callback below reports to it. The
     * constructor does not check it, so it must be non-null before any request's reply arrives.
     */
    private AcceptCallView acceptCallView;

    public AcceptCallPresenterImpl(AcceptCallView presenterView) {
        acceptCallView = presenterView;
    }

    @Override
    public void getAcceptCallToken(String callControlId, String fromSource) {

        // Starts from the common HttpUtils parameters and adds direction 2 as the call type. The
        // token request also sends the common headers; the three call-management requests below do
        // not.
        HttpParams httpParams = HttpUtils.httpParams();
        //呼叫类型
        httpParams.put("direction",2);
        OkGo.<String>post("https://voice.callservice.example/token/accessToken_v5")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String callString = response.body();
                        try {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // BaseBean<AccessTokenBean>, so Gson fills data with an
                            // AccessTokenBean rather than a generic map.
                            TypeToken<BaseBean<AccessTokenBean>> typeToken = new TypeToken<BaseBean<AccessTokenBean>>() {
                            };
                            Gson gson = new Gson();
                            BaseBean<AccessTokenBean> accessTokenBaseBean = gson.fromJson(callString, typeToken.getType());
                            // There are three outcomes. A parsed envelope with data goes to
                            // getCallAccessToken with the server's code and message. An envelope
                            // without data goes to getAccessTokenFail with those same values. An
                            // empty body, which Gson turns into null, or any parse exception
                            // reports code 0 and a null message.
                            if (accessTokenBaseBean != null) {
                                if (accessTokenBaseBean.getData() != null) {
                                    acceptCallView.getCallAccessToken(accessTokenBaseBean.getResultCode(), accessTokenBaseBean.getErrorMessage(), accessTokenBaseBean.getData());
                                } else {
                                    acceptCallView.getAccessTokenFail(accessTokenBaseBean.getResultCode(), accessTokenBaseBean.getErrorMessage());
                                }
                            } else {
                                acceptCallView.getAccessTokenFail(0, null);
                            }
                        } catch (Exception e) {

                            acceptCallView.getAccessTokenFail(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure is reported exactly like an unparseable reply (code
                        // 0, null message), so the view cannot tell the two apart.
                        acceptCallView.getAccessTokenFail(0, null);
                    }
                });
    }

    @Override
    public void answerCall(String callControlId, String fromSource, String toSource, int type) {

        LogUtils.d("answerCall : " + callControlId + " " + fromSource + " " + toSource);
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callControlId", callControlId);
        httpParams.put("fromSource", fromSource);
        httpParams.put("toSource", toSource);

        // Only the three call identifiers are added to the common parameters, and no common
        // headers are sent with this request.
        OkGo.<String>post("https://voice.callservice.example/androidClientCallManage/answer")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String answer = response.body();
                            LogUtils.d(answer);
                            TypeToken<BaseBean<Object>> typeToken = new TypeToken<BaseBean<Object>>() {
                            };
                            Gson gson = new Gson();
                            // The data is read as a plain Object, because only the result code and
                            // message are passed on.
                            BaseBean<Object> bean = gson.fromJson(answer, typeToken.getType());
                            // No result code is checked here: any parsed envelope reaches
                            // answerCallSuccess. The caller's type is handed back unchanged
                            // alongside it. Only a null parse reaches answerCallFail.
                            if (bean != null) {
                                acceptCallView.answerCallSuccess(bean.getResultCode(), bean.getErrorMessage(), type);
                            } else {
                                acceptCallView.answerCallFail(0, null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        acceptCallView.answerCallFail(0, null);
                    }
                });
    }

    @Override
    public void toRejectCall(String callControlId, String fromSource, String toSource, int type) {

        LogUtils.d("answerCall : " + callControlId + " " + fromSource + " " + toSource);
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callControlId", callControlId);
        httpParams.put("fromSource", fromSource);
        httpParams.put("toSource", toSource);

        OkGo.<String>post("https://voice.callservice.example/androidClientCallManage/reject")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // On success the reject reply is only logged: nothing is parsed and
                            // the view is not called.
                            String answer = response.body();
                            LogUtils.d(answer);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed reject reports through answerCallFail, the same view method a
                        // failed answer uses.
                        acceptCallView.answerCallFail(0, null);
                    }
                });
    }

    @Override
    public void toHangUpCall(String callControlId, String fromSource, String toSource, int type) {

        LogUtils.d("answerCall : " + callControlId + " " + fromSource + " " + toSource);
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callControlId", callControlId);
        httpParams.put("fromSource", fromSource);
        httpParams.put("toSource", toSource);

        OkGo.<String>post("https://voice.callservice.example/androidClientCallManage/hangup")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // As with reject, a successful hang-up reply is only logged and the
                            // view is not told.
                            String answer = response.body();
                            LogUtils.d(answer);

                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed hang-up also reports through answerCallFail with code 0 and a
                        // null message.
                        acceptCallView.answerCallFail(0, null);
                    }
                });
    }
}
