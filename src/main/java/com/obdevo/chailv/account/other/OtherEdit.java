/*
 * An Android screen for viewing and editing one stored expense account record. onCreate binds the
 * views in initView and then initData loads the record from the local SQLite store by the id in
 * the "sms_tag" extra, fills the views, and enables editing only when the record has no
 * reimbursement id. Clicks open pop-up pickers or child screens (request code 4 for the
 * explanation, 7 for images), and onActivityResult writes what they return back into the views.
 * getDataAndSave reads those views back into the same Account object, validates them, writes the
 * row, updates the images and triggers a sync.
 */
package com.obdevo.chailv.account.other;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.common.OtherSite;
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.ErrorTextWatcher;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OtherEdit extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_save;

    private RelativeLayout rl_other_explain;
    private TextView tv_explain;

    private RelativeLayout rl_other_money;
    private TextView tv_money;

    private EditText et_remark;

    private ImageView ivPic;
    private LinearLayout ll_tickets;
    private TextView tv_ticket;
    private TextView tv_time;

    private Button btn_delete;
    private Button btn_save;

    private Animation animShake;

    private TextView tvError;

    /**
     * Starts as the "sms_tag" extra; initData may replace it with the id of the row matched by
     * creation date, and it keys the image list read and the image update after saving.
     */
    private String accountId;
    private String expenseId;
    /**
     * Loaded record, changed in place by getDataAndSave; fields set before a later validation
     * failure stay set on this object.
     */
    private Account account;
    private DBManager manager;
    /**
     * Current image list, replaced by the list returned for request code 7; listImgCopy keeps the
     * list as loaded so the save can pass both old and new to updateImgAccount.
     */
    private ArrayList<ImageAccount> listImg;
    private ArrayList<ImageAccount> listImgCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_account_edit_layout);
        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        // initView must run first, because initData writes into the view fields that initView
        // assigns.
        initView();
        initData();

    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Hidden by default; initData shows it only for editable records.
        iv_save.setVisibility(View.GONE);

        //事由说明
        rl_other_explain = (RelativeLayout) findViewById(R.id.rl_other_edit_explain);
        tv_explain = (TextView) findViewById(R.id.tv_other_edit_explain);
        // Watchers go on the three views that getDataAndSave marks with setError.
        tv_explain.addTextChangedListener(new ErrorTextWatcher(tv_explain));
        //金额
        rl_other_money = (RelativeLayout) findViewById(R.id.rl_other_edit_money);
        tv_money = (TextView) findViewById(R.id.tv_other_edit_money_number);
        tv_money.addTextChangedListener(new ErrorTextWatcher(tv_money));
        //备注
        et_remark = (EditText) findViewById(R.id.et_other_edit_remark);
        // Remark starts read-only; initData makes it focusable only when the record is editable.
        et_remark.setFocusable(false);
        //实拍
        ivPic = (ImageView) findViewById(R.id.iv_edit_take_pic);
        ivPic.setOnClickListener(this);
        //票数量
        ll_tickets = (LinearLayout) findViewById(R.id.ll_other_edit_tickets);
        tv_ticket = (TextView) findViewById(R.id.tv_other_edit_tickets);
        //发生时间
        tv_time = (TextView) findViewById(R.id.tv_other_edit_time);
        tv_time.addTextChangedListener(new ErrorTextWatcher(tv_time));

        //保存按钮
        btn_delete = (Button) findViewById(R.id.btn_other_edit_save_again);
        btn_delete.setOnClickListener(this);
        // This button keeps its "save_again" id but is relabelled, and onClick treats that id as
        // delete.
        btn_delete.setText(R.string.account_delete);
        btn_save = (Button) findViewById(R.id.btn_other_edit_save);
        btn_save.setOnClickListener(this);

        tvError = (TextView) findViewById(R.id.tv_account_error);
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(OtherEdit.this, R.string.toast_account_exception);
            }
        });
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getStringExtra("sms_tag");
            Account account1 = (Account) intent.getSerializableExtra("common_data");
            // finish() does not stop this method, so the return is needed to skip the lookup.
            if (TextUtils.isEmpty(accountId)) {
                ToastUtils.showToast(this, R.string.data_transport_error);
                finish();
                return;
            }

            // Exact lookup by cl_id; only the first matching row is used.
            List<Account> list = manager.getAllDataFromDB("cl_id= ?", new String[]{accountId}, null, Account.class);
            if (list.size() > 0) {
                account = list.get(0);
            }else if(account1!=null){
                // fall back to matching locally created accounts by creation date
                List<Account> accountList = manager.getAllDataFromDB("substr(cl_id,1,2)< ? or substr(cl_id,1,2) = ?",new String[]{"19","9_"},"a_date desc",Account.class);
                for(Account account2 : accountList){
                    if(account2.getAccountsCreateDate() == account1.getAccountsCreateDate()){
                        account = account2;
                        accountId = account2.getAccountsId();
                        break;
                    }
                }
            }
            if (account == null) {
                ToastUtils.showToast(this, R.string.data_transport_error);
                finish();
                return;
            }

            // Passed on to the image screen as "money_tag".
            expenseId = account.getReimburseId();
            tv_explain.setText(account.getAccountsDescription());
            // The ticket text is parsed back on save by taking the digits before "张"; for example,
            // "3张" becomes 3.
            tv_ticket.setText(getString(R.string.invoices_value, String.valueOf(account.getAccountsImageNum())));
            et_remark.setText(account.getAccountsRemarks());
            // The formatted amount is stripped again with CheckUtil.deleteIcon before parsing on
            // save.
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
            tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), this)));
            AccountsUtils.setAccountTitle(account.getAccountsType(), tv_title);

            // The image list is read by accountId, which the fallback match sets to the matched
            // row's id.
            listImg = AccountsUtils.getImgFromAccount(this, accountId);
            // A shallow snapshot: it holds the same ImageAccount objects as the loaded list.
            listImgCopy = new ArrayList<>();
            listImgCopy.addAll(listImg);
            if (listImg != null && listImg.size() > 0) {
                // An image path containing "user/" is loaded through the remote image proxy. Any
                // other path is taken as relative to the Chailv folder on external storage, so
                // "a.jpg" becomes <external>/Chailv/a.jpg, and it is shown only when storage is
                // mounted.
                if (listImg.get(0).getImgUrl().contains("user/")) {
                    bitmapUtils.display(ivPic, "https://api.travel-expense.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                } else {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImg.get(0).getImgUrl();
                        bitmapUtils.display(ivPic, fileName);
                    }
                }
            }
        }
        // The explanation, money, time and ticket listeners are attached only here, so a record
        // with a reimbursement id stays read-only and loses its delete and save buttons.
        if (account != null && TextUtils.isEmpty(account.getReimburseId())) {
            rl_other_explain.setOnClickListener(this);
            rl_other_money.setOnClickListener(this);
            et_remark.setFocusableInTouchMode(true);
            et_remark.setFocusable(true);
            tv_time.setOnClickListener(this);
            ll_tickets.setOnClickListener(this);

            iv_save.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }

        // state 4: account flagged as abnormal
        if (account.getAccountsState() == 4) {
            tvError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops focus from the remark box before acting on any click.
        et_remark.clearFocus();
        switch (v.getId()) {


            case R.id.iv_edit_take_pic:
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                // Sends the title, the current image list and the reimbursement id; the edited
                // list comes back under request code 7.
                intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
                intentPic.putExtra("sms_tag", listImg);
                intentPic.putExtra("money_tag", expenseId);
                startActivityForResult(intentPic, 7);
                break;

            case R.id.iv_back:
                super.onBackPressed();
                break;

            case R.id.iv_save:
            case R.id.btn_other_edit_save:
                //获取ui数据保存数据库
                getDataAndSave();
                break;
            case R.id.btn_other_edit_save_again:
                // Deletion goes through AccountsUtils, using a writable database from the shared
                // helper.
                SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
                AccountsUtils.deleteAccount(this, account, database, gson);
                break;

            case R.id.rl_other_edit_money:
                // Each pop-up writes its chosen value straight into the text view it is given, and
                // getDataAndSave later reads the value from that view.
                onPause();
                KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this,
                        tv_money);
                kePopupWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.rl_other_edit_explain:
                // Only account types 17 and 15 open a chooser; selectExplain does nothing for
                // other types.
                selectExplain(account.getAccountsType());
                break;

            case R.id.tv_other_edit_time:
                onPause();
                TimePopupWindow timePopupWindow = new TimePopupWindow(this,
                        tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.ll_other_edit_tickets:
                onPause();
                // The ticket choices come from R.array.invoicenumber, and the chosen text lands in
                // tv_ticket.
                SelectAccountInvoicePopWindow   invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_ticket,  Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves all views and lists unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 4:
                // Both explanation screens started by selectExplain reply under "remark_back".
                tv_explain.setText(data.getStringExtra("remark_back"));
                break;
            case 7:
                // listImgCopy is left as loaded, so the save still sees the original list. An
                // empty or missing list shows the placeholder drawable.
                listImg = (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
                if (listImg != null && listImg.size() > 0) {
                    if (listImg.get(0).getImgUrl().contains("user/")) {
                        bitmapUtils.display(ivPic, "https://api.travel-expense.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                    } else {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImg.get(0).getImgUrl();
                            bitmapUtils.display(ivPic, fileName);
                        }
                    }
                } else {
                    ivPic.setImageResource(R.drawable.account_take_ticket);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validates the explanation, then the date, then the money. The first failure marks its view,
     * shows a toast and returns before any database write.
     */
    private void getDataAndSave() {
        String explain = tv_explain.getText().toString().trim();
        if (!TextUtils.isEmpty(explain)) {
            account.setAccountsDescription(explain);
        } else {
            tv_explain.setError("");
            rl_other_explain.startAnimation(animShake);
            ToastUtils.showToast(OtherEdit.this, R.string.explain_error);
            return;
        }

        // A result of 0 means the time text could not be turned into a date.
        long date = DateTimeUtils.getAccountDate(tv_time.getText().toString().trim());
        if (date != 0) {
            account.setAccountsDate(date);
        } else {
            tv_time.setError("");
            ToastUtils.showToast(OtherEdit.this, R.string.time_error);
            return;
        }

        String money = tv_money.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            double financyNum = Double.parseDouble(CheckUtil.deleteIcon(money));
            // An empty amount and a zero amount give different messages; for example, "0.00"
            // parses to 0.0 and shows money_error2.
            if (0 == financyNum) {
                tv_money.setError("");
                rl_other_money.startAnimation(animShake);
                ToastUtils.showToast(OtherEdit.this, R.string.money_error2);
                return;
            }
            account.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(money)));
        } else {
            tv_money.setError("");
            rl_other_money.startAnimation(animShake);
            ToastUtils.showToast(OtherEdit.this, R.string.money_error);
            return;
        }

        String ticket = tv_ticket.getText().toString().trim();
        // The ticket count changes only when the text contains "张"; otherwise the stored count is
        // kept.
        int index = ticket.indexOf("张");
        if (index != -1) {
            String result = ticket.substring(0, index);
            account.setAccountsImageNum(Integer.parseInt(result));
        }
        account.setAccountsRemarks(et_remark.getText().toString().trim());

        // States 1 and 2 both become 2, and state 4 takes the re-insert path. Any other state is
        // written back unchanged.
        switch (account.getAccountsState()) {
            case 1:
                account.setAccountsState(2);
                break;

            case 2:
                account.setAccountsState(2);
                break;
            case 4:
                // abnormal account: re-insert it as a new record
                SQLiteDatabase db = DBOpenHelper.getInstance(this).getWritableDatabase();
                // The old row is removed by id and the record is inserted again with state 0. It
                // is synced with mode 1 instead of the 2 used below, and this path returns before
                // the image update.
                db.delete("accounts","cl_id=?",new String[]{account.getAccountsId()});
                account.setAccountsState(0);
                if(DBManager.insertSQLite(db, account, gson)){
                    syncAccountSave.saveAccountsData(account, 1);
                    ToastUtils.showToast(OtherEdit.this, R.string.account_update_success);
                    setResult(RESULT_OK);
                    finish();
                }else{
                    ToastUtils.showToast(this,"保存账目异常");
                }
                return;
        }
        // Only the JSON body, the formatted date and the state columns are written.
        ContentValues contentValues = new ContentValues();
        contentValues.put("cl_values", gson.toJson(account));
        contentValues.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
        contentValues.put("a_state", account.getAccountsState());
        // The update is keyed by account.getAccountsId(), so a row found through the
        // creation-date fallback is updated under its own id.
        boolean result = manager.updateSQLite(contentValues, "cl_id = ?", new String[]{account.getAccountsId()});
        // If the update returns false, nothing is shown and the screen stays open.
        if (result) {
            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
            // Compares the loaded snapshot with the current list under accountId.
            AccountsUtils.updateImgAccount(listImgCopy, listImg, database, gson, accountId);
            //更新后，更新对应类目显示
            syncAccountSave.saveAccountsData(account, 2);
            ToastUtils.showToast(OtherEdit.this, R.string.account_update_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Type 17 opens OtherSite and type 15 opens Remark. Both pass the current explanation as
     * "remark_to" and use request code 4.
     */
    private void selectExplain(int tag) {
        switch (tag) {
            case 17:
                Intent intentOther = new Intent(this, OtherSite.class);
                intentOther.putExtra("remark_to", tv_explain.getText().toString().trim());
                intentOther.putExtra("city_list_title", getResources().getString(R.string.account_explain));
                startActivityForResult(intentOther, 4);
                break;
            case 15:
                Intent intentEnd = new Intent(this, Remark.class);
                intentEnd.putExtra("remark_to", tv_explain.getText().toString().trim());
                intentEnd.putExtra("city_list_title", getResources().getString(R.string.account_explain));
                startActivityForResult(intentEnd, 4);
                break;
        }
    }
}
