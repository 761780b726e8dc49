/*
 * Displays one reimbursement document in a collapsing app bar above a tabbed pager, and drives
 * every action on it from a floating action menu. onCreate reads the document, the approval form,
 * the start mode and several flags from the launching intent, wires the views, builds the pager
 * adapter, and then either queries details or builds the UI directly. The start mode held in
 * action is handed to the adapter and also decides how the menu button behaves on the payment and
 * subsidy tabs. All action buttons route through onClick, which reads current data back from the
 * adapter rather than from the launch fields. The activity stays registered on the default
 * EventBus from onCreate until onDestroy.
 */
package com.obdevo.chailv.reimburse.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.activity.AccountUnSubmitActivity;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.PaymentEvent;
import com.obdevo.chailv.reimburse.event.SubsidyPromiseEvent;
import com.obdevo.chailv.reimburse.proxy.DefaultReimburseProxy;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.CheckDialog;
import com.obdevo.chailv.view.decoration.GapDecoration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 费用（报销）详情。
 * <p>
 */

public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {
    /**
     * Start mode taken from the "start_type" extra. It defaults to 2 and is forced to -1 for
     * general reimbursement documents. It is passed to the adapter and compared against 0, 1, 2
     * and 5 in this class.
     */
    private int action;
    /**
     * Read from the "delivery_entity_check_agree" extra; false when the extra is absent.
     */
    private boolean agreeCheck;
    /**
     * Read from the "simple_data" boolean extra; false when absent.
     */
    private boolean checked;
    /**
     * Document passed as "delivery_entity". It may be null when the screen is opened from an
     * approval form instead.
     */
    private Reimburse reimburse;
    /**
     * Read from the "delivery_entity_check_history" extra; false when absent.
     */
    private boolean historyChecked;
    /**
     * Read from the "delivery_entity_sub" extra.
     */
    private Project project;
    /**
     * Set by the create-account handler when a company purpose matches the document's purpose id.
     * It is not cleared between clicks.
     */
    private BusinessPurposes businessPurp;
    private ArrayList<BusinessPurposes> businessPurposes;
    /**
     * Approval form passed as "delivery_entity_check". Its document id is used to load details
     * when no reimbursement was passed.
     */
    private CheckForm checkReimburse;
    private Staff reimburseSender;
    private AppBarLayout appBarLayout;
    private FloatingActionButton fabAgree;
    private FloatingActionButton fabCreate;
    private FloatingActionButton fabDelete;
    private FloatingActionButton fabDisagree;
    private FloatingActionButton fabDownload;
    private FloatingActionButton fabEmail;
    private FloatingActionButton fabRelate;
    private FloatingActionButton fabRollback;
    private FloatingActionButton fabSubmit;
    private FloatingActionButton fabUpdate;
    private FloatingActionMenu floatingActionMenu;
    private CollapsingToolbarLayout layoutToolbar;
    private RecyclerView moneyRecyclerView;
    private View reimburseBaseInfoLayout;
    private ViewPager reimburseContentViewPager;
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;
    private TabLayout tabLayout;
    private TextView tvProject;
    private TextView tvReimburseActionType;
    private TextView tvReimburseDate;
    /**
     * Created once per activity and shared with the pager adapter.
     */
    private ReimburseProxy reimburseProxy = new DefaultReimburseProxy();

    /**
     * Single handler for all ten action buttons. Nothing runs unless
     * RepeatedlyClickUtils.isNotFastClick approves the tap, so rapid double taps cannot start two
     * submissions or open two dialogs.
     */
    @Override
    public void onClick(View v) {
        //防重复点击
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.fab_update:
                    floatingActionMenu.A();
                    switchAction(1);
                    break;
                case R.id.fab_submit:
                    floatingActionMenu.A();
                    submitReimburseToApprove();
                    break;
                case R.id.fab_delete:
                    // Delete asks first through a custom layout. The shared listener dismisses the
                    // dialog before acting. "With accounts" calls deleteReimburse(true), and
                    // "only" calls deleteReimburse(false).
                    final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
                    final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            switch (v.getId()) {
                                case R.id.btn_delete_with_accounts:
                                    deleteReimburse(true);
                                    break;
                                case R.id.btn_delete_only:
                                    deleteReimburse(false);
                                    break;
                            }
                        }
                    };
                    dialogView.findViewById(R.id.btn_delete_with_accounts).setOnClickListener(listener);
                    dialogView.findViewById(R.id.btn_delete_only).setOnClickListener(listener);
                    // The cancel button uses the same listener but matches no case, so it only
                    // dismisses the dialog.
                    dialogView.findViewById(R.id.btn_delete_cancel).setOnClickListener(listener);
                    break;
                case R.id.fab_email:
                    floatingActionMenu.A();
                    turnToEmail();
                    break;
                case R.id.fab_download:
                    floatingActionMenu.A();
                    // The download runs only when checkPermission returns true. Otherwise this tap
                    // ends here.
                    if (checkPermission())
                        downloadReimburse();
                    break;
                case R.id.fab_create_account:
                    floatingActionMenu.A();
                    Intent intent = new Intent(ReimburseDetailActivityReplace.this, AccountCalculatorActivityReplace.class);
                    // The calculator is opened with start type 0.
                    intent.putExtra("start_type", 0);
                    //添加申请人
                    if (!TextUtils.isEmpty(reimburseContentViewPagerAdapter.getReimburse().getApplyId()) &&
                            reimburseContentViewPagerAdapter.getApply() != null) {
                        intent.putExtra("not_simple_data", reimburseContentViewPagerAdapter.getApply().getTravellers());
                    }
                    // The purpose list is read again from the current company on every tap, not
                    // cached from an earlier one.
                    businessPurposes = PreferenceUtils.getInstance(this).getCurrentCompany().getBusinessPurposesList();
                    if (!CommonUtils.INSTANCE.isListEmpty(businessPurposes)) {
                        // The loop has no break, so the last matching entry wins, and every match
                        // is also pushed to the adapter. For example, with entries A and B and a
                        // document purpose id of B, businessPurp ends as B.
                        for (BusinessPurposes e : businessPurposes) {
                            if (e.getBusinessPurposesId().equals(reimburseContentViewPagerAdapter.getReimburseData().getBusinessPurposesId())) {
                                businessPurp = e;
                                reimburseContentViewPagerAdapter.setBusinessPurpose(e);
                            }
                        }
                        // The purpose extra is added only when a purpose with a non-empty id is
                        // held. If nothing matched on this tap, any entry stored by an earlier tap
                        // is still sent.
                        if (businessPurp != null && !TextUtils.isEmpty(businessPurp.getBusinessPurposesId())) {
                            intent.putExtra("businessPurpose", businessPurp);
                        }
                    }
                    startActivity(intent);
                    break;
                case R.id.fab_relate_account:
                    floatingActionMenu.A();
                    reimburseContentViewPagerAdapter.getReimburseData();
                    Intent intent2 = new Intent(ReimburseDetailActivityReplace.this, AccountUnSubmitActivity.class);
                    // The account picker gets start type 3. The current linked accounts go as
                    // "simple_data" and the original ones as "not_simple_data". Request code 202
                    // identifies its result.
                    intent2.putExtra("start_type", 3);
                    intent2.putExtra("simple_data", reimburseContentViewPagerAdapter.getAccounts());
                    intent2.putExtra("not_simple_data", reimburseContentViewPagerAdapter.getOriginAccount());
                    startActivityForResult(intent2, 202);
                    break;
                case R.id.fab_rollback:
                    floatingActionMenu.A();
                    // Rollback runs only from the positive button of a confirmation dialog. The
                    // negative button has a null listener, so it just closes the dialog.
                    new AlertDialog.Builder(ReimburseDetailActivityReplace.this).setTitle(R.string.ensure_rollback).setMessage(R.string.rollback_can_not_redo_are_you_sure).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rollbackReimburse();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                    break;
                case R.id.fab_agree:
                    // Agree and disagree open the same dialog and differ only in the boolean
                    // passed. Both forward the agree flag and advice text that the dialog reports,
                    // so the decision sent comes from the dialog's callback.
                    new CheckDialog(ReimburseDetailActivityReplace.this, true, new CheckDialog.OnAdviceListener() {
                        @Override
                        public void onAdviceDecided(boolean agree, String advice) {
                            submitReimburseApprovalOperate(agree, advice);
                        }
                    }).show();
                    break;
                case R.id.fab_disagree:
                    new CheckDialog(ReimburseDetailActivityReplace.this, false, new CheckDialog.OnAdviceListener() {
                        @Override
                        public void onAdviceDecided(boolean agree, String advice) {
                            submitReimburseApprovalOperate(agree, advice);
                        }
                    }).show();
                    break;
            }
        }
    }

    /**
     * Read intent data first, then bind views and listeners, then create the adapter, and only
     * then start loading. The callbacks and queries read the adapter, so it must exist first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse_detail_replace);

        // Registration happens before any query starts and is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        checkReimburse = (CheckForm) getIntent().getSerializableExtra("delivery_entity_check");
        reimburse = (Reimburse) getIntent().getSerializableExtra("delivery_entity");
        action = getIntent().getIntExtra("start_type", 2);
        // equalsIgnoreCase is called on the literal, so a null document type is simply not a match
        // and does not throw.
        if (reimburse != null && "REIMBURSE_GENERAL".equalsIgnoreCase(reimburse.getDocumentType())) {
            action = -1;
        }
        agreeCheck = getIntent().getBooleanExtra("delivery_entity_check_agree", false);
        historyChecked = getIntent().getBooleanExtra("delivery_entity_check_history", false);
        checked = getIntent().getBooleanExtra("simple_data", false);
        project = (Project) getIntent().getSerializableExtra("delivery_entity_sub");

        appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar);
        // Recolors the tab strip whenever the toolbar crosses its scrim trigger height.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The initial state is true for modes 0 and 1. The first offset that disagrees with
            // this state triggers a recolor.
            private boolean expanded = action == 0
                    || action == 1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets are ignored while the base info block is hidden. onCreate hides it at
                // the end, so no recoloring happens until that block is shown.
                if (reimburseBaseInfoLayout.getVisibility() == View.VISIBLE) {
                    // For example, with a toolbar height of 600, an offset of -450 and a trigger
                    // of 200, the check is 150 < 200. So flag is true and the toolbar counts as
                    // collapsed.
                    boolean flag = layoutToolbar.getHeight() + verticalOffset < layoutToolbar.getScrimVisibleHeightTrigger();
                    // Only transitions act, so colors and the background animation are not
                    // restarted on every scroll frame.
                    if (expanded != flag) {
                        expanded = flag;
                        int colorPrimary = prepareColor();
                        // Past the trigger, the tabs get white text and a white indicator over the
                        // primary color. Otherwise they get dark text on white with a
                        // primary-colored indicator.
                        if (expanded) {
                            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.white_70, null), Color.WHITE);
                            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
                            animateTablayoutBackground(Color.WHITE, colorPrimary);
                        } else {
                            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.black_54, null), ResourcesCompat.getColor(getResources(), R.color.black_70, null));
                            tabLayout.setSelectedTabIndicatorColor(colorPrimary);
                            animateTablayoutBackground(colorPrimary, Color.WHITE);
                        }
                    }
                }
            }
        });
        // layoutToolbar and reimburseBaseInfoLayout are assigned after the listener is added. They
        // are read only inside its later callbacks.
        layoutToolbar = (CollapsingToolbarLayout) findViewById(R.id.layout_toolbar);

        reimburseBaseInfoLayout = findViewById(R.id.layout_reimburse_base_info);
        tvProject = (TextView) findViewById(R.id.tv_expense_project_name);
        tvReimburseActionType = (TextView) findViewById(R.id.tv_reimburse_action_type);
        tvReimburseDate = (TextView) findViewById(R.id.tv_reimburse_date);
        moneyRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_reimburse_money);
        // The amounts list scrolls horizontally. Its GapDecoration uses the icon size twice and
        // the small padding.
        moneyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moneyRecyclerView.addItemDecoration(new GapDecoration(
                this,
                getResources().getDimensionPixelOffset(R.dimen.common_icon_size),
                getResources().getDimensionPixelOffset(R.dimen.common_icon_size),
                getResources().getDimensionPixelOffset(R.dimen.common_padding_small)));

        tabLayout = (TabLayout) findViewById(R.id.tab_expense);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab refreshes button state and the title for that position. It also
                // calls A() on the menu when w() reports true.
                disposeState(tab.getPosition());
                prepareTitle(tab.getPosition());
                if (floatingActionMenu.w())
                    floatingActionMenu.A();
                if (reimburseContentViewPagerAdapter.getReimburse() != null) {
                    Reimburse reimbur = reimburseContentViewPagerAdapter.getReimburse();
                    if (reimbur != null) {
                        reimbur.getFileRepertories();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        reimburseContentViewPager = (ViewPager) findViewById(R.id.reimburse_view_pager);

        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.fam_expense);
        fabCreate = (FloatingActionButton) findViewById(R.id.fab_create_account);
        fabRelate = (FloatingActionButton) findViewById(R.id.fab_relate_account);
        fabSubmit = (FloatingActionButton) findViewById(R.id.fab_submit);
        fabUpdate = (FloatingActionButton) findViewById(R.id.fab_update);
        fabDelete = (FloatingActionButton) findViewById(R.id.fab_delete);
        fabEmail = (FloatingActionButton) findViewById(R.id.fab_email);
        fabDownload = (FloatingActionButton) findViewById(R.id.fab_download);
        fabRollback = (FloatingActionButton) findViewById(R.id.fab_rollback);
        fabAgree = (FloatingActionButton) findViewById(R.id.fab_agree);
        fabDisagree = (FloatingActionButton) findViewById(R.id.fab_disagree);

        fabCreate.setOnClickListener(this);
        fabRelate.setOnClickListener(this);
        fabSubmit.setOnClickListener(this);
        fabUpdate.setOnClickListener(this);
        fabDelete.setOnClickListener(this);
        fabEmail.setOnClickListener(this);
        fabDownload.setOnClickListener(this);
        fabRollback.setOnClickListener(this);
        fabAgree.setOnClickListener(this);
        fabDisagree.setOnClickListener(this);

        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The behavior depends on the selected tab's title, compared against string
                // resources. A renamed resource changes which branch runs.
                String currentTabTitle = reimburseContentViewPagerAdapter.getPageTitle(tabLayout.getSelectedTabPosition());
                if (currentTabTitle.equals(getString(R.string.payment_list))) {
                    // In modes other than 2 and 5, the payment tab's button posts
                    // PaymentEvent(null, 0) on the EventBus. In modes 2 and 5 it goes through the
                    // w()/h()/x() toggle, and disposeState refreshes the buttons before x(true).
                    if (action != 2
                            && action != 5) {
                        EventBus.getDefault().post(new PaymentEvent(null, 0));

                    } else {
                        if (floatingActionMenu.w())
                            floatingActionMenu.h(true);
                        else {
                            disposeState(tabLayout.getSelectedTabPosition());
                            floatingActionMenu.x(true);
                        }
                    }
                }
                // The subsidy promise tab follows the same mode rule, but posts
                // SubsidyPromiseEvent(0) instead.
                if (currentTabTitle.equals(getString(R.string.label_subsidy_promise))) {
                    if (action != 2
                            && action != 5) {
                        EventBus.getDefault().post(new SubsidyPromiseEvent(0));

                    } else {
                        if (floatingActionMenu.w())
                            floatingActionMenu.h(true);
                        else {
                            disposeState(tabLayout.getSelectedTabPosition());
                            floatingActionMenu.x(true);
                        }
                    }
                } else {
                    // This branch is reached for every title other than the subsidy promise label.
                    // When w() is true, h(true) is called. Otherwise disposeState prepares the
                    // buttons for the current tab before x(true).
                    if (floatingActionMenu.w())
                        floatingActionMenu.h(true);
                    else {
                        disposeState(tabLayout.getSelectedTabPosition());
                        floatingActionMenu.x(true);
                    }
                }
            }
        });
        // The adapter receives the activity, the fragment manager, reimburseSender, the start mode
        // and the shared proxy. The remaining slots are null here.
        reimburseContentViewPagerAdapter = new ReimburseContentViewPagerAdapter(this, getSupportFragmentManager(), null, null, null, reimburseSender, null, action, reimburseProxy);

        // A document with an id is fully queried. One without an id but tied to an application
        // queries that application and builds the UI at once. Any other document only builds the
        // UI. With no document, a form's document id is queried instead.
        if (reimburse != null) {
            if (!TextUtils.isEmpty(reimburse.getReimburseId())) {
                queryReimburseDetail(false);
            } else if (!TextUtils.isEmpty(reimburse.getApplyId())) {
                queryApply(reimburse.getApplyId());
                initUiOfReimburse();
            } else {
                initUiOfReimburse();
            }
        } else if (checkReimburse != null && !TextUtils.isEmpty(checkReimburse.getDocumentId())) {
            queryReimburseDetail(false);
        }
        // The screen starts collapsed, with the base info and amounts hidden. This keeps the
        // offset listener idle until the info block is shown.
        appBarLayout.setExpanded(false);
        reimburseBaseInfoLayout.setVisibility(View.GONE);
        moneyRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the expense_replace menu and returns the superclass result, which decides
        // whether the menu is shown.
        getMenuInflater().inflate(R.menu.expense_replace, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the finished activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
