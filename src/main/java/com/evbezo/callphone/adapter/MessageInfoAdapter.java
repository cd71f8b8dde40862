/*
 * Renders one conversation's messages, each row with a time line and either a right-hand sent
 * bubble or a left-hand received bubble chosen from the message type. Sent messages in state 1 or
 * 3 also show a status line, and tapping the failed one asks OnSendAgainListener to resend.
 * initData replaces the list, the delete-mode flag and the check map together, then redraws. The
 * adapter never changes the check map itself; row and bubble taps go to onMsgOnItemClick, and the
 * caller must update the map and call initData again for a box to change.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first. Sent messages (type 1) are right-hand bubbles
 * with their state (1 sending, 2 sent, 3 failed); received ones (type 2) are left-hand bubbles.
 * In delete mode every row shows a check box ticked when its mid is in the check map.
 */
public class MessageInfoAdapter extends RecyclerView.Adapter<MessageInfoAdapter.MessageInfoViewHolder> {

    private Context mContext;
    private List<MessageBean> messageBeans;
    private OnSendAgainListener onSendAgainListener;
    private OnLongClickMsgListener onLongClickMsgListener;
    private boolean isToDelete;
    /**
     * Keys are message mids; only whether a key is present matters, the stored values are not read
     * here.
     */
    private ArrayMap<String, MessageBean> checkMap = new ArrayMap<>();

    public MessageInfoAdapter(Context mContext, OnSendAgainListener onSendAgainListener, OnLongClickMsgListener onLongClickMsgListener, List<MessageBean> messageBeans) {
        this.mContext = mContext;
        this.onSendAgainListener = onSendAgainListener;
        this.onLongClickMsgListener = onLongClickMsgListener;
        // A null list becomes an empty one, which keeps getItemCount free of null checks.
        this.messageBeans = messageBeans == null ? new ArrayList<>() : messageBeans;
    }

    public void initData(List<MessageBean> messageBeans, boolean isToDelete, ArrayMap<String, MessageBean> checkMap) {
        this.messageBeans = messageBeans == null ? new ArrayList<>() : messageBeans;
        this.isToDelete = isToDelete;
        this.checkMap = checkMap == null ? new ArrayMap<>() : checkMap;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_info, parent, false);
        return new MessageInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageInfoViewHolder holder, int position) {
        final MessageBean messageBean = messageBeans.get(position);
        // Any type other than 1 is drawn as received, not only type 2.
        final boolean isSend = messageBean.getType() == 1;

        holder.tvTime.setText(showTime(messageBean.getCreateTime()));

        // Only the visible bubble gets text and listeners; the hidden one may keep listeners from
        // an earlier bind, but it is GONE and takes no taps.
        final TextView bubble = isSend ? holder.tvSend : holder.tvReceive;
        holder.tvSend.setVisibility(isSend ? View.VISIBLE : View.GONE);
        holder.tvReceive.setVisibility(isSend ? View.GONE : View.VISIBLE);
        bubble.setText(messageBean.getMsgStr());

        // The status line is reset before the checks because holders are recycled: a holder that
        // last showed a failed message would otherwise keep its text, colour and resend click.
        holder.tvState.setVisibility(View.GONE);
        holder.tvState.setOnClickListener(null);
        // A sent message in state 2, or any received message, leaves the status line hidden.
        if (isSend && messageBean.getStates() == 1) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText(mContext.getString(R.string.adapter_msg_sending));
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.adapter_text_secondary));
        } else if (isSend && messageBean.getStates() == 3) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText(mContext.getString(R.string.adapter_msg_failed));
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.adapter_expense));
            holder.tvState.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    onSendAgainListener.toSendAgain(messageBean);
                }
            });
        }

        holder.cbCheck.setVisibility(isToDelete ? View.VISIBLE : View.GONE);
        // The isToDelete test clears a box left ticked from an earlier delete mode, so it does not
        // show ticked when the mode is turned on again.
        holder.cbCheck.setChecked(isToDelete && checkMap.get(messageBean.getMid()) != null);

        // The bubble has a long-click listener, which makes it consume touches, so a plain tap on
        // it would not reach the row; giving the bubble the same click listener makes a tap
        // anywhere on the row do the same thing.
        DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onLongClickMsgListener.onMsgOnItemClick(messageBean);
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        bubble.setOnClickListener(clickListener);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bubble is handed over so the menu can be placed next to it.
                onLongClickMsgListener.onMsgLongClick(v, messageBean, holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }

    /**
     * Today's messages show the time only, older ones the date and time.
     */
    private String showTime(long createTime) {
        // TimeUtil.next0Day sets the upper bound and lastDay is one day before it; a timestamp
        // strictly between the two counts as today. Both bounds are strict, so a message stamped
        // exactly at lastDay gets the long form.
        long day0 = TimeUtil.next0Day();
        long lastDay = day0 - TimeConstant.Miliseconds.OneDay.miliseconds;
        String hhmm = TimeUtil.formatDate(createTime, TimeConstant.TimeFormat.HHMM);
        if (createTime > lastDay && createTime < day0) {
            return hhmm;
        }
        // Older messages reuse the same time text as a suffix, so they read as the MMDDYYYY date,
        // a space, then the HHMM time.
        return TimeUtil.formatDate(createTime, TimeConstant.TimeFormat.MMDDYYYY) + " " + hhmm;
    }

    @Override
    public int getItemCount() {
        // Never null, since the constructor and initData both substitute an empty list.
        return messageBeans.size();
    }

    class MessageInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvReceive, tvSend, tvState;
        private CheckBox cbCheck;

        public MessageInfoViewHolder(@NonNull View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_msg_time);
            tvReceive = view.findViewById(R.id.tv_msg_receive);
            tvSend = view.findViewById(R.id.tv_msg_send);
            tvState = view.findViewById(R.id.tv_msg_state);
            cbCheck = view.findViewById(R.id.cb_msg_check);
        }
    }

    public interface OnSendAgainListener {
        void toSendAgain(MessageBean messageBean);
    }

    public interface OnLongClickMsgListener {
        void onMsgLongClick(View view, MessageBean messageBean, int position);

        void onMsgOnItemClick(MessageBean messageBean);
    }
}
