package com.evbezo.callphone.present;

import com.evbezo.callphone.model.DeleteCallHistoryRequest;
import com.evbezo.callphone.model.SynchronizeCallHistoryRequest;

import java.util.List;

/**
 * Call history on the server: deletion and confirmation of synchronised records.
 */
public interface ICallRecordsHistoryPresenter {

    void deleteCallHistory(List<DeleteCallHistoryRequest> list);

    void synchronizeCallHistory(List<SynchronizeCallHistoryRequest> list);
}
