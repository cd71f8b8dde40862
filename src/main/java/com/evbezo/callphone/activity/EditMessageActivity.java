/*
 * Runs a single text-message conversation screen. It loads the stored messages for one number from
 * the local LitePal database, lets the user pick a recipient and country when none was passed in,
 * sends new texts through the presenter, and saves unsent text as a draft on the way out. The
 * presenter reports send results through the EditMsgView callbacks, which update both the database
 * row (matched by mid) and the in-memory messageBeans list that the adapter draws. A background
 * thread polls the server for messages still sending, and a second thread loads contact names;
 * both hand their results back to the UI thread through EditMessageHandler. Long press and
 * multi-select collect messages in checkMap, which drives the delete mode.
 */
package com.evbezo.callphone.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.MessageInfoAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseBean;
import com.evbezo.callphone.base.BaseConstant;
import com.evbezo.callphone.dialog.EditMsgPopupWindow;
import com.evbezo.callphone.dialog.FreeCopyMsgDialog;
import com.evbezo.callphone.dialog.MsgPersonPopupWindow;
import com.evbezo.callphone.dialog.NoSupportMsgDialog;
import com.evbezo.callphone.dialog.OnMsgLongDialog;
import com.evbezo.callphone.dialog.OnMsgLongPopupWindow;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
import com.evbezo.callphone.dialog.UserMsgCreditsDialog;
import com.evbezo.callphone.event.MsgCountryEvent;
import com.evbezo.callphone.event.MsgPersonEvent;
import com.evbezo.callphone.event.MsgSearchEvent;
import com.evbezo.callphone.event.MsgToCallEvent;
import com.evbezo.callphone.event.UpdateMsgEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.DeleteMsgBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.MsgRequest;
import com.evbezo.callphone.model.MsgResponse;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.model.UserMessageResponse;
import com.evbezo.callphone.present.IEditMsgPresenter;
import com.evbezo.callphone.present.impl.EditMsgPresenterImpl;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.CallUtils;
import com.evbezo.callphone.utils.FileUtils;
import com.evbezo.callphone.utils.HttpUtils;
import com.evbezo.callphone.utils.KeyboardStateObserver;
import com.evbezo.callphone.utils.NumberUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.view.EditMsgView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.LitePal;

public class EditMessageActivity extends BaseActivity implements MessageInfoAdapter.OnSendAgainListener, MessageInfoAdapter.OnLongClickMsgListener, EditMsgView, EditMsgPopupWindow.OnEditMsgListener {

    /**
     * Pull-to-refresh container. Load-more is switched off in initView and the refresh listener in
     * initEvent only ends the refresh, so pulling down loads nothing.
     */
    @BindView(R.id.v_refresh)
    SmartRefreshLayout vRefresh;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.rcy_msag_info)
    RecyclerView rcyMsgInfo;                   //信息列表

    @BindView(R.id.tv_person_name)
    TextView tvPersonName;                          //联系人姓名

    @BindView(R.id.tv_person_number)
    TextView tvPersonNumber;                        //联系人号码

    @BindView(R.id.img_msg_country)
    AppCompatImageView imgCountry;                        //联系人归属地国旗图标

    @BindView(R.id.tv_msg_country)
    TextView tvMsgCountryName;                      //联系人归属地、添加号码归属地

    @BindView(R.id.img_chancel)
    AppCompatImageView imgCancel;                        //取消删除图片

    @BindView(R.id.img_to_contacts)
    ImageView imgToContacts;                        //通讯录按钮

    @BindView(R.id.img_to_send)
    ImageView imgToSend;                            //发送按钮

    /**
     * 编辑消息内容
     */
    @BindView(R.id.et_send_msg)
    AppCompatEditText etMsg;

    /**
     * 输入联系人号码
     */
    @BindView(R.id.et_person_number)
    AppCompatEditText etPersonNumber;

    @BindView(R.id.tv_text_num)
    TextView tvTextNum;

    @BindView(R.id.img_person_msg_more)
    AppCompatImageView imgMsgMore;

    @BindView(R.id.img_to_call)
    ImageView imgToCall;

    //删除消息所有布局Group
    @BindView(R.id.v_delete_top)
    ConstraintLayout vDeleteTop;

    //删除消息底部布局GroUp
    @BindView(R.id.v_delete_bottom)
    LinearLayoutCompat vDelete;

    //消息列表布局
    @BindView(R.id.v_message_info)
    ConstraintLayout vMessageInfo;

    //发送消息布局
    @BindView(R.id.v_to_send)
    LinearLayoutCompat vSend;

    //发送消息选择国家、地区布局
    @BindView(R.id.v_msg_country)
    LinearLayoutCompat vMsgCountry;

    //联系人新增布局
    @BindView(R.id.v_msg_person)
    LinearLayoutCompat vMsgPerson;

    //联系人信息
    @BindView(R.id.v_person_name)
    LinearLayoutCompat vPersonName;

    //全选
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    //选择数量
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;

    //删除
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    @BindView(R.id.v_ad)
    RelativeLayout vAd;

    /**
     * Default country used until initData or a country or person event replaces it. countryCode is
     * kept without a leading '+', and a full number is built as these digits followed by the local
     * number.
     */
    private String countryCode = "1";
    private String countryName = "United States";

    /**
     * Kept in step with countryCode and countryName by every place that changes the country; it is
     * copied into saved messages and into the call event.
     */
    private int countryId = 202;

    /**
     * Full recipient number as country code digits followed by the local digits, with no '+', for
     * example 15551234 for code 1. Empty or null means no recipient is chosen yet, which makes
     * toShowView and toShowPersonInfo show the picker layout instead of the contact header.
     */
    private String msgPersonNumber;

    private MessageInfoAdapter messageInfoAdapter;

    /**
     * Read by the polling thread on each pass; volatile so that a write from the UI thread in
     * toSaveDraft or on destroy is seen and ends the loop.
     */
    private volatile boolean isClose = false;

    private EditMsgPopupWindow editMsgPopupWindow;

    private LinearLayoutManager layoutManager;

    /**
     * Messages drawn by the adapter, oldest first by createTime. The field is replaced by new
     * query results in several places, so the polling thread works on a local copy of the
     * reference.
     */
    List<MessageBean> messageBeans;

    private IEditMsgPresenter editMsgPresenter;

    private MsgPersonPopupWindow personPopupWindow;

    /**
     * Contact numbers paired with names. Filled on the UI thread once toGetAllPersonInfo finishes,
     * so it is empty until then and suggestions or name lookups made earlier find nothing.
     */
    private List<PersonNumberDao> personNumberDaos;

    /**
     * Width given to the contact suggestion popup, computed once in initData from the measured
     * input width.
     */
    private int width;

    private boolean isSelectAll = false;

    /**
     * Messages selected in delete mode, keyed by mid, so selecting the same message twice keeps
     * one entry. It is cleared whenever delete mode ends or a batch delete completes.
     */
    private ArrayMap<String, MessageBean> checkMap = new ArrayMap<>();

    /**
     * Contact id of the recipient. When it is set, showMsgPhonePersonInfo looks the name up by
     * this id instead of matching numbers.
     */
    private String personId;

    private List<MessageBean> sendingMessages;

    private String msgPersonName;

    /**
     * Y of the latest touch on the list, in RecyclerView coordinates, recorded by the item touch
     * listener before any long press fires; onMsgLongClick compares it with screenY to decide
     * whether the popup opens above or below the message.
     */
    private float mEventY = 0.f;
    private float mEventX = 0.f;

    /**
     * Full display height in pixels including system bars, measured once in initView.
     */
    private int screenY = 0;

    /**
     * True while the multi-select delete bars are shown. It blocks resend and long press, and
     * turns item clicks into selection toggles.
     */
    private boolean isToDelete = false;

    /**
     * mid of a message to scroll to when the screen opens; empty means open at the newest message.
     */
    private String searchMsgId;

    /**
     * 1 opens an existing conversation with the number taken from the extras; any other value
     * starts with no recipient and the contact picker.
     */
    private int addType = 0;

    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * runnables and messages sent from background threads run on the UI thread.
     */
    EditMessageHandler editMessageHandler = new EditMessageHandler(Looper.myLooper(), this);

    /**
     * True when the list sits at its last item after a downward scroll, or after opening at the
     * newest message; the banner load uses it to keep the newest message in view.
     */
    private boolean isLastItem = false;

    /**
     * Set by the keyboard observer so that a banner that finishes loading while typing stays
     * hidden.
     */
    private boolean isKeyboardVisible = false;

    /**
     * Holds only the most recently started polling thread; earlier threads keep running until
     * isClose turns true.
     */
    private Thread verifyThread;

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_message;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The real size includes the system bars. screenY is only used to decide where the
        // long-press popup opens.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(outSize);
        screenY = outSize.y;

        // The overflow menu under the more button, 170 dp wide and focusable so it takes input
        // until dismissed; toShowPopup builds it again if this reference is null.
        editMsgPopupWindow = new EditMsgPopupWindow(mContext, EditMessageActivity.this);
        editMsgPopupWindow.setWidth(ConvertUtils.dp2px(170));
        editMsgPopupWindow.setFocusable(true);
        editMsgPopupWindow.setOutsideTouchable(false);

        // Both lists start empty so later code can add to them; initData and toShowView may still
        // replace messageBeans with query results.
        messageBeans = new ArrayList<>();
        sendingMessages = new ArrayList<>();

        personNumberDaos = new ArrayList<>();

        layoutManager = new LinearLayoutManager(mContext);
        rcyMsgInfo.setLayoutManager(layoutManager);
        // Works out whether the user is parked at the end of the list. onScrolled remembers
        // whether the last movement went down, and when scrolling stops isLastItem is set only if
        // the last item is fully visible and that movement was downward. Any non-idle state clears
        // it. Example: with 10 items, a downward fling that settles with item 9 fully visible sets
        // it to true.
        rcyMsgInfo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isToLast = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the sign of the most recent delta is kept, so a tiny upward nudge just
                // before stopping counts as not scrolling to the end.
                isToLast = dy > 0;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // getItemCount is the adapter size, so on an empty list the last index is -1
                    // and findLastCompletelyVisibleItemPosition, which also returns -1 with no
                    // items, can match.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (isToLast) {
                            isLastItem = true;
                        }
                    }
                } else {
                    isLastItem = false;
                }
            }
        });
        // The banner is hidden while the soft keyboard is up and shown again when it closes; the
        // flag also stops onAdLoaded from showing it during typing.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                isKeyboardVisible = true;
                if (vAd != null) {
                    vAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardHide() {
                isKeyboardVisible = false;
                if (vAd != null) {
                    vAd.setVisibility(View.VISIBLE);
                }
            }
        });
        // The presenter must exist before initData runs, because toUpdateMsgReceive and later send
        // and delete calls go through it.
        editMsgPresenter = new EditMsgPresenterImpl(this);

        vRefresh.setEnableLoadMore(false);

        // Slot 6 chooses which banner unit this screen loads; see showBannerAd for the fallback
        // when the index is out of range.
        showBannerAd(6);
        // Contact names are loaded off the UI thread; the header name is filled in later through
        // the handler.
        toGetAllPersonInfo();
    }

    /**
     * Builds a banner for the unit chosen by adIndex (1 to 7; any other value falls back to the
     * first unit), adds it to vAd, sizes it to the screen width and requests an ad. Nothing
     * happens when mActivity is null, and no request is made when vAd is not bound.
     */
    public void showBannerAd(int adIndex) {
        if (mActivity == null) {
            return;
        }
        LogUtils.d("show ad");
        AdView adView = new AdView(mActivity);
        if (adIndex == 1) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        } else if (adIndex == 2) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        } else if (adIndex == 3) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
        } else if (adIndex == 4) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
        } else if (adIndex == 5) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
        } else if (adIndex == 6) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000006");
        } else if (adIndex == 7) {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000007");
        } else {
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        }
        if (vAd != null) {
            // The view is added before it is sized and loaded, so the container already holds it
            // when the first ad arrives.
            vAd.addView(adView);


            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdSize(getAdSize(mActivity));

            adView.loadAd(adRequest);

            // A closed ad is reloaded with the same request. Only the int-code failure overload
            // and leaving the app hide the container; the LoadAdError overload just logs.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adView.loadAd(adRequest);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    LogUtils.e(String.valueOf(adError.getResponseInfo()));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    LogUtils.e(" onAdFailedToLoad : " + i);
                    if (vAd != null) {
                        vAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    LogUtils.e(" onAdLeftApplication ");
                    if (vAd != null) {
                        vAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (vAd != null) {
                        // Loading never overrides the keyboard rule: the container is made visible
                        // only when the keyboard is down.
                        if (!isKeyboardVisible) {
                            vAd.setVisibility(View.VISIBLE);
                        }
                    }
                    // When the banner appears and the user was at the end, the list is scrolled
                    // back to the newest message.
                    if (rcyMsgInfo != null && messageBeans != null && messageBeans.size() > 0) {
                        if (isLastItem) {
                            rcyMsgInfo.scrollToPosition(messageBeans.size() - 1);
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    /**
     * Converts the screen width to dp for the adaptive banner. Example: 1080 px at density 2.75
     * gives 392.7, truncated to 392 dp, and the SDK picks a matching anchored banner height for
     * the current orientation.
     */
    private AdSize getAdSize(Activity activity) {
        // Use the screen width in dp as the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
    }


    /**
     * Shows the overflow menu under the more button, rebuilding it with the same settings as
     * initView if the reference was lost.
     */
    private void toShowPopup() {
        if (editMsgPopupWindow == null) {
            editMsgPopupWindow = new EditMsgPopupWindow(mContext, EditMessageActivity.this);
            editMsgPopupWindow.setWidth(ConvertUtils.dp2px(170));
            editMsgPopupWindow.setFocusable(true);
            editMsgPopupWindow.setOutsideTouchable(false);
        }
        editMsgPopupWindow.showAsDropDown(imgMsgMore);
    }

    /**
     * Asks for confirmation before clearing the whole thread; the message names the formatted
     * number, and only YES goes on to clearMsgHistory.
     */
    private void toClearHistory() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        String numberStr = TextUtils.formatNumber(msgPersonNumber);

        String deleteMessage = String.format(getString(R.string.delete_all_msg_by_name), numberStr);

        dialog.setTitle("Delete");
        dialog.setMessage(deleteMessage);
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearMsgHistory();
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();

    }

    /**
     * Sends the clear request to the server through the presenter and, without waiting for it,
     * deletes every local row for this number and user, drafts included.
     * ActivityUtils.finishActivity closes every open instance of this screen, and finish closes
     * this one as well.
     */
    private void clearMsgHistory() {
        editMsgPresenter.clearAllMsg(msgPersonNumber);

        LitePal.deleteAll(MessageBean.class, "msgPhoneNumber = ? and userId = ?", msgPersonNumber, SPStaticUtils.getString("USE_ID"));

        showToast(getString(R.string.clear_success));
        ActivityUtils.finishActivity(EditMessageActivity.class);
        finish();
    }

    /**
     * Shows how many texts the input will be split into; a count of one or zero hides the label,
     * so it is visible only for two or more.
     */
    private void showSendTexts(int sums) {
        if (tvTextNum != null) {
            String textStr = sums + " texts";
            tvTextNum.setText(textStr);
            if (sums > 1) {
                tvTextNum.setVisibility(View.VISIBLE);
            } else {
                tvTextNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the extras. Type 1 takes number, country and contact id from the bundle, disables the
     * country picker and registers the number app-wide; other types clear the number and prepare
     * the suggestion popup. A null bundle loads every stored message, but toShowView then sets
     * messageBeans again from msgPersonNumber. Read receipts are sent before the list is shown so
     * received messages appear as read.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {

            addType = bundle.getInt("type", 0);

            searchMsgId = bundle.getString("searchMsgId", "");

            if (addType == 1) {
                vMsgPerson.setVisibility(View.GONE);  //发送消息选择联系人

                countryCode = bundle.getString("countryCode", "1");             //国家号码
                countryName = bundle.getString("countryName", "United States");         //国家名称
                msgPersonNumber = bundle.getString("msgPhone");            //电话号码
                countryId = bundle.getInt("countryId", 202);

                personId = bundle.getString("personId");                    //联系人ID
                vMsgCountry.setClickable(false);
                vPersonName.setVisibility(View.VISIBLE);
                // Publishes the open conversation number app-wide; lifecycleInfo sets it back to
                // null on destroy.
                BaseApplication.getInstance().setMsgNumber(msgPersonNumber);
            } else {
                msgPersonNumber = "";
                vMsgPerson.setVisibility(View.VISIBLE);  //发送消息选择联系人
                vPersonName.setVisibility(View.GONE);

                personPopupWindow = new MsgPersonPopupWindow(mContext);
                // measure(0, spec) passes 0 as the width spec, which equals an UNSPECIFIED spec of
                // size 0, so both dimensions are measured unconstrained to get the natural width
                // before layout.
                int specWight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                etPersonNumber.measure(0, specWight);

                // Popup width is the natural input width plus 15 dp and 25 dp. Example at density
                // 3 with a 600 px input: 600 + 45 + 75 = 720 px.
                width = etPersonNumber.getMeasuredWidth() + ConvertUtils.dp2px(15) + ConvertUtils.dp2px(25);

                LogUtils.d(" width : " + width);

                personPopupWindow.setWidth(width);
                personPopupWindow.setHeight(ConvertUtils.dp2px(180));
                // INPUT_METHOD_NEEDED lets the keyboard stay up while the suggestions show, and
                // ADJUST_PAN keeps the input visible above it.
                personPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                personPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                personPopupWindow.setOutsideTouchable(true);
            }

        } else {
            messageBeans = LitePal.findAll(MessageBean.class);
        }
        toUpdateMsgReceive();
        toShowView();

        // The send icon is set three times during setup: here from the bought number's sms flag,
        // below from whether a number is bought, and finally in toShowCountry through
        // toShowPersonInfo from the country's SMS support. The last one wins and also sets whether
        // the button is clickable.
        ArrayMap<String, Boolean> stringBooleanArrayMap = NumberUtils.numberSupportFunction();
        //发送消息
        if (stringBooleanArrayMap != null && stringBooleanArrayMap.get("sms")) {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.select_to_send));
        } else {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_msg_to_sended));
        }

        // The adapter receives the activity both as send-again and long-click listener; later
        // changes reach it through initData calls with the current list and selection.
        messageInfoAdapter = new MessageInfoAdapter(mContext, this, EditMessageActivity.this, messageBeans);
        rcyMsgInfo.setAdapter(messageInfoAdapter);


        // Opens at the newest message unless searchMsgId matches a mid; then it opens at that
        // message and isLastItem is cleared. The loop does not stop at a match, so if several mids
        // matched the last one would win. With no match the list opens at the end.
        if (messageBeans.size() > 0) {
            int finalPosition = messageBeans.size() - 1;
            isLastItem = true;
            if (!StringUtils.isEmpty(searchMsgId)) {
                for (int i = 0; i < messageBeans.size(); i++) {
                    if (messageBeans.get(i).getMid().equals(searchMsgId)) {
                        isLastItem = false;
                        finalPosition = i;
                    }
                }
            }
            rcyMsgInfo.scrollToPosition(finalPosition);
        }

        if (StringUtils.isEmpty(SPStaticUtils.getString("USER_BUY_NUMBER"))) {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_msg_to_sended));
        } else {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.select_to_send));
        }
        // Runs last so that the flag, code label, header and send button reflect the country and
        // number read above.
        toShowCountry();
    }

    /**
     * Loads the user's own numbers whose numberType is not 2 plus every numberType 2 row for any
     * user, then attaches a contact name to each by matching pid. The result is appended to
     * personNumberDaos on the UI thread and what=2 asks the handler to fill in the header name.
     * The post is queued before the message on the same handler, so the name lookup already sees
     * the filled list.
     */
    private void toGetAllPersonInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The + "" turns a missing user id into the text "null" rather than passing a null
                // argument.
                List<PersonNumberBean> personNumberBeans = LitePal.where(" userId = ? and numberType != 2 ", SPStaticUtils.getString("USE_ID") + "").find(PersonNumberBean.class);
                List<PersonNumberBean> personNumberBeans1 = LitePal.where("  numberType = 2 ").find(PersonNumberBean.class);
                List<PersonPhoneBean> personPhoneBeans = LitePal.findAll(PersonPhoneBean.class);

                List<PersonNumberBean> allPersonNumber = new ArrayList<>();
                if (personNumberBeans != null) {
                    allPersonNumber.addAll(personNumberBeans);
                }
                if (personNumberBeans1 != null) {
                    allPersonNumber.addAll(personNumberBeans1);
                }

                final List<PersonNumberDao> loadedDaos = new ArrayList<>();
                // Each number scans every contact; when several contacts share a pid the last name
                // found is kept, and a number with no match keeps no name.
                for (PersonNumberBean b : allPersonNumber) {
                    PersonNumberDao personNumberDao = new PersonNumberDao();
                    personNumberDao.setPersonNumberBean(b);
                    for (PersonPhoneBean p : personPhoneBeans) {
                        if (b.getPid().equals(p.getPid())) {
                            personNumberDao.setName(p.getName());
                        }
                    }
                    loadedDaos.add(personNumberDao);
                }
                editMessageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appending on the UI thread keeps the list from changing while the UI
                        // thread reads it for suggestions or lookups.
                        personNumberDaos.addAll(loadedDaos);
                    }
                });

                Message message = new Message();
                message.what = 2;
                editMessageHandler.sendMessage(message);
            }
        }).start();


    }

    /**
     * Reports received messages (type 2) still at states 1 for this number to the server by msgId,
     * then marks every received message for this number and user as states 2 in the database. The
     * server call is made only when such rows exist; the local update runs every time.
     */
    private void toUpdateMsgReceive() {
        String userId = SPStaticUtils.getString("USE_ID");
        String number = msgPersonNumber;
        List<MessageBean> updateMessageBeans = LitePal.where(" msgPhoneNumber = ? and type = 2  and userId = ? and states = 1 ", number, userId).find(MessageBean.class);
        if (updateMessageBeans != null && updateMessageBeans.size() > 0) {
            List<MsgRequest> msgRequests = new ArrayList<>();
            for (MessageBean m : updateMessageBeans) {
                msgRequests.add(new MsgRequest(m.getMsgId()));
            }
            editMsgPresenter.updateAnswerMsg(msgRequests);
        }

        ContentValues values = new ContentValues();
        values.put("states", 2);
        LitePal.updateAll(MessageBean.class, values, "msgPhoneNumber = ? and type = 2 and userId = ?", number, userId);

    }


    /**
     * With no recipient it shows the picker, starts from an empty list and hides call and menu
     * buttons. With a recipient it loads all non-draft messages (states other than 4) oldest first
     * and puts the newest draft back into the input. Either way it starts a polling thread.
     */
    private void toShowView() {
        if (StringUtils.isEmpty(msgPersonNumber)) {
            vMsgPerson.setVisibility(View.VISIBLE);
            messageBeans = new ArrayList<>();
            imgToCall.setVisibility(View.GONE);
            imgMsgMore.setVisibility(View.GONE);
        } else {
            //发送消息
            imgToSend.setVisibility(View.VISIBLE);
            imgToCall.setVisibility(View.VISIBLE);
            imgMsgMore.setVisibility(View.VISIBLE);
            String userId = SPStaticUtils.getString("USE_ID");
            String number = msgPersonNumber;

            vMsgCountry.setVisibility(View.GONE);
            // Hiding the country row here means the country cannot be changed once a conversation
            // is open.
            messageBeans = LitePal.where("userId = ? and msgPhoneNumber = ? and states != 4 ", userId, number).order("createTime asc").find(MessageBean.class);

            // This local list holds drafts only and shadows the field; ordered newest first, so
            // index 0 is the latest draft.
            List<MessageBean> messageBeans = LitePal.where("userId = ? and msgPhoneNumber = ? and states = 4 ", userId, number).order("createTime desc").find(MessageBean.class);

            if (messageBeans != null && messageBeans.size() > 0) {
                String msg = messageBeans.get(0).getMsgStr();
                etMsg.setText(msg);
            }
        }
        inquiryMsgStates();
    }

    /**
     * Called through the handler once contacts are loaded. The name comes from the stored contact
     * with personId, or else from the first loaded number contained in msgPersonNumber; contains
     * lets a local number like 5551234 match the full 15551234. With a name both views are filled
     * and shown; without one the formatted number is written to both and the name view is hidden.
     */
    private void showMsgPhonePersonInfo() {
        if (!StringUtils.isEmpty(personId)) {
            List<PersonPhoneBean> personPhoneBeans = LitePal.where("pid = ? ", personId).find(PersonPhoneBean.class);
            if (personPhoneBeans != null && personPhoneBeans.size() > 0) {
                msgPersonName = personPhoneBeans.get(0).getName();
            }
        } else {
            if (!StringUtils.isEmpty(msgPersonNumber) && personNumberDaos != null && personNumberDaos.size() > 0) {
                for (PersonNumberDao p : personNumberDaos) {
                    if (msgPersonNumber.contains(p.getPersonNumberBean().getNumber())) {
                        msgPersonName = p.getName();
                        break;
                    }
                }
            }
        }

        if (!StringUtils.isEmpty(msgPersonName)) {                  //联系人存在

            tvPersonName.setText(msgPersonName);

            String phoneNum = msgPersonNumber;

            if (!StringUtils.isEmpty(countryCode)) {
                String code = "+" + countryCode;
                String phoneNumber = "+" + phoneNum;

                // The number is prefixed with '+' so that '+code' can match only at the start,
                // which keeps replace from removing the same digits elsewhere. Example: code 44
                // and 447700900123 give '+447700900123', and removing '+44' leaves 7700900123.
                if (phoneNumber.contains(code)) {
                    String number = phoneNumber.replace(code, "");
                    if (tvPersonNumber != null) {
                        tvPersonNumber.setText(TextUtils.formatNumber(countryCode, number));
                    }

                } else {
                    if (tvPersonNumber != null) {
                        tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                    }
                }
            } else {
                if (tvPersonNumber != null) {
                    tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                }
            }
            if (tvPersonName != null) {
                tvPersonName.setVisibility(View.VISIBLE);
            }
        } else {    //联系人不存在
            String phoneNum = msgPersonNumber;

            if (!StringUtils.isEmpty(countryCode)) {
                String code = "+" + countryCode;
                String phoneNumber = "+" + phoneNum;

                if (phoneNumber.contains(code)) {
                    String number = phoneNumber.replace(code, "");
                    if (tvPersonNumber != null) {
                        tvPersonNumber.setText(TextUtils.formatNumber(countryCode, number));
                    }
                    if (tvPersonName != null) {
                        tvPersonName.setText(TextUtils.formatNumber(countryCode, number));
                    }

                } else {
                    if (tvPersonNumber != null) {
                        tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                    }
                    if (tvPersonName != null) {
                        tvPersonName.setText(TextUtils.formatNumber(phoneNum));
                    }
                }
            } else {
                if (tvPersonNumber != null) {
                    tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                }
                if (tvPersonName != null) {
                    tvPersonName.setText(TextUtils.formatNumber(phoneNum));
                }
            }

            if (tvPersonName != null) {
                tvPersonName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws the list after the polling thread has changed message states; called through the
     * handler with what=1.
     */
    public void toShowAllMsg() {
        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    @Override
    public void initEvent() {

        // The confirmation text depends on the selection: a count format for several, a
        // single-message text for exactly one, and an all-messages text when select-all is on,
        // which overrides the other two.
        tvDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle(getString(R.string.delete));

                String deleteFormat = EditMessageActivity.this.getString(R.string.delete_msg_info);

                int mapSize = checkMap.size();

                String deleteMessage = String.format(deleteFormat, String.valueOf(mapSize));

                if (mapSize == 1) {
                    deleteMessage = EditMessageActivity.this.getString(R.string.delete_msg_info_one);
                }
                if (isSelectAll) {
                    deleteMessage = EditMessageActivity.this.getString(R.string.delete_msg_info_all);
                }

                dialog.setMessage(deleteMessage);
                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toDeleteMessage();
                    }
                });
                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.show();
            }
        });

        // Only records the touch position on the way down and returns false, so items still
        // receive the touch and their long press.
        rcyMsgInfo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                mEventY = e.getY();
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        tvSelectAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectAllMsg();
            }
        });

        imgCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                hideDeleteView();
            }
        });

        // The back arrow saves or removes the draft and closes the screen.
        imgBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSaveDraft();
            }
        });
        /**
         * 发送消息
         */
        imgToSend.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSendMsg();
            }
        });
        vMsgCountry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                LogUtils.d("vMsgCountry : " + System.currentTimeMillis());
                // Country and contact choices come back through the msg_country and msg_person
                // events handled in showLivData.
                startActivity(null, MsgCountryActivity.class);
            }
        });

        /**
         * 进入通讯录
         */
        imgToContacts.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                startActivity(null, ToAddMessagePersonActivity.class);
            }
        });


        vRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }
        });


        // A plain listener rather than a debounced one, so quick repeated taps each reach
        // toShowPopup.
        imgMsgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShowPopup();
            }
        });

        imgToCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toMsgCall();
            }
        });

        // Every change to the typed number refilters the suggestion popup.
        etPersonNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toSearchPerson(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Lifting a finger on the number field shows every loaded contact. Returning false lets
        // the field still handle the touch for focus and cursor placement.
        etPersonNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (personPopupWindow != null) {
                        if (personNumberDaos != null && personNumberDaos.size() > 0) {
                            personPopupWindow.initData(personNumberDaos);
                            personPopupWindow.showAsDropDown(etPersonNumber);
                        }
                    }
                }
                return false;
            }
        });

        // Counts how many texts the message will be split into by rounding length / msgMaxSize up.
        // Example with a limit of 160: 161 characters give 161 / 160 = 1 plus 1 for the remainder,
        // so 2 texts; 160 characters stay at 1.
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String msgStr = charSequence.toString();
                if (!StringUtils.isEmpty(msgStr)) {
                    int msgStrLength = msgStr.length();
                    if (msgStrLength > BaseConstant.msgMaxSize) {
                        int divisor = msgStrLength / BaseConstant.msgMaxSize;
                        if (msgStrLength % BaseConstant.msgMaxSize > 0) {
                            divisor += 1;
                        }
                        showSendTexts(divisor);
                    } else {
                        showSendTexts(1);
                    }
                } else {
                    showSendTexts(1);
                }
                // Above 560 characters a warning is shown on every keystroke; toSendMsg refuses
                // such text.
                if (!StringUtils.isEmpty(msgStr) && msgStr.length() > 560) {
                    showToast(getString(R.string.to_much_msg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Toggles select-all: off clears the selection, on adds every message in the list by mid, then
     * the count, delete button and list are refreshed.
     */
    private void toSelectAllMsg() {
        if (isSelectAll) {
            isSelectAll = false;
            checkMap.clear();
            tvSelectAll.setText(getString(R.string.select_all));
        } else {

            for (MessageBean m : messageBeans) {
                checkMap.put(m.getMid(), m);
            }
            tvSelectAll.setText(getString(R.string.un_select_all));
            isSelectAll = true;
        }

        showSelectNum();
        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Writes the selection count and sets the delete button: grey and not clickable at zero, red
     * and clickable with the count appended otherwise, so 3 selected gives the delete label
     * followed by ' (3)'.
     */
    private void showSelectNum() {
        String selectItem = checkMap.size() + " " + getString(R.string.select_item_more);
        tvSelectNum.setText(selectItem);

        String deleteTip = getString(R.string.delete);

        if (checkMap.size() == 0) {
            tvDelete.setTextColor(ContextCompat.getColor(mContext, R.color.b4));
            tvDelete.setClickable(false);
        } else {
            tvDelete.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            tvDelete.setClickable(true);
            deleteTip = deleteTip + " (" + checkMap.size() + ")";
        }

        tvDelete.setText(deleteTip);


    }

    /**
     * Deletes every selected message locally by mid and removes it from the list. Only messages
     * with a server msgId are collected, and they go to the server in one batch after the loop.
     * When the list ends up empty delete mode is closed and the screen finishes; otherwise the
     * list is redrawn.
     */
    private void toDeleteMessage() {
        List<MsgRequest> msgRequests = new ArrayList<>();
        if (checkMap.size() > 0) {
            for (String mid : checkMap.keySet()) {

                if (checkMap.get(mid) != null && !StringUtils.isEmpty(checkMap.get(mid).getMsgId())) {
                    MsgRequest msgRequest = new MsgRequest(checkMap.get(mid).getMsgId());
                    msgRequests.add(msgRequest);
                }

                LitePal.deleteAll(MessageBean.class, "mid = ?", mid);  //删除消息
                messageBeans.remove(checkMap.get(mid));
            }
            if (msgRequests.size() > 0) {
                editMsgPresenter.toDeleteMsg(msgRequests);
            }
            // Cleared before showSelectNum so the count shows zero and the delete button is
            // disabled again.
            checkMap.clear();
        }
        showSelectNum();
        if (messageBeans == null || messageBeans.size() == 0) {
            hideDeleteView();
            finish();
        } else
            messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Destroy stops the polling loop and clears the app-wide open number; resume drops the message
     * list shared with the search screen by onSearchMsg.
     */
    @Override
    public void lifecycleInfo(Lifecycle.Event event) {

        if (event == Lifecycle.Event.ON_DESTROY) {
            isClose = true;
            BaseApplication.getInstance().setMsgNumber(null);
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            BaseApplication.getInstance().setAllGroupMsgBeans(null);
        }
    }

    /**
     * Each subscription is bound to this activity's lifecycle through observe, so the observers
     * are removed when the activity is destroyed.
     */
    @Override
    public void showLivData() {
        /**
         * 查询选择国家
         */
        LiveEventBus.get("msg_country", MsgCountryEvent.class).observe(EditMessageActivity.this, new Observer<MsgCountryEvent>() {
            @Override
            public void onChanged(@Nullable MsgCountryEvent msgCountryEvent) {
                if (msgCountryEvent.getCallCountryBean() != null) {
                    countryName = msgCountryEvent.getCallCountryBean().getCountryName();
                    String code = msgCountryEvent.getCallCountryBean().getCountryCode();
                    countryId = msgCountryEvent.getCallCountryBean().getCountryId();

                    // Swaps the old code prefix for the new one. Example: code 1 and number
                    // 15551234, new code 44: '+15551234' minus '+1' leaves 5551234, giving
                    // 445551234. countryCode is updated only afterwards because the strip needs
                    // the old value.
                    if (!StringUtils.isEmpty(msgPersonNumber)) {
                        String str = "+" + msgPersonNumber;
                        String replace = str.replace("+" + countryCode, "");
                        msgPersonNumber = code + replace;
                    }
                    countryCode = code;
                }

                toShowCountry();
                toRefreshMsgInfo();
            }
        });

        /**
         * 查询发送消息联系人
         */
        LiveEventBus.get("msg_person", MsgPersonEvent.class).observe(EditMessageActivity.this, new Observer<MsgPersonEvent>() {
            @Override
            public void onChanged(@Nullable MsgPersonEvent message) {

                // Country fields change only when the event carries a country name; otherwise the
                // current country stays and is used to build the number below.
                if (!StringUtils.isEmpty(message.getCountryName())) {
                    countryName = message.getCountryName();                 //国家名字
                    countryCode = message.getCountryCode();                 //国家号码
                    countryId = message.getCountryId();
                    toShowCountry();
                }

                // The country row is hidden when the chosen contact comes with a code, and offered
                // again when it does not.
                if (message.getCountryCode() != null) {
                    vMsgCountry.setVisibility(View.GONE);
                } else {
                    vMsgCountry.setVisibility(View.VISIBLE);
                }

                //通讯录联系人ID
                personId = message.getPersonId();
                msgPersonName = message.getPersonName();
                // The local number from the event is prefixed with whichever country code is
                // current after the update above.
                msgPersonNumber = countryCode + message.getPhoneNumber();

                toShowPersonInfo();

                toRefreshMsgInfo();

                // After picking a contact the list jumps to the newest message of that
                // conversation.
                if (messageBeans != null && messageBeans.size() > 0) {
                    rcyMsgInfo.scrollToPosition(messageBeans.size() - 1);
                }
            }
        });

        // A pushed message reloads the thread, marks it read through toRefreshMsgInfo and scrolls
        // to the newest message.
        LiveEventBus.get("msg_push_update", UpdateMsgEvent.class).observe(EditMessageActivity.this, new Observer<UpdateMsgEvent>() {
            @Override
            public void onChanged(UpdateMsgEvent updateMsgEvent) {

                toRefreshMsgInfo();
                if (messageBeans != null && messageBeans.size() > 0) {
                    rcyMsgInfo.scrollToPosition(messageBeans.size() - 1);
                }

            }
        });


        LiveEventBus.get("msg_search", MsgSearchEvent.class).observe(EditMessageActivity.this, new Observer<MsgSearchEvent>() {
            @Override
            public void onChanged(@Nullable MsgSearchEvent msgSearchEvent) {
                toSearchMsg(msgSearchEvent.getPosition(), msgSearchEvent.getPid(), msgSearchEvent.getSearchStr());
            }
        });


    }

    /**
     * Scrolls to the message whose mid equals the given id; with no match it goes to the top at
     * index 0.
     */
    private void toSearchMsg(int position, String searchMsgId, String searchStr) {
        int targetPosition = 0;
        for (int i = 0; i < messageBeans.size(); i++) {
            if (messageBeans.get(i).getMid().equals(searchMsgId)) {
                targetPosition = i;
                break;
            }
        }
        rcyMsgInfo.scrollToPosition(targetPosition);
    }

    /**
     * Reloads non-draft messages for the current number and user. The adapter is redrawn only when
     * rows come back, and read receipts are sent for any newly received messages. With no number
     * nothing happens.
     */
    private void toRefreshMsgInfo() {
        if (!StringUtils.isEmpty(msgPersonNumber)) {
            messageBeans = LitePal.where("userId = ? and msgPhoneNumber = ? and states != 4 ", SPStaticUtils.getString("USE_ID"), msgPersonNumber).order("createTime asc").find(MessageBean.class);
            if (messageBeans.size() > 0) {
                messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
            }
            toUpdateMsgReceive();
        }
    }

    /**
     * Shows the flag for the country name, or a fallback image when the name is unknown or has no
     * flag, writes '+code', and then refreshes the header and send button through
     * toShowPersonInfo.
     */
    private void toShowCountry() {
        PhoneCountryEnum countryEnum = PhoneCountryEnum.filterByCountryName(countryName);
        if (countryEnum != null && countryEnum.countryDrawable != 0) {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, countryEnum.countryDrawable));
        } else {
            imgCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
        tvMsgCountryName.setText("+" + countryCode);
        toShowPersonInfo();
    }

    /**
     * Switches between picker and header by whether a number is set, writes the name and number
     * the same way as showMsgPhonePersonInfo but using msgPersonName as it stands, enables the
     * send button only when the country supports SMS, and closes the keyboard.
     */
    private void toShowPersonInfo() {
        if (!StringUtils.isEmpty(msgPersonNumber)) {
            vMsgPerson.setVisibility(View.GONE);
            vPersonName.setVisibility(View.VISIBLE);
        } else {
            vPersonName.setVisibility(View.GONE);
            vMsgPerson.setVisibility(View.VISIBLE);
        }
        // Without a name the formatted number is still written to the name view even though it is
        // hidden, so the text is ready if the view is shown later.
        if (!StringUtils.isEmpty(msgPersonName)) {
            tvPersonName.setText(msgPersonName);

            String phoneNum = msgPersonNumber;

            if (!StringUtils.isEmpty(countryCode)) {
                String code = "+" + countryCode;
                String phoneNumber = "+" + phoneNum;

                if (phoneNumber.contains(code)) {
                    String number = phoneNumber.replace(code, "");

                    tvPersonNumber.setText(TextUtils.formatNumber(countryCode, number));
                } else {
                    tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                }
            } else {
                tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
            }
            tvPersonName.setVisibility(View.VISIBLE);
        } else {
            String phoneNum = msgPersonNumber;
            if (!StringUtils.isEmpty(countryCode)) {
                String code = "+" + countryCode;
                String phoneNumber = "+" + phoneNum;
                if (phoneNumber.contains(code)) {
                    String number = phoneNumber.replace(code, "");

                    tvPersonNumber.setText(TextUtils.formatNumber(countryCode, number));
                    tvPersonName.setText(TextUtils.formatNumber(countryCode, number));
                } else {
                    tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                    tvPersonName.setText(TextUtils.formatNumber(phoneNum));
                }
            } else {
                tvPersonNumber.setText(TextUtils.formatNumber(phoneNum));
                tvPersonName.setText(TextUtils.formatNumber(phoneNum));
            }
            tvPersonName.setVisibility(View.GONE);
        }

        // Each call reads the country table from the database, so this runs on every header
        // refresh.
        boolean isSupport = isSupportSms();
        if (isSupport) {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.select_to_send));
            imgToSend.setClickable(true);
        } else {
            imgToSend.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_msg_to_sended));
            imgToSend.setClickable(false);
        }


        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏虚拟键盘
        imm.hideSoftInputFromWindow(etPersonNumber.getWindowToken(), 0);

    }

    /**
     * Reads countries from the database or, when the table is empty, from the bundled
     * country.json. Returns true as soon as any country with the current code has SMS enabled, so
     * when several countries share a code, one supporting entry is enough. An empty code returns
     * false.
     */
    private boolean isSupportSms() {
        boolean isSupportNumber = false;

        List<CallCountryBean> countryBeans = LitePal.findAll(CallCountryBean.class);

        if (countryBeans == null || countryBeans.size() == 0) {
            String result = FileUtils.getJsonInfo(EditMessageActivity.this, "country.json");
            Type type = new TypeToken<List<CallCountryBean>>() {
            }.getType();
            countryBeans = new Gson().fromJson(result, type);
        }

        if (!StringUtils.isEmpty(countryCode)) {
            for (CallCountryBean c : countryBeans) {
                if (!StringUtils.isEmpty(c.getCountryCode()) && c.getCountryCode().equals(countryCode)) {
                    if (c.getSms()) {
                        isSupportNumber = true;
                        break;
                    }
                }
            }
        }
        LogUtils.d("isSupportSms : " + isSupportNumber);


        return isSupportNumber;
    }

    /**
     * Empty input shows the whole contact list; otherwise contacts whose name or number contains
     * the text are shown. No match closes the popup. isFinishing is checked first because showing
     * a popup over a closing activity can fail.
     */
    private void toSearchPerson(String str) {
        List<PersonNumberDao> personDaos = new ArrayList<>();
        if (StringUtils.isEmpty(str)) { //没有输入
            if (personPopupWindow != null) {
                if (!this.isFinishing() && !personPopupWindow.isShowing()) {
                    if (personNumberDaos != null && personNumberDaos.size() > 0) {
                        personPopupWindow.showAsDropDown(etPersonNumber);
                    }
                }
                // The data is set on each empty-input change even when the popup was already
                // showing, so it refreshes to the full list.
                personPopupWindow.initData(personNumberDaos);
            }
        } else {
            for (PersonNumberDao p : personNumberDaos) {
                if (p.getPersonNumberBean() != null) {
                    if (p.getName().contains(str) || p.getPersonNumberBean().getNumber().contains(str)) {
                        personDaos.add(p);
                    }
                }
            }
            if (personDaos.size() == 0) {
                if (personPopupWindow != null) {
                    personPopupWindow.dismiss();
                }
            } else {
                if (personPopupWindow != null) {
                    if (!this.isFinishing() && !personPopupWindow.isShowing()) {
                        if (personNumberDaos != null && personNumberDaos.size() > 0) {
                            personPopupWindow.showAsDropDown(etPersonNumber);
                        }
                    }
                    personPopupWindow.initData(personDaos);
                }
            }
        }
    }

    /**
     * 拨打当前联系人号码
     */
    private void toMsgCall() {
        // Unlike toSendMsg, typed text is taken as it stands, with no country code added in front.
        if (StringUtils.isEmpty(msgPersonNumber)) {
            msgPersonNumber = etPersonNumber.getText().toString();
        }

        if (StringUtils.isEmpty(msgPersonNumber)) {
            showToast(getString(R.string.et_correct_number));
            return;
        }

        MsgToCallEvent msgToCallEvent = new MsgToCallEvent();

        // Removes the '+code' prefix so the event carries only the local number. Example: code 1
        // and 15551234 give 5551234; a number without that prefix is sent unchanged.
        String formatMsgNumber = "+" + msgPersonNumber;
        String formatCountryCode = "+" + countryCode;

        String numberStr = msgPersonNumber;
        if (formatMsgNumber.contains(formatCountryCode)) {
            numberStr = formatMsgNumber.replace(formatCountryCode, "");
        }

        msgToCallEvent.setCountryId(countryId);
        msgToCallEvent.setCountryCode(countryCode);
        msgToCallEvent.setCountryName(countryName);
        msgToCallEvent.setNumber(numberStr);
        msgToCallEvent.setCountryId(countryId);
        // The dialling screen receives the number through the msg_to_call event, and this screen
        // closes right after posting it.
        LiveEventBus.get("msg_to_call").post(msgToCallEvent);
        finish();
    }

    private void toGetOldMsg() {
        vRefresh.finishRefresh();
        editMsgPresenter.toGetOldMsgList();
    }

    /**
     * 发送消息
     */
    private void toSendMsg() {
        // Checks run in a fixed order and each failure returns after a toast or dialog: recipient
        // present, valid phone format, country supports SMS, network up, a number bought, that
        // number supports SMS, recipient is not the user's own number. Blank or whitespace-only
        // text saves nothing but still runs the header update at the end.
        String msgStr = etMsg.getText().toString();                 //获取发送消息内容
        LogUtils.d(" msgStr : " + msgStr);
        String msgNumberNow = SPStaticUtils.getString("USER_BUY_NUMBER");

        if (StringUtils.isEmpty(msgPersonNumber)) {
            String number = etPersonNumber.getText().toString();
            if (!StringUtils.isEmpty(number)) {
                // A typed number gets the current country code in front, matching how numbers are
                // stored.
                msgPersonNumber = countryCode + number;
            }
        }

        if (StringUtils.isEmpty(msgPersonNumber)) {
            showToast(getString(R.string.et_correct_number));
            return;
        }

        // PhoneNumberUtils accepts digits with an optional leading '+' and some dial symbols, so
        // letters or an empty string are refused here.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(msgPersonNumber)) {
            showToast(getString(R.string.et_correct_number));
            return;
        }

        boolean isSupport = isSupportSms();    //判断是否可以发送短信
        if (!isSupport) {
            /**
             * 当前发送短信国家地区不支持短信发送
             */
            new NoSupportMsgDialog(mContext, getString(R.string.no_support_msg)).show();
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.not_internet));
            return;
        }

        if (StringUtils.isEmpty(msgNumberNow)) {
            /**
             * 用户没有购买号码
             */
            new ToBuyNumberDialog(mContext).show();
            return;
        }
        ArrayMap<String, Boolean> stringBooleanArrayMap = NumberUtils.numberSupportFunction();
        if (stringBooleanArrayMap == null || !stringBooleanArrayMap.get("sms")) {
            new NoSupportMsgDialog(mContext, getString(R.string.no_support_number)).show();
            return;
        }

        // Compared as plain strings, so the same number written another way is not caught.
        if (msgNumberNow.equals(msgPersonNumber)) {
            showToast(getString(R.string.number_like_user));
            return;
        }

        if (StringUtils.isEmpty(etMsg.getText().toString().replaceAll(" ", ""))) {
            LogUtils.d("no message info");
        } else {
            String str = etMsg.getText().toString();

            if (str.length() > 560) {
                showToast(getString(R.string.to_much_msg));
                return;
            }

            // Any draft and DeleteMsgBean rows for this number are removed first, so a sent
            // message replaces the draft.
            toDeleteDraft();
            MessageBean messageBean = new MessageBean();       //向[消息列表]添加一条消息数据
            messageBean.setMsgStr(msgStr);              //发送的消息数据
            // A new message starts in state 1 (sending) and keeps it until the server result comes
            // back; polling picks it up only once onSendSuccess has stored a msgId.
            messageBean.setStates(1);                   //发送状态 sending:1 sent:2 fail:3
            messageBean.setType(1);                     //1：发送  2：收到（默认发送）
            messageBean.setCreateTime(System.currentTimeMillis());  //发送消息的时间（毫秒）

            messageBean.setUserId(SPStaticUtils.getString("USE_ID"));           //用户的id
            messageBean.setPersonId(personId);        //联系人Id

            String callNumber = ("+" + msgPersonNumber);
            String countryNumberStr = "+" + countryCode;
            // Same prefix removal as toMsgCall: code 44 and 447700900123 store 7700900123 as the
            // local number.
            String numberStr = callNumber.replace(countryNumberStr, "");
            messageBean.setNumber(numberStr);
            messageBean.setCountryCode(countryCode);    //国家code
            messageBean.setCountryName(countryName);    //国家名字
            // mid is the local key; every later update of this row, and the presenter's callbacks,
            // find it by mid.
            messageBean.setMid(AppConfigurationUtils.getCallUid());                    //消息唯一id
            messageBean.setMsgPhoneNumber(msgPersonNumber);
            messageBean.setPersonId(personId);
            messageBean.setCountryId(countryId);

            messageBean.setSendNumber(msgNumberNow);
            // Saved before the presenter is called, so onSendSuccess and onSendFail always find
            // the row to update by mid.
            messageBean.save();

            imgToCall.setVisibility(View.VISIBLE);
            imgMsgMore.setVisibility(View.VISIBLE);

            BaseApplication.getInstance().setMsgNumber(msgPersonNumber);

            etMsg.setText("");

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏虚拟键盘
            imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);

            // With an empty list the thread is reloaded from the database, which now holds the
            // saved row; otherwise the new message is appended in memory.
            if (messageBeans == null || messageBeans.size() == 0) {
                toRefreshMsgInfo();
            } else {
                messageBeans.add(messageBean);
                messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
            }

            // After toRefreshMsgInfo the list holds at least the saved row, so this index is at
            // least 0.
            rcyMsgInfo.scrollToPosition(messageBeans.size() - 1);

            // The outcome comes back through onSendSuccess or onSendFail.
            editMsgPresenter.sendMsgInfo(messageBean);

        }

        // Once a send is attempted the country can no longer be changed for this conversation.
        vMsgCountry.setClickable(false);


        // msgPersonNumber is non-empty here because empty numbers returned earlier; the first
        // contact whose number it contains gives the header name.
        for (PersonNumberDao p : personNumberDaos) {
            if (msgPersonNumber.contains(p.getPersonNumberBean().getNumber())) {
                msgPersonName = p.getName();
                break;
            }
        }
        toShowPersonInfo();

        vMsgCountry.setVisibility(View.GONE);
    }

    /**
     * 保存草稿后关闭页面
     */
    private void toSaveDraft() {
        // isClose stops the polling thread before the screen closes. Empty text or no recipient
        // only removes the old draft; otherwise the old draft is replaced by a new states 4 row
        // with the current text and time.
        isClose = true;
        String msgStr = etMsg.getText().toString();
        isClose = true;
        if (StringUtils.isEmpty(msgStr) || StringUtils.isEmpty(msgPersonNumber)) {
            toDeleteDraft();
        } else {
            toDeleteDraft();
            MessageBean messageBean = new MessageBean();       //向[消息列表]添加一条消息数据
            messageBean.setMsgStr(msgStr);              //发送的消息数据
            messageBean.setStates(4);                   //草稿状态:4
            messageBean.setType(1);                     //1：发送  2：收到（默认发送）
            messageBean.setCreateTime(System.currentTimeMillis());  //保存草稿的时间（毫秒）

            messageBean.setUserId(SPStaticUtils.getString("USE_ID"));           //用户的id
            messageBean.setPersonId(personId);        //联系人Id
            // Local number without the '+code' prefix, as for sent messages, so a draft looks like
            // a normal outgoing row apart from its state.
            messageBean.setNumber(("+" + msgPersonNumber).replace("+" + countryCode, ""));
            messageBean.setCountryCode(countryCode);    //国家code
            messageBean.setCountryName(countryName);    //国家名字
            messageBean.setPersonId(personId);
            messageBean.setMid(AppConfigurationUtils.getCallUid());                    //消息唯一id
            messageBean.setMsgPhoneNumber(msgPersonNumber);
            messageBean.setPersonId(personId);
            messageBean.setCountryId(countryId);
            messageBean.save();
        }
        finish();
        LogUtils.d(EditMessageActivity.class.getName() + " toSaveDraft : " + System.currentTimeMillis());
    }

    /**
     * DeleteMsgBean rows and draft rows are both matched by number and user.
     */
    private void toDeleteDraft() {
        String msgNumber = msgPersonNumber;
        String userId = SPStaticUtils.getString("USE_ID");

        LogUtils.d("toDeleteDraft : " + msgNumber);

        LitePal.deleteAll(DeleteMsgBean.class, "msgNumber = ? and userId = ? ", msgNumber, userId);
        LitePal.deleteAll(MessageBean.class, "msgPhoneNumber = ? and states = 4 and userId = ?", msgNumber, userId);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves delete mode; otherwise the draft is saved and the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isToDelete) {
                hideDeleteView();
            } else {
                toSaveDraft();
            }
        }
        return false;
    }

    /**
     * Ignored in delete mode. After confirmation the row goes back to sending with an empty msgId
     * and a new time. A message with no msgId is sent as a new one, otherwise sendAgain is used.
     * The presenter is called before the object's msgId is cleared, so sendAgain still sees the
     * old id. Sorting then moves the message to the end.
     */
    @Override
    public void toSendAgain(MessageBean messageBean) {
        if (isToDelete) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(getString(R.string.send_again));
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                long createTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("states", 1);
                values.put("msgId", "");
                values.put("createTime", createTime);
                LitePal.updateAll(MessageBean.class, values, "mid = ?", messageBean.getMid());
                if (StringUtils.isEmpty(messageBean.getMsgId())) {
                    editMsgPresenter.sendMsgInfo(messageBean);
                } else {
                    editMsgPresenter.sendAgain(messageBean);
                }

                messageBean.setStates(1);
                messageBean.setMsgId(null);
                messageBean.setCreateTime(createTime);

                toSortMsgList();
            }
        });
        dialog.show();
    }


    /**
     * Sorts by createTime ascending and scrolls to the newest. The comparator uses the sign of the
     * long difference instead of casting it to int, which could overflow for gaps of about 25 days
     * or more and give the wrong order.
     */
    private void toSortMsgList() {
        Collections.sort(messageBeans, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean messageBean, MessageBean t1) {
                long l = messageBean.getCreateTime() - t1.getCreateTime();
                if (l > 0)
                    return 1;
                if (l == 0)
                    return 0;
                else
                    return -1;
            }
        });
        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);

        if (messageBeans.size() > 0) {
            rcyMsgInfo.scrollToPosition(messageBeans.size() - 1);
        }
    }

    /**
     * Ignored in delete mode. With a view a popup is anchored to it, otherwise a dialog offers
     * copy, delete and multi-select. If the touch was lower than half the screen plus 100 px, the
     * popup opens above the message, offset by 150 dp plus the view height; otherwise just below
     * it. Example: screenY 2400 gives a threshold of 1300, so a touch at 1500 opens above. Sent
     * messages (type 1) align right, others left.
     */
    @Override
    public void onMsgLongClick(View view, final MessageBean messageBean, int position) {
        if (isToDelete) {
            return;
        }

        int size = messageBeans.size();
        if (view != null) {
            OnMsgLongPopupWindow popupWindow = new OnMsgLongPopupWindow(mContext, size, new OnMsgLongPopupWindow.OnMsgOperateListener() {
                @Override
                public void onFreeCopyMsg() {
                    new FreeCopyMsgDialog(mContext, messageBean.getMsgStr()).show();
                }

                @Override
                public void onCopyMsg() {
                    String msgStr = messageBean.getMsgStr();
                    // Copies the message text as plain text to the system clipboard, replacing
                    // whatever was there.
                    ClipData clipData = ClipData.newPlainText("Label", msgStr);
                    ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipManager.setPrimaryClip(clipData);
                    showToast(getString(R.string.copy_success));
                }

                @Override
                public void onDeleteMsg() {
                    onDeleteItem(messageBean);
                }

                @Override
                public void onMsgMultiselect() {
                    // Starts delete mode with this message selected; if the list has only this one
                    // message, select-all is turned on at once.
                    checkMap.put(messageBean.getMid(), messageBean);

                    if (checkMap.size() == messageBeans.size()) {
                        isSelectAll = true;
                        tvSelectAll.setText(getString(R.string.un_select_all));
                    } else {
                        isSelectAll = false;
                        tvSelectAll.setText(getString(R.string.select_all));
                    }

                    toShowDeleteView();
                }
            });

            popupWindow.setWidth(ConvertUtils.dp2px(160));
            popupWindow.setHeight(ConvertUtils.dp2px(200));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);

            if (screenY / 2 + 100 < mEventY) {
                int y = ConvertUtils.dp2px(150) + view.getHeight();
                int offsetY = -y;

                if (messageBean.getType() == 1) {
                    popupWindow.showAsDropDown(view, 0, offsetY, Gravity.RIGHT);
                } else {
                    popupWindow.showAsDropDown(view, 0, offsetY, Gravity.LEFT);
                }
            } else {
                if (messageBean.getType() == 1) {
                    popupWindow.showAsDropDown(view, 0, 5, Gravity.RIGHT);
                } else {
                    popupWindow.showAsDropDown(view, 0, 5, Gravity.LEFT);
                }
            }

        } else {
            OnMsgLongDialog onMsgLongDialog = new OnMsgLongDialog(mContext, size, new OnMsgLongDialog.OnMsgOperateListener() {

                @Override
                public void onCopyMsg() {
                    String msgStr = messageBean.getMsgStr();
                    ClipData clipData = ClipData.newPlainText("Label", msgStr);
                    ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipManager.setPrimaryClip(clipData);
                    showToast(getString(R.string.copy_success));
                }

                @Override
                public void onDeleteMsg() {
                    onDeleteItem(messageBean);
                }

                @Override
                public void onMsgMultiselect() {
                    // This path enters delete mode without updating the select-all state, so the
                    // label keeps its previous text.
                    checkMap.put(messageBean.getMid(), messageBean);
                    toShowDeleteView();
                }
            });
            onMsgLongDialog.show();
        }
    }

    /**
     * Asks for confirmation before deleting a single message; only YES calls toDeleteMsg.
     */
    private void onDeleteItem(MessageBean messageBean) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(getString(R.string.delete_msg));
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toDeleteMsg(messageBean);
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();

    }

    /**
     * Only active in delete mode: a click adds the message by mid or removes it if already
     * selected, and select-all turns on exactly when every message is selected.
     */
    @Override
    public void onMsgOnItemClick(MessageBean messageBean) {
        if (isToDelete) {
            if (checkMap.get(messageBean.getMid()) == null) {
                checkMap.put(messageBean.getMid(), messageBean);
            } else {
                checkMap.remove(messageBean.getMid());
            }
            if (checkMap.size() == messageBeans.size()) {
                isSelectAll = true;
                tvSelectAll.setText(getString(R.string.un_select_all));
            } else {
                isSelectAll = false;
                tvSelectAll.setText(getString(R.string.select_all));
            }

            showSelectNum();
            messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
        }
    }

    /**
     * Enters delete mode by swapping the conversation and send bars for the delete bars, then
     * redraws the list with selection marks.
     */
    private void toShowDeleteView() {
        vDelete.setVisibility(View.VISIBLE);
        vDeleteTop.setVisibility(View.VISIBLE);
        vMessageInfo.setVisibility(View.GONE);
        vSend.setVisibility(View.GONE);
        isToDelete = true;

        showSelectNum();

        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Leaves delete mode, drops every selection and resets the select-all text before redrawing.
     */
    private void hideDeleteView() {
        vDelete.setVisibility(View.GONE);
        vDeleteTop.setVisibility(View.GONE);
        vMessageInfo.setVisibility(View.VISIBLE);
        vSend.setVisibility(View.VISIBLE);
        isToDelete = false;
        isSelectAll = false;
        checkMap.clear();
        isSelectAll = false;
        tvSelectAll.setText(getString(R.string.select_all));

        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Deletes one message: the server is asked only when it has a msgId, the local row goes by
     * mid, and the screen closes when no messages remain.
     */
    private void toDeleteMsg(MessageBean messageBean) {
        if (!StringUtils.isEmpty(messageBean.getMsgId())) {
            List<MsgRequest> msgRequests = new ArrayList<>();
            MsgRequest m = new MsgRequest(messageBean.getMsgId());
            msgRequests.add(m);
            editMsgPresenter.toDeleteMsg(msgRequests);
        }

        LitePal.deleteAll(MessageBean.class, "mid = ?", messageBean.getMid());  //删除消息
        messageBeans.remove(messageBean);

        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);

        if (messageBeans.size() == 0) {
            finish();
        }
    }

    /**
     * Stores the server msgId but keeps state 1, so the polling thread can later ask the server
     * for the final state. createTime becomes the request start time, or now when that time is 0.
     */
    @Override
    public void onSendSuccess(int messageId, String result, String mid, String msgId, long requestStartTime) {
        ContentValues values = new ContentValues();
        values.put("states", 1);
        values.put("msgId", msgId);

        if (requestStartTime == 0) {
            values.put("createTime", System.currentTimeMillis());
        } else {
            values.put("createTime", requestStartTime);
        }
        LitePal.updateAll(MessageBean.class, values, "mid = ?", mid);
        toChangeMsgState(mid, 1, msgId);
    }

    /**
     * Marks the row failed (3), stores a msgId only when one came back and updates its time like
     * onSendSuccess. Code 517 opens the credits dialog with the site followed by '/text' (null
     * when no site is given), 518 shows the unsupported-country dialog, and any other failure
     * shows the result text or a generic message.
     */
    @Override
    public void onSendFail(int messageId, String result, String mid, String msgId, String website, long requestStartTime) {
        ContentValues values = new ContentValues();
        values.put("states", 3);       // 0：默认  1：发送中 2：成功 3：失败
        if (!StringUtils.isEmpty(msgId)) {
            values.put("msgId", msgId);
        }

        if (requestStartTime == 0) {
            values.put("createTime", System.currentTimeMillis());
        } else {
            values.put("createTime", requestStartTime);
        }

        LitePal.updateAll(MessageBean.class, values, "mid = ?", mid);

        toChangeMsgState(mid, 3, msgId);

        if (messageId == 517) {
            String url = null;
            if (!StringUtils.isEmpty(website)) {
                url = website + "/text";
            }
            new UserMsgCreditsDialog(mContext, url).show();
        } else if (messageId == 518) {
            /**
             * 当前发送短信国家地区不支持短信发送
             */
            new NoSupportMsgDialog(mContext, getString(R.string.no_support_msg)).show();
        } else if (StringUtils.isEmpty(result)) {
            showToast(getString(R.string.send_msg_fail));
        } else {
            showToast(result);
        }

    }

    /**
     * Ends the refresh; for a non-empty response it appends one new MessageBean per entry to the
     * list, sorts by createTime and scrolls to the index given by the response size minus one.
     */
    @Override
    public void allUserMessages(List<UserMessageResponse> messageResponses) {
        vRefresh.finishRefresh();
        if (messageResponses != null && messageResponses.size() > 0) {
            int size = messageResponses.size();
            MessageBean m;
            for (UserMessageResponse r : messageResponses) {
                m = new MessageBean();
                messageBeans.add(m);
            }

            Collections.sort(messageBeans, new Comparator<MessageBean>() {
                @Override
                public int compare(MessageBean messageBean, MessageBean t1) {
                    long l = messageBean.getCreateTime() - t1.getCreateTime();
                    if (l > 0)
                        return 1;
                    if (l == 0)
                        return 0;
                    else
                        return -1;
                }
            });

            rcyMsgInfo.scrollToPosition(size - 1);
        }
    }

    /**
     * A failed history load only ends the refresh animation.
     */
    @Override
    public void allUserMessagesFail(int i, String message) {
        vRefresh.finishRefresh();
    }

    private void toChangeMsgState(String mid, int state) {
        for (MessageBean m : messageBeans) {
            if (m.getMid().equals(mid)) {
                m.setStates(state);
            }
        }
        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Updates every message with this mid in memory, state and msgId together, then redraws; the
     * database was already updated by the caller.
     */
    private void toChangeMsgState(String mid, int state, String msgId) {
        for (MessageBean m : messageBeans) {
            if (m.getMid().equals(mid)) {
                m.setStates(state);
                m.setMsgId(msgId);
            }
        }
        messageInfoAdapter.initData(messageBeans, isToDelete, checkMap);
    }

    /**
     * Log tag used by the polling thread.
     */
    private static final String TAG = EditMessageActivity.class.getName();

    /**
     * 每5秒查询一次发送中消息的状态，直到页面关闭
     */
    private void inquiryMsgStates() {
        // Polls every 5 seconds for outgoing messages that are still sending (type 1, states 1)
        // and already have a server msgId. Messages without a msgId are never polled. The loop
        // stops only once isClose is true, which toSaveDraft and destroy set. Every call to
        // toShowView starts another such thread.
        verifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked once per pass, so after isClose is set the thread can still finish the
                // current pass and a 5-second sleep before it stops.
                while (true) {
                    if (isClose) {
                        break;
                    }
                    List<MsgRequest> messageIdList = new ArrayList<>();
                    // The reference is copied and then the list itself, so the field being
                    // replaced or changed on the UI thread does not disturb this iteration.
                    List<MessageBean> currentBeans = messageBeans;
                    if (currentBeans != null && currentBeans.size() > 0) {
                        for (MessageBean m : new ArrayList<>(currentBeans)) {
                            if (m != null && m.getType() == 1 && m.getStates() == 1 && !StringUtils.isEmpty(m.getMsgId())) {
                                messageIdList.add(new MsgRequest(m.getMsgId()));
                            }
                        }
                    }

                    if (messageIdList.size() > 0) {
                        String value = GsonUtils.toJson(messageIdList);
                        HttpParams httpParams = HttpUtils.httpParams();
                        httpParams.put("messageIdList", value);

                        // The request is asynchronous and the loop does not wait for it, so a
                        // reply slower than 5 seconds can overlap the next request for the same
                        // ids.
                        OkGo.<String>post("https://api.example/messageManage/getMessage")
                                .headers(HttpUtils.httpHeader())
                                .params(httpParams)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            String jsonStr = response.body();
                                            Type type = new TypeToken<BaseBean<List<MsgResponse>>>() {
                                            }.getType();
                                            BaseBean<List<MsgResponse>> baseBean = new Gson().fromJson(jsonStr, type);
                                            if (baseBean != null && baseBean.getResultCode() == 200 && baseBean.getData() != null) {
                                                List<MsgResponse> allResponses = baseBean.getData();
                                                for (MsgResponse m : allResponses) {
                                                    // Matches each server status to the message with the
                                                    // same msgId in the current list, maps it through
                                                    // CallUtils.msgState, and writes it both to the row
                                                    // (by mid) and to the object.
                                                    for (MessageBean b : messageBeans) {
                                                        if (!StringUtils.isEmpty(b.getMsgId()) && b.getMsgId().equals(m.getMessageId())) {
                                                            int position = CallUtils.msgState(m.getStatus());
                                                            ContentValues values = new ContentValues();
                                                            values.put("states", position);
                                                            LitePal.updateAll(MessageBean.class, values, "mid = ?", b.getMid());
                                                            b.setStates(position);
                                                        }
                                                    }
                                                }
                                                // The list is redrawn on the UI thread through the
                                                // handler; it is only sent when the server returned
                                                // code 200 with data.
                                                Message message = new Message();
                                                message.what = 1;
                                                editMessageHandler.sendMessage(message);
                                            }
                                        } catch (Exception e) {
                                            LogUtils.e(TAG, e);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        LogUtils.e(TAG, response.body());
                                    }
                                });
                    }


                    // The 5-second pause between passes; an interrupt is logged and the loop goes
                    // on.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtils.e(e);
                    }
                }
            }
        });
        verifyThread.start();
    }

    /**
     * Hands the current list to the search screen through the application instance; lifecycleInfo
     * clears it on the next resume.
     */
    @Override
    public void onSearchMsg() {
        BaseApplication.getInstance().setAllGroupMsgBeans(messageBeans);
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(msgPersonName)) {
            bundle.putString("msgPersonName", TextUtils.formatNumber(msgPersonNumber));
        } else {
            bundle.putString("msgPersonName", msgPersonName);
        }
        startActivity(bundle, SearchPersonMsgActivity.class);
    }

    @Override
    public void onDeleteAll() {
        toClearHistory();
    }


    /**
     * Runs background results on the UI thread: what=1 redraws the list after polling, what=2
     * fills in the contact header. It holds the activity weakly, so queued messages do not keep a
     * closed screen in memory and are dropped once it has been collected.
     */
    static class EditMessageHandler extends Handler {

        WeakReference<EditMessageActivity> hActivity;

        public EditMessageHandler(Looper looper, EditMessageActivity activity) {
            super(looper);
            hActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            EditMessageActivity editMessageActivity = hActivity.get();
            if (editMessageActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    editMessageActivity.toShowAllMsg();
                    break;
                case 2:
                    editMessageActivity.showMsgPhonePersonInfo();
                    break;

            }
        }
    }
}
