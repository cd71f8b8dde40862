/*
 * Shows store subscription plans from a list of SkuDetails fixed at construction, naming each by
 * its sku suffix and showing the store's price text. A plan whose sku is a key in the sku map gets
 * a bought label, and the row at index subCheck is highlighted and marked. Taps only report the
 * position and details to OnSelectSubListener. The caller decides the selection and passes it back
 * through initData, which redraws every row.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.SkuDetails;
import com.evbezo.callphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Number subscription plans. A plan whose sku is a key of the sku map is already subscribed; the
 * plan at the checked index is marked.
 */
public class NumberSubInfoAdapter extends RecyclerView.Adapter<NumberSubInfoAdapter.NumberSubViewHolder> {

    private Context mContext;
    private OnSelectSubListener onSelectSubListener;
    private List<SkuDetails> skuDetailsList;
    private ArrayMap<String, Integer> skuMap;
    /**
     * -1 matches no position, so no plan is highlighted until initData is called.
     */
    private int subCheck = -1;

    public NumberSubInfoAdapter(Context mContext, OnSelectSubListener onSelectSubListener, List<SkuDetails> skuDetailsList, ArrayMap<String, Integer> skuMap) {
        this.mContext = mContext;
        this.onSelectSubListener = onSelectSubListener;
        this.skuDetailsList = skuDetailsList == null ? new ArrayList<>() : skuDetailsList;
        // Null arguments become empty collections; otherwise the list and map are stored as
        // passed, so later changes the caller makes to them appear on the next redraw.
        this.skuMap = skuMap == null ? new ArrayMap<>() : skuMap;
    }

    public void initData(int subCheck) {
        this.subCheck = subCheck;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NumberSubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_number_sub_info, parent, false);
        return new NumberSubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberSubViewHolder holder, int position) {
        final SkuDetails skuDetails = skuDetailsList.get(position);
        String sku = skuDetails.getSku();
        // The suffix decides the label: a sku ending in _year gets the yearly string, one ending
        // in _month the monthly string, and any other sku is shown as its raw id.
        if (sku.endsWith("_year")) {
            holder.tvName.setText(mContext.getString(R.string.adapter_sub_yearly));
        } else if (sku.endsWith("_month")) {
            holder.tvName.setText(mContext.getString(R.string.adapter_sub_monthly));
        } else {
            holder.tvName.setText(sku);
        }
        holder.tvPrice.setText(skuDetails.getPrice());
        // Only the presence of the sku as a key matters; the Integer values are not read here.
        holder.tvBought.setVisibility(skuMap.get(sku) != null ? View.VISIBLE : View.GONE);

        boolean selected = position == subCheck;
        // INVISIBLE rather than GONE keeps the space of the check mark, so rows do not shift when
        // the selection moves.
        holder.imgCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.adapter_selected : R.color.adapter_row));

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The position is captured at bind time; it stays right because nothing here
                // changes the list, but only while the caller leaves the list it passed unchanged.
                onSelectSubListener.onSubSelected(position, skuDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Never null, since the constructor replaces a null list with an empty one.
        return skuDetailsList.size();
    }

    class NumberSubViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvPrice, tvBought;
        private ImageView imgCheck;

        public NumberSubViewHolder(@NonNull View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_sub_name);
            tvPrice = view.findViewById(R.id.tv_sub_price);
            tvBought = view.findViewById(R.id.tv_sub_bought);
            imgCheck = view.findViewById(R.id.img_sub_check);
        }
    }

    public interface OnSelectSubListener {
        void onSubSelected(int position, SkuDetails skuDetails);
    }
}
