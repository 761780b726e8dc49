/*
 * initData reads the traveller list and the current choice from the Intent, shows the travellers'
 * names in a single-choice ListView and checks the row whose travellerId matches. A tap on any row
 * returns at once with RESULT_OK and finishes, so there is no separate confirm step. Leaving by
 * back returns no data.
 */
package com.obdevo.chailv.expense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.expenseplan.entity.Traveller;

import java.util.ArrayList;

/**
 * 为补助账目选择出差人员：列出出差申请的人员（"common_data"），已选的（"common_entity"）打勾，选中的人员按
 * "common_data" 交回。
 */
public class ChooseAllowanceTraveller extends BaseActivity {

    private ArrayList<Traveller> travellers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_allowance_traveller);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without calling setResult, so the caller receives RESULT_CANCELED
                // and no Intent data.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.traveller);
        // The save icon is hidden because tapping a row already returns the choice.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // An unchecked cast. A non-ArrayList extra throws ClassCastException here, while wrong
        // element types would only fail later when read as Traveller.
        travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra("common_data");
        if (travellers == null) {
            travellers = new ArrayList<>();
        }
        // May be null, which leaves every row unchecked.
        Traveller current = (Traveller) getIntent().getSerializableExtra("common_entity");
        ArrayList<String> names = new ArrayList<>();
        for (Traveller traveller : travellers) {
            names.add(traveller.getName());
        }
        ListView lv = (ListView) findViewById(R.id.lv_traveller);
        // In single-choice mode, setItemChecked keeps at most one row checked. If several
        // travellers share current's id, the last match stays checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; current != null && i < travellers.size(); i++) {
            // Matching compares travellerId rather than object equality. A null id on current
            // never matches.
            if (current.getTravellerId() != null && current.getTravellerId().equals(travellers.get(i).getTravellerId())) {
                lv.setItemChecked(i, true);
            }
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes travellers directly because names was built from that list in
                // the same order. The chosen Traveller goes back under the same key the incoming
                // list used.
                intent.putExtra("common_data", travellers.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
