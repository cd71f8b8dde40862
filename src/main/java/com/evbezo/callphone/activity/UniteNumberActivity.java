/*
 * Shows the number stored under USER_BUY_NUMBER and, once the user confirms, asks a presenter to
 * rebind it with the token stored under USER_BUY_SUB_TOKEN. The activity is the presenter's
 * UniteNumberView, so results come back through uniteNumberSuccess or unitNumberFail, and both
 * close the progress dialog opened on confirm. On success the screen stores a subscription type of
 * 1, posts a NumberSubEvent on the number_sub_details channel and finishes.
 */
package com.evbezo.callphone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.present.IUniteNumberPresenter;
import com.evbezo.callphone.present.impl.UniteNumberPresenterImpl;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.UniteNumberView;

import java.util.Objects;

public class UniteNumberActivity extends BaseActivity implements UniteNumberView {
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.btn_unite_number)
    AppCompatButton btnUnite;

    @BindView(R.id.v_unite_number_bar)
    Toolbar mTopBar;

    /**
     * Created on first use and reused for every later request.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Built in initView with this activity as its view, which is how results reach the two
     * callbacks below.
     */
    private IUniteNumberPresenter uniteNumberPresenter;


    @Override
    public int bindLayout() {
        return R.layout.activity_unite_number;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        //设置返回按钮
        ActionBar supportActionBar = getSupportActionBar();
        // requireNonNull fails at once with a clear null check if the theme provides no action
        // bar.
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        uniteNumberPresenter = new UniteNumberPresenterImpl(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //得到当前选中的id
        int currId = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home. Finishing here makes it act as
        // back, and the item is still passed on to the superclass.
        if (currId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored number is read when data is initialised, so it shows whatever value was saved
        // last.
        String number = "Number：" + TextUtils.formatNumber(SPStaticUtils.getString("USER_BUY_NUMBER"));
        tvNumber.setText(number);
    }

    @Override
    public void initEvent() {
        // Debounced so that a rapid double tap does not stack two confirmation dialogs.
        btnUnite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toUniteNumber();
            }
        });
    }

    private void toUniteNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.unite_bind_tips));
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is made non-cancelable in showDialog, so it stays up until a
                // presenter callback calls hideDialog.
                showDialog(getString(R.string.loading));
                // The token is read at confirm time rather than when the screen opens.
                String subToken = SPStaticUtils.getString("USER_BUY_SUB_TOKEN");
                uniteNumberPresenter.uniteNumber(subToken);
            }
        });
        // NO does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    @Override
    public void uniteNumberSuccess(int code, String msg) {
        hideDialog();
        showToast("重新绑定成功");
        // Saved before the event is posted, so a receiver that reads NUMBER_SUB_TYPE on delivery
        // sees 1.
        SPStaticUtils.put("NUMBER_SUB_TYPE", 1);
        NumberSubEvent event = new NumberSubEvent();
        LiveEventBus.get("number_sub_details").post(event);
        finish();
    }

    @Override
    public void unitNumberFail(int code, String msg) {
        hideDialog();
        // On failure the screen stays open, so the user can press the button and try again.
        showToast("重新绑定失败");
    }

    @Override
    public void doBusiness() {}

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {}

    /**
     * A null or empty message leaves whatever message the dialog showed before.
     */
    private void showDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        if (!StringUtils.isEmpty(message)) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideDialog() {
        // Skips dismissal while the activity is finishing; onDestroy then dismisses any dialog
        // still showing.
        if (!isFinishing()) {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showLivData() {}
}
