/*
 * Lets the user pick which stored accounts attach to one expense and hands the picked list back to
 * the caller. initData reads the expense, the earlier selection and extra plan accounts from the
 * intent, and merges them with accounts queried from the database. It then narrows the result
 * through getTempList by company and by the expense's reimburse type. A tap on a row either starts
 * an upload through AccountAdapter or toggles the row in or out of returnList, stamping or
 * clearing its reimburse id. The save button returns returnList as the activity result.
 */
package com.obdevo.chailv.expense.create;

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

public class AssociateAccount extends BaseActivity implements View.OnClickListener {

    /**
     * Expense from the "train_data" extra; getTempList reads its company id and reimburse type, so
     * it must be set before that call.
     */
    private Expense expense;
    private ListView lv;
    /**
     * Opened in initData and also handed to the adapter.
     */
    private DBManager manager;
    private AccountAdapter accountAdapter;
    /**
     * Id stamped on each selected account; it comes from the expense, or is newly generated when
     * the expense has none yet.
     */
    private String reimburseId;
    /**
     * Accounts currently selected for this expense; it starts from the "sms_tag" extra and is the
     * list returned on save.
     */
    private ArrayList<Account> returnList;
    /**
     * Rows shown in the list; its indexes match ListView positions, which the click handler relies
     * on.
     */
    private ArrayList<Account> listTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.expense_add_accounts_layout);

        PushAgent.getInstance(this).onAppStart();

        // initView must run first because initData attaches the adapter and click listener to lv.
        initView();
        initData();

    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.add_accounts);

        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.lv_add_accounts);
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);
        List<Account> listFilter = new ArrayList<>();
        ArrayList<Account> listAll = new ArrayList<>();

        expense = (Expense) getIntent().getSerializableExtra("train_data");
        // Without an expense nothing else can be built, so the screen closes after a toast.
        if (expense == null) {
            ToastUtils.showToast(this, R.string.data_transport_error);
            finish();
        } else {

            String expenseId = expense.getReimburseId();
            // An expense with no reimburse id gets a generated one, so selected accounts can still
            // share a common id.
            if (TextUtils.isEmpty(expenseId)) {
                expenseId = DBUtils.getInsertId(20);
            }
            reimburseId = expenseId;

            returnList = (ArrayList<Account>) getIntent().getSerializableExtra("sms_tag");

            // SQL AND binds tighter than OR, so a row qualifies when its first two cl_id
            // characters compare below "19" or equal "9_", and in both cases its a_state is not
            // "3"; rows come newest a_date first.
            List<Account> list = manager.getAllDataFromDB("substr(cl_id,1,2) < ? and" +
                            " a_state != ? or substr(cl_id,1,2) = ? and a_state != ?",
                    new String[]{"19", "3", "9_", "3"},
                    "a_date desc", Account.class);
            ArrayList<Account> accountsExpense = (ArrayList<Account>) getIntent().getSerializableExtra("plan_data");
            if (accountsExpense != null && accountsExpense.size() > 0) {
                for (int i = 0; i < accountsExpense.size(); i++) {
                    Account accounts = accountsExpense.get(i);
                    // Clearing the id lets these accounts pass the empty-id filter below and show
                    // up as unselected.
                    accounts.setReimburseId("");
                    list.add(accounts);
                }
            }

            // With an earlier selection, the selected accounts come first in the list and
            // unselected ones follow; contains uses Account.equals, so an account already in
            // returnList is not listed twice.
            if (returnList != null && returnList.size() > 0) {

                for (Account a : returnList) {
                    a.setReimburseId(reimburseId);
                }
                listAll.addAll(returnList);

                for (Account a : list) {
                    if (TextUtils.isEmpty(a.getReimburseId()) && !returnList.contains(a)) {
                        listFilter.add(a);
                    }
                }
                listAll.addAll(listFilter);
            } else {
                // An empty list here, rather than null, lets the click handler and the save button
                // add to it and return it without null checks.
                returnList = new ArrayList<>();
                for (Account a : list) {
                    if (TextUtils.isEmpty(a.getReimburseId())) {
                        listFilter.add(a);
                    }
                }

                listAll.addAll(listFilter);
            }

            // Example: an air account (type 10) is kept only when the expense has no reimburse
            // type or that type allows air.
            listTemp = getTempList(listAll);

            accountAdapter = new AccountAdapter(listTemp, this, expense, httpHandler, httpUtils,
                    manager, gson);
            accountAdapter.uploadAll();
            lv.setAdapter(accountAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Account account = listTemp.get(position);
                    // Only accounts whose state is 0 go through the upload path; any other state
                    // toggles selection.
                    if (account.getAccountsState() == 0) {
                        // Upload state -1 or 1 restarts the upload for this row and 0 shows a wait
                        // message; any other value does nothing.
                        switch (accountAdapter.getUploadState(position)) {
                            case -1:
                            case 1:
                                accountAdapter.autoUpload(position);
                                break;
                            case 0:
                                ToastUtils.showToast(AssociateAccount.this, "请等待此账目上传完成");
                                break;
                        }
                    } else {

                        String r = account.getReimburseId();
                        // An empty reimburse id means unselected, so the tap stamps reimburseId
                        // and adds the account to returnList; otherwise it clears the id and
                        // removes the account.
                        if (TextUtils.isEmpty(r)) {
                            account.setReimburseId(reimburseId);
                            returnList.add(account);
                        } else {
                            account.setReimburseId("");
                            returnList.remove(account);
                        }
                        // Putting the same object back at its position and refreshing redraws the
                        // row with its new selection state.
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
                // No result is set here, so the caller receives RESULT_CANCELED.
                super.onBackPressed();
                break;
            case R.id.iv_save:
                Intent intent = new Intent();
                // Same "sms_tag" key the screen read its starting selection from.
                intent.putExtra("sms_tag", returnList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Keeps the accounts this expense may take. Any account type outside 9 to 18 is dropped.
     * Without a reimburse type on the expense, every type in that range is allowed. companyId may
     * be null.
     */
    private ArrayList<Account> getTempList(List<Account> list) {
        ArrayList<Account> listAll = new ArrayList<>();
        String companyId = expense.getCompanyId();
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            // A corporate account whose company id differs from the expense's is skipped unless
            // that id is empty; non-corporate accounts always reach the type check. Example: with
            // expense company "A", a corporate account of company "B" is skipped, while one with
            // no company passes.
            boolean isExp = a.isCorpAccounts();
            if (isExp && !TextUtils.equals(companyId, a.getCompanyId())) {// 其他公司的账目不允许添加
                if (!TextUtils.isEmpty(a.getCompanyId())) {
                    continue;
                }
            }

            // Each case keeps the account when the expense has no reimburse type or the matching
            // allow flag is true; otherwise continue skips adding it.
            switch (a.getAccountsType()) {
                case 9:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowShip())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 10:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowAir())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 11:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowTrain())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 12:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowCar())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 13:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowLocal())
                            continue;
                    }

                    listAll.add(a);
                    break;

                case 14:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowCoach())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 15:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowEnt())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 16:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowStay())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 17:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowOther())
                            continue;
                    }

                    listAll.add(a);
                    break;
                case 18:
                    if (expense.getReimburseType() != null) {
                        if (!expense.getReimburseType().isAllowSubsidy())
                            continue;
                    }

                    listAll.add(a);
                    break;
            }

        }

        return listAll;
    }
}
