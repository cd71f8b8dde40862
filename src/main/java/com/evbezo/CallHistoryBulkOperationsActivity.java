/*
 * Shows the call history as grouped rows in a list and lets the user select rows and delete the
 * call records behind them. initView takes the call records and contacts held by the application,
 * folds consecutive records into rows with updateCallHistory, and hands the rows to the adapter.
 * Selection lives in checkMap, keyed by the pid of each row's first record. The adapter reports
 * taps through onPhoneSelected, and the select-all and delete buttons read and change the same
 * map. After every change toShowDeleteNum recomputes the counts and button states, and the adapter
 * is given the rows and map again.
 */
package com.evbezo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.internal.DebouncingOnClickListener;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;
import com.evbezo.callphone.adapter.CallHistoryBulkAdapter;
import com.evbezo.callphone.base.BaseActivity;
import com.evbezo.callphone.base.BaseApplication;
import com.evbezo.callphone.model.CallHistoryDao;
import com.evbezo.callphone.model.CallPhoneInfoBean;
import com.evbezo.callphone.model.PersonNumberDao;
import com.evbezo.callphone.present.ICallHistoryBulkOperationsPresenter;
import com.evbezo.callphone.present.impl.CallHistoryBulkOperationsPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 通话历史记录批量操作
 */
public class CallHistoryBulkOperationsActivity extends BaseActivity implements CallHistoryBulkAdapter.SelectHistoryPhoneEvent {

    @BindView(R.id.v_toolbar)
    Toolbar vBar;

    @BindView(R.id.img_chancel)
    AppCompatImageView imgCancel;

    @BindView(R.id.rcy_info)
    RecyclerView rcyInfo;

    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    @BindView(R.id.tv_delete_call)
    TextView tvDelete;

    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;

    private ProgressDialog mProgressDialog;
    /**
     * Time of the previous toolbar click in milliseconds, compared with the next click to detect a
     * quick double tap.
     */
    private long onClickTime = 0;
    private CallHistoryBulkAdapter mCallHistoryBulkAdapter;
    /**
     * Grouped rows shown in the list; filled by updateCallHistory and shrunk in place by
     * deleteSelectInfo.
     */
    private List<CallHistoryDao> callPhoneInfoBeans;
    private ICallHistoryBulkOperationsPresenter mCallHistoryBulkOperationsPresenter;
    private List<CallPhoneInfoBean> allCallInfo = new ArrayList<>();
    private List<PersonNumberDao> personNumberDaos = new ArrayList<>();
    private int adapterNowPos = 0;//当前适配器位置
    /**
     * Set when every row is selected; it switches the select-all label and replaces the delete
     * prompt's wording.
     */
    private boolean isSelectAll = false;
    /**
     * Selected rows keyed by the pid of each row's representative record, so tapping the same row
     * twice removes it again.
     */
    private ArrayMap<String, CallHistoryDao> checkMap = new ArrayMap<>();

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // Must exist before updateCallHistory runs, because that method clears and refills this
        // list rather than assigning a new one.
        callPhoneInfoBeans = new ArrayList<>();
        mCallHistoryBulkOperationsPresenter = new CallHistoryBulkOperationsPresenterImpl();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rcyInfo.setLayoutManager(linearLayoutManager);
        mCallHistoryBulkAdapter = new CallHistoryBulkAdapter(mContext);
        mCallHistoryBulkAdapter.setSelectPhoneEvent(this);
        rcyInfo.setAdapter(mCallHistoryBulkAdapter);

        // These lists are held by the application and are cleared when this screen is closed.
        allCallInfo = BaseApplication.getInstance().getAllCallHistory();
        personNumberDaos = BaseApplication.getInstance().getPersonNumberDaos();
        //历史记录数据处理
        updateCallHistory(allCallInfo);

        // A null selection map is passed because nothing is selected yet.
        mCallHistoryBulkAdapter.initData(callPhoneInfoBeans, null);
        toShowDeleteNum();
    }

    /**
     * 历史记录数据处理
     *
     * @param allCallInfo
     */
    private void updateCallHistory(List<CallPhoneInfoBean> allCallInfo) {
        //历史记录外部
        ArrayMap<Integer, CallHistoryDao> arrayMap = new ArrayMap<>();
        //保存通话信息
        ArrayMap<Integer, List<CallPhoneInfoBean>> infoArrayMap = new ArrayMap<>();

        int num = 1;
        String phoneNum = "";
        List<CallPhoneInfoBean> callPhoneInfos = null;
        int direction = 1; //1是呼出电话，2 是呼入电话
        int oldState = 0; //1 是正常电话，2 是未接，3 是通话中
        int callState = 0;
        int key = 0;
        // Walks the records in their given order and starts a new row whenever the number, the
        // direction or the derived state differs from the previous record; otherwise the record
        // joins the current row and its count goes up. Example: two outgoing normal calls to A,
        // then an incoming call from A, then a call to B give three rows with counts 2, 1 and 1.
        for (CallPhoneInfoBean info : allCallInfo) {
            // Incoming records whose state is none of the four listed codes count as missed (2),
            // or as in call (3) for code 23; every other record, including every outgoing one,
            // counts as normal (1).
            if (info.getDirection() == 2 && info.getCallState() != 21 && info.getCallState() != 26 && info.getCallState() != 27 && info.getCallState() != 29) {
                if (info.getCallState() == 23) {
                    callState = 3;
                } else {
                    callState = 2;
                }
            } else {
                callState = 1;
            }
            // A row keeps its first record as its representative: when the current key already
            // holds a row, that row's stored record is reused, so the CallHistoryDao rebuilt below
            // keeps it.
            CallPhoneInfoBean callPhoneInfoBean = arrayMap.get(key) == null ? info : arrayMap.get(key).getCallPhoneInfoBean();
            // Only true for the first record, since key starts at 0 and nothing is ever stored
            // under 0.
            if (arrayMap.get(key) == null) {
                key++;
                num = 1;
                callPhoneInfos = new ArrayList<>();
            } else if (!phoneNum.equals(info.getAnswerPhone())) {
                key++;
                num = 1;
                callPhoneInfos = new ArrayList<>();
                callPhoneInfoBean = info;
            } else if (direction != info.getDirection()) {
                key++;
                num = 1;
                callPhoneInfos = new ArrayList<>();
                callPhoneInfoBean = info;
            } else if (oldState != callState) {
                key++;
                num = 1;
                callPhoneInfos = new ArrayList<>();
                callPhoneInfoBean = info;
            } else {
                num = num + 1;
            }
            if (callPhoneInfos == null) {
                callPhoneInfos = new ArrayList<>();
            }
            callPhoneInfos.add(info);
            // The row object is recreated for every record with the running count and replaces the
            // previous one under the same key.
            arrayMap.put(key, new CallHistoryDao(num, callPhoneInfoBean, 0));
            infoArrayMap.put(key, callPhoneInfos);
            phoneNum = info.getAnswerPhone();
            direction = info.getDirection();
            oldState = callState;
        }

        //按key值重新排序
        List<CallHistoryDao> list = new ArrayList<>();
        // ArrayMap keeps its keys ordered by hash code, and an Integer's hash is its value, so
        // rows come out in ascending key order, which is the order they were built in.
        for (int i : arrayMap.keySet()) {
            if (arrayMap.get(i) != null) {
                if (personNumberDaos != null && personNumberDaos.size() > 0) {
                    for (PersonNumberDao personNumberDao : personNumberDaos) {
                        // Contacts of number type 2 match on the number alone; other contacts must
                        // also match the country code. The first matching contact names the row.
                        if (personNumberDao.getPersonNumberBean().getNumberType() == 2) {
                            if (arrayMap.get(i).getCallPhoneInfoBean().getCallPhone().equals(personNumberDao.getPersonNumberBean().getNumber())) {
                                arrayMap.get(i).setPersonName(personNumberDao.getName());
                                break;
                            }
                        } else {
                            if (arrayMap.get(i).getCallPhoneInfoBean().getCallPhone().equals(personNumberDao.getPersonNumberBean().getNumber()) && arrayMap.get(i).getCallPhoneInfoBean().getCallCountryCode().equals(personNumberDao.getPersonNumberBean().getCountryCode())) {
                                arrayMap.get(i).setPersonName(personNumberDao.getName());
                                break;
                            }
                        }
                    }
                }

                // Attaches every record folded into this row, so counts and deletions can reach
                // each record.
                arrayMap.get(i).setCallPhoneInfoBeanList(infoArrayMap.get(i));

                list.add(arrayMap.get(i));
            }
        }


        callPhoneInfoBeans.clear();
        callPhoneInfoBeans.addAll(list);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_histoyr_bulk_operations;
    }

    @Override
    public void initData(Bundle bundle) {
        // Scrolls to the position stored under adapterNowPos when a bundle is given; otherwise the
        // position stays 0, the top.
        if (bundle != null) {
            adapterNowPos = bundle.getInt("adapterNowPos", 0);
        }
        rcyInfo.scrollToPosition(adapterNowPos);
    }

    @Override
    public void initEvent() {
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSelectAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toSelectAllInfo();
            }
        });

        tvDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                toDeleteCallInfo();
            }
        });

        vBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two toolbar clicks less than 1000 ms apart scroll to the top. The time is stored
                // on every click, so a third quick click scrolls again.
                long nowClickTime = System.currentTimeMillis();
                if (nowClickTime - onClickTime < 1000) {
                    toScrollTop();
                }
                onClickTime = nowClickTime;
            }
        });
    }

    /**
     * 滚动到顶部
     */
    private void toScrollTop() {
        rcyInfo.scrollToPosition(0);
    }

    /**
     * 删除通话信息
     */
    private void toDeleteCallInfo() {
        // Counts underlying call records, not rows: a row that groups 3 calls adds 3.
        int selectNum = 0;
        for (String key : checkMap.keySet()) {
            selectNum = selectNum + checkMap.get(key).getCallPhoneInfoBeanList().size();
        }
        if (selectNum == 0) {
            showToast(getString(R.string.to_select_call_records));
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(getString(R.string.delete));
        String message = String.format(getString(R.string.delete_call_info), String.valueOf(selectNum));
        if (selectNum == 1) {
            message = getString(R.string.delete_call_info_one);
        }
        // The select-all wording takes precedence over both the single-record and the counted
        // message.
        alert.setMessage(isSelectAll ? getString(R.string.delete_call_info_all) : message);
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteSelectInfo();
            }
        });

        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();

    }

    /**
     * 删除已选信息
     */
    private void deleteSelectInfo() {
        List<CallHistoryDao> daoList = new ArrayList<>();
        List<CallPhoneInfoBean> infoBeans = new ArrayList<>();
        for (String key : checkMap.keySet()) {
            daoList.add(checkMap.get(key));
            infoBeans.addAll(checkMap.get(key).getCallPhoneInfoBeanList());
        }
        // The loading dialog is shown only when more than 50 records are removed.
        if (infoBeans.size() > 50) {
            showDialog(null, getString(R.string.loading));
        }
        // Rows leave the list and the selection is cleared before the adapter is refreshed, so the
        // refreshed list shows no checked rows.
        callPhoneInfoBeans.removeAll(daoList);

        checkMap.clear();

        // Each record is removed from the LitePal table by its pid, one query per record.
        for (CallPhoneInfoBean infoBean : infoBeans) {
            LitePal.deleteAll(CallPhoneInfoBean.class, "pid = ?", infoBean.getPid());
        }

        // The presenter receives the same records that were just deleted locally.
        mCallHistoryBulkOperationsPresenter.uploadDeleteInfo(infoBeans);
        mCallHistoryBulkAdapter.initData(callPhoneInfoBeans, checkMap);
        toShowDeleteNum();

        hideDialog();
        // Closes the screen once no rows are left.
        if (callPhoneInfoBeans == null || callPhoneInfoBeans.size() == 0) {
            finish();
        }
    }

    /**
     * 选择全部信息
     */
    private void toSelectAllInfo() {
        if (isSelectAll) {
            checkMap.clear();
            isSelectAll = false;
            tvSelectAll.setText(getString(R.string.select_all));
        } else {
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
            // Each row is keyed by its representative pid, so rows that were already selected are
            // simply overwritten.
            for (CallHistoryDao callHistoryDao : callPhoneInfoBeans) {
                checkMap.put(callHistoryDao.getCallPhoneInfoBean().getPid(), callHistoryDao);
            }
        }
        toShowDeleteNum();
        mCallHistoryBulkAdapter.initData(callPhoneInfoBeans, checkMap);
    }

    @Override
    protected boolean isSupportEvent() {
        return false;
    }

    @Override
    public void showLivData() {

    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void lifecycleInfo(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY && isFinishing()) {
            // Releases the application-held lists read in initView once the screen is closed; a
            // screen recreated after a configuration change such as dark mode reads them again.
            BaseApplication.getInstance().setAllCallHistory(null);
            BaseApplication.getInstance().setPersonNumberDaos(null);
        }
    }

    @Override
    public void onPhoneSelected(CallHistoryDao callHistoryDao) {
        // Toggles the row: an existing entry is removed, and a missing one is added.
        if (checkMap.get(callHistoryDao.getCallPhoneInfoBean().getPid()) != null) {
            checkMap.remove(callHistoryDao.getCallPhoneInfoBean().getPid());
        } else {
            checkMap.put(callHistoryDao.getCallPhoneInfoBean().getPid(), callHistoryDao);
        }
        // Any single tap resets the select-all state; toShowDeleteNum below sets it again if every
        // record ends up selected.
        isSelectAll = false;
        tvSelectAll.setText(getString(R.string.select_all));
        toShowDeleteNum();
        mCallHistoryBulkAdapter.initData(callPhoneInfoBeans, checkMap);
    }

    @Override
    public void onPhoneLongSelected(CallHistoryDao callHistoryDao) {

    }

    /**
     * 删除数量提示
     */
    private void toShowDeleteNum() {
        int totalInfo = 0;
        int deleteInfo = 0;
        int selectAll = 0;
        // selectAll counts non-null selections and only decides whether the delete button is
        // clickable and red or grey.
        if (checkMap != null) {
            for (String key : checkMap.keySet()) {
                if (checkMap.get(key) != null) {
                    selectAll = selectAll + 1;
                }
            }
        }
        String deleteText = getString(R.string.delete);
        if (selectAll > 0) {
            tvDelete.setClickable(true);
            tvDelete.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
        } else {
            tvDelete.setTextColor(ContextCompat.getColor(mContext, R.color.b4));
            tvDelete.setClickable(false);
        }

        // 统计全部条数与已选条数
        for (CallHistoryDao callHistoryDao : callPhoneInfoBeans) {
            for (CallPhoneInfoBean cPhoneInfoBean : callHistoryDao.getCallPhoneInfoBeanList()) {
                totalInfo = totalInfo + 1;
            }
        }
        for (String key : checkMap.keySet()) {
            deleteInfo = deleteInfo + checkMap.get(key).getCallPhoneInfoBeanList().size();
        }

        String infoRetult = getString(R.string.select_item_none);
        String deleteResult = getString(R.string.delete);
        // Builds the texts for 0, 1 or more selected records; for example, 4 selected records give
        // the delete label followed by " (4)".
        if (deleteInfo == 0) {
            infoRetult = getString(R.string.select_item_none);
            deleteResult = getString(R.string.delete);
        } else if (deleteInfo == 1) {
            infoRetult = getString(R.string.select_item_one);
            deleteResult = deleteText + " (" + deleteInfo + ")";
        } else {
            infoRetult = deleteInfo + " " + getString(R.string.select_item_more);
            deleteResult = deleteText + " (" + deleteInfo + ")";
        }
        tvSelectNum.setText(infoRetult);
        // Equal totals mark everything as selected; with no rows and no selection both totals are
        // 0, so this branch also runs. This method never sets isSelectAll back to false.
        if (totalInfo == deleteInfo) {
            isSelectAll = true;
            tvSelectAll.setText(getString(R.string.un_select_all));
        }
        tvDelete.setText(deleteResult);
    }


    /**
     * 加载框
     */
    private void showDialog(String title, String msg) {
        // One dialog is created on first use and then reused, and the user cannot cancel it. A
        // null or empty title or message leaves the previous text in place.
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
     * 隐藏提示框
     */
    private void hideDialog() {
        // Dismisses the dialog only when one exists and is showing, so calling this with no dialog
        // open does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
