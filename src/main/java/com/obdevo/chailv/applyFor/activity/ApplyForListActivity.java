/*
 * Shows the application list screen by placing an ApplyViewerPagerFragment into the shared
 * fragment layout. It also passes along a string it may have received as a sticky EventBus event:
 * hotelEventBus stores the string in message, and onCreate re-posts it as sticky so that
 * subscribers registered later can still read it.
 */
package com.obdevo.chailv.applyFor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.fragement.ApplyViewerPagerFragment;
import com.obdevo.chailv.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyForListActivity extends BaseActivity {
    /**
     * Holds the last non-null string delivered to hotelEventBus. It stays null until such an event
     * arrives.
     */
    private String message;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(String message) {
        // Null events are ignored, so a previously captured message is never cleared.
        if (message != null) {
            this.message = message;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ApplyViewerPagerFragment fragment = new ApplyViewerPagerFragment();
        replace(fragment, R.id.layout_replace);
        setTitle(R.string.label_apply, false);

        //利用eventBus恢复状态
        if (message != null) {
            // postSticky keeps the event available to subscribers that register after this call,
            // not only to those already listening.
            EventBus.getDefault().postSticky(message);
        }
    }
}
