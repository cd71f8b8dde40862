/*
 * A multi-select screen over every message the application object returns from
 * getAllGroupMsgBeans. Tapping a row or its checkbox flips that message's entry in a map keyed by
 * message id. After each flip, the adapter is handed the full list, the map and the show-checkbox
 * flag again, so it can redraw the selection.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.MessagePhoneAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.dialog.MessagePopupWindow;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.view.MessagePhoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's item, long-press and checkbox listener, and also implements
 * the view and popup callbacks.
 */
public class MessageHistoryBulkOperationsActivity extends BaseActivity implements
        MessagePhoneAdapter.OnItemClickListener, MessagePhoneAdapter.OnLongClickListener, MessagePhoneView,
        MessagePhoneAdapter.OnCheckedListener, MessagePopupWindow.MessagePopupListener {

    @BindView(R.id.v_list_bar)
    Toolbar mTopBar;
    @BindView(R.id.v_all_msg)
    RecyclerView rcyMsg;

    /**
     * Starts as an empty list so the field is never null, then initData replaces it with the list
     * held by the application object.
     */
    private List<MessageBean> messageBeans = new ArrayList<>();
    private MessagePhoneAdapter messagePhoneAdapter;

    //是否展示多选
    private boolean isShowChecked = true;
    /**
     * Holds only selected message ids, each mapped to true; a deselected message is removed rather
     * than stored as false.
     */
    private ArrayMap<String, Boolean> checkMap = new ArrayMap<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_message_history_bulk_operations;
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

    }

    @Override
    public void initData(Bundle intentInfo) {
        // The reference is kept as returned, so this screen and the application object share the
        // same list.
        messageBeans = BaseApplication.getInstance().getAllGroupMsgBeans();
    }

    @Override
    public void doBusiness() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyMsg.setLayoutManager(linearLayoutManager);

        // The three this arguments are the click, long-press and check listeners, which route taps
        // back into onClickItem.
        messagePhoneAdapter = new MessagePhoneAdapter(mContext,this,this,this);
        rcyMsg.setAdapter(messagePhoneAdapter);
        // Passes the show-checkbox flag as true, so rows open in selection mode.
        messagePhoneAdapter.initData(messageBeans,checkMap,isShowChecked);

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void onCheckClick(MessageBean messageBean) {
        // A checkbox tap and a row tap take the same path, so both toggle selection in the same
        // way.
        onClickItem(messageBean);
    }

    @Override
    public void toSelectMessage() {

    }

    @Override
    public void getUserAllMsgLst(List<MsgResponse> msgResponseList) {

    }

    @Override
    public void onLongClick(MessageBean messageBean) {

    }

    //切换选中状态
    @Override
    public void onClickItem(MessageBean messageBean) {
        // The null check comes first because unboxing a missing Boolean would throw. For example,
        // message "a" is absent on the first tap, so it is put as true; a second tap finds true
        // and removes it.
        if (checkMap.get(messageBean.getMid()) != null && checkMap.get(messageBean.getMid())) {
            checkMap.remove(messageBean.getMid());
        } else {
            checkMap.put(messageBean.getMid(), true);
        }
        // Re-sends the whole list and map instead of notifying one row, so the adapter redraws
        // from the current selection.
        messagePhoneAdapter.initData(messageBeans,checkMap,isShowChecked);
    }

    @Override
    public void readAllMessage() {

    }
}
