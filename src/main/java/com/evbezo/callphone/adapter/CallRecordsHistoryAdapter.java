/*
 * Shows grouped call history. Each CallHistoryDao wraps one CallPhoneInfoBean with a saved person
 * name and a count of grouped calls. Each row shows a contact name or number with the count
 * appended when above one, the date, and a colour from direction and state. A tap passes the inner
 * bean to SelectHistoryPhoneEvent when the number is valid. A long press passes the whole
 * CallHistoryDao, and the info icon opens CallRecordsHistoryActivity with the call's identifying
 * fields.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.CallRecordsHistoryActivity;
import com.evbezo.callphone.model.CallHistoryDao;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsHistoryAdapter extends RecyclerView.Adapter<CallRecordsHistoryAdapter.CallRecordsHistoryView> {

    private SelectHistoryPhoneEvent selectPhoneEvent;
    private Context mContext;
    /**
     * Holds CallHistoryDao groups; bindings read call details from each group's inner
     * CallPhoneInfoBean.
     */
    private List<CallHistoryDao> callPhoneInfoBeans;

    public SelectHistoryPhoneEvent getSelectPhoneEvent() {
        return selectPhoneEvent;
    }

    public void setSelectPhoneEvent(SelectHistoryPhoneEvent selectPhoneEvent) {
        this.selectPhoneEvent = selectPhoneEvent;
    }

    public CallRecordsHistoryAdapter(Context context) {
        this.mContext = context;
        callPhoneInfoBeans = new ArrayList<>();
    }

    /**
     * A null list is ignored, keeping the current rows, but the adapter still redraws; a non-null
     * list replaces the stored reference.
     */
    public void initData(List<CallHistoryDao> callPhoneInfoBeans) {
        if (callPhoneInfoBeans != null) {
            this.callPhoneInfoBeans = callPhoneInfoBeans;
        }
        notifyDataSetChanged();
    }


    @Override
    public CallRecordsHistoryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_main_call_history, parent, false);
        return new CallRecordsHistoryView(v);
    }

    @Override
    public void onBindViewHolder(CallRecordsHistoryView holder, int position) {
        CallHistoryDao callHistoryDao = callPhoneInfoBeans.get(position);
        CallPhoneInfoBean callPhoneInfoBean = callPhoneInfoBeans.get(position).getCallPhoneInfoBean();
        // Clearing undoes text left by a recycled holder; time and price are never filled in again
        // in this adapter, so they stay blank.
        holder.tvRecordsPhone.setText("");
        holder.tvRecordsTime.setText("");
        holder.tvRecordsDate.setText("");
        holder.tvRecordsPrice.setText("");
        holder.imgRecordsPhone.setVisibility(View.INVISIBLE);
        // For incoming calls the state only picks the text colour: black for 21, 26, 27 and 29,
        // red for all others. The incoming icon is always hidden, while outgoing rows are always
        // black with a visible success icon, whatever their state.
        if (callPhoneInfoBean.getDirection() == 2) {
            // 接听类型
            if (callPhoneInfoBean.getCallState() == 21
                    || callPhoneInfoBean.getCallState() == 26
                    || callPhoneInfoBean.getCallState() == 27
                    || callPhoneInfoBean.getCallState() == 29) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else if (callPhoneInfoBean.getCallState() == 23) {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            } else {
                holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            }
            holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_answer_success));
            holder.imgRecordsPhone.setVisibility(View.INVISIBLE);
        } else {
            holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
            holder.imgRecordsPhone.setVisibility(View.VISIBLE);
        }
        // The label is chosen in three tiers. A valid answer number with a valid country code
        // gives the formatted number, or the saved person name when one is present. A valid answer
        // number alone gives the raw answer number. Anything else gives the unknown_number string.
        // Each tier adds two tabs and the count in parentheses when the count is above one, for
        // example "<name>\t\t(3)".
        if (TextUtils.isPhoneNumber(callPhoneInfoBean.getAnswerPhone())) {
            if (TextUtils.isPhoneNumber(callPhoneInfoBean.getCallCountryCode())) {
                String contacts = TextUtils.formatNumber(callPhoneInfoBean.getCallCountryCode(), callPhoneInfoBean.getCallPhone(), callPhoneInfoBean.getAnswerPhone());
                String personName = callHistoryDao.getPersonName();
                // StringUtils.isEmpty treats both null and a zero-length name as missing, so the
                // number is kept in either case.
                if (!StringUtils.isEmpty(personName)) {
                    contacts = personName;
                }
                if (callHistoryDao.getNum() > 1) {
                    contacts = contacts + "\t\t" + "(" + callHistoryDao.getNum() + ")";
                }
                holder.tvRecordsPhone.setText(contacts);
            } else {
                String answerPhoneStr = callPhoneInfoBean.getAnswerPhone();
                if (callHistoryDao.getNum() > 1) {
                    answerPhoneStr = answerPhoneStr + "\t\t" + "(" + callHistoryDao.getNum() + ")";
                }
                holder.tvRecordsPhone.setText(answerPhoneStr);
            }
        } else {
            String unKnow = mContext.getString(R.string.unknown_number);
            if (callHistoryDao.getNum() > 1) {
                unKnow = unKnow + "\t\t" + "(" + callHistoryDao.getNum() + ")";
            }
            holder.tvRecordsPhone.setText(unKnow);
        }
        String dateStr = TimeUtil.formatDate(callPhoneInfoBean.getCallDate(), TimeConstant.TimeFormat.MMDDYYYY);
        holder.tvRecordsDate.setText(dateStr);

        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only groups with a valid answer number respond to a tap, and they pass the inner
                // bean rather than the group.
                if (TextUtils.isPhoneNumber(callPhoneInfoBean.getAnswerPhone())) {
                    selectPhoneEvent.onPhoneSelected(callPhoneInfoBean);
                }
            }
        });

        // In this adapter the info icon is always shown and the check mark always hidden, on every
        // bind.
        holder.imgRecordsInfo.setVisibility(View.VISIBLE);
        holder.imgChecked.setVisibility(View.GONE);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press passes the whole CallHistoryDao, so the receiver gets the person
                // name and count as well as the call.
                selectPhoneEvent.onPhoneLongSelected(callHistoryDao);
                return true;
            }
        });

        // The extras use the key strings countryCode, callPhone, callState, answerPhone and
        // callId, with callId taken from getPid. These keys are the only link to the opened
        // screen, so renaming one here needs the same change where the extras are read.
        holder.imgRecordsInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("countryCode", callPhoneInfoBean.getCallCountryCode());
                bundle.putString("callPhone", callPhoneInfoBean.getCallPhone());
                bundle.putInt("callState", callPhoneInfoBean.getCallState());
                bundle.putString("answerPhone", callPhoneInfoBean.getAnswerPhone());
                bundle.putString("callId", callPhoneInfoBean.getPid());
                Intent intent = new Intent(mContext, CallRecordsHistoryActivity.class);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (callPhoneInfoBeans == null) {
            return 0;
        }
        return callPhoneInfoBeans.size();
    }

    class CallRecordsHistoryView extends RecyclerView.ViewHolder {
        private TextView tvRecordsPhone;
        private TextView tvRecordsTime;
        private TextView tvRecordsPrice;
        private TextView tvRecordsDate;
        private ImageView imgRecordsPhone;
        private ImageView imgRecordsInfo;
        private TextView tvRecordsTimeT;
        private ImageView imgChecked;

        public CallRecordsHistoryView(View itemView) {
            super(itemView);
            tvRecordsPhone = itemView.findViewById(R.id.tv_records_phone);
            tvRecordsTime = itemView.findViewById(R.id.tv_records_time);
            tvRecordsPrice = itemView.findViewById(R.id.tv_records_price);
            tvRecordsDate = itemView.findViewById(R.id.tv_records_date);
            imgRecordsPhone = itemView.findViewById(R.id.img_records_state);
            imgRecordsInfo = itemView.findViewById(R.id.img_records_info);
            tvRecordsTimeT = itemView.findViewById(R.id.tv_records_time_t);
            imgChecked = itemView.findViewById(R.id.img_call_check);
        }
    }

    /**
     * Taps deliver a single call's bean, while long presses deliver the grouped CallHistoryDao.
     */
    public interface SelectHistoryPhoneEvent {
        void onPhoneSelected(CallPhoneInfoBean callPhoneInfoBean);

        void onPhoneLongSelected(CallHistoryDao callPhoneInfoBean);
    }
}
