/*
 * Shows each ReceivePriceBean as a row with its country name and its incoming rate behind a dollar
 * sign. The rows come from initData, and rows have no click handling.
 */
package com.evbezo.callphone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.ReceivePriceBean;

import java.util.ArrayList;
import java.util.List;

public class ReceivePriceAdapter extends RecyclerView.Adapter<ReceivePriceAdapter.ReceivePriceViewHolder> {


    private Context mContext;
    /**
     * Empty until initData, which keeps the caller's list itself instead of copying it.
     */
    private List<ReceivePriceBean> receivePriceBeans;



    public ReceivePriceAdapter(Context mContext) {
        this.mContext = mContext;
        receivePriceBeans = new ArrayList<>();
    }

    /**
     * Redraws every row; a null list would make getItemCount fail on size().
     */
    public void initData(List<ReceivePriceBean> receivePriceBeans) {
        this.receivePriceBeans = receivePriceBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReceivePriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_receive_price_iyem, parent, false);
        return new ReceivePriceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ReceivePriceViewHolder holder, int position) {
        ReceivePriceBean receivePriceBean = receivePriceBeans.get(position);
        holder.tvCountryName.setText(receivePriceBean.getCountryName());
        // getIncomingRate must not be null, since toString is called on it; a rate that prints as
        // 0.05 shows as $0.05.
        String priceStr="$"+receivePriceBean.getIncomingRate().toString();
        holder.tvPrice.setText(priceStr);
    }

    @Override
    public int getItemCount() {
        return receivePriceBeans.size();
    }

    /**
     * Finds both text views once per inflated row, so binding never searches the layout again.
     */
    class ReceivePriceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountryName,tvPrice;

        public ReceivePriceViewHolder(@NonNull View view) {
            super(view);
            tvCountryName = view.findViewById(R.id.tv_receive_country_name);
            tvPrice = view.findViewById(R.id.tv_receive_price);

        }
    }


}
