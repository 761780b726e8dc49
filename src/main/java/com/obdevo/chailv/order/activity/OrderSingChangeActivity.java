/*
 * Screen where a user asks to refund or change a flight order; the SING_TYPE extra picks which
 * mode applies. onCreate calls initView, which binds the views and then calls initData; initData
 * reads the order, fills the header, starts loading the reason list, seeds refundMap and builds
 * the reason popup. Picking a reason in the popup sets the reason field and the selected position.
 * The next button asks for confirmation, and prepared() then checks the form and completes
 * refundMap. In refund mode the map is submitted; in change mode the order and reason are passed
 * on to ChooseBookingDateActivity.
 */
package com.obdevo.chailv.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.booking.entity.Passenger;
import com.obdevo.chailv.booking.fragment.BookingPlaneRuleFragment;
import com.obdevo.chailv.booking.fragment.OnRuleFragmentListener;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.adapter.OrderChangeReasonAdapter;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.travel.TravelService;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PopMenuUtil;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.CustomerProgressDialog;
import com.obdevo.chailv.view.decoration.CustomDividerDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

public class OrderSingChangeActivity extends BaseActivity implements View.OnClickListener, OnRuleFragmentListener {

    /**
     * Intent extra key under which the chosen reason is handed to the next screen.
     */
    public static final String COMMON_ENTITY_SUB = "COMMON_ENTITY_SUB";
    /**
     * Intent extra key for the int that picks the mode; it is compared against BackType.
     */
    public static final String SING_TYPE = "SING_TYPE";
    /**
     * Intent extra key for the PlaneOrder that is read in initData and passed on for a change.
     */
    public static final String COMMON_ENTITY = "COMMON_ENTITY";
    /**
     * Only this value gives refund mode; any other SING_TYPE value, including the default 0, gives
     * change mode.
     */
    public static final int BackType = 538446112;
    public static final int ChangeType = 538446105;

    private PlaneOrder order;
    private int type;

    private View viewPop;
    private View viewBar;
    private View viewTip;
    private TextView tvPopReasonTitle;
    private TextView tvReasonTitle;
    private TextView tvDate;
    private TextView tvPlace;
    private TextView tvTicketRule;
    private TextView tvSingChangeReason;
    private LinearLayout lLayoutChangeRequirement;
    private LinearLayout lLayoutChangeExplain;
    private RadioButton rbVoluntarily;
    private RadioButton rbInvoluntary;
    private EditText etChangeExplain;
    private RecyclerView rvReasons;
    private TextView tvPassagerName;
    private TextView tvPassagerId;
    private Button btnNext;
    private CustomerProgressDialog customerProgressDialog;
    /**
     * Refund request body: initData puts four order identifiers into it, and prepared() adds the
     * voluntary flag and the two reason fields.
     */
    private Map refundMap;

    private PlaneOrderChangeReason reason;//选中的（退改签）原因
    private ArrayList<PlaneOrderChangeReason> changeReasonList;//退改签原因
    private OrderChangeReasonAdapter reasonAdapter;
    /**
     * -1 means no reason has been chosen yet; each newly built adapter gets this value so the
     * highlight survives when the adapter is rebuilt.
     */
    private int selectedPost = -1;
    /**
     * Asks the server for the dictionary entries under dictCode. The result comes back on the main
     * thread, so the return value is whatever changeReasonList held when the request started (null
     * on the first load). The real list arrives later through onSuccess.
     */
    private ArrayList changeReasonData(String dictCode) {
        // 获取退改签选择的数据
        System.out.println("退改签数据乐西：："+dictCode);
        NetUtils.getInstance(this).getRetrofit().create(TravelService.class)
                .getSeatByDict(dictCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement jsonElement) {
                        Gson gson = new Gson();
                        // A null body leaves the list and the adapter as they were.
                        if (jsonElement == null) {
                            return;
                        }
                        try {
                            // TypeToken keeps the List element type, which is lost to erasure, so
                            // Gson builds PlaneOrderChangeReason items.
                            changeReasonList = gson.fromJson(jsonElement, new TypeToken<List<PlaneOrderChangeReason>>() {}.getType());
                            // Runs after initData has returned on the main thread, so initPop has
                            // already set rvReasons; a new adapter replaces the old one.
                            setReasonAdapter();
                            
                        } catch (Exception e) {
                            // A parse failure is only logged, and the previous list stays in
                            // place.
                            Log.i("", "err: " + e.getMessage());
                        }
                    }
                });
        return changeReasonList;
    }

    /**
     * Called from onDestroy so that the reason popup is dismissed together with the screen.
     */
    private void clearAll() {
        PopMenuUtil.dismissPopMenu();
    }

    /**
     * Needs the views that initView binds; an order extra missing from the intent would fail at
     * the first order access.
     */
    protected void initData() {
        viewBar.setBackgroundResource(R.drawable.ic_sing_change_top_bg);
        toolbar.setBackgroundResource(R.color.transparent);
        // With toolbar elevation at zero and the tip view at Z 2, the tip view draws above the
        // transparent toolbar and the bar background.
        ViewCompat.setElevation(toolbar, 0);
        ViewCompat.setZ(viewTip, 2f);

        order = (PlaneOrder) getIntent().getSerializableExtra(COMMON_ENTITY);
        type = getIntent().getIntExtra(SING_TYPE, 0);

        // The date is formatted only when the departure time has a date and a time separated by a
        // space, to match the pattern; otherwise tvDate keeps its layout text.
        if (order.getDepatureTime().split(" ").length > 1) {
            long dateTemp = DateUtils.getCustomTime(order.getDepatureTime(), "yyyy-MM-dd HH:mm:ss");
            String date = DateUtils.getShortDateInCN(dateTemp) + "  " + DateUtils.getWeek2(dateTemp);
            tvDate.setText(date);
        }
        tvPlace.setText(String.format("%s - %s", order.getFromPlace(), order.getToPlace()));
        tvSingChangeReason.setText("");
        Passenger passenger = order.getPassenger();
        tvPassagerName.setText(passenger.getPassengerName());
        // If the check on this id type passes, its label comes from TravellerCertificates_V1;
        // otherwise the id type is parsed as an int, and a non-numeric value would throw
        // NumberFormatException.
        if (TravellerDetailActivityReplace.judgeContainsStr(passenger.getIdType())){
            tvPassagerId.setText(TravellerCertificates_V1.getIdType(passenger.getIdType()) + "  " + passenger.getIdNumber());
        }else {
            tvPassagerId.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(passenger.getIdType())) + "  " + passenger.getIdNumber());
        }

        // Refund mode shows the voluntary/involuntary block that prepared() checks; change mode
        // hides it, so no freewillFlag is ever added.
        if (type == BackType) {
            btnNext.setText(R.string.tip_sing_back_next);
            setTitle("我要退票");
            tvReasonTitle.setText("退票原因");
            changeReasonList = changeReasonData("flight_refund_type");
            tvSingChangeReason.setHint("请选择退票原因");
            etChangeExplain.setHint("请输入退票说明");
            lLayoutChangeRequirement.setVisibility(View.VISIBLE);
        } else {
            changeReasonList = changeReasonData("flight_change_type");
            tvSingChangeReason.setHint("请选择改签原因");
            etChangeExplain.setHint("请输入改签说明");
            btnNext.setText(R.string.tip_sing_change_next);
            lLayoutChangeRequirement.setVisibility(View.GONE);
            setTitle("我要改签");
            tvReasonTitle.setText("改签原因");
        }

        // Capacity 7 is enough for the four entries put here plus the up to three that prepared()
        // adds: freewillFlag, refundOrChangeReasonExplain and refundOrChangeReasonNumber.
        refundMap = new HashMap(7);
        refundMap.put("orderNumber", order.getCustomId());
        refundMap.put("ticketNum", order.getTicketNum());
        refundMap.put("applyForId", order.getApplyId());
        refundMap.put("supplierId", order.getCabin().getSupplierId());

        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_plane_loading);

        // Must run after type is set, since the popup title depends on it.
        initPop();
    }

    /**
     * The popup view is inflated once and reused by every showPop call.
     */
    private void initPop() {
        viewPop = LayoutInflater.from(OrderSingChangeActivity.this).inflate(R.layout.pop_sing_change_reason, null);

        rvReasons = (RecyclerView) viewPop.findViewById(R.id.rv_reasons);
        tvPopReasonTitle = (TextView) viewPop.findViewById(R.id.tv_pop_title);
        if (type == BackType) {
            tvPopReasonTitle.setText("退票原因");
        } else {
            tvPopReasonTitle.setText("改签原因");
        }

        // Draws 1-unit dividers, and with setEnableFirst also one above the first reason.
        CustomDividerDecoration decoration = new CustomDividerDecoration(1,
                ContextCompat.getColor(this, R.color.background_check_in));
        decoration.setEnableFirst(true);
        rvReasons.addItemDecoration(decoration);

        rvReasons.setLayoutManager(new FullyLinearLayoutManager(this));
        // The list may still be null here; the response handler builds the adapter again once data
        // arrives.
        setReasonAdapter();
    }

    /**
     * Each call makes a new adapter over the current list, keeps selectedPost, and sends item
     * clicks to setSingChange.
     */
    private void setReasonAdapter() {
        reasonAdapter = new OrderChangeReasonAdapter(this, changeReasonList);
        reasonAdapter.setSelectedPost(selectedPost);
        reasonAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                selectedPost = position;
                setSingChange(position);
            }
        });
        rvReasons.setAdapter(reasonAdapter);
    }

    /**
     * Must bind every view before initData runs, because initData writes into them right away.
     */
    protected void initView() {
        viewBar = findViewById(R.id.ll_toolbar);
        viewTip = findViewById(R.id.ll_sing_tip);
        tvDate = (TextView) findViewById(R.id.tv_sing_travell_time);
        tvPlace = (TextView) findViewById(R.id.tv_sing_travell_place);
        tvTicketRule = (TextView) findViewById(R.id.tv_plane_ticket_rule);
        tvTicketRule.setOnClickListener(this);

        lLayoutChangeExplain = (LinearLayout) findViewById(R.id.ll_change_explain);
        etChangeExplain = (EditText) findViewById(R.id.et_change_explain);

        lLayoutChangeRequirement = (LinearLayout) findViewById(R.id.ll_sing_change_requirement);
        rbVoluntarily = (RadioButton) findViewById(R.id.rb_sing_change_voluntarily);
        rbInvoluntary = (RadioButton) findViewById(R.id.rb_sing_change_involuntary);
        etChangeExplain = (EditText) findViewById(R.id.et_change_explain);
        tvReasonTitle = (TextView) findViewById(R.id.tv_sing_change_reason);
        tvSingChangeReason = (TextView) findViewById(R.id.tv_sing_change_reason_type);
        tvSingChangeReason.setOnClickListener(this);
        tvPassagerName = (TextView) findViewById(R.id.tv_passager_name);
        tvPassagerId = (TextView) findViewById(R.id.tv_passager_id);
        btnNext = (Button) findViewById(R.id.btn_sing_next);
        btnNext.setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Taps that RepeatedlyClickUtils counts as fast clicks are ignored for all three handled
        // views.
        if (RepeatedlyClickUtils.isNotFastClick()){
            switch (v.getId()) {
                case R.id.tv_plane_ticket_rule:
                showPlaneRules();
                break;
                case R.id.tv_sing_change_reason_type:
                // 获取退改签选择的数据(界面显示，实际上是网络加载的)
                // 数据为异步加载，尚未取到时重新请求
                if(changeReasonList == null){
                    if (type == BackType) {
                        changeReasonList = changeReasonData("flight_refund_type");
                    }else {
                        changeReasonList = changeReasonData("flight_change_type");
                    }
                }
                // 重新配置数据资源
                reasonAdapter = new OrderChangeReasonAdapter(this, changeReasonList);
                reasonAdapter.setSelectedPost(selectedPost);
                reasonAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        selectedPost = position;
                        setSingChange(position);
                    }
                });
                // A fresh layout manager goes on together with the fresh adapter each time the
                // popup opens.
                rvReasons.setLayoutManager(new FullyLinearLayoutManager(this));
                rvReasons.setAdapter(reasonAdapter);

                showPop();
                break;
                // Nothing happens until the user confirms the dialog; the negative button has no
                // label and no action.
                case R.id.btn_sing_next:

                // 弹出提示
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("如果您已经值机，可能会导致退改签失败。")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // prepared() checks the form and writes the reason fields into
                                // refundMap; if it fails, neither mode proceeds.
                                if (prepared()) {
                                    if (type == BackType) {
                                        refundOrder();
                                    } else {
                                        // The null check on reason comes only here, after
                                        // prepared(), in change mode.
                                        if (reason == null) {
                                            c_2.i("退改签原因不能为空");
                                            return;
                                        }
                                        // An order without a ticket number cannot go on to
                                        // choosing a new date.
                                        if (CommonUtils.INSTANCE.isTextEmpty(order.getTicketNum())){
                                            c_2.i("该订单暂时无法改签");
                                        }else {
                                            // The next screen gets ChangeType, the chosen reason
                                            // and the order under the same extra keys this screen
                                            // uses.
                                            Intent intent = new Intent(OrderSingChangeActivity.this, ChooseBookingDateActivity.class);
                                            intent.putExtra(SING_TYPE, ChangeType);
                                            intent.putExtra(COMMON_ENTITY_SUB, reason);
                                            intent.putExtra(COMMON_ENTITY, order);
                                            startActivity(intent);
                                        }
                                    }

                                }
                            }
                        })
                        .setNegativeButton(null, null)
                        .show();


                break;
            }
        }
    }

    /**
     * Returns false after calling c_2.i when the refund block is visible and neither radio button
     * is checked, or when the "other" reason has no explanation. Example: with "other" selected
     * and the explanation "abc", the explanation field becomes "abc", the reason's dictName
     * becomes "abc", and the reason number stays the entry's dictValue.
     */
    private boolean prepared() {
        if (lLayoutChangeRequirement.getVisibility() == View.VISIBLE) {
            if (!rbInvoluntary.isChecked() && !rbVoluntarily.isChecked()) {
                c_2.i("请选择是否自愿退票");
                return false;
            } else if (rbVoluntarily.isChecked()) {
                refundMap.put("freewillFlag", "Y");
            } else if (rbInvoluntary.isChecked()) {
                refundMap.put("freewillFlag", "N");
            }
        }
        String exp;
        // 原因选“其他”时需要手动输入说明
        if (tvSingChangeReason.getText().toString().trim().equals("其他")) {
            exp = etChangeExplain.getText().toString().trim();
            if (TextUtils.isEmpty(exp)) {
                c_2.i("请输入备注说明");
                return false;
            } else {
                refundMap.put("refundOrChangeReasonExplain", exp);
                // 选“其他”时以输入的说明作为原因名称
                reason = new Gson().fromJson(new Gson().toJson(reason), PlaneOrderChangeReason.class);
                reason . setDictName(exp);
            }
        } else {
            // For any reason other than "other", its dictionary name is sent as the explanation.
            refundMap.put("refundOrChangeReasonExplain", reason.getDictName());
        }
        // The reason number is always the dictValue of the entry picked from the list.
        refundMap.put("refundOrChangeReasonNumber", reason.getDictValue());
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sing_change);
        initView();
    }

    @Override
    public void onCreateListener() {
        btnNext.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        clearAll();
        super.onDestroy();
    }

    @Override
    public void onDestroyListener() {
        btnNext.setVisibility(View.VISIBLE);
    }


    /**
     * Stops before any request when the order has no ticket number; otherwise it submits refundMap
     * as it was filled by initData and prepared().
     */
    private void refundOrder() {
        if (CommonUtils.INSTANCE.isTextEmpty(order.getTicketNum())){
            c_2.i("该订单暂时无法退票");
        }else {
            NetUtils.getInstance(this).submitZteRefund(refundMap, new CommonSubscriber(OrderSingChangeActivity.this, actionHandler) {
                @Override
                protected void onSuccess (JsonObject jsonObject){
                    // 如果逻辑成功
                    if ("0".equals(jsonObject.get("rc").getAsString())) {
                        Intent intent = new Intent(OrderSingChangeActivity.this,OrderActivity.class);
                        startActivity(intent);
                        c_2.i("退票成功");

                    }
                    // 如果逻辑失败
                    else if ("1".equals(jsonObject.get("rc").getAsString())) {
                        // 退票失败，呼出信息
                        toToastAndskip(jsonObject.get("msg").getAsString());
                    }
                }
            });
        }
    }

    /**
     * A new fragment is created on each call, so isAdded is false and it is added to fl_content on
     * the back stack; pressing back removes it.
     */
    private void showPlaneRules() {
        BookingPlaneRuleFragment ruleFragment = BookingPlaneRuleFragment.newInstance(order.getFlight(), order.getCabin(), null, false);
        ruleFragment.setOnRuleFragmentListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        if (ruleFragment.isAdded()) {
            transaction.show(ruleFragment);
        } else {
            transaction.add(R.id.fl_content, ruleFragment);
            transaction.commit();
        }
    }

    private void showPop() {
        // The popup is anchored to the next button with bottom gravity.
        PopMenuUtil.showPopMenu(viewPop, btnNext, null, Gravity.BOTTOM);
    }

    /**
     * Closes the popup, shows the chosen name, opens the explanation box only for "other", enables
     * the next button and stores the chosen item in the reason field.
     */
    public void setSingChange(int position) {
        PopMenuUtil.dismissPopMenu();
        PlaneOrderChangeReason reason = reasonAdapter.getItem(position);
        reasonAdapter.setSelectedPost(position);
        tvSingChangeReason.setText(reason.getDictName());

        if (tvSingChangeReason.getText().toString().trim().equals("其他")) {
            lLayoutChangeExplain.setVisibility(View.VISIBLE);
        } else {
            lLayoutChangeExplain.setVisibility(View.GONE);
        }

        // The next button is enabled once any reason has been chosen.
        if (!btnNext.isEnabled()) {
            btnNext.setEnabled(true);
        }
        this.reason = reason;
    }

    /**
     * Passes the message to c_2.i and, 2000 ms later, opens MainReplaceActivity with the ORDERLIST
     * extra and finishes this screen; the delay is posted on actionHandler.
     */
    private void toToastAndskip(String str){
        c_2.i(str);
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    Intent intent = new Intent(OrderSingChangeActivity.this, MainReplaceActivity.class);
                    // 设置跳转到订单查询
                    intent.putExtra("ORDERLIST","ORDERLIST");
                    startActivity(intent);
                    finish();// 关闭当前页面
                }
        }, 2000L);//延迟2秒
    }
}
