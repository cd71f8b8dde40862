/*
 * Shows a contact's full phone number under a toolbar and loads that person's stored numbers from
 * the LitePal database. initData reads the person id, phone and country code from the saved-state
 * Bundle, queries PersonNumberBean rows by pid, and writes the formatted countryCode plus msgPhone
 * into tvMsgPhone. The toolbar's home button closes the screen.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.MsgPersonNumberAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.utils.TextUtils;

import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class MsgPersonDetailActivity extends BaseActivity {

    @BindView(R.id.v_msg_person_bar)
    Toolbar vMsgBar;
    @BindView(R.id.tv_msg_phone)
    TextView tvMsgPhone;
    @BindView(R.id.rcy_person)
    RecyclerView rcyPerson;
    private String personId;
    private String msgPhone;
    private String countryCode;
    private MsgPersonNumberAdapter mMsgPersonNumberAdapter;
    /**
     * Stays null unless personId is non-empty when initData runs.
     */
    private List<PersonNumberBean> numberBeanList;

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_msg_person_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(vMsgBar);
        // requireNonNull throws here if no action bar is installed, which the two unchecked calls
        // below rely on.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, yet every item, home included, still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without a saved Bundle the three fields keep their current values, null on a fresh
        // instance.
        if (savedInstanceState != null) {
            personId = savedInstanceState.getString("personId");
            msgPhone = savedInstanceState.getString("msgPhone");
            countryCode = savedInstanceState.getString("countryCode");
        }
        if (!StringUtils.isEmpty(personId)) {
            // The ? placeholder binds personId as an argument, so personId "42" selects rows whose
            // pid equals 42.
            numberBeanList = LitePal.where("pid = ?", personId).find(PersonNumberBean.class);
        }
        // Plain concatenation: countryCode "+1" and msgPhone "5550100" give "+15550100" before
        // formatting.
        String fullPhone = countryCode + msgPhone;
        tvMsgPhone.setText(TextUtils.formatNumber(fullPhone));
        toOtherPhone();
    }

    @Override
    public void showLivData() {

    }

    private void toOtherPhone() {
        if (numberBeanList != null) {
            numberBeanList.size();
        }
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doBusiness() {
    }
}
