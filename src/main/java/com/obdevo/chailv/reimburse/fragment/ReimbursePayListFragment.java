/*
 * Shows and edits the payments of a reimbursement. The host passes in the reimbursement, sender,
 * travellers, staff and accounts. The fragment keeps them in fields and in a
 * ReimbursePaymentAdapter that holds the payment rows. The amount left to pay is the sum of the
 * personal (non-corporate) account amounts minus every payment subtotal. New or edited payments
 * come back from ReimbursePayerActivity through onActivityResult, or one tap groups the personal
 * accounts by staff into payments. EventBus brings in scroll-visibility and payment requests and
 * sends out floating-reset and scroll events; when the accounts total formats as 0.00 the payments
 * are cleared and the empty view says none are needed.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.activity.ReimbursePayerActivity;
import com.obdevo.chailv.reimburse.adapter.ReimbursePaymentAdapter;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.FloatingResetEvent;
import com.obdevo.chailv.reimburse.event.PaymentEvent;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReimbursePayListFragment extends BaseFragment {

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private ReimbursePaymentAdapter adapter;
    // 记录数据
    private Reimburse reimburse;
    /**
     * sender, travellers, staffs, accounts and action are kept here as well as in the adapter, so
     * shit() can apply them if setAdapter ran before the fragment was attached.
     */
    private Staff sender;
    private ArrayList<Staff> staffs;
    private ArrayList<Traveller> travellers;
    private ArrayList<Account> accounts;
    /**
     * Snapshot of the adapter's payments taken by setAccounts; it replaces the reimbursement's
     * saved list once useCache is true.
     */
    private ArrayList<Payment> payments = null;
    /**
     * Only the values 0 and 1 put the adapter in edit mode and let a row click open the payment
     * editor.
     */
    private int action;
    private TextView paySingle;
    private Button payFast;


    /**
     * Written by setRreasonType and read by isRreasonType; the empty-view branches themselves
     * depend on sumPay, not on this flag.
     */
    private boolean isRreasonType;
    private TextView payToast;
    /**
     * True when the accounts total formats as 0.00. Then both empty-view actions only show a
     * toast, and setRreasonType removes every payment.
     */
    private boolean sumPay;

    /**
     * 是否使用缓存
     */
    private boolean useCache = false;
    /**
     * 是否正在滚动
     */
    private boolean scrolling = false;
    /**
     * 是否正在动画
     */
    private boolean isAnimating = false;
    /**
     * 是否隐藏
     */
    private boolean hidden = false;

    /**
     * 开始选择的index
     */
    private int selectIndex = -1;

    /**
     * 通过staffid获取工作人员的信息
     */
    private void addStaff(String staffId) {
        // The request body is {"select": [staffId]}, sent for the reimbursement's company, so
        // reimburse must already be set.
        JsonArray array = new JsonArray();
        array.add(staffId);
        JsonObject json = new JsonObject();
        json.add("select", array);

        // 获得对象
        subscriptions.add(NetUtils.getInstance(getActivity()).getStaffs(reimburse.getCompanyId(), json, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement descriptData) {
                // 然后再解析
                ArrayList<Staff> staffs2 = gson.fromJson(descriptData, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                // Only the first returned staff is used. It goes to the adapter so rows can show
                // it, and to the fragment's own list, which is created on first use.
                adapter.addStaff(staffs2.get(0));
                if (ReimbursePayListFragment.this.staffs == null) {
                    ReimbursePayListFragment.this.staffs = new ArrayList<>();
                }
                ReimbursePayListFragment.this.staffs.add(staffs2.get(0));
            }
        }));

    }

    /**
     * Runs on every layout change of the inner RecyclerView. When the last visible row ends at or
     * above the root view's bottom, the rows do not fill the screen and a FloatingResetEvent is
     * posted.
     */
    private void checkFloatingState() {
        if (rootView != null) {

            // 获取约束依据
            int findLastVisibleItemPosition = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
            View viewByPosition = rv.getLayoutManager().findViewByPosition(findLastVisibleItemPosition);
            // A new reimbursement has no payments yet, so no row is laid out.
            if (viewByPosition == null) {
                return;
            }
            int bottom = viewByPosition.getBottom();

            int bottom1 = rootView.getBottom();
            // Example: a last row with bottom 600 against a root bottom of 1200 posts the reset;
            // 1300 against 1200 posts nothing.
            if (bottom <= bottom1) {
                EventBus.getDefault().post(new FloatingResetEvent());
            }
        }
    }

    /**
     * 处理一键生成支付事件
     */
    private void fastAdd() {
        ArrayList<Account> accounts = adapter.getAccounts();
        if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
            Toast.makeText(getActivity(), R.string.choose_account_first, Toast.LENGTH_SHORT).show();
            return;
        }

        // 先将对应staffid的subtotal进行累加，然后根据这个生成对象
        HashMap<String, Payment> ph = new HashMap<>();
        // Corporate accounts are skipped. Each personal account is charged to the staff of its
        // first customer, or to the account's own staffId when it has no customers. Example:
        // accounts of 120 and 80 for staff A and 50 for staff B give two payments, A 200 and B 50.
        for (Account account : accounts) {
            if (!account.isCorpAccounts()) {
                String staff = null;
                ArrayList<Customer> customerList = account.getCustomerList();
                if (!CommonUtils.INSTANCE.isListEmpty(customerList)) {
                    staff = customerList.get(0).getStaffId();
                } else {
                    staff = account.getStaffId();
                }

                // 如果这个staff已存在，就累加一下金额
                if (ph.containsKey(staff)) {
                    Payment pay = ph.get(staff);
                    pay.setSubtotal(pay.getSubtotal() + AccountUtils.INSTANCE.getAccountMoney(account));
                } else {
                    // 不存在就新建一个支付项
                    Payment p = new Payment();
                    p.setSubtotal(AccountUtils.INSTANCE.getAccountMoney(account));
                    p.setStaffId(staff);
                    p.setType(0);
                    ph.put(staff, p);
                    // 看看这个人绑定的卡
                    Staff staff1 = adapter.getStaff(staff);
                    if (staff1 != null && !CommonUtils.INSTANCE.isListEmpty(staff1.getBankCardList())) {
                        for (BankCard card : staff1.getBankCardList()) {
                            if (card.getType() == 0) {
                                p.setBankCard(card);
                                p.setType(0);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // With no personal accounts the toast is shown and the loop below adds nothing.
        if (ph.size() == 0) {
            Toast.makeText(getActivity(), R.string.no_need_create_payment, Toast.LENGTH_SHORT).show();
        }

        // 添加进去
        Collection<Payment> values = ph.values();
        for (Payment p : values) {
            // 处理double的精度问题
            p.setSubtotal(CurrencyUtils.scale(p.getSubtotal()));
            adapter.add(p);
        }
    }

    /**
     * Returns the adapter's own list, or a new empty list when the adapter has not been built yet.
     */
    public ArrayList<Payment> getData() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expense_pay_list, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
        // Pull-to-refresh and load-more are both switched off; the list only shows payments held
        // locally.
        sr.setEnabled(false);
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.setEnableLoad(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling counts as scrolling. A scroll that starts while not hidden
                // posts ScrollEvent(false, false) once, because isAnimating blocks repeats until a
                // VisibleEvent clears it. When scrolling stops while hidden and not animating,
                // ScrollEvent(true, false) is posted.
                scrolling = (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING);
                if (scrolling) {
                    //记录正在滑动的状态
                    if (!isAnimating && !hidden) {
                        isAnimating = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    }
                } else {
                    // 还原为静止时的状态
                    if (hidden && !isAnimating) {
                        EventBus.getDefault().post(new ScrollEvent(true, false));
                    }
                }
            }
        });


        // 设置空view
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_pay_list, null);
        payToast = (TextView) emptyView.findViewById(R.id.tv_pay_toast);
        paySingle = (TextView) emptyView.findViewById(R.id.tv_expense_pay_single);
        payFast = (Button) emptyView.findViewById(R.id.btn_expense_pay_fast);

        // The first state of the empty view comes from the accounts that setAdapter stored.
        // onResume and PaymentEvent later refresh it through setRreasonType.
        if (AccountUtils.INSTANCE.getFormatMoney(AccountUtils.INSTANCE.sum(accounts)).equals("0.00")) {
            sumPay = true;
            payToast.setText("不需要填写支付列表");
            paySingle.setTextColor(getActivity().getResources().getColor(R.color.hotel_brief_fill_in_tv));
            payFast.setBackgroundColor(getActivity().getResources().getColor(R.color.hotel_brief_fill_in_tv));
        } else {
            sumPay = false;
            payToast.setText("需要填写支付列表");
            paySingle.setTextColor(getActivity().getResources().getColor(R.color.rooms_detail_layout));
            payFast.setBackgroundColor(getActivity().getResources().getColor(R.color.rooms_detail_layout));
        }

        emptyView.findViewById(R.id.tv_expense_pay_single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions refuse when nothing is left to pay or the accounts total is zero.
                // Otherwise this one opens the editor for a new payment, and the button below
                // builds payments from the accounts.
                if (getRest() == 0 || sumPay) {
                    Toast.makeText(getActivity(), "不需要填写支付列表", Toast.LENGTH_SHORT).show();
                    return;
                }
                turnTo();
            }
        });
        emptyView.findViewById(R.id.btn_expense_pay_fast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRest() == 0 || sumPay) {
                    Toast.makeText(getActivity(), "不需要填写支付列表", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("报销单点击一键生成支付信息...");
                fastAdd();
            }
        });
        rv.setEmptyView(emptyView);
        // Relies on the adapter built by shit() in onCreate. A row click opens the editor for that
        // payment only for actions 0 and 1, and only past the fast-click guard.
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // 点击已有支付项进行编辑
                if (RepeatedlyClickUtils.isNotFastClick() && (action == 0 || action == 1)) {
                    ArrayList<Staff> staffs = adapter.getStaffs();

                    // Works on a copy, so the adapter's travellers stay untouched. Travellers of
                    // source 2 are dropped. Travellers of source 1 are dropped when a staff list
                    // exists but has no entry equal to a Staff carrying only their bindId, so the
                    // match rests on Staff.equals.
                    ArrayList<Traveller> travellers = CommonUtils.INSTANCE.isListEmpty(adapter.getTravellers()) ? new ArrayList<>() : new ArrayList<>(adapter.getTravellers());
                    if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
                        Iterator<Traveller> iterator = travellers.iterator();
                        while (iterator.hasNext()) {
                            Traveller next = iterator.next();
                            if (next.getSource() == 2) {
                                iterator.remove();
                            } else if (next.getSource() == 1) {
                                if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                                    Staff stf = new Staff();
                                    stf.setStaffId(next.getBindId());
                                    int indexof = staffs.indexOf(stf);
                                    if (indexof == -1) {
                                        // 已经被解绑、删除员工
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }

                    // Remembered so onActivityResult knows which row to replace when the editor
                    // returns a non-zero start_type.
                    selectIndex = position;


                    Intent intent = new Intent(getActivity(), ReimbursePayerActivity.class);
                    intent.putExtra("delivery_entity", adapter.getSender());
                    // The editor gets the remaining amount with this payment's own subtotal added
                    // back, since editing frees that share. For example, a rest of 100 and a
                    // payment of 50 pass 150.
                    intent.putExtra("simple_data", getRest() + ((Payment) adapter.getItem(position)).getSubtotal());
                    intent.putExtra("delivery_entity_sub", staffs);
                    intent.putExtra("not_simple_data", travellers);
                    intent.putExtra("COMMON_ENTITY_ACCOUNT", adapter.getAccounts());
                    intent.putExtra("COMMON_ENTITY_EXPENSE", reimburse);
                    intent.putExtra("start_type", 1);
                    intent.putExtra("just_complex_data", (Serializable) adapter.getItem(position));
                    // 228 is the request code checked in onActivityResult. start_type 1 and the
                    // current payment are sent only from here, not from turnTo.
                    startActivityForResult(intent, 228);
                }
            }
        });
        rv.setAdapter(adapter);
        // Every relayout, including row adds and removals, rechecks whether the list still fills
        // the screen.
        rv.getRecyclerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkFloatingState();
            }
        });
    }

    public boolean isRreasonType() {
        return isRreasonType;
    }

    /**
     * 处理的都是添加和编辑相关的过程，因此不需要处理delete类型的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 228) {
                // The start_type returned picks the branch: 0 appends the payment, and any other
                // value replaces the row at selectIndex from the last row click.
                Payment p = (Payment) data.getSerializableExtra("delivery_entity");
                int type = data.getIntExtra("start_type", 0);
                if (type == 0) {
                    // 添加到adapter中，并更新view
                    adapter.add(p);
                } else {
                    // 如果是编辑状态
                    adapter.set(selectIndex, p);
                }

                // A payment for a staff the adapter does not know starts a fetch of that staff,
                // which arrives later through addStaff.
                if (!adapter.hasStaff(p.getStaffId())) {
                    addStaff(p.getStaffId());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limit the event subscriptions to the time
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the adapter from whatever setAdapter stored before attach; initView uses this
        // adapter.
        shit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        isAnimating = false;
        // The hidden flag follows the event's visibility, and the scroll listener reads it to
        // choose which ScrollEvent to post.
        hidden = !event.isVisible();
    }

    @Subscribe
    public void onEvnent(PaymentEvent event) {
        // sumPay is recomputed from the accounts field, since setAccounts may have replaced them
        // after initView. A nonzero total with zero rest only warns, a nonzero rest opens the
        // editor, and a zero total clears the list through setRreasonType.
        sumPay = AccountUtils.INSTANCE.getFormatMoney(AccountUtils.INSTANCE.sum(accounts)).equals("0.00");
        boolean b = getRest() == 0;
        if (!sumPay) {
            if (b) {
                Toast.makeText(getActivity(), "已无剩余金额", Toast.LENGTH_SHORT).show();
            } else {
                turnTo();
            }
        } else {
            setRreasonType(isRreasonType, getActivity());
            Toast.makeText(getActivity(), "不需要填写支付列表", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the empty-view state each time the fragment resumes, which also clears the
        // payments while sumPay is set.
        setRreasonType(isRreasonType, getActivity());
    }

    /**
     * Builds the adapter on demand, so callers can ask before onCreate has run; the readiness
     * check itself belongs to the adapter.
     */
    public boolean prepared(boolean force) {
        if (adapter == null) {
            shit();
        }
        return adapter.prepared(force, getActivity());
    }

    public void setAccounts(ArrayList<Account> accounts) {
        // Needs the adapter to exist. It snapshots the current payments and turns on useCache, so
        // a later setAdapter or shit() keeps these rows instead of reloading the reimbursement's
        // saved list.
        this.accounts = accounts;
        adapter.setAccounts(accounts);
        payments = adapter.getData();
        useCache = true;
    }

    public void setAdapter(Reimburse reimburse, Staff sender, ArrayList<Traveller> travellers, ArrayList<Staff> staffs, ArrayList<Account> accounts, int action) {
        this.reimburse = reimburse;
        this.sender = sender;
        this.travellers = travellers;
        this.staffs = staffs;
        this.accounts = accounts;
        this.action = action;

        // Before attach only the fields are stored; shit() in onCreate applies them afterwards.
        if (getActivity() == null) {
            return;
        }

        adapter.setSender(sender);
        adapter.setTravellers(travellers);
        adapter.setStaffs(staffs);
        adapter.setAccounts(accounts);
        adapter.setInEdit(action == 0 || action == 1);
        adapter.setData(useCache ? payments : reimburse.getPaymentDetailList());

    }

    public void setApply(Apply apply) {
        if (adapter != null) {
            // A null apply clears the travellers in both the adapter and the field.
            adapter.setTravellers(apply == null ? null : apply.getTravellers());
        }
        travellers = apply == null ? null : apply.getTravellers();
    }

    /**
     * Sets the labels and colours of the empty view shown by the list, once that view has been
     * built in initView.
     */
    public void setRreasonType(boolean isRreasonType, Context context) {
        this.isRreasonType = isRreasonType;
        // 设置空view

        if (sumPay) {
            // With a zero accounts total, every payment row is removed from the adapter.
            if (adapter != null) {
                if (adapter.getData() != null) {
                    ArrayList<Payment> data = adapter.getData();
                    // Removing from the end, so no item is skipped when later items shift down.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        adapter.remove(data.get(i));
                    }
                }
            }
            // The empty-view widgets are null until initView runs, so before that only the removal
            // above takes effect.
            if (payToast != null) {
                payToast.setText("不需要填写支付列表");
                paySingle.setTextColor(context.getResources().getColor(R.color.hotel_brief_fill_in_tv));
                payFast.setBackgroundColor(context.getResources().getColor(R.color.hotel_brief_fill_in_tv));
            }
        } else if (payToast != null) {
            payToast.setText("需要填写支付列表");
            paySingle.setTextColor(context.getResources().getColor(R.color.rooms_detail_layout));
            payFast.setBackgroundColor(context.getResources().getColor(R.color.rooms_detail_layout));
        }
    }

    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
        adapter.setStaffs(staffs);
    }

    public void showDialog(String text) {
        // Shows the text in a tip dialog whose one confirm button only dismisses it.
        showTip(null, text, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, null, null);
    }

    private void turnTo() {
        // Opens the editor for a new payment, behind the fast-click guard, and refuses when no
        // accounts are chosen. Travellers are filtered as in the row click; the editor gets the
        // remaining amount with no start_type and no existing payment.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            ArrayList<Account> accounts = adapter.getAccounts();
            if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
                Toast.makeText(getActivity(), R.string.choose_account_first, Toast.LENGTH_SHORT).show();
                return;
            }

            double rest = getRest();

            ArrayList<Staff> staffs = adapter.getStaffs();
            ArrayList<Traveller> travellers = CommonUtils.INSTANCE.isListEmpty(adapter.getTravellers()) ? new ArrayList<>() : new ArrayList<>(adapter.getTravellers());
            if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
                Iterator<Traveller> iterator = travellers.iterator();
                while (iterator.hasNext()) {
                    Traveller next = iterator.next();
                    if (next.getSource() == 2) {
                        iterator.remove();
                    } else if (next.getSource() == 1) {
                        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                            Staff stf = new Staff();
                            stf.setStaffId(next.getBindId());
                            int indexof = staffs.indexOf(stf);
                            if (indexof == -1) {
                                // 已经被解绑、删除员工
                                iterator.remove();
                            }
                        }
                    }
                }
            }

            Intent intent = new Intent(getActivity(), ReimbursePayerActivity.class);
            intent.putExtra("delivery_entity", adapter.getSender());
            intent.putExtra("simple_data", rest);
            intent.putExtra("delivery_entity_sub", staffs);
            intent.putExtra("not_simple_data", travellers);
            intent.putExtra("COMMON_ENTITY_ACCOUNT", accounts);
            intent.putExtra("COMMON_ENTITY_EXPENSE", reimburse);
            startActivityForResult(intent, 228);
        }
    }

    /**
     * 获得余额
     */
    private double getRest() {
        // Remaining amount is the sum of personal account amounts minus every payment subtotal.
        // Example: personal accounts 300 and 200.5 and a corporate 100, which is ignored, less
        // payments of 150 give 350.5.
        double money = 0;
        if (!CommonUtils.INSTANCE.isListEmpty(adapter.getAccounts())) {
            for (Account a : adapter.getAccounts()) {
                if (!a.isCorpAccounts()) {
                    money += AccountUtils.INSTANCE.getAccountMoney(a);
                }
            }
        }
        ArrayList<Payment> data = adapter.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // 统计下所有的项
                money -= data.get(i).getSubtotal();
            }
        }
        // The format-then-parse round trip rounds away double error, so callers can compare the
        // result with 0 directly.
        return AccountUtils.INSTANCE.parseFormatMoney(AccountUtils.INSTANCE.getFormatMoney(money));
    }

    /**
     * Rebuilds the adapter from the stored fields. The payment list is the cached snapshot when
     * useCache is set, else the reimbursement's saved list, or a new empty list when the
     * reimbursement is missing or has no payments.
     */
    private void shit() {
        adapter = new ReimbursePaymentAdapter(getActivity(), reimburse == null ? null : useCache ? payments : reimburse.getPaymentDetailList());
        adapter.setSender(sender);
        adapter.setTravellers(travellers);
        adapter.setStaffs(staffs);
        adapter.setAccounts(accounts);
        adapter.setInEdit(action == 0 || action == 1);
        // The list passed to the constructor is set again here through setData, and this call
        // decides the rows shown.
        if (reimburse != null && !CommonUtils.INSTANCE.isListEmpty(reimburse.getPaymentDetailList())) {
            adapter.setData(useCache ? payments : reimburse.getPaymentDetailList());
        } else {
            adapter.setData(useCache ? payments : new ArrayList<>());
        }
    }

}
