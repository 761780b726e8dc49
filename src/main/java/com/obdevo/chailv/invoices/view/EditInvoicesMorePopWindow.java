/*
 * Shows a popup menu of actions for one image record, identified by its cl_id. The constructor
 * reads that record through DBManager and hides the delete button when the record already has an
 * accounts id. The "again" button broadcasts a "train_data" action and finishes the host activity.
 * Delete branches on the record's image state: state 0 removes the row and the local image file,
 * while states 1 and 2 keep the row and mark it as state 3. After a successful delete, the host
 * activity gets RESULT_OK and finishes.
 */
package com.obdevo.chailv.invoices.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class EditInvoicesMorePopWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;
    /**
     * Used both for the read in the constructor and for the delete or update done from onClick.
     */
    private DBManager manager;
    /**
     * Queried by cl_id; only the first element is ever used.
     */
    private List<ImageAccount> accountList;
    /**
     * The cl_id value, kept so the delete and update calls can match the same row that was read.
     */
    private String accountId;

    public EditInvoicesMorePopWindow(Activity context, String accountId) {
        super(context);
        this.accountId = accountId;
        this.context = context;
        manager = new DBManager(context);
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.edit_invoices_more_popup_layout, null);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_more));
        Button btn_again = (Button) mMenuView.findViewById(R.id.btn_account_again);
        Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_account_delete);
        Button btn_send = (Button) mMenuView.findViewById(R.id.btn_account_send_check);
        Button btn_add = (Button) mMenuView.findViewById(R.id.btn_account_add_to);
        btn_again.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        accountList = manager.getAllDataFromDB("cl_id = ?", new String[]{accountId}, null, ImageAccount.class);
        if (accountList != null && accountList.size() > 0) {
            ImageAccount account = accountList.get(0);
            // A record already tied to an accounts id has delete hidden, so the delete case below
            // can only be reached for records without one.
            if (!TextUtils.isEmpty(account.getAccountsId())) {
                btn_delete.setVisibility(View.GONE);
            }
        }
        //拦截弹出框内的触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_again:
                Intent intent = new Intent();
                // Sent as a broadcast with action "train_data" so any receiver registered for it
                // can react; the host activity is then finished and the popup dismissed.
                intent.setAction("train_data");
                context.sendBroadcast(intent);
                context.finish();
                dismiss();
                break;
            case R.id.btn_account_delete:
                // Only needed in the state 1 and 2 branch, to re-serialize the record into the
                // cl_values column.
                Gson gson = new Gson();
                if (accountList != null && accountList.size() > 0) {
                    ImageAccount account = accountList.get(0);
                    // For example, a record in state 2 has its object set to state 3 and its row
                    // updated with a_state 3 and a JSON copy that also says 3. State 0 deletes the
                    // row outright. Any other state changes nothing before the popup is dismissed.
                    switch (account.getImageState()) {
                        case 0:
                            // Removes the matching rows from the accounts table; the toast, file
                            // removal and finish only happen if this reports success.
                            boolean flag = manager.deleteSQLite("accounts", "cl_id = ?", new String[]{accountId});//删除
                            if (flag) {
                                ToastUtils.showToast(context, R.string.account_delete_success);
                                // The image file is removed only after its row is gone, from the
                                // same Chailv folder the list adapters read images from.
                                FileUtils.deleteFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + account.getImgUrl());
                                // RESULT_OK tells whoever started the host activity that the
                                // record changed.
                                context.setResult(Activity.RESULT_OK);
                                context.finish();
                            }
                            break;
                        case 1:
                        case 2:
                            // The state is set on the object before it is converted to JSON, so
                            // the stored JSON agrees with the a_state column.
                            account.setImageState(3);
                            ContentValues values = new ContentValues();
                            values.put("a_state", 3);
                            values.put("cl_values", gson.toJson(account));
                            boolean flagUpdate = manager.updateSQLite(values, "cl_id = ?", new String[]{accountId});
                            // If the update fails, no toast is shown, the host activity stays
                            // open, and only the dismiss below runs.
                            if (flagUpdate) {
                                ToastUtils.showToast(context, R.string.account_delete_success);
                                context.setResult(Activity.RESULT_OK);
                                context.finish();
                            }
                            break;
                    }
                }
                // Runs whatever the outcome, including when no record was found, so the menu
                // always closes after a delete tap.
                dismiss();
                break;
        }
    }
}
