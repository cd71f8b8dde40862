/*
 * A searchable country picker for SMS. With an empty query it lists a "Common" header and a fixed
 * set of countries, then every country. Countries come from the LitePal table, or from a bundled
 * country.json when the table is empty. Typed text switches the list to a database search. A
 * letter index scrolls the list and briefly shows the chosen letter. Picking a country that
 * supports SMS posts it on the "msg_country" LiveEventBus channel and finishes; any other country
 * shows a not-supported dialog.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.MsgCountryAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.event.MsgCountryEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.utils.CountryUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.view.CountryView;
import com.evbezo.callphone.widget.LetterListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

/**
 * 描述:
 * 短信国家选择的地方
 */
public class MsgCountryActivity extends BaseActivity implements
        MsgCountryAdapter.ClickCountryItemClickListener, CountryView {

    @BindView(R.id.v_msg_country_bar)
    Toolbar mTopBar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rcy_msg_country)
    RecyclerView rcyCountry;
    @BindView(R.id.lv_msg_tag)
    LetterListView lvTag;
    @BindView(R.id.tv_msg_country_select_name)
    TextView tvCountrySelectName;

    private MsgCountryAdapter mAllCountryAdapter;
    /**
     * The list the adapter and the letter index both work from; searchCountry can swap it for a
     * query result.
     */
    private List<CallCountryBean> callCountryBeans;
    /**
     * Kept as a field so the letter index can scroll it to an exact position.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Posts the overlay-hide task; created in initView, so it must exist before a letter is
     * touched.
     */
    private Handler handler;
    private HideOverlayRunnable hideOverlayRunnable;
    //搜索内容
    private String searchInfo;


    @Override
    public int bindLayout() {
        return R.layout.activity_msg_country;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Country");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Built on the thread running initView, so the hide task runs there too.
        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: empty text rebuilds the full list, and any other text runs a
                // database search.
                searchInfo = s.toString();
                if (StringUtils.isEmpty(searchInfo)){
                    getCountryInfo();
                }else{
                    searchCountry();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle intentInfo) {
        callCountryBeans = new ArrayList<>();
        layoutManager = new LinearLayoutManager(mContext);
        rcyCountry.setLayoutManager(layoutManager);
        mAllCountryAdapter = new MsgCountryAdapter(mContext);
        mAllCountryAdapter.setClickCountryItemClickListener(this);
        rcyCountry.setAdapter(mAllCountryAdapter);
        // searchInfo starts null, so a fresh screen loads the full list; a kept query is restored
        // into the field and re-run.
        if (StringUtils.isEmpty(searchInfo)){
            getCountryInfo();
        }else{
            etSearch.setText(searchInfo);
            searchCountry();
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void initEvent() {
        lvTag.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                tvCountrySelectName.setText(s);
                searchCountryByTag(s);
                tvCountrySelectName.setVisibility(View.VISIBLE);
                // The pending hide is removed and posted again, so the overlay hides 700 ms after
                // the last letter change, not the first.
                handler.removeCallbacks(hideOverlayRunnable);
                handler.postDelayed(hideOverlayRunnable, 700);
            }
        });

    }

    /**
     * 如果搜索内容为空，填充所有数据
     */
    private void getCountryInfo(){
        try {
            callCountryBeans.clear();
            List<CallCountryBean> countryBeans = LitePal.findAll(CallCountryBean.class);
            // The bundled JSON is used only when the table returns nothing, and those parsed
            // countries are not saved back.
            if (countryBeans == null || countryBeans.size() == 0) {
                String jsonInfo = FileUtils.getJsonInfo(this, "country.json");
                Type type = new TypeToken<List<CallCountryBean>>() {
                }.getType();
                countryBeans = new Gson().fromJson(jsonInfo, type);
            }
            // The header row is added only when the fixed-id query finds rows, so an empty table
            // shows no "Common" section.
            CallCountryBean typeBean = new CallCountryBean("Common",5000);
            List<CallCountryBean> typeBeans = LitePal.where(" countryId in (202,67,33,216,65, 95,49,175) ")
                    .order(" countryCode ").find(CallCountryBean.class);
            if (typeBeans != null && typeBeans.size() > 0){
                callCountryBeans.add(typeBean);
                callCountryBeans.addAll(typeBeans);
            }
            // Countries in the common block appear twice, once under the header and again in the
            // full list.
            callCountryBeans.addAll(countryBeans);
            mAllCountryAdapter.initData(callCountryBeans);
        } catch (Exception e) {
            // On failure the list has already been cleared but the adapter is not re-fed, so it
            // keeps showing the earlier rows.
            LogUtils.e(e);
        }
    }

    /**
     * 搜索国家
     */
    private void searchCountry(){
        callCountryBeans.clear();
        // In SQL, AND binds tighter than OR, so this matches either an id below 3999 with a name
        // containing the text, or a code starting with it. For example, "44" finds names
        // containing "44" with a small id, or codes beginning "44".
        List<CallCountryBean> countryBeans = LitePal.where("countryId < ? and countryName like ? or countryCode like ?  ", "3999",  "%"+searchInfo+"%", searchInfo + "%")
                .find(CallCountryBean.class);
        if (countryBeans != null && countryBeans.size() > 0){
            // On a match the field takes the query's list; with no match it stays the cleared list
            // and the adapter shows nothing.
            callCountryBeans = countryBeans;
        }
        mAllCountryAdapter.initData(callCountryBeans);
    }


    @Override
    public void getCountryListSuccess(List<CallCountryBean> countryBeans) {

    }

    @Override
    public void getError(int code, String errInfo) {

    }

    @Override
    public void onItemCountry(CallCountryBean countryBean) {
        // Only SMS-capable countries are posted and close the picker.
        if (countryBean.getSms()) {
            MsgCountryEvent msgCountryEvent = new MsgCountryEvent();
            msgCountryEvent.setCallCountryBean(countryBean);
            LiveEventBus.get("msg_country").post(msgCountryEvent);
            ActivityUtils.finishActivity(mActivity);
        }else{
            final NoSupportMsgDialog noSupportMsgDialog = new NoSupportMsgDialog(mContext,getString(R.string.no_support_msg));
            noSupportMsgDialog.show();
        }
    }


    /**
     * 点击tag搜索相应的国家
     * @param tagName tag名
     */
    private void searchCountryByTag(String tagName) {
        // The position is looked up in the list as currently shown, so after a search the letter
        // scrolls within the results.
        int position = CountryUtils.countrySearchByBean(callCountryBeans, tagName);
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private class HideOverlayRunnable implements Runnable {
        @Override
        public void run() {
            // Guards against the task running after the view fields were cleared by unbind.
            if (tvCountrySelectName != null) {
                tvCountrySelectName.setVisibility(View.GONE);
            }
        }
    }

}
