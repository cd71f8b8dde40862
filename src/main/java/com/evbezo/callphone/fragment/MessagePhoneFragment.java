/*
 * Shows the user's SMS conversations, one row per phone number, with unread counts and contact
 * names, and lets the user start, open, delete or mark conversations as read. On each resume it
 * asks the presenter for server messages, rebuilds the contact lookup list from LitePal, then
 * starts a background query. Server results come back through getUserAllMsgLst, which merges them
 * into the local MessageBean table and posts what=1 to the handler so the query reruns. The query
 * thread posts what=2 with the loaded rows, and the handler swaps messageBeans and redraws.
 * LiveEventBus events rerun the same query.
 */
package com.evbezo.callphone.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.EditMessageActivity;
import com.evbezo.callphone.activity.MessageHistoryBulkOperationsActivity;
import com.evbezo.callphone.activity.SearchMsgActivity;
import com.evbezo.callphone.adapter.MessagePhoneAdapter;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.dialog.MessagePopupWindow;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.MessageStateUpdateEvent;
import com.evbezo.callphone.event.NumberSubEvent;
import com.evbezo.callphone.event.UpdateMsgEvent;
import com.evbezo.callphone.model.DeleteMsgBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.present.IMessagePhonePresenter;
import com.evbezo.callphone.present.impl.MessagePhonePresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.NumberUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.MessagePhoneView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Acts as the adapter's click, long-click and check listener, the popup menu's listener and the
 * presenter's view, so every user action and presenter callback lands in this one class.
 */
public class MessagePhoneFragment extends BaseFragment implements MessagePhoneAdapter.OnItemClickListener,
        MessagePhoneAdapter.OnLongClickListener,
        MessagePhoneView,
        MessagePhoneAdapter.OnCheckedListener,
        MessagePopupWindow.MessagePopupListener{

    /**
     * Container that MobAdUtils.showBannerAd fills with the banner ad from initBundleData.
     */
    @BindView(R.id.v_message_fragment_ad)
    RelativeLayout vMessageFragmentAd;

    @BindView(R.id.img_add_message)
    ImageButton imgAddMsg;
    @BindView(R.id.img_message_more)
    ImageButton imgMsgMore;
    /**
     * Empty-state view; refreshMsgList shows it when messageBeans is empty and hides it otherwise.
     */
    @BindView(R.id.v_msg_list_empty)
    LinearLayoutCompat vEmpty;
    /**
     * Not used for typing here; a tap only opens SearchMsgActivity.
     */
    @BindView(R.id.et_msg_search)
    TextView etMsgSearch;

    @BindView(R.id.rcy_msg_info)
    RecyclerView rcyInfo;

    private IMessagePhonePresenter mMessagePhonePresenter;
    /**
     * Rows currently on screen. Handler case 2 replaces it with the list built by the background
     * query rather than editing it in place. toSelectMessage also hands this same list to
     * BaseApplication.
     */
    private List<MessageBean> messageBeans;
    private List<MessageBean> sendingMessages;//正在发送的消息

    private MessagePhoneAdapter messagePhoneAdapter;
    private MessagePopupWindow messagePopupWindow;

    private boolean isShowChecked = false;
    /**
     * Contact numbers with names attached, rebuilt by toGetAllPersonInfo on each resume and read
     * by the background thread in toShowMsgInfo to put names on conversations.
     */
    private List<PersonNumberDao> personNumberDaos;

    /**
     * Bound to the looper of the thread that constructs the fragment, so what=2 results posted
     * from the query thread are handled there and not on the worker thread.
     */
    private MessagePhoneHandler messagePhoneHandler = new MessagePhoneHandler(Looper.myLooper(), this);

    private boolean isClose = false;

    //多选删除map
    private ArrayMap<String, Boolean> checkMap = new ArrayMap<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_phone;
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyInfo.setLayoutManager(linearLayoutManager);

        // The fragment is passed three times because it serves as the item-click, long-click and
        // check listener.
        messagePhoneAdapter = new MessagePhoneAdapter(mContext, this, this, this);
        rcyInfo.setAdapter(messagePhoneAdapter);

        //添加短信
        imgAddMsg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The debouncing listener drops a rapid second tap, so one double tap cannot open
                // the compose flow twice.
                toAddMsg();
            }
        });

        //短信更多
        imgMsgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup with the select and read-all actions, which call back into
                // toSelectMessage and readAllMessage.
                toMessageMore();
            }
        });

        etMsgSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // A null bundle is passed because the search screen needs no arguments.
                startActivity(null, SearchMsgActivity.class);
            }
        });

    }

    /**
     * Creates the popup only if it is missing, with the same 160dp width and focus settings as
     * initBundleData. It is anchored below the more button.
     */
    private void toMessageMore() {
        if(messagePopupWindow == null){
            messagePopupWindow = new MessagePopupWindow(mContext, this);
            messagePopupWindow.setWidth(ConvertUtils.dp2px(160));
            messagePopupWindow.setFocusable(true);
            messagePopupWindow.setOutsideTouchable(false);
        }
        messagePopupWindow.showAsDropDown(imgMsgMore);
    }

    /**
     * Three gates in order: logged in, a purchased number stored under USER_BUY_NUMBER, and an sms
     * flag in the number's feature map. A missing sms key counts the same as false, so the user
     * gets the no-support dialog.
     */
    private void toAddMsg() {
        if (UserUtils.userIsLogin()) {

            String userBuyNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
            if (StringUtils.isEmpty(userBuyNumber)) {
                new ToBuyNumberDialog(mContext).show();
            } else {
                ArrayMap<String, Boolean> supportApi = NumberUtils.numberSupportFunction();
                if (supportApi.get("sms") == null || !supportApi.get("sms")) {
                    new NoSupportMsgDialog(mContext, getString(R.string.no_support_number)).show();
                } else {
                    startActivity(null, EditMessageActivity.class);
                }
            }
        } else {
            UserUtils.showLoginDialog(mContext);
        }
    }
    /**
     * Builds the lists, popup and presenter before anything can call back into them. showLivData
     * runs last, so events that reach its observers find the lists already created.
     */
    @Override
    protected void initBundleData(Bundle bundle) {

        messageBeans = new ArrayList<>();
        sendingMessages = new ArrayList<>();
        messagePopupWindow = new MessagePopupWindow(mContext, this);
        messagePopupWindow.setWidth(ConvertUtils.dp2px(160));
        messagePopupWindow.setFocusable(true);
        messagePopupWindow.setOutsideTouchable(false);
        //加载messagePhonePresenter
        mMessagePhonePresenter = new MessagePhonePresenterImpl(this);

        //展示横幅广告
        MobAdUtils.showBannerAd(vMessageFragmentAd, mActivity, 6);

        showLivData();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Order matters on resume: toGetAllPersonInfo fills personNumberDaos before toShowMsgInfo
     * starts its thread, so the names it applies come from the fresh contact list.
     */
    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
        if (event == Lifecycle.Event.ON_RESUME) {

            //1、获取消息列表信息
            if (UserUtils.userIsLogin()) {
                // Only a logged-in user has server messages. The results return through
                // getUserAllMsgLst, which triggers a second reload once they are merged.
                mMessagePhonePresenter.getAllMessageList();
            }
            //获取所有联系人信息
            toGetAllPersonInfo();

            //获取信息
            toShowMsgInfo();

        }
    }


    /**
     * 获取所有联系人信息
     */
    private void toGetAllPersonInfo() {
        // The user id is read under the key USE_ID, the same key every query in this class uses.
        String userId = SPStaticUtils.getString("USE_ID");
        //查询用户所有号码
        List<PersonNumberBean> personUserNumberBeans = LitePal.where(" userId = ? and numberType != 2 ", userId + "").find(PersonNumberBean.class);
        // Numbers of type 2 are loaded with no userId filter, so they are added for every user.
        // All other number types are limited to the current user by the query above.
        List<PersonNumberBean> personSpecialNumberBeans = LitePal.where("  numberType = 2 ").find(PersonNumberBean.class);
        List<PersonPhoneBean> personPhoneBeans = LitePal.findAll(PersonPhoneBean.class);

        List<PersonNumberBean> allPersonNumberBeans = new ArrayList<>();
        if (personUserNumberBeans != null) {
            allPersonNumberBeans.addAll(personUserNumberBeans);
        }
        if (personSpecialNumberBeans != null) {
            allPersonNumberBeans.addAll(personSpecialNumberBeans);
        }

        personNumberDaos = new ArrayList<>();
        // Each number is paired with a name by scanning every PersonPhoneBean with the same pid.
        // There is no break, so if several match, the last one's name is kept. The cost grows with
        // numbers times phone rows.
        for (PersonNumberBean personNumberBean : allPersonNumberBeans) {
            PersonNumberDao personNumberDao = new PersonNumberDao();
            personNumberDao.setPersonNumberBean(personNumberBean);
            for (PersonPhoneBean personPhoneBean : personPhoneBeans) {
                if (personNumberBean.getPid().equals(personPhoneBean.getPid())) {
                    personNumberDao.setName(personPhoneBean.getName());
                }
            }

            personNumberDaos.add(personNumberDao);
        }
    }

    /**
     * 展示短信列表信息
     */
    private void toShowMsgInfo() {
        // All database reads run on this new thread. It never touches views; its only output is
        // the what=2 message at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MessageBean> loadedBeans = new ArrayList<>();
                // When logged out, the empty list still goes to the handler, which is how the
                // login_out observer clears the screen.
                if (UserUtils.userIsLogin()) {
                    String userId = SPStaticUtils.getString("USE_ID");

                    //查询用户所有短信
                    List<MessageBean> allMessages = LitePal.where("userId = ?", userId).find(MessageBean.class);

                    // Counts rows per msgPhoneNumber. Example: number A has two received rows with
                    // states 1 and one with states 2, and number B has none. mapNum becomes {A=2},
                    // so A shows 2 and B later gets 0.
                    ArrayMap<String, Integer> mapNum = new ArrayMap<>();
                    //针对所有信息进行未读数排查
                    if (allMessages != null && allMessages.size() > 0) {
                        for (int i = 0; i < allMessages.size(); i++) {
                            MessageBean allMessage = allMessages.get(i);
                            //统计接收到的未读短信数
                            if (allMessage.getType() == 2 && allMessage.getStates() == 1) {
                                if (mapNum.get(allMessage.getMsgPhoneNumber()) != null) {
                                    int currentNum = mapNum.get(allMessage.getMsgPhoneNumber()) + 1;
                                    mapNum.put(allMessage.getMsgPhoneNumber(), currentNum);
                                } else {
                                    mapNum.put(allMessage.getMsgPhoneNumber(), 1);
                                }
                            }
                        }
                    }

                    // Builds one placeholder per deleted number so each value is bound, not pasted
                    // into the SQL. Example: three DeleteMsgBean rows give "?,?,?" and
                    // deleteNumbers holds their three numbers in the same order.
                    String allMsgNumber = "";
                    //已删除会话的号码，作为查询参数绑定
                    List<String> deleteNumbers = new ArrayList<>();
                    List<DeleteMsgBean> deleteMsgBeans = LitePal.where("userId = ?", userId).find(DeleteMsgBean.class);
                    if (deleteMsgBeans != null && deleteMsgBeans.size() > 0) {
                        for (int j = 0; j < deleteMsgBeans.size(); j++) {
                            DeleteMsgBean deleteMsgBean = deleteMsgBeans.get(j);
                            if (j == 0) {
                                allMsgNumber = "?";
                            } else {
                                allMsgNumber = allMsgNumber + ",?";
                            }
                            deleteNumbers.add(String.valueOf(deleteMsgBean.getMsgNumber()));
                        }
                    }
                    // The NOT EXISTS keeps only the row with no newer createtime for the same
                    // number and user, which is the latest message of each conversation. Two rows
                    // with the same newest createtime would both stay. Results are newest first.
                    String sql = "";
                    if (StringUtils.isEmpty(allMsgNumber)) {
                        //根据条件进行查询
                        sql = "select a.* from messagebean a where not exists(select * from messagebean where msgphonenumber = a.msgphonenumber and userid = a.userid and createtime > a.createtime) and  userid = ?  order by a.createtime desc";
                    } else {
                        //在这种状态下判断msgNumber不在删除列表中
                        //根据条件进行查询
                        sql = "select a.* from messagebean a where not exists(select * from messagebean where msgphonenumber = a.msgphonenumber and userid = a.userid and createtime > a.createtime) and  msgPhoneNumber not in(" + allMsgNumber + " )and  userid = ?  order by a.createtime desc";
                    }

                    // findBySQL takes the SQL as the first element followed by its arguments. The
                    // arguments must follow placeholder order: deleted numbers first, userId last.
                    // Example: two deleted numbers give [sql, n1, n2, userId].
                    List<String> sqlArgs = new ArrayList<>();
                    sqlArgs.add(sql);
                    sqlArgs.addAll(deleteNumbers);
                    sqlArgs.add(userId);
                    // Columns are read by lower-case name, matching how the SQL above refers to
                    // the table and its columns.
                    Cursor cursor = LitePal.findBySQL(sqlArgs.toArray(new String[0]));
                    if (cursor != null) {
                        //遍历cursor
                        loadedBeans.clear();
                        while (cursor.moveToNext()) {
                            MessageBean currentMessage = new MessageBean();
                            currentMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                            currentMessage.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
                            currentMessage.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
                            currentMessage.setCountryCode(cursor.getString(cursor.getColumnIndex("countrycode")));
                            currentMessage.setCountryName(cursor.getString(cursor.getColumnIndex("countryname")));
                            currentMessage.setMid(cursor.getString(cursor.getColumnIndex("mid")));
                            currentMessage.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
                            currentMessage.setCountryId(cursor.getInt(cursor.getColumnIndex("countryid")));
                            currentMessage.setStates(cursor.getInt(cursor.getColumnIndex("states")));
                            currentMessage.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                            currentMessage.setMsgPhoneNumber(cursor.getString(cursor.getColumnIndex("msgphonenumber")));
                            currentMessage.setMsgStr(cursor.getString(cursor.getColumnIndex("msgstr")));
                            currentMessage.setSendNumber(cursor.getString(cursor.getColumnIndex("sendnumber")));
                            currentMessage.setPersonId(cursor.getString(cursor.getColumnIndex("personid")));

                            loadedBeans.add(currentMessage);
                        }
                        // The cursor is closed only after all rows have been copied into
                        // loadedBeans.
                        cursor.close();
                    }

                    //先根据人员信息进行赋值
                    if (loadedBeans != null && loadedBeans.size() > 0) {
                        // Two ways to find a name. If the message has a personId, it is compared
                        // with each number's pid. Otherwise the number is matched by text. The
                        // first match ends the scan.
                        for (MessageBean messageBean : loadedBeans) {
                            //查询人员信息、找到人员维护信息进行展示
                            //（1）根据人员id直接获取
                            //（2）根据人员号码获取
                            if (personNumberDaos != null && personNumberDaos.size() > 0) {
                                for (PersonNumberDao personNumberDao : personNumberDaos) {
                                    if (StringUtils.isEmpty(messageBean.getPersonId())) {
                                        //这个时候根据地区信息进行获取
                                        String countryCode = personNumberDao.getPersonNumberBean().getCountryCode();
                                        String localNumber = personNumberDao.getPersonNumberBean().getNumber();
                                        if (!StringUtils.isEmpty(countryCode)) {
                                            // The country code is put in front of the local number
                                            // before the containment test. Example: code "1" and
                                            // number "2345" make "12345", which "+12345" contains,
                                            // so that contact's name is used.
                                            localNumber = countryCode + localNumber;
                                        }
                                        if (messageBean.getMsgPhoneNumber().contains(localNumber)) {
                                            messageBean.setPersonName(personNumberDao.getName());
                                            break;
                                        }
                                    } else {
                                        //这个时候根据id获取
                                        if (messageBean.getPersonId().equals(personNumberDao.getPersonNumberBean().getPid())) {
                                            messageBean.setPersonName(personNumberDao.getName());
                                            break;
                                        }
                                    }
                                }
                            }
                            //将数据赋值给模型
                            if (mapNum.get(messageBean.getMsgPhoneNumber()) != null) {
                                // Conversations with no unread received rows are given 0, so the
                                // adapter never sees a value left from an earlier load.
                                messageBean.setAnswerNum(mapNum.get(messageBean.getMsgPhoneNumber()));
                            } else {
                                messageBean.setAnswerNum(0);
                            }
                        }
                    }

                } else {
                    loadedBeans.clear();
                }

                //更新数据信息
                Message message = new Message();
                // what=2 carries the finished list. The handler assigns it to messageBeans on its
                // own thread.
                message.what = 2;
                message.obj = loadedBeans;
                messagePhoneHandler.sendMessage(message);
            }
        }).start();


    }


    /**
     * 监听全局事件
     */
    private void showLivData() {
        //登出成功的回调信息
        LiveEventBus.get("login_out", LoginOutEvent.class)
                .observe(this, new Observer<LoginOutEvent>() {
                    // Each observer is registered with this fragment as lifecycle owner, so its
                    // callbacks follow the fragment's lifecycle. All but the last one reload the
                    // list.
                    @Override
                    public void onChanged(LoginOutEvent loginOutEvent) {
                        //清空数据
                        toShowMsgInfo();
                    }
                });

        //状态更新
        LiveEventBus.get("message_state_update", MessageStateUpdateEvent.class)
                .observe(this, new Observer<MessageStateUpdateEvent>() {
                    @Override
                    public void onChanged(MessageStateUpdateEvent messageStateUpdateEvent) {
                        toShowMsgInfo();
                    }
                });

        //短信push通知
        LiveEventBus.get("msg_push_update", UpdateMsgEvent.class)
                .observe(this, new Observer<UpdateMsgEvent>() {
                    @Override
                    public void onChanged(UpdateMsgEvent updateMsgEvent) {
                        toShowMsgInfo();
                    }
                });

        LiveEventBus.get("update_user_info", LoginEvent.class)
                .observe(this, new Observer<LoginEvent>() {
                    @Override
                    public void onChanged(LoginEvent loginEvent) {
                        toShowMsgInfo();
                    }
                });
        //通知刷新
        LiveEventBus.get("number_sub_details", NumberSubEvent.class)
                .observe(this, new Observer<NumberSubEvent>() {
                    @Override
                    public void onChanged(NumberSubEvent numberSubEvent) {
                        // Only changes the add button's icon. With no purchased number it leaves
                        // the icon as it is, and a missing sms flag selects the no-edit icon.
                        String userBuyNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
                        if (!StringUtils.isEmpty(userBuyNumber)) {
                            ArrayMap<String, Boolean> numberSupport = NumberUtils.numberSupportFunction();
                            if (numberSupport.get("sms") != null && numberSupport.get("sms")) {
                                // The null check guards against an event arriving when the view is
                                // not bound.
                                if (imgAddMsg != null) {
                                    imgAddMsg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_add_message));
                                }
                            } else {
                                if (imgAddMsg != null) {
                                    imgAddMsg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_no_edit));
                                }
                            }
                        }

                    }
                });


    }

    @Override
    protected void lazyInit() {

    }

    @Override
    public void onClickItem(MessageBean messageBean) {

        // type 1 and the conversation's number, country fields and personId tell
        // EditMessageActivity which existing thread to open.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("msgPhone", messageBean.getMsgPhoneNumber());
        bundle.putString("countryName", messageBean.getCountryName());
        bundle.putString("countryCode", messageBean.getCountryCode());
        bundle.putInt("countryId", messageBean.getCountryId());
        bundle.putString("personId", messageBean.getPersonId());
        startActivity(bundle, EditMessageActivity.class);
    }

    @Override
    public void onLongClick(MessageBean messageBean) {
        // Deletion happens only on YES. NO closes the dialog and does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.delete_msg_conversation));
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toDeleteMsg(messageBean);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * 刷新消息列表
     */
    private void refreshMsgList() {
        //更新展示
        if (messageBeans.size() > 0) {
            vEmpty.setVisibility(View.GONE);
            if (imgMsgMore != null) {
                imgMsgMore.setVisibility(View.VISIBLE);
            }
        } else {
            vEmpty.setVisibility(View.VISIBLE);
            if (imgMsgMore != null) {
                imgMsgMore.setVisibility(View.GONE);
            }
        }
        String userBuyNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
        if (!StringUtils.isEmpty(userBuyNumber)) {
            ArrayMap<String, Boolean> numberSupport = NumberUtils.numberSupportFunction();
            if (numberSupport.get("sms") != null && numberSupport.get("sms")) {
                imgAddMsg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_add_message));
            } else {
                imgAddMsg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_no_edit));
            }
        }

        // The whole list is handed back to the adapter with the current checkMap on each refresh,
        // so selections survive a reload as long as mids stay the same.
        messagePhoneAdapter.initData(messageBeans, checkMap, isShowChecked);
    }

    /**
     * Messages are not removed. A DeleteMsgBean stores the conversation's number, and the query's
     * NOT IN clause hides it. This class never removes those rows, so new messages from that
     * number stay hidden. Deleting the same number twice stores a second row, which only repeats a
     * value in NOT IN.
     */
    private void toDeleteMsg(MessageBean messageBean) {
        String userId = SPStaticUtils.getString("USE_ID");
        DeleteMsgBean deleteMsgBean = new DeleteMsgBean();
        deleteMsgBean.setMsgNumber(messageBean.getMsgPhoneNumber());
        deleteMsgBean.setCreateTime(System.currentTimeMillis());
        deleteMsgBean.setUserId(userId);
        deleteMsgBean.save();
        //刷新短信列表
        toShowMsgInfo();
    }

    /**
     * 获取用户所有短信列表
     *
     * @param msgResponses
     */
    @Override
    public void getUserAllMsgLst(List<MsgResponse> msgResponses) {

        //根据短信id去重
        if (msgResponses != null && msgResponses.size() > 0) {
            //获取用户所有数据
            List<MessageBean> allMessages = LitePal.where("userId = ?", SPStaticUtils.getString("USE_ID")).find(MessageBean.class);
            // allMessages is loaded once, before the loop. A response whose messageId matches a
            // stored msgId only gets its state refreshed; anything else is saved as a new row. New
            // rows are not added to allMessages, so two responses with the same messageId in one
            // batch both get saved.
            for (MsgResponse messageResponse : msgResponses) {
                boolean hasData = false;
                //判断是否有对应的记录 禁止重复数据的录入
                for (MessageBean messageBean : allMessages) {
                    //查询已录制的信息
                    if (!StringUtils.isEmpty(messageBean.getMsgId()) && messageBean.getMsgId().equals(messageResponse.getMessageId())) {
                        hasData = true;
                        //循环判断是否修改状态
                        int types = CallUtils.msgOperating(messageResponse.getDirection());
                        int states;
                        if (types == 1) { //发件箱判断当前的状态

                            //查询发送的状态
                            states = CallUtils.msgState(messageResponse.getStatus());
                        } else {
                            //查看未读的状态  信息未读 或者信息已读
                            states = CallUtils.msgAnswerState(messageResponse.getIsRead());
                        }
                        //将状态添加到记录中
                        ContentValues cv = new ContentValues();
                        cv.put("states", states);
                        // The update is keyed by mid, so every stored row with that mid gets the
                        // new state.
                        LitePal.updateAll(MessageBean.class, cv, "mid = ?", messageBean.getMid());

                    }
                }
                if (!hasData) {
                    //保存当前的数据到本地
                    MessageBean messageBean = new MessageBean();
                    // The local mid comes from AppConfigurationUtils.getCallUid; msgId keeps the
                    // server's own id for later matching.
                    messageBean.setMid(AppConfigurationUtils.getCallUid());
                    messageBean.setCreateTime(messageResponse.getCreateTime());
                    //短信内容
                    messageBean.setMsgStr(messageResponse.getMessageText());
                    // This userId from the response is replaced below with the local USE_ID, so
                    // stored rows always match this class's userId queries.
                    messageBean.setUserId(messageResponse.getUserId());

                    int types = CallUtils.msgOperating(messageResponse.getDirection());
                    int states;
                    String msgPhoneNumber;
                    String sendNumber;
                    // United States is the default, used when the response leaves the code or name
                    // empty. countryId has no such default and takes whatever the response holds.
                    String countryCode = PhoneCountryEnum.UnitedStates.countryCode;
                    String countryName = PhoneCountryEnum.UnitedStates.countryName;
                    int countryId = 0;
                    // msgPhoneNumber is always the other party: the recipient for type 1 and the
                    // sender otherwise. sendNumber is the user's side. The query groups
                    // conversations on msgPhoneNumber.
                    if (types == 1) { //发件箱判断当前的状态
                        //查询发送的状态
                        states = CallUtils.msgState(messageResponse.getStatus());
                        //type = 1的时候 msgPhoneNumber取接受者的电话
                        sendNumber = TextUtils.getRealNumber(messageResponse.getFromSource());
                        msgPhoneNumber = TextUtils.getRealNumber(messageResponse.getToSource());
                        //获取短信的state数值
                        messageBean.setStates(states);
                        if (!StringUtils.isEmpty(messageResponse.getToCountryCode())) {
                            //表明存在电话信息
                            countryCode = messageResponse.getToCountryCode();
                        }
                        if (!StringUtils.isEmpty(messageResponse.getToCountryName())) {
                            //表明存在电话信息
                            countryName = messageResponse.getToCountryName();
                        }
                        countryId = messageResponse.getToCountryId();
                    } else {
                        //查看未读的状态  信息未读 或者信息已读
                        states = CallUtils.msgAnswerState(messageResponse.getIsRead());
                        sendNumber = TextUtils.getRealNumber(messageResponse.getToSource());
                        msgPhoneNumber = TextUtils.getRealNumber(messageResponse.getFromSource());
                        //获取短信的state数值
                        messageBean.setStates(states);
                        if (!StringUtils.isEmpty(messageResponse.getFromCountryCode())) {
                            //表明存在电话信息
                            countryCode = messageResponse.getFromCountryCode();
                        }
                        if (!StringUtils.isEmpty(messageResponse.getFromCountryName())) {
                            //表明存在电话信息
                            countryName = messageResponse.getFromCountryName();
                        }
                        countryId = messageResponse.getFromCountryId();
                    }
                    messageBean.setMsgPhoneNumber(msgPhoneNumber);
                    messageBean.setSendNumber(sendNumber);
                    //短信所属 接收短信、发送短信
                    messageBean.setType(types);
                    //短信的id
                    messageBean.setMsgId(messageResponse.getMessageId());
                    messageBean.setCountryId(countryId);
                    messageBean.setUserId(SPStaticUtils.getString("USE_ID"));
                    messageBean.setCountryName(countryName);
                    messageBean.setCountryCode(countryCode);
                    //存储短信列表到本地
                    messageBean.save();
                }

            }
            //重新加载短信列表
            Message message = new Message();
            // what=1 is posted only when the response had items. The handler then reruns
            // toShowMsgInfo if the fragment is still added, so merged rows appear.
            message.what = 1;
            messagePhoneHandler.sendMessage(message);
        }
    }

    @Override
    public void toSelectMessage() {
        // The current list is handed over through BaseApplication, not a Bundle, before the
        // bulk-operations screen opens.
        BaseApplication.getInstance().setAllGroupMsgBeans(messageBeans);
        startActivity(null, MessageHistoryBulkOperationsActivity.class);
    }

    @Override
    public void onCheckClick(MessageBean messageBean) {
        // Toggles by mid: an entry of true is removed and anything else becomes true, so checkMap
        // only ever holds true values. Then the adapter is refreshed.
        if (checkMap.get(messageBean.getMid()) != null && checkMap.get(messageBean.getMid())) {
            checkMap.remove(messageBean.getMid());
        } else {
            checkMap.put(messageBean.getMid(), true);
        }
        //更新所有数据到列表中
        messagePhoneAdapter.initData(messageBeans, checkMap, isShowChecked);

    }

    @Override
    public void readAllMessage() {
        //这里进行 messageBeans 所有的数据进行一个更新
        if (messageBeans == null || messageBeans.size() == 0) {
            // An empty list only shows a toast and reaches neither the presenter nor the database.
            showToast(getString(R.string.no_message));
        } else {
            String userId = SPStaticUtils.getString("USE_ID");
            // Unread received rows are collected before the local update below sets them to read,
            // because that update would empty this query.
            List<MessageBean> saveMsgLst = LitePal.where("  type = 2  and userId = ? and states = 1 ", userId).find(MessageBean.class);
            if (saveMsgLst != null && saveMsgLst.size() > 0) {
                //在这里执行保存的操作
                mMessagePhonePresenter.updateAnswerMsg(saveMsgLst);
            }

            //同步修改本地数据
            ContentValues cv = new ContentValues();
            // After the presenter call, every received row of the user is set to state 2, even
            // when no unread rows were found. This step does not check any result from
            // updateAnswerMsg. The list is then reloaded.
            cv.put("states", 2);
            LitePal.updateAll(MessageBean.class, cv, " userId = ? and type = 2", userId);
            toShowMsgInfo();
        }
    }

    /**
     * A static class with only a WeakReference to the fragment, so posted messages do not keep a
     * destroyed fragment from being collected.
     */
    static class MessagePhoneHandler extends Handler {

        WeakReference<MessagePhoneFragment> hFragment;

        public MessagePhoneHandler(Looper mainLooper, MessagePhoneFragment messageFragment) {
            super(mainLooper);
            hFragment = new WeakReference<>(messageFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected; the message is then dropped.
            MessagePhoneFragment messageFragment = hFragment.get();
            if (messageFragment == null) {
                return;
            }

            switch (msg.what) {
                // Reload request after server results were merged. It is skipped when the fragment
                // is not added.
                case 1:
                    //重新获取列表数据
                    if(messageFragment.isAdded()){
                        messageFragment.toShowMsgInfo();
                    }
                    break;
                case 2:
                    //刷新列表展示
                    messageFragment.messageBeans = (List<MessageBean>) msg.obj;
                    if(messageFragment.isAdded()){
                        messageFragment.refreshMsgList();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
