/*
 * Lets the user search the contacts of one tab by name or number and shows the matches in
 * SearchContactCallPhoneAdapter. doBusiness loads that tab's contact rows from LitePal once. Each
 * edit of the search field then runs toSearchPerson, which queries the number table for the key
 * and filters the loaded rows in memory. The filter reads personPhoneBeans, so a search that runs
 * before doBusiness has replaced it only walks the initial empty list.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.SearchContactCallPhoneAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.LitePal;

/**
 * Searches the contacts of the tab it was opened from (extra "selectPhoneType": 0 the app's own
 * contacts, 1 the device contacts) by name or number. A result opens PersonPhoneDetailsActivity,
 * which closes this screen when it dials.
 */
public class SearchPersonActivity extends BaseActivity implements SearchContactCallPhoneAdapter.ToPersonClickListener {

    private ImageView imgBack;
    private EditText etSearch;
    private TextView vEmpty;
    private RecyclerView rcyPerson;
    private SearchContactCallPhoneAdapter mSearchAdapter;
    /**
     * Chooses the rows doBusiness loads: 1 loads the device contacts, and any other value loads
     * the user's own contacts.
     */
    private int selectPhoneType = 0;
    /**
     * Starts as an empty, non-null list so toSearchPerson can loop over it before doBusiness has
     * run.
     */
    private List<PersonPhoneBean> personPhoneBeans = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_search_person;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        imgBack = findViewById(R.id.img_back);
        etSearch = findViewById(R.id.et_search);
        vEmpty = findViewById(R.id.v_search_person_empty);
        rcyPerson = findViewById(R.id.rcy_search_person);
        rcyPerson.setLayoutManager(new LinearLayoutManager(mContext));
        mSearchAdapter = new SearchContactCallPhoneAdapter(mContext, this);
        rcyPerson.setAdapter(mSearchAdapter);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            // A missing extra falls back to 0, the own-contacts tab.
            selectPhoneType = bundle.getInt("selectPhoneType", 0);
        }
        etSearch.requestFocus();
    }

    @Override
    public void doBusiness() {
        // The same rows the two contact tabs list: the user's own contacts, or the cached device
        // contacts (contactType 2).
        if (selectPhoneType == 1) {
            personPhoneBeans = LitePal.where("contactType = ?", "2").find(PersonPhoneBean.class);
        } else {
            // Own contacts are limited to the id stored under "USE_ID" and exclude contactType 2,
            // so the rows of the two tabs never overlap.
            personPhoneBeans = LitePal.where("userId = ? and contactType != 2", SPStaticUtils.getString("USE_ID"))
                    .find(PersonPhoneBean.class);
        }
        // Keeps the invariant that personPhoneBeans is never null, which the loop in
        // toSearchPerson relies on.
        if (personPhoneBeans == null) {
            personPhoneBeans = new ArrayList<>();
        }
    }

    @Override
    public void initEvent() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes a key of only spaces count as empty, so typing blanks clears the
                // list instead of searching for them.
                toSearchPerson(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
    }

    /**
     * A contact matches when its name contains the key (ignoring case) or one of its numbers
     * contains it. An empty key shows no rows.
     */
    private void toSearchPerson(String key) {
        List<PersonPhoneBean> result = new ArrayList<>();
        if (!StringUtils.isEmpty(key)) {
            // The number query is not limited to this tab; the loop below keeps only pids that are
            // also in personPhoneBeans. If "55" matches numbers of contacts A and B but only A was
            // loaded, only A shows. The set also collapses a contact that has several matching
            // numbers into one pid.
            Set<String> numberPids = new HashSet<>();
            // "like" with "%" on both sides matches the key anywhere in the number.
            List<PersonNumberBean> numbers = LitePal.where("number like ?", "%" + key + "%").find(PersonNumberBean.class);
            if (numbers != null) {
                for (PersonNumberBean number : numbers) {
                    numberPids.add(number.getPid());
                }
            }
            // Both sides are lowered with Locale.ROOT so the match does not depend on the device
            // language; key "AN" matches the name "Dana".
            String lowerKey = key.toLowerCase(Locale.ROOT);
            for (PersonPhoneBean bean : personPhoneBeans) {
                // A null name becomes "", so such a contact can only match through one of its
                // numbers.
                String name = bean.getName() == null ? "" : bean.getName().toLowerCase(Locale.ROOT);
                if (name.contains(lowerKey) || numberPids.contains(bean.getPid())) {
                    result.add(bean);
                }
            }
        }
        // The list is replaced on every edit, even with an empty result, so clearing the field
        // also clears the rows.
        mSearchAdapter.initData(result);
        // The empty view shows only when a non-empty key found nothing; a blank field hides it and
        // shows no rows.
        vEmpty.setVisibility(!StringUtils.isEmpty(key) && result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toPerson() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
