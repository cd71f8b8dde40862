/*
 * Shows search results inside one conversation, using the row layout of the message search list.
 * Each row has a name or formatted number, the message text and a time label, with the search text
 * painted blue. Rows whose message type is 1 are relabelled Me and hide the number. initData
 * copies the results and stores the search text. The stored search text also goes to the
 * item-click listener with the bean and position.
 */
package com.evbezo.callphone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class SearchPersonMessageAdapter extends RecyclerView.Adapter<SearchPersonMessageAdapter.MessagePhoneViewHolder> {


    private Context mContext;
    private List<MessageBean> messageBeans;
    private OnItemClickListener onItemClickListener;
    private OnLongClickListener onLongClickListener;
    /**
     * searchStr is replaced by each initData and turns highlighting off when null or empty;
     * msgPersonName is set once by the constructor.
     */
    private String searchStr,msgPersonName;

    public SearchPersonMessageAdapter(Context mContext, OnItemClickListener onItemClickListener, OnLongClickListener onLongClickListener,String msgPersonName) {
        this.mContext = mContext;
        this.msgPersonName=msgPersonName;
        messageBeans = new ArrayList<>();
        this.onLongClickListener = onLongClickListener;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * list must not be null, as addAll reads it; clearing first keeps earlier results out.
     */
    public void initData(List<MessageBean> list,String searchStr) {
        messageBeans.clear();
        messageBeans.addAll(list);
        this.searchStr=searchStr;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessagePhoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_search_message_phone, parent, false);
        return new MessagePhoneViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MessagePhoneViewHolder holder, int position) {
        holder.tvMsgStates.setVisibility(View.GONE);
        holder.vMsgTag.setVisibility(View.GONE);
        final MessageBean messageBean = messageBeans.get(position);
        holder.tvMsgInfo.setText(messageBean.getMsgStr());

        //人名 (手机号)
        String personInfo = messageBean.getPersonName();
        String numbersInfo = TextUtils.formatNumber(messageBean.getMsgPhoneNumber());

        // With no contact name, personInfo becomes the formatted number, and the name highlight
        // then tests that text.
        if (StringUtils.isEmpty(personInfo)) {
            personInfo = TextUtils.formatNumber(messageBean.getMsgPhoneNumber());
            holder.tvMsgPersonName.setVisibility(View.GONE);
        } else {
            holder.tvMsgPersonName.setVisibility(View.VISIBLE);
        }

        holder.tvMsgPersonName.setText(personInfo);
        // Shown on every bind because the type 1 branch hides it and holders are recycled;
        // otherwise a reused row would lose its number.
        holder.tvMsgNumber.setVisibility(View.VISIBLE);
        holder.tvMsgNumber.setText(numbersInfo);


        if (!StringUtils.isEmpty(searchStr)) {
            // replace swaps every occurrence, so the name Anna searched for n shows as A, two blue
            // n's, then a.
            String blueStrSearch = "<font color=\"#0072F9\">" + searchStr + "</font>";
            //替换名称
            if (!StringUtils.isEmpty(personInfo)) {
                if (personInfo.contains(searchStr)) {
                    String updateStr = personInfo.replace(searchStr, blueStrSearch);
                    holder.tvMsgPersonName.setText(Html.fromHtml(updateStr));
                }
            }


            //替换信息
            if (!StringUtils.isEmpty(messageBean.getMsgStr())) {
                if (messageBean.getMsgStr().contains(searchStr)) {
                    // Both message and term are HTML-encoded before matching, so a<b searched for
                    // <b becomes a&lt;b, and &lt;b is wrapped in blue.
                    String msgInfo = android.text.TextUtils.htmlEncode(messageBean.getMsgStr());
                    String encodedSearch = android.text.TextUtils.htmlEncode(searchStr);
                    String updateMsgInfo = msgInfo.replace(encodedSearch, "<font color=\"#0072F9\">" + encodedSearch + "</font>");
                    holder.tvMsgInfo.setText(Html.fromHtml(updateMsgInfo));

                }
            }

            //替换手机号码
            if (numbersInfo.contains(searchStr)) {
                String updateStr = numbersInfo.replace(searchStr, blueStrSearch);
                holder.tvMsgNumber.setText(Html.fromHtml(updateStr));

            }



        }

        // Runs after the highlighting, so a type 1 row loses any highlighted name to the plain
        // text Me and hides the number. The name view shows even when the contact name was empty.
        if (messageBean.getType() == 1 ){
            holder.tvMsgPersonName.setVisibility(View.VISIBLE);
            //我
            holder.tvMsgNumber.setVisibility(View.GONE);
            holder.tvMsgPersonName.setText("Me");

        }


        // A createTime strictly inside the one-day span ending at day0 shows as HHMM. Otherwise a
        // time strictly between the week bounds for now shows as WEEKMMM, and anything else shows
        // as MMDDYYYY. A message at exactly day0 falls through to the week check.
        long day0 = TimeUtil.next0Day();
        long lastDay = day0 - TimeConstant.Miliseconds.OneDay.miliseconds;

        String showTime = "";
        if (messageBean.getCreateTime() > lastDay && messageBean.getCreateTime() < day0) {
            //当天的时间数据
            showTime = TimeUtil.formatDate(messageBean.getCreateTime(), TimeConstant.TimeFormat.HHMM);
        } else {
            long startTime = TimeUtil.getNowTimeMonday(System.currentTimeMillis());
            long endTime = TimeUtil.getNowTimeSunday(System.currentTimeMillis());
            if (startTime < messageBean.getCreateTime() && endTime > messageBean.getCreateTime()) {
                //说明本周之间，显示周几
                showTime = TimeUtil.formatDate(messageBean.getCreateTime(), TimeConstant.TimeFormat.WEEKMMM);
            } else {
                showTime = TimeUtil.formatDate(messageBean.getCreateTime(), TimeConstant.TimeFormat.MMDDYYYY);
            }
        }

        holder.tvMsgTime.setText(showTime);

        int type = messageBean.getType();

        holder.tvMsgStates.setVisibility(View.GONE);
        holder.vMsgTag.setVisibility(View.GONE);




        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // searchStr is read when the tap happens, so the listener gets the text from the
                // latest initData along with the bind-time position.
                onItemClickListener.onClickItem(messageBean, position,searchStr);

            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickListener.onLongClick(messageBean);

                // Returning false leaves the long press unconsumed, so the regular click listener
                // also runs when the finger lifts, after onLongClick.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }

    /**
     * Finds every view of the shared layout once per inflated row.
     */
    class MessagePhoneViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMsgPersonName, tvMsgTime, tvMsgInfo, tvMsgStates, tvUnLookNum, tvMsgNumber;
        private View vMsgTag;
        private ImageView imgHeader;

        public MessagePhoneViewHolder(@NonNull View view) {
            super(view);
            tvMsgPersonName = view.findViewById(R.id.tv_msg_person_name);
            tvMsgTime = view.findViewById(R.id.tv_msg_time);
            tvMsgInfo = view.findViewById(R.id.tv_msg_info);
            tvMsgStates = view.findViewById(R.id.tv_msg_states);
            vMsgTag = view.findViewById(R.id.v_msg_tag);
            imgHeader = view.findViewById(R.id.img_person_header);
            tvUnLookNum = view.findViewById(R.id.tv_nu_look_num);
            tvMsgNumber = view.findViewById(R.id.tv_msg_person_phone);
        }
    }

    /**
     * Receives the bean, its bind-time position and the current search text, which may be null.
     */
    public interface OnItemClickListener {
        void onClickItem(MessageBean messageBean, int position,String searchText);
    }

    public interface OnLongClickListener {
        void onLongClick(MessageBean messageBean);
    }

}
