/*
 * Ticket list screen. onCreate inflates the layout, then calls the empty initData and then
 * initView. initView finds the list and sets the no-data layout as its empty view.
 */
package com.obdevo.chailv.main.center;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 机票信息列表
 */
public class TicketMessageList extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_message_list);
        initData();
        initView();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.list_traveller);
        LinearLayout nodata = (LinearLayout) findViewById(R.id.layout_no_data);
        // With no adapter set, or an empty one, the list hides itself and shows this no-data
        // layout in its place.
        listView.setEmptyView(nodata);
    }
}
