/*
 * Shows message rates read-only: each row takes a MsgRateBean and fills a country line and a price
 * line from string resources. initData replaces the whole list and redraws, and rows have no click
 * handling.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.MsgRateBean;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of message rates, one row per country.
 */
public class MsgRatePriceAdapter extends RecyclerView.Adapter<MsgRatePriceAdapter.MsgRateViewHolder> {

    private Context mContext;
    private List<MsgRateBean> msgRateBeans;

    public MsgRatePriceAdapter(Context mContext) {
        this.mContext = mContext;
        msgRateBeans = new ArrayList<>();
    }

    public void initData(List<MsgRateBean> msgRateBeans) {
        // A null list becomes empty, so getItemCount and onBindViewHolder never see null.
        this.msgRateBeans = msgRateBeans == null ? new ArrayList<>() : msgRateBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MsgRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_rate_price, parent, false);
        return new MsgRateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgRateViewHolder holder, int position) {
        MsgRateBean bean = msgRateBeans.get(position);
        // The call_country_info string is filled by String.format with the name first and the code
        // second, so that resource's placeholders must take arguments in that order.
        holder.tvCountry.setText(String.format(mContext.getString(R.string.call_country_info),
                bean.getCountryName(), bean.getCountryCode()));
        // The rate is first turned into text by TextUtils.showPrice and then passed as the
        // argument of the adapter_rate_price string.
        holder.tvPrice.setText(mContext.getString(R.string.adapter_rate_price, TextUtils.showPrice(bean.getRate())));
    }

    @Override
    public int getItemCount() {
        // Never null, since the constructor and initData both keep a list.
        return msgRateBeans.size();
    }

    class MsgRateViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountry, tvPrice;

        public MsgRateViewHolder(@NonNull View view) {
            super(view);
            tvCountry = view.findViewById(R.id.tv_rate_country);
            tvPrice = view.findViewById(R.id.tv_rate_price);
        }
    }
}
