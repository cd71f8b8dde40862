/*
 * Interface through which rate lookups report back to the screen: received-call prices, call rates
 * and message rates, with failures given as a code and description.
 */
package com.evbezo.callphone.view;

import com.evbezo.callphone.model.CallRetaBean;
import com.evbezo.callphone.model.MsgAllRateBean;
import com.evbezo.callphone.model.ReceivePriceBean;

import java.util.List;

/**
 * Callbacks of CallPricePresenterImpl to the rate screen.
 */
public interface CallPriceView {

    void onErrorInfo(int code, String desc);

    void onReceivePriceSuccess(List<ReceivePriceBean> list);

    void onReceivePriceFail(int code, String desc);

    void onRetaPriceList(List<CallRetaBean> callRetaBeans);

    void onMsgRateListSuccess(MsgAllRateBean info);

    void onMsgRateListFail(int code, String desc);
}
