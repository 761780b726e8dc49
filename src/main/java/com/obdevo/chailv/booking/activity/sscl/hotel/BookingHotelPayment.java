/*
 * Shows the final hotel order summary and submits its payment. The order data is a
 * HotelPaymentEvent that arrives either as an intent extra read in onCreate or as a sticky
 * EventBus event. In both cases initData copies it into the views and two lists, and
 * paymentEventData keeps whichever arrived last so the pay button can read it. The price detail
 * panel opens and closes with a 300 ms animation, and the visibility of its dimmed background
 * tells which state it is in. Paying posts orderId and totalAmount to the reservation endpoint,
 * and the reply code chooses between the orders screen, a duplicate-booking dialog and the payment
 * failure screen.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.booking.adapter.CheckInDetailAdapter;
import com.obdevo.chailv.booking.adapter.CheckPersonAdapter;
import com.obdevo.chailv.booking.entity.HotelPaymentEvent;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.order.activity.OrderActivity;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

/**
 * 酒店间夜价格详情 , 支付订单
 */
public class BookingHotelPayment extends BaseActivity implements View.OnClickListener {

    private ImageView roomTypeIm;
    private TextView startDate, startWeek;
    private TextView bookDays;
    private TextView endDate, endWeek;
    private TextView hotelName;
    private TextView hotelAddress;
    private TextView hotelRoomsName;
    private TextView checkFacilityType;
    private TextView checkPersonPhone;
    private RecyclerView checkPersonRecycler;
    private NestedScrollView scrollView;
    private TextView paymentTotalPrice, paymentCheckInPrice;
    private TextView paymentRoomsNumber;
    private TextView paymentPrice;
    private TextView paymentDetailsCharges;
    private TextView paymentCheck_pay;//应付金额 确认支付 按钮
    private TextView backContent;
    private LinearLayout ll_pay_pic;
    private View appBarLayout;
    private LinearLayout paymentCheckChargesLl, viewPop, viewPopBg;
    private CheckPersonAdapter checkPersonAdapter;
    private TextView badType;

    /**
     * Set from the intent extra in onCreate and replaced by each sticky event. The pay click reads
     * orderId and totalAmount from it, so it must be non-null by the time the pay button is
     * tapped.
     */
    private HotelPaymentEvent paymentEventData;//酒店支付的数据缓存


    //粘性事件  先得到数据 再创建
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEventBus(HotelPaymentEvent hotelPaymentEvent) {
        // A delivered event replaces the cached data and redraws the whole screen. initData writes
        // into fields that initView binds, so views must already be bound when an event is
        // delivered.
        if (hotelPaymentEvent != null) {
            Log.i("BookingHotelPayment", "messageEventBus: " + hotelPaymentEvent.toString());
            paymentEventData = hotelPaymentEvent;
            initData(hotelPaymentEvent);
        }
    }

    /**
     * Every value comes from getCheckInfo(): dates, hotel, room, contact phone and totals, then
     * the two lists are built. The rooms count feeds both the label and the adapters, e.g. 2 rooms
     * gives "共2间" on the summary and "2间" in the guest list.
     */
    private void initData(HotelPaymentEvent paymentEventData) {
        // The room image is requested only when a URL is present; with an empty or null URL the
        // image view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(paymentEventData.getCheckInfo().getBigPicUrl())) {
            RequestBuilder request = Glide.with(this).load(paymentEventData.getCheckInfo().getBigPicUrl());//原图
            request.error(R.drawable.ic_supplier_plane_bar);
            request.into(roomTypeIm);
        }
        startDate.setText(paymentEventData.getCheckInfo().getStartDate());
        startWeek.setText(paymentEventData.getCheckInfo().getStartWeek());
        bookDays.setText(paymentEventData.getCheckInfo().getBookDays());
        endDate.setText(paymentEventData.getCheckInfo().getEndDate());
        endWeek.setText(paymentEventData.getCheckInfo().getEndWeek());
        hotelName.setText(paymentEventData.getCheckInfo().getHotelName());
        hotelAddress.setText(paymentEventData.getCheckInfo().getHotelAddress());
        hotelRoomsName.setText(paymentEventData.getCheckInfo().getHotelRoomsName());
        checkFacilityType.setText(paymentEventData.getCheckInfo().getCheckFacilityType());
        checkPersonPhone.setText(paymentEventData.getCheckInfo().getCheckPersonPhone());

        paymentPrice.setText(paymentEventData.getCheckInfo().getTotalAmount());//应付价格
        // One totalAmount string fills three views: the two summary labels get a ￥ prefix, and the
        // pay bar shows it bare, e.g. "320" becomes "￥320" and "320".
        paymentTotalPrice.setText("￥" + paymentEventData.getCheckInfo().getTotalAmount());//间夜总价
        paymentCheckInPrice.setText("￥" + paymentEventData.getCheckInfo().getTotalAmount());//入住时间总价
        paymentRoomsNumber.setText("共" + paymentEventData.getCheckInfo().getRoomsNumber() + "间");//房间数量

        int roomsNumber = paymentEventData.getCheckInfo().getRoomsNumber();
        //取消政策
        if (paymentEventData.getCheckInfo() != null && paymentEventData.getCheckInfo().getCancelRule() != null) {
            // When the cancel rule is null, backContent keeps its layout text.
            backContent.setText(paymentEventData.getCheckInfo().getCancelRule());
        }

        //间夜价格详情列表数据
        RecyclerView recyclerDetail = findViewById(R.id.hotel_check_in_detail);
        // A new adapter is built on every initData call, so a later sticky event replaces the
        // nightly price rows rather than adding to them.
        CheckInDetailAdapter checkInDetailAdapter = new CheckInDetailAdapter(this,
                paymentEventData.getRoomsProductsBean().getProductPrices());
        checkInDetailAdapter.setRoomsNum(roomsNumber);//设置房间数量
        recyclerDetail.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerDetail.setAdapter(checkInDetailAdapter);

        //住客信息数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        checkPersonAdapter = new CheckPersonAdapter(this, roomsNumber + "间", paymentEventData.getPersonLis());
        checkPersonAdapter.setLineView(true);
        checkPersonRecycler.setLayoutManager(layoutManager);
        checkPersonRecycler.setAdapter(checkPersonAdapter);
        checkPersonAdapter.setData(paymentEventData.getPersonLis());
        checkPersonAdapter.setRommsCount(roomsNumber + "间");

    }

    /**
     * Reading the extra before initView lets initView draw it at once; without the extra the
     * screen stays blank until a sticky event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_payment);

        Log.d(BookingHotelPayment.class.getName(), "支付订单最后支付信息");
        paymentEventData = (HotelPaymentEvent) getIntent().getSerializableExtra(BookingHotelCheckActivity.COMMON_HOTEL_PAYMENT);
        initView();
    }

    /**
     * Binds every view, styles the toolbar and pay button, and hides the popup background. It then
     * registers this activity as click listener on five views and finally draws any data already
     * cached from the intent.
     */
    protected void initView() {

        toolbar.setBackgroundResource(R.color.transparent);//设置标题栏透明背景
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Large);
        setTitle("确认支付订单", false);


        roomTypeIm = (ImageView) findViewById(R.id.hotel_room_type_im);
        //住店日期
        startDate = (TextView) findViewById(R.id.check_start_date);
        startWeek = (TextView) findViewById(R.id.check_start_week);
        bookDays = (TextView) findViewById(R.id.check_book_days);
        endDate = (TextView) findViewById(R.id.check_end_date);
        endWeek = (TextView) findViewById(R.id.check_end_week);
        //酒店信息
        hotelName = (TextView) findViewById(R.id.hotel_name);
        hotelAddress = (TextView) findViewById(R.id.hotel_address);
        //房间信息
        hotelRoomsName = (TextView) findViewById(R.id.hotel_rooms_name);
        checkFacilityType = (TextView) findViewById(R.id.check_facility_type);

        //入住人
        checkPersonRecycler = (RecyclerView) findViewById(R.id.hotel_check_person_recycler);
        checkPersonPhone = (TextView) findViewById(R.id.hotel_check_person_phone_tv);
        scrollView = (NestedScrollView) findViewById(R.id.nv_scroll);

        paymentTotalPrice = (TextView) findViewById(R.id.tv_hotel_total_price_people);
        paymentCheckInPrice = (TextView) findViewById(R.id.tv_hotel_check_in_days);
        paymentRoomsNumber = (TextView) findViewById(R.id.rooms_number);
        View payView = findViewById(R.id.pay_layout);
        ll_pay_pic = (LinearLayout) findViewById(R.id.ll_pay_pic);
        // These pay bar views are looked up inside pay_layout, so their IDs resolve within that
        // sub-layout rather than the whole screen.
        paymentPrice = payView.findViewById(R.id.check_price);
        paymentCheckChargesLl = payView.findViewById(R.id.check_ll_details_charges);
        paymentDetailsCharges = payView.findViewById(R.id.check_details_charges);
        paymentCheck_pay = (TextView) payView.findViewById(R.id.check_pay);
        paymentCheck_pay.setText("确认支付");
        paymentCheck_pay.setBackgroundResource(R.color.hotel_payment_background);
        backContent = (TextView) findViewById(R.id.back_that_content);
        viewPopBg = (LinearLayout) findViewById(R.id.ll_order_pop);
        viewPop = (LinearLayout) findViewById(R.id.cl_order_pop);
        // Starting hidden is required: showPriceDetail reads this visibility to decide whether to
        // open or close the panel.
        viewPopBg.setVisibility(View.GONE);
        // Tapping the dimmed background goes to onClick, which collapses the price detail popup.
        viewPopBg.setOnClickListener(this);
        paymentCheck_pay.setOnClickListener(this);
        paymentDetailsCharges.setOnClickListener(this);
        // Clicks on the price text reach onClick but match no case there, so they do nothing.
        paymentPrice.setOnClickListener(this);

        ll_pay_pic.setOnClickListener(this);
        if (paymentEventData != null) {
            Log.i("BookingHotelPayment", "messageEventBus:*** " + paymentEventData.toString());
            initData(paymentEventData);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_pic:
            case R.id.ll_order_pop:
            case R.id.check_details_charges:
                //展示间夜价格详情
                showPriceDetail();
                break;

            case R.id.check_pay://确认支付订单

                // Both values only need to be non-null; an empty string passes this check and is
                // sent as is. When either is null, a tip dialog is shown instead and nothing is
                // sent.
                if (paymentEventData.getCheckInfo().getOrderId() != null && paymentEventData.getCheckInfo().getTotalAmount() != null) {
                    //提交订单 传递参数 orderId totalAmount
                    submitOrder(paymentEventData.getCheckInfo().getOrderId(),
                            paymentEventData.getCheckInfo().getTotalAmount());
                } else {
                    showTip(getResources().getString(R.string.tips),
                            "缺少必要的参数或者字段", "我知道了",
                            null, false, null, null);
                }
                break;
        }
    }

    /**
     * 间夜价格详情，展开或收起
     */
    private void showPriceDetail() {
        // Opening shows the background and dims the toolbar at once, but reveals viewPop only when
        // the enter animation ends. Closing hides both views and restores toolbar alpha only when
        // the exit animation ends. A tap while the background is visible, even mid-animation,
        // starts the exit.
        if (viewPopBg.getVisibility() == View.GONE) {//展开间夜价格详情
            scrollView.getScrollY();
            //显示背景色变化
            viewPopBg.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);

            // The duration set in code overrides whatever duration the animation resource
            // declares.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_enter);
            animation.setDuration(300);
            viewPop.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // The panel stays visible while it plays its exit animation and is hidden only in
            // onAnimationEnd below.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_exit);
            animation.setDuration(300);
            viewPop.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPop.setVisibility(View.GONE);
                    viewPopBg.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    //提交订单 传递参数 orderId totalAmount
    private void submitOrder(final String orderId, final String amount) {//orderId,totalAmount

        // The body is a flat JSON object with both fields as strings, e.g.
        // {"orderId":"A1","totalAmount":"320"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("totalAmount", amount);//应付金额


        // The request runs on the io scheduler and results come back on the scheduler from
        // AndroidSchedulers.mainThread(); the subscription is added to the activity's subscriptions.
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class).
                getOrderReserve(jsonObject).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {

                    @Override
                    public void onCompleted() {
                        // The loading indicator opened in onStart is closed here, in onError, and
                        // first thing in onSuccess, so each outcome dismisses it.
                        super.onCompleted();
                        onEndRequest();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures show the status code, e.g. a 500 reply shows "错误代码：500";
                        // any other throwable gets the generic network message.
                        if (e instanceof HttpException) {
                            //获取错误代码 500 400 404
                            showTip(getResources().getString(R.string.system_tips), "请求服务器失败！错误代码："+((HttpException) e).code(),"我知道了",null,false,null,null);
                        } else {
                            System.out.println("错误信息：：："+e);
                            showTip(getResources().getString(R.string.system_tips), "数据加载失败，请检查网络后退出重新尝试","我知道了",null,false,null,null);
                        }
                        onEndRequest();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        onStartRequest(getString(R.string.message_loading));
                    }

                    @Override
                    public void onSuccess(final CommonBean commonBean) {

                        onEndRequest();
                        // rc 0 is success: the task is cleared back to the main screen, a sticky
                        // Boolean true is posted before OrderActivity starts on top, and this
                        // activity finishes. rc 1001 means the order is already booked and asks
                        // the user what to do. Any other rc opens the failure screen with the
                        // server message and the hotel order type.
                        if (commonBean.getRc() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BookingHotelPayment.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            Intent intent = new Intent(BookingHotelPayment.this, MainReplaceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Intent intent1 = new Intent(BookingHotelPayment.this, OrderActivity.class);
                            EventBus.getDefault().postSticky(true);
                            startActivity(intent1);
                            finish();
                        } else if (commonBean.getRc() == 1001) { //重复已预订
                            // The first listener resubmits the same orderId and amount as a new
                            // subscription; the second leaves this order and goes back to hotel
                            // booking.
                            showConfirmDialog(commonBean.getMsg(), (dialog, which) -> {
                                retrySubmitOrder(orderId, amount, dialog, which);
                            }, (dialog, which) -> {
                                navigateToBookingHotel(dialog, which);
                            });
                        } else {//支付失败

                            Intent failIntent = new Intent(BookingHotelPayment.this, BookingHotelPaymentFail.class);
                            failIntent.putExtra("MSG", commonBean.getMsg());
                            failIntent.putExtra("TYPE", Order.Companion.getTYPE_HOTEL());
                            startActivity(failIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    // Calls submitOrder again, which builds a new request and adds a new
                    // subscription; the dialog arguments are ignored.
                    private void retrySubmitOrder(String orderId, String amount, DialogInterface dialog, int which) {
                        submitOrder(orderId, amount);
                    }

                    private void navigateToBookingHotel(DialogInterface dialog, int which) {
                        // Restarts the task at the main screen, then opens hotel booking with the
                        // cached apply data for the current company id as delivery_entity, and
                        // finishes this activity.
                        Intent intent = new Intent(BookingHotelPayment.this, MainReplaceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(BookingHotelPayment.this, BookingHotelActivity.class);
                        intent1.putExtra("delivery_entity", PreferenceUtils.getInstance(BookingHotelPayment.this.getApplicationContext()).getApplyCached(PreferenceUtils.getInstance(BookingHotelPayment.this.getApplicationContext()).getCurrentCompanyId()));
                        startActivityForResult(intent1, 231);
                        finish();
                    }
                }));
    }
}
