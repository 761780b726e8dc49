/*
 * Lists the invoice images attached to one account, whose id arrives in the "sms_tag" extra, and
 * passes selections returned from other screens back to its caller. getDataAndSetAdapter loads the
 * images through AccountsUtils into listFilter and sets an adapter only when the list is
 * non-empty. onActivityResult handles two request codes. Code 7 returns the received items
 * unchanged, and code 8 appends them to listFilter and returns the combined list. Both finish the
 * screen with RESULT_OK.
 */
package com.obdevo.chailv.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.invoices.adapter.InvoicesListAdapterForAccounts2;
import com.obdevo.chailv.invoices.view.AccountInvoicesMorePopWindow;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class InvoicesAccount extends BaseActivity implements View.OnClickListener {

    private ListView lv_invoices;
    private String accountId;

    /**
     * Images now attached to the account; when it is null, onActivityResult ignores returned
     * selections.
     */
    private ArrayList<ImageAccount> listFilter;
    private ImageView iv_camera;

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
        iv_close.setOnClickListener(this);
        iv_camera = (ImageView) findViewById(R.id.iv_save);
        // The title bar's save button is reused as a "more" button that opens
        // AccountInvoicesMorePopWindow with the account id.
        iv_camera.setImageResource(R.drawable.btn_more);
        iv_camera.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.invoice);

        //listview
        lv_invoices = (ListView) findViewById(R.id.lv_invoices);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            accountId = getIntent().getStringExtra("sms_tag");
        }
        getDataAndSetAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                AccountInvoicesMorePopWindow popWindow = new AccountInvoicesMorePopWindow(this, accountId);
                popWindow.showAsDropDown(iv_camera, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                if (data != null) {
                    // Code 7: the returned list is passed straight back under "sms_tag" without
                    // touching listFilter.
                    ArrayList<ImageAccount> listSelect = (ArrayList<ImageAccount>) data
                            .getSerializableExtra("sms_tag");
                    // Both lists must be non-null; otherwise the result is dropped and the screen
                    // stays open.
                    if (listSelect != null && listFilter != null) {
                        Intent intentDelete = new Intent();
                        intentDelete.putExtra("sms_tag", listSelect);
                        setResult(RESULT_OK, intentDelete);
                        finish();
                    }
                }
            }

            if (requestCode == 8) {
                if (data != null) {
                    ArrayList<ImageAccount> listSelect = (ArrayList<ImageAccount>) data
                            .getSerializableExtra("sms_tag");
                    if (listSelect != null && listFilter != null) {
                        // Code 8 merges: with 3 loaded images and 2 returned, the caller receives
                        // all 5 in one list, and duplicates are not filtered out.
                        listFilter.addAll(listSelect);
                        Intent intentAdd = new Intent();
                        intentAdd.putExtra("sms_tag", listFilter);
                        setResult(RESULT_OK, intentAdd);
                        finish();
                    }
                }
            }

        }
    }

    /**
     * 获取数据并添加适配器
     */
    private void getDataAndSetAdapter() {
        listFilter = AccountsUtils.getImgFromAccount(this, accountId);
        if (listFilter != null && listFilter.size() > 0) {
            // Image loading pauses during a fling but not during a normal scroll, following the
            // false/true arguments.
            lv_invoices.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
            InvoicesListAdapterForAccounts2 adapter = new InvoicesListAdapterForAccounts2(listFilter, this, bitmapUtils);
            lv_invoices.setAdapter(adapter);
        }
    }

}
