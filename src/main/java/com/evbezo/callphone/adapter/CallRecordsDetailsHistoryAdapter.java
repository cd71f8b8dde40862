/*
 * Lists single call records for one number's history screen. initData swaps in a new list and
 * redraws everything. Each bind clears the recycled row, picks a status label, colour and icon
 * from the call's direction and state code, and adds a line name with a per-minute tariff to
 * outgoing calls that lasted longer than zero. It also fills in the date, the duration and the
 * cost in credits. A tap passes the record to the SelectHistoryPhoneEvent only when its answer
 * number passes isPhoneNumber, while a long press always passes it, so the listener must be set
 * before rows can be touched.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.ChannelNameBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CallRecordsDetailsHistoryAdapter extends RecyclerView.Adapter<CallRecordsDetailsHistoryAdapter.CallRecordsHistoryView> {

    /**
     * Set through setSelectPhoneEvent and called directly from both row listeners, so it has to be
     * assigned before the user can tap or long-press a row.
     */
    private SelectHistoryPhoneEvent selectPhoneEvent;
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before the first initData; initData then stores the
     * caller's list reference itself.
     */
    private List<CallPhoneInfoBean> callPhoneInfoBeans;
    /**
     * Read once here; callLineName later looks up each record's channel type in this list to get
     * the line name shown beside the tariff.
     */
    private List<ChannelNameBean> channelNameBeans;

    public SelectHistoryPhoneEvent getSelectPhoneEvent() {
        return selectPhoneEvent;
    }

    public void setSelectPhoneEvent(SelectHistoryPhoneEvent selectPhoneEvent) {
        this.selectPhoneEvent = selectPhoneEvent;
    }

    public CallRecordsDetailsHistoryAdapter(Context context) {
        this.mContext = context;
        callPhoneInfoBeans = new ArrayList<>();
        channelNameBeans = AppConfigurationUtils.getChannelNameList(context);
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change notifications.
     */
    public void initData(List<CallPhoneInfoBean> callPhoneInfoBeans) {
        this.callPhoneInfoBeans = callPhoneInfoBeans;
        notifyDataSetChanged();
    }

    @Override
    public CallRecordsHistoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_call_records_history, parent, false);
        return new CallRecordsHistoryView(v);
    }

    @Override
    public void onBindViewHolder(CallRecordsHistoryView holder, int position) {
        // Holders are recycled, so every text is cleared and the cost hidden first; otherwise
        // tvCallPrice, which is set only for outgoing calls with time above zero, would keep a
        // tariff from an earlier record on an incoming or zero-length call.
        holder.tvCallPrice.setText("");
        CallPhoneInfoBean callPhoneInfoBean = callPhoneInfoBeans.get(position);
        holder.tvRecordsPhone.setText("");
        holder.tvRecordsTime.setText("");
        holder.tvRecordsDate.setText("");
        holder.tvRecordsPrice.setText("");
        holder.tvRecordsPrice.setVisibility(View.GONE);
        String phoneStr = TextUtils.formatNumber(callPhoneInfoBean.getCallCountryCode(), callPhoneInfoBean.getCallPhone(), callPhoneInfoBean.getAnswerPhone());
        holder.tvRecordsPhone.setText(phoneStr);
        // The status icon starts invisible, and each branch below makes it visible again with its
        // own drawable.
        holder.imgRecordsPhone.setVisibility(View.INVISIBLE);
        // Direction 2 is treated as incoming; any other direction value goes to the outgoing
        // branch.
        if (callPhoneInfoBean.getDirection() == 2) {
            // 接听类型
            if (callPhoneInfoBean.getCallState() == 21
                    || callPhoneInfoBean.getCallState() == 26
                    || callPhoneInfoBean.getCallState() == 27
                    || callPhoneInfoBean.getCallState() == 29) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_answer_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                // 正常呼入
                holder.tvRecordsPhone.setText("Call time");
            } else if (callPhoneInfoBean.getCallState() == 23) {
                // Incoming state 23 is shown in red as rejected; any incoming state other than 21,
                // 26, 27, 29 or 23 falls through to the missed branch.
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_answer_reject));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                // 拒接
                holder.tvRecordsPhone.setText("Rejected");
            } else {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_answer_miss));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                // 未接
                holder.tvRecordsPhone.setText("Missed");
            }
        } else {
            // 正常拨打
            if (callPhoneInfoBean.getCallState() == 6) {
                // 正常呼出
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // Outgoing states 6, 7 and 10 read "Call time", 4 reads "Missed", 8 reads
                // "Canceled", and 3 is the only one drawn in red with the hang-up icon.
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Call time");
            } else if (callPhoneInfoBean.getCallState() == 3) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_call_person_hang));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Call failed");
            } else if (callPhoneInfoBean.getCallState() == 4) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Missed");
            } else if (callPhoneInfoBean.getCallState() == 7) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Call time");
            } else if (callPhoneInfoBean.getCallState() == 10) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Call time");
            } else if (callPhoneInfoBean.getCallState() == 8) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                holder.tvRecordsPhone.setText("Canceled");
            } else {
                // For an outgoing state not listed above, the duration decides the label: state 5
                // with callTime 30 shows "Call time", and state 5 with callTime 0 shows
                // "Canceled".
                if (callPhoneInfoBean.getCallTime() > 0) {
                    holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                    holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                    holder.tvRecordsPhone.setText("Call time");
                } else {
                    holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
                    holder.imgRecordsPhone.setVisibility(View.VISIBLE);
                    holder.tvRecordsPhone.setText("Canceled");
                }
            }


            // The tariff line appears only for outgoing calls with a positive duration. The price
            // goes through creditsTransform, then showPrice, giving "<line name> : <price> /min".
            if (callPhoneInfoBean.getCallTime() > 0) {
                String tariff = TextUtils.showPrice(AppConfigurationUtils.creditsTransform(callPhoneInfoBean.getCallPrice())) + " /min";
                String ctMoney = AppConfigurationUtils.callLineName(channelNameBeans, callPhoneInfoBean.getChannelType()) + " : " + tariff;
                holder.tvCallPrice.setText(ctMoney);
            }
        }
        String dateStr = TimeUtil.formatDate(callPhoneInfoBean.getCallDate(), TimeConstant.TimeFormat.MMDDYYYY);
        holder.tvRecordsDate.setText(dateStr);
        // compareTo returning 1 means the cost is strictly above zero; a zero or negative cost
        // keeps the credits label GONE, although its text is still filled in below.
        if (AppConfigurationUtils.creditsTransform(callPhoneInfoBean.getCallUsePrice()).compareTo(BigDecimal.ZERO) == 1) {
            holder.tvRecordsPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvRecordsPrice.setVisibility(View.GONE);
        }
        holder.tvRecordsPrice.setText(TextUtils.showPrice(AppConfigurationUtils.creditsTransform(callPhoneInfoBean.getCallUsePrice())) + " Credits");
        // Duration is written for every row, including missed and rejected calls, using whatever
        // callTime the record holds.
        String timeStr = TextUtils.formatCallTime(callPhoneInfoBean.getCallTime());
        holder.tvRecordsTime.setText(timeStr);

        // A new listener is attached on every bind so it holds the record for this position rather
        // than one left from the holder's previous use.
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Records whose answer number fails isPhoneNumber ignore taps, so unknown numbers
                // cannot be passed on.
                if (TextUtils.isPhoneNumber(callPhoneInfoBean.getAnswerPhone())) {
                    selectPhoneEvent.onPhoneSelected(callPhoneInfoBean);
                }
            }
        });

        // The info icon marks records whose callNum is above one; for example, 3 shows it, while 1
        // or 0 hides it, and the else branch resets a recycled row.
        if (callPhoneInfoBean.getCallNum() > 1) {
            holder.imgRecordsInfo.setVisibility(View.VISIBLE);
        } else {
            holder.imgRecordsInfo.setVisibility(View.GONE);
        }
        // Unlike the tap, a long press passes the record on without checking the number.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectPhoneEvent.onPhoneLongSelected(callPhoneInfoBean);
                // Returning true consumes the long press, so the normal click does not also run
                // when the finger is lifted.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return callPhoneInfoBeans.size();
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding only sets values on
     * them.
     */
    class CallRecordsHistoryView extends RecyclerView.ViewHolder {
        private TextView tvRecordsPhone;
        private TextView tvRecordsTime;
        private TextView tvRecordsPrice;
        private TextView tvRecordsDate;
        private ImageView imgRecordsPhone;
        private ImageView imgRecordsInfo;
        private TextView tvRecordsTimeT;
        private TextView tvCallPrice;

        public CallRecordsHistoryView(View itemView) {
            super(itemView);
            tvRecordsPhone = itemView.findViewById(R.id.tv_records_phone);
            tvRecordsTime = itemView.findViewById(R.id.tv_records_time);
            tvRecordsPrice = itemView.findViewById(R.id.tv_records_price);
            tvRecordsDate = itemView.findViewById(R.id.tv_records_date);
            imgRecordsPhone = itemView.findViewById(R.id.img_records_state);
            imgRecordsInfo = itemView.findViewById(R.id.img_records_info);
            tvRecordsTimeT = itemView.findViewById(R.id.tv_records_time_t);
            tvCallPrice = itemView.findViewById(R.id.tv_call_price);
        }
    }

    /**
     * Receives taps on records with a valid answer number and long presses on any record.
     */
    public interface SelectHistoryPhoneEvent {
        void onPhoneSelected(CallPhoneInfoBean callPhoneInfoBean);

        void onPhoneLongSelected(CallPhoneInfoBean callPhoneInfoBean);
    }
}
