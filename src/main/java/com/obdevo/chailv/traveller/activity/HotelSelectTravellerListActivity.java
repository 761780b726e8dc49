package com.obdevo.chailv.traveller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.HotelTravellerListAdapter;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * 酒店选择入住人：列出申请单内的出行人（delivery_entity_sub），每人选一个证件，
 * 确认后以 delivery_entity 返回所选列表。人数不超过房间数（check_rooms_num，如"2间"）
 * 乘以每间可住人数（COMMON_TYPE_CAPACITY，未给出时按 2 人）
 */
public class HotelSelectTravellerListActivity extends BaseActivity {

    private HotelTravellerListAdapter adapter;
    private int maxPersons;

    /**
     * 取文字中的数字，如"2间"为 2；没有数字时为 defaultValue
     */
    private static int digitsOf(String text, int defaultValue) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.isEmpty() ? defaultValue : Integer.parseInt(digits);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_traveller_list);
        setTitle("选择入住人");

        Intent intent = getIntent();
        ArrayList<Traveller> travellers = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity_sub");
        ArrayList<Traveller> selected = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity");

        LoadMoreRecyclerView rv = (LoadMoreRecyclerView) findViewById(R.id.lv_traveller_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setEnableLoad(false);
        adapter = new HotelTravellerListAdapter(this, null, intent.getIntExtra("start_type", 0) == -1);
        adapter.setShowNext(intent.getBooleanExtra("COMMON_TYPE_IVNEXTSHOW", true));
        rv.setAdapter(adapter);
        adapter.setData(travellers == null ? new ArrayList<Traveller>() : travellers);
        adapter.setSelected(selected);
        maxPersons = digitsOf(intent.getStringExtra("check_rooms_num"), 1)
                * digitsOf(intent.getStringExtra("COMMON_TYPE_CAPACITY"), 2);

        findViewById(R.id.fab_traveller_list2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Traveller> list = adapter.getSelected();
                if (list.isEmpty()) {
                    Toast.makeText(HotelSelectTravellerListActivity.this, "未选择出行人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (list.size() > maxPersons) {
                    showAlertDialog("当前房间最多入住" + maxPersons + "人，请减少入住人或增加房间数");
                    return;
                }
                Intent back = new Intent();
                back.putExtra("delivery_entity", list);
                setResult(RESULT_OK, back);
                finish();
            }
        });
    }

    /**
     * 证件提醒（由证件列表在护照将过期时调用）
     */
    public void showAlertDialog(String message) {
        showTip("", message, "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, "", null);
    }
}
