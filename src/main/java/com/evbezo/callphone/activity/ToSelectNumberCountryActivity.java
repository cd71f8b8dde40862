/*
 * Screen for picking a country and then a phone number in it, which hands the choice to whoever
 * listens on the "COUNTRY_NUMBER_INFO" LiveEventBus key. Start-up asks the presenter for
 * countries; getCountryList, or getCountryFail with a built-in three-country list, fills a
 * three-column grid, preselects the country whose ISO matches countryName and starts a number
 * search. Each search shows a blocking progress dialog that getNumberList or onError closes.
 * Choosing a country, refreshing and the search button all end in toSearchNumber. Done and back
 * both fall back to the number at numberPosition when none was tapped.
 */
package com.evbezo.callphone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.SelectNumberAdapter;
import com.evbezo.callphone.adapter.ToSelectNumberCountryAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.CountryNumberEvent;
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;
import com.evbezo.callphone.present.ISelectNumberCountryPresenter;
import com.evbezo.callphone.present.impl.SelectNumberCountryPresenterImpl;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.SelectNumberCountryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as listener for both adapters and as the presenter's view, so tap callbacks and result
 * callbacks all update the same fields below.
 */
public class ToSelectNumberCountryActivity extends BaseActivity implements ToSelectNumberCountryAdapter.ToSelectCountryListener, SelectNumberAdapter.ToSelectNumberListener
        , SelectNumberCountryView {

    @BindView(R.id.v_number_country_bar)
    Toolbar mTopBar;
    @BindView(R.id.rcy_to_country)
    RecyclerView rcyCountry;
    @BindView(R.id.rcy_number)
    RecyclerView rcyNumber;
    @BindView(R.id.v_refresh_number)
    LinearLayoutCompat vRefreshNumber;
    @BindView(R.id.tv_to_search)
    TextView tvToSearch;
    @BindView(R.id.et_search_code)
    EditText etSearch;
    @BindView(R.id.tv_done_number)
    TextView tvDoneNumber;
    @BindView(R.id.tv_select_country)
    TextView tvSelectCountry;
    @BindView(R.id.v_none_info)
    LinearLayoutCompat vNoneInfo;

    private ToSelectNumberCountryAdapter mToSelectNumberCountryAdapter;
    private SelectNumberAdapter mSelectNumberAdapter;
    /**
     * The number the user tapped; reset to null on every new list or error, so done and back then
     * fall back to numberBeanList at numberPosition.
     */
    private SelectNumberBean mSelectNumberBean;
    private ISelectNumberCountryPresenter mSelectNumberCountryPresenter;
    /**
     * Replaced as a whole by getCountryList or getCountryFail; positions from the grid adapter
     * index into it.
     */
    private List<NumberCountryBean> numberCountryBeanList;
    /**
     * Stays the same list instance, refilled in place by getNumberList and handed to the number
     * adapter.
     */
    private List<SelectNumberBean> numberBeanList;
    /**
     * Set by a tap or by selectCountryByIso; keeps its last value when no ISO matches.
     */
    private int countryPosition = 0;
    private int numberPosition = 0;

    /**
     * Defaults used until the country list arrives. countryName also decides which country
     * selectCountryByIso preselects.
     */
    private String countryCode = "1";
    private String countryName = "US";
    /**
     * Passed unchanged to every number search; no method here assigns it.
     */
    private int countryId = 202;
    /**
     * Phone number to preselect when the next list arrives; restored from saved state and cleared
     * on refresh or a new country so the first entry is checked instead.
     */
    private String number;

    /**
     * Created on first use and reused for every loading message.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_to_select_number_country;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The presenter is given this activity as its view.
        mSelectNumberCountryPresenter = new SelectNumberCountryPresenterImpl(this);
        numberCountryBeanList = new ArrayList<>();
        numberBeanList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow takes the same confirm-before-leaving path as the back key.
        if (item.getItemId() == android.R.id.home){
            dealSelectPhoneNumber();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the keys "countryIso" and "number"; with no saved state the field defaults stay.
        if (savedInstanceState != null){
            countryName = savedInstanceState.getString("countryIso", "US");
            number = savedInstanceState.getString("number");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyNumber.setLayoutManager(linearLayoutManager);
        mSelectNumberAdapter = new SelectNumberAdapter(mContext, this);
        rcyNumber.setAdapter(mSelectNumberAdapter);

        // Only the country list is requested here; the first number search starts from the country
        // callbacks once a country is chosen.
        toGetCountryList();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dealSelectPhoneNumber();
            // Returning here keeps super.onKeyUp from handling the back key, so leaving goes
            // through dealSelectPhoneNumber.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void initEvent() {
        // Butterknife's debouncing listeners drop rapid repeat taps, so a double tap does not
        // start two requests.
        vRefreshNumber.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toRefreshNumber();
            }
        });
        tvDoneNumber.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doneNumber();
            }
        });
        tvToSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSearchNumber();
            }
        });
    }

    private void toGetCountryList(){
        showDialog(getString(R.string.loading));
        mSelectNumberCountryPresenter.toGetCountry();
    }

    private void toSearchNumber(){
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for etSearch before the blocking dialog appears.
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
        showDialog(getString(R.string.loading));
        // An empty matcher is still sent; after showCountry clears the box, the search runs with
        // "" for the new country.
        String matcher = etSearch.getText().toString().trim();
        mSelectNumberCountryPresenter.toGetNumberList(matcher, countryId, countryCode, countryName);
    }

    private void doneNumber() {
        if (mSelectNumberBean == null && numberBeanList != null && numberBeanList.size() > 0){
            // nothing picked yet: fall back to the number at the current position
            mSelectNumberBean = numberBeanList.get(numberPosition);
        }
        if (mSelectNumberBean != null) {
            CountryNumberEvent countryNumberEvent = new CountryNumberEvent();
            countryNumberEvent.setCountryCode(countryCode);
            countryNumberEvent.setCountryName(countryName);
            countryNumberEvent.setSms(mSelectNumberBean.getSms());
            countryNumberEvent.setVoice(mSelectNumberBean.getVoice());
            countryNumberEvent.setMms(mSelectNumberBean.getMms());
            countryNumberEvent.setPhone(mSelectNumberBean.getPhoneNumber());

            // Subscribers to this key receive the choice; countryName carries the ISO code, such
            // as "US", not the full name.
            LiveEventBus.get("COUNTRY_NUMBER_INFO").post(countryNumberEvent);
            finish();
        } else {
            showToast(getString(R.string.to_select_coorrect_number));
        }
    }

    private void toRefreshNumber() {
        showDialog(getString(R.string.loading));
        // Clearing number makes getNumberList check the first entry instead of restoring an
        // earlier one; toSearchNumber then shows the same dialog again.
        number = "";
        toSearchNumber();
    }

    @Override
    public void onSelectCountry(int position) {
        number = "";
        this.countryPosition = position;
        // Moves the grid highlight before the lookups below read the new entry.
        mToSelectNumberCountryAdapter.initData(position);
        NumberCountryBean numberCountryBean = numberCountryBeanList.get(position);
        countryName = numberCountryBean.getCountryIso();
        countryCode = numberCountryBean.getCountryCode();

        // showCountry must run before toSearchNumber, because it empties etSearch and the search
        // reads that text.
        showCountry();
        toSearchNumber();

    }

    private void showCountry() {
        etSearch.setText("");
        tvSelectCountry.setText(countryName);
    }

    @Override
    public void onSelectNumber(int position, SelectNumberBean bean) {
        // Only records and highlights the tap; nothing is sent until done or back.
        this.numberPosition = position;
        this.mSelectNumberBean = bean;
        mSelectNumberAdapter.initCheck(position);
    }

    @Override
    public void getCountryList(List<NumberCountryBean> countryBeanList) {
        this.numberCountryBeanList = countryBeanList;


        // A null result falls back to the same three countries that getCountryFail uses.
        if (numberCountryBeanList == null) {
            numberCountryBeanList = new ArrayList<>();
            numberCountryBeanList.add(new NumberCountryBean("CA", "Canada", "1"));
            numberCountryBeanList.add(new NumberCountryBean("US", "United States", "1"));
            numberCountryBeanList.add(new NumberCountryBean("GB", "United Kingdom", "44"));
        }
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rcyCountry.setLayoutManager(layoutManager);
        mToSelectNumberCountryAdapter = new ToSelectNumberCountryAdapter(mContext,
                numberCountryBeanList, this);
        rcyCountry.setAdapter(mToSelectNumberCountryAdapter);
        // selectCountryByIso must run before initData and the lookup below, because it sets
        // countryPosition.
        selectCountryByIso();
        mToSelectNumberCountryAdapter.initData(countryPosition);
        // Code and ISO are taken from the chosen entry; with countryName "US" over the fallback
        // list, position is 1 and countryCode becomes "1".
        NumberCountryBean numberCountryBean = numberCountryBeanList.get(countryPosition);
        countryCode = numberCountryBean.getCountryCode();
        countryName = numberCountryBean.getCountryIso();
        toSearchNumber();
    }

    private void selectCountryByIso(){
        // Scans every entry and keeps the last match; with no match countryPosition keeps its
        // previous value, 0 on first load.
        for (int i = 0; i < numberCountryBeanList.size(); i++) {
            NumberCountryBean numberCountryBean = numberCountryBeanList.get(i);
            if (numberCountryBean.getCountryIso().equals(countryName))
                countryPosition = i;
        }
    }

    @Override
    public void getCountryFail() {
        // Same setup as getCountryList over a fixed list; with countryName "GB", countryPosition
        // becomes 2 and countryCode "44".
        numberCountryBeanList = new ArrayList<>();
        numberCountryBeanList.add(new NumberCountryBean("CA", "Canada", "1"));
        numberCountryBeanList.add(new NumberCountryBean("US", "United States", "1"));
        numberCountryBeanList.add(new NumberCountryBean("GB", "United Kingdom", "44"));
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rcyCountry.setLayoutManager(layoutManager);
        mToSelectNumberCountryAdapter = new ToSelectNumberCountryAdapter(mContext,
                numberCountryBeanList, this);
        rcyCountry.setAdapter(mToSelectNumberCountryAdapter);
        selectCountryByIso();
        mToSelectNumberCountryAdapter.initData(countryPosition);
        NumberCountryBean numberCountryBean = numberCountryBeanList.get(countryPosition);
        countryCode = numberCountryBean.getCountryCode();
        countryName = numberCountryBean.getCountryIso();
        toSearchNumber();
    }

    @Override
    public void getNumberList(List<SelectNumberBean> selectNumberBeanList) {
        // Cleared first so a tap from the previous list is not sent along with the new one.
        mSelectNumberBean = null;
        if (selectNumberBeanList == null || selectNumberBeanList.size() == 0){
            showToast(getString(R.string.no_number_to_select));
            vNoneInfo.setVisibility(View.VISIBLE);
            rcyNumber.setVisibility(View.GONE);
            // With the list empty, back leaves without the confirm dialog and done shows the
            // toast.
            numberBeanList.clear();
        } else {
            numberBeanList.clear();
            numberBeanList.addAll(selectNumberBeanList);
            mSelectNumberAdapter.initData(numberBeanList);
            // Defaults to the first entry; a saved number overrides it, and if it equals the third
            // entry's phone the position becomes 2, with the last match winning.
            numberPosition = 0;
            if (!StringUtils.isEmpty(number)){
                for (int i = 0; i < numberBeanList.size(); i++) {
                    SelectNumberBean selectNumberBean = numberBeanList.get(i);
                    if (number.equals(selectNumberBean.getPhoneNumber())) {
                        numberPosition = i;
                    }
                }
            }
            rcyNumber.scrollToPosition(numberPosition);
            mSelectNumberAdapter.initCheck(numberPosition);

            vNoneInfo.setVisibility(View.GONE);
            rcyNumber.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, closing the dialog that toSearchNumber opened.
        hideDialog();
    }

    @Override
    public void onError(int code, String msg) {
        mSelectNumberBean = null;
        hideDialog();
        vNoneInfo.setVisibility(View.VISIBLE);
        rcyNumber.setVisibility(View.GONE);
        numberBeanList.clear();
    }

    private void dealSelectPhoneNumber(){
        if (mSelectNumberBean == null && numberBeanList != null && numberBeanList.size() > 0){
            // nothing picked yet: fall back to the number at the current position
            mSelectNumberBean = numberBeanList.get(numberPosition);
        }

        if (mSelectNumberBean != null) {
            // getRealNumber and formatNumber are the app's own TextUtils helpers, not Android's.
            String phone = TextUtils.getRealNumber(mSelectNumberBean.getPhoneNumber());

            // Asks before leaving with a number picked; OK finishes without posting the choice,
            // CANCEL stays on the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Note");
            builder.setMessage(getString(R.string.different_number) + "\n" + TextUtils.formatNumber(phone) + "?");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityUtils.finishActivity(mActivity);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else {
            // Nothing to confirm when no number is available, so the activity simply finishes.
            ActivityUtils.finishActivity(mActivity);
        }
    }


    private void showDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
        // Not cancelable, so it stays up until hideDialog or onDestroy; an empty msg leaves the
        // previous message in place.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog in that case.
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a showing dialog is not left attached to a destroyed window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void doBusiness() {

    }


    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
