/*
 * Lets the user pick expense entries to attach to a report and hands the picked list back to the
 * calling screen. initData reads the report from the "train_data" extra. It merges SQLite rows
 * with the "plan_data" entries and lists the already chosen "sms_tag" entries first. It then
 * filters everything through getTempList before giving it to AccountAdapter. A row tap either
 * re-runs an upload or toggles the entry in returnList, stamping it with the shared reimburseId,
 * and save returns returnList with RESULT_OK.
 */
package com.obdevo.chailv.expense.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.expense.adapter.AccountAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加账目行
 */
public class AddAccount extends BaseActivity implements View.OnClickListener {
    /**
     * The report's own id, or a fresh 20-length id from DBUtils.getInsertId when the report has
     * none yet; every entry the user selects is stamped with this value.
     */
    private String reimburseId;       //报告单据Id
    private ListView lv;                //数据列表
    private AccountAdapter accountAdapter;
    private DBManager manager;
    private Expense expense;            // 主表记录
    /**
     * Rows shown in the list; the click handler indexes and replaces items by adapter position, so
     * this list must stay in the same order as the adapter's data.
     */
    private ArrayList<Account> listTemp;//数据源
    /**
     * Entries currently selected; comes from the "sms_tag" extra or starts empty, and is the
     * result returned on save.
     */
    private ArrayList<Account> returnList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_add_accounts_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first because initData sets the adapter and click listener on lv.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.add_accounts);
        ImageView iv_close_save = (ImageView) findViewById(R.id.iv_save);
        iv_close_save.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_add_accounts);
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);
        List<Account> listFilter = new ArrayList<>();
        ArrayList<Account> listAll = new ArrayList<>();
        String expenseId;
        //上一页传入的报表单
        expense = (Expense) getIntent().getSerializableExtra("train_data");
        // Without a report the screen closes, so lv never gets an adapter and returnList stays
        // null.
        if (expense == null) {
            ToastUtils.showToast(this, R.string.data_transport_error);
            finish();
        } else {
            //判断Expense中是否已经生成单据ID
            expenseId = expense.getReimburseId();
            if (TextUtils.isEmpty(expenseId)) {
                expenseId = DBUtils.getInsertId(20);
            }
            reimburseId = expenseId;
            // Entries chosen on an earlier visit; they may no longer have an empty reimburseId, so
            // they are handled separately from the database query.
            returnList = (ArrayList<Account>) getIntent().getSerializableExtra("sms_tag");
            //查询SQLite表中cl_id前两位小于19或等于"9_"，并且状态不为3的账目
            List<Account> list = manager.getAllDataFromDB("substr(cl_id,1,2) < ? and a_state != ? or substr(cl_id,1,2) = ? and a_state != ?",
                    new String[]{"19", "3", "9_", "3"},
                    "a_date desc", Account.class);
            // Plan entries get a blank reimburseId so they pass the unassigned check below like
            // unattached database rows.
            ArrayList<Account> other = (ArrayList<Account>) getIntent().getSerializableExtra("plan_data");
            if (other != null && other.size() > 0) {
                for (int i = 0; i < other.size(); i++) {
                    Account a = other.get(i);
                    a.setReimburseId("");
                    list.add(a);
                }
            }
            // Selected entries are stamped and added first, so they appear at the top. Unassigned
            // entries follow, skipping any already in returnList so none is listed twice.
            if (returnList != null && returnList.size() > 0) {
                for (Account a : returnList) {
                    a.setReimburseId(reimburseId); //此账目对应的单据ID
                }
                listAll.addAll(returnList);

                for (Account a : list) {
                    if (TextUtils.isEmpty(a.getReimburseId()) && !returnList.contains(a)) {
                        listFilter.add(a);
                    }
                }
                listAll.addAll(listFilter);
            } else {
                // An empty list replaces null so the click handler and save can add to and return
                // it.
                returnList = new ArrayList<>();
                for (Account a : list) {
                    if (TextUtils.isEmpty(a.getReimburseId())) {
                        listFilter.add(a);
                    }
                }
                listAll.addAll(listFilter);
            }
            // Entries failing the company or type check are dropped only from display; a selected
            // one that fails stays in returnList.
            listTemp = getTempList(listAll);
            accountAdapter = new AccountAdapter(listTemp, this, expense, httpHandler, httpUtils, manager, gson);

            // The adapter is given the handler, HTTP helper, database and gson, and uploadAll is
            // called before the list is attached.
            accountAdapter.uploadAll();

            lv.setAdapter(accountAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Account account = listTemp.get(position);
                    // Entries with state 0 are not toggled; a tap acts on their upload state
                    // instead, and any other upload state value does nothing.
                    if (account.getAccountsState() == 0) {
                        //按上传状态处理：-1、1重新上传，0提示等待
                        switch (accountAdapter.getUploadState(position)) {
                            case -1:
                            case 1:
                                accountAdapter.autoUpload(position);
                                break;

                            case 0:
                                ToastUtils.showToast(AddAccount.this, "请等待此账目上传完成");
                                break;
                        }
                    } else {
                        // Selection is tracked by the reimburseId itself: empty means unselected,
                        // so a tap on an unselected entry stamps it and adds it, and a tap on a
                        // selected one clears it and removes it.
                        String r = account.getReimburseId();
                        if (TextUtils.isEmpty(r)) {
                            account.setReimburseId(reimburseId);   //此账目对应的单据ID
                            returnList.add(account);
                        } else {
                            account.setReimburseId("");
                            returnList.remove(account);
                        }
                        // The changed entry is put back at the same index and the adapter is
                        // refreshed so the row redraws its new selection.
                        listTemp.remove(position);
                        listTemp.add(position, account);
                        accountAdapter.refresh(listTemp);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves without setting a result, so the caller does not receive this visit's
                // selection.
                super.onBackPressed();
                break;
            case R.id.iv_save://返回数据
                Intent intent = new Intent();
                intent.putExtra("sms_tag", returnList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 过滤报表单类型与账目类型
     *
     * @param list 查询到的List
     * @return 过滤过的List
     */
    private ArrayList<Account> getTempList(List<Account> list) {
        ArrayList<Account> listAll = new ArrayList<>();

        // compId may be null when the report has no company id.
        String compId = expense.getCompanyId();
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            //判断是否是企业支出
            if (a.isCorpAccounts()) {   //是企业支出
                // A corporate entry is skipped only if it names a company different from the
                // report's; e.g. report "A" skips entry "B" but keeps an entry with an empty
                // company id. TextUtils.equals also copes with a null compId.
                if (!TextUtils.equals(compId, a.getCompanyId()) && !TextUtils.isEmpty(a.getCompanyId())) {
                    continue;   //此账目为其他企业支出，跳过判断
                }
            }

            // Types 9 to 18 are each gated by the matching flag of the report's reimburse type,
            // and a null type allows all of them; an entry of any other type is never added.
            switch (a.getAccountsType()) {
                case 9:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowShip())
                        listAll.add(a);
                    break;
                case 10:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowAir())
                        listAll.add(a);
                    break;
                case 11:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowTrain())
                        listAll.add(a);
                    break;
                case 12:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowCar())
                        listAll.add(a);
                    break;
                case 13:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowLocal())
                        listAll.add(a);
                    break;
                case 14:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowCoach())
                        listAll.add(a);
                    break;
                case 15:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowEnt())
                        listAll.add(a);
                    break;
                case 16:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowStay())
                        listAll.add(a);
                    break;
                case 17:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowOther())
                        listAll.add(a);
                    break;
                case 18:
                    if (expense.getReimburseType() == null || expense.getReimburseType().isAllowSubsidy())
                        listAll.add(a);
                    break;
            }
        }
        return listAll;
    }
}
