/*
 * Shows the country picker, mixing index rows with country rows that show a flag, a name and a
 * dialing code. The caller fills the list through initData and receives taps on country rows
 * through ClickCountryItemClickListener. The row kind is chosen by country id, and the flag is
 * looked up in PhoneCountryEnum, first by name and then by ISO code. Index rows never reach the
 * listener.
 */
package com.evbezo.callphone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker list. Beans with a country id above 3999 are index rows ("*", "Common" or a
 * letter) and show only their name; the others show flag, name and code and are clickable.
 */
public class AllCountryAdapter extends RecyclerView.Adapter<AllCountryAdapter.AllCountryViewHolder> {

    private Context mContext;
    private List<CallCountryBean> callCountryBeanList;
    /**
     * May stay null; the click handler checks it before use.
     */
    private ClickCountryItemClickListener clickCountryItemClickListener;

    public AllCountryAdapter(Context mContext) {
        this.mContext = mContext;
        callCountryBeanList = new ArrayList<>();
    }

    public void setClickCountryItemClickListener(ClickCountryItemClickListener clickCountryItemClickListener) {
        this.clickCountryItemClickListener = clickCountryItemClickListener;
    }

    /**
     * Keeps the caller's list itself, as the country screens clear and refill it in place.
     */
    public void initData(List<CallCountryBean> callCountryBeanList) {
        // The caller's list object is kept, not copied, and null becomes an empty list so
        // getItemCount can always call size().
        this.callCountryBeanList = callCountryBeanList == null ? new ArrayList<>() : callCountryBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AllCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_all_country, parent, false);
        return new AllCountryViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AllCountryViewHolder holder, int position) {
        final CallCountryBean callCountryBean = callCountryBeanList.get(position);
        // The id alone decides the row kind: 4000 gives an index row, and 3999 gives a country
        // row.
        final boolean isIndex = callCountryBean.getCountryId() > 3999;

        // Both branches set every child's visibility because recycled holders keep whatever the
        // previous row left.
        if (isIndex) {
            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvNameTag.setText(callCountryBean.getCountryName());
            holder.imgCountry.setVisibility(View.GONE);
            holder.tvCountryName.setVisibility(View.GONE);
        } else {
            holder.tvNameTag.setVisibility(View.GONE);
            holder.imgCountry.setVisibility(View.VISIBLE);
            holder.tvCountryName.setVisibility(View.VISIBLE);
            // The call_country_info format gets the name first, then the code.
            holder.tvCountryName.setText(String.format(mContext.getString(R.string.call_country_info),
                    callCountryBean.getCountryName(), callCountryBean.getCountryCode()));
            // The placeholder is set first so a recycled row whose country has no known flag does
            // not keep the previous row's flag.
            holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_background));
            // The name lookup is skipped for an empty name, and then pce starts as null.
            PhoneCountryEnum pce = StringUtils.isEmpty(callCountryBean.getCountryName()) ? null
                    : PhoneCountryEnum.filterByCountryName(callCountryBean.getCountryName());
            // The ISO code is tried only when the name gave no match and the code is not empty.
            if (pce == null && !StringUtils.isEmpty(callCountryBean.getCountryISO())) {
                pce = PhoneCountryEnum.filterByCountryAbb(callCountryBean.getCountryISO());
            }
            // A zero drawable id counts as no flag, and the placeholder stays.
            if (pce != null && pce.countryDrawable != 0) {
                holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, pce.countryDrawable));
            }
        }

        // A new listener is set on every bind, including index rows, and it captures this bind's
        // bean.
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Taps on index rows, or taps made while no listener is set, do nothing.
                if (!isIndex && clickCountryItemClickListener != null) {
                    clickCountryItemClickListener.onItemCountry(callCountryBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return callCountryBeanList.size();
    }

    class AllCountryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountryName, tvNameTag;
        private ImageView imgCountry;

        public AllCountryViewHolder(@NonNull View view) {
            super(view);
            tvCountryName = view.findViewById(R.id.tv_country_name);
            tvNameTag = view.findViewById(R.id.tv_name_tag);
            imgCountry = view.findViewById(R.id.img_country);
        }
    }

    public interface ClickCountryItemClickListener {
        void onItemCountry(CallCountryBean callCountryBean);
    }
}
