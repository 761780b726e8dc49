/*
 * Lets the user mark entries in a list of ImageAccount objects passed in through the sms_tag
 * extra, then hands back, under the same key with RESULT_OK, only the entries left unmarked, so
 * the caller drops the marked ones. initView wires the header and confirm button, and initData
 * fills the ListView. Each tap toggles an item's select flag, which the confirm button then
 * filters on.
 */
package com.obdevo.chailv.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.ImageAccount;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.invoices.adapter.InvoicesListAdapterForAccounts;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * ListView选择退出
 */
public class InvoicesDelete extends BaseActivity implements View.OnClickListener {

    private ListView lv_invoices;
    private InvoicesListAdapterForAccounts adapter;
    /**
     * Same list the caller sent; select flags are changed on these objects in place and read back
     * by the confirm button.
     */
    private ArrayList<ImageAccount> listFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_accounts_list_layout);
        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            listFilter = (ArrayList<ImageAccount>) intent.getSerializableExtra("sms_tag");
            // An absent or empty list leaves the ListView with no adapter or item listener, so
            // there is nothing to toggle.
            if (listFilter != null && listFilter.size() > 0) {
                adapter = new InvoicesListAdapterForAccounts(listFilter, this, bitmapUtils);
                // Pauses image loading only during a fling (pauseOnScroll false, pauseOnFling
                // true) to keep scrolling smooth.
                lv_invoices.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
                lv_invoices.setAdapter(adapter);
                lv_invoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ImageAccount obj = listFilter.get(position);
                        if (obj.isSelect()) {
                            obj.setSelect(false);
                        } else {
                            obj.setSelect(true);
                        }

                        // The object is put back at its own index, so list order is unchanged
                        // before the adapter redraws from the list.
                        listFilter.remove(position);
                        listFilter.add(position, obj);
                        adapter.refresh(listFilter);
                    }
                });
            }
        }
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ImageView iv_camera = (ImageView) findViewById(R.id.iv_save);
        iv_camera.setImageResource(R.drawable.btn_more);
        iv_camera.setOnClickListener(this);
        // The header's right-hand icon is hidden on this screen, so only the bottom button acts.
        iv_camera.setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.invoice);
        lv_invoices = (ListView) findViewById(R.id.lv_invoices);
        Button btn_confirm = (Button) findViewById(R.id.btn_invoices_confirm);
        btn_confirm.setText(R.string.account_delete);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invoices_confirm:
                // Keeps the unmarked entries in their original order; for example, three entries
                // with only the second marked return a list of the first and third.
                ArrayList<ImageAccount> list = new ArrayList<>();
                for (int i = 0; i < listFilter.size(); i++) {
                    if (!listFilter.get(i).isSelect()) {
                        list.add(listFilter.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("sms_tag", list);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_back:
                // Leaves without setting a result, so the caller gets RESULT_CANCELED and keeps
                // its list.
                super.onBackPressed();
                break;
        }
    }

}
