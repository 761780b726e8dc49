/*
 * Hosts the reimbursement pages in a tabbed ViewPager, with a floating button that starts a
 * project search to create an expense. Inside MainReplaceActivity it shows its own app bar title
 * and hides the host toolbar; in any other host it hides its own app bar. Registering in onAttach
 * lets EventBus hand over a stored sticky String before initView runs. That String, or a
 * "start_type" argument, makes the second tab selected. Scroll events either schedule message 302
 * on actionHandler or cancel it and post a hide event.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.reimburse.adapter.ReimburseViewPagerAdapter;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReimburseViewPagerFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = ReimburseViewPagerFragment.class.getSimpleName();

    private ViewPager vp;
    private TabLayout tab;
    /**
     * Holds the last non-null sticky String; a null delivery leaves any earlier value in place.
     */
    private String message;
    private ImageView createExpense;

    /**
     * Sticky delivery on the main thread means a String posted before this fragment existed still
     * reaches it when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String message) {
        if (message != null) {
            this.message = message;
        }
    }

    private View fab;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_common_with_tab_pager_and_floating, container, false);

        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.layout_toolbar_main);
        Toolbar mToolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        TextView title =(TextView) rootView.findViewById(R.id.tv_title);

        // The host's appBarLayout gets a top padding of 45 pixels, because setPadding takes pixel
        // values.
        if(getActivity() instanceof MainReplaceActivity){
            title.setText(R.string.label_expense_title);
            mToolbar.setTitle("");
            ((BaseActivity)getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity)getActivity()).toolbar.setTitle("");
            ((MainReplaceActivity)getActivity()).appBarLayout.setPadding(0,45,0,0);
        }else {
            // In any other host activity the app bar with the title is hidden, and only the tabs
            // and pages show.
            appBarLayout.setVisibility(View.GONE);
        }

        createExpense = (ImageView) rootView.findViewById(R.id.iv_create_expense);
        createExpense.setVisibility(View.VISIBLE);
        createExpense.setOnClickListener(this);


        tab = (TabLayout) rootView.findViewById(R.id.tab_common);
        vp = (ViewPager) rootView.findViewById(R.id.vp_common);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        ReimburseViewPagerAdapter adapter = new ReimburseViewPagerAdapter(getChildFragmentManager());
        vp.setAdapter(adapter);
        tab.setupWithViewPager(vp);


        int showType;
        // Having no arguments at all is treated the same as having no "start_type" key: both give
        // -1.
        if (getArguments() == null) {
            showType = -1;
        } else {
            showType = getArguments().getInt("start_type", -1);
        }

        // Either a start type or a received sticky message opens the second tab. The adapter must
        // supply at least two pages, or getTabAt(1) returns null. The message is used once: the
        // sticky event is removed, so a later instance opens on the first tab.
        if (showType != -1 || message != null) {
            //选中第二个标签页
            tab.getTabAt(1).select();
        }
        if (message != null) {
            EventBus.getDefault().removeStickyEvent(message);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold: the tap is on the create button, and
        // RepeatedlyClickUtils.isNotFastClick() returns true.
        if (v.getId() == R.id.iv_create_expense && RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
            // ProjectSearchActivity receives start_type 1.
            intent.putExtra("start_type", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据滚动事件延时发送302消息，或发出隐藏事件并取消该消息
     */
    @Subscribe
    public void onEvent(ScrollEvent event) {
        // Events whose isShow is false do nothing. For example, a show event without cancel queues
        // 302 to arrive 2000 ms later; if a cancel event comes within those 2 s, the pending 302
        // is removed and never delivered. Each show event without cancel queues its own 302.
        if (event.isShow()) {
            if (!event.isCancel()) {
                actionHandler.sendEmptyMessageDelayed(302, 2000);
            } else {
                EventBus.getDefault().post(new VisibleEvent(false));
                actionHandler.removeMessages(302);
            }
        }


    }

    @Override
    public void onStart() {
        // Only calls the superclass; it adds no behavior.
        super.onStart();
    }


}
