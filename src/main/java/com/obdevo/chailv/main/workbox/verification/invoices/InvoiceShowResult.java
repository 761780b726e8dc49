/*
 * Shows the entries of a passed invoice check in a list, with a button that opens
 * SelectAccountSort carrying the raw response. initView binds the views and must run before
 * initData. initData reads "common_data" as the entry list and "common_entity" as the response
 * string.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.SelectAccountSort;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceShowResult extends BaseActivity {
    private ListView lvResult;
    private Button btn;
    private JSONObject jsonObject = null;

    @Override
    protected void initData() {
        ArrayList<InvoiceResult> list = (ArrayList<InvoiceResult>) getIntent().getSerializableExtra("common_data");
        String objectStr = getIntent().getStringExtra("common_entity");
        try {
            // If the response string is missing or cannot be parsed, jsonObject stays null and the
            // button later starts SelectAccountSort without the extra.
            if (objectStr != null)
                jsonObject = new JSONObject(objectStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no entry list, the screen closes at once instead of showing an empty list.
        if (list == null) {
            finish();
        } else {
            lvResult.setAdapter(new InvoiceResultAdapter(list, this));
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invoice_show_result);
        lvResult = (ListView) findViewById(R.id.lv_invoice_result);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title_name)).setText("查验结果");
        btn = (Button) findViewById(R.id.btn_invoice_account);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceShowResult.this, SelectAccountSort.class);
                // The response is passed on as a string under "common_data", the same key that
                // brought the entry list into this screen.
                if (jsonObject != null)
                    intent.putExtra("common_data", jsonObject.toString());
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }
}
