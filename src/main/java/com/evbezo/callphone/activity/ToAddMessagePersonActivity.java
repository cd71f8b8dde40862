/*
 * Builds the contact picker for a new message. initData loads the user's own numbers and the
 * temporary numbers from the LitePal database, attaches contact names by matching pid, adds one
 * letter header per distinct first letter, sorts everything by pinyin and gives the list to the
 * adapter. Typing in the search field refilters that same list through toSearchPerson. Tapping a
 * row posts the chosen number on the "msg_person" LiveEventBus channel and closes the screen.
 */
package com.evbezo.callphone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.ToAddMessagePersonAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.event.MsgPersonEvent;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.litepal.LitePal;

/**
 * 新消息选择联系人页面
 */
public class ToAddMessagePersonActivity extends BaseActivity implements ToAddMessagePersonAdapter.ToSelectPersonListener {

    @BindView(R.id.v_add_msg_person_bar)
    Toolbar mTopBar;

    @BindView(R.id.et_search_msg_person)
    AppCompatEditText etName;

    @BindView(R.id.rcy_msg_person)
    RecyclerView rcyMsgPerson;

    /**
     * Created in initData; toSearchPerson relies on it, so initData must run before any text
     * change reaches the search.
     */
    private ToAddMessagePersonAdapter toAddMessagePersonAdapter;

    /**
     * Full unfiltered list of number rows plus letter headers, kept so that an empty search can
     * restore it.
     */
    private List<PersonNumberDao> personNumberDaos;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_message_person;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

        //bar
        setSupportActionBar(mTopBar);
        //设置标题
        Objects.requireNonNull(getSupportActionBar()).setTitle("New Message");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void doBusiness() {
    }
    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Own numbers are filtered by this stored id, while the temporary-number query below has
        // no userId condition and returns every user's temporary rows.
        String userId = SPStaticUtils.getString("USE_ID");

        LogUtils.d(" ToAddMessagePersonActivity start : " + System.currentTimeMillis());

        //查询自己的号码
        List<PersonNumberBean> numberBeans = LitePal.where(" userId = ? and numberType != 2 ", userId + "").find(PersonNumberBean.class);

        //查询临时添加的联系人
        List<PersonNumberBean> numberBeansTemp = LitePal.where("  numberType = 2 ").find(PersonNumberBean.class);

        //通讯录联系人
        List<PersonPhoneBean> personPhoneBeans = LitePal.findAll(PersonPhoneBean.class);

        List<PersonNumberBean> personAllNumberBeans = new ArrayList<>();

        //总的号码
        if (numberBeans != null) {
            personAllNumberBeans.addAll(numberBeans);
        }
        if (numberBeansTemp != null) {
            personAllNumberBeans.addAll(numberBeansTemp);
        }


        personNumberDaos = new ArrayList<>();

        // Each number is checked against every contact. When several contacts share its pid, the
        // last one's name wins; with no match the name stays null.
        for (PersonNumberBean personNumberBean : personAllNumberBeans) {
            PersonNumberDao personNumberDao = new PersonNumberDao();
            personNumberDao.setPersonNumberBean(personNumberBean);
            //检查是存在于通讯录
            for (PersonPhoneBean personPhoneBean : personPhoneBeans) {
                if (personNumberBean.getPid().equals(personPhoneBean.getPid())) {
                    personNumberDao.setName(personPhoneBean.getName());
                }
            }
            personNumberDaos.add(personNumberDao);
        }

        //查找字母
        ArrayMap<String, Boolean> existLetter = new ArrayMap<>();

        // The map's keys act as a set. Repeated letters collapse, so each distinct first letter,
        // or "#" for unnamed or non-letter names, is kept once.
        if (personNumberDaos.size() > 0) {
            for (PersonNumberDao personNumberDao : personNumberDaos) {
                String sortLetter = getSortLetter(personNumberDao.getName());
                existLetter.put(sortLetter, true);
            }
        }

        LogUtils.d(" ToAddMessagePersonActivity end : " + System.currentTimeMillis());

        //添加字母
        for (String s : existLetter.keySet()) {
            // Adds one header entry per distinct letter; the comparator below places it among the
            // number rows by its name.
            personNumberDaos.add(new PersonNumberDao(s));
        }

        //数据排序
        Collections.sort(personNumberDaos, new Comparator<PersonNumberDao>() {
            @Override
            public int compare(PersonNumberDao o1, PersonNumberDao o2) {
                //通过扩展包将 name 转换为 拼音
                String s1 = Pinyin.toPinyin(o1.getName() == null ? "" : o1.getName(), "'").toUpperCase();
                String s2 = Pinyin.toPinyin(o2.getName() == null ? "" : o2.getName(), "'").toUpperCase();

                return s1.compareTo(s2);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyMsgPerson.setLayoutManager(linearLayoutManager);
        toAddMessagePersonAdapter = new ToAddMessagePersonAdapter(mContext, personNumberDaos, this);
        rcyMsgPerson.setAdapter(toAddMessagePersonAdapter);

    }

    @Override
    public void showLivData() {
    }

    /**
     * 获取name的所有字母，并且获取到第一个字母
     * @param name name
     */
    private static String getSortLetter(String name) {
        String letter="#";

        if (name == null || name.isEmpty()) {
            return letter;
        }

        //通过扩展将名字转为全拼后 获取第一个字母
        String firstLetter = Pinyin.toPinyin(name,"").substring(0,1).toUpperCase(Locale.US);

        if(firstLetter.matches("[A-Z]")){
            return firstLetter.toUpperCase(Locale.US);
        }

        return letter;
    }

    @Override
    public void initEvent() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke, using the text as it is after the change.
                toSearchPerson(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void toSearchPerson(String input) {
        List<PersonNumberDao> searchNumberDaos = new ArrayList<>();
        // Empty input restores the full list, letter headers included.
        if (StringUtils.isEmpty(input)) {
            toAddMessagePersonAdapter.initData(personNumberDaos);
        } else {
            for (PersonNumberDao personNumberDao : personNumberDaos) {
                // Entries without a PersonNumberBean are skipped, so search results hold only
                // number rows.
                if (null != personNumberDao.getPersonNumberBean()) {
                    // Case-sensitive substring match on the contact name or the phone number. For
                    // example, input "123" matches the number "5551234".
                    if ((personNumberDao.getName() != null && personNumberDao.getName().contains(input)) || personNumberDao.getPersonNumberBean().getNumber().contains(input)) {
                        searchNumberDaos.add(personNumberDao);
                    }
                }
            }
            toAddMessagePersonAdapter.initData(searchNumberDaos);
        }
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    /**
     * The row must carry a PersonNumberBean; its fields and the name, which may be null, are
     * copied into the event.
     */
    @Override
    public void onPersonClick(PersonNumberDao personNumberDao) {

        MsgPersonEvent msgPersonEvent = new MsgPersonEvent();
        msgPersonEvent.setPersonName(personNumberDao.getName());
        msgPersonEvent.setCountryCode(personNumberDao.getPersonNumberBean().getCountryCode());
        msgPersonEvent.setCountryName(personNumberDao.getPersonNumberBean().getCountryName());
        msgPersonEvent.setPhoneNumber(personNumberDao.getPersonNumberBean().getNumber());
        msgPersonEvent.setPersonId(personNumberDao.getPersonNumberBean().getPid());
        msgPersonEvent.setCountryId(personNumberDao.getPersonNumberBean().getCountryId());

        // Listeners on the "msg_person" key receive the event, and finish() then returns to the
        // previous screen.
        LiveEventBus.get("msg_person")
                .post(msgPersonEvent);

        finish();
    }
}
