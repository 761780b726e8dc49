package com.obdevo.chailv.traveller.activity;

import android.content.Intent;

import com.obdevo.chailv.applyFor.adapter.TrainTravellerListAdapter;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * 火车票选择乘车人：列出申请单内的出行人（delivery_entity_sub），每人选一个证件，
 * 确认后以 delivery_entity 返回所选列表
 */
public class TrainTravellerListActivity extends SelectTravellerListActivity {

    private TrainTravellerListAdapter adapter;

    @Override
    protected String title() {
        return "选择乘车人";
    }

    @Override
    protected void bind(LoadMoreRecyclerView rv, Intent intent, ArrayList<Traveller> travellers, ArrayList<Traveller> selected) {
        adapter = new TrainTravellerListAdapter(this, null, intent.getIntExtra("start_type", 0) == -1);
        adapter.setShowNext(intent.getBooleanExtra("COMMON_TYPE_IVNEXTSHOW", true));
        rv.setAdapter(adapter);
        adapter.setData(travellers);
        adapter.setSelected(selected);
    }

    @Override
    protected ArrayList<Traveller> getSelected() {
        return adapter.getSelected();
    }
}
