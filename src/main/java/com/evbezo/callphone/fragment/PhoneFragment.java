/*
 * Runs a dial pad that builds a raw digit string, shows it formatted in a non-keyboard edit field,
 * and narrows the call history list to calls whose number contains those digits. Every input
 * source writes to the same shared fields: key presses, history taps, and bus events from the
 * message, contact and country screens set number, country code, name, id and contact link, then
 * call initView to redraw the country header. Pressing call goes through a network check, a login
 * check and a microphone permission check before toCountryLine validates the full international
 * number and asks the presenter for call lines. The presenter answers through phoneByLineInfo or
 * onError, which close the progress dialog and then either open the line screen or offer to buy
 * credit. History is read from LitePal on a worker thread and handed back through PhoneHandler.
 */
package com.evbezo.callphone.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.BuyCreditsActivity;
import com.evbezo.callphone.activity.CountryActivity;
import com.evbezo.callphone.activity.CountryLineActivity;
import com.evbezo.callphone.adapter.CallPhoneHistoryAdapter;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.event.AllCountryEvent;
import com.evbezo.callphone.event.ContactToCallEvent;
import com.evbezo.callphone.event.LoginEvent;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.MsgToCallEvent;
import com.evbezo.callphone.event.RefreshCallInfoEvent;
import com.evbezo.callphone.event.ToPhoneEvent;
import com.evbezo.callphone.event.ToUserEvent;
import com.evbezo.callphone.event.UserCreditsEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallCountryHistoryBean;
import com.evbezo.callphone.model.CallLineBean;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.model.PhoneLineBean;
import com.evbezo.callphone.present.IPhonePresenter;
import com.evbezo.callphone.present.impl.PhonePresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.UserUtils;
import com.evbezo.callphone.view.PhoneView;
import com.evbezo.callphone.widget.AutoAdjustSizeEditText;
import com.evbezo.callphone.widget.CallPhoneNumberView;
import com.evbezo.callphone.widget.TemplateView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.litepal.LitePal;

/**
 * Acts as the history adapter's selection listener (onPhoneSelected) and as the presenter's view,
 * which receives phoneByLineInfo and onError.
 */
public class PhoneFragment extends BaseFragment implements CallPhoneHistoryAdapter.SelectPhoneEvent, PhoneView {

    @BindView(R.id.tv_user_credit)
    TextView tvUserCredit;
    @BindView(R.id.v_user_credit)
    LinearLayout btnPhonePrice;
    @BindView(R.id.v_none_info)
    LinearLayout vNoneInfo;
    @BindView(R.id.rcy_phone)
    RecyclerView rcyPhone;
    /**
     * Always shows the formatted form of number; callers recover plain digits with
     * TextUtils.getRealNumber before validating or dialling.
     */
    @BindView(R.id.tv_call_number)
    AutoAdjustSizeEditText tvCallNumber;
    @BindView(R.id.img_country_line)
    ImageView imgCountryLine;
    @BindView(R.id.img_country)
    ImageView imgCountry;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.img_number_country)
    ImageView imgCountryNumber;
    @BindView(R.id.btn_phone_one)
    CallPhoneNumberView btnPhoneOne;
    @BindView(R.id.btn_phone_two)
    CallPhoneNumberView btnPhoneTwo;
    @BindView(R.id.btn_phone_three)
    CallPhoneNumberView btnPhoneThree;
    @BindView(R.id.btn_phone_four)
    CallPhoneNumberView btnPhoneFour;
    @BindView(R.id.btn_phone_five)
    CallPhoneNumberView btnPhoneFive;
    @BindView(R.id.btn_phone_six)
    CallPhoneNumberView btnPhoneSix;
    @BindView(R.id.btn_phone_seven)
    CallPhoneNumberView btnPhoneSeven;
    @BindView(R.id.btn_phone_eight)
    CallPhoneNumberView btnPhoneEight;
    @BindView(R.id.btn_phone_nine)
    CallPhoneNumberView btnPhoneNine;
    @BindView(R.id.btn_phone_zero)
    CallPhoneNumberView btnPhoneZero;
    @BindView(R.id.btn_phone_well)
    CallPhoneNumberView btnPhoneWell;
    @BindView(R.id.btn_phone_asterisk)
    CallPhoneNumberView btnPhoneAsterisk;
    @BindView(R.id.btn_phone_cancel)
    ImageView btnPhoneCancel;
    @BindView(R.id.btn_phone_call)
    ImageButton btnPhoneCall;
    @BindView(R.id.v_phone_load_net)
    ContentLoadingProgressBar vPhoneLoadNet;

    /**
     * Request code passed by requstPermisstion and checked in onRequestPermissionsResult; the
     * XXPermissions paths report through callbacks instead.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private static final int MIC_PERMISSION_REQUEST_CODE = 1001; // 系统权限管理页面的参数
    /**
     * The single permission requested through the platform request in requstPermisstion.
     */
    private String[] PERMISSION = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    private IPhonePresenter phonePresenter;
    private List<CallCountryBean> callCountryBeans;
    /**
     * The full history for the logged-in user, newest first; the worker thread swaps in a new
     * list, and selectNumberHistory filters from it.
     */
    private List<CallPhoneInfoBean> phoneInfoBeans;
    private List<CallLineBean> lineList;
    /**
     * Raw digits typed or loaded, with no country code and no formatting; the displayed text is
     * always derived from it through formatNumberWrite.
     */
    private String number = "";
    /**
     * Country state that starts as the +1 default, is replaced in initBundleData and by every
     * selection or event, and is read by toCountryLine and phoneByLineInfo.
     */
    private String numberCode = "1";
    private String countryName = "United States";
    private String countryIso = "US";
    /**
     * countryId and countryIso are looked up again from the country list in toCountryLine before
     * the presenter call.
     */
    private int countryId = 202;
    /**
     * Bound to the looper of the thread that builds the fragment, so a message sent from the
     * history thread makes showListInfo run on that thread.
     */
    private PhoneHandler phoneHandler = new PhoneHandler(Looper.myLooper(),this);
    private CallPhoneHistoryAdapter mCallPhoneHistoryAdapter;
    private Timer cancelPhoneTimer;
    /**
     * Set to 1 by the call button and 2 by the line-info button; phoneByLineInfo checks the
     * balance only for 1, and the value goes to the line screen as "type".
     */
    private int toLineType = 1;
    /**
     * contactType and contactId link the number to a saved contact; a manual edit resets them to 0
     * and null, and toCountryLine can fill them from a lookup by number.
     */
    private int contactType = 0;
    private String contactId;
    /**
     * The dialog, its ad view, the loaded ad and adShown are shared between showLockDialog and the
     * ad loader callback, which can finish before or after the dialog opens.
     */
    private AlertDialog mAlertDialog;
    private TemplateView templateView;
    private UnifiedNativeAd unifiedNativeAd;

    private boolean adShown = false;


    /**
     * Each digit, # and * key adds exactly one character; the remaining ids open screens or start
     * a call.
     */
    @OnClick({R.id.btn_phone_two, R.id.btn_phone_three, R.id.btn_phone_one,R.id.btn_phone_four,
            R.id.btn_phone_five, R.id.btn_phone_six, R.id.btn_phone_seven,R.id.btn_phone_eight,
            R.id.btn_phone_nine, R.id.btn_phone_zero, R.id.btn_phone_well,R.id.btn_phone_asterisk,
            R.id.v_to_country,R.id.v_country_info,R.id.btn_phone_cancel,R.id.btn_phone_call,
            R.id.img_country_line,R.id.v_user_credit})
    void onClick(View view){
        switch (view.getId()){
            case R.id.btn_phone_one:
                addPhoneNumbers("1");
                break;
            case R.id.btn_phone_two:
                addPhoneNumbers("2");
                break;
            case R.id.btn_phone_three:
                addPhoneNumbers("3");
                break;
            case R.id.btn_phone_four:
                addPhoneNumbers("4");
                break;
            case R.id.btn_phone_five:
                addPhoneNumbers("5");
                break;
            case R.id.btn_phone_six:
                addPhoneNumbers("6");
                break;
            case R.id.btn_phone_seven:
                addPhoneNumbers("7");
                break;
            case R.id.btn_phone_eight:
                addPhoneNumbers("8");
                break;
            case R.id.btn_phone_nine:
                addPhoneNumbers("9");
                break;
            case R.id.btn_phone_zero:
                addPhoneNumbers("0");
                break;
            case R.id.btn_phone_well:
                addPhoneNumbers("#");
                break;
            case R.id.btn_phone_asterisk:
                addPhoneNumbers("*");
                break;
            // Both the country bar and the country info area open the same picker.
            case R.id.v_to_country:
            case R.id.v_country_info:
                //  国家选择
                toCountry();
                break;
            case R.id.btn_phone_cancel:
                lessNumber();
                break;
            // Logs the attempt first, then goes through the network, login and permission checks
            // in permissions().
            case R.id.btn_phone_call:
                // 发起电话
                AppConfigurationUtils.sendLog("call_to_country_line");
                permissions();
                break;
                case R.id.img_country_line:
                toLineInfo();
                break;
            case R.id.v_user_credit:
                toCredits();
                break;
                default:
                    break;
        }
    }

    /**
     * A long press empties the whole number, while a short press on the same button removes only
     * one character.
     */
    @OnLongClick(R.id.btn_phone_cancel)
    void onLongClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_cancel:
                LogUtils.d("clear number");
                clearNumber();
                break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_view;
    }

    /**
     * Lists and presenter are created first because later steps and callbacks read them. The
     * starting country comes from saved preferences, then from the user's latest call, and
     * otherwise stays at United States +1.
     */
    @Override
    protected void initBundleData(Bundle savedInstanceState) {
        phoneInfoBeans = new ArrayList<>();
        callCountryBeans = new ArrayList<>();
        lineList = new ArrayList<>();
        phonePresenter = new PhonePresenterImpl(this);
        hideSoftKeyboard();
        //  最后拨打电话国家信息
        String useId = SPStaticUtils.getString("USE_ID");
        String lastCountryName = SPStaticUtils.getString("LAST_COUNTRY_NAME");
        // Read from the same preference key that initView writes numberCode to, so it pairs with
        // LAST_COUNTRY_NAME.
        String lastCountryCode = SPStaticUtils.getString("");
        // Both saved values must be present; if either is missing, the country falls back to the
        // call history or to the default.
        if (StringUtils.isEmpty(lastCountryName) || StringUtils.isEmpty(lastCountryCode)) {
            if (StringUtils.isEmpty(useId)) {
                countryName = "United States";
                numberCode = "1";
            }else{
                // Sorting by callDate descending puts the latest call at index 0.
                List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.where("userId = ?", "" + useId)
                        .order("callDate desc").find(CallPhoneInfoBean.class);
                if (callPhoneInfoBeans != null && callPhoneInfoBeans.size() > 0) {
                    countryName = callPhoneInfoBeans.get(0).getCallCountryName();
                    numberCode = callPhoneInfoBeans.get(0).getCallCountryCode();
                }else{
                    countryName = "United States";
                    numberCode = "1";
                }
            }
        } else {
            countryName = lastCountryName;
            numberCode = lastCountryCode;
        }
        // Observers are registered here, before any view work, so events posted by other screens
        // reach this fragment.
        showLivData();

        getCountryAreaInfo();
    }

    /**
     * Keeps the on-screen keyboard away while the field keeps its focus and cursor. On API 10 and
     * below it disables input entirely. Newer versions hide the soft input at window level and
     * call setShowSoftInputOnFocus(false) through reflection. A reflection failure is printed and
     * the window-level hiding still applies.
     */
    private void hideSoftKeyboard() {
        if (Build.VERSION.SDK_INT <= 10) {
            tvCallNumber.setInputType(InputType.TYPE_NULL);
        } else {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(tvCallNumber, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes only when the field shows text; cancelPhoneNumber additionally returns early on an
     * empty number.
     */
    private void lessNumber() {
        if (tvCallNumber != null) {
            String text = tvCallNumber.getText().toString();
            int len = text.length();
            if (btnPhoneCancel != null && len > 0) {
                cancelPhoneNumber();
            }
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Redraws the code and flags from the current country fields and saves name and code, so the
     * next initBundleData restores the last country used. Called after every change of country
     * state.
     */
    @Override
    protected void initView() {
        //  国家编码
        tvCountryCode.setText("+" + numberCode);
        SPStaticUtils.put("LAST_COUNTRY_NAME", countryName);
        SPStaticUtils.put("", numberCode);
        // The lookup is by country name; when nothing matches or the entry has no drawable, both
        // flag views get the generic background.
        PhoneCountryEnum pe = PhoneCountryEnum.filterByCountryName(countryName);
        if (pe != null && pe.countryDrawable != 0) {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, pe.countryDrawable));
        } else {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }

        if (pe != null && pe.countryDrawable != 0) {
            imgCountryNumber.setImageDrawable(ContextCompat.getDrawable(mContext, pe.countryDrawable));
        } else {
            imgCountryNumber.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
    }

    /**
     * Registering this fragment as the adapter's listener makes a tapped history row arrive in
     * onPhoneSelected.
     */
    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rcyPhone.setLayoutManager(manager);
        mCallPhoneHistoryAdapter = new CallPhoneHistoryAdapter(mContext);
        mCallPhoneHistoryAdapter.setSelectPhoneEvent(this);
        rcyPhone.setAdapter(mCallPhoneHistoryAdapter);
    }

    @Override
    protected void lazyInit() {
        // Runs the history load and the credit display each time the page is shown.
        getAllCallPhone();
        // Reads the cached balance synchronously, while the history load above may still be
        // running on its worker thread.
        showUserCredits();
    }

    /**
     * Also drops the contact link; with an empty number selectNumberHistory hands the full history
     * back to the adapter.
     */
    private void clearNumber() {
        number = "";
        contactId = null;
        contactType = 0;
        if (tvCallNumber != null) {
            tvCallNumber.setText("");
        }
        selectNumberHistory(number);
    }

    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
        if (event == Lifecycle.Event.ON_RESUME) {

        }
    }

    /**
     * 获取通话记录
     */
    private void getAllCallPhone() {
        // When logged in, a worker thread reads the user's calls, collects the user's own numbers
        // plus every numberType 2 number, and names each number by matching its pid to a
        // PersonPhoneBean. It then labels each call with the first matching contact name. When
        // logged out, the list is cleared and shown directly on the calling thread.
        if (UserUtils.userIsLogin()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Login is checked again inside the thread because the user can log out
                    // between starting the thread and running it.
                    if (UserUtils.userIsLogin()) {
                        String userId = SPStaticUtils.getString("USE_ID");
                        // Only the listed columns are loaded, which covers everything the history
                        // rows and redial paths read.
                        List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.select("callPhone", "callCountryName",
                                "countryId", "callCountryCode", "answerPhone", "callDate","callingEndDate")
                                .where("userId = ? ", String.valueOf(userId)).order("callDate desc")
                                .find(CallPhoneInfoBean.class);
                        List<PersonNumberBean> personNumberBeans = LitePal.where(" userId = ? ", ""+userId).find(PersonNumberBean.class);
                        List<PersonNumberBean> personSysNumberBeans = LitePal.where(" numberType = 2 ").find(PersonNumberBean.class);
                        List<PersonPhoneBean> personPhoneBeans = LitePal.findAll(PersonPhoneBean.class);
                        List<PersonNumberBean> list = new ArrayList<>();
                        list.addAll(personNumberBeans);
                        list.addAll(personSysNumberBeans);
                        List<PersonNumberDao> personNumberDaos = new ArrayList<>();
                        // A number whose pid matches no PersonPhoneBean is still kept, but its
                        // name stays unset.
                        for (PersonNumberBean personNumberBean :list){
                            PersonNumberDao personNumberDao = new PersonNumberDao();
                            personNumberDao.setPersonNumberBean(personNumberBean);
                            for (PersonPhoneBean p : personPhoneBeans){
                                if (personNumberBean.getPid().equals(p.getPid())){
                                    personNumberDao.setName(p.getName());
                                    break;
                                }
                            }
                            personNumberDaos.add(personNumberDao);
                        }

                        // Runs in calls × numbers time. numberType 2 entries match on number
                        // alone; the others must match both number and country code, so "5551234"
                        // under +1 and under +44 count as different contacts.
                        for (CallPhoneInfoBean c : callPhoneInfoBeans){
                            for (PersonNumberDao p : personNumberDaos){
                                if (p.getPersonNumberBean().getNumberType() == 2){
                                    if (c.getCallPhone().equals(p.getPersonNumberBean().getNumber())){
                                        c.setContactName(p.getName());
                                        break;
                                    }
                                }else{
                                    if (c.getCallPhone().equals(p.getPersonNumberBean().getNumber()) && c.getCallCountryCode().equals(p.getPersonNumberBean().getCountryCode())){
                                        c.setContactName(p.getName());
                                        break;
                                    }
                                }
                            }
                        }
                        // The field gets a new list reference instead of a mutated one, and the
                        // adapter receives it only when showListInfo runs from the handler.
                        phoneInfoBeans = callPhoneInfoBeans;
                    } else {
                        // post and sendMessage below use the same queue with no delay, so the
                        // clear runs before showListInfo reads the list.
                        phoneHandler.post(() -> phoneInfoBeans.clear());
                    }
                    Message message = new Message();
                    message.what = 1;
                    phoneHandler.sendMessage(message);
                }
            }).start();
        } else {
            phoneInfoBeans.clear();
            showListInfo();
        }
    }

    /**
     * Called on the handler's looper or directly on the logged-out path; it hides the loading
     * spinner and passes the full list together with the current number to the adapter.
     */
    private void showListInfo() {
        if (vPhoneLoadNet != null) {
            vPhoneLoadNet.setVisibility(View.GONE);
        }
        mCallPhoneHistoryAdapter.initData(phoneInfoBeans, number);
        if (phoneInfoBeans == null || phoneInfoBeans.size() == 0) {
            if (vNoneInfo != null) {
                vNoneInfo.setVisibility(View.GONE);
            }
        } else {
            if (vNoneInfo != null) {
                vNoneInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加拨号
     *
     * @param phoneNumber
     */
    private void addPhoneNumbers(String phoneNumber) {
        number = number + phoneNumber;
        contactId = null;
        contactType = 0;
        String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
        tvCallNumber.setText(formattedNumber);
        if (StringUtils.isEmpty(formattedNumber)) {
        } else {
            tvCallNumber.setSelection(formattedNumber.length());
        }
        selectNumberHistory(number);
    }

    /**
     * 查询电话记录
     *
     * @param number
     */
    private void selectNumberHistory(String number) {
        List<CallPhoneInfoBean> callPhoneInfoBeans = new ArrayList<>();
        if (StringUtils.isEmpty(number)) {
            callPhoneInfoBeans = phoneInfoBeans;
        } else {
            String realNumber = TextUtils.getRealNumber(number);

            if (!StringUtils.isEmpty(number)) {
                if (phoneInfoBeans != null && phoneInfoBeans.size() > 0) {
                    for (CallPhoneInfoBean bean : phoneInfoBeans) {
                        if (bean.getCallPhone().contains(realNumber)) {
                            callPhoneInfoBeans.add(bean);
                        }
                    }
                }
            }
        }
        // Passes the field, not the parameter; every caller passes the field, so the two are the
        // same.
        mCallPhoneHistoryAdapter.initData(callPhoneInfoBeans, this.number);
    }

    private void filterCountryCodeInfo() {
        String dialNumber = "+" + numberCode + number;
        dialNumber = dialNumber.replace("+", "");

        if (StringUtils.isEmpty(number)) {
        } else {
        }
    }

    /**
     * Returns false; this fragment registers its subscriptions through LiveEventBus in
     * showLivData.
     */
    @Override
    public boolean supportEventBus() {
        return false;
    }

    /**
     * 显示账户余额
     */
    private void showUserCredits() {
        BigDecimal userCredits = UserUtils.getUserCredits();
        String credits = userCredits.stripTrailingZeros().toString();
        tvUserCredit.setText(TextUtils.showPrice(new BigDecimal(credits)));
    }

    /**
     * 取消拨号
     */
    private void cancelPhoneNumber() {
        if (StringUtils.isEmpty(number)) return;
        number = number.substring(0, number.length() - 1);
        contactId = null;
        contactType = 0;
        String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
        tvCallNumber.setText(formattedNumber);
        if (StringUtils.isEmpty(formattedNumber)) {
        } else {
            tvCallNumber.setSelection(formattedNumber.length());
        }
        selectNumberHistory(number);
    }

    /**
     * Each observe(this, ...) ties its subscription to this fragment's lifecycle, so handlers stop
     * with it. Several keys end in the same shared-state update followed by initView.
     */
    private void showLivData() {
        LiveEventBus.get("call_phone_data", ToPhoneEvent.class).observe(this, event -> historyPhone(event));

        LiveEventBus.get("update_user_credits", UserCreditsEvent.class).observe(this, event -> updateUserCredits(event));

        LiveEventBus.get("all_counters", AllCountryEvent.class).observe(this, event -> {
            dealCountryInfo(event.getCallCountryBean());
        });

        LiveEventBus.get("update_user_info", LoginEvent.class).observe(this, new Observer<LoginEvent>() {
            @Override
            public void onChanged(LoginEvent event) {
                loginInfo(event);
            }
        });

        // A refresh request and a logout both reload history; after logout, getAllCallPhone sees
        // no login and clears the list.
        LiveEventBus.get("refresh_call_info", RefreshCallInfoEvent.class).observe(this, new Observer<RefreshCallInfoEvent>() {
            @Override
            public void onChanged(RefreshCallInfoEvent refreshCallInfoEvent) {
                getAllCallPhone();
            }
        });


        // 短信拨打电话
        LiveEventBus.get("msg_to_call", MsgToCallEvent.class).observe(this, new Observer<MsgToCallEvent>() {
            @Override
            public void onChanged(MsgToCallEvent msgToCallEvent) {
                msgToCall(msgToCallEvent);
            }
        });

        // 联系人拨打电话
        LiveEventBus.get("contact_to_call", ContactToCallEvent.class).observe(this, new Observer<ContactToCallEvent>() {
            @Override
            public void onChanged(ContactToCallEvent contactToCallEvent) {
                contactToCall(contactToCallEvent);
            }
        });

        LiveEventBus.get("login_out", LoginOutEvent.class).observe(this, new Observer<LoginOutEvent>() {
            @Override
            public void onChanged(LoginOutEvent loginOutEvent) {
                getAllCallPhone();
            }
        });
    }

    /**
     * Changes the country only when the event carries a name; otherwise the new number is
     * formatted with the current code. The contact link is cleared because the number comes from a
     * message, not from a contact.
     */
    private void msgToCall(MsgToCallEvent event) {
        number = event.getNumber();
        contactId = null;
        contactType = 0;
        String codeName = event.getCountryName();
        String countryCode = event.getCountryCode();
        int id = event.getCountryId();
        if (!StringUtils.isEmpty(codeName)) {
            countryName = codeName;
            numberCode = countryCode;
            countryId = id;
        }
        String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
        if (tvCallNumber != null) {
            tvCallNumber.setText(formattedNumber);
        }
        initView();
    }

    /**
     * Same as msgToCall, but keeps the event's contact id and type so they reach the line screen.
     */
    private void contactToCall(ContactToCallEvent event) {
        number = event.getNumber();
        String codeName = event.getCountryName();
        String countryCode = event.getCountryCode();
        int id = event.getCountryId();
        if (!StringUtils.isEmpty(codeName)) {
            countryName = codeName;
            numberCode = countryCode;
            countryId = id;
        }
        String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
        if (tvCallNumber != null) {
            tvCallNumber.setText(formattedNumber);
        }
        contactType = event.getContactPhoneType();
        contactId = event.getContactId();
        initView();
    }

    /**
     * Upserts a recent-country record keyed by countryId: an existing record only gets a new
     * timestamp, and a new one copies the bean's fields. The fragment then switches to that
     * country, ISO included. initView saves it, so it is also restored on the next start.
     */
    private void dealCountryInfo(CallCountryBean callCountryBean) {
        List<CallCountryHistoryBean> callCountryHistoryBeans = LitePal.where(" countryId = ?",
                String.valueOf(callCountryBean.getCountryId())).find(CallCountryHistoryBean.class);
        if (callCountryHistoryBeans != null && callCountryHistoryBeans.size() > 0) {
            CallCountryHistoryBean countryHistoryBean = callCountryHistoryBeans.get(0);
            countryHistoryBean.setCreateTime(System.currentTimeMillis());
            countryHistoryBean.save();
        } else {
            CallCountryHistoryBean countryHistoryBean = new CallCountryHistoryBean();
            countryHistoryBean.setCountryId(callCountryBean.getCountryId());
            countryHistoryBean.setCountryName(callCountryBean.getCountryName());
            countryHistoryBean.setCountryCode(callCountryBean.getCountryCode());
            countryHistoryBean.setCountryISO(callCountryBean.getCountryISO());
            countryHistoryBean.setCreateTime(System.currentTimeMillis());
            countryHistoryBean.save();
        }

        countryId = callCountryBean.getCountryId();
        numberCode = callCountryBean.getCountryCode();
        countryName = callCountryBean.getCountryName();
        countryIso = callCountryBean.getCountryISO();
        initView();

        getCountryAreaInfo();
    }

    /**
     * Opens the country picker with filterType 0.
     */
    private void toCountry() {
        Bundle bundle = new Bundle();
        bundle.putInt("filterType", 0);
        startActivity(bundle, CountryActivity.class);
    }

    /**
     * A logged-out user gets a ToUserEvent on to_user_info instead of the purchase screen.
     */
    private void toCredits(){
        if (UserUtils.userIsLogin()) {
            startActivity(null, BuyCreditsActivity.class);
        } else {
            ToUserEvent event = new ToUserEvent();
            LiveEventBus.get("to_user_info").post(event);
        }
    }

    /**
     * The look-over path sets type 2, skips the login and microphone checks, and phoneByLineInfo
     * does not compare the rate with the balance.
     */
    private void toLineInfo() {
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        toLineType = 2;
        AppConfigurationUtils.sendLog("call_to_country_line_by_look_over");
        toCountryLine();
    }

    /**
     * 判断权限集合
     */
    private void permissions() {
        toLineType = 1;
        String string = tvCallNumber.getText().toString();
        // Resyncs the raw number with the digits actually displayed before any check runs.
        number = TextUtils.getRealNumber(string);
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }
        if (StringUtils.isEmpty(string)) {
            String userId = SPStaticUtils.getString("USE_ID");
            List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.where("userId = ?", "" + userId)
                    .order("callDate desc").find(CallPhoneInfoBean.class);
            // Loads the latest call's number and country so that a second press dials it.
            if (callPhoneInfoBeans != null && callPhoneInfoBeans.size() > 0) {
                countryName = callPhoneInfoBeans.get(0).getCallCountryName();
                numberCode = callPhoneInfoBeans.get(0).getCallCountryCode();
                number = callPhoneInfoBeans.get(0).getCallPhone();
                countryId = callPhoneInfoBeans.get(0).getCountryId();
                String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
                tvCallNumber.setText(formattedNumber);
                initView();
            } else {
                showToast(getString(R.string.correct_phone));
            }
        } else {
            if (!UserUtils.userIsLogin()) {
                UserUtils.showLoginDialog(mContext);
                return;
            }
            if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
                toCountryLine();
            } else {
                XXPermissions.with(mContext)
                        // 申请单个权限
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // 获取权限成功
                                    toCountryLine();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    toPermission();
                                } else {
                                    // 获取权限失败
                                }
                            }
                        });
            }
        }
    }

    /**
     * Starts an ad load, then builds a non-cancelable dialog with the ad template as its title. An
     * ad already loaded is shown at once and marks adShown; otherwise the view stays hidden until
     * the loader callback fills it. Dismissing clears templateView and adShown so a late callback
     * does not touch a dropped view.
     */
    private void showLockDialog() {
        showNativeDialog();
        templateView = (TemplateView) LayoutInflater.from(getContext()).inflate(R.layout.layout_native_ad, null);
        if (unifiedNativeAd != null) {
            adShown = true;
            templateView.setNativeAd(unifiedNativeAd);
            templateView.setVisibility(View.VISIBLE);
        } else {
            templateView.setVisibility(View.GONE);
        }
        mAlertDialog = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage(getString(R.string.accountdataerror))
                .setCustomTitle(templateView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                templateView = null;
                adShown = false;
            }
        });
        mAlertDialog.show();
    }

    /**
     * Requests one native ad that starts muted, with AdChoices at top left and a single image. The
     * loaded ad is stored in the field. It is attached only when the dialog is showing and no ad
     * was attached yet. A failed load is only passed to the superclass.
     */
    private void showNativeDialog() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();

        AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        PhoneFragment.this.unifiedNativeAd = unifiedNativeAd;
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            if (templateView != null && !adShown) {
                                templateView.setNativeAd(PhoneFragment.this.unifiedNativeAd);
                                templateView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * 查询拨号线路
     *
     */
    private void toCountryLine() {
        showDialog(null, getString(R.string.loading));
        String string = tvCallNumber.getText().toString();
        string = TextUtils.getRealNumber(string);
        if (!NetworkUtils.isConnected()) {
            hideDialog();
            showErrorDialog(getString(R.string.error_net));
            return;
        }
        if (StringUtils.isEmpty(string)) {
            String userId = SPStaticUtils.getString("USE_ID");
            hideDialog();
            List<CallPhoneInfoBean> callPhoneInfoBeans = LitePal.where("userId = ?", "" + userId)
                    .order("callDate desc").find(CallPhoneInfoBean.class);
            if (callPhoneInfoBeans != null && callPhoneInfoBeans.size() > 0) {
                countryName = callPhoneInfoBeans.get(0).getCallCountryName();
                numberCode = callPhoneInfoBeans.get(0).getCallCountryCode();
                number = callPhoneInfoBeans.get(0).getCallPhone();
                countryId = callPhoneInfoBeans.get(0).getCountryId();
                String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
                tvCallNumber.setText(formattedNumber);
                tvCallNumber.setSelection(formattedNumber.length());
                initView();
            } else {
                showToast(getString(R.string.correct_phone));
            }
        } else {
            // Rejects anything that fails PhoneNumberUtils.isGlobalPhoneNumber or is shorter than
            // 6 characters. For example, code "1" with digits "55" gives "+155", which is 4
            // characters and is refused.
            String phoneNumber = "+" + numberCode + string;
            LogUtils.d("isGlobalPhoneNumber : " + phoneNumber);
            if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) || phoneNumber.length() < 6) {
                hideDialog();
                showToast(getString(R.string.correct_phone));
                return;
            }

            // Falls back to the bundled country.json asset, parsed with Gson, when the database
            // has no countries.
            List<CallCountryBean> countryBeans = LitePal.findAll(CallCountryBean.class);
            if (countryBeans == null || countryBeans.size() == 0) {
                String countryInfo = FileUtils.getJsonInfo(mContext, "country.json");
                Type listType = new TypeToken<List<CallCountryBean>>() {
                }.getType();
                Gson gson = new Gson();
                countryBeans = gson.fromJson(countryInfo, listType);
            }
            // Code 1 is shared by several countries, so it is matched by name; other codes are
            // matched by code. With no break, the last matching entry wins, and with no match the
            // previous id and ISO stay.
            for (CallCountryBean bean : countryBeans) {
                if (numberCode.equals("1")) {
                    if (countryName.equals(bean.getCountryName())){
                        countryId = bean.getCountryId();
                        countryIso = bean.getCountryISO();
                    }
                } else {
                    if (numberCode.equals(bean.getCountryCode())) {
                        countryId = bean.getCountryId();
                        countryIso = bean.getCountryISO();
                    }
                }
            }

            // Only when no contact is linked yet: the first PersonNumberBean whose number equals
            // the displayed digits supplies the pid, and contactType becomes 1.
            if (StringUtils.isEmpty(contactId)) {
                List<PersonNumberBean> personNumberBeans = LitePal.where(" number = ?  ",
                        TextUtils.getRealNumber(tvCallNumber.getText().toString())).find(PersonNumberBean.class);
                if (personNumberBeans != null && personNumberBeans.size() > 0) {
                    contactId = personNumberBeans.get(0).getPid();
                    contactType = 1;
                }
            }


            String buyNumber = SPStaticUtils.getString("USER_BUY_NUMBER");
            String countryPhone = TextUtils.getRealNumber(phoneNumber);
            // With no purchased number saved, the request goes out directly; otherwise, dialling
            // the purchased number itself is refused.
            if (StringUtils.isEmpty(buyNumber)) {
                phonePresenter.getPhoneByLine(phoneNumber, countryId, numberCode, countryIso, countryName);
            } else {
                if (countryPhone.equals(buyNumber)) {
                    hideDialog();
                    showToast(getString(R.string.no_to_call_user_number));
                } else {
                    phonePresenter.getPhoneByLine(phoneNumber, countryId, numberCode, countryIso, countryName);
                }
            }
        }
    }


    /**
     * Handles the result of the platform request made in requstPermisstion. A granted microphone
     * permission continues to toCountryLine. If READ_CONTACTS is permanently denied, the settings
     * prompt opens; any other outcome offers a retry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 如果当前申请的权限已经都授权了
        if (requestCode == PERMISSION_REQUEST_CODE && XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            toCountryLine();
        } else if (XXPermissions.isPermanentDenied(mActivity, Manifest.permission.READ_CONTACTS)) {
            toPermission();
        } else {
            showCancelPermissionDialog();
        }
    }

    /**
     * The positive button opens the system permission screen for RECORD_AUDIO; "not now" only
     * dismisses. The dialog is skipped while the activity is finishing.
     */
    private void toPermission() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_text2);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.RECORD_AUDIO);
                XXPermissions.startPermissionActivity(mActivity, permissions);
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the native ad and stops the timer when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        if (cancelPhoneTimer != null) {
            cancelPhoneTimer.cancel();
        }
    }

    /**
     * 选择电话
     * @param phoneInfoBean
     */
    @Override
    public void onPhoneSelected(CallPhoneInfoBean phoneInfoBean) {
        numberCode = phoneInfoBean.getCallCountryCode();
        number = phoneInfoBean.getCallPhone();
        contactId = null;
        countryId = phoneInfoBean.getCountryId();
        countryName = phoneInfoBean.getCallCountryName();
        String formattedNumber = TextUtils.formatNumberWrite(numberCode,number);
        tvCallNumber.setText(formattedNumber);
        if (StringUtils.isEmpty(formattedNumber)) {
        } else {
            tvCallNumber.setSelection(formattedNumber.length());
        }

        contactType = phoneInfoBean.getContactType();
        initView();
    }

    /**
     * Applies a ToPhoneEvent from another screen, including its contact id and type, then
     * reformats and redraws like onPhoneSelected.
     */
    public void historyPhone(ToPhoneEvent event) {
        numberCode = event.getPhoneCode();
        number = event.getPhone();
        countryId = event.getCountryId();
        countryName = event.getCountryName();
        contactType = event.getContactType();
        contactId = event.getContactId();
        String formattedNumber = TextUtils.formatNumberWrite(numberCode, number);
        tvCallNumber.setText(formattedNumber);
        if (StringUtils.isEmpty(formattedNumber)) {
        } else {
            tvCallNumber.setSelection(formattedNumber.length());
        }
        initView();
    }

    public void loginInfo(LoginEvent event) {
    }

    /**
     * Redraws the balance from UserUtils whenever a credits update is posted.
     */
    public void updateUserCredits(UserCreditsEvent userCreditsEvent) {
        showUserCredits();
    }

    /**
     * Created on first use and reused by every later showDialog call.
     */
    private ProgressDialog mProgressDialog;

    /**
     * An empty title or message leaves the previous text in place. The dialog is not cancelable,
     * so the user cannot dismiss it while a line request is pending.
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
     * Does nothing when the dialog was never created or is already hidden, so every early return
     * can call it.
     */
    private void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Hides the progress dialog, then ignores an empty list or a first line with no rate. Type 2
     * opens the line screen directly. Type 1 compares the USER_CREDITS balance, default "0", with
     * the first line's rate: rate 0.05 with balance 0.10 opens the screen, while balance 0.02
     * shows the buy-credit dialog.
     */
    @Override
    public void phoneByLineInfo(ArrayList<PhoneLineBean> lineBeans) {
        hideDialog();
        if (lineBeans != null && lineBeans.size() > 0 && lineBeans.get(0).getRate() != null) {
            if (toLineType == 2) {
                // This local shadows the field and holds the digits currently displayed; the
                // buy-credit branch below uses the field.
                String number = tvCallNumber.getText().toString();
                number = TextUtils.getRealNumber(number);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("lineInfo", lineBeans);
                bundle.putString("number", number);
                bundle.putString("numberCode", numberCode);
                bundle.putInt("countryId", countryId);
                bundle.putString("countryName", countryName);
                bundle.putInt("type", toLineType);
                bundle.putInt("contactType", contactType);
                bundle.putString("contactId", contactId);
                startActivity(bundle, CountryLineActivity.class);
            } else {
                BigDecimal rate = lineBeans.get(0).getRate();
                BigDecimal transform = AppConfigurationUtils.creditsTransform(SPStaticUtils.getString("USER_CREDITS", "0"));
                if (transform.compareTo(rate) >= 0) {
                    String number = tvCallNumber.getText().toString();
                    number = TextUtils.getRealNumber(number);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("lineInfo", lineBeans);
                    bundle.putString("number", number);
                    bundle.putString("numberCode", numberCode);
                    bundle.putInt("countryId", countryId);
                    bundle.putString("countryName", countryName);
                    bundle.putInt("type", toLineType);
                    bundle.putInt("contactType", contactType);
                    bundle.putString("contactId", contactId);
                    startActivity(bundle, CountryLineActivity.class);
                } else {
                    UserUtils.showBuyCreditDialog(mContext, numberCode, number, rate, countryName);
                }
            }
        }
    }

    /**
     * For code 401 the server message is replaced by a fixed localized one; any other error shows
     * the server's text.
     */
    @Override
    public void onError(int code, String msg) {
        hideDialog();
        if (code == 401){
            showErrorDialog(getString(R.string.error_number));
        }else {
            showErrorDialog(msg);
        }
    }

    /**
     * A plain message dialog whose OK button only closes it.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Uses the framework AlertDialog; the positive button opens system settings for the given
     * permissions.
     */
    private void showMissingPermissionDialog(List<String> permissions) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_text2);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                XXPermissions.startPermissionActivity(mActivity, permissions);
            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * "Try again" starts a new microphone request through toGetRecordAudioPermission; "deny" only
     * closes.
     */
    private void showCancelPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.string_areyousure);
        builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                toGetRecordAudioPermission();

            }
        });
        builder.setCancelable(false);
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Forms a loop with showCancelPermissionDialog: an ordinary denial reopens the retry dialog.
     * The loop ends on a grant, on a permanent denial that leads to settings, or when the user
     * presses deny.
     */
    private void toGetRecordAudioPermission() {
        // 获取录音权限
        if (XXPermissions.isGranted(mContext, Manifest.permission.RECORD_AUDIO)) {
            toCountryLine();
        } else {
            XXPermissions.with(mContext)
                    // 申请单个权限
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // 获取权限成功
                                toCountryLine();
                            } else {
                                // 获取权限失败
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                // 让用户去设置
                                toPermission();
                            } else {
                                // 给提醒
                                showCancelPermissionDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Platform request with PERMISSION_REQUEST_CODE; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requstPermisstion() {
        requestPermissions(PERMISSION, PERMISSION_REQUEST_CODE);
    }

    private void getCountryAreaInfo() {
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
     * alive; once the fragment is collected, messages are dropped.
     */
    static class PhoneHandler extends Handler {
        WeakReference<PhoneFragment> fragmentRef;

        public PhoneHandler(Looper looper, PhoneFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<PhoneFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The history worker sends only what == 1; any other code is ignored.
            if(msg.what == 1){
                fragment.showListInfo();
            }
        }
    }
}
