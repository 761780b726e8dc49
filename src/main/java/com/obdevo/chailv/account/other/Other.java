/*
 * Runs the screen for entering one expense record: an explanation, an amount, a date, an invoice
 * count, a remark and invoice photos, which it checks and then writes to the local SQLite
 * database. onCreate finds the views and sets defaults, then prefills them from the launching
 * intent: an imported Account, a preset amount and JSON invoice data, with later sources
 * overwriting earlier ones. Clicks open popups that write straight into the text views, or child
 * screens whose answers come back through onActivityResult under request codes 4 and 7.
 * getDataAndSave reads the views back, checks them, inserts the record, stores the images and
 * hands the record to the sync helper.
 */
package com.obdevo.chailv.account.other;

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
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他
 */
public class Other extends BaseActivity implements View.OnClickListener {

    /**
     * Comes from the "sms_tag" extra, or -1 when absent. It sets the title, is stored as the
     * record type, picks the insert id and decides which explanation picker opens.
     */
    private int tag;
    private TextView tv_title; //顶部，标题
    private RelativeLayout rl_other_money;
    private TextView tv_money; //费用
    private RelativeLayout rl_other_explain;
    private TextView tv_explain; //说明
    private EditText et_remark; //备注说明
    private TextView tv_time; //时间选择
    private TextView tv_ticket; //发票选择
    private ImageView iv_pic;

    /**
     * Invoice images returned by InvoicesAdd. The list is sent back to that screen on the next
     * visit, saved against the new record after a successful insert, and emptied by "save again".
     */
    private ArrayList<ImageAccount> listImage;
    private Animation animShake;
    private User user;
    private DBManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_account_layout);

        //push
        PushAgent.getInstance(this).onAppStart();

        // initView must run first, because initData writes into the views it finds. initView also
        // applies setDefaults, so the imported and JSON values in initData replace those defaults.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tag = getIntent().getIntExtra("sms_tag", -1);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title_name);

        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        iv_close.setOnClickListener(this);
        AccountsUtils.setAccountTitle(tag,tv_title);

        rl_other_money = (RelativeLayout) findViewById(R.id.rl_other_money);
        tv_money = (TextView) findViewById(R.id.tv_other_money_number);
        rl_other_money.setOnClickListener(this);
        tv_money.addTextChangedListener(new ErrorTextWatcher(tv_money));

        rl_other_explain = (RelativeLayout) findViewById(R.id.rl_other_explain);
        tv_explain = (TextView) findViewById(R.id.tv_other_explain);
        rl_other_explain.setOnClickListener(this);
        tv_explain.addTextChangedListener(new ErrorTextWatcher(tv_explain));

        et_remark = (EditText) findViewById(R.id.et_other_remark);

        tv_time = (TextView) findViewById(R.id.tv_other_time);
        tv_time.setOnClickListener(this);
        tv_time.addTextChangedListener(new ErrorTextWatcher(tv_time));

        //有发票时张数选择
        LinearLayout ll_tickets = (LinearLayout) findViewById(R.id.ll_other_tickets);
        tv_ticket = (TextView) findViewById(R.id.tv_other_tickets);
        ll_tickets.setOnClickListener(this);

        Button btn_again = (Button) findViewById(R.id.btn_other_save_again);
        btn_again.setOnClickListener(this);
        Button btn_save = (Button) findViewById(R.id.btn_other_save);

        btn_save.setOnClickListener(this);

        iv_pic = (ImageView) findViewById(R.id.iv_take_pic);
        iv_pic.setOnClickListener(this);

        // Runs after every target view is found, since it writes to tv_ticket, tv_money and
        // tv_time.
        setDefaults();
    }

    @Override
    protected void initData() {
        user = spManager.getUserInfo();
        manager = new DBManager(this);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        listImage = new ArrayList<>();
        // Runs after setDefaults and before the JSON block, so an invoice amount in "common_data"
        // overrides an imported amount, which in turn overrides "money_tag".
        setDataBySMS();

        // Invoice data arrives as JSON text. The amount "FPJE" fills the money field, and the code
        // "FPDM" and number "FPHM" fill the remark. The amount is optional; a missing code or
        // number throws JSONException, which is printed and skips the remark.
        String invoice = getIntent().getStringExtra("common_data");
        if (!TextUtils.isEmpty(invoice)) {
            try {
                JSONObject jsonObject = new JSONObject(invoice);
                String money = jsonObject.optString("FPJE");
                if (!TextUtils.isEmpty(money)) {
                    tv_money.setText(getString(R.string.allowance_money_symbol, money));
                }
                String code = jsonObject.getString("FPDM");
                String number = jsonObject.getString("FPHM");
                et_remark.setText(getString(R.string.format_invoice, code, number));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // 清除备注输入框焦点
        et_remark.clearFocus();
        switch (v.getId()) {
            case R.id.iv_take_pic:
                Intent intentPic = new Intent(this, InvoicesAdd.class);
                intentPic.putExtra("city_list_title", tv_title.getText().toString().trim());
                // The current image list goes out under the "sms_tag" key so the picture screen
                // can show what is already attached. Its reply arrives with request code 7.
                intentPic.putExtra("sms_tag", listImage);
                startActivityForResult(intentPic, 7);
                break;

            case R.id.iv_back:
                super.onBackPressed();
                break;

            // 保存
            case R.id.iv_save:
            // The toolbar icon and the button share one path. The screen closes only after a
            // successful save; on failure getDataAndSave has already flagged the field and shown a
            // message.
            case R.id.btn_other_save:
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success);
                    finish();
                }
                break;

            // After saving, every field returns to its default so the next record can be entered.
            // tag is kept, and the amount resets to the plain default, not to "money_tag".
            case R.id.btn_other_save_again:
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success_again, Gravity.CENTER);
                    tv_explain.setText("");
                    tv_money.setText(R.string.money_defult);
                    tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.getWeekOfDate(new Date(), this)));
                    et_remark.setText("");
                    tv_ticket.setText(R.string.invoices_default);
                    listImage.clear();
                    iv_pic.setImageResource(R.drawable.account_take_ticket);
                }
                break;
            case R.id.rl_other_money:
                onPause();
                // The keypad popup writes its result straight into tv_money, which getDataAndSave
                // later reads back as text.
                KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                kePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_other_explain:
                selectExplain(tag);
                break;
            case R.id.tv_other_time: //时间选择
                onPause();
                TimePopupWindow timePopupWindow = new TimePopupWindow(this, tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_other_tickets:
                onPause();
                // Choices come from the invoicenumber string array. The chosen text lands in
                // tv_ticket, and getDataAndSave parses the digits before "张" from it.
                SelectAccountInvoicePopWindow invoicePopWindow = new SelectAccountInvoicePopWindow(Other.this, tv_ticket, Arrays.asList(getResources().getStringArray(R.array.invoicenumber)));
                invoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a missing reply intent leaves every field unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Reply to selectExplain. Whichever picker opened, the chosen text replaces the
                // explanation.
                case 4:
                    tv_explain.setText(data.getStringExtra("remark_back"));  // 说明
                    break;

                case 7: // 发票图片返回，显示第一张
                    // The returned list replaces the old one entirely. A null or empty list resets
                    // the thumbnail to the camera placeholder.
                    listImage = (ArrayList<ImageAccount>) data.getSerializableExtra("remark_back");
                    if (listImage != null && listImage.size() > 0) {
                        // Only the first image is shown. A path containing "user/" is loaded
                        // through the remote image endpoint; any other path is a file name under a
                        // folder on external storage. When that storage is not mounted, the
                        // thumbnail keeps its previous image.
                        if (listImage.get(0).getImgUrl().contains("user/")) {
                            bitmapUtils.display(iv_pic, "https://api.travel-expense.example/imageAgent/appImage.do?img=" + listImage.get(0).getImgUrl());
                        } else {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listImage.get(0).getImgUrl();
                                bitmapUtils.display(iv_pic, fileName);
                            }
                        }
                    } else {
                        iv_pic.setImageResource(R.drawable.account_take_ticket);
                    }
                    break;
            }
        }
    }

    //获取数据并存储到数据库
    private boolean getDataAndSave() {
        // Checks run in a fixed order: explanation, then date, then amount. The first failure
        // marks that view with an error, shakes its row (except for the date), shows a toast and
        // returns false, so later fields are not checked. Only when all pass is the record
        // inserted.
        Account accounts = new Account();
        // The same id becomes the record's id and links the saved images to it. An empty id leaves
        // the record's id unset.
        String accountId = DBUtils.getInsertId(tag);
        if (!TextUtils.isEmpty(accountId)) {
            accounts.setAccountsId(accountId);
        }
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            accounts.setUserId(user.getUserId());
        }
        /*添加accounts数据*/
        boolean isRight; //标记是否能插入成功
        accounts.setAccountsType(tag);
        String explain = tv_explain.getText().toString().trim();
        if (!TextUtils.isEmpty(explain)) {
            accounts.setAccountsDescription(explain);
            accounts.setAccountsCreateDate(System.currentTimeMillis());
            // Parses the date text shown in tv_time; a result of 0 means the text could not be
            // read as a date.
            long accountDate = DateTimeUtils.getAccountDate(tv_time.getText().toString().trim());
            if (accountDate != 0) {
                accounts.setAccountsDate(accountDate);

                String money = tv_money.getText().toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    // The amount text is parsed after CheckUtil.deleteIcon. A value equal to 0 is
                    // rejected, and text that does not parse as a double throws
                    // NumberFormatException, which is not caught here.
                    if (0 == Double.parseDouble(CheckUtil.deleteIcon(money))) {
                        tv_money.setError("");
                        rl_other_money.startAnimation(animShake);
                        ToastUtils.showToast(this, R.string.money_error2);
                        isRight = false;
                    } else {
                        accounts.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(money)));
                        String ticket = tv_ticket.getText().toString().trim();
                        // The invoice count is the number before "张". For "3张", index is 1, the
                        // substring is "3" and the count is 3. Text without "张" leaves the count
                        // unset.
                        int index = ticket.indexOf("张");
                        if (index != -1) {
                            String result = ticket.substring(0, index);
                            accounts.setAccountsImageNum(Integer.parseInt(result));

                        }
                        accounts.setAccountsRemarks(et_remark.getText().toString().trim());
                        // Images are saved and sync starts only after the insert succeeds, so a
                        // failed insert leaves neither orphan image rows nor an upload.
                        isRight = manager.insertSQLite(accounts);
                        if (isRight) {
                            SQLiteDatabase database = DBOpenHelper.getInstance(this).getWritableDatabase();
                            //保存图片信息
                            AccountsUtils.saveImgAccount(listImage, database, gson, accountId);
                            //同步上传数据
                            syncAccountSave.saveAccountsData(accounts, 1);
                        }
                    }
                } else {
                    tv_money.setError("");
                    rl_other_money.startAnimation(animShake);
                    ToastUtils.showToast(this, R.string.money_error);
                    isRight = false;
                }
            } else {

                tv_time.setError("");
                ToastUtils.showToast(this, R.string.time_error);
                isRight = false;
            }
        } else {
            tv_explain.setError("");
            rl_other_explain.startAnimation(animShake);
            ToastUtils.showToast(this, R.string.explain_error);
            isRight = false;
        }
        return isRight;
    }

    /**
     * Both pickers receive the current explanation as "remark_to" and reply with request code 4.
     * Tag 15 opens Remark and tag 17 opens OtherSite; any other tag opens nothing, so the
     * explanation cannot be filled by a click.
     */
    private void selectExplain(int tag) {
        switch (tag) {
            case 15:
                Intent intentEnd = new Intent(this, Remark.class);
                intentEnd.putExtra("remark_to", tv_explain.getText().toString().trim());
                intentEnd.putExtra("city_list_title", getResources().getString(R.string.account_explain));
                startActivityForResult(intentEnd, 4);
                break;
            case 17:
                Intent intentOther = new Intent(this, OtherSite.class);
                intentOther.putExtra("remark_to", tv_explain.getText().toString().trim());
                intentOther.putExtra("city_list_title", getResources().getString(R.string.account_explain));
                startActivityForResult(intentOther, 4);
                break;
        }
    }

    //设置默认值
    private void setDefaults() {
        // A non-empty "money_tag" extra is shown with the currency format, otherwise the default
        // money text. The date shows today with its weekday, in the same format getDataAndSave
        // later parses.
        tv_ticket.setText(R.string.invoices_default);
        if (TextUtils.isEmpty(getIntent().getStringExtra("money_tag"))) {
            tv_money.setText(R.string.money_defult);
        } else {
            tv_money.setText(getString(R.string.allowance_money_symbol, getIntent().getStringExtra("money_tag")));
        }
        //默认显示当天时间
        tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.getWeekOfDate(new Date(), this)));
    }

    /**
     * An Account passed as "sms_import" fills the explanation, the remark and the amount, the
     * amount going through CheckUtil.returnMoneyNum. The date and invoice count keep their
     * defaults.
     */
    private void setDataBySMS() {
        Account accountsSMS = (Account) getIntent().getSerializableExtra("sms_import");
        if (accountsSMS != null) {
            tv_explain.setText(accountsSMS.getAccountsDescription());
            et_remark.setText(accountsSMS.getAccountsRemarks());
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(accountsSMS.getAccountsSumMoney())));
        }
    }
}
