package com.obdevo.chailv.toolkit.ticketinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.BillingInfo;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 工具箱-票据信息：列出当前公司的开票信息，可经菜单分享为文本
 */
public class TicketInfoActivity extends BaseActivity {

    private final ArrayList<String> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_info);
        setTitle(R.string.label_ticket_info, true);

        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null && company.getBillingInfoList() != null) {
            for (BillingInfo info : company.getBillingInfoList()) {
                StringBuilder sb = new StringBuilder();
                append(sb, "抬头", info.getTitle());
                append(sb, "税号", info.getTaxNumber());
                append(sb, "地址", info.getAddress());
                append(sb, "电话", info.getTelephone());
                append(sb, "开户行", info.getBankName());
                append(sb, "账号", info.getBankAccount());
                items.add(sb.toString().trim());
            }
        }
        ListView lv = findViewById(R.id.lv_ticket_info);
        lv.setEmptyView(findViewById(R.id.tv_ticket_info_empty));
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    private void append(StringBuilder sb, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append("：").append(value).append("\n");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 没有票据信息时不提供分享
        if (!items.isEmpty()) {
            getMenuInflater().inflate(R.menu.ticket_info, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ticket_info_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n\n", items));
            startActivity(Intent.createChooser(intent, getString(R.string.label_ticket_info)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
