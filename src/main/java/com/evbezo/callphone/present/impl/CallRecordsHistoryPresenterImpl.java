/*
 * Reports call record changes to the server: records removed on this device and records already
 * stored locally. Both methods add the serialised list to the common HttpUtils parameters and post
 * it with OkGo. Neither tells the view about success. Deletion only logs its result, while
 * synchronisation calls onErrorMsg on a refusal or failure.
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
import com.evbezo.callphone.model.DeleteCallHistoryRequest;
import com.evbezo.callphone.model.SynchronizeCallHistoryRequest;
import com.evbezo.callphone.present.ICallRecordsHistoryPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.CallRecordsHistoryView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Tells the server which call records were deleted here and which server records have been
 * stored locally. Both go out as one JSON array in "callInformationJson".
 */
public class CallRecordsHistoryPresenterImpl implements ICallRecordsHistoryPresenter {

    /**
     * Only synchronizeCallHistory reports to it, and only on failure.
     */
    private CallRecordsHistoryView mCallRecordsHistoryView;

    public CallRecordsHistoryPresenterImpl(CallRecordsHistoryView view) {
        mCallRecordsHistoryView = view;
    }

    /**
     * The screen removes the local rows itself and does not wait, so the outcome is only logged.
     */
    @Override
    public void deleteCallHistory(List<DeleteCallHistoryRequest> list) {
        HttpParams httpParams = HttpUtils.httpParams();
        // There is no empty-list check here, unlike synchronizeCallHistory, so an empty list still
        // produces a request.
        httpParams.put("callInformationJson", GsonUtils.toJson(list));
        OkGo.<String>post(ApiUrl.DELETE_CALL_HISTORY2)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is logged without parsing, so the result code never reaches the
                        // screen.
                        LogUtils.d(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                    }
                });
    }

    /**
     * Nothing is sent for an empty list. A refused or failed request reaches onErrorMsg, which
     * reloads the local list.
     */
    @Override
    public void synchronizeCallHistory(List<SynchronizeCallHistoryRequest> list) {
        // Returning early skips both the request and any view callback.
        if (list == null || list.size() == 0) {
            return;
        }
        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("callInformationJson", GsonUtils.toJson(list));
        OkGo.<String>post(ApiUrl.SYNC_USER_CALL_HISTORY)
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.d(response.body());
                            // BaseBean<Object> because only the result code and message are read;
                            // the data is ignored.
                            Type type = new TypeToken<BaseBean<Object>>() {
                            }.getType();
                            BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                            // Success needs no callback. Example: resultCode 403 with a message
                            // calls onErrorMsg(403, message), and a null bean from an empty body
                            // calls onErrorMsg(0, null).
                            if (baseBean == null || baseBean.getResultCode() != 200) {
                                mCallRecordsHistoryView.onErrorMsg(baseBean == null ? 0 : baseBean.getResultCode(),
                                        baseBean == null ? null : baseBean.getErrorMessage());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // A parse error, or an exception thrown by the view, is reported with
                            // code 0.
                            mCallRecordsHistoryView.onErrorMsg(0, null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A failed request has no server code, so it is reported as (0, null).
                        mCallRecordsHistoryView.onErrorMsg(0, null);
                    }
                });
    }
}
