/*
 * Reports deleted call-history entries to the voice server in one batch. Each CallPhoneInfoBean
 * becomes a DeleteCallHistoryRequest carrying its history id, session id and token id, plus the
 * stored user id and device token. The list is serialised to JSON and posted with the common
 * headers. The reply is only logged, on success and on error alike, so callers get no result back.
 */
package com.evbezo.callphone.present.impl;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.DeleteCallHistoryRequest;
import com.evbezo.callphone.present.ICallHistoryBulkOperationsPresenter;
import com.evbezo.callphone.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryBulkOperationsPresenterImpl implements ICallHistoryBulkOperationsPresenter {

    @Override
    public void uploadDeleteInfo(List<CallPhoneInfoBean> bulkOperationsList) {

        List<DeleteCallHistoryRequest> requestList = new ArrayList<>();
        for (CallPhoneInfoBean bulkOperations : bulkOperationsList) {
            // An entry with neither a token id nor a session id is skipped. Either one alone is
            // enough for the entry to be sent.
            if (StringUtils.isEmpty(bulkOperations.getTokenId()) && StringUtils.isEmpty(bulkOperations.getSessionId())) {
                continue;
            }

            // The user id and device token are read from preferences again for each entry, so
            // every request in the batch carries the same values.
            requestList.add(new DeleteCallHistoryRequest(bulkOperations.getCallHistoryId(), SPStaticUtils.getString("USE_ID"), bulkOperations.getSessionId(), SPStaticUtils.getString("BIND_DEVICE_TOKEN"), bulkOperations.getTokenId()));
        }
        // No request is made when the input list is empty or every entry was skipped.
        if (requestList.size() > 0) {
            HttpParams httpParams = HttpUtils.httpParams();
            // The whole batch goes as one JSON array string in the callInformationJson form field.
            String callInformationJson = GsonUtils.toJson(requestList);
            httpParams.put("callInformationJson", callInformationJson);
            OkGo.<String>post("https://voice.callservice.example/callInformation/deleteCallInformation_v2")
                    .headers(HttpUtils.httpHeader())
                    .params(httpParams)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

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
}
