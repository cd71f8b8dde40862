/*
 * Sets the bound toolbar as the action bar with the details title and an up arrow, and closes the
 * screen when that arrow is tapped; every other BaseActivity hook is left empty.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;

/**
 * Details of one call recording, opened from CallRecordingListActivity. No recording is made yet,
 * so the screen holds only its toolbar, a note and the way back.
 */
public class CallRecordingDetailsActivity extends BaseActivity {

    @BindView(R.id.v_bar)
    Toolbar mTopBar;

    @Override
    public int bindLayout() {
        return R.layout.activity_call_recording_details;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        // getSupportActionBar only returns the toolbar because setSupportActionBar ran on the line
        // above, so these calls must stay after it.
        getSupportActionBar().setTitle(R.string.screen_recording_details_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initView arrives as android.R.id.home; finishing returns to the
        // screen that opened this one, and any other item goes to the default handling.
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
