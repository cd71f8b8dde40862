/*
 * Shows the user's contacts as letter header rows followed by contact rows, told apart by info id.
 * A tap on a contact row starts PersonPhoneDetailsActivity with the contact's pid, type and name.
 * A long press passes the pid to OnDeleteContactsListener. Header rows ignore both gestures.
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
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * App contacts grouped under letter rows (info id above 3000). A tap on a contact opens its
 * details, a long press asks the listener to delete it.
 */
public class ContactCallPhoneAdapter extends RecyclerView.Adapter<ContactCallPhoneAdapter.ContactCallPhoneViewHolder> {

    private Context mContext;
    private List<PersonPhoneBean> personPhoneBeans;
    /**
     * May be null; the long-press handler then does not consume the press.
     */
    private OnDeleteContactsListener onDeleteContactsListener;

    public ContactCallPhoneAdapter(Context mContext) {
        this.mContext = mContext;
        personPhoneBeans = new ArrayList<>();
    }

    public void setOnDeleteContactsListener(OnDeleteContactsListener onDeleteContactsListener) {
        this.onDeleteContactsListener = onDeleteContactsListener;
    }

    public void initData(List<PersonPhoneBean> personPhoneBeans) {
        // The given list is kept as is, and null becomes an empty list.
        this.personPhoneBeans = personPhoneBeans == null ? new ArrayList<>() : personPhoneBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactCallPhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_call_phone, parent, false);
        return new ContactCallPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactCallPhoneViewHolder holder, int position) {
        final PersonPhoneBean personPhoneBean = personPhoneBeans.get(position);
        // Info id 3001 gives a header row, and 3000 gives a contact row.
        final boolean isIndex = personPhoneBean.getInfoId() > 3000;

        if (isIndex) {
            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvNameTag.setText(personPhoneBean.getName());
            holder.imgIcon.setVisibility(View.GONE);
            holder.tvPhone.setVisibility(View.GONE);
            // A header row drops the row background, and a contact row gets the select_phone_item
            // drawable back. Both are set on every bind because holders are recycled.
            holder.itemView.setBackground(null);
        } else {
            holder.tvNameTag.setVisibility(View.GONE);
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.tvPhone.setVisibility(View.VISIBLE);
            holder.tvPhone.setText(personPhoneBean.getName());
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_phone_item));
        }

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (isIndex) {
                    return;
                }
                int personType = personPhoneBean.getContactType();
                // contactType 0 is sent as type 1; any other value, such as 2, is sent unchanged.
                if (personType == 0) {
                    personType = 1;
                }
                Bundle bundle = new Bundle();
                // The details screen receives the extras "pid", "type" and "personName".
                bundle.putString("pid", personPhoneBean.getPid());
                bundle.putInt("type", personType);
                bundle.putString("personName", personPhoneBean.getName());
                Intent intent = new Intent(mContext, PersonPhoneDetailsActivity.class);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves a long press on a header row, or one made with no
                // listener, unconsumed.
                if (isIndex || onDeleteContactsListener == null) {
                    return false;
                }
                onDeleteContactsListener.onDeleteId(personPhoneBean.getPid());
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return personPhoneBeans.size();
    }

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

    public interface OnDeleteContactsListener {
        void onDeleteId(String pid);
    }
}
