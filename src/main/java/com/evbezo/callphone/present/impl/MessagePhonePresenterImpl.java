/*
 * Makes two separate requests, each with the common HttpUtils headers and parameters.
 * getAllMessageList fetches the user's messages and hands them to MessagePhoneView.
 * updateAnswerMsg reports a batch of message ids as answered. Neither passes a refusal or failure
 * to the view; these end only in the log.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.ApiUrl;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgRequest;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.present.IMessagePhonePresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.MessagePhoneView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Message list: fetches all of the user's messages and marks received ones as read on the server.
 */
public class MessagePhonePresenterImpl implements IMessagePhonePresenter {

    /**
     * Only getAllMessageList calls it, and only with non-null data.
     */
    private MessagePhoneView mMessagePhoneView;

    public MessagePhonePresenterImpl(MessagePhoneView view) {
        mMessagePhoneView = view;
    }

    /**
     * The view has no failure callback; without a 200 answer it keeps showing the local list.
     */
    @Override
    public void getAllMessageList() {
        OkGo.<String>post(ApiUrl.GET_USER_MESSAGE_LIST)
                .headers(HttpUtils.httpHeader())
                .params(HttpUtils.httpParams())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // The TypeToken keeps the generic list type so that Gson builds
                            // MsgResponse objects.
                            Type type = new TypeToken<BaseBean<List<MsgResponse>>>() {
                            }.getType();
                            BaseBean<List<MsgResponse>> baseBean = new Gson().fromJson(response.body(), type);
                            // A parsed bean, code 200 and non-null data are all required, so the
                            // view never receives null; an empty list still passes and is
                            // delivered.
                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                mMessagePhoneView.getUserAllMsgLst(baseBean.getData());
                            }
                        } catch (Exception e) {
                            // A parse error, or an exception thrown by the view, is logged and
                            // otherwise ignored.
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request leaves the view untouched.
                        LogUtils.e(response.body());
                    }
                });
    }

    /**
     * Same request as EditMsgPresenterImpl.updateAnswerMsg: the message ids as a MsgRequest JSON
     * array in "messageListJson". The outcome is only logged.
     */
    @Override
    public void updateAnswerMsg(List<MessageBean> list) {
        // One MsgRequest is built per message from its id. An empty list still sends an empty
        // array, and a null list throws before any request is made.
        List<MsgRequest> requests = new ArrayList<>();
        for (MessageBean messageBean : list) {
            requests.add(new MsgRequest(messageBean.getMsgId()));
        }
        HttpParams params = HttpUtils.httpParams();
        // Example: two messages with ids 5 and 9 become two MsgRequest objects serialised together
        // into this one parameter.
        params.put("messageListJson", GsonUtils.toJson(requests));

        OkGo.<String>post(ApiUrl.UPDATE_ANSWER_LIST)
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is not parsed, so the server's result code is not checked.
                        LogUtils.d(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }
                });
    }
}
