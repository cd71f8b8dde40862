/*
 * Shows the app's own contact list for the signed-in user, loaded from the LitePal database. A
 * worker thread queries and reshapes the rows and stores them in personPhoneBeans, then sends
 * message 1 to a handler. The handler updates the empty view and the adapter on its own looper.
 * Loads start from lazyInit, after a delete, and on add-contact or logout bus events. Search
 * events filter the last loaded list in memory without touching the database, and delete requests
 * from the adapter pass through a confirm dialog before any rows are removed.
 */
package com.evbezo.callphone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AddContactActivity;
import com.evbezo.callphone.adapter.ContactCallPhoneAdapter;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.event.AddContactPersonSuccessEvent;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.ToSearchPersonEvent;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.UserUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class CallPhoneContactFragment extends BaseFragment {

    @BindView(R.id.rcy_call_phone)
    RecyclerView rcyCallPhone;
    @BindView(R.id.v_empty_person)
    LinearLayout vEmpty;
    @BindView(R.id.v_add_person)
    LinearLayoutCompat vAddPerson;

    /**
     * Only the add-person view is bound to this handler, so the switch has one live case.
     */
    @OnClick({R.id.v_add_person})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_add_person: {
                toAddContactPerson();
            }
            break;
            default:
                break;
        }
    }


    private ContactCallPhoneAdapter mContactCallPhoneAdapter;
    /**
     * Holds the last list loaded by getAllPersonInfo. Each load replaces it rather than changing
     * it, and search results are built as a separate list, so this field always holds the
     * unfiltered load.
     */
    private List<PersonPhoneBean> personPhoneBeans;

    /**
     * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive. Once
     * the fragment is collected, its messages are dropped.
     */
    static class CallPhoneContactHandler extends Handler {
        WeakReference<CallPhoneContactFragment> hFragment;

        public CallPhoneContactHandler(Looper looper, CallPhoneContactFragment fragment) {
            super(looper);
            hFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallPhoneContactFragment fragment = hFragment.get();
            if (fragment == null) {
                return;
            }
            // Code 1 is the only one sent, by getAllPersonInfo once a load finishes.
            if (msg.what == 1) {
                fragment.showListInfo();
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. ContactFragment builds it in
     * onCreate, so messages run on the main thread, where views may be touched.
     */
    private CallPhoneContactHandler mCallPhoneContactHandler = new CallPhoneContactHandler(Looper.myLooper(), this);


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_call_phone_contact;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initBundleData(Bundle savedInstanceState) {
        // Starts empty so showListInfo and toSearchPerson can call size() before the first load
        // finishes.
        personPhoneBeans = new ArrayList<>();
        showLivData();
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyCallPhone.setLayoutManager(linearLayoutManager);
        mContactCallPhoneAdapter = new ContactCallPhoneAdapter(mContext);

        // A delete tap on a row opens a confirm dialog and never goes straight to the database.
        mContactCallPhoneAdapter.setOnDeleteContactsListener(new ContactCallPhoneAdapter.OnDeleteContactsListener() {
            @Override
            public void onDeleteId(String pid) {
                deletePersonDialog(pid);
            }
        });
        rcyCallPhone.setAdapter(mContactCallPhoneAdapter);
    }


    /**
     * Cancel does nothing; only OK deletes, and either button closes the dialog.
     */
    private void deletePersonDialog(String pid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.person_call_delete));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteContactPerson(pid);
            }
        });
        builder.show();
    }

    /**
     * Removes the contact row and every number row that shares its pid, on the calling thread. It
     * then reloads in the background so the removed entry disappears from the list.
     */
    private void deleteContactPerson(String pid) {
        LitePal.deleteAll(PersonPhoneBean.class, "pid = ?", pid);
        LitePal.deleteAll(PersonNumberBean.class, "pid = ?", pid);
        getAllPersonInfo();
    }

    private void getAllPersonInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no stored user id, the list is set empty instead of being queried.
                String userId = SPStaticUtils.getString("USE_ID");
                if (StringUtils.isEmpty(userId)) {
                    personPhoneBeans = new ArrayList<>();
                } else {
                    // Only rows for this user whose contactType is not 2 are loaded, and
                    // ContactUtils.dealContactInfo reshapes them before display.
                    personPhoneBeans = LitePal.where("userId =? and contactType != 2 ", userId).find(PersonPhoneBean.class);
                    personPhoneBeans = ContactUtils.dealContactInfo(personPhoneBeans);
                }
                // The handler passes control to showListInfo on its own thread, because this
                // worker thread must not touch views.
                Message message = new Message();
                message.what = 1;
                mCallPhoneContactHandler.sendMessage(message);
            }
        }).start();

    }

    private void showListInfo() {
        // An empty load shows the empty view, and one or more rows hide it. vEmpty is null-checked
        // because a load may finish after the views are unbound.
        if (personPhoneBeans.size() > 0) {
            if (vEmpty != null) {
                vEmpty.setVisibility(View.GONE);
            }
        } else {
            if (vEmpty != null) {
                vEmpty.setVisibility(View.VISIBLE);
            }
        }
        mContactCallPhoneAdapter.initData(personPhoneBeans);
    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
        if (event == Lifecycle.Event.ON_RESUME) {

        }
    }

    @Override
    protected void lazyInit() {
        // The first database load of the list starts here.
        getAllPersonInfo();
    }

    private void showLivData() {
        // Each observer is tied to this fragment's lifecycle, so LiveEventBus removes it when the
        // fragment is destroyed.
        LiveEventBus.get("to_search_person", ToSearchPersonEvent.class).observe(this, new Observer<ToSearchPersonEvent>() {
            @Override
            public void onChanged(ToSearchPersonEvent toSearchPersonEvent) {
                toSearchPerson(toSearchPersonEvent);
            }
        });
        // A contact saved in AddContactActivity is listed at once.
        LiveEventBus.get("add_success_contact", AddContactPersonSuccessEvent.class).observe(this, event -> getAllPersonInfo());
        // Logout triggers a reload, which gives an empty list once no user id is stored.
        LiveEventBus.get("login_out", LoginOutEvent.class).observe(this, new Observer<LoginOutEvent>() {
            @Override
            public void onChanged(LoginOutEvent loginOutEvent) {
                getAllPersonInfo();
            }
        });
    }

    /**
     * Filters the cached list in memory. A contact matches when its name contains searchStr,
     * case-sensitively, and its infoId is below 3000. For example, with Anna and Ben, searching
     * "nn" shows only Anna and "ann" shows nobody. A null or empty string restores the full cached
     * list. The empty view is left as it was.
     */
    private void toSearchPerson(ToSearchPersonEvent toSearchPersonEvent) {
        String searchStr = toSearchPersonEvent.getSearchStr();
        LogUtils.d("ToSearchPersonEvent : " + searchStr);
        if (!StringUtils.isEmpty(searchStr)) {
            List<PersonPhoneBean> searchList = new ArrayList<>();
            if (personPhoneBeans.size() > 0) {
                for (PersonPhoneBean personPhoneBean : personPhoneBeans) {
                    if (personPhoneBean.getName().contains(searchStr)) {
                        if (personPhoneBean.getInfoId() < 3000) {
                            searchList.add(personPhoneBean);
                        }
                    }
                }
            }
            mContactCallPhoneAdapter.initData(searchList);
        } else {
            mContactCallPhoneAdapter.initData(personPhoneBeans);
        }
    }

    /**
     * A user who is not signed in gets the login prompt and nothing opens; otherwise
     * AddContactActivity starts with an empty bundle.
     */
    private void toAddContactPerson() {
        if (!UserUtils.userIsLogin()) {
            UserUtils.showLoginDialog(mContext);
            return;
        }
        Bundle bundle = new Bundle();
        startActivity(bundle, AddContactActivity.class);
    }
}
