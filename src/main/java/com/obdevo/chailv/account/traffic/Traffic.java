/*
 * An Android screen for entering or editing one traffic expense record, which checks the form and
 * writes it to the local SQLite store. The form starts from defaults. Intent extras can then fill
 * it from a plan record, an SMS-parsed record, a flight or train order, or JSON invoice data, with
 * each later source overwriting fields set by an earlier one. Pickers and child activities fill
 * single fields, and their results return through onActivityResult. Saving validates the fields in
 * a fixed order, then inserts the account, its images and a sync record. The nested task maps
 * order place names through an asset JSON table off the UI thread.
 */
package com.obdevo.chailv.account.traffic;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.main.order.entity.PlanOrder;
import com.obdevo.chailv.main.order.entity.TrainOrder;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.ErrorTextWatcher;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通记账
 */
public class Traffic extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to choose which
     * field a result fills. CITY_LIST_TITLE doubles as the extra key for the title shown by the
     * city list and by the invoice-image screen.
     */
    public static final int REQUEST_CODE_CITY = 14;
    public static final String CITY_LIST_TITLE = "city_list_title";
    public static final int REQUEST_CODE_START = 3;
    public static final int REQUEST_CODE_END = 4;
    public static final int REQUEST_CODE_REMARK = 5;
    public static final String REMARK_TO = "remark_to";
    public static final String REMARK_BACK = "remark_back";
    public static final int REQUEST_CODE_PIC = 7;
    public static final int REQUEST_CODE_PIC_1 = 8;
    private User user;
    private TextView tv_title;
    /**
     * Account type read from the TAG extra, defaulting to -1 when absent. It decides the title,
     * which rows showViewByTag reveals, the picker used for start, end and seat, the generated
     * insert id, and the stored account type.
     */
    private int tag;
    private LinearLayout ll_traffic_start;
    private TextView tv_start;
    private LinearLayout ll_traffic_end;
    private TextView tv_end;
    private LinearLayout ll_traffic_seat;
    private TextView tv_seat;
    private EditText et_remark;
    ///////////人工录入相关控件
    private LinearLayout ll_pay_type;
    private RadioGroup rg_pay_type;
    private RadioButton rb_company_pay;
    private RadioButton rb_personal_pay;
    private TextView tv_time;
    private TextView tv_ticket;
    ///////////////////////
    private LinearLayout ll_traffic_city;
    private TextView tv_city;
    private TextView tv_seat_name;
    private ImageView iv_pic;
    /**
     * Image records for this account, sent to and replaced by the invoice-image screen. It is
     * written to the database with the account id after a successful insert.
     */
    private ArrayList<ImageAccount> listImage;
    private DBManager manager;
    private LinearLayout ll_traffic_money;
    private TextView tv_money;
    private ImageView ivLine;
    private ImageView ivLine2;
    /**
     * Company-pay details from the account picker or from an imported order. They are copied into
     * the account only when company pay is checked and the account number is non-empty.
     */
    private String corpAccountsName;
    private String corpAccountsNum;
    private String companyId;
    /**
     * Order id, set only by an order import and stored on the account when non-empty.
     */
    private String oid;
    private Animation animShake;
    public static final String TAG = "sms_tag";
    public static final String TAG_MONEY = "money_tag";
    public static final String ORDER_IMPORT = "order_import";
    public static final String SMS_IMPORT = "sms_import";
    public static final String PLAN_IMAGE = "plan_image";
    public static final String PLAN_DATA = "plan_data";
    public static final String DATA_TYPE = "train_data";
    public static final int REQUEST_CODE_ACCOUNT = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_account_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView runs before initData, so setDefaults fills money, time and invoice count first,
        // and any imported data then overwrites them.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // A missing TAG extra gives -1, which matches no case in showViewByTag, so the layout
        // keeps its default visibility.
        tag = getIntent().getIntExtra(TAG, -1);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        AccountsUtils.setAccountTitle(tag, tv_title);
        ll_traffic_money = (LinearLayout) findViewById(R.id.ll_traffic_money);
        tv_money = (TextView) findViewById(R.id.tv_traffic_money);
        ll_traffic_money.setOnClickListener(this);
        tv_money.addTextChangedListener(new ErrorTextWatcher(tv_money));
        ll_traffic_start = (LinearLayout) findViewById(R.id.ll_traffic_start);
        ll_traffic_start.setOnClickListener(this);
        tv_start = (TextView) findViewById(R.id.tv_traffic_start);
        tv_start.addTextChangedListener(new ErrorTextWatcher(tv_start));
        ll_traffic_end = (LinearLayout) findViewById(R.id.ll_traffic_end);
        tv_end = (TextView) findViewById(R.id.tv_traffic_end);
        ll_traffic_end.setOnClickListener(this);
        tv_end.addTextChangedListener(new ErrorTextWatcher(tv_end));
        ll_traffic_seat = (LinearLayout) findViewById(R.id.ll_traffic_seat);
        tv_seat = (TextView) findViewById(R.id.tv_traffic_seat);
        tv_seat_name = (TextView) findViewById(R.id.tv_seat_name);
        ll_traffic_seat.setOnClickListener(this);
        tv_seat.addTextChangedListener(new ErrorTextWatcher(tv_seat));
        ll_traffic_city = (LinearLayout) findViewById(R.id.ll_traffic_city);
        tv_city = (TextView) findViewById(R.id.tv_traffic_city);
        ll_traffic_city.setOnClickListener(this);
        et_remark = (EditText) findViewById(R.id.et_bus_remark);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        rb_company_pay = (RadioButton) findViewById(R.id.rb_pay_company);
        rb_personal_pay = (RadioButton) findViewById(R.id.rb_pay_personal);
        tv_time = (TextView) findViewById(R.id.tv_bus_time);
        tv_time.setOnClickListener(this);
        tv_ticket = (TextView) findViewById(R.id.tv_bus_tickets);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        ivLine2 = (ImageView) findViewById(R.id.iv_line2);
        LinearLayout ll_ticket = (LinearLayout) findViewById(R.id.ll_bus_tickets);
        ll_ticket.setOnClickListener(this);
        Button btn_save = (Button) findViewById(R.id.btn_bus_save);
        Button btn_save_again = (Button) findViewById(R.id.btn_bus_save_again);
        btn_save.setOnClickListener(this);
        btn_save_again.setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_take_pic);
        iv_pic.setOnClickListener(this);
        // Each tap on the company-pay radio opens the payment-account list. The chosen account
        // comes back under REQUEST_CODE_ACCOUNT and replaces the radio's text.
        rb_company_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Traffic.this, PayAccountList.class), REQUEST_CODE_ACCOUNT);
            }
        });
        setDefaults();
        showViewByTag(tag);
    }

    @Override
    protected void initData() {
        // Import order matters: plan, then SMS, then order, then invoice JSON. A field filled by
        // more than one source keeps the last value, so an order import overrides plan or SMS
        // money, places and remark.
        user = spManager.getUserInfo();
        manager = new DBManager(this);
        listImage = new ArrayList<ImageAccount>();
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        setDataByPlan();
        setDataBySMS();
        setDataByOrder();
        // Invoice data passed as JSON; the amount is optional, while getString throws
        // JSONException when the code or number is absent, which skips the remark.
        String common_data = getIntent().getStringExtra("common_data");
        if (!TextUtils.isEmpty(common_data)) {
            try {
                JSONObject object = new JSONObject(common_data);
                String FPJE = object.optString("FPJE");
                if (!TextUtils.isEmpty(FPJE)) {
                    // A present invoice amount replaces whatever money an earlier import or the
                    // TAG_MONEY default put there.
                    tv_money.setText(getString(R.string.allowance_money_symbol, FPJE));
                }
                String FPDM = object.getString("FPDM");
                String FPHM = object.getString("FPHM");
                et_remark.setText(getString(R.string.format_invoice, FPDM, FPHM));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clearing the remark's focus first keeps the text field from holding focus while a popup
        // or another screen takes over.
        et_remark.clearFocus();
        switch (v.getId()) {
            case R.id.iv_save:
            case R.id.btn_bus_save:
                // getDataAndSave shows its own error and returns false when a field fails, so the
                // screen closes only after a successful insert.
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success);
                    finish();
                }
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.ll_traffic_money:
                onPause();
                KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                kePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_traffic_start:
                AccountsUtils.selectStart(tag, this, tv_start);
                break;
            case R.id.ll_traffic_end:
                AccountsUtils.selectEnd(tag, this, tv_end);
                break;
            case R.id.ll_traffic_seat:
                onPause();
                AccountsUtils.selectSeat(tag, this, tv_seat);
                break;
            case R.id.ll_traffic_city:
                Intent intentCity = new Intent(this, CityList.class);
                intentCity.putExtra(CITY_LIST_TITLE, getResources().getString(R.string.account_city));
                startActivityForResult(intentCity, REQUEST_CODE_CITY);
                break;
            case R.id.ll_bus_tickets:
                onPause();
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_ticket,
                        Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_bus_time:
                onPause();
                TimePopupWindow timePopupWindow = new TimePopupWindow(this, tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_bus_save_again:
                // After a successful save the form is reset for a new entry. Money, places, seat,
                // city, remark, time, invoice count, images and pay type go back to their
                // defaults. The tag, order id, company-pay details and the disabled state left by
                // an order import are kept.
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success_again, Gravity.CENTER);
                    tv_money.setText(R.string.money_defult);
                    tv_start.setText("");
                    tv_end.setText("");
                    tv_seat.setText("");
                    tv_city.setText("");
                    et_remark.setText("");
                    tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.getWeekOfDate(new Date(), this)));
                    tv_ticket.setText(R.string.invoices_default);
                    listImage.clear();
                    iv_pic.setImageResource(R.drawable.account_take_ticket);
                    rb_personal_pay.setChecked(true);
                    rb_company_pay.setChecked(false);
                }
                break;
            case R.id.iv_take_pic:
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                intentPic.putExtra(CITY_LIST_TITLE, tv_title.getText().toString().trim());
                // The current image list goes along so the image screen can show and edit it. The
                // edited list comes back under REMARK_BACK.
                intentPic.putExtra(TAG, listImage);
                startActivityForResult(intentPic, REQUEST_CODE_PIC);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity or a result with no data changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_START:
                    tv_start.setText(data.getStringExtra("select_result"));
                    break;
                case REQUEST_CODE_END:
                    tv_end.setText(data.getStringExtra("select_result"));
                    break;
                case REQUEST_CODE_CITY:
                    tv_city.setText(data.getStringExtra("select_result"));
                    break;
                case REQUEST_CODE_PIC:
                    // The returned list fully replaces the current one and may be null or empty;
                    // in that case the thumbnail falls back to the placeholder.
                    listImage = (ArrayList<ImageAccount>) data.getSerializableExtra(REMARK_BACK);
                    if (listImage != null && listImage.size() > 0) {
                        // Only the first image is used as the thumbnail. A path containing "user/"
                        // is loaded through the remote image endpoint; any other path is read from
                        // the Chailv folder on external storage, and only when that storage is
                        // mounted.
                        if (listImage.get(0).getImgUrl().contains("user/")) {
                            bitmapUtils.display(iv_pic, "https://api.travel-expense.example/imageAgent/appImage.do?img="
                                    + listImage.get(0).getImgUrl());
                        } else {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + File.separator + "Chailv"
                                        + File.separator + listImage.get(0).getImgUrl();
                                bitmapUtils.display(iv_pic, file);
                            }
                        }
                    } else {
                        iv_pic.setImageResource(R.drawable.account_take_ticket);
                    }
                    break;
                case REQUEST_CODE_ACCOUNT:
                    // The chosen account's name, number and company id are all kept for saving,
                    // but only the number is shown on the radio.
                    Pay pay = (Pay) data.getSerializableExtra("pay_account");
                    corpAccountsName = pay.getName();
                    corpAccountsNum = pay.getAccount();
                    companyId = pay.getCompanyId();
                    rb_company_pay.setText(corpAccountsNum);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获得编辑的数据并且保存
     */
    private boolean getDataAndSave() {
        boolean saved = false;
        Account accounts = new Account();
        ////////////账目ID//////////
        String tempAccountId = DBUtils.getInsertId(tag);
        if (!TextUtils.isEmpty(tempAccountId)) {
            accounts.setAccountsId(tempAccountId);
        }
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            accounts.setUserId(user.getUserId());
        }
        accounts.setAccountsType(tag);
        ///////////总额///////////
        String money = tv_money.getText().toString().trim();
        if (!TextUtils.isEmpty(money)) {
            // Both a blank field and a zero amount are rejected, each with its own message. The
            // text left after CheckUtil.deleteIcon must parse as a double; for example, a value
            // reduced to "12.5" is stored as 12.5.
            if (0.0 == Double.parseDouble(CheckUtil.deleteIcon(money))) {
                tv_money.setError("");
                ll_traffic_money.startAnimation(animShake);
                ToastUtils.showToast(this, R.string.money_error2);
                return saved;
            } else {
                accounts.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(money)));
            }
        } else {
            tv_money.setError("");
            ll_traffic_money.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.money_error);
            return saved;
        }
        ///////////起点始发地/////////////
        String start = tv_start.getText().toString().trim();
        if (!TextUtils.isEmpty(start)) {
            accounts.setAccountsStartData(start);
        } else {
            tv_start.setError("");
            ll_traffic_start.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.start_place_error);
            return saved;
        }
        ///////////终点目的地///////////
        String end = tv_end.getText().toString().trim();
        if (!TextUtils.isEmpty(end)) {
            accounts.setAccountsEndData(end);
        } else {
            tv_end.setError("");
            ll_traffic_end.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.end_place_error);
            return saved;
        }
        ////////////座位////////////
        String seat = tv_seat.getText().toString().trim();
        if (!TextUtils.isEmpty(seat)) {
            // Seat is optional and is stored in the audit-info field only when present. City and
            // remark are stored even when empty.
            accounts.setAuditInfo(seat);
        }
        ////////////城市/////////////
        String city = tv_city.getText().toString().trim();
        accounts.setCity(city);
        ///////////备注/////////////
        accounts.setAccountsRemarks(et_remark.getText().toString().trim());
        ///////////支付类型/////////
        switch (rg_pay_type.getCheckedRadioButtonId()) {
            case R.id.rb_pay_personal:
                accounts.setCorpAccounts(false);
                break;
            case R.id.rb_pay_company:
                accounts.setCorpAccounts(true);
                break;
            default:
                break;
        }
        if (accounts.isCorpAccounts()) {
            // Company pay without a chosen account number still saves the record, just without the
            // corp name, number and company id.
            if (!TextUtils.isEmpty(corpAccountsNum)) {
                accounts.setCorpAccountsName(corpAccountsName);
                accounts.setCorpAccountsNum(corpAccountsNum);
                accounts.setCompanyId(companyId);
            }
        }
        ////////////创建时间//////////
        accounts.setAccountsCreateDate(System.currentTimeMillis());
        /////////////时间/////////////
        long time = DateTimeUtils.getAccountDate(tv_time.getText().toString().trim());
        if (time != 0l) {
            accounts.setAccountsDate(time);
        } else {
            tv_time.setError("");
            ToastUtils.showToast(this, R.string.time_error);
            return saved;
        }
        //////////发票数/////////
        String ticket = tv_ticket.getText().toString().trim();
        // The invoice count is the text before the first 张 character; for example "3张" stores 3.
        // Text without that character leaves the image count unset.
        int mm = ticket.indexOf("张");
        if (mm != -1) {
            String substring = ticket.substring(0, mm);
            accounts.setAccountsImageNum(Integer.parseInt(substring));
        }
        if (!TextUtils.isEmpty(oid)) {
            accounts.setOid(oid);
        }
        ////////////保存//////////////
        saved = manager.insertSQLite(accounts);
        // Images and the sync record are written only after the account row is inserted. The
        // images are linked through tempAccountId, and the sync call receives the account with
        // mode 1.
        if (saved) {
            SQLiteDatabase db3 = DBOpenHelper.getInstance(Traffic.this).getWritableDatabase();
            AccountsUtils.saveImgAccount(listImage, db3, gson, tempAccountId);
            syncAccountSave.saveAccountsData(accounts, 1);
        }
        return saved;
    }

    /**
     * 设置默认值
     */
    private void setDefaults() {
        tv_ticket.setText(R.string.invoices_default);
        if (TextUtils.isEmpty(getIntent().getStringExtra(TAG_MONEY))) {
            tv_money.setText(R.string.money_defult);
        } else {
            tv_money.setText(getString(R.string.allowance_money_symbol, getIntent().getStringExtra(TAG_MONEY)));
        }
        tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()),
                DateTimeUtils.getWeekOfDate(new Date(), this)));
    }

    /**
     * 根据不同的标签显示不同的界面
     */
    private void showViewByTag(int tag) {
        switch (tag) {
            case 9:
                ivLine.setVisibility(View.GONE);
                break;
            case 10:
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
            default:
                break;
        }
    }

    /**
     * 获得计划中传入的数据
     */
    private void setDataByPlan() {
        Account accounts = (Account) getIntent().getSerializableExtra(PLAN_DATA);
        if (accounts != null) {
            ArrayList<ImageAccount> images = (ArrayList<ImageAccount>) getIntent().getSerializableExtra(PLAN_IMAGE);
            tv_start.setText(accounts.getAccountsStartData());
            tv_end.setText(accounts.getAccountsEndData());
            et_remark.setText(accounts.getAccountsRemarks());
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(accounts.getAccountsSumMoney())));
            if (images != null && images.size() > 0) {
                listImage = images;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "Chailv"
                            + File.separator + listImage.get(0).getImgUrl();
                    bitmapUtils.display(iv_pic, file);
                } else {
                    ToastUtils.showToast(this, R.string.sd_error_hint_1);
                }
            }
        }
    }

    /**
     * 短信填充的数据
     */
    private void setDataBySMS() {
        Account accounts = (Account) getIntent().getSerializableExtra(SMS_IMPORT);
        if (accounts != null) {
            tv_start.setText(accounts.getAccountsStartData());
            tv_end.setText(accounts.getAccountsEndData());
            et_remark.setText(accounts.getAccountsRemarks());
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(accounts.getAccountsSumMoney())));
            if (accounts.getAccountsDate() != 0l) {
                tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(accounts.getAccountsDate()), DateTimeUtils
                        .getWeekOfDate(new Date(accounts.getAccountsDate()), this)));
            }
        }
    }

    /**
     * 订单
     */
    private void setDataByOrder() {
        Serializable obj = getIntent().getSerializableExtra(ORDER_IMPORT);
        if (obj != null) {
            ll_traffic_money.setClickable(false);
            rb_company_pay.setEnabled(false);
            rb_personal_pay.setEnabled(false);
            tv_time.setClickable(false);
            if (obj instanceof PlanOrder) {
                PlanOrder order = (PlanOrder) obj;
                oid = order.getOid();
                tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(order.getTotal())));
                companyId = order.getCompanyId();
                String voyage = order.getVoyage();
                // For a plan order, places are filled only when the voyage is non-empty. Otherwise
                // start and end keep any earlier import or stay blank.
                if (!TextUtils.isEmpty(voyage)) {
                    new TrainTask(tv_start, tv_end, order.getFromPlace(), order.getToPlace(),
                            getStringFromAssets("plan_city.txt")).execute();
                }
                String shippingClassName = order.getShippingClassName();
                // Cabin class is matched by substring in this order, and the first match wins. A
                // name with none of the three leaves the seat field unchanged.
                if (shippingClassName.contains("经济舱")) {
                    tv_seat.setText("经济舱");
                } else if (shippingClassName.contains("公务舱")) {
                    tv_seat.setText("公务舱");
                } else if (shippingClassName.contains("头等舱")) {
                    tv_seat.setText("头等舱");
                }
                et_remark.setText(String.format("%s(乘机人：%s)", order.getNumber(), order.getUserName()));
                long l = DateTimeUtils.getOrderDate(order.getDepatureTime());
                tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(l),
                        DateTimeUtils.getWeekOfDate(new Date(l), this)));
                if (order.isCorpAccounts()) {
                    rb_company_pay.setChecked(true);
                    corpAccountsName = order.getCorpAccountsName();
                    corpAccountsNum = order.getCorpAccountsNum();
                    // The company-pay label prefers the account name, then the number, then the
                    // generic company-pay string.
                    if (!TextUtils.isEmpty(corpAccountsName)) {
                        rb_company_pay.setText(corpAccountsName);
                    } else if (!TextUtils.isEmpty(corpAccountsNum)) {
                        rb_company_pay.setText(corpAccountsNum);
                    } else {
                        rb_company_pay.setText(R.string.company_pay);
                    }
                } else {
                    rb_personal_pay.setChecked(true);
                }
            } else if (obj instanceof TrainOrder) {
                TrainOrder order = (TrainOrder) obj;
                companyId = order.getCompanyId();
                oid = order.getOid();
                tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(order.getTotal())));
                new TrainTask(tv_start, tv_end, order.getFromPlace(), order.getToPlace(),
                        getStringFromAssets("train_city.txt")).execute();
                et_remark.setText(String.format("%s  %s  (乘坐人：%s)", order.getNumber(), order.getSeat(), order.getUserName()));
                long l = DateTimeUtils.getOrderDate(order.getDepatureTime());
                tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(l),
                        DateTimeUtils.getWeekOfDate(new Date(l), this)));
                if (order.isCorpAccounts()) {
                    rb_company_pay.setChecked(true);
                    corpAccountsName = order.getCorpAccountsName();
                    corpAccountsNum = order.getCorpAccountsNum();
                    if (!TextUtils.isEmpty(corpAccountsName)) {
                        rb_company_pay.setText(corpAccountsName);
                    } else if (!TextUtils.isEmpty(corpAccountsNum)) {
                        rb_company_pay.setText(corpAccountsNum);
                    } else {
                        rb_company_pay.setText(R.string.company_pay);
                    }
                } else {
                    rb_personal_pay.setChecked(true);
                }
                // Train orders do not fill the seat, so it is cleared and flagged with an error
                // asking the user to enter it.
                tv_seat.setText("");
                tv_seat.setError("请输入坐席");
            }

        }
    }

    /**
     * Reads a whole asset file line by line into one string, dropping the line breaks, and parses
     * it as a JSON object of string to string. It returns null when the file is unreadable, fails
     * to parse, or holds two characters or fewer. It runs on the calling thread before TrainTask
     * starts.
     */
    public Map<String, String> getStringFromAssets(String file) {
        try {
            InputStream is = getAssets().open(file);
            BufferedReader bis = new BufferedReader(new InputStreamReader(is));
            String line = "", data = "";
            while ((line = bis.readLine()) != null)
                data += line;
            bis.close();
            if (data.length() > 2) {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(data.trim())) {
                    return gson.fromJson(data.trim(), new TypeToken<Map<String, String>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Translates an order's start and end place names through the asset map in the background,
     * then writes them to the two views on the UI thread. A null or empty map leaves the original
     * names as they are.
     */
    class TrainTask extends AsyncTask<Void, Void, Void> {
        private TextView tvStart;
        private TextView tvEnd;
        private String start;
        private String end;

        private Map<String, String> map;

        public TrainTask(TextView tvStart, TextView tvEnd, String start, String end, Map<String, String> map) {
            this.tvStart = tvStart;
            this.tvEnd = tvEnd;
            this.start = start;
            this.end = end;
            this.map = map;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (map != null && map.size() > 0) {
                // A name absent from the map becomes null here, so the view receives null instead
                // of the original name.
                start = map.get(start);
                end = map.get(end);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            tvStart.setText(start);
            tvEnd.setText(end);
        }
    }
}
