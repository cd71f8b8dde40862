/*
 * Shows a screen whose toolbar works as an up button and whose RecyclerView lists call recordings.
 * Picking an item opens CallRecordingDetailsActivity. CallRecordingListActivity_ViewBinding
 * assigns the two annotated fields, and bindLayout supplies the layout. initView configures the
 * toolbar, and initData attaches the adapter, giving it this activity as the selection listener.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallRecordingAdapter;
import com.evbezo.callphone.base.BaseActivity;

import java.util.Objects;

public class CallRecordingListActivity extends BaseActivity implements CallRecordingAdapter.OnSelectItemListener {
    /**
     * Not private, because the binding class in this package writes these fields directly.
     */
    @BindView(R.id.v_list_bar)
    Toolbar mTopBar;

    @BindView(R.id.rcy_info)
    RecyclerView rcyInfo;

    /**
     * Created in initData with this activity as its OnSelectItemListener.
     */
    private CallRecordingAdapter mCallRecordingAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_call_recording_list;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The toolbar must be installed as the action bar before getSupportActionBar returns it
        // for configuration.
        setSupportActionBar(mTopBar);
        ActionBar supportActionBar = getSupportActionBar();
        // requireNonNull throws if no action bar exists; the next two calls get that same
        // instance.
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);//给ActionBar设置一个返回的按钮
        // Hides the title text, leaving only the up arrow on the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow reports itself as android.R.id.home. After finish, the item still goes
            // on to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A LinearLayoutManager built with only a context lays items out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rcyInfo.setLayoutManager(layoutManager);
        mCallRecordingAdapter = new CallRecordingAdapter(mContext, this);
        rcyInfo.setAdapter(mCallRecordingAdapter);
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void onSelectItem() {
        // Opens the details screen without saying which recording was chosen, since the callback
        // carries no item data.
        startActivity(null, CallRecordingDetailsActivity.class);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
