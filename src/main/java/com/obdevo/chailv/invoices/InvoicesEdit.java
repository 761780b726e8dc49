/*
 * Shows one stored invoice image, looked up by the id in the sms_tag extra, with its title and
 * time, and lets the user change those two fields and write them back to the local database.
 * initView leaves the title read-only and shows the more icon. initData loads the record, picks a
 * remote or external-storage image source and, only for a record with no account id, turns on
 * editing. Editing the title or tapping either info row calls showButton, which swaps the more
 * icon for the save icon; save runs getDataAndSave, which validates the fields, updates the row
 * and finishes with RESULT_OK.
 */
package com.obdevo.chailv.invoices;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.invoices.view.EditInvoicesMorePopWindow;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 发票编辑
 */
public class InvoicesEdit extends BaseActivity implements View.OnClickListener {

    /**
     * iv_save and iv_more share the header slot; showButton makes save visible and hides more once
     * editing starts.
     */
    private ImageView iv_save, iv_more, iv_content;
    private EditText et_title;
    private TextView tv_time;
    private String imgId;
    private DBManager manager;
    private ImageAccount imageAccount;
    /**
     * Full image source chosen in initData, either a remote address or an external-storage path;
     * it stays null when neither applies, which makes tapping the image do nothing.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoices_edit_layout);
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.invoice);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setVisibility(View.GONE);
        iv_save.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_invoice_title_name);
        // TYPE_NULL keeps the soft keyboard from opening; initData switches it to text input only
        // for editable records.
        et_title.setInputType(InputType.TYPE_NULL);
        tv_time = (TextView) findViewById(R.id.tv_invoices_time);
        iv_content = (ImageView) findViewById(R.id.iv_invoices_content);
        iv_content.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        manager = new DBManager(this);
        Intent intent = getIntent();
        if (intent != null) {
            imgId = intent.getStringExtra("sms_tag");
            if (!TextUtils.isEmpty(imgId)) {
                // Rows with a_state 3 are excluded. If several rows match, the first is used; with
                // none, the screen stays empty.
                List<ImageAccount> list = manager.getAllDataFromDB("cl_id = ? and a_state != ?", new String[]{imgId, "3"}, null, ImageAccount.class);
                if (list.size() > 0) {
                    imageAccount = list.get(0);
                    // An image url containing user/ is fetched through the remote image endpoint
                    // with the url appended; any other value is taken as a file name under the
                    // Chailv folder of mounted external storage.
                    if (imageAccount.getImgUrl().contains("user/")) {
                        fileName = "https://api.invoice-host.example/imageAgent/appImage.do?img=" + imageAccount.getImgUrl();
                        bitmapUtils.display(iv_content, fileName);
                    } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + imageAccount.getImgUrl();
                        bitmapUtils.display(iv_content, fileName);
                    }
                    et_title.setText(imageAccount.getImgDescription());
                    // Formats the stored time and its weekday into the account_calendar_item_date
                    // string.
                    tv_time.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(imageAccount.getImgTime()), DateTimeUtils.getWeekOfDate(new Date(imageAccount.getImgTime()), this)));
                    // Only records without an account id get an editable title and clickable info
                    // rows; otherwise the screen stays view-only apart from the more menu.
                    if (TextUtils.isEmpty(imageAccount.getAccountsId())) {
                        RelativeLayout ll_invoices_1 = (RelativeLayout) findViewById(R.id.ll_invoices_1);
                        LinearLayout ll_invoices_2 = (LinearLayout) findViewById(R.id.ll_invoices_2);
                        et_title.setInputType(InputType.TYPE_CLASS_TEXT);
                        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    showButton();
                                }
                            }
                        });
                        ll_invoices_1.setOnClickListener(this);
                        ll_invoices_2.setOnClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invoices_1:
                showButton();
                onPause();
                //出现时间选择
                TimePopupWindow timePopupWindow = new TimePopupWindow(this, tv_time);
                timePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_invoices_2:
                showButton();
                break;
            case R.id.iv_invoices_content:
                // Opens the full-screen viewer with the same source string, so an image that had
                // no source cannot be opened.
                if (!TextUtils.isEmpty(fileName)) {
                    Intent intent = new Intent(this, ImageViewActivity.class);
                    intent.putExtra("sms_tag", fileName);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.iv_more:
                EditInvoicesMorePopWindow editInvoicesMorePopWindow = new EditInvoicesMorePopWindow(this, imgId);
                editInvoicesMorePopWindow.showAsDropDown(iv_more, 0, 0);
                break;
        }
    }

    /**
     * 获取输入数据并保存
     */
    private void getDataAndSave() {
        String title = et_title.getText().toString().trim();
        String time = tv_time.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, R.string.invoice_title_error);
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast(this, R.string.time_error);
        } else {
            // With no loaded record the save does nothing and shows no message.
            if (imageAccount != null) {
                imageAccount.setImgDescription(title);
                // getAccountDate returning 0 is treated as an unparsable time and reported with
                // the same error toast as an empty one.
                long l = DateTimeUtils.getAccountDate(time);
                if (l != 0) {
                    imageAccount.setImgTime(l);
                    //已同步的改为已修改
                    switch (imageAccount.getImageState()) {
                        case 1:
                            imageAccount.setImageState(2);
                            break;
                    }
                    // The whole object is stored as JSON in cl_values, with a_date and a_state
                    // written alongside it as separate columns because the list screen filters and
                    // sorts on them.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("cl_values", gson.toJson(imageAccount));
                    contentValues.put("a_date", DateTimeUtils.returnFormatTime(imageAccount.getImgTime()));
                    contentValues.put("a_state", imageAccount.getImageState());
                    boolean flag = manager.updateSQLite(contentValues, "cl_id = ?", new String[]{imageAccount.getImgId()});
                    if (flag) {
                        ToastUtils.showToast(this, R.string.account_save_success);
                        // RESULT_OK lets the list screen, which started this one with
                        // REQUEST_CODE_REFRESH, rebuild its groups.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(this, R.string.account_add_pic);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.time_error);
                }
            }
        }
    }


    /**
     * 界面保存按钮出现
     */
    private void showButton() {
        // Both checks make repeated calls harmless: after the first call the header already shows
        // save instead of more.
        if (iv_save.getVisibility() == View.GONE) {
            iv_save.setVisibility(View.VISIBLE);
        }
        if (iv_more.getVisibility() == View.VISIBLE) {
            iv_more.setVisibility(View.GONE);
        }
    }
}
