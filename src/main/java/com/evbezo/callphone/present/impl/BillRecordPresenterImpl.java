/*
 * Loads the billing records for a time window and hands them to BillRecordView. The start and end
 * times, in milliseconds, go out as GET query parameters with the common headers. Gson reads the
 * JSON reply into a BaseBean holding a list of BillRecordBean. A non-empty list reaches
 * billRecordList. Every other outcome, including an empty list, reports onError with code 0 and
 * the text "error".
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
import com.evbezo.callphone.model.BillRecordBean;
import com.evbezo.callphone.present.IBillRecordPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.BillRecordView;

import java.util.List;

public class BillRecordPresenterImpl implements IBillRecordPresenter {

    private BillRecordView mBillRecordView;

    public BillRecordPresenterImpl(BillRecordView view) {
        mBillRecordView = view;
    }

    @Override
    public void getBillRecordList(long startTimeMillis, long endTimeMillis) {

        HttpParams httpParams = HttpUtils.httpParams();
        httpParams.put("endTimeMillis", endTimeMillis);
        httpParams.put("startTimeMillis", startTimeMillis);
        LogUtils.d("startTimeMillis : " + startTimeMillis + " endTimeMillis : " + endTimeMillis);
        // This is a GET, so OkGo places the parameters in the query string rather than in a form
        // body.
        OkGo.<String>get("https://voice.callservice.example/bill/getBillByUserIdAndTime")
                .headers(HttpUtils.httpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String billRecordListJson = response.body();
                        try {
                            TypeToken<BaseBean<List<BillRecordBean>>> typeToken = new TypeToken<BaseBean<List<BillRecordBean>>>() {
                            };
                            Gson gson = new Gson();
                            BaseBean<List<BillRecordBean>> billList = gson.fromJson(billRecordListJson, typeToken.getType());
                            // An empty list is treated as a failure, so the view gets onError
                            // rather than an empty billRecordList. A null envelope throws here and
                            // ends in the catch, which reports the same error.
                            if (billList.getData() != null && billList.getData().size() != 0) {
                                mBillRecordView.billRecordList(billList.getData());
                            } else {
                                mBillRecordView.onError(0, "error");
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            mBillRecordView.onError(0, "error");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // Network errors use the same code and text as parse and empty-result
                        // failures.
                        mBillRecordView.onError(0, "error");
                    }
                });
    }
}
