/*
 * Handles the server side of in-app credit purchases made through Google Play Billing.
 * verificationBuyInfo asks the server for a purchase's state, sending the user id and device token
 * stored in SPStaticUtils, and maps the answer to a state code for BuyCreditsView.
 * uploadPurchaseInfo maps the purchase's product id to an account id, wraps the purchase details
 * in a JSON list and posts it. It reports success only for a 200 result code. Both calls run
 * asynchronously through OkGo with the common headers, and the view is the only state kept.
 */
package com.evbezo.callphone.present.impl;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.model.AddPurchaseRequest;
import com.evbezo.callphone.model.AddPurchaseResponse;
import com.evbezo.callphone.model.BuyCallBackBean;
import com.evbezo.callphone.present.IBuyCreditsPresenter;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.view.BuyCreditsView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuyCreditsPresenterImpl implements IBuyCreditsPresenter{

    private BuyCreditsView mBuyCreditsView;

    public BuyCreditsPresenterImpl(BuyCreditsView view){
        mBuyCreditsView = view;
    }

    @Override
    public void verificationBuyInfo(final String token, final int account_id, final Purchase purchase) {

        LogUtils.d(" account_id :" + account_id);

        // The user id and the device token are read from the preference keys "USE_ID" and
        // "BIND_DEVICE_TOKEN". The same two keys are read again in uploadPurchaseInfo.
        String userId = SPStaticUtils.getString("USE_ID");
        String deviceToken = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        OkGo.<String>get("https://voice.callservice.example/googlePurchase/getProduct_v2")
                .headers(HttpUtils.httpHeader())
                .params("purchaseToken",token)
                .params("accountId",account_id)
                //用户ID
                .params("userId",userId)
                //设备id
                .params("voiceDeviceId",deviceToken)
                //订单id
                .params("orderId",purchase.getOrderId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String getBuyInfo = response.body();
                        try {
                            LogUtils.d(" buy info : " + getBuyInfo);
                            TypeToken<BaseBean<BuyCallBackBean>> typeToken = new TypeToken<BaseBean<BuyCallBackBean>>(){};
                            Gson gson = new Gson();
                            BaseBean<BuyCallBackBean> backBeanBaseBean = gson.fromJson(getBuyInfo, typeToken.getType());
                            // Server purchase state 0 is passed on as 0 and state 1 as 1, both
                            // through buyInfoBack with the original token and purchase. Missing
                            // data or any other state becomes buyInfoBackFail with 3. A null
                            // envelope throws and also yields 3 through the catch.
                            if (backBeanBaseBean.getData() != null && backBeanBaseBean.getData().getPurchaseState() == 0){
                                mBuyCreditsView.buyInfoBack(0,account_id,token,purchase);
                            }else if (backBeanBaseBean.getData() != null && backBeanBaseBean.getData().getPurchaseState() == 1){
                                mBuyCreditsView.buyInfoBack(1,account_id,token,purchase);
                            }else {
                                mBuyCreditsView.buyInfoBackFail(3,account_id,token);
                            }
                        }catch (Exception e){
                            LogUtils.e(e);
                            mBuyCreditsView.buyInfoBackFail(3,account_id,token);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A network failure uses code 1 instead of 3, so the view can tell it
                        // apart from a parse or purchase-state failure.
                        mBuyCreditsView.buyInfoBackFail(1,account_id,token);
                    }
                });

    }

    @Override
    public void uploadBuyOrderInfo(int account_id, String orderId, BigDecimal oldAmount, BigDecimal newAmount) {

    }

    @Override
    public void uploadPurchaseInfo(final Purchase purchase) {

        // Each of the seven known product ids maps in order to an account id from 66 to 72; for
        // example, the "bill3" id gives 68. Any other product id leaves accountId at 0, and it is
        // sent that way.
        int accountId = 0;
        if (purchase.getSku().equals("20210220_callphone_bill1")){
            accountId = 66;
        }else if (purchase.getSku().equals("20210220_callphone_bill2")){
            accountId = 67;
        }else if (purchase.getSku().equals("20210220_callphone_bill3")){
            accountId = 68;
        }else if (purchase.getSku().equals("20210220_callphone_bill4")){
            accountId = 69;
        }else if (purchase.getSku().equals("20210220_callphone_bill5")){
            accountId = 70;
        }else if (purchase.getSku().equals("20210220_callphone_bill6")){
            accountId = 71;
        }else if (purchase.getSku().equals("20210220_callphone_bill7")){
            accountId = 72;
        }

        String userId = SPStaticUtils.getString("USE_ID");

        // The request combines the purchase's token and order id with the mapped account id and
        // the stored user id and device token.
        AddPurchaseRequest addPurchaseRequest = new AddPurchaseRequest();
        addPurchaseRequest.setAccountId(accountId);
        addPurchaseRequest.setPurchaseToken(purchase.getPurchaseToken());
        addPurchaseRequest.setOrderId(purchase.getOrderId());
        addPurchaseRequest.setUserId(userId);
        addPurchaseRequest.setVoiceDeviceId(SPStaticUtils.getString("BIND_DEVICE_TOKEN"));
        List<AddPurchaseRequest> uploadPurchase = new ArrayList<>();
        uploadPurchase.add(addPurchaseRequest);
        // The request goes out as a JSON array holding the purchase, serialised by GsonUtils into
        // the purchaseJson form field.
        String purchaseJson = GsonUtils.toJson(uploadPurchase);
        uploadPurchase.add(addPurchaseRequest);
        OkGo.<String>post("https://voice.callservice.example/androidPurchase/addVoicePurchase_v3")
                .headers(HttpUtils.httpHeader())
                .params("purchaseJson",purchaseJson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String getBuyInfo = response.body();
                        LogUtils.d(getBuyInfo);
                        try {

                            TypeToken<BaseBean<List<AddPurchaseResponse>>> typeToken = new TypeToken<BaseBean<List<AddPurchaseResponse>>>(){};
                            Gson gson = new Gson();
                            BaseBean<List<AddPurchaseResponse>> backBeanBaseBean = gson.fromJson(getBuyInfo, typeToken.getType());
                            // Only a parsed reply with code 200 counts as success, and then the
                            // list of AddPurchaseResponse entries is passed along. The Purchase is
                            // handed back on both success and failure, so the view learns which
                            // purchase the result belongs to.
                            if (backBeanBaseBean != null &&  backBeanBaseBean.getResultCode() == 200){
                                mBuyCreditsView.uploadPurchaseInfoSuccess(purchase,backBeanBaseBean.getResultCode(),backBeanBaseBean.getErrorMessage(),backBeanBaseBean.getData());
                            }else {
                                mBuyCreditsView.uploadPurchaseInfoFail(0,purchase,null);
                            }
                        }catch (Exception e){
                            mBuyCreditsView.uploadPurchaseInfoFail(0,purchase,null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(response.body());
                        // A network error, a non-200 code and a parse exception all report the
                        // same way: code 0 and null data.
                        mBuyCreditsView.uploadPurchaseInfoFail(0,purchase,null);
                    }
                });
    }
}
