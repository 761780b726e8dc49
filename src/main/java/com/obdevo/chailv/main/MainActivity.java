/*
 * Hosts the app's navigation drawer and swaps one page fragment at a time into
 * R.id.layout_replace. onCreate connects the drawer toggle to the inherited toolbar and fills the
 * drawer header with the current company's staff name and a circular avatar, or with the user's
 * nickname. It attaches a popup to that name for scanning or signing out, and opens either the
 * home page or the approvals page depending on the "start_type" extra. Drawer clicks reset shared
 * toolbar state before replacing the page. onBackPressed sends the user back to the fragment
 * tagged "main" before it lets the activity close.
 */
package com.obdevo.chailv.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.fragment.AccountFragment;
import com.obdevo.chailv.apply.ApplyListFragment;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.fragment.BookingFragment;
import com.obdevo.chailv.check.CheckFragmentReplace;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.expense.ExpenseListFragment;
import com.obdevo.chailv.main.fragment.MainFragmentReplace;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.order.fragment.OrderListFragment;
import com.obdevo.chailv.service.InitService;
import com.obdevo.chailv.setting.SettingFragment;
import com.obdevo.chailv.toolkit.ToolkitFragment;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.adapter.RoundAdapter;
import com.obdevo.chailv.zxing.activity.CaptureActivity;

public class MainActivity extends BaseActivity {
    public DrawerLayout drawer;
    public ImageView iv;
    public TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // -1 means a normal launch; any other value is passed on unchanged to
        // CheckFragmentReplace.
        int action = getIntent().getIntExtra("start_type", -1);

        // The action bar's own title stays off, so only the customTitle view that pages may show
        // carries page text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open or
        // closed.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nv_menu_main);
        assert navigationView != null;
        // A null tint list keeps each menu icon in its own drawable colours instead of a single
        // tint.
        navigationView.setItemIconTintList(null);
        // Both header views are looked up in the first header of the navigation view.
        tvName = navigationView.getHeaderView(0).findViewById(R.id.tv_main_panel);
        iv = navigationView.getHeaderView(0).findViewById(R.id.iv_main_avatar);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Handle navigation view item clicks here.
                        drawer.closeDrawer(Gravity.START);
                        // Each page starts with the custom title and the approvals' batch checkbox
                        // hidden and the toolbar elevation at zero. A page that needs one sets it
                        // again itself.
                        customTitle.setVisibility(View.GONE);
                        findViewById(R.id.tv_check_batch).setVisibility(View.GONE);
                        ViewCompat.setElevation(getRoot(), 0);
                        switch (item.getItemId()) {
                            case R.id.nav_main:
                                // The "main" tag is what onBackPressed searches for to decide
                                // whether the home page is showing.
                                replace(new MainFragmentReplace(), R.id.layout_replace, "main");
                                break;
                            case R.id.nav_expense:
                                replace(new ExpenseListFragment(), R.id.layout_replace);
                                break;
                            case R.id.nav_account:
                                replace(new AccountFragment(), R.id.layout_replace);
                                break;
                            case R.id.nav_plan:
                                replace(new ApplyListFragment(), R.id.layout_replace);
                                break;
                            case R.id.nav_check:
                                replace(new CheckFragmentReplace(), R.id.layout_replace);
                                break;
                            case R.id.nav_order:
                                replace(new BookingFragment(), R.id.layout_replace);
                                break;
                            case R.id.nav_order_center:
                                replace(new OrderListFragment(), R.id.layout_replace);
                                break;
                            case R.id.nav_toolkit:
                                // This branch uses the one-argument replace overload, so the
                                // container is whatever BaseActivity chooses.
                                replace(new ToolkitFragment());
                                break;
                            case R.id.nav_setting:
                                replace(new SettingFragment(), R.id.layout_replace);
                                break;
                        }
                        // Returning false leaves the clicked item unmarked as checked in the
                        // drawer.
                        return false;
                    }

                });

        // With no current company stored, the plan, order centre and check entries are hidden from
        // the drawer menu.
        if (PreferenceUtils.getInstance(this).getCurrentCompany() == null) {
            navigationView.getMenu().findItem(R.id.nav_plan).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_order_center).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_check).setVisible(false);
        }

        // The popup is built once here and reused each time the header name is tapped.
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        popupWindow.setAdapter(new RoundAdapter(this, getResources().getStringArray(R.array.menu_other)));
        popupWindow.setAnchorView(tvName);
        popupWindow.setModal(true);
        popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        // The negative offset lifts the popup above its default position by the
        // vertical_offset_common dimension.
        popupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.vertical_offset_common));
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_white_dropdown, null));

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The first entry of menu_other opens the scanner with start_type 3. Any other
                // entry signs out through NetUtils, and the returned subscription is added to
                // subscriptions.
                if (position == 0) {
                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                    intent.putExtra("start_type", 3);
                    startActivity(intent);
                } else {
                    subscriptions.add(NetUtils.getInstance(MainActivity.this).signOut(actionHandler, MainActivity.this));
                }
            }
        });

        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null) {
            tvName.setText(company.getStaff().getStaffUserName());
            String url = company.getStaff().getStaffImage();
            if (!TextUtils.isEmpty(url)) {
                // The stored image value is a relative path joined to the image host. setResource
                // is overridden so the centre-cropped bitmap is drawn as a circle.
                Glide.with(this).asBitmap().load("https://images.example/" + url).centerCrop().into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }else{
            // Falls back in two steps: with no user info, or with an empty nickname, the fixed
            // default label is shown. Otherwise the nickname is shown. getUserinfo is read again
            // for each check.
            tvName.setText(TextUtils.isEmpty(PreferenceUtils.getInstance(this).getUserinfo()==null?"":PreferenceUtils.getInstance(this).getUserinfo().getNickname())?"随身差旅":PreferenceUtils.getInstance(this).getUserinfo().getNickname());
        }

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show();
            }
        });

        // On a normal launch the home page is shown under the "main" tag. Otherwise the approvals
        // page gets the launch value in its arguments under the same "start_type" key.
        if (action == -1) {
            replace(new MainFragmentReplace(), R.id.layout_replace, "main");
        } else {
            CheckFragmentReplace checkFragment = new CheckFragmentReplace();
            Bundle bundle = new Bundle();
            bundle.putInt("start_type", action);
            checkFragment.setArguments(bundle);
            replace(checkFragment, R.id.layout_replace);
        }

        // InitService is started only while the preferences report that the city is not yet fixed.
        if (!PreferenceUtils.getInstance(this).getCityFixed()){
            Intent intent = new Intent(this, InitService.class);
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order. An open drawer only closes. If the home fragment is missing or
        // hidden, it is shown again. Only when home is already visible does the default handling
        // run. For example, from the settings page the first back returns home and a second back
        // leaves the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("main");
            if (fragment == null || fragment.isHidden()) {
                replace(new MainFragmentReplace(), R.id.layout_replace, "main");
            } else {
                super.onBackPressed();
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * This is the toolbar container whose elevation the drawer handler resets to zero on every
     * page change.
     */
    public View getRoot() {
        return findViewById(R.id.layout_toolbar_main);
    }
}
