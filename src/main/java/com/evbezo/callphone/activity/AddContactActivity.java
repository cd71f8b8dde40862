/*
 * Creates or edits a contact made of one person record and one or more phone-number rows, stored
 * with LitePal and linked by a shared pid. initData reads the launch bundle and either loads the
 * stored person and numbers through getContactInfo or builds a row from a passed number. Each
 * number row is a view built by contactNumberView, and its view id also keys the stored
 * PersonNumberBean, so country and tag choices coming back through LiveEventBus or the tag dialog
 * are routed to the row with the matching id. savePersonInfo rewrites every number for the pid,
 * saves the person, posts an add_success_contact event and closes the screen.
 */
package com.evbezo.callphone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.dialog.ContactNumberTagDialog;
import com.evbezo.callphone.event.AddContactPersonSuccessEvent;
import com.evbezo.callphone.event.ContactCountryEvent;
import com.evbezo.callphone.event.SelectGroupEvent;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.ContactGroupBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;
import com.evbezo.callphone.retention.PhoneCountryEnum;
import com.evbezo.callphone.utils.AppConfigurationUtils;
import com.evbezo.callphone.utils.KeyboardStateObserver;
import com.evbezo.callphone.utils.MobAdUtils;
import com.evbezo.callphone.utils.TextUtils;
import com.evbezo.callphone.widget.PhoneNumberTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Implements the tag dialog callback, so a tag picked in ContactNumberTagDialog lands on the row
 * whose view id the dialog was opened with.
 */
public class AddContactActivity extends BaseActivity implements ContactNumberTagDialog.OnSelectGroup {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_add_save)
    TextView tvAddSave;
    @BindView(R.id.img_add_number_item)
    ImageView imgAddNumberItem;
    @BindView(R.id.v_call_number)
    LinearLayout vCallNumber;
    @BindView(R.id.et_contact_company)
    AppCompatEditText etContactCompany;
    @BindView(R.id.et_contact_email)
    AppCompatEditText etContactEmail;
    @BindView(R.id.et_add_name)
    AppCompatEditText etName;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.v_contacts_add_ad)
    RelativeLayout vAd;
    @BindView(R.id.img_clear_name)
    ImageView imgClearName;
    @BindView(R.id.img_clear_email)
    ImageView imgClearEmail;
    @BindView(R.id.img_clear_company)
    ImageView imgClearCompany;

    /**
     * Contact key shared by the person record and all of its number records; empty means a new
     * contact until savePersonInfo assigns a UUID.
     */
    private String pid;
    private String phoneNumber;
    /**
     * Stored numbers loaded in getContactInfo; after loading they are index-aligned with
     * addNumberViews.
     */
    private List<PersonNumberBean> personNumberBeans;
    /**
     * Number-row views in on-screen order, which is also the order they are saved in. The country
     * and tag handlers search this list by view id. It is set to null on destroy.
     */
    private ArrayList<View> addNumberViews = new ArrayList<>();
    private List<ContactGroupBean> groupBeans = new ArrayList<>();

    /**
     * Read from the bundle with a default of 0; only the value 2 makes addNumberView(int, String)
     * apply the passed default country to the new row.
     */
    private int addType = 0;
    /**
     * Person loaded when editing, otherwise created on the first save attempt and then reused, so
     * a retried save acts on the same object.
     */
    private PersonPhoneBean mPersonPhoneBean;
    /**
     * View ids of rows the user removed; savePersonInfo deletes stored numbers with these ids only
     * after a successful save.
     */
    private List<Integer> deleteIds = new ArrayList<>();
    /**
     * Default country name, code and id from the bundle, applied only when addType is 2.
     */
    private String defaultCountryName;
    private String defaultCountryCode;
    private int defaultCountryId;
    private String callId;

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_contact;
    }

    @Override
    public void initView(Bundle paramBundle, View contentView) {
        personNumberBeans = new ArrayList<>();
        // Loaded once. contactNumberView sets the first entry as each new row's default tag.
        groupBeans = LitePal.findAll(ContactGroupBean.class);
        MobAdUtils.showBannerAd(vAd, mActivity, 6);
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {

            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        // Every key is optional: missing strings come back null, and defaultCountryId falls back
        // to 0.
        pid = bundle.getString("pid");
        phoneNumber = bundle.getString("phoneNumber");
        defaultCountryName = bundle.getString("defaultCountryName");
        defaultCountryCode = bundle.getString("defaultCountryCode");
        defaultCountryId = bundle.getInt("defaultCountryId");
        addType = bundle.getInt("addType", 0);
        callId = bundle.getString("callId");

        LogUtils.d(" pdi = " + pid + " phoneNumber = " + phoneNumber);
        // An empty pid means a new contact. Any non-empty pid shows the edit title and the delete
        // action.
        if (StringUtils.isEmpty(pid)) {
            tvTopTitle.setText("Add Contact");
        } else {
            tvTopTitle.setText("Edit Contact");
            tvDelete.setVisibility(View.VISIBLE);
        }
        // Three start paths: the sentinel pid adds only the passed number as a new contact, a real
        // pid loads stored data, and no pid adds the passed number if there is one.
        if (!StringUtils.isEmpty(pid)) {
            if (pid.equals("evbezo")) {
                // pid 为特殊值时不读取联系人，只添加传入的号码
                pid = "";
                addNumberView(0, phoneNumber);
            } else {
                getContactInfo();
            }

        } else {
            if (!StringUtils.isEmpty(phoneNumber)) {
                addNumberView(0, phoneNumber);
            }
        }
        // Guarantees at least one row, for example a new contact opened without a number, or an
        // edited contact that has no stored numbers.
        if (addNumberViews.size() == 0) {
            if (StringUtils.isEmpty(phoneNumber)) {
                addNumberView(0);
            } else {
                addNumberView(0, phoneNumber);
            }
        }
    }

    /**
     * Builds one row per stored number and reuses its saved viewId, so later country, tag and
     * remove actions map back to that record. It then fills each row's country, tag and number,
     * and finally loads name, email and company into their fields.
     */
    private void getContactInfo() {
        if (!StringUtils.isEmpty(pid)) {
            personNumberBeans = LitePal.where(" pid = ?", pid).find(PersonNumberBean.class);
            if (personNumberBeans != null && personNumberBeans.size() > 0) {
                for (PersonNumberBean personNumberBean : personNumberBeans) {
                    addNumberView(personNumberBean.getViewId());
                }
            }
        }
        if (personNumberBeans != null && personNumberBeans.size() > 0) {
            // No rows exist before this method runs and the rows were added in personNumberBeans
            // order, so index i pairs each view with its record.
            for (int i = 0; i < addNumberViews.size(); i++) {
                PersonNumberBean storedNumber = personNumberBeans.get(i);
                View view = addNumberViews.get(i);
                TextView tvGroup = view.findViewById(R.id.tv_add_number_group);
                AppCompatEditText tvCallNumber = view.findViewById(R.id.et_add_number);
                ImageView imgContactCountry = view.findViewById(R.id.img_contact_country);
                TextView tvCountryName = view.findViewById(R.id.tv_contact_country_name);
                TextView tvCountryId = view.findViewById(R.id.tv_contact_country_id);
                TextView tvAddCountryCode = view.findViewById(R.id.tv_add_country_code);
                String countryName = storedNumber.getCountryName();
                int countryId = storedNumber.getCountryId();
                // Records saved without a country fall back to the last country chosen in this
                // screen, then to the preference defaults.
                if (StringUtils.isEmpty(countryName)) {
                    // 默认国家：上一次选择的国家
                    countryName = SPStaticUtils.getString("SELECT_CONTACT_COUNTRY_END", "United States");
                }
                if (countryId == 0) {
                    // 默认id
                    countryId = SPStaticUtils.getInt("SELECT_CONTACT_COUNTRY_ID_END", 202);
                }
                tvCountryId.setText(String.valueOf(countryId));
                tvCountryName.setText(countryName);
                // The flag comes from the enum entry matching the name. A missing entry or an
                // entry without a drawable shows the generic background image instead.
                PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(countryName);
                if (filterByCountryName != null && filterByCountryName.countryDrawable != 0) {
                    imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, filterByCountryName.countryDrawable));
                } else {
                    imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
                }
                tvGroup.setText(storedNumber.getTagName());
                String number = storedNumber.getNumber();
                TextView tvContactCountryCode = view.findViewById(R.id.tv_contact_country_code);
                // Only country code 1 gets TextUtils.formatNumberContact display formatting; other
                // codes show the number as stored. With no enum match, the code labels keep
                // whatever contactNumberView set.
                if (filterByCountryName != null) {
                    if (filterByCountryName.countryCode.equals("1")) {
                        number = TextUtils.formatNumberContact(number);
                    }
                    tvContactCountryCode.setText(filterByCountryName.countryCode);
                    tvAddCountryCode.setText("+" + filterByCountryName.countryCode);
                }
                tvCallNumber.setText(number);
            }
        } else {
            for (View view : addNumberViews) {
                AppCompatEditText tvCallNumber = view.findViewById(R.id.et_add_number);
                TextView tvCountryName = view.findViewById(R.id.tv_contact_country_name);
                TextView tvCountryId = view.findViewById(R.id.tv_contact_country_id);
                TextView tvAddCountryCode = view.findViewById(R.id.tv_add_country_code);
                // 默认国家：上一次选择的国家
                String countryName = SPStaticUtils.getString("SELECT_CONTACT_COUNTRY_END", "United States");
                // 默认id
                int countryCode = SPStaticUtils.getInt("SELECT_CONTACT_COUNTRY_ID_END", 202);
                tvCountryId.setText(String.valueOf(countryCode));
                tvCountryName.setText(countryName);
                PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(countryName);
                TextView tvContactCountryCode = view.findViewById(R.id.tv_contact_country_code);
                String phone = phoneNumber;
                if (filterByCountryName != null) {
                    if (filterByCountryName.countryCode.equals("1")) {
                        phone = TextUtils.formatNumberContact(phoneNumber);
                    }
                    tvContactCountryCode.setText(filterByCountryName.countryCode);
                    tvAddCountryCode.setText("+" + filterByCountryName.countryCode);
                }
                tvCallNumber.setText(phone);
            }
        }

        // Clear icons are shown only for non-empty stored values, so they match what the text
        // watchers would show after typing.
        if (!StringUtils.isEmpty(pid)) {
            List<PersonPhoneBean> infoBeans = LitePal.where(" pid = ?", pid).find(PersonPhoneBean.class);
            if (infoBeans != null && infoBeans.size() > 0) {
                mPersonPhoneBean = infoBeans.get(0);
                if (StringUtils.isEmpty(mPersonPhoneBean.getName())) {
                    imgClearName.setVisibility(View.GONE);
                } else {
                    imgClearName.setVisibility(View.VISIBLE);
                }
                etName.setText(mPersonPhoneBean.getName());
                etContactEmail.setText(mPersonPhoneBean.getEmail());
                if (StringUtils.isEmpty(mPersonPhoneBean.getEmail())) {
                    imgClearEmail.setVisibility(View.GONE);
                } else {
                    imgClearEmail.setVisibility(View.VISIBLE);
                }
                etContactCompany.setText(mPersonPhoneBean.getCompany());
                if (StringUtils.isEmpty(mPersonPhoneBean.getCompany())) {
                    imgClearCompany.setVisibility(View.GONE);
                } else {
                    imgClearCompany.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap adds a blank row with a freshly generated view id.
        imgAddNumberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumberView(0);
            }
        });
        // Debounced so a quick double tap does not run the save twice.
        tvAddSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                savePersonInfo();
            }
        });
        // Debounced so a double tap does not stack two confirmation dialogs.
        tvDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deletePersonDialog();
            }
        });
        // Clearing the text fires the field's text watcher, which then hides the icon again.
        imgClearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        imgClearEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContactEmail.setText("");
            }
        });
        imgClearCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContactCompany.setText("");
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon visible exactly while the field has text. The email and
                // company watchers below follow the same rule.
                if (StringUtils.isEmpty(s.toString())) {
                    imgClearName.setVisibility(View.GONE);
                } else {
                    imgClearName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContactEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s.toString())) {
                    imgClearEmail.setVisibility(View.GONE);
                } else {
                    imgClearEmail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContactCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s.toString())) {
                    imgClearCompany.setVisibility(View.GONE);
                } else {
                    imgClearCompany.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 删除人员弹窗
    private void deletePersonDialog() {
        // Only OK deletes; Cancel just dismisses the dialog and leaves the contact untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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

    //删除联系人及其号码
    private void deleteContactPerson() {
        // Removes the person and every number row for this pid. It closes the details screen so
        // that screen does not keep showing the deleted contact, then closes this one. No success
        // event is posted for a delete.
        LitePal.deleteAll(PersonPhoneBean.class, "pid = ?", pid);
        LitePal.deleteAll(PersonNumberBean.class, "pid = ?", pid);
        ActivityUtils.finishActivity(PersonPhoneDetailsActivity.class);
        finish();
    }

    /**
     * Validates the form, turns each non-empty row into a PersonNumberBean, replaces all stored
     * numbers for the pid, saves the person, purges removed rows and notifies listeners. Any
     * failure shows a toast and leaves the database unchanged.
     */
    private void savePersonInfo() {
        // Covers a screen with no rows and the list after destroy has cleared it.
        if (addNumberViews == null || addNumberViews.size() == 0) {
            showToast(getString(R.string.add_contact_number_error));
            return;
        }
        String name = etName.getText().toString().trim();
        String email = etContactEmail.getText().toString().trim();
        String company = etContactCompany.getText().toString().trim();
        // A new contact gets its pid here, before validation. If the email check fails, a retry
        // reuses the same pid.
        if (StringUtils.isEmpty(pid)) {
            pid = AppConfigurationUtils.getUUID();
        }
        if (mPersonPhoneBean == null) {
            mPersonPhoneBean = new PersonPhoneBean();
        }
        // Email is optional and is validated only when filled in. An invalid one returns before
        // any database write.
        if (!StringUtils.isEmpty(email)) {
            if (!TextUtils.isEmail(email)) {
                showToast(getString(R.string.invalid_email));
                return;
            }
        }
        String userId = SPStaticUtils.getString("USE_ID");
        mPersonPhoneBean.setName(name);
        mPersonPhoneBean.setEmail(email);
        mPersonPhoneBean.setCompany(company);
        mPersonPhoneBean.setPid(pid);
        mPersonPhoneBean.setUserId(SPStaticUtils.getString("USE_ID"));
        mPersonPhoneBean.setCreateTime(System.currentTimeMillis());
        // A fresh list built only from the visible rows; the field with the same name is not read
        // here.
        List<PersonNumberBean> personNumberBeans = new ArrayList<>();
        for (View view : addNumberViews) {
            TextView tvGroup = view.findViewById(R.id.tv_add_number_group);
            AppCompatEditText tvCallNumber = view.findViewById(R.id.et_add_number);
            TextView tvCountryName = view.findViewById(R.id.tv_contact_country_name);
            TextView tvCountryId = view.findViewById(R.id.tv_contact_country_id);
            String countryName = tvCountryName.getText().toString();
            String group = tvGroup.getText().toString();
            // Rows whose number is empty after TextUtils.getRealNumber are skipped, so blank extra
            // rows are not saved.
            String number = TextUtils.getRealNumber(tvCallNumber.getText().toString().trim());
            if (!StringUtils.isEmpty(number)) {
                PersonNumberBean numberBean = null;
                if (personNumberBeans.size() > 0) {
                    for (PersonNumberBean bean : personNumberBeans) {
                        if (bean.getViewId() == view.getId()) {
                            numberBean = bean;
                        }
                    }
                }
                PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(countryName);
                if (numberBean == null) {
                    numberBean = new PersonNumberBean(pid, number, group);
                } else {
                    numberBean.setPid(pid);
                    numberBean.setNumber(number);
                    numberBean.setTagName(group);
                }
                numberBean.setCountryCode(filterByCountryName != null ? filterByCountryName.countryCode : null);
                // The id label is always written from an int, so the parse gets digits. An empty
                // label keeps the bean's existing country id.
                String countryId = tvCountryId.getText().toString();
                if (!StringUtils.isEmpty(countryId)) {
                    numberBean.setCountryId(Integer.valueOf(countryId));
                }
                numberBean.setCountryCode(filterByCountryName != null ? filterByCountryName.countryCode : null);
                // The row's view id is persisted, so reopening the contact recreates rows with the
                // same ids.
                numberBean.setViewId(view.getId());
                numberBean.setCountryName(countryName);
                numberBean.setCreateTime(System.currentTimeMillis());
                numberBean.setUserId(userId);
                personNumberBeans.add(numberBean);
            }
        }
        if (personNumberBeans.size() > 0) {
            // A blank name defaults to the first saved number. For example, rows "555 0100" and
            // "555 0199" with no name give the contact the first row's number as its name.
            if (StringUtils.isEmpty(name)) {
                String number = personNumberBeans.get(0).getNumber();
                mPersonPhoneBean.setName(number);
            }
            // The delete has to come before the saves. Clearing every stored number for the pid
            // and inserting the current rows makes storage match the screen exactly, including
            // edited and reordered rows.
            LitePal.deleteAll(PersonNumberBean.class, " pid =?", pid);
            for (PersonNumberBean numberBean : personNumberBeans) {
                numberBean.save();
            }
            mPersonPhoneBean.setCreateTime(System.currentTimeMillis());
            // The person is stored only when at least one number was kept, so a contact is never
            // saved without numbers.
            mPersonPhoneBean.save();

            //删除移除视图的数据
            for (Integer deleteId : deleteIds) {
                // Deletes by viewId alone, without a pid filter. It covers rows removed in this
                // session.
                LitePal.deleteAll(PersonNumberBean.class, " viewId = ?", String.valueOf(deleteId));
            }
            AddContactPersonSuccessEvent contactPersonSuccessEvent = new AddContactPersonSuccessEvent();
            contactPersonSuccessEvent.setContactId(pid);
            // Carries the pid so listeners can find the saved contact.
            LiveEventBus.get("add_success_contact").post(contactPersonSuccessEvent);
            finish();
        } else {
            showToast(getString(R.string.add_contact_number_error));
        }
    }

    /**
     * Adds a row with no number. A viewId of 0 makes contactNumberView generate a new id.
     */
    private void addNumberView(int viewId) {
        View view = contactNumberView(viewId);
        addNumberViews.add(view);
        vCallNumber.addView(view);
        numberViewByOne();
    }


    /**
     * Adds a row prefilled with a number. The country defaults come from contactNumberView unless
     * addType is 2.
     */
    private void addNumberView(int viewId, String callNumber) {

        View view = contactNumberView(viewId);

        LogUtils.d(defaultCountryCode + " ----- " + defaultCountryName + " ++++++++");

        AppCompatEditText tvCallNumber = view.findViewById(R.id.et_add_number);
        // addType 2 overrides the preference-based country with the country passed in the bundle,
        // and formats the number when that country's code is 1.
        if (addType == 2) {
            TextView tvCountryName = view.findViewById(R.id.tv_contact_country_name);
            ImageView imgContactCountry = view.findViewById(R.id.img_contact_country);
            TextView tvCountryId = view.findViewById(R.id.tv_contact_country_id);
            TextView tvAddCountryCode = view.findViewById(R.id.tv_add_country_code);

            tvCountryId.setText(String.valueOf(defaultCountryId));
            tvCountryName.setText(defaultCountryName);
            PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(defaultCountryName);
            if (filterByCountryName != null && filterByCountryName.countryDrawable != 0) {
                imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, filterByCountryName.countryDrawable));
            } else {
                imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
            }
            TextView tvContactCountryCode = view.findViewById(R.id.tv_contact_country_code);
            if (filterByCountryName != null) {
                if (filterByCountryName.countryCode.equals("1")) {
                    callNumber = TextUtils.formatNumberContact(callNumber);
                }
                tvContactCountryCode.setText(filterByCountryName.countryCode);
                tvAddCountryCode.setText("+" + filterByCountryName.countryCode);
            }
        }

        // The number is set in every case. Without addType 2 it is shown unformatted, under the
        // row's default country.
        tvCallNumber.setText(callNumber);
        addNumberViews.add(view);
        vCallNumber.addView(view);
        numberViewByOne();
    }

    //判断添加的号码是否大于1个
    private void numberViewByOne() {
        // The first row's remove icon is hidden only while it is the single row. INVISIBLE keeps
        // its space so the layout does not shift. Because that last row cannot be removed from the
        // UI, one row always stays on screen.
        boolean oneItem = true;
        if (addNumberViews.size() > 1) {
            oneItem = false;
        }
        for (int i = 0; i < addNumberViews.size(); i++) {
            View view = addNumberViews.get(i);
            ImageView imgRemoveNumber = view.findViewById(R.id.img_remove_number);
            if (i == 0) {
                if (oneItem) {
                    imgRemoveNumber.setVisibility(View.INVISIBLE);
                } else {
                    imgRemoveNumber.setVisibility(View.VISIBLE);
                }
            } else {
                imgRemoveNumber.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates a number row 90dp high, gives it an id and fills in the last chosen country. It
     * wires the country picker, tag dialog, number formatter and remove button, all of which work
     * on this row through its id or view reference.
     */
    private View contactNumberView(int oldNumberViewId) {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(90));
        View numberView = LayoutInflater.from(mContext).inflate(R.layout.layout_contact_number, null);
        numberView.setLayoutParams(lp);
        // Gives an id between 100000000 and 999999999. For example, Math.random() of 0.5 gives
        // (4.5 + 1) * 10^8 = 550000000. The id is never 0, which leaves 0 free to mean "generate
        // one".
        int viewId = (int) ((Math.random() * 9 + 1) * Math.pow(10, 8));
        // A stored id is reused so the row stays linked to its saved number record.
        if (oldNumberViewId != 0) {
            viewId = oldNumberViewId;
        }
        numberView.setId(viewId);
        TextView tvCountryName = numberView.findViewById(R.id.tv_contact_country_name);
        ImageView imgContactCountry = numberView.findViewById(R.id.img_contact_country);
        TextView tvCountryId = numberView.findViewById(R.id.tv_contact_country_id);
        TextView tvContactCountryCode = numberView.findViewById(R.id.tv_contact_country_code);
        TextView tvAddCountryCode = numberView.findViewById(R.id.tv_add_country_code);

        // 默认国家：上一次选择的国家
        String countryName = SPStaticUtils.getString("SELECT_CONTACT_COUNTRY_END", "United States");
        // 默认id
        int countryCode = SPStaticUtils.getInt("SELECT_CONTACT_COUNTRY_ID_END", 202);
        LogUtils.d("countryName : " + countryName);
        tvCountryId.setText(String.valueOf(countryCode));
        tvCountryName.setText(countryName);
        PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(countryName);
        // The code labels are filled only when the country has a flag drawable; otherwise they
        // keep their layout defaults.
        if (filterByCountryName != null && filterByCountryName.countryDrawable != 0) {
            imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, filterByCountryName.countryDrawable));
            tvContactCountryCode.setText(filterByCountryName.countryCode);
            tvAddCountryCode.setText("+" + filterByCountryName.countryCode);
        } else {
            imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
        }
        ImageView imgRemoveNumber = numberView.findViewById(R.id.img_remove_number);
        LinearLayout vContactCountry = numberView.findViewById(R.id.v_contact_country);
        vContactCountry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the row itself, so the request carries this row's id.
                toSelectCountry(numberView);
            }
        });
        TextView tvGroup = numberView.findViewById(R.id.tv_add_number_group);
        // Every new row starts with the first stored group as its tag.
        tvGroup.setText(groupBeans.get(0).getGroupName());
        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectNumberGroup(numberView);
            }
        });
        tvContactCountryCode = numberView.findViewById(R.id.tv_contact_country_code);
        AppCompatEditText tvCallNumber = numberView.findViewById(R.id.et_add_number);
        // The watcher gets both the number field and this row's country-code label.
        PhoneNumberTextWatcher phoneNumberTextWatcher = new PhoneNumberTextWatcher();
        phoneNumberTextWatcher.setEditText(tvCallNumber, tvContactCountryCode);
        imgRemoveNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row view itself, so removeNumber can take it out of both
                // addNumberViews and the container.
                removeNumber(numberView);
            }
        });
        return numberView;
    }

    private void toSelectCountry(View numberView) {
        Bundle bundle = new Bundle();
        // Sends the row id with the request so a country reply carrying that id can be applied to
        // this row by addCountryInfo.
        bundle.putInt("filterType", 2);
        bundle.putInt("viewId", numberView.getId());
        startActivity(bundle, ContactCountryActivity.class);
    }

    private void toSelectNumberGroup(View numberView) {
        TextView tvGroup = numberView.findViewById(R.id.tv_add_number_group);
        String groupName = tvGroup.getText().toString();
        // Opens with the row's current tag. The choice returns through onSelectedTag with the same
        // row id.
        new ContactNumberTagDialog(mContext, numberView.getId(), groupName, this).show();
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        // Drops the row list on destroy. savePersonInfo checks for null before using it.
        if (event == Lifecycle.Event.ON_DESTROY) {
            addNumberViews = null;
        }
    }

    @Override
    public void showLivData() {
        // Observers are bound to this activity's lifecycle. Both events carry a view id that picks
        // the target row.
        LiveEventBus.get("select_group", SelectGroupEvent.class).observe(this, new Observer<SelectGroupEvent>() {
            @Override
            public void onChanged(SelectGroupEvent groupEvent) {
                addGroupInfo(groupEvent.getGroupName(), groupEvent.getViewId());
            }
        });
        LiveEventBus.get("contact_country", ContactCountryEvent.class).observe(this, new Observer<ContactCountryEvent>() {
            @Override
            public void onChanged(ContactCountryEvent countryEvent) {
              addCountryInfo(countryEvent.getCallCountryBean(),countryEvent.getViewId());
            }
        });
    }

    private void addCountryInfo(CallCountryBean bean, int viewId) {
        // The chosen country becomes the default for rows created later; contactNumberView and
        // getContactInfo read these keys.
        SPStaticUtils.put("SELECT_CONTACT_COUNTRY_ID_END", bean.getCountryId());
        SPStaticUtils.put("SELECT_CONTACT_COUNTRY_END", bean.getCountryName());
        SPStaticUtils.put("SELECT_CONTACT_COUNTRY_CODE_END", bean.getCountryCode());
        // Only the row whose id matches is updated; an unknown id changes nothing on screen,
        // though the defaults above are still saved.
        for (View view : addNumberViews) {
            if (view.getId() == viewId) {
                TextView tvGroup = view.findViewById(R.id.tv_add_number_group);
                ImageView imgContactCountry = view.findViewById(R.id.img_contact_country);
                TextView tvContactAddCountryCode = view.findViewById(R.id.tv_add_country_code);
                AppCompatEditText tvCallNumber = view.findViewById(R.id.et_add_number);
                String phoneNumber = tvCallNumber.getText().toString();
                String countryName = bean.getCountryName();
                PhoneCountryEnum filterByCountryName = PhoneCountryEnum.filterByCountryName(countryName);
                if (filterByCountryName != null && filterByCountryName.countryDrawable != 0) {
                    imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, filterByCountryName.countryDrawable));
                } else {
                    imgContactCountry.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.phone_item_background));
                }
                TextView tvCountryName = view.findViewById(R.id.tv_contact_country_name);
                TextView tvCountryId = view.findViewById(R.id.tv_contact_country_id);
                tvCountryId.setText(String.valueOf(bean.getCountryId()));
                tvCountryName.setText(countryName);
                TextView tvContactCountryCode = view.findViewById(R.id.tv_contact_country_code);
                if (filterByCountryName != null) {
                    tvContactCountryCode.setText(filterByCountryName.countryCode);
                    tvContactAddCountryCode.setText("+" + filterByCountryName.countryCode);
                    // Choosing a code other than 1 replaces a non-empty number with its
                    // TextUtils.getRealNumber form, the same conversion save uses, so text
                    // formatted for code 1 does not carry over. Switching to code 1 does not
                    // reformat the number.
                    if (!filterByCountryName.countryCode.equals("1")) {
                        if (!StringUtils.isEmpty(phoneNumber)) {
                            phoneNumber = TextUtils.getRealNumber(phoneNumber);
                            tvCallNumber.setText(phoneNumber);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the tag text on the row with the matching id. It is shared by the event bus and the
     * dialog callback.
     */
    private void addGroupInfo(String groupName, int viewId) {
        for (View view : addNumberViews) {
            if (view.getId() == viewId) {
                TextView tvGroup = view.findViewById(R.id.tv_add_number_group);
                tvGroup.setText(groupName);
            }
        }
    }


    /**
     * Removal is only on screen until saved: the id is queued in deleteIds, and closing without
     * saving leaves the stored number in place.
     */
    public void removeNumber(View v) {
        LogUtils.d("removeNumber : " + v.getId());
        deleteIds.add(v.getId());
        addNumberViews.remove(v);
        vCallNumber.removeView(v);
        numberViewByOne();
    }

    @Override
    public void onSelectedTag(String tag, int id) {
        addGroupInfo(tag, id);
    }

}
