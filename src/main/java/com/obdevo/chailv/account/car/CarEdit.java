/*
 * Shows one stored car expense (fuel, mileage, tolls, route, date, receipt count, photo and
 * remark) and lets the user edit or delete it while it has no reimbursement id. onCreate builds
 * the views, then initData loads the record by the id passed in the intent, falling back to a
 * creation-date match, and fills every field. Clicks open keypads, pickers and child screens;
 * their results come back through onActivityResult or the oil keypad's dismiss listener, which
 * keep the toll and total labels in step. getDataAndSave validates the labels in a fixed order,
 * writes them back into the shared Account, updates the database row and image links, queues a
 * sync and closes.
 */
package com.obdevo.chailv.account.car;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.account.view.keyboard.KBPopupWindow;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.account.view.keyboard.MathUtils;
import com.obdevo.chailv.account.view.keyboard.Utils;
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
 * Edit screen for a car expense; every field lives in the on-screen labels until getDataAndSave
 * copies them into accounts.
 */
public class CarEdit extends BaseActivity implements View.OnClickListener {

    private ImageView iv_save, iv_subtract, iv_add, ivPic;
    private Button btn_delete, btn_save;
    private TextView tv_title;
    private TextView tv_oil_money, tv_mileage, tv_toll_charge, tv_tickets, tv_sum_money;
    private TextView tv_start_place, tv_end_place, tv_time, tvError;
    private EditText et_remark;
    private RelativeLayout rl_car_oil_money, rl_car_mileage, rl_car_toll_charge, rl_car_start, rl_car_end, rl_car_time;
    /**
     * accountId starts as the intent's id but is replaced by the matched row's id when the
     * creation-date fallback is used; expenseID is the record's reimbursement id, forwarded to the
     * photo screen.
     */
    private String accountId, expenseID;
    /**
     * The loaded record; getDataAndSave mutates it in place before serialising it, so it must be
     * non-null for any save.
     */
    private Account accounts;
    /**
     * Toll entries decoded from the record's JSON, replaced wholesale by the TollCharge result and
     * re-encoded on save only when non-empty.
     */
    private ArrayList<RoadContent> roadContent;
    /**
     * listImg is the current photo list and listImgCopy a snapshot taken at load time; both go to
     * AccountsUtils.updateImgAccount so it can compare the old and new lists.
     */
    private ArrayList<ImageAccount> listImg, listImgCopy;
    private DBManager manager;
    private Animation animShake;
    /**
     * Attached only to the oil keypad, because only the oil amount feeds the total recomputed on
     * dismiss.
     */
    private DismissListener dismissListener;

    /**
     * Views must exist before initData, since initData writes into them and wires their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_account_edit_layout);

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

        // Hidden until initData finds the record editable.
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        iv_save.setVisibility(View.GONE);

        rl_car_oil_money = (RelativeLayout) findViewById(R.id.rl_car_account_edit_money_oil);
        tv_oil_money = (TextView) findViewById(R.id.tv_account_edit_car_money_oil);

        rl_car_mileage = (RelativeLayout) findViewById(R.id.rl_car_account_edit_mileage);
        tv_mileage = (TextView) findViewById(R.id.tv_account_edit_car_mileage);


        rl_car_toll_charge = (RelativeLayout) findViewById(R.id.rl_car_account_edit_toll_charge);
        tv_toll_charge = (TextView) findViewById(R.id.tv_account_edit_car_toll_charge);

        rl_car_start = (RelativeLayout) findViewById(R.id.rl_car_account_edit_start);
        tv_start_place = (TextView) findViewById(R.id.tv_account_edit_car_start);

        rl_car_end = (RelativeLayout) findViewById(R.id.rl_car_account_edit_destination);
        tv_end_place = (TextView) findViewById(R.id.tv_account_edit_car_end);

        rl_car_time = (RelativeLayout) findViewById(R.id.rl_car_account_edit_time);
        tv_time = (TextView) findViewById(R.id.tv_account_edit_car_time);

        tv_sum_money = (TextView) findViewById(R.id.tv_account_edit_car_money_sum);

        tv_tickets = (TextView) findViewById(R.id.tv_account_edit_car_ticket);

        // The remark starts non-focusable; initData makes it focusable only for editable records,
        // so read-only records cannot be typed into.
        et_remark = (EditText) findViewById(R.id.tv_account_edit_car_mark);
        et_remark.setFocusable(false);

        iv_add = (ImageView) findViewById(R.id.iv_ticket_edit_add);
        iv_subtract = (ImageView) findViewById(R.id.iv_ticket_edit_subtract);

        ivPic = (ImageView) findViewById(R.id.iv_edit_take_pic);

        // These four labels are exactly the ones getDataAndSave flags with setError when empty or
        // invalid.
        tv_oil_money.addTextChangedListener(new ErrorTextWatcher(tv_oil_money));
        tv_start_place.addTextChangedListener(new ErrorTextWatcher(tv_start_place));
        tv_end_place.addTextChangedListener(new ErrorTextWatcher(tv_end_place));
        tv_time.addTextChangedListener(new ErrorTextWatcher(tv_time));

        // This button is relabelled and used as delete; onClick routes its id to the delete
        // branch.
        btn_delete = (Button) findViewById(R.id.btn_car_edit_save_again);
        btn_delete.setText(R.string.account_delete);
        btn_delete.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_car_edit_save);
        btn_save.setOnClickListener(this);

        // Shown only for records in state 4; tapping it explains the exception with a toast.
        tvError = (TextView) findViewById(R.id.tv_account_error);
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(CarEdit.this, R.string.toast_account_exception);
            }
        });
    }

    /**
     * Loads the record, fills the labels, shows the first photo, then decides whether the screen
     * is editable.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        manager = new DBManager(this);
        dismissListener = new DismissListener();
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // A missing id closes the screen immediately; without the early return the lookups below
        // would run with a null id.
        if (intent != null) {
            accountId = intent.getStringExtra("sms_tag");
            Account tmp = (Account) intent.getSerializableExtra("common_data");
            if (TextUtils.isEmpty(accountId)) {
                ToastUtils.showToast(CarEdit.this, R.string.data_transport_error);
                finish();
                return;
            }
            // Primary lookup by exact id; the first matching row wins.
            List<Account> list = manager.getAllDataFromDB("cl_id = ?", new String[]{accountId}, null, Account.class);

            if (list != null && list.size() > 0) {
                accounts = list.get(0);
            } else if (tmp != null) {
                //按id找不到时，用创建时间查找
                for (Account account1 : manager.getAllDataFromDB("substr(cl_id,1,2)< ? or substr(cl_id,1,2) = ?", new String[]{"19", "9_"}, "a_date desc", Account.class)) {
                    // Fallback: among rows whose id's first two characters sort below "19" or
                    // equal "9_", newest a_date first, the first one whose creation date equals
                    // the passed record's is taken.
                    if (account1.getAccountsCreateDate() == tmp.getAccountsCreateDate()) {
                        accounts = account1;
                        // Adopting this id makes the later update and image calls target the row
                        // that was actually found.
                        accountId = account1.getAccountsId();
                        break;
                    }
                }
            }
            // Neither lookup succeeded, so nothing can be shown or saved.
            if (accounts == null) {
                ToastUtils.showToast(CarEdit.this, R.string.data_transport_error);
                finish();
                return;
            }
            // The reimbursement id also decides editability below: an empty one unlocks the form.
            expenseID = accounts.getReimburseId();
            roadContent = gson.fromJson(accounts.getRoadContent(), new TypeToken<ArrayList<RoadContent>>() {
            }.getType());

            // The toll label is derived rather than stored: total minus fuel, e.g. total 150 and
            // fuel 100 give a toll of 50.
            tv_oil_money.setText(CheckUtil.returnMoneyNum(accounts.getAccountsMoney() + ""));
            tv_mileage.setText(getString(R.string.km_value, String.valueOf(accounts.getAccountsKilometres())));
            tv_toll_charge.setText(CheckUtil.returnMoneyNum((accounts.getAccountsSumMoney() - accounts.getAccountsMoney()) + ""));
            tv_sum_money.setText(CheckUtil.returnMoneyNum(accounts.getAccountsSumMoney() + ""));
            tv_start_place.setText(accounts.getAccountsStartData());
            tv_end_place.setText(accounts.getAccountsEndData());
            tv_tickets.setText(getString(R.string.invoices_value, String.valueOf(accounts.getAccountsImageNum())));
            et_remark.setText(accounts.getAccountsRemarks());
            // Date label combines the formatted date with its weekday, both from the stored
            // millisecond timestamp.
            tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(accounts.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(accounts.getAccountsDate()), this)));

            // The snapshot is taken before any edits so the image update on save can tell which
            // photos changed.
            listImg = AccountsUtils.getImgFromAccount(CarEdit.this, accountId);
            listImgCopy = new ArrayList<>();
            listImgCopy.addAll(listImg);
            if (listImg != null && listImg.size() > 0) {
                // Paths containing "user/" are loaded from the remote image service; others are
                // read from the Chailv folder on external storage, and nothing is shown when that
                // storage is not mounted.
                if (listImg.get(0).getImgUrl().contains("user/")) {
                    bitmapUtils.display(ivPic, "https://api.expense-host.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImg.get(0).getImgUrl();
                    bitmapUtils.display(ivPic, fileName);
                }
            }
        }

        // Only records without a reimbursement id get click listeners, the save icon and an
        // editable remark; otherwise the form stays read-only.
        if (accounts != null && TextUtils.isEmpty(accounts.getReimburseId())) {
            ivPic.setOnClickListener(this);
            iv_save.setVisibility(View.VISIBLE);
            rl_car_oil_money.setOnClickListener(this);
            rl_car_mileage.setOnClickListener(this);

            rl_car_toll_charge.setOnClickListener(this);
            rl_car_start.setOnClickListener(this);
            rl_car_end.setOnClickListener(this);
            rl_car_time.setOnClickListener(this);

            iv_add.setOnClickListener(this);
            iv_subtract.setOnClickListener(this);

            et_remark.setFocusableInTouchMode(true);
            et_remark.setFocusable(true);
            et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });
        } else {
            // For read-only records both action buttons are hidden, leaving only the back arrow
            // active.
            btn_delete.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }

        // State 4 marks an account exception; getDataAndSave also treats this state specially.
        if (accounts.getAccountsState() == 4) {
            //账目异常状态
            tvError.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every tap first drops remark focus, then dispatches on the view id; request codes used here
     * (3, 4, 7, 16) are matched in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        et_remark.clearFocus();
        switch (v.getId()) {
            //车油费
            case R.id.rl_car_account_edit_money_oil:

                onPause();
                // The oil keypad writes into tv_oil_money; its dismiss listener then normalises
                // the text and recomputes the total.
                KeyBoardPopupWindow oilPopupWindow = new KeyBoardPopupWindow(CarEdit.this, tv_oil_money);
                oilPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                oilPopupWindow.setOnDismissListener(dismissListener);
                break;
            //公里数
            case R.id.rl_car_account_edit_mileage:

                onPause();
                // The mileage keypad uses the "km" unit and has no dismiss listener, as mileage
                // does not affect any total.
                KBPopupWindow mileagePopupWindow = new KBPopupWindow(CarEdit.this, tv_mileage, "km");
                mileagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            //过路费
            case R.id.rl_car_account_edit_toll_charge:

                // The current toll list goes to TollCharge; the edited list returns under request
                // code 16 and is summed by sumMoney.
                Intent intentTollCharge = new Intent(this, TollCharge.class);
                intentTollCharge.putExtra("sms_tag", roadContent);
                startActivityForResult(intentTollCharge, 16);
                break;
            //出发地
            case R.id.rl_car_account_edit_start:

                // Start and end both use CityList with different titles; request codes 3 and 4
                // tell the results apart.
                Intent intentStart = new Intent(this, CityList.class);
                intentStart.putExtra("city_list_title", getResources().getString(R.string.account_start_place));
                startActivityForResult(intentStart, 3);
                break;
            //目的地
            case R.id.rl_car_account_edit_destination:

                Intent intentEnd = new Intent(this, CityList.class);
                intentEnd.putExtra("city_list_title", getResources().getString(R.string.account_end_place));
                startActivityForResult(intentEnd, 4);
                break;
            //时间
            case R.id.rl_car_account_edit_time:

                onPause();
                // The time picker writes straight into tv_time; getDataAndSave parses that text
                // back into a timestamp.
                TimePopupWindow timePopupWindow = new TimePopupWindow(CarEdit.this, tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            //选择票数
            case R.id.rl_car_account_edit_invoices:

                onPause();
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_tickets, Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            //票数 +
            case R.id.iv_ticket_edit_add:
                // Plus and minus rewrite the ticket label through MathUtils, keeping the
                // count-and-unit text that getDataAndSave parses.
                tv_tickets.setText(MathUtils.accountAdd(tv_tickets.getText().toString().trim()));
                break;
            //票数 -
            case R.id.iv_ticket_edit_subtract:
                tv_tickets.setText(MathUtils.accountMinus(tv_tickets.getText().toString().trim()));
                break;
            //拍照
            case R.id.iv_edit_take_pic:

                // The photo screen receives the current image list and reimbursement id and
                // returns the updated list under request code 7.
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
                intentPic.putExtra("sms_tag", listImg);
                intentPic.putExtra("money_tag", expenseID);
                startActivityForResult(intentPic, 7);
                break;
            //删除
            case R.id.btn_car_edit_save_again:

                // Deletion is handed entirely to AccountsUtils with a writable database.
                SQLiteDatabase database = DBOpenHelper.getInstance(CarEdit.this).getWritableDatabase();
                AccountsUtils.deleteAccount(CarEdit.this, accounts, database, gson);
                break;
            //保存
            case R.id.btn_car_edit_save:
            // The bottom button and the top save icon share one save path.
            case R.id.iv_save:
                getDataAndSave();
                break;
            //返回
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Results are applied only when the child reports RESULT_OK with data; cancelled screens leave
     * the labels untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 3:
                    //出发地
                    tv_start_place.setText(data.getStringExtra("select_result"));
                    break;

                case 4:
                    //目的地
                    tv_end_place.setText(data.getStringExtra("select_result"));
                    break;

                case 7:
                    //图片
                    listImg = (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
                    // Same display rule as initData, plus a placeholder image when the returned
                    // list is empty.
                    if (listImg != null && listImg.size() > 0) {
                        if (listImg.get(0).getImgUrl().contains("user/")) {
                            bitmapUtils.display(ivPic, "https://api.expense-host.example/imageAgent/appImage.do?img=" + listImg.get(0).getImgUrl());
                        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImg.get(0).getImgUrl();
                            bitmapUtils.display(ivPic, fileName);
                        }
                    } else {
                        ivPic.setImageResource(R.drawable.account_take_ticket);
                    }
                    break;

                // Toll results also change the total, so they go through sumMoney rather than a
                // plain setText.
                case 16:
                    //过路过桥
                    sumMoney(data);
                    break;
            }
        }
    }

    /**
     * Validates start, end, date and oil in that order, stopping at the first failure with a field
     * error, shake and toast; later fields are optional.
     */
    private void getDataAndSave() {
        if (accounts == null) {
            return;
        }
        //出发地
        String startPlace = tv_start_place.getText().toString().trim();
        // Each accepted value is written into accounts immediately, so a later failure leaves
        // earlier fields already changed in memory.
        if (!TextUtils.isEmpty(startPlace)) {
            //出发地不为空
            accounts.setAccountsStartData(startPlace);
        } else {
            tv_start_place.setError("");
            rl_car_start.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.start_place_error);
            return;
        }
        //目的地
        String endPlace = tv_end_place.getText().toString().trim();
        if (!TextUtils.isEmpty(endPlace)) {
            //目的地不为空
            accounts.setAccountsEndData(endPlace);
        } else {
            tv_end_place.setError("");
            rl_car_end.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.end_place_error);
            return;
        }
        //时间
        long l = DateTimeUtils.getAccountDate(tv_time.getText().toString().trim());
        // A date that does not parse comes back as 0, which is treated as invalid.
        if (l != 0L) {
            accounts.setAccountsDate(l);
        } else {
            tv_time.setError("");
            rl_car_time.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.time_error);
            return;
        }
        //车：油费
        String oilMoney = tv_oil_money.getText().toString().trim();
        if (!TextUtils.isEmpty(oilMoney)) {
            //不为空
            //车：油费为0
            if (0 == Double.parseDouble(CheckUtil.deleteIcon(oilMoney))) {
                // A fuel amount equal to zero is rejected like an empty one.
                tv_oil_money.setError("");
                rl_car_oil_money.startAnimation(animShake);
                ToastUtils.showToast(this, R.string.money_error2);
                return;
            }
            // The currency sign is stripped before parsing, e.g. a label reading "¥100.00" stores
            // 100.0.
            accounts.setAccountsMoney(Double.parseDouble(CheckUtil.deleteIcon(oilMoney)));
        } else {
            tv_oil_money.setError("");
            rl_car_oil_money.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.money_error2);
            return;
        }
        //总金额
        String sumMoney = tv_sum_money.getText().toString().trim();
        // A zero total stops the save without any message; an empty total leaves the stored sum
        // unchanged.
        if (!TextUtils.isEmpty(sumMoney)) {
            //不为空
            //总金额为0
            if (0 == Double.parseDouble(CheckUtil.deleteIcon(sumMoney))) {
                // Nothing has been written to the database at this point, so returning only
                // discards the in-memory edits from the screen's view.
                return;
            } else {
                accounts.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(sumMoney)));
            }
        }

        //公里数
        String mileage = tv_mileage.getText().toString().trim();
        if (!TextUtils.isEmpty(mileage)) {
            // The unit suffix is stripped before parsing the mileage.
            accounts.setAccountsKilometres(Double.parseDouble(CheckUtil.deleteIconKM(mileage)));
        }
        //过路过桥
        if (roadContent != null && roadContent.size() > 0) {
            // An empty or missing toll list leaves the stored JSON as it was.
            accounts.setRoadContent(gson.toJson(roadContent));
        }
        //票数
        String ticket = tv_tickets.getText().toString().trim();
        // The count is the text before the first "张", e.g. "3张" gives index 1 and a count of 3;
        // text without that character leaves the count unchanged.
        int index = ticket.indexOf("张");
        if (index != -1) {
            String result = ticket.substring(0, index);
            accounts.setAccountsImageNum(Integer.parseInt(result));
        }
        //备注
        accounts.setAccountsRemarks(et_remark.getText().toString().trim());
        // State 1 becomes 2 and falls through to the normal update; state 4 is handled by
        // delete-and-reinsert and returns; any other state is saved as is.
        switch (accounts.getAccountsState()) {
            case 1:
                accounts.setAccountsState(2);
                break;
            // An exception record is replaced: its row is removed, the state reset to 0 and the
            // record inserted again, then synced with mode 1.
            case 4:
                SQLiteDatabase db = DBOpenHelper.getInstance(CarEdit.this).getWritableDatabase();
                db.delete("accounts", "cl_id=?", new String[]{accounts.getAccountsId()});
                accounts.setAccountsState(0);
                // Only a successful insert syncs, reports success and closes; a failure shows a
                // toast and keeps the screen open.
                if (DBManager.insertSQLite(db, accounts, gson)) {
                    syncAccountSave.saveAccountsData(accounts, 1);
                    ToastUtils.showToast(CarEdit.this, R.string.account_update_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(this, "保存账目异常");
                }
                return;
        }
        // The whole record is stored as JSON, with date and state copied into their own columns.
        ContentValues contentValues = new ContentValues();
        contentValues.put("cl_values", gson.toJson(accounts));
        contentValues.put("a_date", DateTimeUtils.returnFormatTime(accounts.getAccountsDate()));
        contentValues.put("a_state", accounts.getAccountsState());
        // The row is matched by the record's id (the creation-date lookup takes it over).
        boolean flag = manager.updateSQLite(contentValues, "cl_id = ?", new String[]{accountId});
        // Image links and sync run only after the row update succeeds; a failed update shows
        // nothing and keeps the screen open.
        if (flag) {
            SQLiteDatabase database = DBOpenHelper.getInstance(CarEdit.this).getWritableDatabase();
            // Reconciles the photos between the load-time snapshot and the current list for this
            // record's id.
            AccountsUtils.updateImgAccount(listImgCopy, listImg, database, gson, accountId);
            syncAccountSave.saveAccountsData(accounts, 2);
            ToastUtils.showToast(CarEdit.this, R.string.account_update_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Replaces roadContent with the returned list and recomputes toll and total, e.g. entries of
     * 20 and 35 with fuel 100 show a toll of 55 and a total of 155.
     */
    private void sumMoney(Intent data) {
        double sum = 0.0, oil = 0.0;
        String oilMoney = tv_oil_money.getText().toString().trim();
        if (!TextUtils.isEmpty(oilMoney)) {
            oil = Double.parseDouble(CheckUtil.deleteIcon(oilMoney));
        }
        // The returned list becomes the new source of truth and is written on the next save.
        ArrayList<RoadContent> list = (ArrayList<RoadContent>) data.getSerializableExtra("sms_tag");
        roadContent = list;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i).getRoadBridgeMoney();
        }
        tv_toll_charge.setText(CheckUtil.returnMoneyNum(sum + ""));
        // The total is always toll plus the fuel currently shown, so it stays consistent with both
        // labels.
        tv_sum_money.setText(CheckUtil.returnMoneyNum((sum + oil) + ""));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs when the oil keypad closes: completes a half-typed expression in the oil label,
     * evaluates it, then recomputes the total.
     */
    private class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Works on the label text without its currency sign so the text can be evaluated as an
            // arithmetic expression.
            StringBuffer sb1 = new StringBuffer(CheckUtil.deleteIcon(tv_oil_money.getText().toString().trim()));

            // Each branch appends text so the expression ends in a full operand: "+0" after a
            // number, "0" after anything else except a dot, and "0+0" after a dot, e.g. "12."
            // becomes "12.0+0".
            if (Utils.isNumEnd(sb1)) {
                sb1.append("+0");
                tv_oil_money.setText(CheckUtil.returnMoneyNum(MathUtils.arithmetic(sb1.toString())));
            } else if (sb1.length() > 0 && !Utils.isDotEnd(sb1)) {
                sb1.append("0");
                tv_oil_money.setText(CheckUtil.returnMoneyNum(MathUtils.arithmetic(sb1.toString())));
            } else if (sb1.length() > 0 && Utils.isDotEnd(sb1)) {
                sb1.append("0+0");
                tv_oil_money.setText(CheckUtil.returnMoneyNum(MathUtils.arithmetic(sb1.toString())));
            }

            // The total is rebuilt from the displayed toll and the just-normalised fuel; an empty
            // label counts as 0.
            double sum = 0.0, oil = 0.0;
            String oilMoney = tv_oil_money.getText().toString().trim();
            String tollCharge = tv_toll_charge.getText().toString().trim();
            if (!TextUtils.isEmpty(oilMoney)) {
                oil = Double.parseDouble(CheckUtil.deleteIcon(oilMoney));
            }
            if (!TextUtils.isEmpty(tollCharge)) {
                sum = Double.parseDouble(CheckUtil.deleteIcon(tollCharge));
            }
            // Written even when the oil label was empty, so the total then equals the toll alone.
            tv_sum_money.setText(CheckUtil.returnMoneyNum((sum + oil) + ""));
        }
    }
}
