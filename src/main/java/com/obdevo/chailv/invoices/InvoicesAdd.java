/*
 * Edits a list of invoice images held in memory and returns the whole list to the caller when save
 * is pressed. The list arrives serialized in "sms_tag", or starts empty, and "city_list_title"
 * supplies a prefix for default image names. New images come from the gallery (request 0) or
 * camera (request 1). Each is re-saved through FileUtils, wrapped in an ImageAccount record and
 * appended. Tapping an item opens ImageViewActivity and stores its index in modifyPosition so the
 * returned caption can be written back, and a long press asks before removing the item.
 */
package com.obdevo.chailv.invoices;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.invoices.adapter.InvoicesListAdapterForAccounts;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.view.SelectPicPopupWindow;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

public class InvoicesAdd extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ImageViewActivity, distinct from the gallery (0) and camera (1) codes
     * handled in onActivityResult.
     */
    public static final int REQUEST_LARGE_PHOTO = 4097;
    private ListView lv_invoices;
    private ArrayList<ImageAccount> listData;
    private InvoicesListAdapterForAccounts adapter;
    private TextView tv_add;
    /**
     * Capture target created on each add tap; getImgFromCamera reads it, and both image paths
     * delete it once the picture has been re-saved.
     */
    private File filePhoto;
    /**
     * Prefix for generated image descriptions, read from the "city_list_title" extra.
     */
    private String tag;
    private ImageView iv_save;
    /**
     * Index of the item opened in ImageViewActivity, or -1 when none is open.
     */
    private int modifyPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_invoices_list_layout);

        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        //标题栏
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.invoice);
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        //listview
        lv_invoices = (ListView) findViewById(R.id.lv_invoices);
        tv_add = (TextView) findViewById(R.id.tv_invoice_add);
        tv_add.setOnClickListener(this);

        //注册点击事件
        lv_invoices.setOnItemClickListener(new ListViewItemClick());
    }

    @Override
    protected void initData() {
        // The received list is edited in place and later returned; if the extra is absent, a fresh
        // empty list is used instead.
        listData = (ArrayList<ImageAccount>) getIntent().getSerializableExtra("sms_tag");
        tag = getIntent().getStringExtra("city_list_title");

        if (listData == null) {
            listData = new ArrayList<ImageAccount>();
        }

        adapter = new InvoicesListAdapterForAccounts(listData, this, bitmapUtils);
        lv_invoices.setAdapter(adapter);

        //带有money_tag时不监听长按删除，同时隐藏添加和保存按钮
        String tag_money = getIntent().getStringExtra("money_tag");
        // When "money_tag" is set the screen is view-only: there is no long-press delete and no
        // add or save button, so the list cannot be returned through save.
        if (TextUtils.isEmpty(tag_money)) {
            lv_invoices.setOnItemLongClickListener(new ListViewItemLongClick());
        } else {
            tv_add.setVisibility(View.GONE);
            iv_save.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                Intent intent = new Intent();
                // Returns the whole list, with additions, removals and caption edits, under
                // "remark_back".
                intent.putExtra("remark_back", listData);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_invoice_add:
                // A cache file named after the current time is handed to the picker popup;
                // getImgFromCamera later reads this same file.
                filePhoto = FileUtils.getCacheFile(String.valueOf(System.currentTimeMillis()));
                SelectPicPopupWindow popupWindow = new SelectPicPopupWindow(this, filePhoto);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getImgFromSD(data);
                    break;
                case 1:
                    getImgFromCamera();
                    break;
                case REQUEST_LARGE_PHOTO:
                    if (data != null) {
                        String extra = data.getStringExtra(ImageViewActivity.IMAGE_EXTRA);
                        if (!TextUtils.isEmpty(extra)) {
                            // The caption applies to the item recorded when the viewer opened.
                            // set() stores the same object back, so the refresh only redraws it.
                            if (modifyPosition != -1) {
                                ImageAccount account = listData.get(modifyPosition);
                                account.setImgDescription(extra);
                                listData.set(modifyPosition, account);
                                adapter.refresh(listData);
                            }
                        }
                    }
                    break;
            }
            // Cleared after every RESULT_OK result so a later caption cannot land on a stale item;
            // other result codes leave it as is.
            modifyPosition = -1;
        }
    }

    /**
     * 从内存卡中获取图片
     */
    private void getImgFromSD(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            // Queries the MediaStore DATA column to turn the returned content URI into a file
            // path.
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                //按我个人理解 这个是获得用户选择的图片的索引值
                int actual_image_column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //最后根据索引值获取图片路径
                String fileName = cursor.getString(actual_image_column_index);

                // The chosen picture is decoded and saved as a new file; only that copy's name
                // goes into the record, not the original path.
                File file = FileUtils.saveBitmapToSD(FileUtils.getImage(fileName));
                if (file != null && file.exists()) {
                    //保存完成后删除起初的文件
                    if (filePhoto != null) {
                        FileUtils.deleteFile(filePhoto.getAbsolutePath());
                    }

                    // The record id comes from DBUtils.getInsertId(19), the same call Invoices
                    // uses. The default description is tag + "-" + the current time from
                    // DateTimeUtils.getStrToDate.
                    ImageAccount imageAccount = new ImageAccount();

                    //生成主键
                    imageAccount.setImgId(DBUtils.getInsertId(19));

                    //获得userId
                    User user = spManager.getUserInfo();
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.getUserId())) {
                            imageAccount.setUserId(user.getUserId());
                        }
                    }

                    //保存默认名称
                    imageAccount.setImgDescription(tag + "-" + DateTimeUtils.getStrToDate(String.valueOf(System.currentTimeMillis())));
                    //获取该图片的时间
                    imageAccount.setImgTime(System.currentTimeMillis());
                    //获取该图片时间
                    imageAccount.setImgCreateTime(System.currentTimeMillis());
                    //保存imgUrl
                    imageAccount.setImgUrl(file.getName());

                    // The record only joins listData; nothing is written to the database in this
                    // screen.
                    listData.add(imageAccount);
                    adapter.refresh(listData);
                }
            }

            // The cursor is closed whether or not a first row was read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从照相机获得
     */
    private void getImgFromCamera() {
        // Runs only if the capture wrote into filePhoto; a missing file leaves the list unchanged.
        if (filePhoto != null && filePhoto.exists()) {
            File file = FileUtils.saveBitmapToSD(FileUtils.getImage(filePhoto.getAbsolutePath()));
            if (file != null && file.exists()) {
                //保存完成后删除起初的文件
                FileUtils.deleteFile(filePhoto.getAbsolutePath());

                // Builds the same record layout as the gallery path, with the saved copy's file
                // name as the image URL.
                ImageAccount imageAccount = new ImageAccount();

                //生成主键
                imageAccount.setImgId(DBUtils.getInsertId(19));

                //获得userId
                User user = spManager.getUserInfo();
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getUserId())) {
                        imageAccount.setUserId(user.getUserId());
                    }
                }

                //保存默认名称
                imageAccount.setImgDescription(tag + "-" + DateTimeUtils.getStrToDate(String.valueOf(System.currentTimeMillis())));
                //获取该图片的时间
                imageAccount.setImgTime(System.currentTimeMillis());
                //获取该图片时间
                imageAccount.setImgCreateTime(System.currentTimeMillis());
                //保存imgUrl
                imageAccount.setImgUrl(file.getName());

                listData.add(imageAccount);
                adapter.refresh(listData);
            }
        }
    }

    private void showDg(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.memo);
        builder.setMessage(R.string.delete_confirm);
        // The position is captured when the dialog opens, so confirming removes the item that was
        // long-pressed.
        builder.setPositiveButton(R.string.confirm, new MyClickListener(position));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * ListView item监听器
     */
    private class ListViewItemLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            showDg(position);
            // Returning true consumes the long press so it does not also fire the item click.
            return true;
        }

    }

    class MyClickListener implements DialogInterface.OnClickListener {

        private int position = -1;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Removes by index from listData, then refreshes the adapter with that same list.
            listData.remove(position);
            adapter.refresh(listData);
        }

    }

    private class ListViewItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            //查看图片
            ImageAccount imageAccount = listData.get(position);
            if (imageAccount != null) {
                Intent intent = new Intent(InvoicesAdd.this, ImageViewActivity.class);
                // "user/" items are shown through the remote image proxy; other items are expected
                // in a fixed folder on external storage, found by their stored file name.
                if (imageAccount.getImgUrl().contains("user/")) {
                    intent.putExtra("sms_tag", "https://api.example/imageAgent/appImage.do?img=" + imageAccount.getImgUrl());
                } else {
                    //检测SD卡是否可用
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Without mounted storage the viewer does not open and modifyPosition
                        // stays unchanged.
                        ToastUtils.showToast(InvoicesAdd.this, R.string.sd_error_hint_1);
                        return;
                    }
                    //原图片的存放路径
                    String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + listData.get(position).getImgUrl();
                    intent.putExtra("sms_tag", fileName);
                }
                intent.putExtra(ImageViewActivity.IMAGE_EXTRA, imageAccount.getImgDescription());
                startActivityForResult(intent, REQUEST_LARGE_PHOTO);
                // Set right after starting the viewer; onActivityResult uses it to write the
                // edited caption back to this item.
                modifyPosition = position;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
