/*
 * Searches the messages of one conversation and lets the user jump to a result. initData builds
 * SearchPersonMessageAdapter with the conversation name and copies the messages that
 * BaseApplication holds. Each edit then runs toSearchMsg, which filters that copy and passes the
 * matches and the key to the adapter. A click posts a MsgSearchEvent on "msg_search" and closes
 * the screen. toSearchMsg uses the adapter created in initData, so initData must run before the
 * first text change.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.SearchPersonMessageAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.event.MsgSearchEvent;
import com.evbezo.callphone.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the messages of one conversation (extra "msgPersonName" names it). The conversation
 * hands its messages over through BaseApplication.setAllGroupMsgBeans before opening this screen.
 * Choosing a result posts "msg_search", on which the conversation scrolls to that message, and
 * closes this screen.
 */
public class SearchPersonMsgActivity extends BaseActivity implements SearchPersonMessageAdapter.OnItemClickListener, SearchPersonMessageAdapter.OnLongClickListener {

    private ImageView imgBack;
    private AppCompatEditText etSearch;
    private LinearLayoutCompat vEmpty;
    private RecyclerView rcyMsg;
    private SearchPersonMessageAdapter mSearchAdapter;
    /**
     * Stays empty when the application holds no messages, so an empty key or any key then finds
     * nothing.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_search_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        imgBack = findViewById(R.id.img_back);
        etSearch = findViewById(R.id.et_search);
        vEmpty = findViewById(R.id.v_msg_list_empty);
        rcyMsg = findViewById(R.id.rcy_all_msg);
        // The adapter is attached later, in initData, because it needs the conversation name from
        // the extras.
        rcyMsg.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing bundle or extra gives an empty name rather than null.
        String msgPersonName = bundle == null ? "" : bundle.getString("msgPersonName", "");
        mSearchAdapter = new SearchPersonMessageAdapter(mContext, this, this, msgPersonName);
        rcyMsg.setAdapter(mSearchAdapter);
        List<MessageBean> groupMsgBeans = BaseApplication.getInstance().getAllGroupMsgBeans();
        if (groupMsgBeans != null) {
            // The new ArrayList copies the element references, so adding or removing messages in
            // the shared list later does not change what this screen searches.
            messageBeans = new ArrayList<>(groupMsgBeans);
        }
        etSearch.requestFocus();
    }

    @Override
    public void initEvent() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the contact search, the key is not trimmed. A key of spaces is not empty,
                // so it searches for messages that contain spaces.
                toSearchMsg(s.toString());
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
     * Matches the message text or number, as SearchMsgActivity does. An empty key shows no rows.
     */
    private void toSearchMsg(String key) {
        List<MessageBean> searchResult = new ArrayList<>();
        if (!StringUtils.isEmpty(key)) {
            for (MessageBean messageBean : messageBeans) {
                // Null text or number becomes "", so such a message can still match on the other
                // field.
                String msgStr = messageBean.getMsgStr() == null ? "" : messageBean.getMsgStr();
                String number = messageBean.getMsgPhoneNumber() == null ? "" : messageBean.getMsgPhoneNumber();
                // The match is case-sensitive: "Hi" matches "Hi there" but not "hi there".
                if (msgStr.contains(key) || number.contains(key)) {
                    searchResult.add(messageBean);
                }
            }
        }
        // The key goes to the adapter with the rows, so the adapter has the current search text.
        mSearchAdapter.initData(searchResult, key);
        // The empty view shows only for a non-empty key with no matches; a blank field hides it.
        vEmpty.setVisibility(!StringUtils.isEmpty(key) && searchResult.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickItem(MessageBean messageBean, int position, String searchText) {
        MsgSearchEvent event = new MsgSearchEvent();
        // The position is whatever the adapter passes in this callback.
        event.setPosition(position);
        // The message's mid is stored in the event's pid field.
        event.setPid(messageBean.getMid());
        event.setSearchStr(searchText);
        LiveEventBus.get("msg_search").post(event);
        // The screen closes right after posting, returning the user to the conversation that
        // receives the event.
        finish();
    }

    @Override
    public void onLongClick(MessageBean messageBean) {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

    }
}
