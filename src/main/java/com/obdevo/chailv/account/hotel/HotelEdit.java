/*
 * Loads one hotel expense record from the local SQLite accounts table and shows it in an edit
 * form. The record can be changed only when it has no reimbursement id; otherwise the form stays
 * read-only and the save and delete buttons are hidden. onCreate calls initView to bind the
 * widgets, then initData to load the record and unlock the form. Taps open keyboards, calendars or
 * other screens. Their results come back to onActivityResult, matched by request code, and are
 * written into the form. getDataAndSave then reads the form back into hotelAccount, checks it, and
 * writes it to the database.
 */
package com.obdevo.chailv.account.hotel;

import android.app.Activity;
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
import com.obdevo.chailv.account.common.Remark;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.Pay;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.ErrorTextWatcher;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 酒店修改界面
 */
public class HotelEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Hidden until initData finds the account in state 4. Tapping it only shows a toast.
     */
    private TextView tvError;

    private Animation animShake;
    private LinearLayout ll_hotel_money, ll_hotel_name, ll_hotel_city, ll_time;
    private TextView tv_title, tv_money, tv_name, tv_city, tv_start_time, tv_ticket;
    private EditText et_remark;
    private RadioGroup rg_pay_type;
    private RadioButton rb_company_pay, rb_personal_pay;
    /**
     * iv_save starts hidden and is shown by initData only for an editable record. ivPic shows the
     * first attached image.
     */
    private ImageView iv_save,ivPic;
    private Button btn_save, btn_delete;

    /**
     * The record being edited. initData sets it and closes the screen if it stays null.
     * getDataAndSave changes it in place and saves it.
     */
    private Account hotelAccount;
    /**
     * listImg holds the current images and is replaced when request 7 returns. listImgCopy is the
     * snapshot taken at load time. At save, AccountsUtils.updateImgAccount compares the two lists.
     */
    private ArrayList<ImageAccount> listImg, listImgCopy;
    private DBManager manager;
    /**
     * accountId comes from the "sms_tag" extra and the fallback lookup may replace it. The corp
     * fields are set only when request 16 returns. expenseID is passed on to the invoice screen.
     */
    private String accountId, corpAccountsName, corpAccountsNum, companyId,expenseID;
    private LinearLayout ll_hotel_tickets;

    /**
     * Binds the views and leaves the form read-only: remark not focusable, radios disabled, save
     * icon hidden. initData unlocks these for editable records.
     */
    @Override protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_save.setVisibility(View.GONE);
        ll_hotel_money = (LinearLayout) findViewById(R.id.ll_hotel_edit_money);
        tv_money = (TextView) findViewById(R.id.tv_hotel_edit_money_number);
        // The money, name and time fields get an ErrorTextWatcher because getDataAndSave calls
        // setError on them when a check fails.
        tv_money.addTextChangedListener(new ErrorTextWatcher(tv_money));
        ll_hotel_name = (LinearLayout) findViewById(R.id.ll_hotel_edit_name);
        tv_name = (TextView) findViewById(R.id.tv_hote_edit_name);
        tv_name.addTextChangedListener(new ErrorTextWatcher(tv_name));
        ll_hotel_city = (LinearLayout) findViewById(R.id.ll_hotel_edit_city);
        tv_city = (TextView) findViewById(R.id.tv_hotel_edit_city);
        et_remark = (EditText) findViewById(R.id.et_hotel_edit_remark);
        et_remark.setFocusable(false);
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        rb_company_pay = (RadioButton) findViewById(R.id.rb_pay_company);
        rb_personal_pay = (RadioButton) findViewById(R.id.rb_pay_personal);
        // Picking company payment opens the pay-account list with request code 16. The chosen
        // account is handled in onActivityResult.
        rb_company_pay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(HotelEdit.this, PayAccountList.class);
                startActivityForResult(intent, 16);
            }
        });
        rb_company_pay.setEnabled(false);
        rb_personal_pay.setEnabled(false);
        ll_time = (LinearLayout) findViewById(R.id.ll_hotel_edit_start_time);
        tv_start_time = (TextView) findViewById(R.id.tv_hotel_edit_start_time);
        tv_start_time.addTextChangedListener(new ErrorTextWatcher(tv_start_time));
        ll_hotel_tickets = (LinearLayout) findViewById(R.id.ll_hotel_edit_tickets);
        tv_ticket = (TextView) findViewById(R.id.tv_hotel_edit_tickets);
        // The second layout button is relabelled as delete. onClick handles it under its layout
        // id, btn_hotel_edit_save_again.
        btn_delete = (Button) findViewById(R.id.btn_hotel_edit_save_again);
        btn_delete.setText(R.string.account_delete);
        btn_delete.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_hotel_edit_save);
        btn_save.setOnClickListener(this);
        ivPic=(ImageView)findViewById(R.id.iv_edit_take_pic);
        ivPic.setOnClickListener(this);

        tvError=(TextView)findViewById(R.id.tv_account_error);
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(HotelEdit.this, R.string.toast_account_exception);
            }
        });
    }

    /**
     * Needs initView to have run first because it writes into the bound views. Any early return
     * comes after finish(), so the screen closes without showing partial data.
     */
    @Override protected void initData() {
        Intent intent = getIntent();
        manager = new DBManager(this);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (intent != null) {
            accountId = intent.getStringExtra("sms_tag");
            Account tmp = (Account) intent.getSerializableExtra("common_data");
            // Without an account id there is nothing to look up, so the screen closes.
            if (TextUtils.isEmpty(accountId)) {
                ToastUtils.showToast(HotelEdit.this, R.string.data_transport_error);
                finish();
                return;
            }
            // The first lookup is an exact match on cl_id.
            List<Account> list = manager.getAllDataFromDB("cl_id= ?", new String[] { accountId }, null, Account.class);
            if (list.size() > 0) {
                hotelAccount = list.get(0);
            } else if (tmp != null) {
                // Fallback when no row has that id: scan rows whose first two cl_id characters are
                // less than "19" or equal "9_", newest a_date first. The first row with the same
                // creation date as the passed-in account is used, and its id replaces accountId so
                // the image lookup below uses it.
                for (Account account : manager.getAllDataFromDB("substr(cl_id,1,2)< ? or substr(cl_id,1,2) = ?", new String[] { "19", "9_" },
                        "a_date desc", Account.class)) {
                    if (account.getAccountsCreateDate() == tmp.getAccountsCreateDate()) {
                        hotelAccount = account;
                        accountId = account.getAccountsId();
                        break;
                    }
                }
            }

            if (hotelAccount == null) {
                ToastUtils.showToast(HotelEdit.this, R.string.data_transport_error);
                finish();
                return;
            }
            expenseID = hotelAccount.getReimburseId();
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(hotelAccount.getAccountsSumMoney())));
            String time1 = hotelAccount.getAccountsStartData();
            String time2 = hotelAccount.getAccountsEndData();
            // A range is shown only when both start and end are stored. Both are parsed with
            // Long.parseLong, so a non-numeric value would throw.
            if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2)) {
                tv_start_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(Long.parseLong(time1)),
                        DateTimeUtils.returnFormatTime(Long.parseLong(time2))));
            }
            tv_ticket.setText(getString(R.string.invoices_value, String.valueOf(hotelAccount.getAccountsImageNum())));
            et_remark.setText(hotelAccount.getAccountsRemarks());
            tv_name.setText(hotelAccount.getAccountsDescription());
            tv_city.setText(hotelAccount.getCity());
            if (hotelAccount.isCorpAccounts()) {
                rb_company_pay.setChecked(true);
                // When a corporate account number is stored, it is shown as the company radio's
                // label.
                if (!TextUtils.isEmpty(hotelAccount.getCorpAccountsNum())) rb_company_pay.setText(hotelAccount.getCorpAccountsNum());
            } else {
                rb_personal_pay.setChecked(true);
            }
            AccountsUtils.setAccountTitle(hotelAccount.getAccountsType(), tv_title);
            listImg=AccountsUtils.getImgFromAccount(this,accountId);
            listImgCopy = new ArrayList<>();
            // Snapshot of the images as loaded. Request 7 never changes it, so the save can tell
            // which images were added or removed.
            listImgCopy.addAll(listImg);
            if (listImg!=null&&listImg.size()>0){
                // An image path without "user/" is read from a Chailv folder on external storage,
                // and only while storage is mounted. Any other path is loaded from the remote
                // image service, with the stored path as the img parameter.
                if (!listImg.get(0).getImgUrl().contains("user/")) {
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                File.separator + "Chailv"+File.separator;
                        String fileName = appDir + listImg.get(0).getImgUrl();
                        bitmapUtils.display(ivPic,fileName);
                    }
                }else{
                    bitmapUtils.display(ivPic, "https://images.example/imageAgent/appImage.do?img="+listImg.get(0).getImgUrl());
                }
            }
        }
        // Records without a reimbursement id get their row click handlers, an editable remark, the
        // save icon and enabled radios. All others lose the save and delete buttons.
        if (hotelAccount!=null&&TextUtils.isEmpty(hotelAccount.getReimburseId())){
            ll_hotel_money.setOnClickListener(this);
            ll_hotel_name.setOnClickListener(this);
            ll_hotel_city.setOnClickListener(this);
            ll_hotel_tickets.setOnClickListener(this);
            ll_time.setOnClickListener(this);
            et_remark.setFocusableInTouchMode(true);
            et_remark.setFocusable(true);
            iv_save.setVisibility(View.VISIBLE);
            rb_company_pay.setEnabled(true);
            rb_personal_pay.setEnabled(true);
        }else {
            btn_delete.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }
        // A non-empty Oid keeps the pay type locked even on an editable record. onClick also
        // checks Oid to block the money keyboard and the calendar.
        if (hotelAccount!=null&&!TextUtils.isEmpty(hotelAccount.getOid())) {
            rb_company_pay.setEnabled(false);
            rb_personal_pay.setEnabled(false);
        }
        if (hotelAccount.getAccountsState()==4){
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setContentView must come before initView so findViewById can find the views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_account_edit_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override public void onClick(View v) {
        // The remark field loses focus before any popup or other screen opens.
        et_remark.clearFocus();
        SQLiteDatabase database;
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.ll_hotel_edit_money:
                //打开数字键盘进行编辑
                onPause();
                if (TextUtils.isEmpty(hotelAccount.getOid())) {
                    KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                    kePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_hotel_edit_name:
                //编辑酒店名称
                intent = new Intent(this, Remark.class);
                intent.putExtra("remark_to", tv_name.getText().toString().trim());
                intent.putExtra("city_list_title", getResources().getString(R.string.account_hotel_name));
                startActivityForResult(intent, 4);
                break;
            case R.id.ll_hotel_edit_city:
                //选择城市
                onPause();
                intent = new Intent(this, CityList.class);
                intent.putExtra("city_list_title", getResources().getString(R.string.account_city));
                startActivityForResult(intent, 14);
                break;
            case R.id.ll_hotel_edit_start_time:
                if (TextUtils.isEmpty(hotelAccount.getOid())) {
                    //打开日历，选择时间
                    onPause();
                    // The calendar writes the range into tv_start_time as text that getDataAndSave
                    // later splits on "---".
                    CalendarPopWindow calendarPopWindow = new CalendarPopWindow(this, tv_start_time);
                    calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.ll_hotel_edit_tickets:
                //选择票据数量
                onPause();
                // Choices come from the invoicenumber array. The chosen text goes into tv_ticket
                // and is turned back into a number at save.
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_ticket,
                        Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_hotel_edit_save:
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.btn_hotel_edit_save_again:
                // Deletion is handed to AccountsUtils.deleteAccount with a writable database. This
                // method neither finishes the screen nor sets a result itself.
                database = DBOpenHelper.getInstance(HotelEdit.this).getWritableDatabase();
                AccountsUtils.deleteAccount(this,hotelAccount,database,gson);
                break;
            case R.id.iv_edit_take_pic:
                // Passes the current image list and the reimbursement id. The edited list comes
                // back under request code 7.
                Intent intentPic=new Intent(this, InvoicesAdd.class);
                intentPic.putExtra("city_list_title",tv_title.getText().toString().trim());
                intentPic.putExtra("sms_tag", listImg);
                intentPic.putExtra("money_tag",expenseID);
                startActivityForResult(intentPic, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK with a non-null Intent is handled. Codes: 7 images, 4 hotel name, 14 city, 16
     * company pay account.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 7:
                    // Replaces the working list but not listImgCopy. An empty or null list puts
                    // the placeholder image back.
                    listImg= (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
                    if (listImg!=null&&listImg.size()>0){
                        if (!listImg.get(0).getImgUrl().contains("user/")) {
                            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        File.separator + "Chailv"+File.separator;
                                String fileName = appDir + listImg.get(0).getImgUrl();
                                bitmapUtils.display(ivPic,fileName);
                            }
                        }else{
                            bitmapUtils.display(ivPic,"https://images.example/imageAgent/appImage.do?img="+(listImg.get(0).getImgUrl()));
                        }
                    }else {
                        ivPic.setImageResource(R.drawable.account_take_ticket);
                    }
                    break;
                case 4:
                    tv_name.setText(data.getStringExtra("remark_back"));
                    break;
                case 14:
                    tv_city.setText(data.getStringExtra("select_result"));
                    break;
                case 16:
                    // Keeps the chosen account's name, number and company id for getDataAndSave
                    // and shows the number on the company radio.
                    Pay payAccount = (Pay) data.getSerializableExtra("pay_account");
                    corpAccountsName = payAccount.getName();
                    corpAccountsNum = payAccount.getAccount();
                    companyId = payAccount.getCompanyId();
                    rb_company_pay.setText(corpAccountsNum);
                    break;
            }
        }
    }

    /**
     * Checks run nested: money first, then name. A failed check marks the field, shakes its row
     * and shows a toast, and nothing is written.
     */
    private void getDataAndSave() {
        String stringData, time;
        stringData = tv_money.getText().toString().trim();
        if (!TextUtils.isEmpty(stringData)) {
            double data = 0d;
            // The text goes through CheckUtil.deleteIcon, then Double.parseDouble. For example,
            // "0.00" parses to 0 and is rejected, while any non-zero value, even a negative one,
            // is accepted.
            if (0 == (data = Double.parseDouble(CheckUtil.deleteIcon(stringData)))) {
                tv_money.setError("");
                ll_hotel_money.startAnimation(animShake);
                ToastUtils.showToast(HotelEdit.this, R.string.money_error2);
            } else {
                hotelAccount.setAccountsSumMoney(data);
                stringData = tv_name.getText().toString().trim();
                if (!TextUtils.isEmpty(stringData)) {
                    hotelAccount.setAccountsDescription(stringData);
                    stringData = tv_city.getText().toString().trim();
                    hotelAccount.setCity(stringData);
                    hotelAccount.setAccountsRemarks(et_remark.getText().toString().trim());
                    // If neither radio is checked, the stored corporate flag stays as it was.
                    switch (rg_pay_type.getCheckedRadioButtonId()) {
                        case R.id.rb_pay_personal:
                            hotelAccount.setCorpAccounts(false);
                            break;
                        case R.id.rb_pay_company:
                            hotelAccount.setCorpAccounts(true);
                            break;
                    }
                    // Corporate details are replaced only after an account was picked on this
                    // screen. Otherwise the stored name, number and company id stay.
                    if (hotelAccount.isCorpAccounts() && !TextUtils.isEmpty(corpAccountsNum)) {
                        hotelAccount.setCorpAccountsName(corpAccountsName);
                        hotelAccount.setCorpAccountsNum(corpAccountsNum);
                        hotelAccount.setCompanyId(companyId);
                    }
                    time = tv_start_time.getText().toString().trim();
                    int index = 0;
                    // Splits on the first "---". For text "a---b", index is 1, so the start is "a"
                    // and the end is substring(4), which is "b". If there is no separator, the
                    // dates are not changed.
                    if ((index = time.indexOf("---")) != -1) {
                        stringData = time.substring(0, index);
                        if (!TextUtils.isEmpty(stringData)) {
                            hotelAccount.setAccountsStartData(DateTimeUtils.getAccountDate(stringData) + "");
                        }
                        stringData = time.substring(index + 3);
                        if (!TextUtils.isEmpty(stringData)) {
                            hotelAccount.setAccountsEndData(DateTimeUtils.getAccountDate(stringData) + "");
                            // The end date also becomes the account date, which is later written
                            // to the a_date column.
                            hotelAccount.setAccountsDate(DateTimeUtils.getAccountDate(stringData));
                        }

                        // An end before the start shows a toast and stops. The dates set above
                        // stay on hotelAccount, but nothing reaches the database.
                        if (DateTimeUtils.getAccountDate(stringData) - DateTimeUtils.getAccountDate(time.substring(0, index)) < 0) {
                            ToastUtils.showToast(HotelEdit.this, R.string.hotel_time_error);
                            return;
                        }
                    }
                    stringData = tv_ticket.getText().toString().trim();
                    // Takes the digits before "张". For example, "3张" gives index 1, so
                    // substring(0,1) is "3" and parses to 3.
                    if ((index = stringData.indexOf("张")) != -1) {
                        hotelAccount.setAccountsImageNum(Integer.parseInt(stringData.substring(0, index)));
                    }
                    // States 1 and 2 become 2. State 4 removes the row, reinserts the account as
                    // state 0, syncs it with 1 and returns before the image update below. Any
                    // other state is saved as it is.
                    switch (hotelAccount.getAccountsState()) {
                        case 1:
                        case 2:
                            hotelAccount.setAccountsState(2);
                            break;
                        case 4:
                            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
                            database.delete("accounts", "cl_id=?", new String[]{hotelAccount.getAccountsId()});
                            hotelAccount.setAccountsState(0);
                            if (DBManager.insertSQLite(database,hotelAccount,gson)){
                                syncAccountSave.saveAccountsData(hotelAccount, 1);
                                ToastUtils.showToast(HotelEdit.this, R.string.account_update_success);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }else{
                                ToastUtils.showToast(HotelEdit.this,"保存账目异常");
                            }
                            return;
                        default:
                            break;
                    }
                    // cl_values holds the whole account as JSON. a_date and a_state copy fields
                    // into their own columns; initData's fallback query sorts on a_date.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("cl_values", gson.toJson(hotelAccount));
                    contentValues.put("a_date", DateTimeUtils.returnFormatTime(hotelAccount.getAccountsDate()));
                    contentValues.put("a_state", hotelAccount.getAccountsState());
                    // The update is keyed by the account's own id.
                    boolean flag = manager.updateSQLite(contentValues, "cl_id = ?", new String[] { hotelAccount.getAccountsId() });
                    // After a successful update, the image lists are compared and written, the
                    // account is synced with 2, and the screen finishes with RESULT_OK. If the
                    // update fails, the screen stays open with no message.
                    if(flag) {
                        SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
                        AccountsUtils.updateImgAccount(listImgCopy, listImg, database, gson, accountId);
                        syncAccountSave.saveAccountsData(hotelAccount, 2);
                        ToastUtils.showToast(HotelEdit.this, R.string.account_update_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    tv_name.setError("");
                    ll_hotel_name.startAnimation(animShake);
                    ToastUtils.showToast(HotelEdit.this, R.string.hotel_name_error);
                }
            }
        } else {
            // An empty money field is rejected with its own message, different from the zero case.
            tv_money.setError("");
            ll_hotel_money.startAnimation(animShake);
            ToastUtils.showToast(HotelEdit.this, R.string.money_error);
        }
    }

}
