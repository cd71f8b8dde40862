/*
 * Shows one rate-table row per destination: the number prefix, the country name, and the minimum
 * and maximum rates as dollar amounts. initData sets the rows and an area code. When that code is
 * non-empty and appears in a prefix, each occurrence is wrapped in a blue font tag and rendered as
 * HTML. The click listener is stored through its getter and setter.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallPriceBean;
import com.evbezo.callphone.model.CallRetaBean;

import java.util.ArrayList;
import java.util.List;

public class CallPriceAdapter extends RecyclerView.Adapter<CallPriceAdapter.CallPriceViewHolder> {

    private Context mContext;
    private List<CallRetaBean> priceBeanList;
    /**
     * The code to highlight inside each prefix; null or empty means plain text.
     */
    private String areaCode;
    private ClickPriceClickListener clickPriceClickListener;

    public ClickPriceClickListener getClickPriceClickListener() {
        return clickPriceClickListener;
    }

    public void setClickPriceClickListener(ClickPriceClickListener clickPriceClickListener) {
        this.clickPriceClickListener = clickPriceClickListener;
    }

    public CallPriceAdapter(Context context){
        this.mContext = context;
        priceBeanList = new ArrayList<>();
    }

    /**
     * The list is stored as given and must not be null, since getItemCount reads its size.
     */
    public void initData(List<CallRetaBean> priceBeanList, String areaCode){
        this.priceBeanList = priceBeanList;
        this.areaCode = areaCode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_call_price_item, parent, false);
        return new CallPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallPriceViewHolder holder, int position) {
        final CallRetaBean bean = priceBeanList.get(position);
        // For example, prefix "44" with area code "4" wraps both digits, because replace handles
        // every occurrence. A prefix without the code is set as plain text.
        if(!StringUtils.isEmpty(areaCode)){
            String codeNum = "<font color=\"#0072F9\">" + areaCode + "</font>";
            if(bean.getNumberPrefix().contains(areaCode)){
                String text = bean.getNumberPrefix().replace(areaCode, codeNum);
                holder.tvCountryCode.setText(Html.fromHtml(text));
            }else {
                holder.tvCountryCode.setText(bean.getNumberPrefix());
            }
        }else {
            holder.tvCountryCode.setText(bean.getNumberPrefix());
        }

        holder.tvCountryName.setText(bean.getCountryName());
        // The minimum rate fills the premium view and the maximum fills the economy view. Each is
        // converted to float first, so it prints in float's own decimal form after the dollar
        // sign.
        holder.tvCountryPrice.setText("$" + bean.getMinRate().floatValue());
        holder.tvCountryEconomyPrice.setText("$" + bean.getMaxRate().floatValue());

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return priceBeanList.size();
    }

    /**
     * Holds the four text views of a rate row, found once when the holder is created.
     */
    class CallPriceViewHolder extends RecyclerView.ViewHolder{
        private TextView tvCountryName;
        private TextView tvCountryCode;
        private TextView tvCountryPrice;
        private TextView tvCountryEconomyPrice;
        public CallPriceViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCountryName = itemView.findViewById(R.id.tv_country_name);
            tvCountryCode = itemView.findViewById(R.id.tv_country_code);
            tvCountryPrice = itemView.findViewById(R.id.tv_country_premium);
            tvCountryEconomyPrice = itemView.findViewById(R.id.tv_country_economy);
        }
    }

    public interface ClickPriceClickListener{
       public void onItemPrice(CallPriceBean priceBean);
    }
}
