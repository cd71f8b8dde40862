/*
 * Shows one contact's details (name, company, email addresses and phone numbers), reading them
 * either from the app's LitePal tables or from the device contacts provider, depending on the type
 * passed in the launch bundle. initData reads pid, type and personName from the bundle and
 * attaches the number-list adapter. Each ON_RESUME reloads the person info and then the numbers,
 * so edits made on other screens appear when the user returns. A call is handed off by posting a
 * ContactToCallEvent on the "contact_to_call" LiveEventBus channel and closing this screen. A
 * message opens EditMessageActivity, but only after the login and purchased-number checks pass.
 */
package com.evbezo.callphone.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.XXPermissions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallPersonInfoAdapter;
import com.evbezo.callphone.adapter.LocalContactEmailAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.ToBuyNumberDialog;
import com.evbezo.callphone.event.ContactToCallEvent;
import com.evbezo.callphone.model.LocalEmailBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.ContactUtils;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * The two adapter listener interfaces route row taps for calling and messaging back into
 * toCallNumber and toMsgNumber.
 */
public class PersonPhoneDetailsActivity extends BaseActivity implements CallPersonInfoAdapter.ToCallListener, CallPersonInfoAdapter.ToMsgListener {
    @BindView(R.id.v_details_bar)
    Toolbar mTopBar;
    @BindView(R.id.rcy_call_number)
    RecyclerView rcyNumber;
    @BindView(R.id.tv_call_delete)
    TextView tvCallDelete;
    @BindView(R.id.tv_call_edit)
    TextView tvCallEdit;
    @BindView(R.id.tv_person_name)
    TextView tvPersonName;
    @BindView(R.id.img_call)
    ImageView imgCall;
    @BindView(R.id.tv_person_number)
    TextView tvPersonNumber;
    @BindView(R.id.tv_call_local_edit)
    TextView tvCallLocalEdit;
    @BindView(R.id.v_contacts_ad)
    RelativeLayout vAd;
    @BindView(R.id.tv_person_email)
    TextView tvPersonEmail;
    @BindView(R.id.v_person_email)
    ConstraintLayout vPersonEmail;
    @BindView(R.id.v_call_email)
    LinearLayout vCallEmail;
    @BindView(R.id.rcy_person_email)
    RecyclerView rcyPersonEmail;
    @BindView(R.id.tv_person_company)
    TextView tvPersonCompany;

    /**
     * The adapter, the header number and the call button all read this list, and the last two use
     * only index 0 as the primary number. LitePal paths replace the list object, while the
     * contacts path refills it in place.
     */
    private List<PersonNumberBean> mPersonNumberBeans;
    /**
     * For LitePal rows this is the pid column value. For device contacts it is compared with
     * Contacts._ID, bound as CONTACT_ID and appended to the edit URI.
     */
    private String pid;
    private String personName;
    /**
     * Any value other than 1 or 2, including the 0 from a missing extra, takes the LitePal
     * fallback in both loaders.
     */
    private int personType = 0;//联系人类型，1-内部添加，2-从本地获取
    private CallPersonInfoAdapter mCallPersonInfoAdapter;

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        // getNumberList calls clear() on this list first, so it must exist before the first
        // ON_RESUME reload.
        mPersonNumberBeans = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item is still passed on to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData(Bundle bundle) {
        // The bundle must be non-null. getInt returns 0 when "type" is absent, which sends both
        // loaders down their fallback branch.
        pid = bundle.getString("pid");
        personType = bundle.getInt("type");
        personName = bundle.getString("personName");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rcyNumber.setLayoutManager(layoutManager);
        // The activity is passed twice, once as the call listener and once as the message
        // listener.
        mCallPersonInfoAdapter = new CallPersonInfoAdapter(mContext, this, this);
        rcyNumber.setAdapter(mCallPersonInfoAdapter);

        //设置广告
        MobAdUtils.showBannerAd(vAd, mActivity, 5);
    }

    private void getPersonInfo() {
        // For in-app contacts, name, company and email come from the first LitePal row matching
        // pid, and the single email row is shown instead of the email list.
        if (personType == 1) {
            List<PersonPhoneBean> beans = LitePal.where(" pid = ?", pid).find(PersonPhoneBean.class);
            if (beans != null && beans.size() > 0) {
                PersonPhoneBean phoneBean = beans.get(0);
                tvPersonName.setText(phoneBean.getName());
                // String concatenation turns a null company or email into the text "null".
                tvPersonCompany.setText("" + phoneBean.getCompany());
                tvPersonEmail.setText("" + phoneBean.getEmail());
            }
            vCallEmail.setVisibility(View.VISIBLE);
            rcyPersonEmail.setVisibility(View.GONE);
        } else if (personType == 2) {
            vCallEmail.setVisibility(View.GONE);
            rcyPersonEmail.setVisibility(View.VISIBLE);
            // Device contacts are read only with READ_CONTACTS granted. Otherwise only the name is
            // taken from LitePal.
            if (XXPermissions.isGranted(mContext, Manifest.permission.READ_CONTACTS)) {
                // No selection is given, so every contact row is walked and the one whose _ID
                // string equals pid is picked.
                Cursor contents = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (contents != null) {
                    while (contents.moveToNext()) {
                        //取得联系人ID
                        String contactId = contents.getString(contents.getColumnIndex(ContactsContract.Contacts._ID));
                        if (contactId.equals(pid)) {
                            //取得联系人名字
                            String name = contents.getString(contents.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            tvPersonName.setText(name);
                            // Only email rows whose CONTACT_ID matches this contact are returned.
                            // Each row becomes a LocalEmailBean with a trimmed address and its
                            // type code.
                            Cursor emails = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            int count = emails.getCount();
                            LogUtils.d(" cursorEmail.getPosition() : " + count);
                            if (count > 0) {
                                List<LocalEmailBean> localEmailBeans = new ArrayList<>();
                                while (emails.moveToNext()) {
                                    String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)).trim();
                                    int emailType = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                                    localEmailBeans.add(new LocalEmailBean(emailAddress, emailType));
                                }
                                toShowLocalEmail(localEmailBeans);
                            } else {
                                // With no email rows, the single email row is shown again and the
                                // list is hidden.
                                vCallEmail.setVisibility(View.VISIBLE);
                                rcyPersonEmail.setVisibility(View.GONE);
                            }
                            // Both cursors are closed once reading finishes. The email cursor is
                            // closed inside the match branch, and the contacts cursor after the
                            // loop.
                            emails.close();
                        }
                    }
                    contents.close();
                }
            } else {
                List<PersonPhoneBean> beans = LitePal.where(" pid = ?", pid).find(PersonPhoneBean.class);
                if (beans != null && beans.size() > 0) {
                    PersonPhoneBean phoneBean = beans.get(0);
                    tvPersonName.setText(phoneBean.getName());
                }
            }
        } else {
            List<PersonPhoneBean> beans = LitePal.where(" pid = ?", pid).find(PersonPhoneBean.class);
            if (beans != null && beans.size() > 0) {
                PersonPhoneBean phoneBean = beans.get(0);
                tvPersonName.setText(phoneBean.getName());
            }
        }
        //邮箱是否能点击
        String personEmail = tvPersonEmail.getText().toString();
        if (!StringUtils.isEmpty(personEmail) && TextUtils.isEmail(personEmail)) {
            tvPersonEmail.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            // The listener re-reads the text at click time rather than keeping the value checked
            // here.
            vPersonEmail.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    toSendEmail(tvPersonEmail.getText().toString());
                }
            });
        } else {
            tvPersonEmail.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    /**
     * An empty or null list falls back to the single email row. Otherwise a new layout manager and
     * adapter are built on every reload, and tapping an item goes to toSendEmail.
     */
    private void toShowLocalEmail(List<LocalEmailBean> localEmailBeans) {
        if (localEmailBeans == null || localEmailBeans.size() == 0) {
            vCallEmail.setVisibility(View.VISIBLE);
            rcyPersonEmail.setVisibility(View.GONE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            rcyPersonEmail.setLayoutManager(layoutManager);
            LocalContactEmailAdapter adapter = new LocalContactEmailAdapter(mContext, localEmailBeans, new LocalContactEmailAdapter.OnClickEmailItemClickListener() {
                @Override
                public void toSend(String emailAddress) {
                    toSendEmail(emailAddress);
                }
            });
            rcyPersonEmail.setAdapter(adapter);
        }
    }

    private void getNumberList() {
        mPersonNumberBeans.clear();
        if (personType == 1) {
            // Assigning the query result drops the list that was just cleared. The adapter then
            // receives the new object.
            mPersonNumberBeans = LitePal.where(" pid = ?", pid).find(PersonNumberBean.class);
        } else if (personType == 2) {
            boolean granted = XXPermissions.isGranted(mContext, Manifest.permission.READ_CONTACTS);
            if (granted) {
                // One cursor row is read per phone number stored for this contact.
                Cursor cursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{String.valueOf(pid)},
                        null);
                //获取联系人的每个号码
                while (cursor.moveToNext()) {
                    // Trimming and removing spaces turns " 012 345 6789 " into "0123456789".
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim().replace(" ", "");
                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String label = ContactUtils.localNumberLab(type);
                    mPersonNumberBeans.add(new PersonNumberBean(number, label, 2));
                }
                cursor.close();
            } else {
                mPersonNumberBeans = LitePal.where(" pid = ?", pid).find(PersonNumberBean.class);
            }
        } else {
            mPersonNumberBeans = LitePal.where(" pid = ?", pid).find(PersonNumberBean.class);
        }
        // The header shows the first number. If it has a country code it goes through
        // formatNumber; otherwise it goes through formateToPhoneNumber with the grouping template.
        if (mPersonNumberBeans.size() > 0) {
            PersonNumberBean firstNumber = mPersonNumberBeans.get(0);
            if (!StringUtils.isEmpty(firstNumber.getCountryCode())) {
                String phone = TextUtils.formatNumber(firstNumber.getCountryCode(), firstNumber.getNumber());
                tvPersonNumber.setText(phone);
            } else {
                String phone = TextUtils.formateToPhoneNumber(mPersonNumberBeans.get(0).getNumber(), "XXX XXXX XXXX XXXX XXXX XXXX");
                tvPersonNumber.setText(phone);
            }
        }
        // Runs on every reload, even when the list is empty, so rows left over from the previous
        // load are replaced.
        mCallPersonInfoAdapter.initData(mPersonNumberBeans);
    }

    @Override
    public void initEvent() {
        // In-app contacts are edited in AddContactActivity keyed by pid. Device contacts open the
        // system editor through the contacts content URI. Other types do nothing.
        tvCallEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (personType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", pid);
                    startActivity(bundle, AddContactActivity.class);
                } else if (personType == 2) {
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + pid));
                    startActivity(intent);
                }
            }
        });
        // This button always opens the system contact editor, whatever the contact type.
        tvCallLocalEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + pid));
                startActivity(intent);
            }
        });
        tvCallDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deletePersonDialog();
            }
        });
        imgCall.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the first number in the list. When no number was loaded, the tap does
                // nothing.
                if (mPersonNumberBeans.size() > 0) {
                    PersonNumberBean callNum = mPersonNumberBeans.get(0);
                    toCallPhone(callNum.getNumber(), callNum.getCountryCode(), callNum.getCountryId(), callNum.getCountryName());
                }
            }
        });

    }

    /**
     * 发送邮件
     *
     * @param emailAddress 邮件地址
     */
    private void toSendEmail(String emailAddress) {
        // Opens a share chooser with the single recipient and a fixed subject. Addresses that are
        // empty or fail isEmail produce no activity at all.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        if (!StringUtils.isEmpty(emailAddress) && TextUtils.isEmail(emailAddress)) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Call Now");
            startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * 删除联系人提示
     */
    private void deletePersonDialog() {
        // Cancel only dismisses the dialog, and OK runs deleteContactPerson.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.person_call_delete));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteContactPerson();
            }
        });
        builder.show();
    }

    /**
     * Removes the person row and all number rows for pid from LitePal, then closes. Device
     * contacts are not touched here.
     */
    private void deleteContactPerson() {
        LitePal.deleteAll(PersonPhoneBean.class, "pid = ?", pid);
        LitePal.deleteAll(PersonNumberBean.class, "pid = ?", pid);
        finish();
    }

    private void toEditNumber() {
        if (personType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            startActivity(bundle, AddContactActivity.class);
        } else if (personType == 2) {
            startActivity(new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/" + pid)));
        }
    }

    private void toCallPhone(String number, String codeName, int countId, String countryName) {
        // The event carries the number, the country details, the contact type and pid, so the
        // receiver can tell which store the contact came from.
        ContactToCallEvent contactToCall = new ContactToCallEvent();
        contactToCall.setContactPhoneType(personType);
        contactToCall.setCountryId(countId);
        contactToCall.setCountryCode(codeName);
        contactToCall.setCountryName(countryName);
        contactToCall.setNumber(number);
        contactToCall.setContactId(pid);
        LiveEventBus.get("contact_to_call").post(contactToCall);
        // The search screen is finished too, if it is open, before this screen closes.
        ActivityUtils.finishActivity(SearchPersonActivity.class);
        AppConfigurationUtils.sendLog("call_from_contacts");
        finish();
    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // Reloading on each resume picks up changes made in AddContactActivity or the system
        // editor. Person info is loaded before numbers.
        if (event == Lifecycle.Event.ON_RESUME) {
            getPersonInfo();
            getNumberList();
        }
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {


    }

    @Override
    public void toCallNumber(PersonNumberBean bean) {
        // Handles a call tap on one adapter row. It uses that row's number instead of the first
        // one.
        toCallPhone(bean.getNumber(), bean.getCountryCode(), bean.getCountryId(), bean.getCountryName());
    }

    @Override
    public void toMsgNumber(PersonNumberBean bean) {
        // Checks run in order: not logged in shows the login dialog, then no stored
        // "USER_BUY_NUMBER" shows the buy dialog, and only then does the message screen open.
        if (UserUtils.userIsLogin()) {
            if (StringUtils.isEmpty(SPStaticUtils.getString("USER_BUY_NUMBER"))) {
                ToBuyNumberDialog buyNumberDialog = new ToBuyNumberDialog(mContext);
                buyNumberDialog.show();
            } else {
                String number = bean.getNumber();//电话号码
                // The country code is prefixed with no separator, so code "1" and number "5550100"
                // give "15550100".
                String msgPhone = !StringUtils.isEmpty(bean.getCountryCode()) ? bean.getCountryCode() +
                        number : number;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("msgPhone", msgPhone);
                bundle.putString("countryName", bean.getCountryName());
                bundle.putString("countryCode", bean.getCountryCode());
                bundle.putInt("countryId", bean.getCountryId());
                // Passes type 1 and the country fields to EditMessageActivity, then this screen
                // closes.
                startActivity(bundle, EditMessageActivity.class);
                finish();
            }
        } else {
            UserUtils.showLoginDialog(mContext);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_person_phone_details;
    }

    @Override
    public void doBusiness() {

    }
}
