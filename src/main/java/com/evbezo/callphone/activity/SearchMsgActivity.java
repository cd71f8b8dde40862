/*
 * Searches the current user's messages as the user types. initView loads contact numbers with
 * their names into personNumberDaos. doBusiness loads the messages whose number is not on the
 * user's deleted list and attaches a contact name to each. The text watcher then filters that list
 * into the adapter on every change. Tapping a result opens EditMessageActivity and closes this
 * screen, while a long press asks for confirmation and then deletes the message from the database
 * and from the in-memory list. doBusiness reads personNumberDaos, so it needs initView to have run
 * first.
 */
package com.evbezo.callphone.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.SearchMessagePhoneAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.model.DeleteMsgBean;
import com.evbezo.callphone.model.MessageBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SearchMsgActivity extends BaseActivity implements SearchMessagePhoneAdapter.OnItemClickListener, SearchMessagePhoneAdapter.OnLongClickListener {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rcy_all_msg)
    RecyclerView rcyMsg;
    @BindView(R.id.et_search)
    AppCompatEditText etSearch;
    @BindView(R.id.v_msg_list_empty)
    LinearLayoutCompat vEmpty;
    private SearchMessagePhoneAdapter messagePhoneAdapter;
    /**
     * Full message list for the user, filled by doBusiness and filtered in memory by toSearchMsg,
     * so searches never query the database.
     */
    private List<MessageBean> messageBeans;
    /**
     * Contact numbers paired with the contact name, built once when the screen opens.
     */
    private List<PersonNumberDao> personNumberDaos;

    @Override
    public void initView(Bundle savedInstanceState, View contextView) {
        messageBeans = new ArrayList<>();

        toGetAllPersonInfo();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rcyMsg.setLayoutManager(layoutManager);
        messagePhoneAdapter = new SearchMessagePhoneAdapter(mContext, this, this);
        rcyMsg.setAdapter(messagePhoneAdapter);

        etSearch.requestFocus();

    }

    /**
     * 查询所有联系人
     */
    private void toGetAllPersonInfo() {
        // Numbers of the current user that are not type 2, one row per pid because of the group by
        // clause embedded in the condition.
        List<PersonNumberBean> finds = LitePal.where(" userId = ? and numberType != 2 group by pid", "" + SPStaticUtils.getString("USE_ID")).find(PersonNumberBean.class);

        // Type 2 numbers are read with no userId condition, one row per pid.
        List<PersonNumberBean> offPersonNumber = LitePal.where("  numberType = 2 group by pid").find(PersonNumberBean.class);

        List<PersonPhoneBean> personNames = LitePal.findAll(PersonPhoneBean.class);


        List<PersonNumberBean> allNumbers = new ArrayList<>();
        if (finds != null) {
            allNumbers.addAll(finds);
        }
        if (offPersonNumber != null) {
            allNumbers.addAll(offPersonNumber);
        }
        personNumberDaos = new ArrayList<>();
        for (PersonNumberBean filter : allNumbers) {
            PersonNumberDao dao = new PersonNumberDao();
            dao.setPersonNumberBean(filter);
            // There is no break, so if several name records share the pid the last one wins; a
            // number with no matching record gets no name set.
            for (PersonPhoneBean personName : personNames) {
                if (filter.getPid().equals(personName.getPid())) {
                    dao.setName(personName.getName());
                }
            }
            personNumberDaos.add(dao);
        }

    }

    @Override
    public void doBusiness() {
        String userid = SPStaticUtils.getString("USE_ID");
        List<DeleteMsgBean> deleteMsgBeans = LitePal.where("userId = ?", userid).find(DeleteMsgBean.class);

        // Builds a quoted, comma-separated SQL list; for the numbers 12 and 3'4 it becomes
        // '12','3''4'.
        String needDeletePhoneNumber = "";
        if (deleteMsgBeans != null && deleteMsgBeans.size() > 0) {
            for (int i = 0; i < deleteMsgBeans.size(); i++) {
                // 单引号转义，防止号码破坏 SQL 语句
                String msgNumber = String.valueOf(deleteMsgBeans.get(i).getMsgNumber()).replace("'", "''");
                if (i == 0) {
                    needDeletePhoneNumber = "'" + msgNumber + "'";
                } else {
                    needDeletePhoneNumber += ",'" + msgNumber + "'";

                }
            }

        }

        // With no deleted numbers, the query falls back to the plain userId condition; results
        // come newest first.
        messageBeans = LitePal.where(StringUtils.isEmpty(needDeletePhoneNumber) ? "userId = ?  " : "msgPhoneNumber not in (" + needDeletePhoneNumber + " ) and  userId = ? ", userid).order("createTime desc").find(MessageBean.class);
        if (messageBeans != null && messageBeans.size() > 0) {

            for (MessageBean messageBean : messageBeans) {
                for (PersonNumberDao personNumberDao : personNumberDaos) {
                    // This is a substring match, so a message number +44123 takes the name of a
                    // contact stored as 123. The break keeps the first matching contact in
                    // personNumberDaos order.
                    if (messageBean.getMsgPhoneNumber().contains(personNumberDao.getPersonNumberBean().getNumber())) {
                        messageBean.setPersonName(personNumberDao.getName());
                        break;
                    }
                }
            }

        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_msg;
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void initEvent() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a full in-memory search on every change, including each typed character and
                // the clearing of the field.
                String key = s.toString();
                toSearchMsg(key);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
    }

    /**
     *
     * @param key 查询关键字
     */
    private void toSearchMsg(String key) {
        List<MessageBean> searchResult = new ArrayList<>();
        // An empty key shows an empty list rather than every message, so results appear only after
        // typing.
        if (StringUtils.isEmpty(key)) {
            messagePhoneAdapter.initData(searchResult, null);
        } else {
            for (MessageBean messageBean : messageBeans) {
                // Number and body are checked first, and the name is tested only when neither
                // matches, so a message is added at most once. Messages without a name are matched
                // on number and body only.
                if (messageBean.getMsgPhoneNumber().contains(key) || messageBean.getMsgStr().contains(key)) {
                    searchResult.add(messageBean);
                } else if(!StringUtils.isEmpty(messageBean.getPersonName())){
                    if (messageBean.getPersonName().contains(key)) {
                        searchResult.add(messageBean);
                    }
                }
            }

            // The key is passed to the adapter along with the results.
            messagePhoneAdapter.initData(searchResult, key);
        }

    }

    @Override
    public void showLivData() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event lifecycleEvent) {

    }

    @Override
    public void onClickItem(MessageBean messageBean, int position) {
        // Opens the editor with type 1 and the message's number, country data, id and person id.
        // It then finishes, so Back from the editor does not return to the search.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("msgPhone", messageBean.getMsgPhoneNumber());
        bundle.putString("countryName", messageBean.getCountryName());
        bundle.putString("countryCode", messageBean.getCountryCode());
        bundle.putInt("countryId", messageBean.getCountryId());
        bundle.putString("searchMsgId", messageBean.getMid());
        bundle.putString("personId", messageBean.getPersonId());
        startActivity(bundle, EditMessageActivity.class);
        finish();
    }

    @Override
    public void onLongClick(MessageBean messageBean) {
        if (messageBean.getType() == 1 && messageBean.getStates() == 1) {//发送状态 和 状态中 不能删除
            LogUtils.d("信息在发送中");
        } else {
            // Any other message needs confirmation first: only YES deletes, and NO just lets the
            // dialog close.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("确认删除此条信息吗");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toDeleteMsg(messageBean);

                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * 删除一条信息
     * @param messageBean 要删除的信息
     */
    private void toDeleteMsg(MessageBean messageBean) {
        // Deletes the message by mid in the database, then removes the same object from memory.
        // The adapter then shows the results again for the current search key.
        LitePal.deleteAll(MessageBean.class, "mid = ?", messageBean.getMid());
        // Removing the message from the in-memory list keeps later searches from showing the
        // deleted row without reloading from the database.
        messageBeans.remove(messageBean);
        toSearchMsg(etSearch.getText().toString());
    }
}
