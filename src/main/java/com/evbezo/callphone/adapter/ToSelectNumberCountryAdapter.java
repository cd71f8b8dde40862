/*
 * Binds a list of NumberCountryBean, fixed at construction, to grid cells holding the country name
 * and a flag taken from PhoneCountryEnum. Only the cell at selectPosition gets the selected
 * background. A tap reports only the position to the listener, and the highlight moves only when
 * initData is called with a new position.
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
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Countries where a virtual number can be bought, as a grid of flags; the selected one is marked.
 */
public class ToSelectNumberCountryAdapter extends RecyclerView.Adapter<ToSelectNumberCountryAdapter.CountryViewHolder> {

    private Context mContext;
    private List<NumberCountryBean> numberCountryBeans;
    private ToSelectCountryListener toSelectCountryListener;
    /**
     * -1 matches no position, so no cell is highlighted until initData gives one.
     */
    private int selectPosition = -1;

    public ToSelectNumberCountryAdapter(Context mContext, List<NumberCountryBean> numberCountryBeans, ToSelectCountryListener toSelectCountryListener) {
        this.mContext = mContext;
        this.numberCountryBeans = numberCountryBeans == null ? new ArrayList<>() : numberCountryBeans;
        this.toSelectCountryListener = toSelectCountryListener;
    }

    /**
     * Sets only the highlighted position; the country list stays the one given to the constructor.
     */
    public void initData(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_to_select_number_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        NumberCountryBean bean = numberCountryBeans.get(position);
        holder.tvCountryName.setText(bean.getCountryName());

        // The white placeholder is set first so that a recycled cell never keeps the previous
        // country's flag. It stays when no flag is found.
        holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_background));
        PhoneCountryEnum pce = null;
        // The lookup tries the country name first and falls back to the ISO code only when the
        // name gives no match. Empty strings are skipped, so they never reach the enum filters.
        if (!StringUtils.isEmpty(bean.getCountryName())) {
            pce = PhoneCountryEnum.filterByCountryName(bean.getCountryName());
        }
        if (pce == null && !StringUtils.isEmpty(bean.getCountryIso())) {
            pce = PhoneCountryEnum.filterByCountryAbb(bean.getCountryIso());
        }
        // 0 is never a valid resource id, so an enum entry without a flag keeps the placeholder.
        if (pce != null && pce.countryDrawable != 0) {
            holder.imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, pce.countryDrawable));
        }

        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                position == selectPosition ? R.color.adapter_selected : R.color.adapter_row));

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Reports the position captured when this cell was bound.
                toSelectCountryListener.onSelectCountry(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return numberCountryBeans.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCountryName;
        private ImageView imgCountry;

        public CountryViewHolder(@NonNull View view) {
            super(view);
            tvCountryName = view.findViewById(R.id.tv_country_name);
            imgCountry = view.findViewById(R.id.img_country);
        }
    }

    public interface ToSelectCountryListener {
        void onSelectCountry(int position);
    }
}
