/*
 * Shows the stored call history for one phone number and lets the user call it back, text it, save
 * it as a contact or delete its records. initData reads the number, country code, answering
 * number, contact id and record id from the launch bundle and builds the list; getCallPhone then
 * loads the header record by pid, decides whether the SMS button appears, and fills the adapter
 * with matching CallPhoneInfoBean rows from LitePal, newest first. Deletions remove local rows
 * and, for rows carrying a tokenId or sessionId, send DeleteCallHistoryRequest lists through the
 * presenter. As CallRecordsHistoryView it also receives server records, inserts or updates them by
 * sessionId, acknowledges them, and reloads the list.
 */
package com.evbezo.callphone.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallRecordsDetailsHistoryAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
import com.evbezo.callphone.event.AddContactPersonSuccessEvent;
import com.evbezo.callphone.event.ToPhoneEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.DeleteCallHistoryRequest;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.model.RecordsHistoryResponse;
import com.evbezo.callphone.model.SynchronizeCallHistoryRequest;
import com.evbezo.callphone.present.ICallRecordsHistoryPresenter;
import com.evbezo.callphone.present.impl.CallRecordsHistoryPresenterImpl;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.utils.NumberUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.CallRecordsHistoryView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

/**
 * 通话记录详情 Activity
 */
public class CallRecordsHistoryActivity extends BaseActivity
        implements CallRecordsDetailsHistoryAdapter.SelectHistoryPhoneEvent, CallRecordsHistoryView {

    @BindView(R.id.v_records_bar)
    Toolbar mTopBar;

    @BindView(R.id.img_add_contact)
    ImageView imgAddContact;

    @BindView(R.id.img_to_call)
    ImageView imgToCall;

    @BindView(R.id.img_to_msg)
    ImageView imgToMsg;

    @BindView(R.id.v_info)
    RecyclerView vInfo;

    @BindView(R.id.tv_clear_info)
    TextView tvClearRecords;

    @BindView(R.id.tv_call_name)
    AppCompatTextView tvContactName;

    @BindView(R.id.tv_call_number)
    TextView tvCallNumber;

    /**
     * Number as passed in the launch bundle; formatted with countryCode for display and prefixed
     * with it to build the SMS target.
     */
    private String callPhone;
    private String callId;
    /**
     * Overwritten by initData with the bundle value, which is null when the key is absent;
     * getCallPhone checks it with StringUtils.isEmpty before matching countries.
     */
    private String countryCode = "1";
    private int callState;
    private String answerPhone;
    private String contactId;
    /**
     * Defaults passed to the SMS screen unless the record found by callId carries a non-null
     * country name.
     */
    private String countryName = "United States";
    /**
     * Kept unless the record found by callId has a non-zero countryId.
     */
    private int countryId = 202;
    /**
     * A value of 2 routes add-contact to the system contact editor and enables the system contacts
     * name lookup; any other value uses AddContactActivity.
     */
    private int contactPersonType = 0;
    /**
     * First row whose pid equals callId, set by getCallPhone; keeps its previous value (null at
     * start) when no row matches. Redial and add-contact take their phone and country fields from
     * it.
     */
    private CallPhoneInfoBean callPhoneInfoBean;
    private CallRecordsDetailsHistoryAdapter mCallRecordsHistoryAdapter;
    /**
     * Rows shown in the list; replaced on every getCallPhone call and emptied by toClearRecords.
     */
    private List<CallPhoneInfoBean> callPhoneInfoBeans;
    private ICallRecordsHistoryPresenter mCallRecordsHistoryPresenter;
    /**
     * Created on first use by showDialog and reused afterwards.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_call_records_history;
    }

    /**
     * Sets up the toolbar with a back arrow and no title, and creates the empty list and the
     * presenter that reports back to this activity through the CallRecordsHistoryView callbacks.
     */
    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

        //设置 Toolbar
        setSupportActionBar(mTopBar);
        //获取 ActionBar
        ActionBar actionBar = getSupportActionBar();
        //设置返回键可用
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        //去掉title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setHomeButtonEnabled(true);

        callPhoneInfoBeans = new ArrayList<>();

        mCallRecordsHistoryPresenter = new CallRecordsHistoryPresenterImpl(this);

    }

    /**
     * The home arrow closes the screen; the call still falls through to super so other items get
     * their normal handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle bundle) {

        callPhone = bundle.getString("callPhone");
        countryCode = bundle.getString("countryCode");
        answerPhone = bundle.getString("answerPhone");
        // Falls back to 1 when the bundle has no callState.
        callState = bundle.getInt("callState", 1);
        contactId = bundle.getString("contactId");
        callId = bundle.getString("callId");

        // The check is made on answerPhone, but the text shown is countryCode plus callPhone
        // formatted by TextUtils; a non-numeric answerPhone shows the unknown-number string
        // instead.
        if (com.evbezo.callphone.utils.TextUtils.isNumeric(answerPhone)) {
            String formatNumber = com.evbezo.callphone.utils.TextUtils
                    .formatNumber(countryCode, callPhone);
            tvCallNumber.setText(formatNumber);
        } else {
            tvCallNumber.setText(getString(R.string.unknown_number));
        }

        // The adapter must exist before getCallPhone runs, because getCallPhone ends by calling
        // its initData.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        vInfo.setLayoutManager(linearLayoutManager);
        mCallRecordsHistoryAdapter = new CallRecordsDetailsHistoryAdapter(mContext);
        mCallRecordsHistoryAdapter.setSelectPhoneEvent(this);
        vInfo.setAdapter(mCallRecordsHistoryAdapter);

        getCallPhone();

    }

    /**
     * Reloads everything the screen shows from local storage; it is called at startup, after a
     * single delete, and after a server sync succeeds or fails.
     */
    private void getCallPhone() {

        // String concatenation turns a null callId into the text "null", so the query never
        // receives a null argument.
        List<CallPhoneInfoBean> infoBeans = LitePal.where(" pid = ?", "" + callId)
                .find(CallPhoneInfoBean.class);

        if (infoBeans != null && infoBeans.size() > 0) {
            callPhoneInfoBean = infoBeans.get(0);
            if (callPhoneInfoBean.getCallCountryName() != null) {
                countryName = callPhoneInfoBean.getCallCountryName();
            }
            if (callPhoneInfoBean.getCountryId() != 0) {
                countryId = callPhoneInfoBean.getCountryId();
            }
        }

        // Countries come from the database; when that table is empty, the bundled country.json is
        // read and parsed with Gson instead.
        List<CallCountryBean> callCountryBeans = LitePal.findAll(CallCountryBean.class);

        if (callCountryBeans == null || callCountryBeans.size() == 0) {
            String countryData = FileUtils.getJsonInfo(this, "country.json");
            Type countryListType = new TypeToken<List<CallCountryBean>>() {
            }.getType();
            callCountryBeans = new Gson().fromJson(countryData, countryListType);
        }

        // 当前国家支持短信时显示短信入口
        if (!StringUtils.isEmpty(countryCode)) {
            for (CallCountryBean callCountryBean : callCountryBeans) {
                if (countryCode.equals(callCountryBean.getCountryCode()) && callCountryBean
                        .getSms()) {
                    imgToMsg.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // Falls back to "" when no user id is stored, so the filter then matches only rows saved
        // with an empty userId.
        String userId = SPStaticUtils.getString("USE_ID", "");

        // Rows are matched on the answering number, not on callPhone, and on the current user, and
        // are ordered with the newest callDate first.
        callPhoneInfoBeans = LitePal.where("answerPhone = ?  and userId = ?", answerPhone, userId)
                .order("callDate desc").find(CallPhoneInfoBean.class);

        toShowClear();

        mCallRecordsHistoryAdapter.initData(callPhoneInfoBeans);

    }

    /**
     * The clear link accepts taps only while there is at least one row; a null list counts as
     * empty.
     */
    private void toShowClear() {
        if (callPhoneInfoBeans == null || callPhoneInfoBeans.size() <= 0) {
            tvClearRecords.setClickable(false);
        } else {
            tvClearRecords.setClickable(true);
        }
    }

    @Override
    public void initEvent() {

        // DebouncingOnClickListener ignores repeated taps that arrive in quick succession, so one
        // tap cannot open two screens or dialogs.
        imgAddContact.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toAddContactPerson();
            }
        });

        imgToCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toCallPhone();
            }
        });

        imgToMsg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                toAddMsg();

            }
        });

        // Clearing always asks for confirmation first; NO just closes the dialog.
        tvClearRecords.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.clear_number_call_records));

                //设置可点击的按钮
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        toClearRecords();

                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();

            }
        });

    }

    /**
     * 删除当前号码的所有通话记录
     */
    private void toClearRecords() {

        // The blocking progress dialog appears only for larger batches, for example 41 rows but
        // not 40.
        if (callPhoneInfoBeans.size() > 40) {
            showDialog(null, getString(R.string.loading));
        }

        List<DeleteCallHistoryRequest> deleteList = new ArrayList<>();

        for (CallPhoneInfoBean callPhoneInfoBean : callPhoneInfoBeans) {

            // Each row is removed from the local table by its pid, whether or not a server request
            // is built for it.
            LitePal.deleteAll(CallPhoneInfoBean.class, "pid = ?", callPhoneInfoBean.getPid());

            // Only rows holding a tokenId or a sessionId produce a server delete request; rows
            // with neither are removed locally only.
            if (!StringUtils.isEmpty(callPhoneInfoBean.getTokenId()) || !StringUtils
                    .isEmpty(callPhoneInfoBean.getSessionId())) {

                DeleteCallHistoryRequest request = new DeleteCallHistoryRequest(
                        callPhoneInfoBean.getCallHistoryId(), SPStaticUtils.getString("USE_ID"),
                        callPhoneInfoBean.getSessionId(),
                        SPStaticUtils.getString("BIND_DEVICE_TOKEN"),
                        callPhoneInfoBean.getTokenId());

                deleteList.add(request);

            }

        }

        // All requests go to the presenter in one batch, and only when there is at least one.
        if (deleteList.size() > 0) {
            mCallRecordsHistoryPresenter.deleteCallHistory(deleteList);
        }

        // The list and adapter are emptied and the clear link disabled before the screen closes.
        callPhoneInfoBeans.clear();
        mCallRecordsHistoryAdapter.initData(callPhoneInfoBeans);

        toShowClear();

        hideDialog();

        finish();

    }

    /**
     * Checks run in order: not logged in shows the login dialog; no purchased number shows the buy
     * dialog; a number whose features lack sms, or have sms missing, shows the not-supported
     * dialog. Only when all pass does EditMessageActivity open.
     */
    private void toAddMsg() {

        if (UserUtils.userIsLogin()) {
            //未购买号码则提示购买
            if (StringUtils.isEmpty(SPStaticUtils.getString("USER_BUY_NUMBER"))) {
                new ToBuyNumberDialog(mContext).show();
                return;
            } else {
                //检测 号码是否支持语音 或者 短信 功能
                ArrayMap<String, Boolean> booleanArrayMap = NumberUtils.numberSupportFunction();
                //没有短信功能,则提示不支持短信界面
                if (booleanArrayMap.get("sms") == null || !booleanArrayMap.get("sms")) {
                    //弹出提示框
                    new NoSupportMsgDialog(mContext, getString(R.string.no_support_number)).show();
                    return;
                }
            }
            //跳转发送编辑信息界面
            String callPhoneNumber = countryCode + callPhone;
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("msgPhone", callPhoneNumber);
            bundle.putString("countryName", countryName);
            bundle.putString("countryCode", countryCode);
            bundle.putInt("countryId", countryId);
            startActivity(bundle, EditMessageActivity.class);
        } else {
            UserUtils.showLoginDialog(mContext);
        }
    }

    /**
     * Redials using the phone and country fields of the record found by callId, not the callPhone
     * field. MainActivity is started and the event posted on the "call_phone_data" channel; unlike
     * onPhoneSelected, this screen stays open.
     */
    private void toCallPhone() {

        ToPhoneEvent toPhoneEvent = new ToPhoneEvent();
        toPhoneEvent.setPhone(callPhoneInfoBean.getCallPhone());
        toPhoneEvent.setPhoneCode(callPhoneInfoBean.getCallCountryCode());
        toPhoneEvent.setCountryId(callPhoneInfoBean.getCountryId());
        toPhoneEvent.setCountryName(callPhoneInfoBean.getCallCountryName());
        toPhoneEvent.setContactType(callPhoneInfoBean.getContactType());

        startActivity(null, MainActivity.class);
        LiveEventBus.get("call_phone_data").post(toPhoneEvent);

    }

    /**
     * 跳转添加号码界面
     */
    private void toAddContactPerson() {

        if (!StringUtils.isEmpty(contactId)) {
            if (contactPersonType == 2) {
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri
                        .parse("content://com.android.contacts/contacts/" + contactId));
                startActivity(intent);
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", callPhone);
                bundle.putInt("defaultCountryId", callPhoneInfoBean.getCountryId());
                bundle.putString("defaultCountryName", callPhoneInfoBean.getCallCountryName());
                bundle.putString("defaultCountryCode", callPhoneInfoBean.getCallCountryCode());
                bundle.putInt("addType", 2);
                startActivity(bundle, AddContactActivity.class);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", callPhone);
            bundle.putString("callId", callId);
            bundle.putInt("defaultCountryId", callPhoneInfoBean.getCountryId());
            bundle.putString("defaultCountryName", callPhoneInfoBean.getCallCountryName());
            bundle.putString("defaultCountryCode", callPhoneInfoBean.getCallCountryCode());
            bundle.putInt("addType", 2);
            startActivity(bundle, AddContactActivity.class);
        }

    }

    /**
     * Runs on every resume, so the header shows any name saved in the contact editor once the user
     * comes back.
     */
    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

        if (event == Lifecycle.Event.ON_RESUME) {

            // The order matters: showNumberPersonName sets the title first, and
            // getPhoneContactInfo may then replace it with the system contact's display name.
            showNumberPersonName();

            getPhoneContactInfo();

        }

    }

    /**
     * Runs only when contactPersonType is 2 and READ_CONTACTS is granted. It queries every contact
     * with all columns and compares each _ID as text with contactId.
     */
    private void getPhoneContactInfo() {
        //查找联系人
        if (contactPersonType == 2 && XXPermissions.isGranted(mContext, Manifest.permission.READ_CONTACTS)) {

            ContentResolver resolver = mContext.getContentResolver();
            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                    null);
            if (cursor != null) {
                // The scan continues to the end after a match, so the last matching row's name is
                // the one left in the title; the cursor is closed only after the loop.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    if (id.equals(contactId)) {
                        String name = cursor
                                .getString(
                                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        tvContactName.setText(name);
                    }
                }
                cursor.close();
            }

        }
    }

    /**
     * Looks the number up in the contacts through ContactUtils and lays out the header from the
     * result.
     */
    private void showNumberPersonName() {

        PersonPhoneBean personal = ContactUtils.getPhoneName(callPhone, countryCode);

        String formatCall;

        // This check is on callPhone with isPhoneNumber, unlike the numeric check on answerPhone
        // in initData, so it can change the number shown there.
        if (com.evbezo.callphone.utils.TextUtils.isPhoneNumber(callPhone)) {
            formatCall = com.evbezo.callphone.utils.TextUtils.formatNumber(countryCode, callPhone);
        } else {
            formatCall = getString(R.string.unknown_number);
        }

        // A known contact hides the add button and shows the name with the formatted number below
        // it. An unknown number shows the add button and puts the formatted number in the title
        // slot, hiding the second line.
        if (personal != null) {

            imgAddContact.setVisibility(View.GONE);
            tvContactName.setText(personal.getName());
            tvCallNumber.setText(formatCall);
            tvCallNumber.setVisibility(View.VISIBLE);

        } else {
            imgAddContact.setVisibility(View.VISIBLE);
            tvContactName.setText(formatCall);
            tvCallNumber.setVisibility(View.GONE);
        }

        // For anything that is not a phone number, add and call stay hidden even when a contact
        // was found.
        if (!com.evbezo.callphone.utils.TextUtils.isPhoneNumber(callPhone)) {
            imgAddContact.setVisibility(View.GONE);
            imgToCall.setVisibility(View.GONE);
        }

    }

    /**
     * Subscribes to "add_success_contact" with this activity as the lifecycle owner, so delivery
     * is tied to this screen's lifecycle; each event calls changeCallHistory.
     */
    @Override
    public void showLivData() {

        //监听通讯录数据状态,更新
        LiveEventBus.get("add_success_contact", AddContactPersonSuccessEvent.class)
                .observe(this, new Observer<AddContactPersonSuccessEvent>() {
                    @Override
                    public void onChanged(AddContactPersonSuccessEvent event) {
                        changeCallHistory();
                    }
                });

    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    private void changeCallHistory() {

    }

    /**
     * Tapping a row logs "call_from_history" and hands that row's phone and country data to
     * MainActivity through the "call_phone_data" channel. Unlike the call button, it uses the
     * tapped row instead of the header record, and it closes this screen.
     */
    @Override
    public void onPhoneSelected(CallPhoneInfoBean callPhoneInfoBean) {

        // 跳转至首页并发送该记录的呼叫号码数据
        AppConfigurationUtils.sendLog("call_from_history");

        ToPhoneEvent toPhoneEvent = new ToPhoneEvent();
        toPhoneEvent.setPhone(callPhoneInfoBean.getCallPhone());
        toPhoneEvent.setPhoneCode(callPhoneInfoBean.getCallCountryCode());
        toPhoneEvent.setCountryId(callPhoneInfoBean.getCountryId());
        toPhoneEvent.setCountryName(callPhoneInfoBean.getCallCountryName());
        toPhoneEvent.setContactType(callPhoneInfoBean.getContactType());
        startActivity(null, MainActivity.class);
        LiveEventBus.get("call_phone_data").post(toPhoneEvent);
        finish();

    }

    /**
     * A long press asks for confirmation before deleting the single row. The parameter shadows the
     * callPhoneInfoBean field, so the dialog acts on the pressed row.
     */
    @Override
    public void onPhoneLongSelected(CallPhoneInfoBean callPhoneInfoBean) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        LogUtils.d(CallRecordsHistoryActivity.class.getName() + " === " + callPhoneInfoBean.toString());
        normalDialog.setTitle(getString(R.string.delete)).setMessage(getString(R.string.delete_phone_info));
        normalDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        List<DeleteCallHistoryRequest> deleteList = new ArrayList<>();

                        // As in toClearRecords, a server request is sent only when the row has a
                        // tokenId or a sessionId, here as a one-element batch.
                        if (!StringUtils.isEmpty(callPhoneInfoBean.getTokenId()) || !StringUtils
                                .isEmpty(callPhoneInfoBean.getSessionId())) {

                            DeleteCallHistoryRequest request = new DeleteCallHistoryRequest(
                                    callPhoneInfoBean.getCallHistoryId(),
                                    SPStaticUtils.getString("USE_ID"),
                                    callPhoneInfoBean.getSessionId(),
                                    SPStaticUtils.getString("BIND_DEVICE_TOKEN"),
                                    callPhoneInfoBean.getTokenId());

                            deleteList.add(request);

                            mCallRecordsHistoryPresenter.deleteCallHistory(deleteList);

                        }

                        // The row is removed from LitePal whether or not a server request was
                        // sent.
                        callPhoneInfoBean.delete();

                        // Reloads the header record and list, which also refreshes the clear
                        // link's clickable state.
                        getCallPhone();

                    }
                });
        normalDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do
                    }
                });
        normalDialog.show();
    }

    /**
     * 获取并存储通话记录
     */
    @Override
    public void getRecordsHistoryList(List<RecordsHistoryResponse> recordsHistoryList) {

        List<SynchronizeCallHistoryRequest> requestList = new ArrayList<>();

        if (recordsHistoryList != null && recordsHistoryList.size() > 0) {
            for (RecordsHistoryResponse record : recordsHistoryList) {
                //判断sessionId是否已经存在,存在执行更新操作,不存在执行新增操作
                List<CallPhoneInfoBean> byIdList = LitePal.where("sessionId = ?", "" + record.getCallId())
                        .find(CallPhoneInfoBean.class);
                if (byIdList != null && byIdList.size() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("userId", record.getUserId());
                    values.put("callTime", record.getCallTime());
                    values.put("callDate", record.getCallDate());
                    values.put("callingDate", record.getCallingStartDate());
                    values.put("callingEndDate", record.getCallingEndDate());
                    // Stripping "+" and the country code from toSource gives the bare number: with
                    // code "1", "+15551234" becomes "5551234". String.replace removes every
                    // occurrence of the pattern, not just the leading one.
                    String replaceNumber = "+" + record.getCallCountryCode();
                    String phoneNumber = record.getToSource().replace(replaceNumber, "");
                    values.put("callPhone", phoneNumber);
                    values.put("callState", record.getCallState());
                    // answerPhone only loses the plus sign, so the same record gives "15551234";
                    // getCallPhone's list query matches on this value.
                    String answerPhone = record.getToSource().replace("+", "");
                    values.put("answerPhone", answerPhone);
                    // A null price, or one whose text is empty, is stored as "0"; the use price
                    // below follows the same rule.
                    if (record.getCallPrice() != null && !StringUtils
                            .isEmpty(record.getCallPrice().toString())) {
                        values.put("callPrice", record.getCallPrice().toString());
                    } else {
                        values.put("callPrice", "0");
                    }

                    if (record.getCallUsePrice() != null && !StringUtils
                            .isEmpty(record.getCallUsePrice().toString())) {
                        values.put("callUsePrice", record.getCallUsePrice().toString());
                    } else {
                        values.put("callUsePrice", "0");
                    }

                    values.put("callCountryCode", record.getCallCountryCode());
                    values.put("callCountryName", record.getCallCountryName());
                    // Server records are stored with sendState 1, and direction is converted
                    // through CallUtils.callOperating before storage.
                    values.put("sendState", 1);
                    values.put("countryId", record.getCountryId());
                    values.put("direction", CallUtils.callOperating(record.getDirection()));

                    values.put("sessionId", record.getCallId());
                    // fromSource is written only when non-empty, so an update keeps the existing
                    // stored value when the server sends none.
                    String fromSource = record.getFromSource();
                    if (!StringUtils.isEmpty(fromSource)) {
                        String replace = fromSource.replace("+", "");
                        values.put("fromSource", replace);
                    }

                    // updateAll changes every row with this sessionId but leaves pid untouched;
                    // only newly inserted rows get pid from callInformationId.
                    LitePal.updateAll(CallPhoneInfoBean.class, values, "sessionId = ?", "" + record.getCallId());

                } else {
                    CallPhoneInfoBean callPhoneInfoBean = new CallPhoneInfoBean();
                    callPhoneInfoBean.setUserId(record.getUserId());
                    // pid is what getCallPhone and toClearRecords use to find and delete rows, so
                    // inserted rows take it from the server's callInformationId.
                    callPhoneInfoBean.setPid(record.getCallInformationId());

                    String replaceNumber = "+" + record.getCallCountryCode();
                    String phoneNumber = record.getToSource().replace(replaceNumber, "");

                    callPhoneInfoBean.setCallPhone(phoneNumber); //电话号码不带+
                    callPhoneInfoBean.setCallTime(record.getCallTime());
                    callPhoneInfoBean.setCallDate(record.getCallDate());
                    callPhoneInfoBean.setCallingDate(record.getCallingStartDate());
                    callPhoneInfoBean.setCallingEndDate(record.getCallingEndDate());
                    callPhoneInfoBean.setCallState(record.getCallState());
                    String answerPhone = record.getToSource().replace("+", "");
                    callPhoneInfoBean.setAnswerPhone(answerPhone);       //应答号码不带+

                    if (record.getCallPrice() != null && !StringUtils
                            .isEmpty(record.getCallPrice().toString())) {
                        callPhoneInfoBean.setCallPrice(record.getCallPrice().toString());
                    } else {
                        callPhoneInfoBean.setCallPrice("0");
                    }

                    if (record.getCallUsePrice() != null && !StringUtils
                            .isEmpty(record.getCallUsePrice().toString())) {
                        callPhoneInfoBean.setCallUsePrice(record.getCallUsePrice().toString());
                    } else {
                        callPhoneInfoBean.setCallUsePrice("0");
                    }

                    callPhoneInfoBean.setCallCountryCode(record.getCallCountryCode());
                    callPhoneInfoBean.setCallCountryName(record.getCallCountryName());
                    callPhoneInfoBean.setSendState(1);
                    callPhoneInfoBean.setCountryId(record.getCountryId());
                    callPhoneInfoBean.setDirection(CallUtils.callOperating(record.getDirection()));
                    String fromSource = record.getFromSource();
                    if (!StringUtils.isEmpty(fromSource)) {
                        String replace = fromSource.replace("+", "");
                        callPhoneInfoBean.setFromSource(replace);
                    }
                    callPhoneInfoBean.setSessionId(record.getCallId());

                    callPhoneInfoBean.save();

                }

                // Every received record, whether inserted or updated, is acknowledged with its
                // callInformationId and userId.
                SynchronizeCallHistoryRequest synchronizeCallHistoryRequest = new SynchronizeCallHistoryRequest();
                synchronizeCallHistoryRequest.setCallInformationId(record.getCallInformationId());
                synchronizeCallHistoryRequest.setUserId(record.getUserId());

                requestList.add(synchronizeCallHistoryRequest);

            }
        }

        // Called even when the list is empty, for example when the server returned null or no
        // records.
        mCallRecordsHistoryPresenter.synchronizeCallHistory(requestList);

        // Reloads the screen from local storage and closes the progress dialog once syncing is
        // done.
        getCallPhone();

        hideDialog();

    }

    /**
     * On failure the screen still reloads from local storage and drops the progress dialog; the
     * error code and message are not shown.
     */
    @Override
    public void onErrorMsg(int errorCode, String errorMsg) {

        getCallPhone();

        hideDialog();

    }

    /**
     * Title and message are set only when non-empty, so a call with a null title keeps any earlier
     * title. The dialog cannot be cancelled with the back button.
     */
    private void showDialog(String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }

        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }

        if (!StringUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }

        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called
     * after any load.
     */
    private void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
