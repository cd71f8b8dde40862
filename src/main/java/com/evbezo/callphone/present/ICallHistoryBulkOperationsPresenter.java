package com.evbezo.callphone.present;

import com.evbezo.callphone.model.CallPhoneInfoBean;

import java.util.List;

/**
 * Server side deletion of call history entries picked in bulk.
 */
public interface ICallHistoryBulkOperationsPresenter {

    void uploadDeleteInfo(List<CallPhoneInfoBean> bulkOperationsList);
}
