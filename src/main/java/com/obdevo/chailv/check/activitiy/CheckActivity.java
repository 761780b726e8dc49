/*
 * Hosts CheckFragmentReplace and owns the batch-approval checkbox that the fragment reads from it.
 * It keeps any sticky String event and posts it again as sticky after adding the fragment, so the
 * fragment receives the message when it registers.
 */
package com.obdevo.chailv.check.activitiy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.check.CheckFragmentReplace;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckActivity extends BaseActivity {
    public CheckBox tvCheckBatch;
    private String message;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String message) {
        if (message != null) {
            this.message = message;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The fragment's initView looks this checkbox up among this screen's views.
        tvCheckBatch = (CheckBox) findViewById(R.id.tv_check_batch);
        EventBus.getDefault().register(this);
        replace(new CheckFragmentReplace(), R.id.layout_replace);
        setTitle("", false);

        if (message != null) {
            EventBus.getDefault().postSticky(message);
        }
    }
}
