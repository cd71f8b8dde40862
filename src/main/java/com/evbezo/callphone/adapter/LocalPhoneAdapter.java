/*
 * Lists device contacts mixed with letter index rows in one flat list whose order comes from the
 * caller; initData swaps in the whole list and redraws. Binding decides the row kind from the
 * bean: a null pid makes an index row that shows the bean's name as its heading, any other pid
 * makes a contact row. Tapping a contact row starts PersonPhoneDetailsActivity with pid, type 2
 * and the name in its extras, while taps on index rows are ignored.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.PersonPhoneDetailsActivity;
import com.evbezo.callphone.model.LocalPersonInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone (device) contacts under letter rows; a letter row is a bean without a pid. A tap on a
 * contact opens its details as a local contact (type 2, pid = contact id).
 */
public class LocalPhoneAdapter extends RecyclerView.Adapter<LocalPhoneAdapter.LocalPhoneViewHolder> {

    private Context mContext;
    private List<LocalPersonInfoBean> localPersonInfoBeans;

    public LocalPhoneAdapter(Context mContext) {
        this.mContext = mContext;
        localPersonInfoBeans = new ArrayList<>();
    }

    public void initData(List<LocalPersonInfoBean> localPersonInfoBeans) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never need a null
        // check.
        this.localPersonInfoBeans = localPersonInfoBeans == null ? new ArrayList<>() : localPersonInfoBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LocalPhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_phone, parent, false);
        return new LocalPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalPhoneViewHolder holder, int position) {
        final LocalPersonInfoBean bean = localPersonInfoBeans.get(position);
        // Computed once per bind and captured by the click listener, so the tap handling always
        // matches the row kind that was drawn.
        final boolean isIndex = bean.getPid() == null;

        if (isIndex) {
            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvNameTag.setText(bean.getPersonName());
            holder.imgIcon.setVisibility(View.GONE);
            holder.tvPhone.setVisibility(View.GONE);
            // Holders are recycled between both row kinds, so each branch sets the visibility of
            // all three views and the background; a holder that last showed a contact would
            // otherwise keep its icon, phone text and pressed-state drawable.
            holder.itemView.setBackground(null);
        } else {
            holder.tvNameTag.setVisibility(View.GONE);
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.tvPhone.setVisibility(View.VISIBLE);
            holder.tvPhone.setText(bean.getPersonName());
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_phone_item));
        }

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener is attached to index rows too, so it must return early here;
                // clearing it instead would also need resetting in the contact branch.
                if (isIndex) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The details screen receives the contact id, the type value 2 and the display
                // name as extras under these plain string keys, so the names must match what that
                // screen reads.
                bundle.putString("pid", bean.getPid());
                bundle.putInt("type", 2);
                bundle.putString("personName", bean.getPersonName());
                Intent intent = new Intent(mContext, PersonPhoneDetailsActivity.class);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // No null check is needed because the constructor and initData both keep the list
        // non-null.
        return localPersonInfoBeans.size();
    }

    class LocalPhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPhone, tvNameTag;
        private ImageView imgIcon;

        public LocalPhoneViewHolder(@NonNull View view) {
            super(view);
            tvPhone = view.findViewById(R.id.tv_phone);
            imgIcon = view.findViewById(R.id.img_person_icon);
            tvNameTag = view.findViewById(R.id.tv_name_tag);
        }
    }
}
