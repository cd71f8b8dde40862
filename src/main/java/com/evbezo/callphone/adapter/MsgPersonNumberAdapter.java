/*
 * Shows one contact's phone numbers read-only, each row with its tag name and the number built
 * from country code and number by TextUtils.formatNumber. The constructor starts with an empty
 * list, and initData replaces it wholesale and redraws. No click handling is attached to the rows.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of one contact (label and number), for the message contact details screen.
 */
public class MsgPersonNumberAdapter extends RecyclerView.Adapter<MsgPersonNumberAdapter.PersonNumberViewHolder> {

    private Context mContext;
    private List<PersonNumberBean> numberBeans;

    public MsgPersonNumberAdapter(Context mContext) {
        this.mContext = mContext;
        numberBeans = new ArrayList<>();
    }

    public void initData(List<PersonNumberBean> numberBeans) {
        // A null list becomes an empty one, so binding and getItemCount never need null checks.
        this.numberBeans = numberBeans == null ? new ArrayList<>() : numberBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PersonNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_person_number, parent, false);
        return new PersonNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonNumberViewHolder holder, int position) {
        PersonNumberBean bean = numberBeans.get(position);
        holder.tvTag.setText(bean.getTagName());
        // The bean holds the country code and the number separately, and only here are they joined
        // into display text.
        holder.tvNumber.setText(TextUtils.formatNumber(bean.getCountryCode(), bean.getNumber()));
    }

    @Override
    public int getItemCount() {
        // Never null, since both the constructor and initData keep a list.
        return numberBeans.size();
    }

    class PersonNumberViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTag, tvNumber;

        public PersonNumberViewHolder(@NonNull View view) {
            super(view);
            tvTag = view.findViewById(R.id.tv_number_tag);
            tvNumber = view.findViewById(R.id.tv_number);
        }
    }
}
