/*
 * Lets the user build a list of road and bridge toll entries and hands it back to the caller as an
 * activity result. A JSON string extra seeds the list. The add button validates the section and
 * amount fields and appends an entry, and tapping a row moves it back into the fields for editing.
 * The title's right action returns the list, or RESULT_CANCELED when there is nothing to return.
 * All of these handlers share the roadContents field, which may stay null until the first entry
 * exists.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.RoadAdapter;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;

/**
 * 路桥费录入界面
 */
public class RoadMoneyActivity extends BaseActivity {

    /**
     * Stays null when no entries were passed in and none have been added, so every reader checks
     * for null before using it.
     */
    private ArrayList<RoadContent> roadContents;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_money);

        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvTitle = ((TextView) findViewById(R.id.tv_title_center));
        tvTitle.setText(R.string.label_road_money);

        TextView tvRight = ((TextView) findViewById(R.id.tv_title_right));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("确定");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty lists are treated alike: the caller gets RESULT_CANCELED with no
                // data, so removing every row and then confirming cancels rather than sending an
                // empty list.
                if (roadContents != null && roadContents.size() > 0) {
                    Intent intent = new Intent();
                    // Sent back as a Serializable list under the same key that carried the input
                    // as a JSON string.
                    intent.putExtra("simple_data", roadContents);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        String data = getIntent().getStringExtra("simple_data");

        // An absent, empty or "[]" extra leaves roadContents null rather than creating an empty
        // list.
        if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
            roadContents = gson.fromJson(data, new TypeToken<ArrayList<RoadContent>>() {
            }.getType());
        }

        // The adapter is built over the possibly null list, and later handlers call setData with
        // that same list after each change.
        final RoadAdapter adapter = new RoadAdapter(roadContents, this);
        final ListView lv = (ListView) findViewById(R.id.lv_road_money);
        lv.setAdapter(adapter);

        final EditText etSection = (EditText) findViewById(R.id.et_road_money_sections);
        final EditText etMoney = (EditText) findViewById(R.id.et_road_money_sum);
        final Spinner sp = (Spinner) findViewById(R.id.sp_road_money_tickets);
        final TextView tvTotal = (TextView) findViewById(R.id.tv_road_money_total);
        tvTotal.setText(sum());
        (findViewById(R.id.tv_road_money_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String section = etSection.getText().toString();
                if (TextUtils.isEmpty(section)) {
                    Toast.makeText(RoadMoneyActivity.this, "请输入路桥路段", Toast.LENGTH_SHORT).show();
                } else {
                    // A blank or unparsable amount leaves money at 0, so it gets the same
                    // rejection as an explicit zero.
                    double money = 0;
                    String moneyStr = etMoney.getText().toString();
                    if (!TextUtils.isEmpty(moneyStr)) {
                        try {
                            money = Double.parseDouble(moneyStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                    if (money == 0) {
                        Toast.makeText(RoadMoneyActivity.this, "请输入大于0的金额", Toast.LENGTH_SHORT).show();
                    } else {
                        // The spinner position is stored as the third constructor argument, which
                        // the row handler reads back through getInvoiceImgNum to restore the
                        // spinner.
                        RoadContent roadContent = new RoadContent(section, money, sp.getSelectedItemPosition());
                        if (roadContents == null) roadContents = new ArrayList<>();
                        roadContents.add(roadContent);
                        adapter.setData(roadContents);

                        // The total is recomputed over the whole list; for example, entries of
                        // 12.5 and 7.5 show the formatted value of 20.0.
                        tvTotal.setText(sum());

                        // Fields are reset only after a successful add, so a rejected entry keeps
                        // what the user typed.
                        etSection.setText("");
                        etMoney.setText("");
                        sp.setSelection(0);
                    }
                }
            }
        });

        //单击listView item，可以修改该item内容
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is copied into the input fields and removed from the list, so
                // pressing add again puts the edited entry back, now at the end of the list.
                RoadContent item = adapter.getItem(position);
                etSection.setText(item.getRoadContent());
                etMoney.setText(String.valueOf(item.getRoadBridgeMoney()));
                sp.setSelection(item.getInvoiceImgNum());

                roadContents.remove(position);
                adapter.setData(roadContents);
                tvTotal.setText(sum());
            }
        });
    }

    /**
     * Sums getRoadBridgeMoney over all entries and formats the result through
     * AccountUtils.getFormatMoney; a null or empty list skips formatting and returns the literal
     * "0.00".
     */
    private String sum() {
        double sum = 0;
        if (roadContents != null && roadContents.size() > 0) {
            for (RoadContent rc : roadContents) {
                sum += rc.getRoadBridgeMoney();
            }
            return AccountUtils.INSTANCE.getFormatMoney(sum);
        }
        return "0.00";
    }
}
