/*
 * Delivers the loaded bill records as a list, or an error code with its message.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.BillRecordBean;

import java.util.List;

/**
 * Callbacks of BillRecordPresenterImpl.
 */
public interface BillRecordView {

    void billRecordList(List<BillRecordBean> billRecordBeans);

    void onError(int errorCode, String msg);
}
