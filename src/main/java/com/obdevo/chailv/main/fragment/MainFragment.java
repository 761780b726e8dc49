/*
 * Hosts the app's bottom tab bar of five radio buttons and swaps a page fragment into one shared
 * container. initView inflates the layout into the inherited rootView, wires every button to this
 * fragment's onClick, and shows the home page first. onClick maps each button id to a newly
 * created fragment and passes it to the inherited replace helper. Each step is also logged and
 * passed to setUserEventLister.
 */
package com.obdevo.chailv.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.fragement.ApplyViewerPagerFragment;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.order.fragment.OrderListFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseViewPagerFragment;
import com.obdevo.chailv.user.fragment.MineFragment;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * btn_account is bound to the view with id btn_apply.
     */
    private RadioButton btn_order, btn_account, btn_reimburse, btn_mine, btn_home;

    /**
     * Must inflate into rootView before the findViewById calls below, since every lookup goes
     * through it.
     */
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "---initView----");
        setUserEventLister("-------" + getClass().getSimpleName() + "-----initView----");

        rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        btn_home = (RadioButton) rootView.findViewById(R.id.btn_home);
        btn_order = (RadioButton) rootView.findViewById(R.id.btn_order);
        btn_account = (RadioButton) rootView.findViewById(R.id.btn_apply);
        btn_reimburse = (RadioButton) rootView.findViewById(R.id.btn_reimburse);
        btn_mine = (RadioButton) rootView.findViewById(R.id.btn_mine);

        // One listener serves all five buttons; onClick tells them apart by view id.
        btn_home.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        btn_account.setOnClickListener(this);
        btn_reimburse.setOnClickListener(this);
        btn_mine.setOnClickListener(this);
        // The home page is put into the container on every initView, so recreating the view always
        // returns to the home tab.
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "---加载HomeFragment----");
        setUserEventLister("-------" + getClass().getSimpleName() + "-----加载HomeFragmen----");

        // 默认切换到首页
        replace(new HomeFragment(), R.id.layout_replace_home);// 添加HomeFragment
    }

    @Override
    public void onClick(View v) {
        // Every case builds a new fragment instance, so tapping the current tab again rebuilds
        // that page instead of keeping its state.
        switch (v.getId()) {
            case R.id.btn_home:
                Log.d(TAG, "自定义选择器::MainFragment---btn_homeonClick---");
                setUserEventLister("-------MainFragment---btn_homeonClick---");
                //添加移除HomeFrgment
                replace(new HomeFragment(), R.id.layout_replace_home);
                break;
            case R.id.btn_order:// 订单--预定
                Log.d(TAG, "自定义选择器::MainFragment---btn_orderonClick---");
                setUserEventLister("-------MainFragment---btn_orderonClick---");
                replace(new OrderListFragment(), R.id.layout_replace_home);
                break;
            case R.id.btn_apply: // 申请
                Log.d(TAG, "自定义选择器::MainFragment---btn_applyonClick----");
                setUserEventLister("-------MainFragment---btn_applyonClick---");
                //添加移除ApplyViewPagerFragment
                replace(new ApplyViewerPagerFragment(), R.id.layout_replace_home);
                break;
            case R.id.btn_reimburse: // 报销跟单
                Log.d(TAG, "自定义选择器::MainFragment---btn_reimburseonClick---");
                setUserEventLister("-------MainFragment---btn_reimburseonClick---");
                // The reimburse page is the only one given an arguments Bundle, and it is empty.
                Fragment fragment = new ReimburseViewPagerFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                replace(fragment, R.id.layout_replace_home);
                break;
            case R.id.btn_mine:
                Log.d(TAG, "自定义选择器::MainFragment---btn_mineonClick---");
                setUserEventLister("-------MainFragment---btn_mineonClick---");
                replace(new MineFragment(), R.id.layout_replace_home);// 切换MineFragment
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

}
