/*
 * Shows the device contacts that have phone numbers in a pull-to-refresh list, backed by a LitePal
 * cache of rows marked with type 2. On the first lazy load the cache is read. An empty cache, a
 * pull to refresh or the permission link leads to a READ_CONTACTS check. With the permission,
 * getPeopleInfo rebuilds the cache on a background thread and posts message 1 to
 * PhoneContactHandler, which runs showListInfo on the handler's looper to fill the adapter and
 * switch the spinner, empty and permission views. Without it, the cached rows are dropped and the
 * permission panel and dialogs lead the user to grant access.
 */
package com.evbezo.callphone.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.LocalPhoneAdapter;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.model.LocalPersonInfoBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PhoneContactFragment extends BaseFragment {
    /**
     * onRequestPermissionsResult checks this code to recognize the answer to requstPermisstion.
     */
    private static final int PERMISSION_REQUEST_CODE = 10001;
    /**
     * Contact rows handed to the adapter. showLocalPersonInfo and getPeopleInfo clear this list,
     * and the loader thread replaces it outright when it finds contacts.
     */
    private List<LocalPersonInfoBean> localPersonInfoBeans;
    private LocalPhoneAdapter mLocalPhoneAdapter;
    @BindView(R.id.rcy_person_info)
    RecyclerView rcyPersonInfo;
    @BindView(R.id.tv_to_permissions)
    TextView tvToPermissions;
    @BindView(R.id.v_local_add_person)
    LinearLayoutCompat vAddPerson;
    @BindView(R.id.v_empty_local_person)
    LinearLayout vEmptyLocal;
    @BindView(R.id.v_contacts_load_net)
    ProgressBar vLoadNet;
    @BindView(R.id.v_permissions)
    LinearLayout vPermissions;
    @BindView(R.id.v_refresh_info)
    SmartRefreshLayout vRefresh;
    /**
     * Bound to the looper of the thread that constructs the fragment, so showListInfo runs there
     * and not on the loader thread; the fragment is held only weakly.
     */
    private PhoneContactHandler mPhoneContactHandler = new PhoneContactHandler(Looper.myLooper(), this);
    /**
     * Passed to the framework requestPermissions call in requstPermisstion.
     */
    private String[] PERMISSION = {"android.permission.READ_CONTACTS"};

    @Override // com.evbezo.callphone.base.BaseFragment
    protected int getLayoutResId() {
        return R.layout.fragment_phone;
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void initData() {
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void initEvent() {
    }

    @OnClick({R.id.tv_to_permissions, R.id.v_local_add_person})
    void onClick(View view) {
        // The add-contact branch opens the system contact editor through ACTION_INSERT on the
        // contacts URI.
        int vId = view.getId();
        if (vId == R.id.tv_to_permissions) {
            toGetRecordAudioPermission();
        } else if (vId == R.id.v_local_add_person) {
            Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
            startActivity(intent);
        }
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void initBundleData(Bundle bundle) {
        // Created here because showLocalPersonInfo and getPeopleInfo call clear on it, so it must
        // exist before lazyInit runs.
        this.localPersonInfoBeans = new ArrayList();
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void initView() {
        LinearLayoutManager fragmentLayoutManager = new LinearLayoutManager(this.mContext);
        this.rcyPersonInfo.setLayoutManager(fragmentLayoutManager);
        LocalPhoneAdapter localPhoneAdapter = new LocalPhoneAdapter(this.mContext);
        this.mLocalPhoneAdapter = localPhoneAdapter;
        this.rcyPersonInfo.setAdapter(localPhoneAdapter);
        // The spinner stays visible until showListInfo, or the branch of refreshContactInfo that
        // finds the permission missing, hides it.
        this.vLoadNet.setVisibility(View.VISIBLE);
        showLivData();
        // Both branches of refreshContactInfo reach finishRefresh, directly or through
        // showListInfo once the loader's message is handled, which stops the pull animation.
        this.vRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override // com.scwang.smart.refresh.layout.listener.OnRefreshListener
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtils.d("OnRefreshListener");
                PhoneContactFragment.this.refreshContactInfo();
            }
        });
    }

    private void showLocalPersonInfo() {
        // Reads only cached rows with contactType 2, the type getPeopleInfo writes for device
        // contacts. With none cached it falls back to a permission check and a fresh load.
        // Example: three cached rows become three LocalPersonInfoBean entries, which pass through
        // ContactUtils.dealLocalContactInfo before being shown.
        List<PersonPhoneBean> perList = LitePal.where(" contactType = ?", String.valueOf(2)).find(PersonPhoneBean.class);
        if (perList == null || perList.size() <= 0) {
            refreshContactInfo();
            return;
        }
        List<LocalPersonInfoBean> localCallPersonInfos = new ArrayList<>();
        for (PersonPhoneBean perBean : perList) {
            LocalPersonInfoBean nowInfoBean = new LocalPersonInfoBean(perBean.getName(), perBean.getPid());
            localCallPersonInfos.add(nowInfoBean);
        }
        this.localPersonInfoBeans.clear();
        List<LocalPersonInfoBean> dealList = ContactUtils.dealLocalContactInfo(localCallPersonInfos);
        this.localPersonInfoBeans.addAll(dealList);
        showListInfo();
    }

    private void refreshContactInfo() {
        // The permission is checked on every refresh, so a permission revoked in settings is
        // noticed on the next pull.
        if (XXPermissions.isGranted(this.mContext, "android.permission.READ_CONTACTS")) {
            this.vPermissions.setVisibility(View.GONE);
            getPeopleInfo();
            return;
        }
        // Without the permission, the cached device contacts and their numbers (type 2 in both
        // tables) are deleted, so a later showLocalPersonInfo finds no rows and comes back here.
        // The spinner and pull animation are stopped here because no load will reach showListInfo.
        LitePal.deleteAll(PersonPhoneBean.class, " contactType = ?", String.valueOf(2));
        LitePal.deleteAll(PersonNumberBean.class, " numberType = ?", String.valueOf(2));
        this.vPermissions.setVisibility(View.VISIBLE);
        this.vLoadNet.setVisibility(View.GONE);
        this.vRefresh.finishRefresh();
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
    }

    @Override // com.evbezo.callphone.base.BaseFragment
    protected void lazyInit() {
        showLocalPersonInfo();
    }

    private void toGetRecordAudioPermission() {
        // Reached from the permission link and from the retry dialog. When the permission is
        // already granted it loads at once; otherwise the XXPermissions request ends in one of the
        // callbacks below.
        AppConfigurationUtils.sendLog("get_address_book");
        if (XXPermissions.isGranted(this.mContext, "android.permission.READ_CONTACTS")) {
            getPeopleInfo();
        } else {
            XXPermissions.with(this.mContext).permission("android.permission.READ_CONTACTS").request(new OnPermissionCallback() {
                @Override // com.hjq.permissions.OnPermissionCallback
                public void onGranted(List<String> permissions, boolean all) {
                    // all is true only when every requested permission was granted; with
                    // READ_CONTACTS alone requested, that means this one.
                    if (all) {
                        PhoneContactFragment.this.getPeopleInfo();
                    }
                }

                @Override // com.hjq.permissions.OnPermissionCallback
                public void onDenied(List<String> permissions, boolean never) {
                    // never marks a permanent denial, which leads to the settings dialog. An
                    // ordinary denial leaves the permission panel as it is, so the user can tap
                    // again.
                    if (never) {
                        PhoneContactFragment.this.toPermission();
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled: the negative button only dismisses it and the positive one
     * restarts the permission flow. Nothing is shown while the host activity is finishing.
     */
    private void showCancelPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setMessage(R.string.string_areyousure);
        builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                PhoneContactFragment.this.toGetRecordAudioPermission();
            }
        });
        builder.setCancelable(false);
        if (this.mActivity.isFinishing()) {
            return;
        }
        builder.show();
    }

    private void requstPermisstion() {
        // The answer comes back to onRequestPermissionsResult tagged with PERMISSION_REQUEST_CODE.
        requestPermissions(this.PERMISSION, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early only for PERMISSION_REQUEST_CODE with nothing denied. Every other result falls
        // through and re-checks READ_CONTACTS.
        if (PERMISSION_REQUEST_CODE == requestCode && hasAllPermissionGranted(grantResults)) {
            return;
        }
        // Once READ_CONTACTS is granted nothing further happens here. Otherwise a permanent denial
        // gets the settings dialog, and any other denial gets the retry dialog.
        if (!XXPermissions.isGranted(this.mContext, "android.permission.READ_CONTACTS")) {
            if (XXPermissions.isPermanentDenied(this.mActivity, "android.permission.READ_CONTACTS")) {
                toPermission();
            } else {
                showCancelPermissionDialog();
            }
        }
    }

    /**
     * An empty array has no denial, so it returns true.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void toPermission() {
        // The positive button opens this app's permission settings page for READ_CONTACTS through
        // XXPermissions. A grant made there is found by the check in refreshContactInfo on the
        // next refresh.
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.mContext);
        builder.setMessage(R.string.string_help_contact);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.READ_CONTACTS");
                XXPermissions.startPermissionActivity(PhoneContactFragment.this.mActivity, permissions);
            }
        });
        builder.setCancelable(false);
        if (this.mActivity.isFinishing()) {
            return;
        }
        builder.show();
    }

    /**
     * Clears the shown list and hides the permission panel, then reads the provider off the main
     * thread. That thread swaps in a new list, and the handler message later shows it.
     */
    private void getPeopleInfo() {
        this.localPersonInfoBeans.clear();
        this.vPermissions.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Locking on the class lets only one load run at a time, so two quick refreshes
                // cannot interleave their deletes and inserts of cached rows.
                synchronized (PhoneContactFragment.class) {
                LogUtils.d(" getPeopleInfo start : " + System.currentTimeMillis());
                List<PersonPhoneBean> perList = new ArrayList<>();
                List<PersonNumberBean> numList = new ArrayList<>();
                List<LocalPersonInfoBean> infoList = new ArrayList<>();
                String userId = SPStaticUtils.getString("USE_ID");
                // Old type-2 rows are deleted before the provider is read, so the cache ends up
                // holding only this load's contacts.
                LitePal.deleteAll(PersonPhoneBean.class, " contactType = ?", String.valueOf(2));
                LitePal.deleteAll(PersonNumberBean.class, " numberType = ?", String.valueOf(2));
                Cursor cursor = PhoneContactFragment.this.mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Only contacts whose has_phone_number value is above zero are kept; the
                        // others never reach the list or the cache.
                        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) > 0) {
                            String id = cursor.getString(cursor.getColumnIndex("_id"));
                            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                            LocalPersonInfoBean personInfoBean = new LocalPersonInfoBean(displayName, id);
                            infoList.add(personInfoBean);
                            PersonPhoneBean personPhoneBean = new PersonPhoneBean();
                            personPhoneBean.setName(displayName);
                            personPhoneBean.setPid(id);
                            personPhoneBean.setCreateTime(System.currentTimeMillis());
                            personPhoneBean.setContactType(2);
                            personPhoneBean.setUserId(userId);
                            perList.add(personPhoneBean);
                        }
                    }
                    cursor.close();
                }
                // With no contacts found, the list keeps the cleared state from the start of
                // getPeopleInfo and showListInfo shows the empty view. Example: a provider with
                // five contacts, two of them with numbers, yields a two-entry infoList.
                if (infoList.size() > 0) {
                    PhoneContactFragment.this.localPersonInfoBeans = ContactUtils.dealLocalContactInfo(infoList);
                }
                LogUtils.d(" getPeopleInfo end : " + System.currentTimeMillis());
                // The list is shown before the contact and number rows are saved below, so the
                // screen does not wait for the number queries.
                Message dataMessage = new Message();
                dataMessage.what = 1;
                PhoneContactFragment.this.mPhoneContactHandler.sendMessage(dataMessage);
                if (perList.size() > 0) {
                    // Contacts are saved first. Each one then gets its own query of the phone
                    // table by contact_id, so there is one query per contact.
                    LitePal.saveAll(perList);
                    for (PersonPhoneBean phoneBean : perList) {
                        Cursor phones = PhoneContactFragment.this.mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{phoneBean.getPid()}, null);
                        while (phones.moveToNext()) {
                            // In the phone table, data1 holds the number and data2 its type code;
                            // ContactUtils.localNumberLab turns the code into a label.
                            String phoneNumber = phones.getString(phones.getColumnIndex("data1"));
                            int numberLabelInt = phones.getInt(phones.getColumnIndex("data2"));
                            String numberLabel = ContactUtils.localNumberLab(numberLabelInt);
                            PersonNumberBean personNumberBean = new PersonNumberBean();
                            // Empty numbers are skipped. The rest are normalized with
                            // TextUtils.getRealNumber and stored with numberType 2 under the same
                            // pid and userId as their contact.
                            if (!StringUtils.isEmpty(phoneNumber)) {
                                personNumberBean.setNumber(TextUtils.getRealNumber(phoneNumber));
                                personNumberBean.setPid(phoneBean.getPid());
                                personNumberBean.setNumberType(2);
                                personNumberBean.setTagName(numberLabel);
                                personNumberBean.setUserId(userId);
                                numList.add(personNumberBean);
                            }
                        }
                        phones.close();
                    }
                    if (numList.size() > 0) {
                        LitePal.saveAll(numList);
                    }
                }
                }
            }
        }).start();
    }

    private void showListInfo() {
        // The spinner and pull animation are stopped first, so every call ends the loading state,
        // even when the list is empty.
        this.vLoadNet.setVisibility(View.GONE);
        this.vRefresh.finishRefresh();
        // Covers the case where the list field holds null, so the adapter and the size check
        // always get a list.
        if (this.localPersonInfoBeans == null) {
            this.localPersonInfoBeans = new ArrayList();
        }
        this.mLocalPhoneAdapter.initData(this.localPersonInfoBeans);
        // A non-empty list hides both the permission and empty panels. An empty one shows the
        // empty panel and leaves the permission panel as it was.
        if (this.localPersonInfoBeans.size() > 0) {
            this.vPermissions.setVisibility(View.GONE);
            this.vEmptyLocal.setVisibility(View.GONE);
            return;
        }
        this.vEmptyLocal.setVisibility(View.VISIBLE);
    }

    private void showLivData() {
    }

    /**
     * Delivers the loader's message 1 on the looper given at construction.
     */
    class PhoneContactHandler extends Handler {
        WeakReference<PhoneContactFragment> hFragment;

        public PhoneContactHandler(Looper looper, PhoneContactFragment msgPhoneFragment) {
            super(looper);
            this.hFragment = new WeakReference<>(msgPhoneFragment);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneContactFragment fragment = this.hFragment.get();
            // The message is ignored when the fragment has been collected or is no longer added,
            // so views are not touched after the fragment leaves its activity.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            if (msg.what == 1) {
                PhoneContactFragment.this.showListInfo();
            }
        }
    }
}
