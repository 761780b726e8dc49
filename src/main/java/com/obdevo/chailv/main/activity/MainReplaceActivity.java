/*
 * Hosts either MainFragment, tagged "main", or OrderListFragment in one container. The choice
 * depends on whether the ORDERLIST extra is present. Back from any state other than a visible main
 * fragment swaps MainFragment in instead of leaving. onCreate also starts InitService when either
 * city flag in preferences is unset, and deletes the chailv.db database if it exists.
 */
package com.obdevo.chailv.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.main.fragment.MainFragment;
import com.obdevo.chailv.order.fragment.OrderListFragment;
import com.obdevo.chailv.service.InitService;
import com.obdevo.chailv.utils.PreferenceUtils;

/**
 * 介绍： 首页加载首页   管理订单
 * <p/>
 * 界面
 */
public class MainReplaceActivity extends BaseActivity {
    /**
     * Intent extra key; any non-null value, even an empty string, selects the order list.
     */
    public static final String FLAG_ORDERLIST = "ORDERLIST";
    public AppBarLayout appBarLayout;
    private Toolbar toolBar;
    public TextView tvTitle;


    /**
     * Sets the title to the current company's staff user name. Without a company it uses the
     * user's nickname, falling back to "随身差旅" when there is no user info or the nickname is empty.
     */
    private void initCompanyData() {
        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null) {
            tvTitle.setText(company.getStaff().getStaffUserName());
        } else {
            tvTitle.setText(TextUtils.isEmpty(PreferenceUtils.getInstance(this).getUserinfo() == null ? "" : PreferenceUtils.getInstance(this).getUserinfo().getNickname()) ? "随身差旅" : PreferenceUtils.getInstance(this).getUserinfo().getNickname());
        }
    }


    @Override
    public void onBackPressed() {
        // Looks up by the "main" tag. Only the MainFragment added with that tag is found;
        // OrderListFragment is added without a tag.
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("main");
        if (mainFragment != null && !mainFragment.isHidden()) {
            // Default back handling runs only while the main fragment is present and visible.
            super.onBackPressed();
        } else {
            // The bundle has room for one entry but is passed empty.
            Bundle bundle = new Bundle(1);
            Fragment newMainFragment = new MainFragment();
            newMainFragment.setArguments(bundle);
            replace(newMainFragment, R.id.layout_replace, "main");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_replace);
        appBarLayout = (AppBarLayout) findViewById(R.id.layout_toolbar_main);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // With this extra the order list takes the container in place of MainFragment; back then
        // brings up the main fragment (see onBackPressed).
        if (getIntent().getStringExtra(FLAG_ORDERLIST) != null) {
            replace(new OrderListFragment(), R.id.layout_replace);
        }
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----加载MainFragment----");
        setUserEventLister("-------" + getClass().getSimpleName() + "-----加载MainFragment----");

        // Opposite check to the one above, so exactly one of the two fragments is placed on
        // creation.
        if (getIntent().getStringExtra(FLAG_ORDERLIST) == null) {
            replace(new MainFragment(), R.id.layout_replace, "main");
        }

        // The service starts if either city flag is false, and is skipped only when both are set.
        if (!PreferenceUtils.getInstance(this).getCityFixed() || !PreferenceUtils.getInstance(this).getCityMunicipal_Fixed()) {
            startService(new Intent(this, InitService.class));
        }

        //删除原来的数据库
        String[] databaseList = databaseList();
        // Scans the app's database names and deletes only chailv.db. The break stops after the
        // first match, and with no match nothing is deleted.
        for (String string : databaseList) {
            if (string.equals("chailv.db")) {
                System.out.println("表名称：：" + string);
                boolean result = deleteDatabase(string);
                System.out.println(result ? "删除成功" : "删除失败");
                break;
            }
        }

    }
}
