/*
 * Lists conversations, one row per message bean, showing the contact name or the formatted number,
 * the latest text (marked as a draft for state 4), a relative time and an unread badge. initData
 * replaces the list, the mid-to-Boolean check map and the check-mode flag together, then redraws.
 * Taps go out through three listeners: one for a row tap, one for a long press on the row and one
 * for the check box. After each check-box tap the box is set again from the map, so the caller
 * decides the selection by changing the map.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversations, one row per number with its latest message and unread count (answerNum). In
 * check mode each row shows a check box, ticked when the check map holds true for its mid.
 */
public class MessagePhoneAdapter extends RecyclerView.Adapter<MessagePhoneAdapter.MessagePhoneViewHolder> {

    private Context mContext;
    private List<MessageBean> messageBeans;
    /**
     * Only a Boolean.TRUE value ticks a box; a missing key, a false value or a null value all
     * leave it unticked.
     */
    private ArrayMap<String, Boolean> checkMap = new ArrayMap<>();
    /**
     * False by default, so the boxes stay hidden until initData turns check mode on.
     */
    private boolean isShowChecked;
    private OnItemClickListener onItemClickListener;
    private OnLongClickListener onLongClickListener;
    private OnCheckedListener onCheckedListener;

    public MessagePhoneAdapter(Context mContext, OnItemClickListener onItemClickListener, OnLongClickListener onLongClickListener, OnCheckedListener onCheckedListener) {
        this.mContext = mContext;
        messageBeans = new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
        this.onLongClickListener = onLongClickListener;
        this.onCheckedListener = onCheckedListener;
    }

    public void initData(List<MessageBean> messageBeans, ArrayMap<String, Boolean> checkMap, boolean isShowChecked) {
        this.messageBeans = messageBeans == null ? new ArrayList<>() : messageBeans;
        this.checkMap = checkMap == null ? new ArrayMap<>() : checkMap;
        this.isShowChecked = isShowChecked;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessagePhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_phone, parent, false);
        return new MessagePhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessagePhoneViewHolder holder, int position) {
        final MessageBean messageBean = messageBeans.get(position);

        // An empty or null name falls back to the number formatted by TextUtils.formatNumber.
        String personInfo = messageBean.getPersonName();
        if (StringUtils.isEmpty(personInfo)) {
            personInfo = TextUtils.formatNumber(messageBean.getMsgPhoneNumber());
        }
        holder.tvMsgPersonName.setText(personInfo);

        // Null text is shown as empty, so the draft format below never inserts the word null.
        String msgStr = messageBean.getMsgStr() == null ? "" : messageBean.getMsgStr();
        if (messageBean.getStates() == 4) {
            // For drafts the text is passed as the argument of the adapter_msg_draft string, which
            // wraps it in the draft marking.
            msgStr = mContext.getString(R.string.adapter_msg_draft, msgStr);
        }
        holder.tvMsgInfo.setText(msgStr);
        holder.tvMsgTime.setText(showTime(messageBean.getCreateTime()));

        int unreadCount = messageBean.getAnswerNum();
        // Zero or a negative count hides the badge; any positive count is shown as its plain
        // number.
        if (unreadCount > 0) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(String.valueOf(unreadCount));
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }

        holder.cbCheck.setVisibility(isShowChecked ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals is used instead of unboxing, so a null value in the map cannot
        // throw.
        holder.cbCheck.setChecked(Boolean.TRUE.equals(checkMap.get(messageBean.getMid())));
        // The listener is set even when the box is hidden, but a GONE box takes no taps, so it can
        // only fire in check mode.
        holder.cbCheck.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onCheckedListener.onCheckClick(messageBean);
                // The box shows the check map, whatever the listener did with the tap.
                holder.cbCheck.setChecked(Boolean.TRUE.equals(checkMap.get(messageBean.getMid())));
            }
        });

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onItemClickListener.onClickItem(messageBean);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickListener.onLongClick(messageBean);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Today's messages show the time, this week's the weekday, older ones the date.
     */
    private String showTime(long createTime) {
        // The today window is the open interval from one day before next0Day up to next0Day. It is
        // tested first because today also lies inside this week, and today's messages should show
        // the time, not the weekday.
        long day0 = TimeUtil.next0Day();
        long lastDay = day0 - TimeConstant.Miliseconds.OneDay.miliseconds;
        if (createTime > lastDay && createTime < day0) {
            return TimeUtil.formatDate(createTime, TimeConstant.TimeFormat.HHMM);
        }
        // The week bounds come from the current time, not from the message, and are both strict.
        // For example, a message from two days ago that lies between this Monday and Sunday shows
        // the WEEKMMM form, while one from last month shows MMDDYYYY.
        long startTime = TimeUtil.getNowTimeMonday(System.currentTimeMillis());
        long endTime = TimeUtil.getNowTimeSunday(System.currentTimeMillis());
        if (startTime < createTime && endTime > createTime) {
            return TimeUtil.formatDate(createTime, TimeConstant.TimeFormat.WEEKMMM);
        }
        return TimeUtil.formatDate(createTime, TimeConstant.TimeFormat.MMDDYYYY);
    }

    @Override
    public int getItemCount() {
        // Never null, since the constructor and initData both keep an empty list instead of null.
        return messageBeans.size();
    }

    class MessagePhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMsgPersonName, tvMsgTime, tvMsgInfo, tvUnreadCount;
        private CheckBox cbCheck;

        public MessagePhoneViewHolder(@NonNull View view) {
            super(view);
            tvMsgPersonName = view.findViewById(R.id.tv_msg_person_name);
            tvMsgTime = view.findViewById(R.id.tv_msg_time);
            tvMsgInfo = view.findViewById(R.id.tv_msg_info);
            tvUnreadCount = view.findViewById(R.id.tv_nu_look_num);
            cbCheck = view.findViewById(R.id.cb_msg_check);
        }
    }

    public interface OnItemClickListener {
        void onClickItem(MessageBean messageBean);
    }

    public interface OnLongClickListener {
        void onLongClick(MessageBean messageBean);
    }

    public interface OnCheckedListener {
        void onCheckClick(MessageBean messageBean);
    }
}
