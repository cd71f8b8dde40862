/*
 * Reads the signed-in user's calls from the LitePal database, groups them and hands the groups to
 * CallRecordsHistoryAdapter, which reports taps back through SelectHistoryPhoneEvent. loadHistory
 * fills allCallHistory, then personNumberDaos, then historyDaos. newGroup reads personNumberDaos
 * to name each group, so the contact numbers must be loaded before grouping. The ungrouped calls
 * and the contact numbers go to the bulk screen through BaseApplication, and a tapped number
 * leaves as a ToPhoneEvent.
 */
package com.evbezo.callphone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.SPStaticUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evbezo.CallHistoryBulkOperationsActivity;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallRecordsHistoryAdapter;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.event.ToPhoneEvent;
import com.evbezo.callphone.model.CallHistoryDao;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Recents tab of MainActivity: the signed-in user's stored calls, newest first, with neighbouring
 * calls to the same number, direction and outcome grouped into one row. Reloaded on every resume
 * and on pull to refresh. A tap puts the number on the keypad, the info icon opens the number's
 * history, and "more" or a long press opens the bulk delete screen.
 */
public class PhoneHistoryFragment extends BaseFragment implements CallRecordsHistoryAdapter.SelectHistoryPhoneEvent {

    @BindView(R.id.v_main_top)
    Toolbar vToolbar;

    @BindView(R.id.rcy_call_history)
    RecyclerView rcyHistory;

    @BindView(R.id.v_none_info)
    LinearLayout vNoneInfo;

    @BindView(R.id.img_history_more)
    ImageView imgHistoryMore;

    @BindView(R.id.v_history_ad)
    RelativeLayout vAd;

    @BindView(R.id.v_load_net)
    ContentLoadingProgressBar vLoadNet;

    @BindView(R.id.v_fresh)
    SmartRefreshLayout vFresh;

    /**
     * Built once in initView. Each reload replaces all of its data through initData.
     */
    private CallRecordsHistoryAdapter mHistoryAdapter;
    /**
     * The ungrouped calls, newest first. The bulk screen gets this list, not the groups.
     */
    private List<CallPhoneInfoBean> allCallHistory = new ArrayList<>();
    /**
     * Contact numbers with names, read by newGroup. It must be refreshed before groupHistory runs.
     */
    private List<PersonNumberDao> personNumberDaos = new ArrayList<>();
    /**
     * The groups in adapter order, so an index into this list is the adapter position that
     * onPhoneLongSelected passes on.
     */
    private List<CallHistoryDao> historyDaos = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_phone_history;
    }

    @Override
    protected void initBundleData(Bundle bundle) {
        MobAdUtils.showBannerAd(vAd, mActivity, 7);
    }

    @Override
    protected void initView() {
        vToolbar.setTitle(R.string.screen_history_title);
        rcyHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mHistoryAdapter = new CallRecordsHistoryAdapter(mContext);
        // Sends row taps and long presses back to onPhoneSelected and onPhoneLongSelected.
        mHistoryAdapter.setSelectPhoneEvent(this);
        rcyHistory.setAdapter(mHistoryAdapter);
        // The whole history comes from one query, so only pull to refresh is offered.
        vFresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        vFresh.setOnRefreshListener(refreshLayout -> {
            loadHistory();
            // loadHistory returns only after the list is filled, so the refresh indicator can stop
            // right away.
            vFresh.finishRefresh();
        });
        // The debouncing listener drops a tap that arrives before the previous one is handled, so
        // the bulk screen is not opened twice.
        imgHistoryMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Opens the bulk screen at the first group.
                toBulkOperations(0);
            }
        });
    }

    @Override
    protected void lazyInit() {

    }

    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
        // Every resume reloads, so calls just made and groups deleted elsewhere show at once.
        if (event == Lifecycle.Event.ON_RESUME && vFresh != null) {
            loadHistory();
        }
    }

    private void loadHistory() {
        vLoadNet.show();
        // Reset first, so a signed-out user or a null query result ends with an empty history
        // rather than the previous calls.
        allCallHistory = new ArrayList<>();
        if (UserUtils.userIsLogin()) {
            // Newest first matters: groupHistory merges only calls that sit next to each other in
            // this order.
            List<CallPhoneInfoBean> found = LitePal.where("userId = ?", SPStaticUtils.getString("USE_ID"))
                    .order("callDate desc").find(CallPhoneInfoBean.class);
            if (found != null) {
                allCallHistory = found;
            }
        }
        // Must run before groupHistory, since newGroup names each group from this list.
        personNumberDaos = getAllPersonNumbers();
        historyDaos = groupHistory(allCallHistory);
        mHistoryAdapter.initData(historyDaos);
        // The placeholder shows whenever there are no groups, which includes having no signed-in
        // user.
        vNoneInfo.setVisibility(historyDaos.isEmpty() ? View.VISIBLE : View.GONE);
        vLoadNet.hide();
    }

    /**
     * The user's contact numbers and the device contacts' numbers, each with its contact's name.
     */
    private List<PersonNumberDao> getAllPersonNumbers() {
        // own holds this user's numbers that are not type 2, and device holds every type 2 number
        // with no user filter. Example: 3 own numbers and 5 type 2 numbers give 8 entries.
        List<PersonNumberBean> numbers = new ArrayList<>();
        List<PersonNumberBean> own = LitePal.where("userId = ? and numberType != 2", SPStaticUtils.getString("USE_ID")).find(PersonNumberBean.class);
        List<PersonNumberBean> device = LitePal.where("numberType = 2").find(PersonNumberBean.class);
        if (own != null) {
            numbers.addAll(own);
        }
        if (device != null) {
            numbers.addAll(device);
        }
        List<PersonPhoneBean> persons = LitePal.findAll(PersonPhoneBean.class);
        List<PersonNumberDao> daos = new ArrayList<>();
        // Every person is scanned with no break, so if several persons share a pid the last one's
        // name wins. A number with a null pid keeps a null name.
        for (PersonNumberBean number : numbers) {
            PersonNumberDao dao = new PersonNumberDao();
            dao.setPersonNumberBean(number);
            for (PersonPhoneBean person : persons) {
                if (number.getPid() != null && number.getPid().equals(person.getPid())) {
                    dao.setName(person.getName());
                }
            }
            daos.add(dao);
        }
        return daos;
    }

    /**
     * Groups neighbouring calls with the same answered number, direction and outcome (answered or
     * outgoing, missed, rejected), the grouping CallHistoryBulkOperationsActivity uses; the
     * group's first call represents it. Names follow that screen's rule: device numbers match on
     * the number, the user's own on number and country code.
     */
    private List<CallHistoryDao> groupHistory(List<CallPhoneInfoBean> calls) {
        // first and members describe the open group, and lastState is the bucket of the previous
        // call.
        List<CallHistoryDao> groups = new ArrayList<>();
        List<CallPhoneInfoBean> members = null;
        CallPhoneInfoBean first = null;
        int lastState = -1;
        // Example: calls (answerPhone A, direction 1), (A, 1), (A, 2, state 23), (B, 1) give
        // groups of 2, 1 and 1. The third call breaks the run on direction and the fourth on
        // number. An empty list gives no groups.
        for (CallPhoneInfoBean call : calls) {
            int state = stateGroup(call);
            // String.valueOf turns null into "null", so two calls with no answerPhone count as the
            // same number and no NullPointerException is thrown.
            if (first == null || !String.valueOf(first.getAnswerPhone()).equals(String.valueOf(call.getAnswerPhone()))
                    || first.getDirection() != call.getDirection() || lastState != state) {
                if (first != null) {
                    groups.add(newGroup(first, members));
                }
                first = call;
                members = new ArrayList<>();
            }
            // On the first call first is null, so the branch above has already created members
            // before this add.
            members.add(call);
            lastState = state;
        }
        // A group is closed only when a later call breaks it, so the last open group is added
        // here.
        if (first != null) {
            groups.add(newGroup(first, members));
        }
        return groups;
    }

    /**
     * Buckets a call for grouping. A call not in direction 2 gets 1, as does a direction 2 call
     * with state 21, 26, 27 or 29. A direction 2 call with state 23 gets 3, and any other
     * direction 2 state gets 2. Example: direction 2 with state 24 gives 2, and direction 1 with
     * state 23 gives 1.
     */
    private int stateGroup(CallPhoneInfoBean call) {
        int state = call.getCallState();
        if (call.getDirection() == 2 && state != 21 && state != 26 && state != 27 && state != 29) {
            return state == 23 ? 3 : 2;
        }
        return 1;
    }

    private CallHistoryDao newGroup(CallPhoneInfoBean first, List<CallPhoneInfoBean> members) {
        // The count is the member count and type is always 0 here. first is the newest member,
        // since the calls arrive newest first.
        CallHistoryDao dao = new CallHistoryDao(members.size(), first, 0);
        dao.setCallPhoneInfoBeanList(members);
        for (PersonNumberDao personNumberDao : personNumberDaos) {
            PersonNumberBean number = personNumberDao.getPersonNumberBean();
            // The first matching number wins because of the break. If none matches, personName
            // stays null.
            boolean sameNumber = String.valueOf(first.getCallPhone()).equals(number.getNumber());
            if (sameNumber && (number.getNumberType() == 2
                    || String.valueOf(first.getCallCountryCode()).equals(number.getCountryCode()))) {
                dao.setPersonName(personNumberDao.getName());
                break;
            }
        }
        return dao;
    }

    /**
     * The bulk screen reads its calls and contact numbers from BaseApplication and clears them
     * when it closes; it scrolls to the group at adapterNowPos.
     */
    private void toBulkOperations(int position) {
        // The bulk screen is never opened with an empty history.
        if (historyDaos.isEmpty()) {
            return;
        }
        BaseApplication.getInstance().setAllCallHistory(allCallHistory);
        BaseApplication.getInstance().setPersonNumberDaos(personNumberDaos);
        Bundle bundle = new Bundle();
        bundle.putInt("adapterNowPos", position);
        startActivity(bundle, CallHistoryBulkOperationsActivity.class);
    }

    /**
     * Puts the number on the keypad tab: PhoneFragment fills it in and MainActivity switches to
     * that tab on "call_phone_data".
     */
    @Override
    public void onPhoneSelected(CallPhoneInfoBean callPhoneInfoBean) {
        AppConfigurationUtils.sendLog("call_from_history");
        ToPhoneEvent toPhoneEvent = new ToPhoneEvent();
        // Number and country come from the group's representative call. contactId is not set on
        // this path.
        toPhoneEvent.setPhone(callPhoneInfoBean.getCallPhone());
        toPhoneEvent.setPhoneCode(callPhoneInfoBean.getCallCountryCode());
        toPhoneEvent.setCountryId(callPhoneInfoBean.getCountryId());
        toPhoneEvent.setCountryName(callPhoneInfoBean.getCallCountryName());
        toPhoneEvent.setContactType(callPhoneInfoBean.getContactType());
        LiveEventBus.get("call_phone_data").post(toPhoneEvent);
    }

    @Override
    public void onPhoneLongSelected(CallHistoryDao callHistoryDao) {
        // indexOf gives -1 for a group no longer in historyDaos, and Math.max turns that into 0,
        // the first group. Example: a group at index 4 opens at position 4.
        toBulkOperations(Math.max(historyDaos.indexOf(callHistoryDao), 0));
    }
}
