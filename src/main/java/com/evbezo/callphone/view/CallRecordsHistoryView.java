package com.evbezo.callphone.view;

import com.evbezo.callphone.model.RecordsHistoryResponse;

import java.util.List;

/**
 * Callbacks of CallRecordsHistoryPresenterImpl to the call history screen.
 */
public interface CallRecordsHistoryView {

    void getRecordsHistoryList(List<RecordsHistoryResponse> recordsHistoryList);

    void onErrorMsg(int errorCode, String errorMsg);
}
