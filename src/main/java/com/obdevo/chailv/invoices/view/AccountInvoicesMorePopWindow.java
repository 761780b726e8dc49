/*
 * Shows a small popup menu for one account with a delete button and an add button. The account's
 * image records are loaded once, when the popup is built. Either button starts InvoicesDelete or
 * InvoicesAdd for a result and hands over that list under the "sms_tag" extra, then closes the
 * popup. The host activity tells the two flows apart by request codes 7 and 8 in its result
 * handling.
 */
package com.obdevo.chailv.invoices.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.invoices.InvoicesAdd;
import com.obdevo.chailv.invoices.InvoicesDelete;

import java.util.ArrayList;

public class AccountInvoicesMorePopWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;

    /**
     * Filled once in the constructor, and both buttons send this same list.
     */
    private ArrayList<ImageAccount> accountList;

    public AccountInvoicesMorePopWindow(Activity context, String accountId) {
        super(context);
        this.context = context;
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.account_invoices_more_popup_layout, null);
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
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.bg_more));
        Button btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);
        Button btn_add = (Button) mMenuView.findViewById(R.id.btn_add);
        btn_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        // Loaded before the popup can be shown, so the list is ready before any button can be
        // clicked.
        accountList = AccountsUtils.getImgFromAccount(context, accountId);
        //拦截弹出框内的触摸事件
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks any touch reaching the root as handled. The buttons still
                // get their clicks because touches go to them before the root.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                Intent intentDelete = new Intent(context, InvoicesDelete.class);
                // The list is passed as a Serializable extra, so its ImageAccount elements must be
                // serializable for the intent to be delivered; the started screen reads it back
                // under the same key.
                intentDelete.putExtra("sms_tag", accountList);
                // Request code 7 marks the delete flow in the host's result callback; the add flow
                // below uses 8.
                context.startActivityForResult(intentDelete, 7);
                // Closed right after starting the next screen so the menu does not remain over the
                // host.
                dismiss();
                break;
            case R.id.btn_add:
                Intent intentAdd = new Intent(context, InvoicesAdd.class);
                intentAdd.putExtra("sms_tag", accountList);
                context.startActivityForResult(intentAdd, 8);
                dismiss();
                break;
        }
    }
}
