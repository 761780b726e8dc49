/*
 * Lists the locally stored invoice images in expandable groups and is where new ones are added.
 * getDataAndSetAdapter reads the rows whose cl_id starts with 19, first clearing links to account
 * rows that no longer exist. It then groups them by DateTimeUtils.getGroupName and rebuilds the
 * adapter; it runs on start and whenever a child screen returns RESULT_OK for
 * REQUEST_CODE_REFRESH. The camera icon opens a picker popup given a fresh cache file, and gallery
 * and camera results are copied through FileUtils.saveBitmapToSD and passed to Invoices. A
 * train_data broadcast presses the same icon.
 */
package com.obdevo.chailv.invoices;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.invoices.adapter.InvoicesListAdapter;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.view.SelectPicPopupWindow;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 票据列表
 */
public class InvoicesList extends BaseActivity implements View.OnClickListener {

    private DBManager manager;
    private ExpandableListView el_invoices_list;
    /**
     * set, map and list are rebuilt together on each load: set holds the group names, map holds
     * the invoices per name, and list holds the names in display order, with list's index serving
     * as the adapter's group position.
     */
    private Set<String> set;
    private List<String> list;
    private Map<String, List<ImageAccount>> map;
    private ImageView iv_camera;
    /**
     * Cache file the camera is given for its picture; a new one is made each time the picker
     * opens.
     */
    private File filePhoto;
    /**
     * Used for every child screen, so one handler rebuilds the list when any of them returns
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_REFRESH = 10;
    private BroadcastReceiver picReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_list_layout);
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        iv_camera = (ImageView) findViewById(R.id.iv_save);
        iv_camera.setImageResource(R.drawable.btn_photo);
        iv_camera.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.invoice);
        el_invoices_list = (ExpandableListView) findViewById(R.id.el_invoices_list);
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);
        getDataAndSetAdapter();

        // getCount counts visible rows, so any non-zero value means at least one group exists, and
        // the first one, with the greatest name, is opened.
        int count = el_invoices_list.getCount();
        if (count > 0) {
            el_invoices_list.expandGroup(0);
        }

        picReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Simulates a tap on the camera icon, opening the same picker popup a user tap
                // would.
                iv_camera.performClick();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("train_data");
        // Registered once here and unregistered in onDestroy: the broadcast comes from the edit
        // screen's 重拍 while this list is stopped behind it.
        registerReceiver(picReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                // A new time-based name per tap gives each capture its own cache file.
                filePhoto = FileUtils.getCacheFile(String.valueOf(System.currentTimeMillis()));
                SelectPicPopupWindow picWindow = new SelectPicPopupWindow(this, filePhoto);
                picWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving filePhoto as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://sd 卡
                    getImageFromSDCard(data);
                    break;
                case 1://创建
                    // filePhoto is set only when the popup was opened from this screen, so a
                    // camera result without it is ignored.
                    if (filePhoto != null) {
                        getImageFromCamera();
                    }
                    break;
                case REQUEST_CODE_REFRESH:
                    getDataAndSetAdapter();
                    int count = el_invoices_list.getCount();
                    if (count > 0) {
                        el_invoices_list.expandGroup(0);
                    }
                    break;

            }
        }
    }

    /**
     * 获取相机图片
     */
    private void getImageFromCamera() {
        // The captured picture is loaded and saved as a new file, and the cache copy is deleted
        // only once that file exists, so a failed save keeps the original.
        Bitmap bitmap = FileUtils.getImage(filePhoto.getAbsolutePath());
        File file = FileUtils.saveBitmapToSD(bitmap);
        if (file != null && file.exists()) {
            FileUtils.deleteFile(filePhoto.getAbsolutePath());
            Intent intent = new Intent(this, Invoices.class);
            intent.putExtra("sms_tag", file.getAbsolutePath());
            // The new-invoice screen gets the saved path, and its RESULT_OK reloads the groups.
            startActivityForResult(intent, REQUEST_CODE_REFRESH);
        }
    }

    /**
     * 获取手机图片
     */
    private void getImageFromSDCard(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            //查询选择图片
            String[] projection = {MediaStore.Images.Media.DATA};
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int actual_image_column_index = cursor.getColumnIndexOrThrow(projection[0]);
                        String actualName = cursor.getString(actual_image_column_index);
                        Bitmap bitmap = FileUtils.getImage(actualName);
                        File file = FileUtils.saveBitmapToSD(bitmap);
                        if (file != null && file.exists()) {
                            // The cache file prepared for the camera when the popup opened goes
                            // unused on this path, so it is removed.
                            if (filePhoto != null) {
                                FileUtils.deleteFile(filePhoto.getAbsolutePath());
                            }
                            Intent intent = new Intent(this, Invoices.class);
                            intent.putExtra("sms_tag", file.getAbsolutePath());
                            startActivityForResult(intent, REQUEST_CODE_REFRESH);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 获取票据并设置适配
     */
    private void getDataAndSetAdapter() {
        if (set != null) {
            set.clear();
        } else {
            set = new HashSet<>();
        }
        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<>();
        }

        //清除已不存在的报销单关联
        List<ImageAccount> listData = manager.getAllDataFromDB("substr(cl_id,1,2) = ? and a_state != ? ", new String[]{String.valueOf(19), "3"}, null,
                ImageAccount.class);
        for (int i = 0; i < listData.size(); i++) {
            boolean flag_account = false;
            ImageAccount imageAccount = listData.get(i);
            // For each linked invoice, looks up an Account row with that id; when none is found,
            // the link is cleared to an empty string.
            if (!TextUtils.isEmpty(imageAccount.getAccountsId())) {
                List<Account> listAccount = manager.getAllDataFromDB("cl_id = ?", new String[]{imageAccount.getAccountsId()}, null, Account.class);
                if (listAccount == null || listAccount.size() <= 0) {
                    flag_account = true;
                    imageAccount.setAccountsId("");
                }
            }

            if (flag_account) {
                //更新数据
                switch (imageAccount.getImageState()) {
                    case 1:
                        imageAccount.setImageState(2);
                        break;
                }
                // Here a_date is written from the image's creation time.
                String imageId = imageAccount.getImgId();
                ContentValues contentValuesImg = new ContentValues();
                contentValuesImg.put("cl_values", gson.toJson(imageAccount));
                contentValuesImg.put("a_state", imageAccount.getImageState());
                contentValuesImg.put("a_date", DateTimeUtils.returnFormatTime(imageAccount.getImgCreateTime()));
                manager.updateSQLite(contentValuesImg, "cl_id = ?", new String[]{imageId});
            }
        }

        //降序显示我的附件
        List<ImageAccount> listSortData = manager.getAllDataFromDB("substr(cl_id,1,2) = ? and a_state != ? ", new String[]{String.valueOf(19), "3"},
                "a_date desc", ImageAccount.class);
        // Rows arrive with the newest a_date first, so each group's children keep that order.
        for (ImageAccount obj : listSortData) {
            String result = DateTimeUtils.getGroupName(obj.getImgTime());
            // An empty group name skips that invoice, which then appears in no group.
            if (TextUtils.isEmpty(result)) {
                continue;
            }

            // set.add returns true only for a group name not yet seen in this pass, which starts a
            // new list; otherwise the invoice joins the existing list.
            boolean b = set.add(result);
            if (b) {
                List<ImageAccount> list = new ArrayList<>();
                list.add(obj);
                map.put(result, list);
            } else {
                List<ImageAccount> list = map.get(result);
                list.add(obj);
                map.put(result, list);
            }
        }

        list = new ArrayList<>(set);
        // Group names are sorted as strings in descending order, so group order follows that
        // string comparison, not a_date.
        Collections.sort(list, Collections.<String>reverseOrder());
        // A new adapter and new listeners are attached on every load, replacing the previous ones.
        InvoicesListAdapter adapter = new InvoicesListAdapter(map, list, this, bitmapUtils);
        el_invoices_list.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        el_invoices_list.setAdapter(adapter);

        el_invoices_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped invoice by group name, then child index, matching the map
                // and list the adapter was built from.
                ImageAccount obj = map.get(list.get(groupPosition)).get(childPosition);
                Intent intent = new Intent();
                intent.setClass(InvoicesList.this, InvoicesEdit.class);
                intent.putExtra("sms_tag", obj.getImgId());
                startActivityForResult(intent, REQUEST_CODE_REFRESH);
                return true;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is caught so destruction completes.
            if (picReceiver != null) unregisterReceiver(picReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
