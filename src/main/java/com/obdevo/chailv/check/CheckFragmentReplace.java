/*
 * Builds the approval screen: a tab pager of pending or historical approval lists, a title that
 * switches between those two views through a popup menu, and agree/disagree buttons that act on
 * the forms selected in the current tab. A sticky EventBus String, received when the fragment
 * registers in onAttach, picks the initial tab and title, and a start_type argument can then
 * override the tab. The pending/history choice is written to PreferenceUtils and pushed into
 * CheckListAdapter, which also receives batch mode from the host activity's checkbox. Agreeing or
 * disagreeing opens CheckDialog, whose callback sends one approval request per selected form and
 * refreshes the lists on success.
 */
package com.obdevo.chailv.check;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.check.adapter.CheckListAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.utils.pop.PopCommon;
import com.obdevo.chailv.view.CheckDialog;
import com.obdevo.chailv.view.adapter.RoundAdapter;
import com.obdevo.chailv.zxing.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must extend BaseActivity and hold the batch checkbox (tv_check_batch) in its own views
 * (CheckActivity, or the drawer's MainActivity), because initView reaches its toolbar, custom
 * title and that checkbox.
 */
public class CheckFragmentReplace extends BaseFragment implements View.OnClickListener, CheckDialog.OnAdviceListener {
    private TabLayout tabLayout;
    private ViewPager vp;
    /**
     * Value of the start_type argument that opens the fragment on the second tab.
     */
    public static final int TYPE_EXPENSE = 73;
    public static final int TYPE_APPLY = 100;
    private CheckListAdapter listAdapter;
    /**
     * Last non-null sticky String event; the substrings APPLY, REIM and SUBMIT steer the initial
     * tab and title.
     */
    private String mess;
    public View checkLayout;
    public CheckBox tvCheckBatch;
    private Toolbar toolbar;
    /**
     * True when the pending list is shown; it is recomputed from the title text in initView.
     */
    private boolean filter;
    private boolean historyChecked;
    private TextView tv;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_common_with_tab_and_pager, container, false);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.layout_toolbar_main);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Inside MainReplaceActivity the fragment uses its own app bar title and hides the
        // activity toolbar; elsewhere it hides its own app bar and reuses the activity's custom
        // title.
        if (getActivity() instanceof MainReplaceActivity) {
            tv = (TextView) rootView.findViewById(R.id.tv_title);
            tv.setPadding(DisplayUtil.dip2px(getActivity(), 14), 0, 0, 10);
            toolbar.setTitle("");
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
        } else {
            appBarLayout.setVisibility(View.GONE);
            tv = ((BaseActivity) getActivity()).customTitle;
            tv.setText(R.string.not_check);
        }

        // The checkbox belongs to the host activity's views, since the listeners below and the
        // popup handler use it.
        tvCheckBatch = (CheckBox) getActivity().findViewById(R.id.tv_check_batch);
        checkLayout = rootView.findViewById(R.id.check_layout);

        // 找到不同悬浮按钮
        rootView.findViewById(R.id.fab_agree).setOnClickListener(this);
        rootView.findViewById(R.id.fab_disagree).setOnClickListener(this);

        // 绑定viewPager和tabLayout
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_common);
        vp = (ViewPager) rootView.findViewById(R.id.vp_common);
        listAdapter = new CheckListAdapter(getFragmentManager());
        // Stored filter: true means the pending list and false means history; it only picks the
        // title when no event message arrived.
        filter = PreferenceUtils.getInstance(getActivity()).isCheckFilter();
        vp.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(vp);
        tv.setVisibility(View.VISIBLE);

        // Example: a message containing APPLY and SUBMIT selects tab 0 and sets the
        // not-yet-checked title; a message with neither APPLY nor REIM keeps the default tab.
        if (mess != null) {
            if (mess.contains("APPLY")) {
                tabLayout.getTabAt(0).select();
            } else if (mess.contains("REIM")) {
                tabLayout.getTabAt(1).select();
            }
            if (mess.contains("SUBMIT")) {
                tv.setText(R.string.not_check);
            }
        } else {
            tv.setText(filter ? R.string.not_check : R.string.history_check);
        }

        // The title text, not the stored preference, decides the final mode, so a message that
        // sets the title overrides the stored filter. Example: stored filter false and no message
        // gives the history title, so historyChecked becomes true and filter false.
        if (tv.getText().toString().equals(getContext().getString(R.string.history_check))) {
            historyChecked = true;
            filter = false;
        } else {
            historyChecked = false;
            filter = true;
        }
        PreferenceUtils.getInstance(getActivity()).setHistoryCheck(historyChecked);
        listAdapter.setHistoryChecked(historyChecked);
        listAdapter.setChecked(filter);

        // Batch approval is offered only on the pending list and only if the current company
        // allows it; the company read here is also used by the popup listener below.
        Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        if (filter && company.getCompanyBasicConfig().getAllowBatchApproval()) {
            tvCheckBatch.setVisibility(View.VISIBLE);
        } else {
            tvCheckBatch.setVisibility(View.GONE);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps on the title are ignored.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    RoundAdapter adapter = new RoundAdapter(getActivity(), getResources()
                            .getStringArray(R.array.menu_check));
                    List<String> items = Arrays.asList(getResources().getStringArray(R.array.menu_check));

                    PopCommon pop = new PopCommon(getActivity(), items, new PopCommon
                            .OnPopCommonListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tv.setText(adapter.getItem(position));
                            // Menu position 0 is the pending list and every other position turns
                            // the filter off; this local value shadows the field and is saved as
                            // the preference read by the next initView.
                            boolean filter = position == 0 ? true : false;
                            listAdapter.setChecked(filter);
                            // History mode is again derived from the chosen item's text rather
                            // than its position.
                            if (tv.getText().toString().equals(getContext().getString(R.string.history_check))) {
                                historyChecked = true;
                            } else {
                                historyChecked = false;
                            }
                            // Leaving batch mode hides the checkbox and the action layout;
                            // checkBatchVisibility is called explicitly because setChecked(false)
                            // fires the change listener only when the box was checked.
                            if (historyChecked || !company.getCompanyBasicConfig().getAllowBatchApproval()) {
                                tvCheckBatch.setVisibility(View.GONE);
                                tvCheckBatch.setChecked(false);
                                checkLayout.setVisibility(View.GONE);
                                checkBatchVisibility(false);
                            } else {
                                // Pending list with batch allowed: show the checkbox, not yet in
                                // batch mode.
                                tvCheckBatch.setChecked(false);
                                initCheckBatchVisibility();
                            }
                            PreferenceUtils.getInstance(getActivity()).setHistoryCheck(historyChecked);
                            listAdapter.setHistoryChecked(historyChecked);
                            PreferenceUtils.getInstance(getActivity()).setCheckFilter(filter);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).adapter(adapter);
                    pop.showPop(v);
                }
            }
        });

        // Toggling the checkbox switches batch mode on the adapter and shows or hides the
        // agree/disagree layout.
        if (tvCheckBatch != null) {
            tvCheckBatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBatchVisibility(isChecked);
                }
            });
        }

        // Runs after the message handling, so TYPE_EXPENSE selects tab 1 even when the message
        // asked for tab 0.
        int type = getArguments() != null ? getArguments().getInt("start_type", -1) : -1;
        if (type == TYPE_EXPENSE) {
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Batch mode on shows the action layout and relabels the checkbox as the exit action; off
     * hides the layout and restores the batch label.
     */
    private void checkBatchVisibility(boolean ischecked) {
        if (ischecked) {
            checkLayout.setVisibility(View.VISIBLE);
            tvCheckBatch.setText("退出多选");
            listAdapter.setCheckedBatch(true);
        } else {
            checkLayout.setVisibility(View.GONE);
            tvCheckBatch.setText("批量审批");
            listAdapter.setCheckedBatch(false);
        }
    }

    /**
     * Resets to the pending state with batch available but inactive; unlike
     * checkBatchVisibility(false) it also makes the checkbox visible.
     */
    private void initCheckBatchVisibility() {
        tvCheckBatch.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.GONE);
        tvCheckBatch.setText("批量审批");
        listAdapter.setCheckedBatch(false);
    }

    /**
     * Sticky subscription: if a String event is already stored, it is delivered on registration in
     * onAttach, so mess is set before initView reads it; a null message keeps the previous value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String message) {
        if (message != null) {
            mess = message;
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored; otherwise acts only when the current tab has selected
        // forms, and if none a toast asks for an apply form on tab 0 or a reimbursement form on any other tab.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        if (listAdapter.getCheckForm(tabLayout.getSelectedTabPosition())
                .size() != 0) {
            switch (v.getId()) {
                case R.id.fab_agree:
                    // The boolean tells CheckDialog which decision is being made; the dialog
                    // reports back through onAdviceDecided.
                    CheckDialog dialogAgree = new CheckDialog(getActivity(), true, this);
                    dialogAgree.show();
                    break;
                case R.id.fab_disagree:
                    CheckDialog dialogDisagree = new CheckDialog(getActivity(), false, this);
                    dialogDisagree.show();
                    break;
            }
        } else if (tabLayout.getSelectedTabPosition() == 0) {
            Toast.makeText(getContext(), "请先选择出差申请", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "请先选择报销单", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdviceDecided(boolean agree, String advice) {
        // The selection is read again at callback time; a null or empty selection sends nothing.
        ArrayList<CheckForm> checkForms = listAdapter.getCheckForm(tabLayout.getSelectedTabPosition());
        if (checkForms == null || checkForms.size() == 0) {
            return;
        }
        if (agree) {
            Toast.makeText(getContext(), "您已同意", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "您已拒绝", Toast.LENGTH_SHORT).show();
        }
        // Each form is approved with its own request; the toast above appears once, before any
        // response arrives.
        for (CheckForm form : checkForms) {
            check(agree, advice, form.getApprovalId());
        }
    }

    /**
     * 提交审批意见
     */
    private void check(final boolean agree, String advice, String approvalId) {
        // A form without an approval id is skipped with this toast, shown once per such form,
        // while the other forms are still submitted.
        if (CommonUtils.INSTANCE.isTextEmpty(approvalId)) {
            Toast.makeText(getContext(), "您已审批过或未提交您审批", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request's subscription is kept in the fragment's subscriptions list.
        subscriptions.add(NetUtils.getInstance(getActivity()).approvalNew(agree, advice, approvalId,
                new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_approval);
                    }

                    @Override
                    protected void onSuccess(JsonElement result) {
                        // Refresh the pages after each successful approval.
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onLogicError(int code, String message, JsonElement
                            result) {
                        // Both handled codes show their own message and then send 1001 to
                        // actionHandler; any other code goes to the default handling.
                        switch (code) {
                            case 1001:
                                //您无权审批
                                Toast.makeText(getActivity(), R.string.no_permission_approval_apply, Toast
                                        .LENGTH_SHORT).show();
                                actionHandler.sendEmptyMessage(1001);
                                break;
                            case 2007:
                                //此单据已不存在
                                Toast.makeText(getActivity(), R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                                actionHandler.sendEmptyMessage(1001);
                                break;
                            default:
                                super.onLogicError(code, message, result);
                                break;
                        }
                    }
                }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before the view is built, lets a stored sticky message reach
        // hotelEventBus before initView; onDetach undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
