/*
 * Shows a contact's phone numbers, one per row, each with a formatted number, a label, a country
 * flag and call and message buttons. initData supplies the rows. For each row, the country name is
 * matched against PhoneCountryEnum to pick the flag, and CountryUtils decides whether the message
 * button appears. Taps on the call and message buttons pass through debounced listeners to the two
 * callbacks given to the constructor.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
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
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.CountryUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情Number
 */

public class CallPersonInfoAdapter extends RecyclerView.Adapter<CallPersonInfoAdapter.CallPersonInfoViewHolder> {

    private Context mContext;
    private ToCallListener mToCallListener;
    private ToMsgListener mToMsgListener;
    private List<PersonNumberBean> personNumberBeans;

    /**
     * 拨号回调.
     */
    public interface ToCallListener {
        void toCallNumber(PersonNumberBean personNumberBean);
    }

    /**
     * 短信回调.
     */
    public interface ToMsgListener {
        void toMsgNumber(PersonNumberBean personNumberBean);
    }


    /**
     * Both listeners are called directly on tap, so they must not be null.
     */
    public CallPersonInfoAdapter(Context context, ToCallListener listener, ToMsgListener msgListener) {
        this.mContext = context;
        this.mToCallListener = listener;
        this.mToMsgListener = msgListener;
        personNumberBeans = new ArrayList<>();
    }

    /**
     * The list is kept as given. getItemCount calls size() on it without a null check, so it must
     * not be null.
     */
    public void initData(List<PersonNumberBean> personNumberBeans) {
        this.personNumberBeans = personNumberBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CallPersonInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_call_person_info, parent, false);
        return new CallPersonInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CallPersonInfoViewHolder holder, int position) {
        final PersonNumberBean personNumberBean = personNumberBeans.get(position);
        // A number with a country code is formatted with that code. Otherwise the digits are laid
        // out by the grouping pattern, where each X stands for one digit position.
        if (!StringUtils.isEmpty(personNumberBean.getCountryCode())) {
            String phone = TextUtils.formatNumber(personNumberBean.getCountryCode(), personNumberBean.getNumber());
            holder.tvContactNumber.setText(phone);
        } else {
            String phone = TextUtils.formateToPhoneNumber(personNumberBean.getNumber(), "XXX XXXX XXXX XXXX XXXX XXXX");
            holder.tvContactNumber.setText(phone);
        }
        // String concatenation turns a null tag name into the literal text "null" rather than an
        // empty label.
        holder.tvPhoneLab.setText("" + personNumberBean.getTagName());

        //显示相关国家的对应显示, 短信功能判断
        holder.imgMsg.setVisibility(View.GONE);
        // The message button starts hidden for every row. It becomes visible only when the country
        // name maps to an enum entry with a non-zero flag drawable and that entry's country code
        // supports SMS. In every other case the plain item background stands in for the flag.
        if (!StringUtils.isEmpty(personNumberBean.getCountryName())) {
            PhoneCountryEnum phoneCountryEnum = PhoneCountryEnum.filterByCountryName(personNumberBean.getCountryName());
            if (phoneCountryEnum != null && phoneCountryEnum.countryDrawable != 0) {
                holder.imgPhoneCountry.setImageDrawable(ContextCompat.getDrawable(mContext, phoneCountryEnum.countryDrawable));
                String countryCode = phoneCountryEnum.countryCode;
                if (CountryUtils.isSupportSms(mContext, countryCode)) {
                    holder.imgMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.imgMsg.setVisibility(View.GONE);
                }
            } else {
                holder.imgPhoneCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
            }
        } else {
            holder.imgPhoneCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
        // Number type 2 hides the flag view, whatever flag was chosen above.
        if (personNumberBean.getNumberType() == 2) {
            holder.imgPhoneCountry.setVisibility(View.GONE);
        }

        // 设置点击事件.
        holder.imgCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                mToCallListener.toCallNumber(personNumberBean);
            }
        });
        // The listener is attached even while the button is hidden; a GONE view receives no taps.
        holder.imgMsg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                mToMsgListener.toMsgNumber(personNumberBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return personNumberBeans.size();
    }

    /**
     * Looks up the row's child views once per holder.
     */
    class CallPersonInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContactNumber;
        private TextView tvPhoneLab;
        private ImageView imgPhoneCountry;
        private ImageView imgMsg;
        private ImageView imgCall;

        public CallPersonInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContactNumber = itemView.findViewById(R.id.tv_contact_person_number);
            imgPhoneCountry = itemView.findViewById(R.id.img_phone_country);
            tvPhoneLab = itemView.findViewById(R.id.tv_phone_lab);
            imgMsg = itemView.findViewById(R.id.img_contacts_person_msg);
            imgCall = itemView.findViewById(R.id.img_contacts_person_call);

        }
    }

}
