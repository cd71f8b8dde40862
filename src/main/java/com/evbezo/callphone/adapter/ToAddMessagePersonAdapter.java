/*
 * Draws header entries and contact entries with one view holder, switching between them by
 * toggling tvNameTag and the vPerson group. A contact row shows the name and the formatted number,
 * with the number's tag name prefixed when it has one. initData swaps the whole list and redraws
 * it; the list is never null.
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
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts' numbers to pick a message recipient from. An entry without a number bean is a letter
 * row; a tap on a number hands the entry to the listener.
 */
public class ToAddMessagePersonAdapter extends RecyclerView.Adapter<ToAddMessagePersonAdapter.PersonViewHolder> {

    private Context mContext;
    private List<PersonNumberDao> personNumberDaos;
    private ToSelectPersonListener toSelectPersonListener;

    public ToAddMessagePersonAdapter(Context mContext, List<PersonNumberDao> personNumberDaos, ToSelectPersonListener toSelectPersonListener) {
        this.mContext = mContext;
        // A null list becomes an empty one, so getItemCount can read its size without a check.
        this.personNumberDaos = personNumberDaos == null ? new ArrayList<>() : personNumberDaos;
        this.toSelectPersonListener = toSelectPersonListener;
    }

    public void initData(List<PersonNumberDao> personNumberDaos) {
        this.personNumberDaos = personNumberDaos == null ? new ArrayList<>() : personNumberDaos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_to_add_message_person, parent, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
        final PersonNumberDao personNumberDao = personNumberDaos.get(position);
        final PersonNumberBean numberBean = personNumberDao.getPersonNumberBean();

        // Each branch sets the visibility of both views, because a holder that last showed a
        // contact may be reused for a header and the reverse.
        if (numberBean == null) {
            holder.tvNameTag.setVisibility(View.VISIBLE);
            holder.tvNameTag.setText(personNumberDao.getName());
            holder.vPerson.setVisibility(View.GONE);
        } else {
            holder.tvNameTag.setVisibility(View.GONE);
            holder.vPerson.setVisibility(View.VISIBLE);
            holder.tvName.setText(personNumberDao.getName());
            // Example: tag name "Home" and formatted number N give "Home  N", with two spaces
            // between them. A null tag name leaves just N.
            String number = TextUtils.formatNumber(numberBean.getCountryCode(), numberBean.getNumber());
            if (numberBean.getTagName() != null) {
                number = numberBean.getTagName() + "  " + number;
            }
            holder.tvNumber.setText(number);
        }

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Header rows share this listener, so this check is what keeps a tap on a letter
                // row from reaching the listener.
                if (numberBean != null) {
                    toSelectPersonListener.onPersonClick(personNumberDao);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return personNumberDaos.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNameTag, tvName, tvNumber;
        /**
         * vPerson is the group holding tvName and tvNumber, so hiding it hides the whole contact
         * part of the row.
         */
        private View vPerson;

        public PersonViewHolder(@NonNull View view) {
            super(view);
            tvNameTag = view.findViewById(R.id.tv_name_tag);
            vPerson = view.findViewById(R.id.v_person);
            tvName = view.findViewById(R.id.tv_person_name);
            tvNumber = view.findViewById(R.id.tv_person_number);
        }
    }

    public interface ToSelectPersonListener {
        void onPersonClick(PersonNumberDao personNumberDao);
    }
}
