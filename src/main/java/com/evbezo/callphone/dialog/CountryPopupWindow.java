/*
 * Wraps popup_country: an EditText that refilters the list on every change, above a RecyclerView
 * backed by AllCountryAdapter. initData must run first, because until then the full list is null
 * and searches return at once. Searching builds a new filtered list each time and leaves the full
 * list untouched. A pick becomes a RoteCountryEvent before the popup closes.
 */
package com.evbezo.callphone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.AllCountryAdapter;
import com.evbezo.callphone.event.RoteCountryEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.utils.CountryUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searchable list of the countries that can be called (the country table, or the bundled
 * country.json while it is empty). Picking one posts it on "all_rote_countries" and closes the
 * popup. initPrice is the price screen's state when the popup was built; the list does not
 * depend on it.
 */
public class CountryPopupWindow extends PopupWindow implements AllCountryAdapter.ClickCountryItemClickListener {

    private final Context mContext;
    private final EditText etSearch;
    private final LinearLayoutManager layoutManager;
    private final AllCountryAdapter mAllCountryAdapter;
    /**
     * The full list from the last initData; filtered results are passed to the adapter only and
     * are never stored here.
     */
    private List<CallCountryBean> allCountryBeans;

    public CountryPopupWindow(Context context, int initPrice) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_country, null);
        setContentView(view);
        // A transparent drawable, so only the layout's own background shows around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView rcyCountry = view.findViewById(R.id.dialog_list);
        layoutManager = new LinearLayoutManager(context);
        rcyCountry.setLayoutManager(layoutManager);
        mAllCountryAdapter = new AllCountryAdapter(context);
        mAllCountryAdapter.setClickCountryItemClickListener(this);
        rcyCountry.setAdapter(mAllCountryAdapter);
        etSearch = view.findViewById(R.id.dialog_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps leading or trailing spaces from blocking a match.
                searchCountry(s.toString().trim());
            }
        });
    }

    /**
     * Reloads the countries, clears the search and scrolls to the country now chosen.
     */
    public void initData(String countryName) {
        allCountryBeans = LitePal.where("countryId < ?", "3999").find(CallCountryBean.class);
        if (allCountryBeans == null || allCountryBeans.isEmpty()) {
            // The bundled file is read only when the table query returns nothing. A null from Gson
            // becomes an empty list, so searchCountry and the adapter never get null.
            allCountryBeans = new Gson().fromJson(FileUtils.getJsonInfo(mContext, "country.json"),
                    new TypeToken<List<CallCountryBean>>() {
                    }.getType());
            if (allCountryBeans == null) {
                allCountryBeans = new ArrayList<>();
            }
        }
        // Clearing the text fires afterTextChanged, which runs an empty search (all entries)
        // against the new list; the next line then hands the adapter the full list.
        etSearch.setText("");
        mAllCountryAdapter.initData(allCountryBeans);
        // The matched position is scrolled to the top of the list (offset 0).
        layoutManager.scrollToPositionWithOffset(CountryUtils.countrySearchByBean(allCountryBeans, countryName), 0);
    }

    /**
     * Matches the name anywhere, ignoring case, or the calling code from its start.
     */
    private void searchCountry(String keyword) {
        if (allCountryBeans == null) {
            return;
        }
        List<CallCountryBean> found = new ArrayList<>();
        // Locale.ROOT keeps lowercasing independent of the device language, where a locale such as
        // Turkish would change how "I" lowercases.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (CallCountryBean bean : allCountryBeans) {
            String name = bean.getCountryName() == null ? "" : bean.getCountryName().toLowerCase(Locale.ROOT);
            String code = bean.getCountryCode() == null ? "" : bean.getCountryCode();
            // Example: "ind" matches any name containing it, such as "India" or "Indonesia"; "4"
            // matches every calling code starting with 4. An empty keyword matches every entry,
            // because any string contains "".
            if (name.contains(key) || code.startsWith(keyword)) {
                found.add(bean);
            }
        }
        // Only the adapter gets the filtered list, so the next search still runs over all
        // countries.
        mAllCountryAdapter.initData(found);
    }

    @Override
    public void onItemCountry(CallCountryBean callCountryBean) {
        RoteCountryEvent event = new RoteCountryEvent();
        event.setCallCountryBean(callCountryBean);
        // Observers of "all_rote_countries" receive the event; the event is posted before dismiss.
        LiveEventBus.get("all_rote_countries").post(event);
        dismiss();
    }
}
