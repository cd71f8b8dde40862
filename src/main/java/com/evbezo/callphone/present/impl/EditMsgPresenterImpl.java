/*
 * Turns the message screen's actions into asynchronous OkGo POST requests and reports the results
 * back through the EditMsgView given at construction. Sending and resending build form parameters
 * from a MessageBean and the stored USER_BUY_NUMBER. Each reply is parsed with Gson into
 * BaseBean<MsgResponse> and ends in onSendSuccess or onSendFail, and every one of those calls
 * carries the caller's mid so the view can match it to its pending message. The conversation-list
 * request ends in allUserMessages or allUserMessagesFail. The list-delete, list-read and
 * clear-by-number requests send a JSON list or a number and never call the view.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgRequest;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.model.UserMessageResponse;
import com.evbezo.callphone.present.IEditMsgPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.EditMsgView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * describe ： 短信 Presenter 实现类
 */

public class EditMsgPresenterImpl implements IEditMsgPresenter {
    /**
     * Receives every result callback in this class; it is set once in the constructor and never
     * replaced.
     */
    private EditMsgView editMsgView;

    public EditMsgPresenterImpl(EditMsgView editMsgView) {
        this.editMsgView = editMsgView;
    }

    @Override
    public void sendMsgInfo(MessageBean messageBean) {
        // Logs only the character count of the text, not the text itself.
        LogUtils.d("size ： " + messageBean.getMsgStr().length());
        HttpParams params = HttpUtils.httpParams();
        // A leading plus is added here to both numbers, so the stored USER_BUY_NUMBER and
        // getMsgPhoneNumber are expected to hold digits without one; otherwise the request carries
        // two plus signs.
        params.put("fromSource", "+" + SPStaticUtils.getString("USER_BUY_NUMBER"), new boolean[0]);
        params.put("toSource", "+" + messageBean.getMsgPhoneNumber(), new boolean[0]);
        params.put("messageText", messageBean.getMsgStr(), new boolean[0]);
        params.put("toCountryCode", messageBean.getCountryCode(), new boolean[0]);
        params.put("toCountryName", messageBean.getCountryName(), new boolean[0]);
        params.put("toCountryId", messageBean.getCountryId(), new boolean[0]);
        // The type is fixed at 1, the same value that sendAgain sends.
        params.put("type", 1, new boolean[0]);

        // execute returns at once and the callbacks run later, so the anonymous callback captures
        // messageBean and uses its mid in whichever branch ends the request.
        OkGo.<String>post("https://api.example/messageManage/sendMessage")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        LogUtils.d(" sendMsgInfo SEND_MESSAGE : " + string);

                        try {
                            // The anonymous TypeToken subclass keeps the full generic type, so
                            // Gson fills data as a MsgResponse rather than as a map.
                            Type type = new TypeToken<BaseBean<MsgResponse>>() {
                            }.getType();
                            BaseBean<MsgResponse> baseBean = new Gson().fromJson(string, type);
                            // Success needs both code 200 and non-null data, so a 200 reply
                            // without data falls into the failure branch. On success the view gets
                            // code 0 and a null message, together with the server's messageId and
                            // createTime.
                            if (baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                editMsgView.onSendSuccess(0, null, messageBean.getMid(), baseBean.getData().getMessageId(), baseBean.getData().getCreateTime());
                            } else {
                                // A failure reply can still carry data. Its messageId and
                                // createTime are then forwarded, and so is the rate as its
                                // toString text, or null when the reply has no rate.
                                if (baseBean.getData() != null) {
                                    String rate = null;
                                    if (baseBean.getData().getRate() != null) {
                                        rate = baseBean.getData().getRate().toString();
                                    }
                                    editMsgView.onSendFail(baseBean.getResultCode(), baseBean.getErrorMessage(), messageBean.getMid(), baseBean.getData().getMessageId(), rate,baseBean.getData().getCreateTime());
                                } else {
                                    // Without data the view still gets the server's code and error
                                    // message, with a null id and rate and a time of 0.
                                    editMsgView.onSendFail(baseBean.getResultCode(), baseBean.getErrorMessage(), messageBean.getMid(), null, null,0);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception ends here, including a body that is not JSON or one
                            // that Gson turns into null (the resultCode call then throws). It is
                            // reported as a code 0 failure with no details.
                            LogUtils.e(e);
                            editMsgView.onSendFail(0, null, messageBean.getMid(), null, null,0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A transport or HTTP error gives the same code 0 failure as a parse
                        // error, so the view cannot tell the two apart by code.
                        editMsgView.onSendFail(0, null, messageBean.getMid(), null, null,0);
                    }
                });
    }

    /**
     * Resends an existing message. It posts the same fields as sendMsgInfo, plus the bean's
     * messageId, to the resend endpoint.
     */
    @Override
    public void sendAgain(MessageBean messageBean) {
        HttpParams params = HttpUtils.httpParams();
        String number = "+" + SPStaticUtils.getString("USER_BUY_NUMBER");
        LogUtils.d("size ： " + messageBean.getMsgStr().length());
        params.put("fromSource", number, new boolean[0]);
        params.put("toSource", "+" + messageBean.getMsgPhoneNumber(), new boolean[0]);
        params.put("messageText", messageBean.getMsgStr(), new boolean[0]);
        // This is the only parameter that sendMsgInfo does not also send.
        params.put("messageId", messageBean.getMsgId(), new boolean[0]);
        params.put("toCountryCode", messageBean.getCountryCode(), new boolean[0]);
        params.put("toCountryName", messageBean.getCountryName(), new boolean[0]);
        params.put("toCountryId", messageBean.getCountryId(), new boolean[0]);

        params.put("type", 1, new boolean[0]);

        // Logs the full parameter set, including the message text and both numbers.
        LogUtils.d(params.toString());
        OkGo.<String>post("https://api.example/messageManage/resendMessage")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String string = response.body();
                        LogUtils.d("sendAgain SEND_MESSAGE : " + string);

                        try {
                            Type type = new TypeToken<BaseBean<MsgResponse>>() {
                            }.getType();
                            BaseBean<MsgResponse> baseBean = new Gson().fromJson(string, type);
                            if (baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                // Unlike sendMsgInfo, the view receives the bean's own createTime,
                                // not a time taken from the reply.
                                editMsgView.onSendSuccess(0, null, messageBean.getMid(), baseBean.getData().getMessageId(),messageBean.getCreateTime());
                            } else {
                                if (baseBean.getData() != null) {
                                    String rate = null;
                                    if (baseBean.getData().getRate() != null) {
                                        rate = baseBean.getData().getRate().toString();
                                    }
                                    // The failure with data also passes the bean's createTime,
                                    // while the messageId and rate come from the reply.
                                    editMsgView.onSendFail(baseBean.getResultCode(), baseBean.getErrorMessage(), messageBean.getMid(), baseBean.getData().getMessageId(), rate,messageBean.getCreateTime());
                                } else {
                                    editMsgView.onSendFail(baseBean.getResultCode(), baseBean.getErrorMessage(), messageBean.getMid(), null, null,0);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Parse errors and transport errors both give the same code 0,
                            // null-detail failure as in sendMsgInfo.
                            editMsgView.onSendFail(0, null, messageBean.getMid(), null, null,0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        editMsgView.onSendFail(0, null, messageBean.getMid(), null, null,0);
                    }
                });
    }

    /**
     * 获取与不同的人的对话记录
     */
    @Override
    public void toGetOldMsgList() {
        // Posted with headers only and no parameters; the reply is read as a list of
        // UserMessageResponse.
        OkGo.<String>post("https://api.example")
                .headers(HttpUtils.httpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            String string = response.body();
                            Type type = new TypeToken<BaseBean<List<UserMessageResponse>>>() {
                            }.getType();
                            BaseBean<List<UserMessageResponse>> baseBean = new Gson().fromJson(string, type);
                            // A null bean, a non-200 code, null data, a parse error and a
                            // transport error all end in allUserMessagesFail(0, null). A code 200
                            // reply with an empty list still goes to allUserMessages.
                            if (baseBean != null && baseBean.getResultCode() == 200) {
                                if (baseBean.getData() != null) {
                                    editMsgView.allUserMessages(baseBean.getData());
                                } else {
                                    editMsgView.allUserMessagesFail(0, null);
                                }
                            } else {
                                editMsgView.allUserMessagesFail(0, null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            editMsgView.allUserMessagesFail(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        editMsgView.allUserMessagesFail(0, null);
                    }
                });
    }

    @Override
    public void toDeleteMsg(List<MsgRequest> list) {
        // The whole list is sent as one JSON string in the messageListJson form field; an empty
        // list is sent as [].
        String json = GsonUtils.toJson(list);
        HttpParams params = HttpUtils.httpParams();
        params.put("messageListJson", json, new boolean[0]);

        OkGo.<String>post("https://api.example/messageManage/deleteMessageList")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is only logged, so the view learns nothing of success or
                        // failure.
                        LogUtils.d(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }
                });
    }

    @Override
    public void updateAnswerMsg(List<MsgRequest> list) {
        // Sends the same messageListJson form field as toDeleteMsg, but to the read endpoint.
        String json = GsonUtils.toJson(list);
        HttpParams params = HttpUtils.httpParams();
        params.put("messageListJson", json, new boolean[0]);

        OkGo.<String>post("https://api.example/messageManage/readMessageList")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is logged and parsed, but no branch reports anything to the
                        // view.
                        try {
                            String body = response.body();
                            LogUtils.d(body);

                            Type type = new TypeToken<BaseBean<Object>>(){}.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(body,type);
                            if(baseBean != null){
                                baseBean.getResultCode();
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }
                });
    }

    @Override
    public void clearAllMsg(String phoneNumber) {
        HttpParams params = HttpUtils.httpParams();
        // The plus prefix is added here as in the send methods, so the caller passes the number
        // without one.
        params.put("phoneNumber", "+"+phoneNumber, new boolean[0]);

        OkGo.<String>post("https://api.example/messageManage/deleteMessageListByPhoneNumber")
                .headers(HttpUtils.httpHeader())
                .params(params)
                .execute(new StringCallback() {
                    // Only onSuccess is overridden, so a failed request gets no handling from this
                    // class beyond the base callback's.
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d(" clearAllMsg : " + response.body());
                    }
                });
    }
}
