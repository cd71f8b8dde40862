/*
 * Shows each number formatted, then a list of the features it supports, joined by " · " in the
 * order voice, SMS, MMS. The row at checkPosition gets a visible check image and the selected
 * background colour. initData replaces the list and initCheck moves the mark; both redraw every
 * row. A tap only reports the position and bean to the listener, so the owner decides whether to
 * call initCheck with that position.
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

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.SelectNumberBean;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual numbers offered for a country, with what each supports; the checked one is marked.
 */
public class SelectNumberAdapter extends RecyclerView.Adapter<SelectNumberAdapter.SelectNumberViewHolder> {

    private Context mContext;
    /**
     * Never null: it starts as an empty list and initData turns a null argument into an empty
     * list, so getItemCount and onBindViewHolder need no null check.
     */
    private List<SelectNumberBean> selectNumberBeans;
    private ToSelectNumberListener toSelectNumberListener;
    /**
     * -1 matches no adapter position, so no row is marked until initCheck gives a real one.
     */
    private int checkPosition = -1;

    public SelectNumberAdapter(Context mContext, ToSelectNumberListener toSelectNumberListener) {
        this.mContext = mContext;
        this.toSelectNumberListener = toSelectNumberListener;
        selectNumberBeans = new ArrayList<>();
    }

    public void initData(List<SelectNumberBean> selectNumberBeans) {
        // The caller's list itself is kept, not copied, so later changes to it appear only after
        // the next notify call.
        this.selectNumberBeans = selectNumberBeans == null ? new ArrayList<>() : selectNumberBeans;
        notifyDataSetChanged();
    }

    public void initCheck(int position) {
        this.checkPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_number, parent, false);
        return new SelectNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectNumberViewHolder holder, int position) {
        final SelectNumberBean bean = selectNumberBeans.get(position);
        holder.tvNumber.setText(TextUtils.formatNumber(bean.getPhoneNumber()));

        // Example: voice true, sms false and mms true give "<voice label> · <MMS label>". A number
        // with none of the three gets an empty text.
        StringBuilder function = new StringBuilder();
        appendFunction(function, bean.getVoice(), R.string.adapter_number_voice);
        appendFunction(function, bean.getSms(), R.string.adapter_number_sms);
        appendFunction(function, bean.getMms(), R.string.adapter_number_mms);
        holder.tvFunction.setText(function.toString());

        boolean checked = position == checkPosition;
        // INVISIBLE rather than GONE keeps the image's space reserved whether or not the row is
        // checked.
        holder.imgCheck.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // Both the image and the background are set in either case because holders are recycled;
        // otherwise a reused view would keep the previous row's highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, checked ? R.color.adapter_selected : R.color.adapter_row));

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectNumberListener.onSelectNumber(position, bean);
            }
        });
    }

    /**
     * The separator is added only when something is already written, so it never leads or trails.
     */
    private void appendFunction(StringBuilder function, boolean supported, int nameRes) {
        if (supported) {
            if (function.length() > 0) {
                function.append(" · ");
            }
            function.append(mContext.getString(nameRes));
        }
    }

    @Override
    public int getItemCount() {
        return selectNumberBeans.size();
    }

    class SelectNumberViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNumber, tvFunction;
        private ImageView imgCheck;

        public SelectNumberViewHolder(@NonNull View view) {
            super(view);
            tvNumber = view.findViewById(R.id.tv_select_number);
            tvFunction = view.findViewById(R.id.tv_number_function);
            imgCheck = view.findViewById(R.id.img_number_check);
        }
    }

    public interface ToSelectNumberListener {
        void onSelectNumber(int position, SelectNumberBean bean);
    }
}
