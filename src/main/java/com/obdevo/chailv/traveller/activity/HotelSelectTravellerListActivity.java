package com.obdevo.chailv.traveller.activity;

import android.content.Intent;

import com.obdevo.chailv.applyFor.adapter.HotelTravellerListAdapter;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * 酒店选择入住人：列出申请单内的出行人（delivery_entity_sub），每人选一个证件，
 * 确认后以 delivery_entity 返回所选列表。人数不超过房间数（check_rooms_num，如"2间"）
 * 乘以每间可住人数（COMMON_TYPE_CAPACITY，未给出时按 2 人）
 */
public class HotelSelectTravellerListActivity extends SelectTravellerListActivity {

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
    protected String title() {
        return "选择入住人";
    }

    @Override
    protected void bind(LoadMoreRecyclerView rv, Intent intent, ArrayList<Traveller> travellers, ArrayList<Traveller> selected) {
        adapter = new HotelTravellerListAdapter(this, null, intent.getIntExtra("start_type", 0) == -1);
        adapter.setShowNext(intent.getBooleanExtra("COMMON_TYPE_IVNEXTSHOW", true));
        rv.setAdapter(adapter);
        adapter.setData(travellers);
        adapter.setSelected(selected);
        maxPersons = digitsOf(intent.getStringExtra("check_rooms_num"), 1)
                * digitsOf(intent.getStringExtra("COMMON_TYPE_CAPACITY"), 2);
    }

    @Override
    protected ArrayList<Traveller> getSelected() {
        return adapter.getSelected();
    }

    @Override
    protected boolean accepts(ArrayList<Traveller> list) {
        if (list.size() > maxPersons) {
            showAlertDialog("当前房间最多入住" + maxPersons + "人，请减少入住人或增加房间数");
            return false;
        }
        return true;
    }
}
