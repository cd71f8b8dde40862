/*
 * Binds call history entries into rows for a bulk-selection screen. Each row shows the number or
 * contact name with a repeat count, a direction icon and colour, the call date and a check mark.
 * The host hands over the list and a shared map of selected entries through initData.
 * onBindViewHolder looks up each row's pid in that map to pick the checked or unchecked image, and
 * a flag can force every row to look checked. Taps and long taps go to the SelectHistoryPhoneEvent
 * listener, which has to be set before the user touches a row.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.util.ArrayMap;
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
import com.evbezo.callphone.model.CallHistoryDao;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.TimeConstant;
import com.evbezo.callphone.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录批量选择adapter
 */
public class CallHistoryBulkAdapter extends RecyclerView.Adapter<CallHistoryBulkAdapter.CallRecordsHistoryView> {

    private Context mContext;
    /**
     * Starts as an empty list in the constructor. initData replaces it with the caller's list
     * object, so later changes the caller makes to that list show up after the next notify.
     */
    private List<CallHistoryDao> callPhoneInfoBeans;
    private SelectHistoryPhoneEvent selectPhoneEvent;
    /**
     * When true, onBindViewHolder draws every row with the checked image, whatever checkMap holds.
     */
    private boolean isShowChecked = false;
    /**
     * Selected entries keyed by the pid of each entry's CallPhoneInfoBean. Binding only tests
     * whether a key is present, never the stored value.
     */
    private android.util.ArrayMap<String, CallHistoryDao> checkMap = new android.util.ArrayMap<>();


    /**
     * Host callbacks for row taps. Both receive the whole CallHistoryDao, not just the inner call
     * info.
     */
    public interface SelectHistoryPhoneEvent {
        void onPhoneSelected(CallHistoryDao callPhoneInfoBean);

        void onPhoneLongSelected(CallHistoryDao callPhoneInfoBean);
    }

    public SelectHistoryPhoneEvent getSelectPhoneEvent() {
        return selectPhoneEvent;
    }

    public void setSelectPhoneEvent(SelectHistoryPhoneEvent selectPhoneEvent) {
        this.selectPhoneEvent = selectPhoneEvent;
    }

    public CallHistoryBulkAdapter(Context context) {
        this.mContext = context;
        callPhoneInfoBeans = new ArrayList<>();
    }

    /**
     * A null checkMap keeps the map already held, so earlier selections survive a data reload. A
     * non-null one is stored as the same object, so the caller and the adapter share the selection
     * state. The list is stored as given; a null list makes getItemCount report 0.
     */
    public void initData(List<CallHistoryDao> callPhoneInfoBeans, android.util.ArrayMap<String, CallHistoryDao> checkMap) {
        this.callPhoneInfoBeans = callPhoneInfoBeans;
        if (checkMap != null)
            this.checkMap = checkMap;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallRecordsHistoryView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_main_call_history, parent, false);
        return new CallRecordsHistoryView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallRecordsHistoryView holder, int position) {
        // Position must be inside the current list; there is no bounds guard.
        final CallHistoryDao callHistoryDao = callPhoneInfoBeans.get(position);
        final CallPhoneInfoBean callPhoneInfoBean = callPhoneInfoBeans.get(position).getCallPhoneInfoBean();
        // Holders are recycled, so every text is cleared before binding. Price and time are never
        // set again below and stay empty in this adapter.
        holder.tvRecordsPhone.setText("");
        holder.tvRecordsTime.setText("");
        holder.tvRecordsDate.setText("");
        holder.tvRecordsPrice.setText("");

        // Direction 2 always gets the answer icon. Within it, states 21, 26, 27 and 29 keep black
        // text and every other state, 23 included, turns red. For example, state 26 gives black
        // and state 24 gives red.
        if (callPhoneInfoBean.getDirection() == 2) {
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
        } else {
            // Any direction other than 2 uses black text and the call_success icon.
            holder.tvRecordsPhone.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.imgRecordsPhone.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.call_success));
        }
        //设置电话信息
        if (TextUtils.isPhoneNumber(callPhoneInfoBean.getAnswerPhone())) {
            //判断是否是手机好吗
            if (TextUtils.isPhoneNumber(callPhoneInfoBean.getCallCountryCode())) {
                // Only reached when both the answered number and the country code pass
                // isPhoneNumber. A non-empty contact name then replaces the formatted number. A
                // repeat count above 1 is appended after two tabs, so num 3 gives "Name\t\t(3)".
                String number = TextUtils.formatNumber(callPhoneInfoBean.getCallCountryCode(), callPhoneInfoBean.getCallPhone(), callPhoneInfoBean.getAnswerPhone());
                String name = callHistoryDao.getPersonName();
                if (!StringUtils.isEmpty(name))
                    number = name;
                if (callHistoryDao.getNum() > 1)
                    number += ("\t\t(" + callHistoryDao.getNum() + ")");
                holder.tvRecordsPhone.setText(number);
            } else {
                // Without a valid country code the raw answered number is shown as is and the
                // contact name is not used. The count suffix still follows the same rule.
                String number = callPhoneInfoBean.getAnswerPhone();
                if (callHistoryDao.getNum() > 1)
                    number += ("\t\t(" + callHistoryDao.getNum() + ")");
                holder.tvRecordsPhone.setText(number);
            }

        } else {
            // An answered number that fails isPhoneNumber shows the localized unknown-number text,
            // still with the repeat count when num is above 1.
            String number = mContext.getString(R.string.unknown_number);
            if (callHistoryDao.getNum() > 1)
                number += ("\t\t(" + callHistoryDao.getNum() + ")");
            holder.tvRecordsPhone.setText(number);

        }

        //判断当前Item是否被选中
        holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_blue_check));
        // The unchecked image is set first so a recycled holder does not keep the check mark of
        // the row it showed before. Only a pid found in checkMap switches it to checked.
        if (checkMap != null) {
            if (checkMap.get(callPhoneInfoBean.getPid()) != null) {
                holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_group_checked));
            }
        } else {
            holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_blue_check));
        }
        // Runs after the map lookup, so this flag wins over any unchecked result.
        if (isShowChecked)
            holder.imgChecked.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_group_checked));


        // Only the date line is filled; the call time is not shown in this adapter.
        String date = TimeUtil.formatDate(callPhoneInfoBean.getCallDate(), TimeConstant.TimeFormat.MMDDYYYY);
        holder.tvRecordsDate.setText(date);

        //Item点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击电话回调
                selectPhoneEvent.onPhoneSelected(callHistoryDao);
            }
        });
        // Returning false leaves the long press unconsumed. On release Android can then also
        // deliver the normal click, so onPhoneSelected may follow onPhoneLongSelected.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectPhoneEvent.onPhoneLongSelected(callHistoryDao);
                return false;
            }
        });
        // In this bulk mode the check mark is always visible and the info icon is hidden on every
        // bind.
        holder.imgChecked.setVisibility(View.VISIBLE);
        holder.imgRecordsInfo.setVisibility(View.GONE);

        holder.imgRecordsInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against initData having been given a null list.
        return callPhoneInfoBeans == null ? 0 : callPhoneInfoBeans.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * the view tree each time.
     */
    class CallRecordsHistoryView extends RecyclerView.ViewHolder {
        private TextView tvRecordsPhone;
        private ImageView imgRecordsPhone;
        private TextView tvRecordsPrice;
        private TextView tvRecordsTime;
        private TextView tvRecordsDate;
        private ImageView imgRecordsInfo;
        private TextView tvRecordsTimeT;
        private ImageView imgChecked;

        public CallRecordsHistoryView(@NonNull View itemView) {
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
}
