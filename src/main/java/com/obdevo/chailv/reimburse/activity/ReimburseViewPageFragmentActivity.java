/*
 * Hosts a ReimburseViewPagerFragment in the layout container under the expense title, and forwards
 * a sticky String event it may have received.
 */
package com.obdevo.chailv.reimburse.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.reimburse.fragment.ReimburseViewPagerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReimburseViewPageFragmentActivity extends BaseActivity {
    private String message;

    /**
     * Sticky, so a String posted before this subscriber was registered is still delivered, on the
     * main thread; null is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(String string) {
        if (string != null) {
            message = string;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_fragment);
        ReimburseViewPagerFragment bottomFragment = new ReimburseViewPagerFragment();
        replace(bottomFragment, R.id.layout_replace);
        setTitle(getString(R.string.label_expense_title),true);
        // Re-posts only when an event reached this object before this point; posting it sticky
        // again keeps it available to later subscribers.
        if (message != null) {
            EventBus.getDefault().postSticky(message);
        }
    }
}
