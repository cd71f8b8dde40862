package com.evbezo.callphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.ReceiveCountryPriceAdapter;
import com.evbezo.callphone.event.ReceiveCountryEvent;
import com.evbezo.callphone.model.NumberCountryBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the countries a number can be had in (saved under "RECEIVE_COUNTRY" by
 * CountryUtils.saveReceiveCountry), with the current one marked. Picking one posts it on
 * "receive_rote_country" and closes the popup. initPrice is the price screen's state when the
 * popup was built; the list does not depend on it.
 */
public class ReceiveCountryPopupWindow extends PopupWindow implements ReceiveCountryPriceAdapter.ClickCountryItemClickListener {

    private final LinearLayoutManager layoutManager;
    private final ReceiveCountryPriceAdapter mCountryAdapter;

    public ReceiveCountryPopupWindow(Context context, int initPrice) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_receive_country, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcyCountry = view.findViewById(R.id.dialog_list);
        layoutManager = new LinearLayoutManager(context);
        rcyCountry.setLayoutManager(layoutManager);
        mCountryAdapter = new ReceiveCountryPriceAdapter(context);
        mCountryAdapter.setClickCountryItemClickListener(this);
        rcyCountry.setAdapter(mCountryAdapter);
    }

    /**
     * Reloads the saved countries and marks and scrolls to the one named; no row is marked when
     * the name is not in the list.
     */
    public void initData(String fromCountryName) {
        List<NumberCountryBean> countryBeans = null;
        String json = SPStaticUtils.getString("RECEIVE_COUNTRY");
        if (!StringUtils.isEmpty(json)) {
            countryBeans = new Gson().fromJson(json, new TypeToken<List<NumberCountryBean>>() {
            }.getType());
        }
        if (countryBeans == null) {
            countryBeans = new ArrayList<>();
        }
        int position = -1;
        for (int i = 0; i < countryBeans.size(); i++) {
            if (countryBeans.get(i).getCountryName() != null && countryBeans.get(i).getCountryName().equals(fromCountryName)) {
                position = i;
                break;
            }
        }
        mCountryAdapter.initData(countryBeans, position);
        layoutManager.scrollToPositionWithOffset(Math.max(position, 0), 0);
    }

    @Override
    public void onItemCountry(NumberCountryBean numberCountryBean) {
        ReceiveCountryEvent event = new ReceiveCountryEvent();
        event.setCallCountryBean(numberCountryBean);
        LiveEventBus.get("receive_rote_country").post(event);
        dismiss();
    }
}
