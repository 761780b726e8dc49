package com.obdevo.chailv.traveller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

/**
 * 选择出行人：列出申请单内的出行人（delivery_entity_sub），每人选一个证件，
 * 确认后以 delivery_entity 返回所选列表；标题、证件列表和人数限制由各页面给出
 */
public abstract class SelectTravellerListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_traveller_list);
        setTitle(title());

        Intent intent = getIntent();
        ArrayList<Traveller> travellers = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity_sub");
        ArrayList<Traveller> selected = (ArrayList<Traveller>) intent.getSerializableExtra("delivery_entity");

        LoadMoreRecyclerView rv = (LoadMoreRecyclerView) findViewById(R.id.lv_traveller_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setEnableLoad(false);
        bind(rv, intent, travellers == null ? new ArrayList<Traveller>() : travellers, selected);

        findViewById(R.id.fab_traveller_list2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Traveller> list = getSelected();
                if (list.isEmpty()) {
                    Toast.makeText(SelectTravellerListActivity.this, "未选择出行人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!accepts(list)) {
                    return;
                }
                Intent back = new Intent();
                back.putExtra("delivery_entity", list);
                setResult(RESULT_OK, back);
                finish();
            }
        });
    }

    protected abstract String title();

    /**
     * 建立证件列表，放入 rv，填入出行人和已选的人
     */
    protected abstract void bind(LoadMoreRecyclerView rv, Intent intent, ArrayList<Traveller> travellers, ArrayList<Traveller> selected);

    protected abstract ArrayList<Traveller> getSelected();

    /**
     * 所选的人可以返回时为 true；不可以时自行提示
     */
    protected boolean accepts(ArrayList<Traveller> list) {
        return true;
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
