/*
 * Lists call records for a search, one row per record. Each row shows the contact name or number,
 * a "mobile:" line and the call date. initData sets the records and the search code together. When
 * the code appears in a record's number, each occurrence is wrapped in a blue font tag and the
 * line is rendered through Html.fromHtml. Tapping a row whose answered number passes isPhoneNumber
 * reports that record to SelectPhoneEvent.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录
 */
public class CallPhoneHistoryAdapter extends RecyclerView.Adapter<CallPhoneHistoryAdapter.CallPhoneHistoryViewHolder> {

    private Context mContext;

    private List<CallPhoneInfoBean> callPhoneInfoBeans;

    private SelectPhoneEvent selectPhoneEvent;

    /**
     * The typed search text; null or empty turns highlighting off.
     */
    private String searchCode;


   public interface SelectPhoneEvent{

        void onPhoneSelected(CallPhoneInfoBean callPhoneInfoBean);

    }

    public SelectPhoneEvent getSelectPhoneEvent() {
        return selectPhoneEvent;
    }

    public void setSelectPhoneEvent(SelectPhoneEvent selectPhoneEvent) {
        this.selectPhoneEvent = selectPhoneEvent;
    }

    public CallPhoneHistoryAdapter(Context context){
        mContext = context;
        callPhoneInfoBeans = new ArrayList<>();
    }

    /**
     * Both values are replaced at once and the whole list is redrawn. The list must not be null
     * because getItemCount reads its size.
     */
    public void initData(List<CallPhoneInfoBean> callPhoneInfoBeans, String searchCode){
        this.callPhoneInfoBeans = callPhoneInfoBeans;
        this.searchCode = searchCode;
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public CallPhoneHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_call_phone_history_item, parent, false);
        return new CallPhoneHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallPhoneHistoryViewHolder holder, int position) {
        // Clears the recycled holder before binding. The state icon is hidden here and in every
        // branch below, so it never shows in this adapter.
        holder.tvCallPhone.setText("");
        holder.tvCallPhoneTime.setText("");
        holder.tvCallPhoneDate.setText("");
        holder.imgState.setVisibility(View.GONE);

        final CallPhoneInfoBean callPhone = callPhoneInfoBeans.get(position);
        // States 6, 10 and 7 pick the success icon and states 3 and 4 pick the failure icon; all
        // others fall back to success. The text colour is black in every case.
        if(callPhone.getCallState() == 6 || callPhone.getCallState() == 10 || callPhone.getCallState() == 7){
            holder.tvCallPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.imgState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
            holder.imgState.setVisibility(View.GONE);
        }else if(callPhone.getCallState() == 3 || callPhone.getCallState() == 4){
            holder.tvCallPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.imgState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_failure));
            holder.imgState.setVisibility(View.GONE);
        }else {
            holder.tvCallPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.imgState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
            holder.imgState.setVisibility(View.GONE);
        }

        String date = TimeUtil.formatDate(callPhone.getCallDate(), TimeConstant.TimeFormat.MMDDYYYY);
        holder.tvCallPhoneDate.setText(date);
        //判断是否是手机好吗
        if (TextUtils.isPhoneNumber(callPhone.getAnswerPhone())) {
            // With a valid country code, the title shows the contact name if one exists, otherwise
            // the formatted number.
            if(TextUtils.isPhoneNumber(callPhone.getCallCountryCode())){
                String number = TextUtils.formatNumber(callPhone.getCallCountryCode(), callPhone.getCallPhone(), callPhone.getAnswerPhone());
                holder.tvCallPhone.setText(number);
                if(!StringUtils.isEmpty(callPhone.getContactName())){
                    holder.tvCallPhone.setText(callPhone.getContactName());
                }

                String text = "mobile: " + TextUtils.formatNumber(callPhone.getCallCountryCode(), callPhone.getCallPhone(), callPhone.getAnswerPhone());
                // The match is tested against the raw dialled number, not the formatted one.
                // String.replace wraps every non-overlapping hit. For example, number "5551234",
                // code "55" and country "1" give "mobile: +1 " followed by the tagged "55" and
                // then "51234".
                if(!StringUtils.isEmpty(searchCode) && callPhone.getCallPhone().contains(searchCode)){
                    String codeNum = "<font color=\"#0072F9\">" + searchCode + "</font>";
                    String num = callPhone.getCallPhone().replace(searchCode, codeNum);
                    text = "mobile: +" +callPhone.getCallCountryCode() + " " + num;
                }
                holder.tvCallPhoneTime.setText(Html.fromHtml(text));
            }else {
                // Without a valid country code the raw answered number is the title. A highlighted
                // line adds "+" directly in front of that raw number.
                holder.tvCallPhone.setText(callPhone.getAnswerPhone());
                String text =  "mobile: "  +callPhone.getAnswerPhone();
                if(!StringUtils.isEmpty(searchCode) && callPhone.getAnswerPhone().contains(searchCode)){
                    String codeNum = "<font color=\"#0072F9\">" + searchCode + "</font>";
                    String num = callPhone.getAnswerPhone().replace(searchCode, codeNum);
                    text = "mobile: +" + num;
                }
                holder.tvCallPhoneTime.setText(Html.fromHtml(text));
            }
        } else {
            // An invalid answered number shows the unknown-number text on both lines and is never
            // highlighted.
            holder.tvCallPhone.setText( mContext.getString(R.string.unknown_number));
            holder.tvCallPhoneTime.setText(mContext.getString(R.string.unknown_number));
        }
        // The click is debounced. Rows with an invalid number do nothing, and valid ones need
        // selectPhoneEvent to be set.
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if(TextUtils.isPhoneNumber(callPhone.getAnswerPhone()))
                selectPhoneEvent.onPhoneSelected(callPhone);
            }
        });


    }

    @Override
    public int getItemCount() {
        return callPhoneInfoBeans.size();
    }

    /**
     * Caches the four row views so binding does not search the layout again.
     */
    class CallPhoneHistoryViewHolder extends RecyclerView.ViewHolder{

        private ImageView imgState;
        private TextView tvCallPhone;
        private TextView tvCallPhoneTime;
        private TextView tvCallPhoneDate;

        public CallPhoneHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgState = itemView.findViewById(R.id.img_call_phone_state);
            tvCallPhone = itemView.findViewById(R.id.tv_call_phone);
            tvCallPhoneTime = itemView.findViewById(R.id.tv_call_phone_time);
            tvCallPhoneDate = itemView.findViewById(R.id.tv_call_phone_date);
        }
    }
}
