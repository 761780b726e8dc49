/*
 * Saves one invoice image, passed in by path, as an ImageAccount row in the local database with a
 * title and a date. initView wires the title bar, name field, date row and image view, and
 * pre-fills today's date. initData opens the DBManager and loads the image either through the
 * remote image proxy, for paths containing "user/", or from external storage. Saving checks the
 * title and date text, builds the record and inserts it. The flag field keeps the insert outcome,
 * and onDestroy asks FileUtils to delete the image file unless an insert succeeded.
 */
package com.obdevo.chailv.invoices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Date;

/**
 * 保存发票
 */
public class Invoices extends BaseActivity implements View.OnClickListener {

    private EditText et_title;
    private TextView tv_time;
    private ImageView iv_content;

    private View currentView;
    private String filePath;
    /**
     * Becomes true only when insertSQLite reports success; onDestroy reads it to decide whether
     * the image file is kept.
     */
    private boolean flag;
    private DBManager manager;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated root is kept in a field because the date popup is anchored to it.
        currentView = LayoutInflater.from(this).inflate(R.layout.invoices_layout, null);
        setContentView(currentView);

        // Push SDK app-start hook, run once on each creation.
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        //标题栏
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        // The date text is built from the account_calendar_item_date format with the formatted
        // current time and weekday. getDataAndSave later parses this same text back with
        // DateTimeUtils.getAccountDate, so the format must stay readable by that method.
        tv_title.setText(R.string.invoice);

        //发票名称
        et_title = (EditText) findViewById(R.id.et_invoice_title_name);

        //日期选择
        tv_time = (TextView) findViewById(R.id.tv_invoices_time);
        RelativeLayout ll_invoices_1 = (RelativeLayout) findViewById(R.id.ll_invoices_1);
        ll_invoices_1.setOnClickListener(this);

        //image
        iv_content = (ImageView) findViewById(R.id.iv_invoices_content);

        //默认显示当天日期
        tv_time.setText(getString(R.string.account_calendar_item_date,
                DateTimeUtils.returnFormatTime(System.currentTimeMillis()),
                DateTimeUtils.getWeekOfDate(new Date(), Invoices.this)));
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);

        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("sms_tag");
            // Without a path there is nothing to show or save, so the activity closes right after
            // the toast.
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(this, R.string.data_transport_error);
                finish();
            } else {

                //从服务器获取图片
                if (filePath.contains("user/")) {
                    // Server-side images are fetched through the image proxy, with the stored path
                    // appended as the img query value.
                    String imagePath = "https://api.example/imageAgent/appImage.do?img=" + filePath;
                    bitmapUtils.display(iv_content, imagePath);
                } else {
                    //检测SD卡是否可用
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        bitmapUtils.display(iv_content, filePath);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.ll_invoices_1:
                onPause();
                // TimePopupWindow is handed tv_time, and getDataAndSave reads the date only from
                // that view's text.
                TimePopupWindow timePopupWindow = new TimePopupWindow(Invoices.this, tv_time);
                timePopupWindow.showAtLocation(currentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deletes the image when the record was never stored, which covers leaving with back, a
        // failed insert and a date parse failure.
        if (!flag) {
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * 获取数据并保存
     */
    private void getDataAndSave() {
        //获取发票名称
        String invoices_title = et_title.getText().toString().trim();
        //获取时间
        String invoices_time = tv_time.getText().toString().trim();

        if (TextUtils.isEmpty(invoices_title)) {
            ToastUtils.showToast(this, R.string.invoice_title_error);
        } else if (TextUtils.isEmpty(invoices_time)) {
            ToastUtils.showToast(this, R.string.time_error);
        } else {
            ImageAccount imageAccount = new ImageAccount();

            //生成主键
            String accountId = DBUtils.getInsertId(19);
            // The id comes from DBUtils.getInsertId(19); if that is empty, the record is inserted
            // without an id set.
            if (!TextUtils.isEmpty(accountId)) {
                imageAccount.setImgId(accountId);
            }

            //获取userId
            User user = spManager.getUserInfo();
            // The user id is optional: no stored user, or a blank id, leaves it unset.
            if (user != null) {
                if (!TextUtils.isEmpty(user.getUserId())) {
                    imageAccount.setUserId(user.getUserId());
                }
            }

            //保存标题名称
            imageAccount.setImgDescription(invoices_title);

            //得到相应的时间
            long time = DateTimeUtils.getAccountDate(invoices_time);
            // Zero means the date text could not be parsed; saving stops with the time error and
            // flag stays false.
            if (time != 0) {
                imageAccount.setImgTime(time);
            } else {
                ToastUtils.showToast(this, R.string.time_error);
                return;
            }

            //获取该图片时间
            imageAccount.setImgCreateTime(System.currentTimeMillis());

            //保存imgUrl
            imageAccount.setImgUrl(new File(filePath).getName());

            // Only the file name is stored as the image URL, so a path ending in "/cache/abc.jpg"
            // stores "abc.jpg". A successful insert sets flag so onDestroy keeps the file, then
            // RESULT_OK is set and the screen closes.
            flag = manager.insertSQLite(imageAccount);
            if (flag) {
                //成功后弹出提示成功
                ToastUtils.showToast(this, R.string.account_save_success);
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(this, R.string.account_add_pic);
            }
        }
    }
}
