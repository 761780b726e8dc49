/*
 * Screen for recording one self-drive expense. Oil money comes from a calculator keyboard popup
 * and mileage from a km keyboard. Toll items come from TollCharge, start and end cities from
 * CityList, and receipt photos from InvoicesAdd; onActivityResult copies each result back by its
 * request code. sumMoney keeps the total equal to oil plus tolls. getDataAndSave validates the
 * form, inserts an Account through DBManager, then saves the image rows and hands the account to
 * the sync helper. The two save paths differ only in resetting the form or finishing with
 * RESULT_OK.
 */
package com.obdevo.chailv.account.car;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.account.view.keyboard.KBPopupWindow;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.account.view.keyboard.MathUtils;
import com.obdevo.chailv.account.view.keyboard.Utils;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.textwatcher.ErrorTextWatcher;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 自驾记账：油费、公里数、过路过桥费、起止地点和时间，存入本地账本后同步。与 CarEdit 共用布局。
 */
public class Car extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_oil_money, tv_mileage, tv_toll_charge, tv_tickets, tv_sum_money;
    private TextView tv_start_place, tv_end_place, tv_time;
    private EditText et_remark;
    private ImageView ivPic;
    private RelativeLayout rl_car_oil_money, rl_car_start, rl_car_end, rl_car_time;
    /**
     * Toll items from TollCharge. They are sent back to it so existing items reappear, and they
     * are stored as JSON on save when the list is not empty.
     */
    private ArrayList<RoadContent> roadContent;
    /**
     * Receipt images from InvoicesAdd. The first image is shown in ivPic, and the whole list is
     * saved against the new account id.
     */
    private ArrayList<ImageAccount> listImg;
    private DBManager manager;
    /**
     * The shake animation played on the row of a field that fails validation.
     */
    private Animation animShake;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_account_edit_layout);

        // Makes the push SDK's per-activity start call before the views are built.
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.account_car);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        rl_car_oil_money = (RelativeLayout) findViewById(R.id.rl_car_account_edit_money_oil);
        tv_oil_money = (TextView) findViewById(R.id.tv_account_edit_car_money_oil);
        rl_car_start = (RelativeLayout) findViewById(R.id.rl_car_account_edit_start);
        tv_start_place = (TextView) findViewById(R.id.tv_account_edit_car_start);
        rl_car_end = (RelativeLayout) findViewById(R.id.rl_car_account_edit_destination);
        tv_end_place = (TextView) findViewById(R.id.tv_account_edit_car_end);
        rl_car_time = (RelativeLayout) findViewById(R.id.rl_car_account_edit_time);
        tv_time = (TextView) findViewById(R.id.tv_account_edit_car_time);
        tv_mileage = (TextView) findViewById(R.id.tv_account_edit_car_mileage);
        tv_toll_charge = (TextView) findViewById(R.id.tv_account_edit_car_toll_charge);
        tv_sum_money = (TextView) findViewById(R.id.tv_account_edit_car_money_sum);
        tv_tickets = (TextView) findViewById(R.id.tv_account_edit_car_ticket);
        et_remark = (EditText) findViewById(R.id.tv_account_edit_car_mark);
        ivPic = (ImageView) findViewById(R.id.iv_edit_take_pic);

        rl_car_oil_money.setOnClickListener(this);
        findViewById(R.id.rl_car_account_edit_mileage).setOnClickListener(this);
        findViewById(R.id.rl_car_account_edit_toll_charge).setOnClickListener(this);
        rl_car_start.setOnClickListener(this);
        rl_car_end.setOnClickListener(this);
        rl_car_time.setOnClickListener(this);
        findViewById(R.id.iv_ticket_edit_add).setOnClickListener(this);
        findViewById(R.id.iv_ticket_edit_subtract).setOnClickListener(this);
        ivPic.setOnClickListener(this);

        // The four required fields get an ErrorTextWatcher; these are the fields getDataAndSave
        // marks with setError.
        tv_oil_money.addTextChangedListener(new ErrorTextWatcher(tv_oil_money));
        tv_start_place.addTextChangedListener(new ErrorTextWatcher(tv_start_place));
        tv_end_place.addTextChangedListener(new ErrorTextWatcher(tv_end_place));
        tv_time.addTextChangedListener(new ErrorTextWatcher(tv_time));

        Button btn_again = (Button) findViewById(R.id.btn_car_edit_save_again);
        btn_again.setOnClickListener(this);
        Button btn_save = (Button) findViewById(R.id.btn_car_edit_save);
        btn_save.setOnClickListener(this);
        // The error banner in the shared layout stays hidden on this screen.
        findViewById(R.id.tv_account_error).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // spManager, bitmapUtils, gson and syncAccountSave are not declared here, so they are
        // inherited from BaseActivity.
        user = spManager.getUserInfo();
        // user may be null; getDataAndSave then leaves the account's user id unset.
        manager = new DBManager(this);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        roadContent = new ArrayList<>();
        listImg = new ArrayList<>();
        // setDefaults also serves as the reset after "save and record again", so every value a new
        // entry needs is set there rather than in initView.
        setDefaults();
    }

    private void setDefaults() {
        String money = getIntent().getStringExtra("money_tag");
        // The money_tag extra lets a caller prefill the oil amount; without it the default money
        // text is shown. The total starts as a copy of the oil text because the toll field starts
        // at the same default.
        tv_oil_money.setText(TextUtils.isEmpty(money) ? getString(R.string.money_defult) : getString(R.string.allowance_money_symbol, money));
        tv_toll_charge.setText(R.string.money_defult);
        tv_sum_money.setText(tv_oil_money.getText());
        tv_mileage.setText("");
        tv_start_place.setText("");
        tv_end_place.setText("");
        et_remark.setText("");
        tv_tickets.setText(R.string.invoices_default);
        // The time defaults to now, with the weekday. getDataAndSave parses this text back with
        // DateTimeUtils.getAccountDate.
        tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.getWeekOfDate(new Date(), this)));
        // New lists are created so a reset entry carries no tolls or images over from the record
        // just saved.
        roadContent = new ArrayList<>();
        listImg = new ArrayList<>();
        ivPic.setImageResource(R.drawable.account_take_ticket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_car_account_edit_money_oil:
                KeyBoardPopupWindow oilPopupWindow = new KeyBoardPopupWindow(this, tv_oil_money);
                oilPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                oilPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss, the keyboard's text, with its symbol stripped, is evaluated
                        // into a money amount and the total is recomputed.
                        StringBuffer sb1 = new StringBuffer(CheckUtil.deleteIcon(tv_oil_money.getText().toString().trim()));
                        if (Utils.isNumEnd(sb1)) {
                            // A text ending in a digit gets "+0", so "12+3" goes in as "12+3+0".
                            // In the branch below, "12+" becomes "12+0" and "12." becomes
                            // "12.0+0". Empty text is left as it is.
                            tv_oil_money.setText(CheckUtil.returnMoneyNum(MathUtils.arithmetic(sb1.append("+0").toString())));
                        } else if (sb1.length() > 0) {
                            // An amount left ending in an operator or a dot is completed as the
                            // keyboard's "=" does, so it parses here and on save.
                            tv_oil_money.setText(CheckUtil.returnMoneyNum(MathUtils.arithmetic(sb1.append(Utils.isDotEnd(sb1) ? "0+0" : "0").toString())));
                        }
                        // This runs even when the text was empty, so the total follows whatever
                        // the oil field now shows.
                        sumMoney();
                    }
                });
                break;
            case R.id.rl_car_account_edit_mileage:
                // Mileage keyboard with a km unit; on save the unit is removed with deleteIconKM
                // before parsing.
                KBPopupWindow mileagePopupWindow = new KBPopupWindow(this, tv_mileage, "km");
                mileagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_car_account_edit_toll_charge:
                Intent intentTollCharge = new Intent(this, TollCharge.class);
                // The current items go along so TollCharge opens with them. Its reply under the
                // same key replaces the whole list when request 16 comes back.
                intentTollCharge.putExtra("sms_tag", roadContent);
                startActivityForResult(intentTollCharge, 16);
                break;
            case R.id.rl_car_account_edit_start:
                Intent intentStart = new Intent(this, CityList.class);
                intentStart.putExtra("city_list_title", getResources().getString(R.string.account_start_place));
                // Request codes 3 and 4 tell onActivityResult which place field receives the
                // chosen city.
                startActivityForResult(intentStart, 3);
                break;
            case R.id.rl_car_account_edit_destination:
                Intent intentEnd = new Intent(this, CityList.class);
                intentEnd.putExtra("city_list_title", getResources().getString(R.string.account_end_place));
                startActivityForResult(intentEnd, 4);
                break;
            case R.id.rl_car_account_edit_time:
                TimePopupWindow timePopupWindow = new TimePopupWindow(this, tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_ticket_edit_add:
                // The ticket count text is stepped up or down by MathUtils; on save, the number
                // before "张" is read back.
                tv_tickets.setText(MathUtils.accountAdd(tv_tickets.getText().toString().trim()));
                break;
            case R.id.iv_ticket_edit_subtract:
                tv_tickets.setText(MathUtils.accountMinus(tv_tickets.getText().toString().trim()));
                break;
            case R.id.iv_edit_take_pic:
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                // The screen title is passed under the city_list_title key.
                intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
                intentPic.putExtra("sms_tag", listImg);
                startActivityForResult(intentPic, 7);
                break;
            //保存再记
            case R.id.btn_car_edit_save_again:
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success);
                    // Resets the form for the next entry while staying on this screen.
                    setDefaults();
                }
                break;
            case R.id.btn_car_edit_save:
            case R.id.iv_save:
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success);
                    // RESULT_OK tells the caller that a record was saved.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 3:
                    tv_start_place.setText(data.getStringExtra("select_result"));
                    break;
                case 4:
                    tv_end_place.setText(data.getStringExtra("select_result"));
                    break;
                case 7:
                    // The returned list replaces the old one; a null or empty list restores the
                    // placeholder image.
                    listImg = (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
                    if (listImg != null && listImg.size() > 0) {
                        // The thumbnail path is the Chailv folder on external storage plus the
                        // first image's stored name. If storage is not mounted, the previous image
                        // stays.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImg.get(0).getImgUrl();
                            bitmapUtils.display(ivPic, fileName);
                        }
                    } else {
                        ivPic.setImageResource(R.drawable.account_take_ticket);
                    }
                    break;
                case 16:
                    roadContent = (ArrayList<RoadContent>) data.getSerializableExtra("sms_tag");
                    double sum = 0.0;
                    // The toll total is the sum of each item's road-bridge money. For example,
                    // items of 5.5 and 10 show as 15.5 after returnMoneyNum.
                    for (RoadContent content : roadContent) {
                        sum += content.getRoadBridgeMoney();
                    }
                    tv_toll_charge.setText(CheckUtil.returnMoneyNum(sum + ""));
                    sumMoney();
                    break;
            }
        }
    }

    /** 总金额 = 油费 + 过路过桥费 */
    private void sumMoney() {
        // An empty field counts as 0; otherwise the text left after deleteIcon is parsed as a
        // double. For example, oil 100 and tolls 15.5 put 115.5 in tv_sum_money.
        double oil = 0.0, toll = 0.0;
        String oilMoney = CheckUtil.deleteIcon(tv_oil_money.getText().toString().trim());
        String tollCharge = CheckUtil.deleteIcon(tv_toll_charge.getText().toString().trim());
        if (!TextUtils.isEmpty(oilMoney)) {
            oil = Double.parseDouble(oilMoney);
        }
        if (!TextUtils.isEmpty(tollCharge)) {
            toll = Double.parseDouble(tollCharge);
        }
        tv_sum_money.setText(CheckUtil.returnMoneyNum((oil + toll) + ""));
    }

    /** 校验并存入本地账本，成功后保存票据图片并同步；校验顺序与 CarEdit 相同 */
    private boolean getDataAndSave() {
        Account accounts = new Account();
        // The id is generated before any check runs, so a failed save simply discards it. On
        // success the same id links the saved images to the account.
        String accountId = DBUtils.getInsertId(DBUtils.DB_CODE_CAR);
        accounts.setAccountsId(accountId);
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            accounts.setUserId(user.getUserId());
        }
        accounts.setAccountsType(DBUtils.DB_CODE_CAR);
        accounts.setAccountsCreateDate(System.currentTimeMillis());

        // Checks run start, end, time, then oil money. The first failure marks its field, shakes
        // its row, shows a toast and returns false, and nothing is written.
        String startPlace = tv_start_place.getText().toString().trim();
        if (TextUtils.isEmpty(startPlace)) {
            tv_start_place.setError("");
            rl_car_start.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.start_place_error);
            return false;
        }
        accounts.setAccountsStartData(startPlace);
        String endPlace = tv_end_place.getText().toString().trim();
        if (TextUtils.isEmpty(endPlace)) {
            tv_end_place.setError("");
            rl_car_end.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.end_place_error);
            return false;
        }
        accounts.setAccountsEndData(endPlace);
        long l = DateTimeUtils.getAccountDate(tv_time.getText().toString().trim());
        // getAccountDate returns 0 when the time text does not parse.
        if (l == 0L) {
            tv_time.setError("");
            rl_car_time.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.time_error);
            return false;
        }
        accounts.setAccountsDate(l);
        String oilMoney = CheckUtil.deleteIcon(tv_oil_money.getText().toString().trim());
        // An amount that parses to 0 is rejected, as is an empty one.
        if (TextUtils.isEmpty(oilMoney) || 0 == Double.parseDouble(oilMoney)) {
            tv_oil_money.setError("");
            rl_car_oil_money.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.money_error2);
            return false;
        }
        accounts.setAccountsMoney(Double.parseDouble(oilMoney));
        // The total is recomputed here so the stored sum matches the current oil and toll fields.
        sumMoney();
        accounts.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(tv_sum_money.getText().toString().trim())));
        String mileage = tv_mileage.getText().toString().trim();
        if (!TextUtils.isEmpty(mileage)) {
            // Mileage is optional; its km suffix is removed before parsing.
            accounts.setAccountsKilometres(Double.parseDouble(CheckUtil.deleteIconKM(mileage)));
        }
        if (roadContent != null && roadContent.size() > 0) {
            accounts.setRoadContent(gson.toJson(roadContent));
        }
        String ticket = tv_tickets.getText().toString().trim();
        // The ticket count is the number before "张", so "3张" stores 3. Text without "张" leaves the
        // count unset.
        int index = ticket.indexOf("张");
        if (index != -1) {
            accounts.setAccountsImageNum(Integer.parseInt(ticket.substring(0, index)));
        }
        accounts.setAccountsRemarks(et_remark.getText().toString().trim());

        // Image rows and sync only follow a successful insert. The images use the writable
        // database from DBOpenHelper, and sync receives the account with argument 1.
        boolean isRight = manager.insertSQLite(accounts);
        if (isRight) {
            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
            AccountsUtils.saveImgAccount(listImg, database, gson, accountId);
            syncAccountSave.saveAccountsData(accounts, 1);
        }
        return isRight;
    }
}
