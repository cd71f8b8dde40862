/*
 * Lets the user pick a country and then a phone number from search results, and binds the chosen
 * number using the subscription SKU and token from the launch bundle. initData starts loading the
 * country list. The presenter answers through getCountryList or getCountryFail, and both pick a
 * country and start a number search. That search comes back through getNumberList or onError. The
 * country fields, numberBeanList, numberPosition and mSelectNumberBean are shared by these
 * callbacks and by the done, refresh and back paths, and one progress dialog covers each chain of
 * presenter calls until a callback hides it.
 */
package com.evbezo.callphone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.SelectNumberAdapter;
import com.evbezo.callphone.adapter.ToSelectNumberCountryAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.NumberCountryBean;
import com.evbezo.callphone.model.SelectNumberBean;
import com.evbezo.callphone.present.IAddBindNumberPresenter;
import com.evbezo.callphone.present.impl.AddBindNumberPresenterImpl;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.AddBindNumberView;

import java.util.ArrayList;
import java.util.List;

public class AddBindNumberActivity extends BaseActivity implements ToSelectNumberCountryAdapter.ToSelectCountryListener, SelectNumberAdapter.ToSelectNumberListener, AddBindNumberView {
    @BindView(R.id.rcy_to_country)
    RecyclerView rcyCountry;
    @BindView(R.id.rcy_number)
    RecyclerView rcyNumber;
    @BindView(R.id.v_refresh_number)
    LinearLayoutCompat vRefreshNumber;
    @BindView(R.id.v_number_country_bar)
    Toolbar mTopBar;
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
     * Index into numberCountryBeanList of the checked country; it stays 0 unless
     * selectCountryByIso finds a match or the user taps a country.
     */
    private int countryPosition = 0;
    /**
     * Index into numberBeanList that doneNumber and dealSelectPhoneNumber fall back to when
     * mSelectNumberBean is null; getNumberList resets it to 0.
     */
    private int numberPosition = 0;
    private IAddBindNumberPresenter mAddBindNumberPresenter;
    private List<NumberCountryBean> numberCountryBeanList;
    private List<SelectNumberBean> numberBeanList;
    /**
     * Country used until the list loads. selectCountryByIso looks for this ISO code to choose the first
     * position. countryId goes with every search and bind and is never changed on this screen.
     */
    private String countryCode = "1";
    /**
     * Holds an ISO code, not a display name; with the built-in fallback list, "US" matches index
     * 1, so the United States entry starts checked.
     */
    private String countryName = "US";
    private int countryId = 202;
    private ProgressDialog mProgressDialog;
    private String subSku;
    private String subToken;
    /**
     * Null means no number has been chosen since the last list load or error; both getNumberList
     * and onError reset it.
     */
    private SelectNumberBean mSelectNumberBean;

    @Override
    public int bindLayout() {
        return R.layout.activity_to_select_number_country;
    }

    @Override
    public void initView(Bundle bundle, View v) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The presenter gets this activity as its view, so its results arrive through the
        // AddBindNumberView callbacks further down.
        mAddBindNumberPresenter = new AddBindNumberPresenterImpl(this);
        // Both lists start empty rather than null, so the size checks in doneNumber and
        // dealSelectPhoneNumber see zero before any data arrives.
        numberCountryBeanList = new ArrayList<>();
        numberBeanList = new ArrayList<>();
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow takes the same confirm-or-finish path as the back key.
            dealSelectPhoneNumber();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void initData(Bundle bundle) {
        LinearLayoutManager linearLayoutManager;
        // subSku and subToken stay null when no bundle is given.
        if (bundle != null) {
            subSku = bundle.getString("subSku");
            subToken = bundle.getString("subToken");
        }

        linearLayoutManager = new LinearLayoutManager(mContext);
        rcyNumber.setLayoutManager(linearLayoutManager);
        // Only the number list is wired here; the country grid adapter is built once the country
        // list or its failure arrives, so onSelectCountry can only fire after that.
        mSelectNumberAdapter = new SelectNumberAdapter(mContext, this);
        rcyNumber.setAdapter(mSelectNumberAdapter);

        toGetCountryList();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealSelectPhoneNumber();
            // super.onKeyUp is skipped for the back key, so leaving the screen is left to
            // dealSelectPhoneNumber, which either asks first or finishes.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void initEvent() {
        // Debouncing listeners drop rapid repeat taps, so one tap starts only one search or bind
        // request.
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

    @Override
    public void lifecycleInfo(Lifecycle.Event mEvent) {

    }

    private void toGetCountryList() {
        showDialog(getString(R.string.loading));
        mAddBindNumberPresenter.toGetCountry();
    }


    private void toSearchNumber() {
        // The keyboard is hidden before the progress dialog appears so it does not stay over the
        // results.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); //强制隐藏键盘
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        showDialog(getString(R.string.loading));
        // The trimmed key may be empty, and an empty key is still sent. The search also uses the
        // fixed countryId and the currently chosen code and ISO, and its result arrives in
        // getNumberList or onError.
        String mKey = etSearch.getText().toString().trim();
        mAddBindNumberPresenter.toGetNumberList(mKey, countryId, countryCode, countryName);
    }

    private void doneNumber() {
        int subType = 0;
        // If the user never tapped a number, the entry at numberPosition is used, which is the
        // first result after a fresh load.
        if (mSelectNumberBean == null && numberBeanList != null && numberBeanList.size() > 0) {
            mSelectNumberBean = numberBeanList.get(numberPosition);
        }
        if (mSelectNumberBean == null) {
            showToast(getString(R.string.to_select_coorrect_number));
            return;
        }
        // Maps the SKU to a subscription type: the yearly SKU gives 84 and the monthly one gives
        // 85; any other SKU keeps 0.
        if (subSku.equals("20211203_year")) {
            subType = 84;
        } else if (subSku.equals("20211203_month")) {
            subType = 85;
        }
        showDialog(getString(R.string.loading));
        // The answer arrives in bindSubNumberSuccess or bindSubNumberFail, and both dismiss the
        // dialog shown above.
        mAddBindNumberPresenter.addBindNumber(mSelectNumberBean.getPhoneNumber(), subToken, subType, countryName, countryId, countryCode, mSelectNumberBean.getVoice(), mSelectNumberBean.getSms(), mSelectNumberBean.getMms());
    }

    private void toRefreshNumber() {
        showDialog(getString(R.string.loading));
        toSearchNumber();
    }

    @Override
    public void onSelectCountry(int position) {
        countryPosition = position;
        // Moves the check mark in the grid before the country's code and ISO replace the current
        // ones.
        mToSelectNumberCountryAdapter.initData(position);
        NumberCountryBean mNumberCountryBean = numberCountryBeanList.get(position);
        countryName = mNumberCountryBean.getCountryIso();
        countryCode = mNumberCountryBean.getCountryCode();
        showCountry();
        toSearchNumber();
    }

    private void showCountry() {
        // Clearing the key makes the new country's search list numbers without the old filter.
        etSearch.setText("");
        tvSelectCountry.setText(countryName);
        toRefreshNumber();
    }

    @Override
    public void onSelectNumber(int position, SelectNumberBean mBean) {
        this.numberPosition = position;
        // The tapped bean is stored directly, so doneNumber binds it regardless of numberPosition.
        mSelectNumberBean = mBean;
        this.mSelectNumberAdapter.initCheck(position);
    }


    /**
     * A null or empty list falls back to three built-in countries, so the grid has entries to show.
     */
    @Override
    public void getCountryList(List<NumberCountryBean> list) {
        // The presenter's list is kept by reference and not copied.
        numberCountryBeanList = list;
        if (list == null || list.isEmpty()) {
            numberCountryBeanList = new ArrayList<>();
            numberCountryBeanList.add(new NumberCountryBean("CA", "Canada", "1"));
            numberCountryBeanList.add(new NumberCountryBean("US", "United States", "1"));
            numberCountryBeanList.add(new NumberCountryBean("GB", "United Kingdom", "44"));
        }

        // Shows countries in a grid three columns wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rcyCountry.setLayoutManager(gridLayoutManager);
        mToSelectNumberCountryAdapter = new ToSelectNumberCountryAdapter(mContext, numberCountryBeanList, this);
        rcyCountry.setAdapter(mToSelectNumberCountryAdapter);
        // The position must be chosen before the adapter's check mark is set and before the code
        // and ISO are read below.
        selectCountryByIso();
        mToSelectNumberCountryAdapter.initData(countryPosition);
        // The code and ISO of the chosen entry replace the defaults, so the first search uses the
        // country that is shown as checked.
        NumberCountryBean mNumberCountryBean = numberCountryBeanList.get(countryPosition);
        countryCode = mNumberCountryBean.getCountryCode();
        countryName = mNumberCountryBean.getCountryIso();
        toSearchNumber();
    }

    private void selectCountryByIso() {
        // Checks every entry, so the last matching index wins; if nothing matches, countryPosition
        // keeps its previous value.
        for (int index = 0; index < numberCountryBeanList.size(); index++) {
            if (numberCountryBeanList.get(index).getCountryIso().equals(countryName)) {
                countryPosition = index;
            }
        }
    }

    @Override
    public void getCountryFail() {
        // Builds the same three built-in countries as getCountryList does for an empty list, so
        // the screen can still search numbers.
        numberCountryBeanList = new ArrayList<>();
        numberCountryBeanList.add(new NumberCountryBean("CA", "Canada", "1"));
        numberCountryBeanList.add(new NumberCountryBean("US", "United States", "1"));
        numberCountryBeanList.add(new NumberCountryBean("GB", "United Kingdom", "44"));


        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rcyCountry.setLayoutManager(gridLayoutManager);
        mToSelectNumberCountryAdapter = new ToSelectNumberCountryAdapter(mContext, numberCountryBeanList, this);
        rcyCountry.setAdapter(mToSelectNumberCountryAdapter);
        selectCountryByIso();
        mToSelectNumberCountryAdapter.initData(countryPosition);
        NumberCountryBean mNumberCountryBean = numberCountryBeanList.get(countryPosition);
        countryCode = mNumberCountryBean.getCountryCode();
        countryName = mNumberCountryBean.getCountryIso();
        toSearchNumber();
    }

    @Override
    public void getNumberList(List<SelectNumberBean> list) {
        // Any earlier choice is dropped, because it may not be in the new results.
        mSelectNumberBean = null;
        if (list != null && list.size() != 0) {
            // The shared list is cleared and refilled in place, so the adapter and the fallback
            // lookups read the same list object.
            numberBeanList.clear();
            numberBeanList.addAll(list);
            mSelectNumberAdapter.initData(numberBeanList);
            numberPosition = 0;
            // Pre-checks the first result so doneNumber has a visible default choice.
            mSelectNumberAdapter.initCheck(0);
            vNoneInfo.setVisibility(View.GONE);
            rcyNumber.setVisibility(View.VISIBLE);
        } else {
            showToast(getString(R.string.no_number_to_select));
            vNoneInfo.setVisibility(View.VISIBLE);
            rcyNumber.setVisibility(View.GONE);
            // With an empty list, doneNumber shows the select-a-number toast and back finishes
            // without asking.
            numberBeanList.clear();
        }
        hideDialog();
    }

    @Override
    public void onError(int code, String error) {
        mSelectNumberBean = null;
        hideDialog();
        vNoneInfo.setVisibility(View.VISIBLE);
        rcyNumber.setVisibility(View.GONE);
        // After an error nothing can be picked, so back closes the screen without asking.
        numberBeanList.clear();
    }

    private void dealSelectPhoneNumber() {
        if (mSelectNumberBean == null && numberBeanList != null && numberBeanList.size() > 0) {
            mSelectNumberBean = numberBeanList.get(numberPosition);
        }
        // When a number is on offer, the user is asked to confirm before leaving: OK finishes the
        // activity and CANCEL only closes the dialog.
        if (mSelectNumberBean != null) {
            String mNumber = TextUtils.getRealNumber(mSelectNumberBean.getPhoneNumber());

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);     //参数为Context
            builder.setTitle("Note");    //设置标题
            builder.setMessage(getString(R.string.different_number) + "\n" + com.evbezo.callphone.utils.TextUtils.formatNumber(mNumber) + "?");    //设置内容
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityUtils.finishActivity(mActivity);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        } else {
            ActivityUtils.finishActivity(mActivity);
        }
    }

    @Override
    public void bindSubNumberSuccess(int code, String message) {
        hideDialog();
        if (code == 200) {
            // On code 200 the bound number and a subscription type of 1 are saved to shared
            // preferences before the screen closes.
            SPStaticUtils.put("USER_BUY_NUMBER", TextUtils.getRealNumber(mSelectNumberBean.getPhoneNumber()));
            SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
            showToast(getString(R.string.bind_number_success));
            finish();
        } else if (code == 400) {
            showToast(getString(R.string.bind_number_failure));
        } else if (code == 514) {
            showToast(getString(R.string.bind_number_failure));
        } else if (code == 508) {
            showToast(getString(R.string.bind_number_failure));
        } else if (code == 509) {
            showToast(getString(R.string.bind_number_failure));
        } else if (code == 507) {
            showToast(getString(R.string.bind_number_failure));
        } else {
            showToast(getString(R.string.bind_number_failure));
        }
    }

    @Override
    public void bindSubNumberFail(int code, String message) {
        showToast(getString(R.string.bind_number_failure));
        hideDialog();
    }

    private void showDialog(String text) {
        // One dialog instance is created lazily and reused by every loading step.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        // An empty text keeps the message that was shown last.
        if (!StringUtils.isEmpty(text)) {
            mProgressDialog.setMessage(text);
        }
        // The dialog cannot be cancelled, so it stays up until a presenter callback calls
        // hideDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    private void hideDialog() {
        // Skips the dismiss while the activity is finishing, and does nothing if no dialog was
        // ever created.
        if (!isFinishing() && mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
