/*
 * Shows one stored travel expense entry for viewing or editing, and writes changes back to the
 * local SQLite accounts table. onCreate builds the views, then initData loads the entry by the id
 * passed in the intent, fills every field, and unlocks editing only when the entry has no
 * reimbursement id. Taps open pickers, popups or child screens, whose results come back through
 * onActivityResult into the same text views. getDataAndSave then reads those views, validates them
 * in a fixed order, copies them into the shared account object, and updates the row and its images
 * before finishing with RESULT_OK.
 */
package com.obdevo.chailv.account.traffic;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.common.PayAccountList;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.Pay;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.account.view.city.CityList;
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

/**
 * 更改交通记录
 */
public class TrafficEdit extends BaseActivity implements View.OnClickListener {
    //展示原始凭证图片
    private ImageView ivPic;
    /**
     * Entry being edited. It is loaded in initData and changed in place by getDataAndSave, so a
     * failed validation can leave some fields already changed in memory, though not in the
     * database.
     */
    private Account account;
    private LinearLayout ll_bus_money, ll_traffic_start, ll_traffic_end, ll_ticket, ll_traffic_seat;
    private TextView tv_money, tv_start, tv_end, tv_seat,
            tv_city, tv_time, tv_ticket, tv_title, tv_seat_name;
    private EditText et_remark;
    /**
     * Row key used by the update query. initData may replace it with the id of the entry found
     * through the fallback lookup.
     */
    private String accountId;
    private Animation animShake;
    private DBManager manager;
    private Button btn_save, btn_delete;

    //图片地址
    private ArrayList<ImageAccount> listImg, listImgCopy;
    private ImageView ivLine, iv_save, ivLine2;
    private LinearLayout ll_traffic_city;

    private RadioGroup rg_pay_type;
    private RadioButton rb_company_pay, rb_personal_pay;
    private LinearLayout ll_pay_type;
    /**
     * Set only from the PayAccountList result (request 16). On save these values are copied into
     * the entry only when company payment is chosen and this number is non-empty.
     */
    private String corpAccountsNum;
    private String corpAccountsName;
    private TextView tvError;
    /**
     * Reimbursement id of the loaded entry, forwarded to InvoicesAdd as the money_tag extra.
     */
    private String expenseId;
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_account_edit_layout);
        PushAgent.getInstance(this).onAppStart();
        // Views must be looked up before initData runs, because initData writes into them and
        // attaches their listeners.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        // Hidden until initData confirms that the entry is editable.
        iv_save.setVisibility(View.GONE);
        iv_close.setOnClickListener(this);
        ll_bus_money = (LinearLayout) findViewById(R.id.ll_traffic_edit_money);
        tv_money = (TextView) findViewById(R.id.tv_traffic_edit_money);
        tv_money.addTextChangedListener(new ErrorTextWatcher(this.tv_money));
        ll_traffic_start = (LinearLayout) findViewById(R.id.ll_traffic_edit_start);
        tv_start = (TextView) findViewById(R.id.tv_traffic_edit_start);
        tv_start.addTextChangedListener(new ErrorTextWatcher(this.tv_start));
        ll_traffic_seat = (LinearLayout) findViewById(R.id.ll_traffic_edit_seat);
        tv_seat = (TextView) findViewById(R.id.tv_traffic_edit_seat);
        tv_seat_name = (TextView) findViewById(R.id.tv_seat_edit_name);
        ll_traffic_end = (LinearLayout) findViewById(R.id.ll_traffic_edit_end);
        tv_end = (TextView) findViewById(R.id.tv_traffic_edit_end);
        tv_end.addTextChangedListener(new ErrorTextWatcher(this.tv_end));
        ll_traffic_city = (LinearLayout) findViewById(R.id.ll_traffic_edit_city);
        tv_city = (TextView) findViewById(R.id.tv_traffic_edit_city);
        et_remark = (EditText) findViewById(R.id.et_bus_edit_remark);
        // The remark starts read-only; initData makes it focusable again only for entries without
        // a reimbursement id.
        et_remark.setFocusable(false);
        ivPic = (ImageView) findViewById(R.id.iv_edit_take_pic);
        ivPic.setOnClickListener(this);

        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        rb_company_pay = (RadioButton) findViewById(R.id.rb_pay_company);
        rb_personal_pay = (RadioButton) findViewById(R.id.rb_pay_personal);
        // Tapping company payment always opens the payment account list, and the chosen account
        // comes back through onActivityResult with request code 16. The personal button has no
        // click handler of its own.
        rb_company_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPayAccount = new Intent(TrafficEdit.this, PayAccountList.class);
                startActivityForResult(intentPayAccount, 16);
            }
        });

        // Both payment buttons start disabled and are enabled in initData only for editable
        // entries.
        rb_company_pay.setEnabled(false);
        rb_personal_pay.setEnabled(false);

        tv_time = (TextView) findViewById(R.id.tv_bus_edit_time);
        tv_time.addTextChangedListener(new ErrorTextWatcher(this.tv_time));

        tv_ticket = (TextView) findViewById(R.id.tv_bus_edit_tickets);
        ll_ticket = (LinearLayout) findViewById(R.id.ll_bus_edit_tickets);

        ivLine = (ImageView) findViewById(R.id.iv_line);
        ivLine2 = (ImageView) findViewById(R.id.iv_line2);


        btn_save = (Button) findViewById(R.id.btn_bus_edit_save);
        btn_save.setOnClickListener(this);

        // The layout's second button is reused as the delete button by giving it a new label.
        btn_delete = (Button) findViewById(R.id.btn_bus_edit_save_again);
        btn_delete.setText(R.string.account_delete);
        btn_delete.setOnClickListener(this);
        tvError = (TextView) findViewById(R.id.tv_account_error);
        // This notice is shown only for entries in state 4; tapping it just explains the problem
        // with a toast.
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(TrafficEdit.this, R.string.toast_account_exception);
            }
        });
    }

    @Override
    protected void initData() {
        // Resolves the entry in two steps: first by the cl_id given in the sms_tag extra, and if
        // no row matches, by comparing the creation date of the serialized Account in common_data
        // against a filtered list of stored rows. A missing sms_tag or an unresolved entry shows
        // an error toast and finishes the activity.
        Intent intent = getIntent();
        manager = new DBManager(this);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (intent != null) {
            accountId = intent.getStringExtra("sms_tag");
            Account tmp_account = (Account) intent.getSerializableExtra("common_data");
            // The id is checked before any query runs, so a missing id never reaches the database
            // lookup.
            if (TextUtils.isEmpty(accountId)) {
                ToastUtils.showToast(this, R.string.data_transport_error);
                finish();
                return;
            }
            // Exact match on the row key; if several rows share it, only the first result is used.
            List<Account> accountList = manager.getAllDataFromDB("cl_id = ?",
                    new String[]{accountId}, null, Account.class);
            if (accountList != null && accountList.size() > 0) {
                account = accountList.get(0);
            } else if (tmp_account != null) {
                // Fallback lookup. The filter compares the first two characters of cl_id as text,
                // and the results come newest first by a_date. The first entry whose creation date
                // equals that of the passed object wins and also replaces accountId.
                List<Account> all = manager.getAllDataFromDB("substr(cl_id,1,2)<" + " ? or substr(cl_id,1,2) " +
                                "= ?",
                        new String[]{"19", "9_"}, "a_date " + "desc", Account.class);
                for (Account temp : all) {
                    if (temp.getAccountsCreateDate() == tmp_account.getAccountsCreateDate()) {
                        account = temp;
                        accountId = temp.getAccountsId();
                        break;
                    }
                }
            }
            if (account == null) {
                ToastUtils.showToast(this, R.string.data_transport_error);
                finish();
                return;
            }

            expenseId = account.getReimburseId();
            // The sum is formatted for display by CheckUtil.returnMoneyNum; getDataAndSave strips
            // it again with CheckUtil.deleteIcon before parsing.
            tv_money.setText(CheckUtil.returnMoneyNum(account.getAccountsSumMoney() + ""));
            tv_start.setText(account.getAccountsStartData());
            tv_end.setText(account.getAccountsEndData());
            tv_seat.setText(account.getAuditInfo());
            tv_city.setText(account.getCity());
            // The count is formatted through a string resource. On save the number is read back as
            // the text before 张, so "3张" gives 3.
            tv_ticket.setText(getString(R.string.invoices_value, String.valueOf(account.getAccountsImageNum())));
            et_remark.setText(account.getAccountsRemarks());
            // Shows the formatted day plus its weekday. On save DateTimeUtils.getAccountDate must
            // parse this same text, and a result of 0 blocks saving.
            tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime
                            (account.getAccountsDate()),
                    DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), this)));
            AccountsUtils.setAccountTitle(account.getAccountsType(), tv_title);
            //支付方式：公户或私户

            if (account.isCorpAccounts()) {
                // For company payment the button shows the stored account number instead of its
                // default label when one is present.
                rb_company_pay.setChecked(true);
                if (!TextUtils.isEmpty(account.getCorpAccountsNum())) {
                    rb_company_pay.setText(account.getCorpAccountsNum());
                }
            } else {
                rb_personal_pay.setChecked(true);
            }
            // listImgCopy keeps the images as loaded, so that on save updateImgAccount can compare
            // the original list with whatever InvoicesAdd returned.
            listImg = AccountsUtils.getImgFromAccount(this, accountId);
            listImgCopy = new ArrayList<ImageAccount>();
            listImgCopy.addAll(listImg);
            if (listImg != null && listImg.size() > 0) {

                // Image urls containing user/ are fetched from the remote image service, with the
                // url as a query parameter. Any other url is treated as a path under the Chailv
                // folder of external storage and is shown only when that storage is mounted.
                if (listImg.get(0).getImgUrl().contains("user/")) {
                    bitmapUtils.display(ivPic,
                            "https://images.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                } else {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        String fileName = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + File.separator
                                + "Chailv"
                                + File.separator
                                + listImg.get(0).getImgUrl();
                        bitmapUtils.display(ivPic, fileName);
                    }
                }
            }
        }
        // Editing is allowed only while the entry has no reimbursement id. In that case every
        // field gets its click listener, the remark becomes editable and save is shown; otherwise
        // save and delete are hidden and the fields stay inert.
        if (account != null && TextUtils.isEmpty(account.getReimburseId())) {
            ll_bus_money.setOnClickListener(this);
            ll_traffic_start.setOnClickListener(this);
            ll_traffic_end.setOnClickListener(this);
            ll_ticket.setOnClickListener(this);
            tv_time.setOnClickListener(this);
            et_remark.setFocusableInTouchMode(true);
            et_remark.setFocusable(true);
            ll_traffic_seat.setOnClickListener(this);
            ll_traffic_city.setOnClickListener(this);

            iv_save.setVisibility(View.VISIBLE);

            rb_company_pay.setEnabled(true);
            rb_personal_pay.setEnabled(true);
        } else {
            btn_delete.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }
        // The layout depends on the entry type; see showViewByTag.
        showViewByTag(account.getAccountsType());
        // A non-empty oid locks the payment choice even on editable entries. onClick also skips
        // the amount keyboard and the date picker for such entries.
        if (account != null && !TextUtils.isEmpty(account.getOid())) {
            rb_company_pay.setEnabled(false);
            rb_personal_pay.setEnabled(false);
        }
        // State 4 reveals the error notice; getDataAndSave handles that state on a separate path.
        if (account.getAccountsState() == 4) {
            tvError.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Focus is taken off the remark before any action, so popups, child screens and saves
        // start with no field focused.
        et_remark.clearFocus();

        switch (v.getId()) {
            case R.id.iv_edit_take_pic:
                //原始凭证
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                // InvoicesAdd receives the current image list and the reimbursement id, and
                // returns the edited list under remark_back for request 7.
                intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
                intentPic.putExtra("sms_tag", listImg);
                intentPic.putExtra("money_tag", expenseId);
                startActivityForResult(intentPic, 7);
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
            case R.id.btn_bus_edit_save:
                getDataAndSave();
                break;
            case R.id.btn_bus_edit_save_again:
                // Deletion goes through AccountsUtils.deleteAccount with a writable database from
                // the shared helper; this branch does not finish the screen itself.
                SQLiteDatabase db = DBOpenHelper.getInstance(TrafficEdit.this).getWritableDatabase();
                AccountsUtils.deleteAccount(TrafficEdit.this, account, db, gson);
                break;

            case R.id.ll_traffic_edit_money:
                onPause();
                // The amount keyboard writes straight into tv_money and is offered only when the
                // entry has no oid.
                if (TextUtils.isEmpty(account.getOid())) {
                    KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                    kePopupWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.ll_traffic_edit_start:
                // Start and end selection are delegated by entry type. onActivityResult writes
                // results with request codes 3 and 4 into tv_start and tv_end.
                AccountsUtils.selectStart(account.getAccountsType(), TrafficEdit.this, tv_start);
                break;
            case R.id.ll_traffic_edit_end:
                AccountsUtils.selectEnd(account.getAccountsType(), TrafficEdit.this, tv_end);
                break;

            case R.id.ll_traffic_edit_seat:
                onPause();
                // The seat selector is chosen by entry type and writes into tv_seat, which save
                // reads but does not require.
                AccountsUtils.selectSeat(account.getAccountsType(), TrafficEdit.this, tv_seat);
                break;

            case R.id.ll_traffic_edit_city:
                //选择地点
                Intent intentCity = new Intent(this, CityList.class);
                // The city list returns its choice under select_result with request code 14.
                intentCity.putExtra("city_list_title", getResources().getString(R.string.account_city));
                startActivityForResult(intentCity, 14);
                break;
            case R.id.tv_bus_edit_time:
                //日历
                if (TextUtils.isEmpty(account.getOid())) {
                    onPause();
                    // The time popup writes the chosen date into tv_time, and save later parses
                    // that text.
                    TimePopupWindow timePopupWindow = new TimePopupWindow(this, tv_time);
                    timePopupWindow.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }

                break;
            case R.id.ll_bus_edit_tickets:
                //发票张数
                onPause();
                // Ticket counts offered come from the invoicenumber array resource and are written
                // into tv_ticket.
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_ticket,
                        Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; a cancelled child screen leaves
        // every field unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                case 3:
                    //开始地点
                    tv_start.setText(data.getStringExtra("select_result"));
                    break;
                case 4:
                    //结束地点
                    tv_end.setText(data.getStringExtra("select_result"));
                    break;

                case 7:
                    //发票
                    listImg = (ArrayList) data.getSerializableExtra("remark_back");
                    // The returned list replaces listImg but not listImgCopy, so the save step
                    // still sees what was there before. An empty or missing list restores the
                    // placeholder picture.
                    if (listImg != null && listImg.size() > 0) {

                        if (listImg.get(0).getImgUrl().contains("user/")) {
                            bitmapUtils.display(ivPic,
                                    "https://images.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                        } else {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                String fileName = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + File.separator
                                        + "Chailv"
                                        + File.separator
                                        + listImg.get(0).getImgUrl();
                                bitmapUtils.display(ivPic, fileName);
                            }
                        }
                    } else {
                        //没有照片时显示默认图片
                        ivPic.setImageResource(R.drawable.account_take_ticket);
                    }

                    break;

                case 14:
                    //城市
                    tv_city.setText(data.getStringExtra("select_result"));
                    break;

                case 16:
                    // The chosen account fills all three corp fields. The button shows the account
                    // name, while the account number decides whether save copies these fields into
                    // the entry.
                    Pay payAccount = (Pay) data.getSerializableExtra("pay_account");
                    corpAccountsName = payAccount.getName();
                    corpAccountsNum = payAccount.getAccount();
                    companyId = payAccount.getCompanyId();
                    rb_company_pay.setText(corpAccountsName);
                    break;
            }
        }

    }

    /**
     * Validates in this order: amount present, amount non-zero, start place, end place, then date.
     * It stops at the first failure with an error mark, a shake on that row where the branch has
     * one, and a toast. Seat is written only when non-empty, while city and remark are always
     * overwritten, even when blank.
     */
    private void getDataAndSave() {
        if (account != null) {
            String money = tv_money.getText().toString().trim();
            if (!TextUtils.isEmpty(money)) {
                // Double.parseDouble throws NumberFormatException on text that is still not
                // numeric after CheckUtil.deleteIcon, and nothing here catches it.
                double dMoney = Double.parseDouble(CheckUtil.deleteIcon(money));
                if (0 != dMoney) {
                    account.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(money)));
                    String startPlace = tv_start.getText().toString().trim();
                    if (!TextUtils.isEmpty(startPlace)) {
                        account.setAccountsStartData(startPlace);
                        String endPlace = tv_end.getText().toString().trim();
                        if (!TextUtils.isEmpty(endPlace)) {
                            account.setAccountsEndData(endPlace);
                            String seat = tv_seat.getText().toString().trim();
                            if (!TextUtils.isEmpty(seat)) {
                                account.setAuditInfo(seat);
                            }
                            String city = tv_city.getText().toString().trim();
                            account.setCity(city);
                            account.setAccountsRemarks(et_remark.getText().toString().trim());


                            // If neither button is checked, the switch matches nothing and the
                            // stored payment flag is kept.
                            int id = rg_pay_type.getCheckedRadioButtonId();

                            switch (id) {
                                case R.id.rb_pay_personal:
                                    account.setCorpAccounts(false);
                                    break;
                                case R.id.rb_pay_company:
                                    account.setCorpAccounts(true);
                                    break;
                            }

                            // Corp details are replaced only when an account was picked on this
                            // screen; otherwise the ones stored in the entry stay.
                            if (account.isCorpAccounts() && !TextUtils.isEmpty(corpAccountsNum)) {
                                account.setCorpAccountsName(corpAccountsName);
                                account.setCorpAccountsNum(corpAccountsNum);
                                account.setCompanyId(companyId);
                            }
                            // Parses the same text written by initData or the time popup; a result
                            // of 0 is treated as failure.
                            long accountDate = DateTimeUtils.getAccountDate(tv_time.getText()
                                    .toString().trim());
                            if (accountDate != 0) {
                                account.setAccountsDate(accountDate);
                                //消费凭证张数
                                String invoicesTemp = tv_ticket.getText().toString().trim();
                                // A count without 张 leaves the stored number unchanged.
                                // Integer.parseInt throws if the prefix is not a plain integer.
                                int index = invoicesTemp.indexOf("张");
                                if (index != -1) {
                                    String invoices = invoicesTemp.substring(0, index);
                                    account.setAccountsImageNum(Integer.parseInt(invoices));
                                }

                                // States 1 and 2 both become 2 after an edit. Any other state
                                // except 4 is kept as it is.
                                switch (account.getAccountsState()) {
                                    case 1:
                                    case 2:
                                        account.setAccountsState(2);
                                        break;
                                    case 4:
                                        //异常账目：删除后以正常状态重新插入
                                        SQLiteDatabase db = DBOpenHelper.getInstance(TrafficEdit.this)
                                                .getWritableDatabase();
                                        // The row is removed and inserted again with state 0
                                        // instead of being updated. This path returns before the
                                        // update block below, so images are not passed to
                                        // updateImgAccount here, and the sync call uses flag 1
                                        // rather than 2.
                                        db.delete("accounts", "cl_id=?", new
                                                String[]{account.getAccountsId()});
                                        account.setAccountsState(0);
                                        // The insert result decides between closing with RESULT_OK
                                        // and a toast that keeps the screen open.
                                        boolean resultNormal = DBManager.insertSQLite(db, account, gson);
                                        if (resultNormal) {
                                            syncAccountSave.saveAccountsData(account, 1);
                                            ToastUtils.showToast(TrafficEdit.this, R.string.account_update_success);
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            ToastUtils.showToast(TrafficEdit.this, "保存账目异常");
                                        }
                                        return;
                                    default:
                                        break;
                                }
                                // The row stores the whole entry as JSON in cl_values, with its
                                // date and state also in their own columns.
                                ContentValues values = new ContentValues();
                                values.put("cl_values", gson.toJson(account));
                                values.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
                                values.put("a_state", account.getAccountsState());
                                // Images are rewritten and the sync call made only after the row
                                // update succeeds. If the update fails, the screen stays open with
                                // no message.
                                if (manager.updateSQLite(values, "cl_id = ?", new String[]{accountId})) {

                                    SQLiteDatabase db = DBOpenHelper.getInstance(TrafficEdit.this).getWritableDatabase();
                                    AccountsUtils.updateImgAccount(listImgCopy, listImg, db, gson, accountId);
                                    //同步保存账目
                                    syncAccountSave.saveAccountsData(account, 2);
                                    ToastUtils.showToast(TrafficEdit.this, R.string.account_update_success);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                // An unparsable date marks the field and shows a toast but, unlike
                                // the place and amount checks, does not shake a row.
                                tv_time.setError("");
                                ToastUtils.showToast(TrafficEdit.this, R.string.time_error);
                            }
                        } else {
                            tv_end.setError("");
                            ll_traffic_end.startAnimation(animShake);
                            ToastUtils.showToast(TrafficEdit.this, R.string.end_place_error);
                        }
                    } else {
                        tv_start.setError("");
                        ll_traffic_start.startAnimation(animShake);
                        ToastUtils.showToast(TrafficEdit.this, R.string.start_place_error);

                    }
                } else {
                    tv_money.setError("");
                    ll_bus_money.startAnimation(animShake);
                    ToastUtils.showToast(TrafficEdit.this, R.string.money_error2);
                }
            } else {
                tv_money.setError("");
                ll_bus_money.startAnimation(animShake);
                ToastUtils.showToast(TrafficEdit.this, R.string.money_error);
            }
        }
    }

    /**
     * 根据账目类型显示对应的控件
     *
     * @param tag 账目类型
     */

    private void showViewByTag(int tag) {
        // Entry types not listed keep the default layout. For type 13 the seat row is relabelled
        // with a different icon and the city row becomes visible.
        switch (tag) {
            case 9:
                ivLine.setVisibility(View.GONE);
                break;
            case 10:
                // Only types 10 and 11 make the payment row visible here; for other types its
                // visibility comes from the layout alone.
                ll_pay_type.setVisibility(View.VISIBLE);
                ivLine.setVisibility(View.GONE);
                break;
            case 11:
                ll_pay_type.setVisibility(View.VISIBLE);
                ivLine.setVisibility(View.GONE);
                break;
            case 13:
                tv_seat_name.setText("出行方式");
                ll_traffic_city.setVisibility(View.VISIBLE);
                tv_seat_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_way, 0, 0, 0);
                break;
            case 14:
                ll_traffic_seat.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);
                ivLine2.setVisibility(View.GONE);
                break;
        }
    }

}
