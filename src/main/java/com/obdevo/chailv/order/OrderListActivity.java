/*
 * Shows an order-query screen with a ViewPager and a TabLayout. It adds four category tabs and
 * then links the tab strip to the pager.
 */
package com.obdevo.chailv.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.order.adapter.OrderListAdapter;

/**
 * 订单查询
 */

public class OrderListActivity extends BaseActivity {
    private static final String TAG = "OrderListActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_list);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_order_list);
        // The assert only runs when Java assertions are enabled, so it does not stop a missing
        // view in a normal run.
        assert mViewPager != null;
        mViewPager.setAdapter(new OrderListAdapter(getSupportFragmentManager()));
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_order_list);
        assert mTabLayout != null;
        // Tabs are plane, train, hotel and car, added in that order before the pager is linked;
        // linking rebuilds them from the adapter's page titles, in the same order.
        mTabLayout.addTab(mTabLayout.newTab().setText("飞机"));
        mTabLayout.addTab(mTabLayout.newTab().setText("火车"));
        mTabLayout.addTab(mTabLayout.newTab().setText("酒店"));
        mTabLayout.addTab(mTabLayout.newTab().setText("专车"));
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
