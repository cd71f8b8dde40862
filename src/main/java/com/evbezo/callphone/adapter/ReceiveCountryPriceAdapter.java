/*
 * Binds NumberCountryBean rows into a RecyclerView for a price lookup. Country rows show a flag
 * and a formatted name-and-code line. Heading rows show only a text tag. The caller supplies the
 * list and the highlighted position together through initData. Taps on country rows reach
 * ClickCountryItemClickListener, and heading rows never do.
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

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Country list for looking up prices. Rows with a country id above 3999 are shown as plain text
 * tags, and the row at selectedPosition gets the gray background.
 */
public class ReceiveCountryPriceAdapter extends RecyclerView.Adapter<ReceiveCountryPriceAdapter.AllCountryViewHolder> {


    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before initData; initData then keeps the caller's
     * list itself rather than a copy.
     */
    private List<NumberCountryBean> callCountryBeanList;
    /**
     * Position of the gray row, 0 until initData, so the first row is highlighted by default; a
     * value outside the list highlights no row.
     */
    private int selectedPosition = 0;


    /**
     * Must be set before a country row can be tapped, because doClick calls it directly.
     */
    private ClickCountryItemClickListener clickCountryItemClickListener;

    public ReceiveCountryPriceAdapter(Context mContext) {
        this.mContext = mContext;
        callCountryBeanList = new ArrayList<>();
    }

    public ClickCountryItemClickListener getClickCountryItemClickListener() {
        return clickCountryItemClickListener;
    }

    public void setClickCountryItemClickListener(ClickCountryItemClickListener clickCountryItemClickListener) {
        this.clickCountryItemClickListener = clickCountryItemClickListener;
    }

    /**
     * Replaces list and highlight together and redraws every row, since selectedPosition indexes
     * the new list.
     */
    public void initData(List<NumberCountryBean> callCountryBeanList, int selectedPosition) {
        this.callCountryBeanList = callCountryBeanList;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AllCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_call_country_item, parent, false);
        return new AllCountryViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AllCountryViewHolder holder, int position) {
        final NumberCountryBean callCountryBean = callCountryBeanList.get(position);
        // Holders are recycled, so both optional views are hidden and the flag is reset to a blank
        // drawable; a country with no flag then never shows the previous row's image.
        holder.imgCountry.setVisibility(View.GONE);
        holder.tvNameTag.setVisibility(View.GONE);

        holder.tvNameTag.setText(callCountryBean.getCountryName());
        holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_background));

        // The name and the code fill the call_country_info resource's placeholders in that order;
        // only country rows display the result.
        String countryInfo=String.format(mContext.getString(R.string.call_country_info),callCountryBean.getCountryName(),callCountryBean.getCountryCode());

        // For a heading row the main line is cleared, so a recycled holder does not keep an old
        // country's text next to the tag.
        if (callCountryBean.getCountryId()> 3999){
            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvCountryName.setText("");
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_no_radius_background));
        }else {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_price_click_selector));
            holder.imgCountry.setVisibility(View.VISIBLE);
            holder.tvCountryName.setText(countryInfo);
            // The flag is found by country name; with no matching entry, or a drawable id of 0,
            // the blank drawable set above stays.
            PhoneCountryEnum pce = PhoneCountryEnum.filterByCountryName(callCountryBean.getCountryName());
            if (pce != null) {
                if (pce.countryDrawable != 0) {
                    holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, pce.countryDrawable));
                }
            }
        }

        // Runs after the id branch, so this choice is the background every row ends with; with
        // selectedPosition 2, row 2 is gray and rows 0, 1 and 3 get the selector.
        if (selectedPosition == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_no_radius_background));
        }else {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_price_click_selector));
        }


        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The id check keeps heading rows away from the listener; the debouncing listener
                // also drops a tap that follows another too closely.
                if (callCountryBean.getCountryId()< 3999){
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
        private TextView tvCountryName,tvNameTag;
        private ImageView imgCountry;

        public AllCountryViewHolder(@NonNull View view) {
            super(view);
            tvCountryName = view.findViewById(R.id.tv_country_name);
            tvNameTag = view.findViewById(R.id.tv_name_tag);
            imgCountry = view.findViewById(R.id.img_country);
        }
    }

    public interface ClickCountryItemClickListener {
        void onItemCountry(NumberCountryBean pcb);
    }

}
