/*
 * Shows the first-run guide as a two-page ViewPager and sends the user to login from the button on
 * the last page. initView inflates both pages and wires the button, and initData hands the pages
 * to PageGuideAdapter in display order and attaches the touch and page listeners.
 */
package com.obdevo.chailv.loadpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.user.login.LoginActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户使用的的全局气泡页面 使用的的是ViewPage 使用的是自定义的多个View适配
 */
public class PageGuideActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * The two guide pages, in display order; only v5 carries the begin button.
     */
    private View v1, v5;

    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_guid);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        initView();
        initData();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        v1 = inflater.inflate(R.layout.a_v1, null);
        // v5 is inflated with the pager as parent but not attached, so the layout parameters on
        // its XML root are kept; v1, inflated without a parent, loses those root parameters.
        v5 = inflater.inflate(R.layout.a_v5, viewPager, false);


        TextView tv_begin = (TextView) v5.findViewById(R.id.btn_guid_begin);
        tv_begin.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // List order is page order: index 0 is v1 and index 1 is v5.
        List<View> list = new ArrayList<View>();
        list.add(v1);
        list.add(v5);

        PageGuideAdapter adapter = new PageGuideAdapter(list);

        //设置Adapter
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(this);

        //设置监听的方法
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * page的变化监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

    /**
     * Turns each finger lift on the pager into a performClick call. Returning false leaves the
     * event to the pager, so swiping between pages still works.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
        }
        return false;
    }

    /**
     * 点击开始登陆使用软件
     */
    @Override
    public void onClick(View v) {
        // Only the begin button is handled. It opens login and finishes the guide, so Back from
        // login does not come back here.
        switch (v.getId()) {

            case R.id.btn_guid_begin:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();

                break;
        }
    }

}
