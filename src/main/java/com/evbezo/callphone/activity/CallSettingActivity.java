/*
 * Lets the user choose the caller identity for outgoing calls from a short list and stores the
 * choice as a boolean through AppConfigurationUtils. initData builds the list. It starts with the
 * number saved under USER_BUY_NUMBER, if any, and ends with a fixed entry whose id is "other". It
 * then picks the highlighted row from the saved flag and hands the list and index to
 * CallSettingAdapter. Row taps come back through onItemClickListener, which moves the highlight
 * and saves the flag again.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallSettingAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.CallSettingBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;

import java.util.ArrayList;
import java.util.List;

public class CallSettingActivity extends BaseActivity implements CallSettingAdapter.OnSelectItemClickListener {
    @BindView(R.id.v_call_setting_bar)
    Toolbar mToolBar;
    @BindView(R.id.rcy_number)
    RecyclerView rcyNumber;

    /**
     * Holds one or two entries, and the "other" entry is always the last.
     */
    private List<CallSettingBean> mCallSettingBean=new ArrayList<>();
    private CallSettingAdapter mCallSettingAdapter;
    /**
     * Index into mCallSettingBean of the row the adapter shows as chosen.
     */
    private int selected=0;
    @Override
    public int bindLayout() {
        return R.layout.activity_call_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initView closes the screen, and super is still called
        // afterwards for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData(Bundle bundle) {
        String number= SPStaticUtils.getString("USER_BUY_NUMBER");
        if(!StringUtils.isEmpty(number)){
            mCallSettingBean.add( new CallSettingBean(number, com.evbezo.callphone.utils.TextUtils.formatNumber(number)));
        }
        mCallSettingBean.add(new CallSettingBean("other","Anonymous"));
        // Example: with a saved number and the flag true, the list is [number, other] and selected
        // is 0. With no saved number, the list is just [other], so size-1 is again 0 and points at
        // it.
        if (!StringUtils.isEmpty(number)&&AppConfigurationUtils.isUserNumberCall()){
            selected=0;
        }else {
            selected=mCallSettingBean.size()-1;
        }
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        rcyNumber.setLayoutManager(linearLayoutManager);
        mCallSettingAdapter=new CallSettingAdapter(mContext,mCallSettingBean,this);
        rcyNumber.setAdapter(mCallSettingAdapter);
        mCallSettingAdapter.initData(selected);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void onItemClickListener(int postion, CallSettingBean data) {
        // The highlight is updated before the flag is saved, so the list reflects the tap even
        // though the saved value changes only in toSelectSetting.
        this.selected=postion;
        mCallSettingAdapter.initData(selected);
        toSelectSetting(data);
    }
    private void toSelectSetting(CallSettingBean data){
        // Only the settingId decides: the fixed entry saves false, and the saved-number entry
        // saves true.
        if (data.getSettingId().equals("other")){
            AppConfigurationUtils.saveUseNumberInfo(false);
        }else {
            AppConfigurationUtils.saveUseNumberInfo(true);
        }
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
