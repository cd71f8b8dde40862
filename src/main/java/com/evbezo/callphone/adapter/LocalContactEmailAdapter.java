/*
 * Shows a contact's e-mail addresses, one row each with a type label and the address, and passes a
 * tapped address out through OnClickEmailItemClickListener.toSend. The list and the listener come
 * only from the constructor and are stored as given. Nothing here replaces the list, so rows
 * change only if the caller alters that same list and notifies the adapter.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.LocalEmailBean;
import com.evbezo.callphone.utils.ContactUtils;

import java.util.List;

/**
 * E-mail addresses of a phone contact; a tap hands the address to the listener to write to it.
 */
public class LocalContactEmailAdapter extends RecyclerView.Adapter<LocalContactEmailAdapter.LocalEmailViewHolder> {

    private Context mContext;
    private List<LocalEmailBean> localEmailBeans;
    private OnClickEmailItemClickListener onClickEmailItemClickListener;

    public LocalContactEmailAdapter(Context mContext, List<LocalEmailBean> localEmailBeans, OnClickEmailItemClickListener onClickEmailItemClickListener) {
        this.mContext = mContext;
        this.localEmailBeans = localEmailBeans;
        // The listener is called with no null check, so the caller must pass a non-null one or the
        // first tap throws.
        this.onClickEmailItemClickListener = onClickEmailItemClickListener;
    }

    @NonNull
    @Override
    public LocalEmailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_contact_email, parent, false);
        return new LocalEmailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalEmailViewHolder holder, int position) {
        // The bean is final and captured by the click listener, so a tap sends the address of the
        // row as it was bound, not whatever sits at that position later.
        final LocalEmailBean bean = localEmailBeans.get(position);
        // The label text is looked up from the numeric e-mail type by ContactUtils.localEmailLab;
        // the address is shown as stored.
        holder.tvLabel.setText(ContactUtils.localEmailLab(bean.getEmailType()));
        holder.tvAddress.setText(bean.getEmailAddress());
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onClickEmailItemClickListener.toSend(bean.getEmailAddress());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is the only field that may be null here, and it counts as zero rows, so
        // onBindViewHolder never reads it.
        return localEmailBeans == null ? 0 : localEmailBeans.size();
    }

    class LocalEmailViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel, tvAddress;

        public LocalEmailViewHolder(@NonNull View view) {
            super(view);
            tvLabel = view.findViewById(R.id.tv_email_label);
            tvAddress = view.findViewById(R.id.tv_email_address);
        }
    }

    public interface OnClickEmailItemClickListener {
        void toSend(String emailAddress);
    }
}
