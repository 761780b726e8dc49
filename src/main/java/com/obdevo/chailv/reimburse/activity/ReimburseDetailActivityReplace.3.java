/*
 * Shows one reimbursement in a collapsing-toolbar screen with a tab pager of content pages, tinted
 * by its approval and bill state, and prepares the approver check before it is sent.
 * initUiOfReimburse builds the pager adapter from the loaded reimburse, project, staff and sender,
 * then calls initAction. initAction reads the state colour through prepareColor, which goes back
 * to that adapter, so the adapter must exist first. prepareCheckNew either hands off to
 * checkBeforeSend or fetches the reimbursement's approval flow. It then loads the staff who may
 * approve and passes that list to showCheck, setting autoSubmit and selectApproverModel on the
 * way.
 */
package com.obdevo.chailv.reimburse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.approval.ApprovalService;
import com.obdevo.chailv.approval.Flow;
import com.obdevo.chailv.approval.FlowMode;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.RestErrorResume;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.adapter.ReimburseMoneyAdapterReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.proxy.DefaultReimburseProxy;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;

/**
 * Handles its own clicks as a View.OnClickListener. Most of its state is plain fields that
 * initUiOfReimburse reads together, so they must all be assigned before that method runs.
 */
public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout layoutToolbar;

    private ViewPager reimburseContentViewPager;

    private TabLayout tabLayout;

    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    private FloatingActionMenu floatingActionMenu;

    private View reimburseBaseInfoLayout;
    private RecyclerView moneyRecyclerView;



    /**
     * Display mode for the screen. Actions 0 and 1 collapse the header, action 5 gives the money
     * list the sender, and the value is passed on unchanged to the pager adapter and switchAction.
     */
    private int action;
    private Reimburse reimburse;
    private Apply applyFor;
    private Project project;
    private ArrayList<Staff> staffs;
    private Staff reimburseSender;



    /**
     * Only updated when the reimbursement's company is found in preferences; otherwise it keeps
     * its previous value (false at first).
     */
    private boolean hasAttachment;

    private TextView tvReimburseActionType;
    private TextView tvProject;


    /**
     * Makes the first initUiOfReimburse call skip switchAction; every later call, such as a
     * reload, runs it.
     */
    private boolean isFirst = true;

    /**
     * Set only inside the flow response in prepareCheckNew: true for LINE flows, false for every
     * other mode.
     */
    private boolean autoSubmit = false;
    /**
     * True only for FREE_LINE flows, false for FREE and LINE.
     */
    private boolean selectApproverModel = false;


    /**
     * One proxy instance, created with the activity and handed to every pager adapter built in
     * initUiOfReimburse.
     */
    private ReimburseProxy reimburseProxy = new DefaultReimburseProxy();

    /**
     * Applies the state colour to the menu button in all three of its states, the toolbar and the
     * collapsed scrim. It then chooses between a compact and an expanded header from action.
     */
    private void initAction() {

        int color = prepareColor();

        floatingActionMenu.setMenuButtonColorNormal(color);
        floatingActionMenu.setMenuButtonColorPressed(color);
        floatingActionMenu.setMenuButtonColorToggled(color);

        toolbar.setBackgroundColor(color);
        // Actions 0 and 1 hide the base info block and the money list and collapse the app bar.
        // Any other action, including 5, shows both and expands it.
        if (action == 0 || action == 1) {
            reimburseBaseInfoLayout.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
            moneyRecyclerView.setVisibility(View.GONE);

        } else {

            reimburseBaseInfoLayout.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(true);
            moneyRecyclerView.setVisibility(View.VISIBLE);
        }
        layoutToolbar.setContentScrimColor(color);
    }



    /**
     * Fills the header and pager from the loaded fields. The order matters: the adapter is created
     * before disposeState, switchAction and initAction. initAction reads the colour through that
     * adapter, and invalidateOptionsMenu runs last so the menu is rebuilt against the finished
     * state.
     */
    private void initUiOfReimburse() {
        // A null project shows a fixed Chinese text saying the project has been deleted, instead
        // of a name.
        if (project != null) {
            tvProject.setText(project.getName());
        } else {
            tvProject.setText(" 该项目已删除");
        }

        // The company comes from the reimbursement's own company id, not the current company used
        // in prepareCheckNew.
        Company company = PreferenceUtils.getInstance(this).getCompany(reimburse.getCompanyId());
        if (company != null) {
            hasAttachment = company.isAuthReimburseAttachments();
        }

        tvReimburseActionType.setText(reimburse.getActionType());
        // Only action 5 passes reimburseSender to the money adapter; every other action passes
        // null.
        moneyRecyclerView.setAdapter(new ReimburseMoneyAdapterReplace(this, reimburse.getAccounts(), action == 5 ? reimburseSender : null));

        reimburseContentViewPagerAdapter = new ReimburseContentViewPagerAdapter(this, getSupportFragmentManager(), this.reimburse, this.staffs, this.applyFor, this.reimburseSender, this.project, action, reimburseProxy);
        // Sets the offscreen limit to the page count so no tab page is ever torn down. With 3
        // pages, all 3 stay alive while the user swipes.
        reimburseContentViewPager.setOffscreenPageLimit(reimburseContentViewPagerAdapter.getCount());
        reimburseContentViewPager.setAdapter(reimburseContentViewPagerAdapter);
        tabLayout.setupWithViewPager(reimburseContentViewPager);

        showOperationGuide();
        // Runs once, for whichever tab TabLayout marks as selected right after setupWithViewPager.
        disposeState(tabLayout.getSelectedTabPosition());

        if (isFirst) {
            isFirst = false;
        } else {
            switchAction(action);
        }
        initAction();
        invalidateOptionsMenu();
    }

    /**
     * Needs initUiOfReimburse to have run first, because both the flow and the staff requests read
     * the reimburse id and company id from the pager adapter.
     */
    private void prepareCheckNew() {
        Company nowCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        // Companies using the new approval skip the flow lookup and go straight to
        // checkBeforeSend(null).
        if (nowCompany != null && nowCompany.isNewApprovalUsable()) {
            checkBeforeSend(null);
        } else {
            // Load the approval flow, then the staff to choose approvers from according to its mode
            subscriptions.a(NetUtils.getInstance(this)
                    .getRetrofit()
                    .create(ApprovalService.class)
                    .getFlow(reimburseContentViewPagerAdapter.getReimburse().getReimburseId())
                    .c(new Action1<Long>() {
                        @Override
                        public void call(Long along) {

                        }
                    })
                    .v(new RestErrorResume())
                    .g(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {

                            // Parses the flow before checking the response code, so the branches
                            // below read it even when the code is 6737151.
                            Flow flow = gson.fromJson(commonBean.getData(), Flow.class);

                            // A response code of 6737151, or a FREE flow with no reimburse
                            // auditors, means no approvers are named. Any authorised approver may
                            // then be chosen, fetched as the first 30 staff (page 0, size 30) of
                            // the company.
                            if (commonBean.getRc() == 6737151 || (flow.getFlowMode() == FlowMode.FREE && CommonUtils.INSTANCE.isListEmpty(flow.getReimburseAuditor()))) {
                                autoSubmit = false;
                                selectApproverModel = false;

                                HashMap<String, String> map = new HashMap<>();
                                map.put("queryType", "auth");
                                map.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(ReimburseDetailActivityReplace.this).getRetrofit()
                                        .create(StaffService.class)
                                        .getStaff(reimburseContentViewPagerAdapter.getReimburse().getCompanyId(), 0, 30, map)
                                        .p(new Func1<CommonBean, CommonBean>() {

                                            @Override
                                            public CommonBean call(CommonBean commonBean) {
                                                // Copies rc and msg and replaces data with its
                                                // "content" member. A page such as {"content":[…]}
                                                // becomes just the array, so onSuccess can parse a
                                                // plain Staff list from every branch.
                                                CommonBean result = new CommonBean();
                                                result.setRc(commonBean.getRc());
                                                result.setMsg(commonBean.getMsg());
                                                result.setData(commonBean.getData().getAsJsonObject().get("content"));
                                                return result;
                                            }
                                        });

                            }

                            // A FREE flow with named auditors fetches exactly those staff. Their
                            // ids are sent as {"select":[id1, id2]} instead of querying by
                            // authority.
                            if (flow.getFlowMode() == FlowMode.FREE) {
                                autoSubmit = false;
                                selectApproverModel = false;

                                JsonObject obj = new JsonObject();
                                JsonArray array = new JsonArray();
                                for (String s : flow.getReimburseAuditor()) {
                                    array.add(s);
                                }
                                obj.add("select", array);

                                return NetUtils.getInstance(ReimburseDetailActivityReplace.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(reimburseContentViewPagerAdapter.getReimburse().getCompanyId(), obj);


                            } else if (flow.getFlowMode() == FlowMode.LINE) {
                                // A LINE flow needs no staff lookup. An empty CommonBean is
                                // emitted so the chain still reaches the subscriber, and
                                // autoSubmit is set to true.
                                autoSubmit = true;
                                selectApproverModel = false;

                                return Observable.just(new CommonBean());

                            } else if (commonBean.getRc() == 6737151 || (flow.getFlowMode() == FlowMode.FREE_LINE && CommonUtils.INSTANCE.isListEmpty(flow.getReimburseAuditor()))) {
                                autoSubmit = false;
                                selectApproverModel = true;

                                HashMap<String, String> map = new HashMap<>();
                                map.put("queryType", "auth");
                                map.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(ReimburseDetailActivityReplace.this).getRetrofit()
                                        .create(StaffService.class)
                                        .getStaff(reimburseContentViewPagerAdapter.getReimburse().getCompanyId(), 0, 30, map)
                                        .p(new Func1<CommonBean, CommonBean>() {

                                            @Override
                                            public CommonBean call(CommonBean commonBean) {
                                                CommonBean result = new CommonBean();
                                                result.setRc(commonBean.getRc());
                                                result.setMsg(commonBean.getMsg());
                                                result.setData(commonBean.getData().getAsJsonObject().get("content"));
                                                return result;
                                            }
                                        });

                            } else if (flow.getFlowMode() == FlowMode.FREE_LINE) {
                                // Same request as FREE with named auditors; the only difference is
                                // that selectApproverModel is true.
                                autoSubmit = false;
                                selectApproverModel = true;

                                JsonObject obj = new JsonObject();
                                JsonArray array = new JsonArray();
                                for (String s : flow.getReimburseAuditor()) {
                                    array.add(s);
                                }
                                obj.add("select", array);

                                return NetUtils.getInstance(ReimburseDetailActivityReplace.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(reimburseContentViewPagerAdapter.getReimburse().getCompanyId(), obj);
                            } else {
                                // Any other flow mode ends the chain with an error instead of a
                                // staff list.
                                return Observable.error(new NullPointerException());
                            }
                        }
                    })
                    .v(new RestErrorResume())
                    .F(Schedulers.io())
                    .r(AndroidSchedulers.mainThread())
                    .C(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            // Parses the delivered data as a Staff list and hands it to showCheck.
                            // By this point the flags above already reflect the flow mode that
                            // produced the list.
                            ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            showCheck(staffs);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        protected void onFatalError(int rc, String msg, JsonElement data, String tag) {
                            super.onFatalError(rc, msg, data, tag);
                        }
                    }));
        }
    }


    /**
     * Chooses the header colour from the approval state, and for approval state 1 also from the
     * bill state. For example, approval 1 with bill "20" gives state_finished, and approval 2
     * gives state_failure.
     */
    private int prepareColor() {
        int color;
        // Approval states 0 and 3 share the checking colour. Any state outside 0–3 falls back to
        // colorPrimary.
        switch (reimburseContentViewPagerAdapter.getReimburse().getApprovalState()) {
            case 0:
            case 3:
                color = ResourcesCompat.getColor(getResources(), R.color.state_checking, null);
                break;
            case 1:

                // Bill state is a string parsed as an integer. When it is null, the approved
                // reimbursement gets the passed colour.
                if (reimburseContentViewPagerAdapter.getReimburse().getBillState() != null) {
                    switch (Integer.parseInt(reimburseContentViewPagerAdapter.getReimburse().getBillState())) {
                        case -1:
                        case 0:
                        case 10:
                            color = ResourcesCompat.getColor(getResources(), R.color.state_checking, null);
                            break;
                        case 16:
                        case 20:
                        case 30:
                        case 40:
                        case 50:
                            color = ResourcesCompat.getColor(getResources(), R.color.state_finished, null);
                            break;
                        case 15:
                            color = ResourcesCompat.getColor(getResources(), R.color.state_failure, null);
                            break;
                        default:
                            // Bill states not listed give -1, which as an ARGB colour int is
                            // opaque white.
                            color = -1;
                    }
                } else {
                    color = ResourcesCompat.getColor(getResources(), R.color.state_passed, null);
                }

                break;
            case 2:
                color = ResourcesCompat.getColor(getResources(), R.color.state_failure, null);
                break;
            default:
                color = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);
                break;
        }
        return color;
    }


}
