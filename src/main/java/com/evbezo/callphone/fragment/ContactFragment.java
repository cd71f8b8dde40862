/*
 * Hosts two contact tabs in a ViewPager: page 0 holds CallPhoneContactFragment and page 1 holds
 * PhoneContactFragment. onCreate builds the page list, the title list and the pager adapter;
 * initView attaches them and gives each tab a custom label. selectPhoneType follows the selected
 * page and decides whether the two toolbar buttons are shown and what they open. Visibility
 * depends on login state for page 0 and on the READ_CONTACTS permission for page 1. A logout bus
 * event checks visibility again.
 */
package com.evbezo.callphone.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.activity.AddContactActivity;
import com.evbezo.callphone.activity.SearchPersonActivity;
import com.evbezo.callphone.base.BaseFragment;
import com.evbezo.callphone.event.LoginOutEvent;
import com.evbezo.callphone.event.ToSearchLocalEvent;
import com.evbezo.callphone.event.ToSearchPersonEvent;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment {

    @BindView(R.id.v_contact)
    ViewPager viewPager;
    @BindView(R.id.tab_contact)
    TabLayout vTab;

    @BindView(R.id.img_add_person_contact)
    ImageButton imgAddContact;//add person
    @BindView(R.id.v_contacts_fragment_ad)
    RelativeLayout vContactsFragmentAd;
    @BindView(R.id.img_add_person_search)
    ImageButton imgContactSearch;

    /**
     * Both toolbar buttons share this handler, and what happens depends on selectPhoneType at the
     * moment of the click.
     */
    @OnClick({R.id.img_add_person_contact, R.id.img_add_person_search})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add_person_contact: {
                toAddPerson();
            }
            break;
            case R.id.img_add_person_search: {
                toSearchInfo();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Index i in fragments and index i in titles describe the same page; the pager and the tabs
     * read both lists by position.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    private ContactPagerAdapter myAdapter;
    /**
     * Set only by onPageSelected, so it equals the current page index and starts on page 0.
     */
    private int selectPhoneType = 0;//0: 应用通讯录列表，1：本地通讯录列表

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contact;
    }


    @Override
    protected void initData() {


    }

    @Override
    protected void initBundleData(Bundle savedInstanceState) {
        showLivData();
        MobAdUtils.showBannerAd(vContactsFragmentAd, mActivity, 4);
    }

    @Override
    protected void initView() {
        // Uses the adapter built in onCreate, which owns the page and title lists.
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position becomes the type. For example, swiping to page 1 sets 1, so
                // the buttons then depend on the contacts permission.
                selectPhoneType = position;
                showAddContact();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // setupWithViewPager creates one tab per adapter page from getPageTitle, so the loop below
        // runs after it and finds tabs to customise.
        vTab.setupWithViewPager(viewPager);
        //自定义tab
        for (int i = 0; i < vTab.getTabCount(); i++) {
            TabLayout.Tab tab = vTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
    }

    /**
     * Inflated without a parent because TabLayout attaches the view itself. position must be a
     * valid index into titles.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab_left);
        tv.setText(titles.get(position));
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled once per fragment instance, before the adapter is created. The order of the adds
        // makes page 0 the app contacts and page 1 the phone contacts.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.contacts_app));
        titles.add(getResources().getString(R.string.contacts_phone));

        fragments.add(new CallPhoneContactFragment());
        fragments.add(new PhoneContactFragment());
        // The child fragment manager keeps the pages scoped to this fragment.
        myAdapter = new ContactPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected void lifecycleInfo(Lifecycle.Event event) {
        super.lifecycleInfo(event);
    }


    private void showLivData() {
        LiveEventBus.get("login_out", LoginOutEvent.class).observe(this, new Observer<LoginOutEvent>() {
            @Override
            public void onChanged(LoginOutEvent loginOutEvent) {
                showAddContact();
            }
        });
    }

    /**
     * On page 1 both buttons show only when READ_CONTACTS is granted; on any other page they show
     * only when the user is signed in. For example, a signed-out user on page 0 sees neither
     * button, and switching to page 1 with the permission granted shows both.
     */
    private void showAddContact() {
        if (selectPhoneType == 1) {
            if (XXPermissions.isGranted(mContext, Manifest.permission.READ_CONTACTS)) {
                imgAddContact.setVisibility(View.VISIBLE);
                imgContactSearch.setVisibility(View.VISIBLE);
            } else {
                imgAddContact.setVisibility(View.GONE);
                imgContactSearch.setVisibility(View.GONE);
            }
        } else {
            if (UserUtils.userIsLogin()) {
                imgAddContact.setVisibility(View.VISIBLE);
                imgContactSearch.setVisibility(View.VISIBLE);
            } else {
                imgAddContact.setVisibility(View.GONE);
                imgContactSearch.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void lazyInit() {
        showAddContact();
    }

    /**
     * Sends the query to the list on screen: page 1 posts to_search_local and any other page posts
     * to_search_person. Null or empty input is sent as an empty string, which
     * CallPhoneContactFragment treats as a request for its full list.
     */
    private void toSearchPerson(String searchStr) {
        LogUtils.d(" toSearchPerson :" + searchStr);
        if (!StringUtils.isEmpty(searchStr)) {
            if (selectPhoneType == 1) {
                ToSearchLocalEvent toSearchLocalEvent = new ToSearchLocalEvent();
                toSearchLocalEvent.setSearchStr(searchStr);
                LiveEventBus.get("to_search_local").post(toSearchLocalEvent);
            } else {
                ToSearchPersonEvent toSearchPersonEvent = new ToSearchPersonEvent();
                toSearchPersonEvent.setSearchStr(searchStr);
                LiveEventBus.get("to_search_person").post(toSearchPersonEvent);
            }

        } else {
            if (selectPhoneType == 1) {
                ToSearchLocalEvent toSearchLocalEvent = new ToSearchLocalEvent();
                toSearchLocalEvent.setSearchStr("");
                LiveEventBus.get("to_search_local").post(toSearchLocalEvent);
            } else {
                ToSearchPersonEvent toSearchPersonEvent = new ToSearchPersonEvent();
                toSearchPersonEvent.setSearchStr("");
                LiveEventBus.get("to_search_person").post(toSearchPersonEvent);
            }

        }
    }


    class ContactPagerAdapter extends FragmentStatePagerAdapter {

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Returns the instances built in onCreate rather than creating new ones.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    private void toSearchInfo() {
        Bundle bundle = new Bundle();
        // The search screen receives 0 or 1 under selectPhoneType, matching the current tab.
        bundle.putInt("selectPhoneType", selectPhoneType);
        startActivity(bundle, SearchPersonActivity.class);
    }


    private void toAddPerson() {
        // Page 0 needs sign-in and opens the app's add screen. Page 1 opens the system contact
        // editor with ACTION_INSERT on the contacts provider and needs no sign-in. Any other type
        // opens the app screen without the login check.
        if (selectPhoneType == 0) {
            if (!UserUtils.userIsLogin()) {
                UserUtils.showLoginDialog(mContext);
                return;
            }
            AppConfigurationUtils.sendLog("add_contacts_by_app");
            Bundle bundle = new Bundle();
            startActivity(bundle, AddContactActivity.class);
        } else if (selectPhoneType == 1) {
            AppConfigurationUtils.sendLog("add_contacts_by_local");
            Intent insertIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
            startActivity(insertIntent);
        } else {
            Bundle bundle = new Bundle();
            startActivity(bundle, AddContactActivity.class);
        }
    }
}
