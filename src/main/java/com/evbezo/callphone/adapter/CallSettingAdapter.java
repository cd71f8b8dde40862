/*
 * Lists caller-id choices from a list fixed at construction and checks the row at the selected
 * index. initData only moves the check mark. Taps report the row's current position and bean to
 * the listener, which decides what becomes selected.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallSettingBean;

import java.util.List;

/**
 * Caller-id choices; the row at the selected index shows the check mark.
 */
public class CallSettingAdapter extends RecyclerView.Adapter<CallSettingAdapter.CallSettingViewHolder> {

    private Context mContext;
    private List<CallSettingBean> callSettingBeans;
    private OnSelectItemClickListener onSelectItemClickListener;
    /**
     * -1 means no row is checked until initData sets an index.
     */
    private int selected = -1;

    public CallSettingAdapter(Context mContext, List<CallSettingBean> callSettingBeans, OnSelectItemClickListener onSelectItemClickListener) {
        this.mContext = mContext;
        // The caller's list is kept, and getItemCount treats null as an empty list.
        this.callSettingBeans = callSettingBeans;
        this.onSelectItemClickListener = onSelectItemClickListener;
    }

    /**
     * Moves the check mark only; the choices stay the same, and notifyDataSetChanged rebinds all
     * rows so the old mark disappears.
     */
    public void initData(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_setting, parent, false);
        return new CallSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallSettingViewHolder holder, int position) {
        final CallSettingBean bean = callSettingBeans.get(position);
        holder.tvName.setText(bean.getSettingName());
        // INVISIBLE, not GONE, keeps the icon's space so names stay aligned whether or not the row
        // is checked.
        holder.imgCheck.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener is called without a null check, so the constructor needs a non-null
                // one. getAdapterPosition gives the row's position at tap time and can be
                // RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
                onSelectItemClickListener.onItemClickListener(holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return callSettingBeans == null ? 0 : callSettingBeans.size();
    }

    class CallSettingViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView imgCheck;

        public CallSettingViewHolder(@NonNull View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_setting_name);
            imgCheck = view.findViewById(R.id.img_setting_check);
        }
    }

    public interface OnSelectItemClickListener {
        void onItemClickListener(int postion, CallSettingBean data);
    }
}
