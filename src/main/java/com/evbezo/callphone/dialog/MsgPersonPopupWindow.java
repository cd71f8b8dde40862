/*
 * Lists contacts in a RecyclerView inside a popup and turns a tap on one into a MsgPersonEvent.
 * The caller fills the list through initData, which swaps the adapter's list and redraws it. Each
 * bound row sends its click to onPersonClick, which copies the contact's name and number details
 * into the event. It then posts the event on the "msg_person" bus key and closes the popup. Rows
 * whose PersonNumberDao has no PersonNumberBean show an empty number and ignore taps.
 */
package com.evbezo.callphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.event.MsgPersonEvent;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts matching the number typed in the conversation screen. Picking one posts it on
 * "msg_person", the same way the contact picker screen does, and closes the popup.
 */
public class MsgPersonPopupWindow extends PopupWindow {

    /**
     * Kept for the adapter, which inflates row views from this context.
     */
    private final Context mContext;
    private final PersonAdapter mAdapter = new PersonAdapter();

    public MsgPersonPopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_msg_person, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcyPerson = view.findViewById(R.id.dialog_list);
        rcyPerson.setLayoutManager(new LinearLayoutManager(context));
        rcyPerson.setAdapter(mAdapter);
    }

    /**
     * Nothing is listed until this runs. A null list becomes an empty one, so getItemCount never
     * sees null. The list is held by reference, so later changes to it show only after another
     * notify.
     */
    public void initData(List<PersonNumberDao> personNumberDaos) {
        mAdapter.persons = personNumberDaos != null ? personNumberDaos : new ArrayList<>();
        // Every row is refreshed, since the whole list may have been replaced.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only reached from rows whose number bean is not null, so numberBean can be read here without
     * a check.
     */
    private void onPersonClick(PersonNumberDao personNumberDao) {
        PersonNumberBean numberBean = personNumberDao.getPersonNumberBean();
        MsgPersonEvent msgPersonEvent = new MsgPersonEvent();
        msgPersonEvent.setPersonName(personNumberDao.getName());
        msgPersonEvent.setCountryCode(numberBean.getCountryCode());
        msgPersonEvent.setCountryName(numberBean.getCountryName());
        msgPersonEvent.setPhoneNumber(numberBean.getNumber());
        msgPersonEvent.setPersonId(numberBean.getPid());
        msgPersonEvent.setCountryId(numberBean.getCountryId());
        // The event is posted before dismiss; observers of "msg_person", not this popup, decide
        // what the picked contact is used for.
        LiveEventBus.get("msg_person").post(msgPersonEvent);
        dismiss();
    }

    private class PersonAdapter extends RecyclerView.Adapter<PersonViewHolder> {

        /**
         * Starts empty so the adapter is valid before initData runs.
         */
        private List<PersonNumberDao> persons = new ArrayList<>();

        @NonNull
        @Override
        public PersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated against the parent for its layout params but not attached; the
            // RecyclerView attaches it itself.
            return new PersonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.popup_msg_person_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PersonViewHolder holder, int position) {
            PersonNumberDao personNumberDao = persons.get(position);
            PersonNumberBean numberBean = personNumberDao.getPersonNumberBean();
            holder.tvName.setText(personNumberDao.getName());
            // A row without a number bean shows an empty number instead of failing on null.
            holder.tvNumber.setText(numberBean != null ? numberBean.getNumber() : "");
            holder.itemView.setOnClickListener(v -> {
                // Index rows carry no number and cannot be picked.
                if (numberBean != null) {
                    onPersonClick(personNumberDao);
                }
            });
        }

        @Override
        public int getItemCount() {
            return persons.size();
        }
    }

    /**
     * Holds the row's two text views so binding does not look them up again.
     */
    private static class PersonViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvNumber;

        PersonViewHolder(@NonNull View view) {
            super(view);
            tvName = view.findViewById(R.id.dialog_person_name);
            tvNumber = view.findViewById(R.id.dialog_person_number);
        }
    }
}
