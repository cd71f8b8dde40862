/*
 * Shows three rate views, chosen by tab: outgoing call rates to a destination country with a
 * prefix filter, prices for receiving calls, and rates for sending and receiving messages.
 * initData reads the start tab and destination name from the bundle and the "from" country from
 * saved preferences, then builds the adapters and popups. It ends by calling initDataInfo, which
 * redraws the country header and asks the presenter for call rates. The presenter answers through
 * the CallPriceView callbacks, which store the lists, fill the adapters and close the shared
 * progress dialog. LiveEventBus events sent by the country popups change either country and
 * trigger a reload.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallPriceAdapter;
import com.evbezo.callphone.adapter.MsgRatePriceAdapter;
import com.evbezo.callphone.adapter.ReceivePriceAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.CountryPopupWindow;
import com.evbezo.callphone.dialog.ReceiveCountryPopupWindow;
import com.evbezo.callphone.event.ReceiveCountryEvent;
import com.evbezo.callphone.event.RoteCountryEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallPriceBean;
import com.evbezo.callphone.model.CallRetaBean;
import com.evbezo.callphone.model.MsgAllRateBean;
import com.evbezo.callphone.model.MsgRateBean;
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.ReceivePriceBean;
import com.evbezo.callphone.present.ICallPricePresenter;
import com.evbezo.callphone.present.impl.CallPricePresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.view.CallPriceView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Acts as the presenter's view: CallPricePresenterImpl is built with this activity, and results
 * come back through the on...Success/Fail and onRetaPriceList overrides below.
 */
public class CallPriceActivity extends BaseActivity implements CallPriceAdapter.ClickPriceClickListener, CallPriceView {

    @BindView(R.id.v_price_bar)
    Toolbar mTopBar;

    @BindView(R.id.img_country)
    ImageView imgCountry;

    @BindView(R.id.et_area_code)
    EditText etAreaCode;

    @BindView(R.id.img_clear_code)
    ImageView imgClear;

    @BindView(R.id.rcy_price)
    RecyclerView rcyPrice;

    @BindView(R.id.v_search)
    LinearLayoutCompat vSearch;

    @BindView(R.id.edt_country)
    TextView edtCountry;

    @BindView(R.id.btn_to_search)
    Button btnToSearch;

    @BindView(R.id.v_price_tab)
    TabLayout vTab;

    @BindView(R.id.v_price_part)
    View vPart;

    @BindView(R.id.img_from_country)
    ImageView imgFromCountry;

    @BindView(R.id.tv_from_country_code)
    TextView tvFromCountryCode;

    @BindView(R.id.rcy_receive_info)
    RecyclerView rcyReceiveInfo;

    @BindView(R.id.v_from_country)
    LinearLayoutCompat vFromCountry;

    @BindView(R.id.v_receive_call)
    ConstraintLayout vReceiveCall;

    @BindView(R.id.v_make_call)
    ConstraintLayout vMakeCall;

    @BindView(R.id.v_msg_rate)
    NestedScrollView vMsgRate;

    @BindView(R.id.rcy_msg_rate)
    RecyclerView rcyMsgRate;

    @BindView(R.id.rcy_msg_receive)
    RecyclerView rcyMsgReceive;

    private CallPriceAdapter mCallPriceAdapter;

    private ReceivePriceAdapter mReceivePriceAdapter;

    /**
     * Full call-rate list from the last fetch; filtering builds new lists for the adapter and
     * never shrinks this one.
     */
    private List<CallRetaBean> callRetaBeans;

    /**
     * Receive-price and message-rate lists double as a cache: an empty list means "not fetched
     * yet" and triggers a request when its tab is shown.
     */
    private List<ReceivePriceBean> receivePriceBeans;

    private List<MsgRateBean> msgRateBeans;

    private List<MsgRateBean> msgReceiveBeans;

    /**
     * Destination country sent to getCountryAreaCode; starts as the United States with id 202 and
     * is replaced by the bundle lookup or a RoteCountryEvent.
     */
    private int voiceSupportCountryId = 202;
    private String countryName = "United States";
    private String countryCode = "1";
    private String countryISO = "US";
    private int voiceLineId;

    /**
     * Country the call is made from, also sent with every rate request; overwritten from
     * preferences when a bought number is stored, or by a ReceiveCountryEvent.
     */
    private String fromCountryName = "United States";
    private String fromCountryCode = "1";
    private String fromCountryISO = "US";
    private int fromCountryId = 202;

    private CountryPopupWindow countryPopupWindow;
    private ReceiveCountryPopupWindow receiveCountryPopupWindow;

    private CallCountryBean callCountryBean;

    private CallCountryBean mCallCountryBean;

    private ProgressDialog mProgressDialog;

    /**
     * Handed to both popup constructors in initData while still 0; filterCountryInfo sets it to 1
     * afterwards.
     */
    private int initPrice = 0;

    private ICallPricePresenter mCallPricePresenter;

    private MsgRatePriceAdapter mMsgRatePriceAdapter;
    private MsgRatePriceAdapter mReceiveMsgRatePriceAdapter;

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // Asks for dark navigation bar icons so they stay visible on a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        setSupportActionBar(mTopBar);
        // Shows the toolbar's up arrow without a title; its press is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Lists start empty rather than null, so the emptiness checks in toGetReceivePriceInfo and
        // toGetMsgPriceInfo start the first fetch.
        callRetaBeans = new ArrayList<>();
        receivePriceBeans = new ArrayList<>();
        msgReceiveBeans = new ArrayList<>();
        msgRateBeans = new ArrayList<>();

        mCallPricePresenter = new CallPricePresenterImpl(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle bundle) {
        // Bundle keys: "countryName" picks the destination and "type" picks the start tab (0 make
        // call, 1 receive, 2 messages); with no bundle the first tab is used.
        String position = "";
        if (bundle != null) {
            position = bundle.getString("countryName");
            selected = bundle.getInt("type",0);
        } else {
            selected  = 0;
        }

        // Registered before selectTab so that choosing a tab other than the current one runs
        // toShowPriceView through onTabSelected.
        vTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.d("onTabSelected : "+tab.getPosition());
                selected = tab.getPosition();
                toShowPriceView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting the tab that is already current raises onTabReselected, which does nothing
        // here, so the explicit toShowPriceView call covers that case. The adapters are not built
        // yet at this point, but the lists are still empty, so only the fetch branch runs.
        vTab.selectTab(vTab.getTabAt(selected));
        toShowPriceView();

        // A stored bought number means calls come from that number's country, so its saved name,
        // code, ISO and id replace the defaults; each key falls back to the United States values.
        String accountId = SPStaticUtils.getString("USER_BUY_NUMBER");
        if (!StringUtils.isEmpty(accountId)) {
            fromCountryName = SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_NAME", "United States");
            fromCountryCode = SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_CODE", "1");
            fromCountryISO = SPStaticUtils.getString("USER_BUY_NUMBER_COUNTRY_ISO", "US");
            fromCountryId = SPStaticUtils.getInt("USER_BUY_NUMBER_COUNTRY_ID", 202);
        }

        if (!StringUtils.isEmpty(position)) {
            // Looks up the destination by exact name in the LitePal table and uses the first row;
            // if none matches, the default destination fields stay as they are.
            List<CallCountryBean> callCountryBeans = LitePal.where("countryName = ?", position).order("countryName desc").find(CallCountryBean.class);
            if (callCountryBeans != null && callCountryBeans.size() > 0) {
                CallCountryBean callCountryBean = callCountryBeans.get(0);
                countryName = callCountryBean.getCountryName();
                countryISO = callCountryBean.getCountryISO();
                countryCode = callCountryBean.getCountryCode();
                voiceSupportCountryId = callCountryBean.getCountryId();
            }
        } else {
            // Without a country name, the destination is reset to the United States defaults.
            voiceSupportCountryId = 202;
            countryName = "United States";
            countryCode = "1";
            countryISO = "US";
            voiceLineId = 1;
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rcyPrice.setLayoutManager(layoutManager);
        mCallPriceAdapter = new CallPriceAdapter(mContext);
        rcyPrice.setAdapter(mCallPriceAdapter);

        // Destination picker: 320x400 dp, focusable so its search field can get the keyboard,
        // resized when the keyboard opens, and not closed by outside touches.
        countryPopupWindow = new CountryPopupWindow(mContext, initPrice);
        countryPopupWindow.setWidth(ConvertUtils.dp2px(320));
        countryPopupWindow.setHeight(ConvertUtils.dp2px(400));
        countryPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        countryPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        countryPopupWindow.setFocusable(true);
        countryPopupWindow.setOutsideTouchable(false);


        // Picker for the "from" country, set up the same way as the destination picker.
        receiveCountryPopupWindow = new ReceiveCountryPopupWindow(mContext, initPrice);
        receiveCountryPopupWindow.setWidth(ConvertUtils.dp2px(320));
        receiveCountryPopupWindow.setHeight(ConvertUtils.dp2px(400));
        receiveCountryPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        receiveCountryPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        receiveCountryPopupWindow.setFocusable(true);
        receiveCountryPopupWindow.setOutsideTouchable(false);


        LinearLayoutManager layoutManagerRecevie = new LinearLayoutManager(mContext);
        rcyReceiveInfo.setLayoutManager(layoutManagerRecevie);
        mReceivePriceAdapter = new ReceivePriceAdapter(mContext);
        rcyReceiveInfo.setAdapter(mReceivePriceAdapter);

        LinearLayoutManager layoutManagerMsgRate = new LinearLayoutManager(mContext);
        rcyMsgRate.setLayoutManager(layoutManagerMsgRate);
        mMsgRatePriceAdapter = new MsgRatePriceAdapter(mContext);
        rcyMsgRate.setAdapter(mMsgRatePriceAdapter);

        LinearLayoutManager layoutMsgReceiveManager = new LinearLayoutManager(mContext);
        rcyMsgReceive.setLayoutManager(layoutMsgReceiveManager);
        // Two separate MsgRatePriceAdapter instances, one for send rates and one for receive
        // rates.
        mReceiveMsgRatePriceAdapter = new MsgRatePriceAdapter(mContext);
        rcyMsgReceive.setAdapter(mReceiveMsgRatePriceAdapter);

        // Runs last so the header and the network request use the country fields settled above.
        initDataInfo();

    }

    /**
     * Required by CallPriceAdapter.ClickPriceClickListener; tapping a price row has no effect
     * here.
     */
    @Override
    public void onItemPrice(CallPriceBean bean) {

    }

    /**
     * Maps the tab index to a panel: 1 shows receive prices, 2 shows message rates, and any other
     * value shows the make-call panel. The make-call panel needs no fetch here because
     * initDataInfo already loads it.
     */
    private void toShowPriceView() {
        if (selected == 1) {
            vReceiveCall.setVisibility(View.VISIBLE);
            vMakeCall.setVisibility(View.GONE);
            vMsgRate.setVisibility(View.GONE);
            toGetReceivePriceInfo();
        } else if (selected == 2) {
            vReceiveCall.setVisibility(View.GONE);
            vMakeCall.setVisibility(View.GONE);
            vMsgRate.setVisibility(View.VISIBLE);
            toGetMsgPriceInfo();
        } else {
            vReceiveCall.setVisibility(View.GONE);
            vMakeCall.setVisibility(View.VISIBLE);
            vMsgRate.setVisibility(View.GONE);
        }
    }

    /**
     * Current tab index, shared by the bundle, the tab listener and toShowPriceView.
     */
    private int selected = 0;


    /**
     * Fetches only while the cache is empty; otherwise it redraws from the cache. If a fetch
     * returns an empty list, every later visit to the tab fetches again.
     */
    private void toGetReceivePriceInfo() {
        if (receivePriceBeans == null || receivePriceBeans.size() == 0) {
            showDialog(null, getString(R.string.loading));
            mCallPricePresenter.getAllReceivePrice();
        } else {
            showReceivePriceInfo();
        }
    }

    /**
     * Only the send list is checked, so a cached send list with an empty receive list is shown
     * without refetching.
     */
    private void toGetMsgPriceInfo() {
        if (msgRateBeans == null || msgRateBeans.size() == 0) {
            showDialog(null, getString(R.string.loading));
            mCallPricePresenter.getAllMsgPrice(0);
        } else {
            showMsgPriceInfo();
        }
    }

    /**
     * Both adapters are refilled together because one presenter response supplies both lists.
     */
    private void showMsgPriceInfo() {
        LogUtils.d("showMsgPriceInfo : "+msgRateBeans.size() + " === "+msgReceiveBeans.size());
        mMsgRatePriceAdapter.initData(msgRateBeans);
        mReceiveMsgRatePriceAdapter.initData(msgReceiveBeans);
    }

    private void showReceivePriceInfo() {
        mReceivePriceAdapter.initData(receivePriceBeans);
    }


    /**
     * Sends both the destination and the "from" country; the answer arrives in onRetaPriceList,
     * which also closes the dialog opened here.
     */
    private void toGetCountryPriceInfo() {
        showDialog(null, getString(R.string.loading));
        mCallPricePresenter.getCountryAreaCode(voiceSupportCountryId, countryName, countryCode, countryISO, fromCountryName, fromCountryCode,fromCountryId,fromCountryISO);
    }

    @Override
    public void initEvent() {
        // Filters on every keystroke using the trimmed text, and shows the clear icon only while
        // there is text.
        etAreaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();

                toSearchNumberCode(keyword);

                if (StringUtils.isEmpty(keyword)) {
                    imgClear.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // setText("") already fires the watcher, so the explicit call below runs the same
                // empty-keyword reset a second time.
                etAreaCode.setText("");
                toSearchNumberCode("");
            }
        });

        vFromCountry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectFromCountry();
            }
        });

        btnToSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

            }
        });
    }

    /**
     * The picker is given the current "from" country name and drops down under vPart; the user's
     * choice comes back as a ReceiveCountryEvent.
     */
    private void toSelectFromCountry() {
        receiveCountryPopupWindow.initData(fromCountryName);

        receiveCountryPopupWindow.showAsDropDown(vPart);
    }

    /**
     * An empty keyword restores the full list with no highlight keyword. A non-empty one keeps
     * rows whose prefix contains it anywhere: "21" matches both "1212" and "2150". With no loaded
     * rates it returns without touching the adapter. Each row's number prefix must be non-null.
     */
    private void toSearchNumberCode(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            mCallPriceAdapter.initData(callRetaBeans, null);
            return;
        }

        if (callRetaBeans == null || callRetaBeans.size() == 0) {
            return;
        }

        List<CallRetaBean> returnDatas = new ArrayList<>();
        for (CallRetaBean infoBean : callRetaBeans) {
            if (infoBean.getNumberPrefix().contains(keyword)) {
                returnDatas.add(infoBean);
            }
        }

        mCallPriceAdapter.initData(returnDatas, keyword);
    }

    @Override
    public void showLivData() {
        // Both subscriptions are bound to this activity's lifecycle, so events are delivered only
        // while it is active and stop after destroy.
        LiveEventBus.get("all_rote_countries", RoteCountryEvent.class).observe(this, roteCountryEvent -> {
            filterCountryInfo(roteCountryEvent);
        });

        LiveEventBus.get("receive_rote_country", ReceiveCountryEvent.class).observe(this, new Observer<ReceiveCountryEvent>() {
            @Override
            public void onChanged(ReceiveCountryEvent receiveCountryEvent) {
                filterReceiveCountryInfo(receiveCountryEvent);
            }
        });
    }

    /**
     * Applies the new "from" country, clears the typed prefix, then reloads the header and rates.
     * Clearing the text fires the watcher, which resets the adapter to the old full list until the
     * new one arrives.
     */
    private void filterReceiveCountryInfo(ReceiveCountryEvent receiveCountryEvent) {

        NumberCountryBean callCountryBean = receiveCountryEvent.getCallCountryBean();

        fromCountryCode = callCountryBean.getCountryCode();
        fromCountryISO = callCountryBean.getCountryIso();
        fromCountryName = callCountryBean.getCountryName();
        fromCountryId = callCountryBean.getCountryId();

        if (etAreaCode != null) {
            etAreaCode.setText("");
        }

        initDataInfo();

    }

    /**
     * Same flow for the destination country. The event bean is kept in callCountryBean and
     * initPrice is set to 1 before the reload.
     */
    private void filterCountryInfo(RoteCountryEvent roteCountryEvent) {
        callCountryBean = roteCountryEvent.getCallCountryBean();

        voiceSupportCountryId = callCountryBean.getCountryId();
        countryCode = callCountryBean.getCountryCode();
        countryName = callCountryBean.getCountryName();
        countryISO = callCountryBean.getCountryISO();

        if (etAreaCode != null)
            etAreaCode.setText("");

        initPrice = 1;

        initDataInfo();

    }

    /**
     * Button version of the prefix filter: it hides the keyboard first and uses the untrimmed
     * text. It passes a null keyword to the adapter, unlike toSearchNumberCode, which passes the
     * typed text.
     */
    private void toSearchArea() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAreaCode.getWindowToken(), 0);

        String keyword = etAreaCode.getText().toString();

        if (StringUtils.isEmpty(keyword)) {
            mCallPriceAdapter.initData(callRetaBeans, null);
            return;
        }

        if (callRetaBeans == null || callRetaBeans.size() == 0) {
            return;
        }

        List<CallRetaBean> returnDatas = new ArrayList<>();
        for (CallRetaBean infoBean : callRetaBeans) {
            if (infoBean.getNumberPrefix().contains(keyword)) {
                returnDatas.add(infoBean);
            }
        }

        mCallPriceAdapter.initData(returnDatas, null);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_call_price;
    }

    @Override
    protected boolean isSupportEvent() {
        // Returns false for the base class's event-support hook; country changes reach this screen
        // through the LiveEventBus subscriptions in showLivData.
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void doBusiness() {

    }

    /**
     * v_search opens the destination picker with the current name; btn_send_code runs the prefix
     * search on the typed text.
     */
    @OnClick({R.id.v_search, R.id.btn_send_code})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_search:
                showCountryDialog(countryName);
                break;
            case R.id.btn_send_code:
                toSearchArea();
                break;
            default:
                break;
        }
    }

    private void initDataInfo() {
        // Refreshes both header rows, each as "+code" plus a flag from PhoneCountryEnum matched by
        // name; names without an enum entry get the placeholder drawable.
        edtCountry.setText("+" + countryCode);

        PhoneCountryEnum countryEnum = PhoneCountryEnum.filterByCountryName(countryName);
        if (countryEnum != null) {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, countryEnum.countryDrawable));
        } else {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
        tvFromCountryCode.setText("+" + fromCountryCode);
        PhoneCountryEnum countryEnum2 = PhoneCountryEnum.filterByCountryName(fromCountryName);
        if (countryEnum2 != null) {
            imgFromCountry.setImageDrawable(ContextCompat.getDrawable(mContext, countryEnum2.countryDrawable));
        } else {
            imgFromCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }

        // Every country change ends here, so the call-rate list is refetched each time.
        showCountryInfo();
    }

    private void selectCountry() {
    }

    private void countryInfo() {
    }

    private void showCountryInfo() {
        // When offline it shows a toast and returns before any dialog is opened, so no hideDialog
        // call is needed.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }

        toGetCountryPriceInfo();
    }

    /**
     * The destination picker drops down under vPart; its choice comes back as a RoteCountryEvent.
     */
    private void showCountryDialog(String countryName) {
        countryPopupWindow.initData(countryName);

        countryPopupWindow.showAsDropDown(vPart);
    }

    /**
     * Errors only close the dialog; the cached lists and the adapters keep their previous
     * contents.
     */
    @Override
    public void onErrorInfo(int code, String desc) {
        hideDialog();
    }

    @Override
    public void onReceivePriceSuccess(List<ReceivePriceBean> list) {
        // A null list is ignored and the old cache kept; a non-null empty list replaces the cache,
        // so the next visit to the tab fetches again.
        if (list != null) {
            receivePriceBeans = list;
            showReceivePriceInfo();
        }
        hideDialog();
    }

    @Override
    public void onReceivePriceFail(int code, String desc) {
        hideDialog();
    }

    @Override
    public void onRetaPriceList(List<CallRetaBean> callRetaBeans) {
        // A null or empty result becomes a fresh empty list, so the filters never iterate null.
        // The adapter gets the full list even if prefix text is still typed, so the view is
        // unfiltered until the text changes again.
        hideDialog();
        this.callRetaBeans = callRetaBeans;
        if (callRetaBeans == null || callRetaBeans.size() == 0) {
            this.callRetaBeans = new ArrayList<>();
        }

        mCallPriceAdapter.initData(this.callRetaBeans, null);

        // Closes the keyboard once results arrive; the null check guards against a callback with
        // no bound views.
        if (etAreaCode != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etAreaCode.getWindowToken(), 0);
        }

    }

    @Override
    public void onMsgRateListSuccess(MsgAllRateBean info) {
        // Replaces both message lists from one response. A null response keeps the old lists, and
        // the dialog is closed either way.
        if (info != null) {
            msgRateBeans = info.getSendMessageRateList();
            msgReceiveBeans = info.getReceiveMessageRateList();
            showMsgPriceInfo();
        }
        hideDialog();
    }

    @Override
    public void onMsgRateListFail(int code, String desc) {
        hideDialog();
    }

    /**
     * Reuses one dialog across requests and makes it non-cancelable, so it stays until a result or
     * error callback calls hideDialog. Title and message are only set when non-empty, so earlier
     * text remains otherwise.
     */
    private void showDialog(String title, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        if (!StringUtils.isEmpty(message)) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skips dismissing while the activity is finishing, when dismissing a dialog can fail
        // because the window is going away.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

    }
}
