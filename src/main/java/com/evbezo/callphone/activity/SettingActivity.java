package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.fragment.SettFragment;

/**
 * Settings screen: a toolbar over SettFragment. Opened from the profile tab and from the daily
 * reminder notification (action "shownotification_setting"), which needs nothing more than the
 * same screen.
 */
public class SettingActivity extends BaseActivity {

    private Toolbar mTopBar;

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        mTopBar = findViewById(R.id.v_setting_bar);
        setSupportActionBar(mTopBar);
        getSupportActionBar().setTitle(R.string.screen_setting_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.v_setting_content, new SettFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
