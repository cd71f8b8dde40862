/*
 * Displays the user's phone-number subscription: on load it shows a blocking progress dialog,
 * connects a billing client, picks the subscription purchase whose SKU contains "20211203", and
 * asks the presenter for server-side details using that purchase's token, or null when none is
 * found. The presenter answers through getNumberSubDetails or getNUmberSubFail. A successful
 * server reply rewrites the subscription keys in SPStaticUtils, shows the server's plan and posts
 * a "number_sub_details" event. Every other outcome falls back to toShowSubInfo, which builds the
 * display from the local Purchase. The dialog is hidden once a reply arrives or the billing
 * service disconnects.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.model.NumberSubDetailsResponse;
import com.evbezo.callphone.present.INumberSubDetailsPresenter;
import com.evbezo.callphone.present.impl.NumberSubDetailsPresenterImpl;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.view.NumberSubDetailsView;

import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class ActivityNumberSubDetails extends BaseActivity implements PurchasesUpdatedListener, NumberSubDetailsView {
    private String info;
    /**
     * Last subscription purchase matched during billing setup; null when none matched or setup did
     * not return OK, which makes the presenter query with a null token.
     */
    private Purchase subPur;



    private BillingClient billingClient;
    private INumberSubDetailsPresenter mNumberSubDetailsPresenter;
    private ProgressDialog mProgressDialog;
    /**
     * Built at field initialisation, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    private NumberSubDetailsHandler mNumberSubDetailsHandler=new NumberSubDetailsHandler(Looper.myLooper(),this);

    @BindView(R.id.v_number_sub_bar)
    Toolbar mTopBar;
    @BindView(R.id.tv_number_rate)
    TextView tvNumberRate;
    @BindView(R.id.tv_contacts_us)
    TextView tvContactsUs;


    @BindView(R.id.tv_number_sub_renewal)
    TextView tvSubRenewal;
    @BindView(R.id.tv_number_sub)
    TextView tvNumberSub;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_number_sub_time)
    TextView tvSubTime;
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Throws if the theme provides no action bar; the two calls after it rely on this check
        // having passed.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The presenter gets this activity as its view, so its results come back through
        // getNumberSubDetails and getNUmberSubFail.
        mNumberSubDetailsPresenter=new NumberSubDetailsPresenterImpl(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow closes the screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the number already stored locally right away; the server reply may later change
        // the stored value.
        String getNumber="Number: "+TextUtils.formatNumber(SPStaticUtils.getString("USER_BUY_NUMBER"));
        tvNumber.setText(getNumber);
        // The dialog stays up until hideDialog runs after the server reply, a failure or a billing
        // disconnect.
        showDialog(getString(R.string.loading));
        getSubInfo();




    }


    @Override
    public void initEvent() {
        tvNumberRate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                // Opens the price screen with type 1.
                startActivity(bundle,CallPriceActivity.class);
            }
        });

        tvContactsUs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sendFeedback();
            }
        });
    }


    private void sendFeedback(){
        // Rebuilds info first, so the mail always carries current account and device details.
        fillinfo();
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("plain/text");
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
        data.putExtra(Intent.EXTRA_SUBJECT, "Call Now Feedback");
        data.putExtra(Intent.EXTRA_TEXT, info);
        // A chooser with no title lets the user pick the mail app.
        startActivity(Intent.createChooser(data,null));

    }

    /**
     * Builds the account and device details for the feedback mail
     */
    public void fillinfo() {
        // Reset on each call so repeated feedback sends do not pile up old lines.
        info = "";
        String email = SPStaticUtils.getString("USER_NAME");
        // The email line is added only when a user name is stored.
        if (!StringUtils.isEmpty(email)) {
            info = info + "Email : " + email + "\n";
        }
        info = info + "Model : " + Build.MODEL + "\n";
        info = info + "Release : " + Build.VERSION.RELEASE + "\n";
        info = info + "App : " + AppUtils.getAppVersionName() + "\n";
    }


    private void getSubInfo(){
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(this).enablePendingPurchases()
                .build();
        // The setup callback sends message 1 whether or not the response is OK, so the server
        // query always follows; a non-OK result just leaves subPur as it was.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK){
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (result==null|| result.getPurchasesList()==null||result.getPurchasesList().size()<=0){
                        subPur=null;
                    }else {
                        List<Purchase> purchases=result.getPurchasesList();
                        // No break, so if several SKUs contain the substring, the last one in the
                        // list wins.
                        for (Purchase purchase:purchases){
                            if(purchase.getSku().contains("20211203")){
                                subPur=purchase;
                            }
                        }

                    }
                }

                Message message=new Message();
                message.what=1;
                // handleMessage is invoked directly, so the dispatch happens at once on the thread
                // that delivers this callback.
                mNumberSubDetailsHandler.handleMessage(message);

            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.e("onBillingServiceDisconnected");
                Message message=new Message();
                // Message 4 only hides the dialog; no server query is made after a disconnect.
                message.what=4;
                mNumberSubDetailsHandler.handleMessage(message);
            }
        });
    }

    private void getNumberSubDetails() {
        if (subPur==null){
            mNumberSubDetailsPresenter.getSubInfoDetails(null);
        }else {
            mNumberSubDetailsPresenter.getSubInfoDetails(subPur.getPurchaseToken());
        }

    }



    /**
     * Required by the billing client builder; this screen starts no purchase flow, so updates are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }





    /**
     * Local fallback: fills plan, renewal and expiry from subPur when it exists, then styles the
     * number view from the stored number.
     */
    private void toShowSubInfo(){

        if (subPur!=null){
            String subId = subPur.getSku();
            long subTime= subPur.getPurchaseTime();
            int subIdType = 0;
            // Only the exact "_month" and "_year" SKUs are recognised; any other SKU is shown as a
            // month plan and gets one month added.
            if (subId.equals("20211203_month")){
                subIdType=1;
                subId="1 month premium";
            }else if (subId.equals("20211203_year")){
                subIdType=2;
                subId="1 year premium";
            }else {
                subId="1 month premium";
            }

            tvNumberSub.setText(subId);

            String isAutoRenew;
            isAutoRenew=subPur.isAutoRenewing()?"ON":"OFF";

            tvSubRenewal.setText(isAutoRenew);
            // Expiry is estimated as purchase time plus one period; Calendar.add clamps
            // overflowing days, so a monthly plan bought on January 31 shows February 28, or 29 in
            // a leap year.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(subTime);
            if (subIdType==1){
                cal.add(GregorianCalendar.MONTH, 1);
            }else if (subIdType==2){
                cal.add(GregorianCalendar.YEAR, 1);
            }else {
                cal.add(GregorianCalendar.MONTH, 1);
            }
            String formatTime=TimeUtil.formatDate(cal.getTimeInMillis(), TimeConstant.TimeFormat.MMDDYYYY);
            tvSubTime.setText(formatTime);
        }
        String number=SPStaticUtils.getString("USER_BUY_NUMBER");
        // With no stored number the view turns red, asks the user to pick a number, and on tap
        // opens AddBindNumberActivity with the purchase's SKU and token.
        if (StringUtils.isEmpty(number)){
            tvNumber.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            tvNumber.setText(getString(R.string.to_select_phone));
            tvNumber.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("subSku",subPur.getSku());
                    bundle.putString("subToken",subPur.getPurchaseToken());
                    startActivity(bundle, AddBindNumberActivity.class);
                }
            });
        }else {
            String getNumber="Number: "+TextUtils.formatNumber(number);
            tvNumber.setText(getNumber);
            // Resets the colour to white in case it was red before.
            tvNumber.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
    }


    private void showDialog(String msg) {
        // One dialog instance is reused across calls.
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        // An empty message keeps whatever text the dialog already had.
        if (!StringUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        // Not cancelable, so the user cannot dismiss it before the result arrives.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skipped while the activity is finishing.
        if (!isFinishing()) {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
    @Override
    public void getNumberSubDetails(int code, NumberSubDetailsResponse subInfo) {
        // Only code 200 with a body stores the server state and shows server details; every other
        // case clears or refreshes stored state and falls back to toShowSubInfo.
        if (code==200){
            if(subInfo!=null){

                    String number= TextUtils.getRealNumber(subInfo.getPhoneNumber());
                    // With subscription status 1, relation status picks NUMBER_SUB_TYPE: 1 gives 1
                    // and 3 gives 3 when a number came back, otherwise 5; 4 gives 5; anything else
                    // gives 0. Only the 1 and 3 branches with a number keep it; the rest clear
                    // USER_BUY_NUMBER.
                    if (subInfo.getSubscriptionStatus()==1){
                        int  relationStatus=subInfo.getRelationStatus();
                        if (relationStatus==1){
                           if (!StringUtils.isEmpty(number)){
                               SPStaticUtils.put("NUMBER_SUB_TYPE",1);
                               SPStaticUtils.put("USER_BUY_NUMBER",number);
                           }else {
                               SPStaticUtils.put("NUMBER_SUB_TYPE",5);
                               SPStaticUtils.put("USER_BUY_NUMBER","");
                           }
                        }else if (relationStatus==3){
                            if (!StringUtils.isEmpty(number)){
                                SPStaticUtils.put("NUMBER_SUB_TYPE",3);
                                SPStaticUtils.put("USER_BUY_NUMBER",number);
                            }else {
                                SPStaticUtils.put("NUMBER_SUB_TYPE",5);
                                SPStaticUtils.put("USER_BUY_NUMBER","");
                            }
                        }else if (relationStatus==4){
                            SPStaticUtils.put("NUMBER_SUB_TYPE",5);
                            SPStaticUtils.put("USER_BUY_NUMBER","");
                        }else {
                            SPStaticUtils.put("NUMBER_SUB_TYPE",0);
                            SPStaticUtils.put("USER_BUY_NUMBER","");
                        }

                    }else {
                       // Otherwise a returned number is kept along with its country ISO, and the
                       // type is 1 with the local purchase's token and SKU saved when subPur
                       // exists, or 4 when it does not. With no number, every number and country
                       // key is cleared and the type becomes 0.
                       if (!StringUtils.isEmpty(number)){
                           if (subPur!=null){
                               SPStaticUtils.put("NUMBER_SUB_TYPE",1);
                               SPStaticUtils.put("USER_BUY_SUB_TOKEN",subPur.getPurchaseToken());
                               SPStaticUtils.put("USER_BUY_SUB_SKU",subPur.getSku());
                           }else {
                               SPStaticUtils.put("NUMBER_SUB_TYPE",4);
                           }
                           SPStaticUtils.put("USER_BUY_NUMBER",number);
                           SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO",subInfo.getIsoCountry());
                       }else {
                           SPStaticUtils.put("NUMBER_SUB_TYPE",0);
                           SPStaticUtils.put("USER_BUY_NUMBER","");
                           SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ISO","");
                           SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_NAME","");
                           SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_CODE","");
                           SPStaticUtils.put("USER_BUY_NUMBER_COUNTRY_ID",0);
                       }
                    }
                    toShowSubDetails(subInfo);
                    // Posted only on the success path, after the stored values have been updated.
                    LiveEventBus.get("number_sub_details").post(new NumberSubEvent());
            }else {
                toShowSubInfo();
            }
        }else if (code==502){
            // Clears the stored device token and calls deceiveToken before showing local data.
            SPStaticUtils.put("BIND_DEVICE_TOKEN","");
            AppConfigurationUtils.deceiveToken();
            toShowSubInfo();
        }else if (code==503){
            // Calls loginInfo again with the stored user ID and name.
            AppConfigurationUtils.loginInfo(SPStaticUtils.getString("USE_ID"),
                    SPStaticUtils.getString("USER_NAME"));
            toShowSubInfo();
        }else if (code==506){
            SPStaticUtils.put("NUMBER_SUB_TYPE",5);
            SPStaticUtils.put("USER_BUY_NUMBER","");
            toShowSubInfo();
        }else {
            SPStaticUtils.put("NUMBER_SUB_TYPE",0);
            SPStaticUtils.put("USER_BUY_NUMBER","");
            toShowSubInfo();
        }
        // Runs after every branch, so the dialog closes whatever code comes back.
        hideDialog();

    }

    /**
     * Shows the plan, expiry and renewal flag from the server; auto-renewing counts as ON only
     * when it equals 1.
     */
    private void toShowSubDetails(NumberSubDetailsResponse subInfo) {
        tvNumberSub.setText(subInfo.getSubscriptionPlan());
        String formatTime=TimeUtil.formatDate(subInfo.getExpiryTimeMillis(), TimeConstant.TimeFormat.MMDDYYYY);
        tvSubTime.setText(formatTime);
        String isAutoRenew=subInfo.getAutoRenewing()==1?"ON":"OFF";
        tvSubRenewal.setText(isAutoRenew);
    }

    @Override
    public void getNUmberSubFail(int code, String msg) {
        hideDialog();
        toShowSubInfo();
    }

    /**
     * Holds the activity only weakly, so the handler does not keep a finished activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    static class NumberSubDetailsHandler extends Handler {
        WeakReference<ActivityNumberSubDetails> mActivityNumberSubDetails;

        public NumberSubDetailsHandler(Looper myLooper, ActivityNumberSubDetails activityNumberSubDetails) {
            super(myLooper);
            mActivityNumberSubDetails=new WeakReference<ActivityNumberSubDetails>(activityNumberSubDetails);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityNumberSubDetails activity=mActivityNumberSubDetails.get();
            if (activity==null){
                return;
            }
            // 1 starts the server query, 4 hides the dialog, and any other code is ignored.
            switch (msg.what){
                case 1:
                    activity.getNumberSubDetails();
                    break;
                case 4:
                    activity.hideDialog();
                    break;
                default:
                    break;
            }


        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_number_sub_details;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {

    }
    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

}
