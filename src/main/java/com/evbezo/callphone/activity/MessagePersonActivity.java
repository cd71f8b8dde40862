/*
 * A detail screen for one SMS counterpart, filled from the country, name and phone number extras
 * it is started with. It shows the saved name, or the formatted number when no name is set, plus a
 * fixed per-text rate. Its buttons open a search over this person's messages, open a pricing
 * screen, or delete the stored history. Deletion asks for confirmation, removes the matching
 * LitePal rows for the current user, and closes both the edit-message screen and this one.
 */
package com.evbezo.callphone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.present.IMessagePersonPresenter;
import com.evbezo.callphone.present.impl.MessagePersonPresenterImpl;
import com.evbezo.callphone.utils.TextUtils;

import java.util.Objects;

import org.litepal.LitePal;

/**
 *  描述:
 *  全部短信的短信人
 */
public class MessagePersonActivity extends BaseActivity {


    @BindView(R.id.v_bar)
    Toolbar vBar;
    @BindView(R.id.tv_person_name)
    TextView tvPersonName;
    @BindView(R.id.tv_clear_msg_history)
    SuperTextView spMsgClear;
    @BindView(R.id.tv_search_msg)
    SuperTextView spSearchMsg;
    @BindView(R.id.tv_msg_number)
    TextView tvMsgNumber;
    @BindView(R.id.tv_rate_price)
    TextView tvRatePrice;
    @BindView(R.id.tv_rate_price_info)
    TextView tvRatePriceInfo;


    /**
     * Country fields are read from the extras but not used elsewhere on this screen.
     */
    private String countryName;
    private String countryCode;
    private String msgPersonName;
    private String msgPhoneNumber;
    /**
     * Created only when extras are present, so it stays null if the screen opens without them.
     */
    private IMessagePersonPresenter mMessagePersonPresenter;

    @Override
    public int bindLayout() {
        return R.layout.activity_msg_person;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(vBar);
        // requireNonNull makes a missing action bar fail here; the two calls after it rely on that
        // check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, but the event still reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle intentInfo) {
        if (intentInfo != null) {
            countryCode = intentInfo.getString("countryCode");
            countryName = intentInfo.getString("countryName");
            // A missing name leaves the field null, which doBusiness and the search button treat
            // as "show the formatted number".
            if (intentInfo.getString("msgPersonName") != null) {
                msgPersonName = intentInfo.getString("msgPersonName");
            }
            // An absent extra leaves the number null and is passed to formatNumber as is.
            msgPhoneNumber = intentInfo.getString("msgPhoneNumber");
            mMessagePersonPresenter = new MessagePersonPresenterImpl();
        }
    }

    @Override
    public void doBusiness() {
        if (StringUtils.isEmpty(msgPersonName)){
            tvPersonName.setText(TextUtils.formatNumber(msgPhoneNumber));
        }else{
            tvPersonName.setText(msgPersonName);
        }
        tvMsgNumber.setText(TextUtils.formatNumber(msgPhoneNumber));
        tvRatePrice.setText("0.005 credits/text");
        // Renders "info" in red through an HTML font tag. It also serves as the tap target for the
        // pricing screen.
        tvRatePriceInfo.setText(Html.fromHtml("(<font color=\"#FF0000\">info</font>)"));
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void initEvent() {
        // Debounced listeners ignore rapid repeat taps, so the confirm dialog is not opened twice.
        spMsgClear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                toClearHistory();
            }
        });
        spSearchMsg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Bundle bundle = new Bundle();
                if (StringUtils.isEmpty(msgPersonName)){
                    // The search screen reads this key as a display label, which is the formatted
                    // number when no name exists.
                    bundle.putString("msgPersonName",TextUtils.formatNumber(msgPhoneNumber));
                }else{
                    bundle.putString("msgPersonName",msgPersonName);
                }
                startActivity(bundle,SearchPersonMsgActivity.class);
            }
        });
        tvRatePriceInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                Bundle bundle = new Bundle();
                // Type 2 is read by the pricing screen to pick its view.
                bundle.putInt("type",2);
                startActivity(bundle,CallPriceActivity.class);
            }
        });
    }

    /**
     * 清除短信记录
     */
    private void toClearHistory(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String forMatNumber = TextUtils.formatNumber(msgPhoneNumber);
        // The string resource must contain one format placeholder, which receives the formatted
        // number.
        String formatResult = String.format(getString(R.string.delete_all_msg_by_name), forMatNumber);
        builder.setTitle("Delete");
        builder.setMessage(formatResult);
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            clearMsgHistory();
        });
        // The empty NO handler only dismisses the dialog and deletes nothing.
        builder.setNegativeButton("NO", (dialogInterface, i) -> {
        });
        builder.show();
    }

    /**
     * 清空短信
     */
    private void clearMsgHistory(){
        String userId = SPStaticUtils.getString("USE_ID");
        // The delete matches both the phone number and the stored user id, so messages from the
        // same number saved under another user id are kept.
        LitePal.deleteAll(MessageBean.class,"msgPhoneNumber = ? and userId = ?",msgPhoneNumber,userId);
        showToast(getString(R.string.clear_success));
        // Also closes any open EditMessageActivity before this screen finishes.
        ActivityUtils.finishActivity(EditMessageActivity.class);
        finish();
    }

}
