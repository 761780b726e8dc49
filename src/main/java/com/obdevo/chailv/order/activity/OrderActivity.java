/*
 * Shows OrderListFragment in the shared fragment layout and relays a sticky boolean EventBus
 * event: registering delivers any pending sticky value into the field before the fragment is
 * added.
 */
package com.obdevo.chailv.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.order.fragment.OrderListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the order list
 */
public class OrderActivity extends BaseActivity {
    private boolean message;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(Boolean message) {
        this.message = message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        EventBus.getDefault().register(this);
        replace(new OrderListFragment(), R.id.layout_replace);
        setTitle("", false);
        // Re-posting a true value keeps it sticky for subscribers registered later, while false is
        // not re-posted.
        if (message)
            EventBus.getDefault().postSticky(message);
    }

}
