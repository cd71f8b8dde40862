/*
 * Shows the credit history as month header rows, each followed by that month's credit changes.
 * Both row kinds share one layout. onBindViewHolder shows the month part or the record part
 * according to billShowType. It fills in the totals or the id, time and signed amount. initData
 * swaps in the caller's list and redraws every row.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.BillRecordBean;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Credit history. A bean with billShowType 1 is a month row (month in billId, income and spent
 * totals); every other bean is one credit change under it.
 */
public class BillRecordAdapter extends RecyclerView.Adapter<BillRecordAdapter.BillRecordViewHolder> {

    private Context mContext;
    private List<BillRecordBean> billRecordBeans;

    public BillRecordAdapter(Context mContext) {
        this.mContext = mContext;
        billRecordBeans = new ArrayList<>();
    }

    public void initData(List<BillRecordBean> billRecordBeans) {
        // The given list is kept as is, and null becomes an empty list so getItemCount stays
        // valid.
        this.billRecordBeans = billRecordBeans == null ? new ArrayList<>() : billRecordBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BillRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bill_record, parent, false);
        return new BillRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillRecordViewHolder holder, int position) {
        BillRecordBean bean = billRecordBeans.get(position);
        // Only the value 1 gives a month row; 0, 2 or any other value binds as a record row.
        if (bean.getBillShowType() == 1) {
            // Each branch sets both parts' visibility because a recycled holder may have shown the
            // other kind.
            holder.vMonth.setVisibility(View.VISIBLE);
            holder.vRecord.setVisibility(View.GONE);
            holder.tvMonth.setText(bean.getBillId());
            // Income total fills the first placeholder and spent total the second, each formatted
            // by TextUtils.showPrice.
            holder.tvTotal.setText(mContext.getString(R.string.adapter_bill_total,
                    TextUtils.showPrice(bean.getIncomingTotal()), TextUtils.showPrice(bean.getPayBillTotal())));
        } else {
            holder.vMonth.setVisibility(View.GONE);
            holder.vRecord.setVisibility(View.VISIBLE);
            holder.tvBillId.setText(bean.getBillId());
            // The creation time in milliseconds is formatted with the MMDDYYYYSS pattern.
            holder.tvTime.setText(TimeUtil.formatDate(bean.getCreateTimeMillis(), TimeConstant.TimeFormat.MMDDYYYYSS));
            BigDecimal amount = bean.getChangeAmount();
            // Income (a positive change) gets a plus sign and green; spending keeps its minus sign.
            if (amount != null && amount.signum() > 0) {
                holder.tvAmount.setText("+" + TextUtils.showPrice(amount));
                holder.tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.adapter_income));
            } else {
                // A zero change falls into this branch as well and gets the expense color with no
                // plus sign.
                holder.tvAmount.setText(TextUtils.showPrice(amount));
                holder.tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.adapter_expense));
            }
        }
    }

    @Override
    public int getItemCount() {
        return billRecordBeans.size();
    }

    class BillRecordViewHolder extends RecyclerView.ViewHolder {
        private View vMonth, vRecord;
        private TextView tvMonth, tvTotal, tvBillId, tvTime, tvAmount;

        public BillRecordViewHolder(@NonNull View view) {
            super(view);
            vMonth = view.findViewById(R.id.v_bill_month);
            vRecord = view.findViewById(R.id.v_bill_record);
            tvMonth = view.findViewById(R.id.tv_bill_month);
            tvTotal = view.findViewById(R.id.tv_bill_total);
            tvBillId = view.findViewById(R.id.tv_bill_id);
            tvTime = view.findViewById(R.id.tv_bill_time);
            tvAmount = view.findViewById(R.id.tv_bill_amount);
        }
    }
}
