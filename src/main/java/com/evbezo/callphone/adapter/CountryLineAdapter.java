/*
 * Lists the call lines offered for a number and marks the selected one. initData supplies the
 * lines and the selected index together. onBindViewHolder shows a 1-based line label, the country
 * and code, the rate and, for some lines, the calling number. A tap reports only the row index.
 * Moving the mark is left to the caller, through another initData call.
 */
package com.evbezo.callphone.adapter;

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
import com.evbezo.callphone.model.PhoneLineBean;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Call lines offered for a number, with their rate per minute; the selected line is marked.
 */
public class CountryLineAdapter extends RecyclerView.Adapter<CountryLineAdapter.CountryLineViewHolder> {

    private Context mContext;
    private List<PhoneLineBean> phoneLineBeans;
    /**
     * -1 means no line is marked.
     */
    private int selectedPosition = -1;
    private OnLineItemClickListener onLineItemClickListener;

    public CountryLineAdapter(Context mContext) {
        this.mContext = mContext;
        phoneLineBeans = new ArrayList<>();
    }

    public void setOnLineItemClickListener(OnLineItemClickListener onLineItemClickListener) {
        this.onLineItemClickListener = onLineItemClickListener;
    }

    public void initData(ArrayList<PhoneLineBean> callLineBeans, int selectedPosition) {
        // The given list is kept as is, and null becomes an empty list.
        this.phoneLineBeans = callLineBeans == null ? new ArrayList<>() : callLineBeans;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CountryLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country_line, parent, false);
        return new CountryLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryLineViewHolder holder, int position) {
        PhoneLineBean bean = phoneLineBeans.get(position);
        // Labels count from 1, so the row at index 0 formats adapter_line_name with 1.
        holder.tvName.setText(mContext.getString(R.string.adapter_line_name, position + 1));
        holder.tvCountry.setText(String.format(mContext.getString(R.string.call_country_info),
                bean.getCountryName(), bean.getCountryCode()));
        // The rate is formatted by TextUtils.showPrice and placed into adapter_line_rate.
        holder.tvRate.setText(mContext.getString(R.string.adapter_line_rate, TextUtils.showPrice(bean.getRate())));
        // The calling-number line shows only when fromNumberType is 2 and the number is not empty;
        // otherwise it is hidden, also clearing what a recycled row showed.
        if (bean.getFromNumberType() == 2 && !StringUtils.isEmpty(bean.getFromNumber())) {
            holder.tvFrom.setVisibility(View.VISIBLE);
            holder.tvFrom.setText(mContext.getString(R.string.adapter_line_from, TextUtils.formatNumber(bean.getFromNumber())));
        } else {
            holder.tvFrom.setVisibility(View.GONE);
        }

        boolean selected = position == selectedPosition;
        holder.imgCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The check icon and the background are both set on every bind, so a recycled row never
        // keeps an old selection.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.adapter_selected : R.color.adapter_row));

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (onLineItemClickListener != null) {
                    // This passes the position captured at bind time. Because initData refreshes
                    // every row, that value matches the current list after each refresh.
                    onLineItemClickListener.onClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneLineBeans.size();
    }

    class CountryLineViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvCountry, tvFrom, tvRate;
        private ImageView imgCheck;

        public CountryLineViewHolder(@NonNull View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_line_name);
            tvCountry = view.findViewById(R.id.tv_line_country);
            tvFrom = view.findViewById(R.id.tv_line_from);
            tvRate = view.findViewById(R.id.tv_line_rate);
            imgCheck = view.findViewById(R.id.img_line_check);
        }
    }

    public interface OnLineItemClickListener {
        /**
         * i is the index of the tapped row in the list given to initData.
         */
        void onClickItem(int i);
    }
}
