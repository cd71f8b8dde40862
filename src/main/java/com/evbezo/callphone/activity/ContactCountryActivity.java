/*
 * Shows a searchable, letter-indexed list of countries. When one is tapped, it posts that country
 * on the "contact_country" LiveEventBus channel with the viewId read at start, then closes.
 * initData reads its start values, connects the RecyclerView to an AllCountryAdapter and fills it
 * through getCountryInfo, or through searchCountry when a search text was passed in. The search
 * box's watcher later switches between those same two loaders as the text empties or fills. Both
 * loaders rebuild callCountryBeans, and the letter bar reads that field to find where to scroll,
 * so it should hold the rows the adapter shows. The presenter callbacks also replace that list and
 * dismiss the progress dialog.
 */
package com.evbezo.callphone.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.evbezo.callphone.adapter.AllCountryAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.ContactCountryEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.present.ICountryPresenter;
import com.evbezo.callphone.present.impl.CountryPresenterImpl;
import com.evbezo.callphone.utils.CountryUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.view.CountryView;
import com.evbezo.callphone.widget.LetterListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ContactCountryActivity extends BaseActivity
        implements AllCountryAdapter.ClickCountryItemClickListener, CountryView {
    @BindView(R.id.v_country_bar)
    Toolbar mTopBar;

    @BindView(R.id.lv_tag)
    LetterListView lvTag;

    @BindView(R.id.tv_country_select_name)
    TextView tvCountrySelectName;

    @BindView(R.id.rcy_country)
    RecyclerView rcyCountry;

    @BindView(R.id.et_search)
    EditText etSearch;

    private ProgressDialog mProgressDialog;
    private ICountryPresenter countryPresenter;
    private AllCountryAdapter mAllCountryAdapter;
    private Handler handler;
    private HideOverlayRunnable hideOverlayRunnable;
    /**
     * Current search text; null or empty means the full grouped list is shown.
     */
    private String searchInfo;
    private LinearLayoutManager layoutManager;
    private List<CallCountryBean> callCountryBeans;
    /**
     * Read in initData; the only value checked here is 1, which makes initData also restore
     * searchInfo.
     */
    private int filterType = 0;
    /**
     * Read in initData and sent back unchanged in the event that onItemCountry posts.
     */
    private int viewId = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_country;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setTitle("Country");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();
        countryPresenter = new CountryPresenterImpl(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change reloads the list from the database on the spot: clearing the
                // box restores the full grouped list, and any other text runs the filtered query.
                searchInfo = charSequence.toString();
                if (StringUtils.isEmpty(searchInfo)) {
                    getCountryInfo();
                } else {
                    searchCountry();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both keys default to 0 when absent, and searchInfo is read only for filterType 1, so
        // other types start with the full list.
        filterType = savedInstanceState.getInt("filterType", 0);
        viewId = savedInstanceState.getInt("viewId", 0);
        if (filterType == 1) {
            searchInfo = savedInstanceState.getString("searchInfo");
        }
        // The list and adapter are created before any loading, because getCountryInfo and
        // searchCountry both clear callCountryBeans and hand it to mAllCountryAdapter.
        callCountryBeans = new ArrayList<>();
        layoutManager = new LinearLayoutManager(mContext);
        rcyCountry.setLayoutManager(layoutManager);
        mAllCountryAdapter = new AllCountryAdapter(mContext);
        mAllCountryAdapter.setClickCountryItemClickListener(this);
        rcyCountry.setAdapter(mAllCountryAdapter);
        if (StringUtils.isEmpty(searchInfo)) {
            getCountryInfo();
        } else {
            // If initView's watcher is already attached, setText runs searchCountry through it as
            // well, so the same search may run twice with the same result.
            etSearch.setText(searchInfo);
            searchCountry();
        }
    }

    /**
     * Builds the full list: a "Common" header row with the countries whose countryId is in the
     * fixed set, then every stored country. If the table is empty, the rows come from country.json
     * parsed with Gson instead, and the fixed-set query finds nothing, so no Common section is
     * added. With a filled table, the fixed-set countries appear twice, under Common and again in
     * the full list. Any exception is only logged, and the adapter keeps its previous data.
     */
    private void getCountryInfo() {
        try {
            callCountryBeans.clear();
            List<CallCountryBean> allCountryBeans = LitePal.findAll(CallCountryBean.class);
            if (allCountryBeans == null || allCountryBeans.size() == 0) {
                String json = FileUtils.getJsonInfo(this, "country.json");
                Type type = new TypeToken<List<CallCountryBean>>() {
                }.getType();
                Gson gson = new Gson();
                allCountryBeans = gson.fromJson(json, type);
            }
            CallCountryBean countryBeanTop1 = new CallCountryBean("Common", 5000);
            List<CallCountryBean> topCountrys = LitePal.where(" countryId in (202,67,33,216,65, 95,49,175) ").find(CallCountryBean.class);
            if (topCountrys != null && topCountrys.size() > 0) {
                callCountryBeans.add(countryBeanTop1);
                callCountryBeans.addAll(topCountrys);
            }
            callCountryBeans.addAll(allCountryBeans);
            mAllCountryAdapter.initData(callCountryBeans);
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    /**
     * Under SQL precedence, the query returns countries whose name contains the text and whose
     * countryId is below 3999, plus any country whose code starts with the text. A non-empty
     * result replaces the field with the returned list; with no match, the field stays the cleared
     * list and the adapter shows no rows.
     */
    private void searchCountry() {
        callCountryBeans.clear();
        List<CallCountryBean> allCountryBeans = LitePal.where("countryId < ? and countryName like ? or countryCode like ?  ", "3999", "%" + searchInfo + "%", searchInfo + "%").find(CallCountryBean.class);
        if (allCountryBeans != null && allCountryBeans.size() > 0) {
            callCountryBeans = allCountryBeans;
        }

        mAllCountryAdapter.initData(callCountryBeans);
    }

    @Override
    public void initEvent() {
        lvTag.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                tvCountrySelectName.setText(s);
                searchCountryByTag(s);
                tvCountrySelectName.setVisibility(View.VISIBLE);
                // The hide task is removed before it is posted again, so only one is pending and
                // the overlay disappears 700 ms after the last letter change.
                handler.removeCallbacks(hideOverlayRunnable);
                handler.postDelayed(hideOverlayRunnable, 700);
            }
        });
    }

    /**
     * Moves the row index that CountryUtils returns for this tag to the top of the list; that
     * search runs over callCountryBeans, which is why the field has to match the adapter.
     */
    private void searchCountryByTag(String tag) {
        int pos = CountryUtils.countrySearchByBean(callCountryBeans, tag);
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the call still falls through to the superclass and
        // returns its result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Only drops the reference; a hide task that is already posted can still run, which
        // HideOverlayRunnable allows for by checking its view for null.
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Posts the tapped country together with viewId, then finishes this activity.
     */
    @Override
    public void onItemCountry(CallCountryBean callCountryBean) {
        ContactCountryEvent event = new ContactCountryEvent();
        event.setCallCountryBean(callCountryBean);
        event.setViewId(viewId);
        LiveEventBus.get("contact_country").post(event);
        ActivityUtils.finishActivity(mActivity);
    }

    /**
     * Hides the letter overlay; the null check covers a run after the view bindings have been
     * cleared.
     */
    private class HideOverlayRunnable implements Runnable {
        public void run() {
            if (tvCountrySelectName != null) {
                tvCountrySelectName.setVisibility(View.GONE);
            }
        }

    }

    /**
     * This callback and the one after it come from the CountryView interface: success replaces the
     * list the letter bar searches and refreshes the adapter, and both dismiss the progress
     * dialog.
     */
    @Override
    public void getError(int type, String info) {
        hideDialog();
    }

    @Override
    public void getCountryListSuccess(List<CallCountryBean> callCountryBeans) {
        this.callCountryBeans = callCountryBeans;
        mAllCountryAdapter.initData(callCountryBeans);
        hideDialog();
    }

    /**
     * Reuses one ProgressDialog and changes its title and message only when the given text is
     * non-empty, so otherwise the previous text stays.
     */
    private void showDialog(String title, String content) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(title))
            mProgressDialog.setTitle(title);
        if (!StringUtils.isEmpty(content))
            mProgressDialog.setMessage(content);
        mProgressDialog.show();
    }

    /**
     * Dismisses only while the activity is not finishing and the dialog is showing.
     */
    private void hideDialog() {
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
