/*
 * Shows billing records for a chosen time range, grouped into monthly sections with income and
 * spending totals. initData creates a presenter and a list adapter and makes a first request.
 * Pull-to-refresh and the period spinner set startTime and endTime and request again through
 * getListInfo, which shows a progress dialog. The presenter answers through billRecordList or
 * onError; both stop the refresh animation and end by hiding the dialog. billRecordList builds
 * month buckets with dealMonth, then flattens each bucket into a header row followed by that
 * month's records for the adapter.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.BillRecordAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.BillDateCalendarDialog;
import com.evbezo.callphone.model.BillHistoryAllDateBean;
import com.evbezo.callphone.model.BillRecordBean;
import com.evbezo.callphone.present.IBillRecordPresenter;
import com.evbezo.callphone.present.impl.BillRecordPresenterImpl;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;
import com.evbezo.callphone.view.BillRecordView;
import com.evbezo.callphone.widget.ReSpinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BillRecordActivity extends BaseActivity implements BillRecordView {


    private BillRecordAdapter mBillRecordAdapter;
    private IBillRecordPresenter mIBillRecordPresenter;
    private ProgressDialog mProgressDialog;
    private BillDateCalendarDialog mBillDateCalendarDialog;
    @BindView(R.id.v_bill_bar)
    Toolbar mTopBar;
    @BindView(R.id.v_refresh)
    SmartRefreshLayout vRefresh;
    @BindView(R.id.rcy_info)
    RecyclerView rcyInfo;
    @BindView(R.id.sp_type)
    ReSpinner spType;

    private int page = 0;
    /**
     * Flat list handed to the adapter: for each month, a header row and then that month's records.
     * It is cleared and rebuilt on each response.
     */
    private List<BillRecordBean> recordBeans = new ArrayList<>();
    /**
     * Month buckets, newest first, rebuilt by dealMonth for each non-empty response.
     */
    private ArrayList<BillHistoryAllDateBean> billHistoryAllDateBeans = new ArrayList<>();
    /**
     * Query range in milliseconds passed to the presenter. Both stay 0 until the spinner or the
     * calendar dialog sets them, so the first request from initData sends 0 and 0.
     */
    private long startTime = 0;
    private long endTime = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_bill_record;
    }

    @Override
    public void initView(Bundle state, View rootView) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Billing Record");
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only pull-down refresh is offered, and each response replaces the whole list.
        vRefresh.setEnableLoadMore(false);
        billHistoryAllDateBeans = new ArrayList<>();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showLivData() {

    }

    @Override
    public void initData(Bundle state) {
        mIBillRecordPresenter = new BillRecordPresenterImpl(this);
        mBillRecordAdapter = new BillRecordAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        rcyInfo.setLayoutManager(layoutManager);
        rcyInfo.setAdapter(mBillRecordAdapter);

        // First request, made before any spinner selection, with the initial range of 0 to 0.
        getListInfo();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void doBusiness() {
        vRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout p1) {
                page = 0;
                // Refresh repeats the request with the current startTime and endTime.
                getListInfo();
            }
        });

        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("onItemSelected : " + position);
                dealSearchTime(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Maps the spinner position to a range. Positions 1 and 2 go back that many months from the
     * start of the current month, and 3 opens a calendar for a custom range. Any other position,
     * including 0, covers the current month up to now.
     */
    private void dealSearchTime(int position) {
        switch (position) {
            case 1:
                selectMonth(1);
                break;
            case 2:
                selectMonth(2);
                break;
            case 3:
                // A new dialog is built on each pick. The request runs only when the user chooses
                // dates, and it uses the range the dialog returns.
                mBillDateCalendarDialog = new BillDateCalendarDialog(mContext, new BillDateCalendarDialog.OnSelectBillDateListener() {
                    @Override
                    public void onSelectDate(long startTimeMillis, long endTimeMillis) {
                        startTime = startTimeMillis;
                        endTime = endTimeMillis;
                        getListInfo();
                    }
                });
                mBillDateCalendarDialog.show();
                break;
            default:
                selectMonth(0);
                break;
        }
    }

    /**
     * Sets endTime to now and startTime to the start of the month that lies `month` months before
     * the start of the current month. For example, month 2 on 15 May gives startTime 1 March 00:00
     * and endTime the current instant.
     */
    private void selectMonth(int month) {
        endTime = System.currentTimeMillis();
        // Formatting with the SimpleYYMM pattern and parsing the result back drops the fields that
        // the pattern does not hold, which gives the start of the current month.
        String endDateTimeStr = TimeUtil.formatDate(endTime, TimeConstant.TimeFormat.SimpleYYMM);
        Date endDateTime = TimeUtils.string2Date(endDateTimeStr, TimeConstant.TimeFormat.SimpleYYMM.format);

        if (month > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(endDateTime);
            cal.add(Calendar.MONTH, -month);
            Date dBefore = cal.getTime();
            startTime = dBefore.getTime();
        } else {
            startTime = endDateTime.getTime();
        }
        getListInfo();
    }

    private void getListInfo() {
        // The dialog shown here is hidden by billRecordList or by onError.
        showDialog(null, getString(R.string.loading));
        mIBillRecordPresenter.getBillRecordList(startTime, endTime);
    }

    /**
     * Reuses a single ProgressDialog. A null or empty title or message leaves the previous one in
     * place.
     */
    private void showDialog(String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!StringUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skips dismissal when the activity is finishing or the dialog is not showing, so a late
        // response does nothing to the dialog.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Stops both animations, but the list already on screen stays as it was.
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
        hideDialog();
    }

    @Override
    public void billRecordList(List<BillRecordBean> billRecordBeans) {
        vRefresh.finishLoadMore();
        vRefresh.finishRefresh();
        sortBillInfo(billRecordBeans);
    }

    /**
     * Rebuilds the adapter list from one response. A null or empty response leaves recordBeans
     * empty, so the adapter is cleared. The dialog is hidden in either case.
     */
    private void sortBillInfo(List<BillRecordBean> billRecordBeans) {
        recordBeans.clear();
        if (billRecordBeans != null && billRecordBeans.size() > 0) {
            // The last record is taken as the oldest and the first as the newest, so the month
            // range spans the whole response when the response runs from newest to oldest.
            BillRecordBean mLastBill = billRecordBeans.get(billRecordBeans.size() - 1);
            BillRecordBean mFirstBill = billRecordBeans.get(0);
            dealMonth(mLastBill.getCreateTimeMillis(), mFirstBill.getCreateTimeMillis());

            for (BillHistoryAllDateBean mBillHistoryBean : billHistoryAllDateBeans) {
                BigDecimal payBillTotal = BigDecimal.ZERO;
                BigDecimal incomingTotal = BigDecimal.ZERO;
                BillRecordBean mBillRecord = new BillRecordBean();
                mBillRecord.setBillId(TimeUtil.formatDate(mBillHistoryBean.getStartTimeMonth(), TimeConstant.TimeFormat.YYYY_MM));
                List<BillRecordBean> mBillRecordBeans = new ArrayList<>();
                for (BillRecordBean billRecord : billRecordBeans) {
                    // The start bound is exclusive and the end bound inclusive. A record that
                    // falls in no bucket is left out of the list.
                    if (billRecord.getCreateTimeMillis() > mBillHistoryBean.getStartTimeMonth()
                            && billRecord.getCreateTimeMillis() <= mBillHistoryBean.getEndTimeMonth()) {
                        mBillRecordBeans.add(billRecord);
                    }
                }

                for (BillRecordBean billRecord : mBillRecordBeans) {
                    // Positive amounts count as income, and zero or negative ones add their
                    // absolute value to spending. For example, +5.00, -3.00 and 0 give income 5.00
                    // and spending 3.00.
                    if (billRecord.getChangeAmount().compareTo(BigDecimal.ZERO) > 0) {
                        incomingTotal = incomingTotal.add(billRecord.getChangeAmount());
                    } else {
                        payBillTotal = payBillTotal.add(billRecord.getChangeAmount().abs());
                    }
                }
                mBillRecord.setPayBillTotal(payBillTotal);
                mBillRecord.setIncomingTotal(incomingTotal);
                // Type 1 marks this row as a month header for the adapter. The month's records
                // follow it in response order.
                mBillRecord.setBillShowType(1);
                recordBeans.add(mBillRecord);
                recordBeans.addAll(mBillRecordBeans);
            }
        }
        mBillRecordAdapter.initData(recordBeans);
        hideDialog();
    }

    /**
     * Builds one bucket per calendar month, from the month of startTime to the month of endTime.
     * The loop adds each month before endDate, then the end month is added once. So January to
     * March gives January, February and March, and equal months give a single bucket.
     */
    private void dealMonth(long startTime, long endTime) {
        billHistoryAllDateBeans.clear();
        String startTimeStr = TimeUtil.formatDate(startTime, TimeConstant.TimeFormat.SimpleYYMM);
        String endTimeStr = TimeUtil.formatDate(endTime, TimeConstant.TimeFormat.SimpleYYMM);
        Date startDate = TimeUtils.string2Date(startTimeStr, TimeConstant.TimeFormat.SimpleYYMM.format);
        Date endDate = TimeUtils.string2Date(endTimeStr, TimeConstant.TimeFormat.SimpleYYMM.format);
        ArrayList<String> monthStrings = new ArrayList<String>();// 保存日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        while (calendar.getTime().before(endDate)) {
            monthStrings.add(TimeUtil.formatDate(calendar.getTime(), TimeConstant.TimeFormat.SimpleYYMM));
            calendar.add(Calendar.MONTH, 1);
        }
        monthStrings.add(endTimeStr);
        for (String time : monthStrings) {
            Date mDate = TimeUtils.string2Date(time, TimeConstant.TimeFormat.SimpleYYMM.format);
            calendar.setTime(mDate);
            calendar.add(Calendar.MONTH, 1);
            // The bucket's end bound: the next month's start minus one second. For example,
            // 1 April 00:00:00 gives 31 March 23:59:59.
            long endTimeMonth = calendar.getTimeInMillis() - 1000;
            billHistoryAllDateBeans.add(new BillHistoryAllDateBean(mDate.getTime(), endTimeMonth));
        }
        // Reversed so that the sections appear newest month first.
        Collections.reverse(billHistoryAllDateBeans);
    }

}
