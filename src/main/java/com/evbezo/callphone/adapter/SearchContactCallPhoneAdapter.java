/*
 * Lists contact search results, mixing heading rows with contact rows. Heading rows have an infoId
 * above 3000 and show a gray text tag. Contact rows show an icon and the contact's name. Tapping a
 * contact row opens PersonPhoneDetailsActivity with pid, type and name in its extras, while
 * heading rows ignore taps. Rows come from initData.
 */
package com.evbezo.callphone.adapter;

import android.annotation.SuppressLint;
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
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.List;

public class SearchContactCallPhoneAdapter extends RecyclerView.Adapter<SearchContactCallPhoneAdapter.ContactCallPhoneViewHolder> {


    private Context mContext;
    private List<PersonPhoneBean> personPhoneBeans;
    private ToPersonClickListener toPersonClickListener;


    public SearchContactCallPhoneAdapter(Context mContext, ToPersonClickListener toPersonClickListener) {
        this.mContext = mContext;
        personPhoneBeans = new ArrayList<>();
        this.toPersonClickListener = toPersonClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    public void initData(List<PersonPhoneBean> personPhoneBeans) {
        this.personPhoneBeans = personPhoneBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactCallPhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_call_phone, parent, false);
        return new ContactCallPhoneViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ContactCallPhoneViewHolder holder, int position) {
        // Final so the click listener built below keeps this bind's bean; each rebind installs a
        // new listener with the new bean.
        final PersonPhoneBean personPhoneBean = personPhoneBeans.get(position);


        // Holders are recycled, so the row is reset first; clearing tvPhone matters because the
        // heading branch never sets it, and a reused contact row would keep its old name.
        holder.imgIcon.setVisibility(View.VISIBLE);
        holder.tvNameTag.setVisibility(View.GONE);
        holder.tvNameTag.setText("");
        holder.tvPhone.setText("");

        holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_phone_item));

        // A heading row puts the name in the tag and hides the icon.
        if (personPhoneBean.getInfoId() > 3000) {
            holder.imgIcon.setVisibility(View.GONE);

            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvNameTag.setText(personPhoneBean.getName());
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.light_gary_no_radius_background));
        } else {
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.tvNameTag.setVisibility(View.GONE);
            holder.tvPhone.setText(personPhoneBean.getName());
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_phone_item));
        }


        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The id check stops heading rows from opening details; the debouncing listener
                // also drops a tap that comes right after another.
                if (personPhoneBean.getInfoId() < 3000) {
                    int personType = personPhoneBean.getContactType();
                    // an unset contact type falls back to type 1
                    if (personType == 0) {
                        personType = 1;
                    }
                    // The details screen gets its data only through these extras, keyed pid, type
                    // and personName; a contact with type 0 and pid p1 arrives as type 1 with pid
                    // p1.
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", personPhoneBean.getPid());
                    bundle.putInt("type", personType);
                    bundle.putString("personName", personPhoneBean.getName());
                    Intent intent = new Intent(mContext, PersonPhoneDetailsActivity.class);
                    intent.putExtras(bundle);
                    ActivityUtils.startActivity(intent);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return personPhoneBeans.size();
    }

    /**
     * Finds the row's three views once per inflated layout.
     */
    class ContactCallPhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPhone, tvNameTag;
        private ImageView imgIcon;

        public ContactCallPhoneViewHolder(@NonNull View view) {
            super(view);
            tvPhone = view.findViewById(R.id.tv_phone);
            imgIcon = view.findViewById(R.id.img_person_icon);
            tvNameTag = view.findViewById(R.id.tv_name_tag);
        }
    }

    public interface ToPersonClickListener {
        void toPerson();
    }


}
