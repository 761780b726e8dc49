package com.obdevo.chailv.traveller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.TravellerList3Adapter;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * 为申请单选择出行人：列出当前公司的出行人，可多选；已选的由 delivery_entity 传入，
 * 确定后以 delivery_entity 返回选中的出行人。证件不全的出行人不能选。
 */
public class TravellerListActivity extends BaseActivity {

    private static final int MENU_SURE = 1;
    private TravellerList3Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_list_select);
        setTitle("选择出行人", true);
        RecyclerView rv = findViewById(R.id.rv_traveller_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TravellerList3Adapter(this, null, false);
        adapter.setSelected((ArrayList<Traveller>) getIntent().getSerializableExtra("delivery_entity"));
        rv.setAdapter(adapter);
        queryTravellers();
    }

    private void queryTravellers() {
        String companyId = PreferenceUtils.getInstance(this).getCurrentCompanyId();
        subscriptions.add(NetUtils.getInstance(this).getTravellers(companyId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<Traveller> travellers = gson.fromJson(data, new TypeToken<ArrayList<Traveller>>() {
                }.getType());
                adapter.setData(travellers);
            }
        }));
    }

    /**
     * 点选证件不全的出行人时提示
     */
    public void showAlertMessage() {
        new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setMessage(R.string.choose_completion_traveller)
                .setPositiveButton(R.string.sure, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SURE, 0, R.string.sure).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SURE) {
            Intent intent = new Intent();
            intent.putExtra("delivery_entity", adapter.getSelected());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
