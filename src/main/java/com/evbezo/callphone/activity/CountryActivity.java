/*
 * Shows a searchable, letter-indexed country picker whose full list can begin with recently used
 * countries. The tapped country is reported on a LiveEventBus channel chosen by filterType before
 * the screen closes. initData reads filterType, connects the adapter and loads through
 * getCountryInfo, or through searchCountry when a search text was passed in. The search box's
 * watcher later switches between those same two loaders. Both loaders rebuild callCountryBeans,
 * which the letter bar reads to find its scroll position, and the presenter callbacks replace that
 * list and dismiss the progress dialog.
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
import com.evbezo.callphone.event.AllCountryEvent;
import com.evbezo.callphone.event.RoteCountryEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallCountryHistoryBean;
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

public class CountryActivity extends BaseActivity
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
     * Set at start; besides picking the event channel in onItemCountry, the value 1 also restores
     * searchInfo and drops the history rows.
     */
    private int filterType = 0;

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
                // Each text change reloads from the database on the spot: empty text restores the
                // grouped list, and any other text runs the filtered query.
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
        // filterType defaults to 0 when absent, and searchInfo is read only for type 1.
        filterType = savedInstanceState.getInt("filterType", 0);
        if (filterType == 1) {
            searchInfo = savedInstanceState.getString("searchInfo");
        }
        // Created before loading, because both loaders clear callCountryBeans and pass it to
        // mAllCountryAdapter.
        callCountryBeans = new ArrayList<>();
        layoutManager = new LinearLayoutManager(mContext);
        rcyCountry.setLayoutManager(layoutManager);
        mAllCountryAdapter = new AllCountryAdapter(mContext);
        mAllCountryAdapter.setClickCountryItemClickListener(this);
        rcyCountry.setAdapter(mAllCountryAdapter);
        if (StringUtils.isEmpty(searchInfo)) {
            getCountryInfo();
        } else {
            // If initView's watcher is already attached, setText triggers searchCountry through it
            // too, so the search may run twice with the same result.
            etSearch.setText(searchInfo);
            searchCountry();
        }
    }

    /**
     * Builds the grouped list in three parts: a "*" header with up to three recent countries, a
     * "Common" header with the countries whose countryId is in the fixed set, then every stored
     * country. For example, with five history rows and a filled table, the list is "*", the three
     * newest rows by createTime, "Common", the fixed-set countries, then all countries, so the
     * recent and common ones appear again in the full list. A header is added only when its
     * section has rows. Any exception is only logged, and the adapter keeps its previous data.
     */
    private void getCountryInfo() {
        try {
            callCountryBeans.clear();
            // History rows are copied into CallCountryBean objects so they fit the same list type;
            // only id, name, ISO and code are carried over.
            List<CallCountryHistoryBean> callCountryHistoryBeans = LitePal.order("createTime desc").limit(3).find(CallCountryHistoryBean.class);
            List<CallCountryBean> historyBeans = new ArrayList<>();
            if (callCountryHistoryBeans != null && callCountryHistoryBeans.size() > 0) {
                for (CallCountryHistoryBean callCountryHistoryBean : callCountryHistoryBeans) {
                    CallCountryBean countryBean = new CallCountryBean();
                    countryBean.setCountryId(callCountryHistoryBean.getCountryId());
                    countryBean.setCountryName(callCountryHistoryBean.getCountryName());
                    countryBean.setCountryISO(callCountryHistoryBean.getCountryISO());
                    countryBean.setCountryCode(callCountryHistoryBean.getCountryCode());
                    historyBeans.add(countryBean);
                }
            }
            // Type 1 drops the history after it has been loaded, so that picker starts at the
            // Common header or at the full list.
            if (filterType == 1) {
                historyBeans.clear();
            }
            List<CallCountryBean> allCountryBeans = LitePal.findAll(CallCountryBean.class);
            // An empty table falls back to country.json; the fixed-set query then finds nothing,
            // so no Common section is added.
            if (allCountryBeans == null || allCountryBeans.size() == 0) {
                String json = FileUtils.getJsonInfo(this, "country.json");
                Type type = new TypeToken<List<CallCountryBean>>() {
                }.getType();
                Gson gson = new Gson();
                allCountryBeans = gson.fromJson(json, type);
            }
            if (historyBeans.size() > 0) {
                CallCountryBean historyCountryBean = new CallCountryBean("*", 4000);
                callCountryBeans.add(historyCountryBean);
                callCountryBeans.addAll(historyBeans);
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

    private void searchCountry() {
        callCountryBeans.clear();
        // By SQL precedence this matches a name containing the text with countryId below 3999, or
        // any code starting with the text. With no match, the field stays the cleared list and the
        // adapter shows nothing.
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
                // Removing before posting keeps a single pending hide, so the overlay disappears
                // 700 ms after the last letter change.
                handler.removeCallbacks(hideOverlayRunnable);
                handler.postDelayed(hideOverlayRunnable, 700);
            }
        });
    }

    /**
     * Scrolls the row that CountryUtils finds in callCountryBeans for this tag to the top.
     */
    private void searchCountryByTag(String tag) {
        int pos = CountryUtils.countrySearchByBean(callCountryBeans, tag);
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow but still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Only the reference is dropped; a hide task that is already posted can still run, which
        // is why HideOverlayRunnable checks its view for null.
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onItemCountry(CallCountryBean callCountryBean) {
        // 0 posts an AllCountryEvent, 2 posts nothing and only closes, and 1 or any other value
        // posts a RoteCountryEvent; every case then finishes this activity.
        switch (filterType) {
            case 0:
                AllCountryEvent allCountryEvent = new AllCountryEvent();
                allCountryEvent.setCallCountryBean(callCountryBean);
                LiveEventBus.get("all_counters").post(allCountryEvent);
                break;
            case 2:
                break;
            default:
                RoteCountryEvent event = new RoteCountryEvent();
                event.setCallCountryBean(callCountryBean);
                LiveEventBus.get("all_rote_countries").post(event);
                break;
        }
        ActivityUtils.finishActivity(mActivity);
    }

    /**
     * Hides the letter overlay, skipping the call once the bindings have been cleared.
     */
    private class HideOverlayRunnable implements Runnable {
        public void run() {
            if (tvCountrySelectName != null) {
                tvCountrySelectName.setVisibility(View.GONE);
            }
        }

    }

    /**
     * This and the next method come from the CountryView interface; success replaces the list the
     * letter bar searches, and both dismiss the dialog.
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
     * One ProgressDialog is reused, and title or message change only for non-empty text.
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
