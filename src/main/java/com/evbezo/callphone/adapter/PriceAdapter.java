/*
 * Lists credit products from SkuPriceInfoBean rows set by initData, each with its price and, when
 * a positive gift amount is found, a bonus line. The gift comes first from the bean's own discount
 * info, and otherwise from the discount list given at construction, matched by sku id against
 * product id. A tap passes the bean's SkuDetails to the OnSelectPrice listener set through
 * setmOnSelectPrice, and until that setter is called taps do nothing.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.billingclient.api.SkuDetails;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.DiscountPriceInfoBean;
import com.evbezo.callphone.model.SkuPriceInfoBean;
import com.evbezo.callphone.utils.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Credit products for sale. Each shows its price and, when the discount list has a gift for its
 * sku, the bonus credits. A tap hands over the product's store details, which stay null until the
 * store has answered.
 */
public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder> {

    private Context mContext;
    private List<DiscountPriceInfoBean> discountPriceInfoBeans;
    private List<SkuPriceInfoBean> skuPriceInfoBeans;
    private OnSelectPrice mOnSelectPrice;

    public PriceAdapter(Context mContext, List<DiscountPriceInfoBean> discountPriceInfoBeans) {
        this.mContext = mContext;
        // The discount list is fixed here; initData replaces only the product rows, so gift
        // lookups always use the list given at construction.
        this.discountPriceInfoBeans = discountPriceInfoBeans == null ? new ArrayList<>() : discountPriceInfoBeans;
        skuPriceInfoBeans = new ArrayList<>();
    }

    public void setmOnSelectPrice(OnSelectPrice mOnSelectPrice) {
        this.mOnSelectPrice = mOnSelectPrice;
    }

    /**
     * A null list becomes an empty one, so binding and getItemCount never need null checks.
     */
    public void initData(List<SkuPriceInfoBean> skuPriceInfoBeans) {
        this.skuPriceInfoBeans = skuPriceInfoBeans == null ? new ArrayList<>() : skuPriceInfoBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_price, parent, false);
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {
        final SkuPriceInfoBean bean = skuPriceInfoBeans.get(position);
        holder.tvPrice.setText(bean.getPrice());

        BigDecimal gift = giftAmount(bean);
        // A null, zero or negative gift hides the bonus line; for example a gift of 0 shows no
        // line, while a positive gift is formatted by TextUtils.showPrice into adapter_price_gift.
        if (gift != null && gift.signum() > 0) {
            holder.tvGift.setVisibility(View.VISIBLE);
            holder.tvGift.setText(mContext.getString(R.string.adapter_price_gift, TextUtils.showPrice(gift)));
        } else {
            holder.tvGift.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (mOnSelectPrice != null) {
                    // getSkuDetails is called when the tap happens, not at bind time, so a bean
                    // that gets its details after binding hands them over without a redraw.
                    mOnSelectPrice.onItemPrice(bean.getSkuDetails());
                }
            }
        });
    }

    /**
     * The bean's own discount, else the discount list's entry for its sku, else null.
     */
    private BigDecimal giftAmount(SkuPriceInfoBean bean) {
        // When the bean has its own discount info, its gift amount is returned even if it is null
        // or zero, and the discount list is not consulted at all.
        if (bean.getDiscountPriceInfo() != null) {
            return bean.getDiscountPriceInfo().getGiftAmount();
        }
        for (DiscountPriceInfoBean discount : discountPriceInfoBeans) {
            // The first entry whose product id equals the sku id wins; a bean with a null sku id
            // never matches and gets no gift.
            if (bean.getSkuId() != null && bean.getSkuId().equals(discount.getProductId())) {
                return discount.getGiftAmount();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Never null, since the constructor and initData both keep a list.
        return skuPriceInfoBeans.size();
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice, tvGift;

        public PriceViewHolder(@NonNull View view) {
            super(view);
            tvPrice = view.findViewById(R.id.tv_price);
            tvGift = view.findViewById(R.id.tv_price_gift);
        }
    }

    public interface OnSelectPrice {
        void onItemPrice(SkuDetails skuDetails);
    }
}
