/*
 * Shows a train order's passenger, seat and price details and submits a refund request for it.
 * Setup runs in a fixed chain, onCreate → initView → initAction → initData → showData. The views
 * are therefore bound before any text is set, and paraMap holds the order's oid before the confirm
 * button can send it. Confirming in a dialog posts paraMap through BookingService; if the reply's
 * data carries code -2, a verification-code dialog opens and its input is added to the same
 * paraMap before the request is sent again. While the refund-rule fragment is up, the toolbar is
 * hidden through the OnRuleFragmentListener callbacks.
 */
package com.obdevo.chailv.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainPassenger;
import com.obdevo.chailv.booking.fragment.BookingTrainRuleFragment;
import com.obdevo.chailv.booking.fragment.OnRuleFragmentListener;
import com.obdevo.chailv.booking.view.CustomEditTextDialog;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import rx.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 火车票退票Activity
 */
public class OrderTrainRefundActivity extends BaseActivity implements View.OnClickListener, OnRuleFragmentListener {

    //启动方入标示
    public static final String START_TYPE = "START_TYPE";
    /**
     * Fallback for startType when the launching intent carries no START_TYPE extra.
     */
    public static final int START_TYPR_DEFAULT = 1185097;
    public static final int START_TYPR_ORDER_REFUNF_TRAIN = 1202502;

    /**
     * Intent extra key for the order to refund; initData casts its value to TrainOrder, so callers
     * must put a TrainOrder here.
     */
    public static final String ORDER_REFUND_DATA = "ORDER_REFUND_DATA";
    public static final String ORDER_REFUND_TRAIN = "ORDER_REFUND_TRAIN";

    private int startType;//启动方式
    private Order order;

    private TextView tvPassagerNameRefund;
    private TextView tvPassagerIdRefund;
    private TextView tvSeatInfoRefund;
    private TextView tvOrignalPriceValueRefund;
    private TextView tvRefundPriceValueRefund;
    private TextView tvExpectPriceRefund;
    private TextView tvConfirmTrainRefund;
    private TextView tvTrainRefundRule;

    private TrainPassenger trainPassenger;
    private Train.Seat seat;
    private Train train;
    /**
     * Request body for every refund call: it always holds "oid" and gains "verificationCode" once
     * prepareParam accepts a code; the same map is reused for each retry.
     */
    private Map<String, Object> paraMap;
    /**
     * Set by showDialog2 and cleared only by that dialog's cancel button; while true, prepareParam
     * refuses to go on with an empty textVerificationCode.
     */
    private boolean isVerificationCode;//是否需要验证码
    private String textVerificationCode;//输入的验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_train_refund);
        initView();
    }

    /**
     * 初始化界面
     */
    protected void initView() {
        tvPassagerNameRefund = findViewById(R.id.tv_passager_name_refund);
        tvPassagerIdRefund = findViewById(R.id.tv_passager_id_refund);
        tvSeatInfoRefund = findViewById(R.id.tv_seat_info_refund);
        tvOrignalPriceValueRefund = findViewById(R.id.tv_orignal_price_value_refund);
        tvRefundPriceValueRefund = findViewById(R.id.tv_refund_price_value_refund);
        tvExpectPriceRefund = findViewById(R.id.tv_expect_price_refund);
        tvConfirmTrainRefund = findViewById(R.id.tv_confirm_train_refund);
        tvTrainRefundRule = findViewById(R.id.tv_train_refund_rule);
        initAction();
    }

    /**
     * 初始化参数，事件
     */
    private void initAction() {
        tvConfirmTrainRefund.setOnClickListener(this);
        tvTrainRefundRule.setOnClickListener(this);
        toolbar.setBackgroundResource(R.color.transparent);
        initData();
    }

    /**
     * 读取订单数据并准备退票参数
     */
    protected void initData() {
        setTitle("申请退票", false);
        startType = getIntent().getIntExtra(START_TYPE, START_TYPR_DEFAULT);
        // A missing extra leaves order null and the next line throws; a Serializable of another
        // type throws ClassCastException here.
        order = (TrainOrder) getIntent().getSerializableExtra(ORDER_REFUND_DATA);
        paraMap = new HashMap<>(7);
        paraMap.put("oid", order.getOid());
        showData();
    }

    /**
     * 准备数据
     *
     * @return 参数准备成功
     */
    private boolean prepareParam() {
        // With no code required it returns true without touching paraMap. With a code required, an
        // empty one shows a toast and returns false, and a non-empty one is stored under
        // "verificationCode". Example: isVerificationCode true and textVerificationCode "" gives
        // false.
        if (isVerificationCode && TextUtils.isEmpty(textVerificationCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (isVerificationCode && !TextUtils.isEmpty(textVerificationCode)) {
            paraMap.put("verificationCode", textVerificationCode);
        }
        return true;
    }

    /**
     * 展示界面数据：
     * 乘车人信息：乘车人姓名，身份证号码；
     * 席别信息：座位号，原车票价，本次退票收取
     */
    private void showData() {
        train = ((TrainOrder) order).getTrain();
        trainPassenger = ((TrainOrder) order).getPassenger();
        seat = ((TrainOrder) order).getTrainSeat();
        // A missing passenger blanks name, ID and seat number instead of leaving the layout's
        // default text.
        if (null != trainPassenger) {
            tvPassagerNameRefund.setText(trainPassenger.getPassengerName());
            tvPassagerIdRefund.setText(trainPassenger.getCardNum());
            tvSeatInfoRefund.setText(((TrainOrder) order).getSeatNo());
        } else {
            tvPassagerNameRefund.setText("");
            tvPassagerIdRefund.setText("");
            tvSeatInfoRefund.setText("");
        }
        if (null != seat) {
            // Both the original price and the expected refund show the full seat price; the
            // service fee is shown separately below.
            tvOrignalPriceValueRefund.setText(String.valueOf(seat.getPrice()));
            tvExpectPriceRefund.setText(String.valueOf(seat.getPrice()));
        } else {
            tvOrignalPriceValueRefund.setText("");
            tvRefundPriceValueRefund.setText("");
            tvExpectPriceRefund.setText("");
        }
        // This runs after the seat branch, so the refund-charge field always ends with a fee even
        // when seat was null and it was just blanked. Example: a service amount of 5 gives "￥5",
        // while 0 or a negative amount gives "￥0". train must be non-null here or this throws.
        if (train.getServiceAmount() > 0) {
            tvRefundPriceValueRefund.setText("￥" + train.getServiceAmount());
        } else {
            tvRefundPriceValueRefund.setText("￥0");
        }
    }

    /**
     * 查看火车票退票规则
     */
    private void showRefundRule() {
        // A new fragment is built on each call and placed into cl_order_train_refund with a fade;
        // addToBackStack lets the back key pop it again.
        final BookingTrainRuleFragment trainRuleFragment = BookingTrainRuleFragment.newInstance();
        trainRuleFragment.setOnRuleFragmentListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        if (trainRuleFragment.isAdded()) {
            fragmentTransaction.show(trainRuleFragment);
        } else {
            fragmentTransaction.add(R.id.cl_order_train_refund, trainRuleFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before anything else, so a double tap cannot open two
        // confirm dialogs or two rule fragments.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        // Only the confirm button and the rule link register this listener, so every other click
        // is treated as the rule link.
        if (R.id.tv_confirm_train_refund == v.getId()) {//确定申请退票，对话框提示
            new AlertDialog.Builder(this).setTitle("确定要退票吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the current paraMap, which still contains any verification code stored
                    // by an earlier retry.
                    confirmRefund(paraMap);
                }
            }).setNegativeButton(R.string.cancel, null).show();
        } else {//查看火车票退票规则
            showRefundRule();
        }
    }

    /**
     * 确定退票
     */
    private void confirmRefund(Map<String, Object> param) {
        // The request is built with Schedulers.io() in its chain and added to subscriptions; its
        // result arrives in the CommonBeanSubscriber below.
        subscriptions.add(NetUtils.getInstance(OrderTrainRefundActivity.this).getPlatformRetrofit()
                .create(BookingService.class)
                .refundZiRuTrainOrder(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(OrderTrainRefundActivity.this, actionHandler) {

                    @Override
                    public void onSuccess(final CommonBean beanCallBack) {
                        // rc 0 is success. The task is cleared and MainReplaceActivity becomes its
                        // new root, then OrderActivity is started on top, so leaving the order
                        // list lands on MainReplaceActivity rather than this screen.
                        if (beanCallBack.getRc() == 0) {
                            Intent intent = new Intent(OrderTrainRefundActivity.this, MainReplaceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Intent orderIntent = new Intent(OrderTrainRefundActivity.this, OrderActivity.class);
                            startActivity(orderIntent);
                        } else {
                            // For rc 1 the data is parsed as JSON, and code -2 opens the
                            // verification dialog. Parse failures are only logged. The message tip
                            // below still shows for any non-zero rc, so the user may see both the
                            // tip and the code dialog.
                            if (beanCallBack.getData() != null && beanCallBack.getRc() == 1) {
                                try {
                                    JsonObject jsonObject = gson.fromJson(beanCallBack.getData(), JsonObject.class);
                                    if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == -2) {
                                        showDialog2();
                                    }
                                } catch (Exception e) {
                                    Log.i("TAG", "onSuccess: " + e.getMessage());
                                }
                            }
                            if (!TextUtils.isEmpty(beanCallBack.getMsg())) {
                                showTip(getResources().getString(R.string.tips), beanCallBack.getMsg(), "我知道了", null, false, null, null);
                            }
                        }

                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                }));
    }

    @Override
    public void onCreateListener() {
        // Called through OnRuleFragmentListener for the fragment registered in showRefundRule;
        // this hides the toolbar and onDestroyListener shows it again.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyListener() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void showDialog2() {
        // The flag is set before the dialog opens, so prepareParam enforces a code on every later
        // send until the cancel button clears it.
        isVerificationCode = true;
        final CustomEditTextDialog customDialog = new CustomEditTextDialog(this);
        TextView dialogTitle = (TextView) customDialog.getTitleText();
        dialogTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title opens an SMS composer with the address and body preset here.
                Intent shortMessageIntent = new Intent(Intent.ACTION_VIEW);
                shortMessageIntent.setType("vnd.android-dir/mms-sms");
                shortMessageIntent.putExtra("address", "12306");
                shortMessageIntent.putExtra("sms_body", "666");
                startActivity(shortMessageIntent);
            }
        });
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setHint("请输入12306返回的验证码");

        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or blank input shows a hint and clears the stored code, and the dialog
                // stays open.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    c_2.i("请填写验证码");
                    textVerificationCode = "";
                } else {
                    // The trimmed input goes into the field first because prepareParam reads the
                    // field, not the EditText; the dialog closes only after the request has been
                    // sent.
                    textVerificationCode = editText.getText().toString().trim();
                    if (prepareParam()) {
                        confirmRefund(paraMap);
                        customDialog.dismiss();
                    }
                }
            }
        });
        // 设置取消按钮的点击事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both fields lets the next confirm from the main button go out without
                // requiring a code.
                textVerificationCode = "";
                isVerificationCode = false;
                customDialog.dismiss();
            }
        });
        customDialog.setTile(getString(R.string.hint_verification_code));
        customDialog.show();
    }
}
