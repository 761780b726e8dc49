/*
 * Shows a train ticket change for an existing order, sends the change request, and sends the user
 * on to the next screen based on the result. initData reads the order, the chosen train and the
 * optional ticket info from the intent, builds two request maps, fills the screen through showData
 * and looks up a matching pay account. A tap on confirm asks for confirmation; prepareParam then
 * adds optional seat picks and a verification code to paraMap, and confirmChange posts it. A reply
 * asking for a code opens showDialog2, whose sure button runs the same two steps again, while the
 * timetable, rule panel, service call and cancel paths are separate taps handled in onClick.
 */
package com.obdevo.chailv.booking.activity.sscl.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.activity.BookingOrderPayedActivity;
import com.obdevo.chailv.booking.adapter.ChooseTrainSeatAdapter;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainPassenger;
import com.obdevo.chailv.booking.entity.TrainTicketInfo;
import com.obdevo.chailv.booking.fragment.BookingStopStationFragment;
import com.obdevo.chailv.booking.fragment.BookingTrainRuleFragment;
import com.obdevo.chailv.booking.fragment.OnRuleFragmentListener;
import com.obdevo.chailv.booking.view.CustomEditTextDialog;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.order.activity.OrderDetailReplaceActivity;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.CustomerProgressDialog;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the five views wired in initAction, and as the rule
 * fragment's listener, whose two callbacks toggle the toolbar.
 */
public class BookingTrainOrderPayingActivity extends BaseActivity implements View.OnClickListener, OnRuleFragmentListener {
    /**
     * Intent extra key for how the screen was started; the two int constants below are its values,
     * and the first is the fallback when the extra is missing.
     */
    public static final String START_TYPE = "START_TYPE";
    public static final int START_TYPR_DEFAULT = 1184037;
    public static final int START_TYPR_ORDER_CHANGE_TRAIN = 1198401;
    /**
     * Keys of the serializable intent extras read in initData: the order (cast to TrainOrder), the
     * new train, and the ticket info, which may be absent.
     */
    public static final String ORDER_CHANGE_DATA = "ORDER_CHANGE_DATA";
    public static final String ORDER_CHANGE_TRAIN = "ORDER_CHANGE_TRAIN";
    public static final String ORDER_CHANGE_SEAT = "ORDER_CHANGE_SEAT";
    private int startType;
    //改签数据使用
    private Order order;
    /**
     * Ticket info for the new seat. When it is null, no trainSeatId is sent, no seat chooser,
     * price or train details are shown, and no COMMON_ENTITY extra is passed on.
     */
    private TrainTicketInfo trainTicketInfo;
    /**
     * bookTrain is the train being changed to and feeds both request maps and the display; train
     * is the one already on the order.
     */
    private Train bookTrain, train;
    private TrainPassenger trainPassenger;
    /**
     * Seat held on the existing order; its name is shown whenever a passenger is present.
     */
    private Train.Seat seat;
    //数据与扩展视图相关
    private BookingStopStationFragment stopStationFragment;
    /**
     * Filled from the stop-station reply and handed with bookTrain to the timetable fragment.
     */
    private ArrayList<StopStation> stopStations;
    //paging start status UI
    private ImageView ivTopbgTrainChanging, ivTrainPayType;
    private TextView tvTitle;
    private TextView tvBookingPayStatusTxt, tvTicketOutPriceTxt, tvTrainTicketOutTip;

    //车次与时间信息
    private TextView tvTrainNumChanging, tvTrainStartPlaceChanging, tvTrainEndPlaceChanging;
    private ImageView ivScheduleLogo;
    private TextView tvTrainStartTimeChanging, tvTrainEndTimeChanging, tvTrainOverChanging, tvTrainDurationChanging, tvTrainStartDate, tvTrainEndDate;

    //乘客姓名、身份信息
    private TextView tvPassagerNameChanging, tvPassagerIdChanging, tvSeatInfoChanging;
    //座位和价格信息
    private TextView tvSeatTypeChanging, tvTrainPriceChanging, tvTicketStatusChanging;

    private RecyclerView rvChooseseats;
    private RelativeLayout rlChooseseats;
    private TextView tvTrainChangeTip;

    /**
     * Created only when the ticket's seating code is one of the four accepted in showData;
     * prepareParam reads its picked seats only when it exists.
     */
    private ChooseTrainSeatAdapter chooseSeatAdapter;

    /**
     * First pay account from preferences whose package id matches the order's. It supplies the
     * service phone number and stays null if none matches.
     */
    private PayAccount payAccount;

    /**
     * Body of the change request: oid, trainId and optionally trainSeatId, plus chooseSeats and
     * verificationCode added by prepareParam. The same map is reused across attempts, and nothing
     * removes its entries, so added keys stay until overwritten.
     */
    private Map<String,Object> paraMap;

    /**
     * Query for the timetable request, built once from bookTrain's number, stations and date.
     */
    private Map<String, Object> stopParaMap;
    /**
     * Loading dialog shared by both network calls; each subscriber shows it on start and dismisses
     * it on success or error.
     */
    private CustomerProgressDialog customerProgressDialog;
    private TextView tvSeatNumber;
    private LinearLayout llServiceChanging;
    private TextView tvCancelTrainChanging;
    private TextView tvConfirmTrainChanging;

    /**
     * Set by showDialog2 and cleared by its cancel button. While it is set, prepareParam refuses
     * to proceed until textVerificationCode is non-empty.
     */
    private boolean isVerificationCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_train_change_paying);
        initView();
    }



    /**
     * Binds every view before initAction runs, because initAction registers click listeners on
     * several of them and then triggers initData, which fills the views.
     */
    protected void initView() {
        ivTopbgTrainChanging = (ImageView) findViewById(R.id.iv_topbg_train_changing);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTrainPayType = (ImageView) findViewById(R.id.iv_train_pay_type);

        tvBookingPayStatusTxt = (TextView) findViewById(R.id.tv_booking_paying_status_txt);
        tvTicketOutPriceTxt = (TextView) findViewById(R.id.tv_train_ticket_change_price);
        tvTrainTicketOutTip = (TextView) findViewById(R.id.tv_train_ticket_out_tip);


        tvTrainNumChanging = (TextView) findViewById(R.id.tv_train_num_changing);
        tvTrainStartPlaceChanging = (TextView) findViewById(R.id.tv_train_start_place_changing);
        tvTrainEndPlaceChanging = (TextView) findViewById(R.id.tv_train_end_place_changing);
        ivScheduleLogo = (ImageView) findViewById(R.id.iv_schedule_logo);
        tvTrainStartTimeChanging = (TextView) findViewById(R.id.tv_train_start_time_changing);
        tvTrainEndTimeChanging = (TextView) findViewById(R.id.tv_train_end_time_changing);
        tvTrainOverChanging = (TextView) findViewById(R.id.tv_train_over_changing);
        tvTrainDurationChanging = (TextView) findViewById(R.id.tv_train_duration_changing);
        tvTrainStartDate = (TextView) findViewById(R.id.tv_train_start_date);
        tvTrainEndDate = (TextView) findViewById(R.id.tv_train_end_date);

        tvPassagerNameChanging = (TextView) findViewById(R.id.tv_passager_name_changing);
        tvPassagerIdChanging = (TextView) findViewById(R.id.tv_passager_id_changing);
        tvSeatInfoChanging = (TextView) findViewById(R.id.tv_seat_info_changing);

        tvSeatTypeChanging = (TextView) findViewById(R.id.tv_seat_type_changing);
        tvTrainPriceChanging = (TextView) findViewById(R.id.tv_train_price_changing);
        tvTicketStatusChanging = (TextView) findViewById(R.id.tv_ticket_status_changing);

        rvChooseseats = (RecyclerView) findViewById(R.id.rv_chooseseats);
        rlChooseseats = (RelativeLayout) findViewById(R.id.rl_chooseseats);
        tvTrainChangeTip = (TextView) findViewById(R.id.tv_train_change_tip);
        llServiceChanging = (LinearLayout) findViewById(R.id.ll_service_changing);
        tvCancelTrainChanging = (TextView) findViewById(R.id.tv_cancel_train_changing);
        tvConfirmTrainChanging = (TextView) findViewById(R.id.tv_confirm_train_changing);

        initAction();
    }

    /**
     * Registers this activity as the listener for the five tappable views, makes the inherited
     * toolbar transparent, then loads data; onClick tells the views apart by id.
     */
    private void initAction() {
        ivScheduleLogo.setOnClickListener(this);

        tvTrainChangeTip.setOnClickListener(this);
        llServiceChanging.setOnClickListener(this);
        tvCancelTrainChanging.setOnClickListener(this);
        tvConfirmTrainChanging.setOnClickListener(this);
        toolbar.setBackgroundResource(R.color.transparent);
        tvBookingPayStatusTxt.setTextColor(getResources().getColor(R.color.flight_price_color));
        initData();
    }

    /**
     * Every intent extra is read before showData, because paraMap and stopParaMap need bookTrain
     * and showData needs trainTicketInfo, trainPassenger and seat. The order extra is cast to
     * TrainOrder, so any other Order type fails here with a ClassCastException.
     */
    protected void initData() {
        setTitle("改签确认", false);
        startType = getIntent().getIntExtra(START_TYPE, START_TYPR_DEFAULT);
        order = (TrainOrder) getIntent().getSerializableExtra(ORDER_CHANGE_DATA);
        trainTicketInfo = (TrainTicketInfo) getIntent().getSerializableExtra(ORDER_CHANGE_SEAT);
        bookTrain = (Train) getIntent().getSerializableExtra(ORDER_CHANGE_TRAIN);
        train = ((TrainOrder) order).getTrain();
        trainPassenger = ((TrainOrder) order).getPassenger();
        seat = ((TrainOrder) order).getTrainSeat();
        paraMap = new HashMap<>(7);
        paraMap.put("oid", order.getOid());
        paraMap.put("trainId", bookTrain.getId());
        // trainSeatId is taken from the ticket's booked seat, and only when ticket info was
        // passed.
        if (trainTicketInfo != null){
            paraMap.put("trainSeatId", trainTicketInfo.getBookSeat().getId());
        }
        stopParaMap = new HashMap<>(7);
        stopParaMap.put("trainNo", bookTrain.getTrainNo());
        stopParaMap.put("fromStation", bookTrain.getFromStation());
        stopParaMap.put("toStation", bookTrain.getToStation());
        stopParaMap.put("trainDate", bookTrain.getTrainDate());
        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
        showData();
        // Walks the accounts saved for the order's company and keeps the first one whose package
        // id equals the order's. The return only ends the search, as nothing follows the loop.
        // With an empty or missing list, payAccount stays null.
        ArrayList<PayAccount> list;
        list = PreferenceUtils.getInstance(this).getPayAccount(order.getCompanyId());
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (PayAccount payAccount : list) {
                if (payAccount.getPackageId().equals(order.getPackageId())) {
                    this.payAccount = payAccount;
                    return;
                }
            }
        }
    }
    /**
     * Returns false only when a verification code is required but empty, after showing a toast.
     * Otherwise it writes the code and any seat picks into paraMap and returns true, and callers
     * send the request only on true.
     */
    private boolean prepareParam() {
        System.out.println("prepareParam()");
        if (isVerificationCode && TextUtils.isEmpty(textVerificationCode)) {
            Toast.makeText(BookingTrainOrderPayingActivity.this,"请填写验证码",Toast.LENGTH_SHORT).show();
            return false;
        } else if (isVerificationCode && !TextUtils.isEmpty(textVerificationCode)){
            paraMap.put("verificationCode", textVerificationCode);
        }

        // Seat picks are sent only when the adapter exists and its first entry is non-null. The
        // array text is flattened: entries printing as 1A and 2C give "[1A, 2C]", then "[1A2C]"
        // once the separators are removed, then "1A2C" once the brackets are cut off.
        if (chooseSeatAdapter != null && chooseSeatAdapter.getSeatData() != null) {
            if (chooseSeatAdapter.getSeatData().length > 0 && chooseSeatAdapter.getSeatData()[0] != null) {
                String serialNumber = Arrays.toString(chooseSeatAdapter.getSeatData()).replace(", ", "");
                System.out.println("----+++" + serialNumber);
                paraMap.put("chooseSeats", serialNumber.substring(1, serialNumber.length() - 1));
                System.out.println("---" + serialNumber.substring(1, serialNumber.length() - 1));
            } else {
                System.out.println("hehehsss");
            }
        } else {
            System.out.println("hahah ");
        }
        return true;
    }

    /**
     * Fetches the stop list for bookTrain with stopParaMap on an IO thread and handles the reply
     * on the main thread. A reply with rc 0 and data is parsed into stopStations and shown as the
     * timetable; any other rc shows the server message as a toast.
     */
    private void initStopStation() {
        subscriptions.add(
                NetUtils.getInstance(this).getPlatformRetrofit()
                        .create(BookingService.class)
                        .searchZiRuStopStation(stopParaMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(BookingTrainOrderPayingActivity.this, actionHandler, true, false) {
                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onSuccess(CommonBean resultSet) {
                                // Dismissed first so the dialog does not stay up behind the
                                // timetable or the toast; a null reply does nothing further.
                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }
                                if (resultSet != null) {
                                    if (resultSet.getRc() == 0 && resultSet.getData() != null) {
                                        stopStations = gson.fromJson(resultSet.getData(), new TypeToken<ArrayList<StopStation>>() {
                                        }.getType());
                                        showTrainSchedule();
                                    } else {
                                        Toast.makeText(context, resultSet.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }

                            @Override
                            public void onStart() {
                                // Shows the loading dialog only if it is not already up, since
                                // both calls share the same instance.
                                if (customerProgressDialog.isShowing()) {

                                } else {
                                    customerProgressDialog.show();
                                }
                                super.onStart();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The dialog is closed before the base subscriber handles the
                                // error.
                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }
                                super.onError(e);
                            }
                        })
        );
    }
    /*
Dialog部分
 */
    private String textVerificationCode;
    /**
     * Turns on the verification requirement and opens an input dialog. Tapping its title opens an
     * SMS compose intent with a preset address and body. The sure button stores the trimmed input
     * and, if prepareParam accepts it, sends the change again and closes; empty input clears the
     * code and leaves the dialog open. Cancel clears both the code and the requirement, so the
     * confirm button can send without a code afterwards.
     */
    public void showDialog2() {
        isVerificationCode = true;
        CustomEditTextDialog customDialog = new CustomEditTextDialog(BookingTrainOrderPayingActivity.this);
        ((TextView) customDialog.getTitleText()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDialog3 = new Intent(Intent.ACTION_VIEW);
                intentDialog3.setType("vnd.android-dir/mms-sms");
                intentDialog3.putExtra("address", "12306");
                intentDialog3.putExtra("sms_body","666");
                startActivity(intentDialog3);
            }
        });

        final EditText editText = (EditText) customDialog.getEditText();
        editText.setHint("请输入12306返回的验证码");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())){
                    c_2.i("请填写验证码");
                    textVerificationCode = "";
                } else {
                    textVerificationCode = editText.getText().toString().trim();
                    if (prepareParam()) {
                        confirmChange(paraMap);
                        customDialog.dismiss();
                    }
                }
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textVerificationCode = "";
                isVerificationCode = false;
                customDialog.dismiss();
            }
        });
        customDialog.setTile(getString(R.string.hint_verification_code));
        customDialog.show();
    }

    /**
     * 改签确定
     */
    private void confirmChange(Map<String,Object> paraMap) {
        // Posts the change request on an IO thread and handles the reply on the main thread. rc 0
        // means the change went through: a one-person traveller list is built from the order's
        // passenger and sent to BookingOrderPayedActivity with the new train, the ticket info if
        // present, and the order, and then this screen finishes. Any other rc may open the
        // verification dialog and shows the server message as a tip.
        subscriptions.add(
                NetUtils.getInstance(BookingTrainOrderPayingActivity.this).getPlatformRetrofit()
                        .create(BookingService.class)
                        .changeZiRuTrainOrder(paraMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(BookingTrainOrderPayingActivity.this, actionHandler, true, false) {
                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onSuccess(CommonBean resultSet) {
                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }
                                if (resultSet.getRc() == 0) {
                                    ArrayList<Traveller> passengers = new ArrayList<Traveller>(1);
                                    Traveller traveller = new Traveller();
                                    traveller.setIdNumber(trainPassenger.getCardNum());
                                    traveller.setName(trainPassenger.getPassengerName());
                                    // The traveller's id type is the name CommonUtils maps from
                                    // the passenger's train card type.
                                    traveller.setIdType(CommonUtils.INSTANCE.getIdTypeNameByTrain(trainPassenger.getCardType()));
                                    passengers.add(traveller);
                                    Intent overIntent = new Intent(BookingTrainOrderPayingActivity.this, BookingOrderPayedActivity.class);
                                    // Sent under the literal key START_TYPE, which equals this
                                    // class's constant of that name.
                                    overIntent.putExtra("START_TYPE", START_TYPR_ORDER_CHANGE_TRAIN);
                                    overIntent.putExtra("COMMON_DATA", bookTrain);
                                    overIntent.putExtra("COMMON_DATA_SUB2", passengers);
                                    if (trainTicketInfo != null){
                                        overIntent.putExtra("COMMON_ENTITY", trainTicketInfo);
                                    }
                                    overIntent.putExtra("COMMON_ENTITY_SUB2", order);
                                    startActivity(overIntent);
                                    finish();
                                } else {
                                    // code -2 in the response data means a verification code is required
                                    if (resultSet.getData() != null) {
                                        // The code check runs only for rc 1 with data. A parse
                                        // failure is only logged, and the server message is still
                                        // shown below, so both the dialog and the tip can appear
                                        // for one reply.
                                        if (resultSet.getRc() == 1) {
                                            try {
                                                JsonObject jsonObject = gson.fromJson(resultSet.getData(), JsonObject.class);
                                                if (jsonObject.has("code")) {
                                                    int code = jsonObject.get("code").getAsInt();
                                                    if (code == -2) {
                                                        showDialog2();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.i("TAG", "onSuccess: " + e.getMessage());
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(resultSet.getMsg())) {
                                        showTip(getResources().getString(R.string.tips),resultSet.getMsg(),"我知道了",null,false,null,null);
                                    }
                                }
                            }

                            @Override
                            public void onStart() {
                                // Here super.onStart runs before the dialog is shown, the reverse
                                // of the order in initStopStation; the check keeps a single dialog
                                // up.
                                super.onStart();
                                if (customerProgressDialog.isShowing()) {

                                } else {
                                    customerProgressDialog.show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (customerProgressDialog.isShowing()) {
                                    customerProgressDialog.dismiss();
                                }
                            }
                        })
        );
    }
    /**
     * Dials the matching pay account's service number when it has one. Otherwise the whole string
     * resource is parsed as the URI without adding a tel: prefix, so that resource must be a
     * complete dial URI.
     */
    private void contactService() {
        Intent intent_Service = new Intent();
        intent_Service.setAction(Intent.ACTION_DIAL);
        if (payAccount != null && !TextUtils.isEmpty(payAccount.getServiceTelphone())) {
            intent_Service.setData(Uri.parse("tel:" + payAccount.getServiceTelphone()));
        } else {
            intent_Service.setData(Uri.parse(getResources().getString(R.string.zyrf_customer_service_tel)));
        }
        startActivity(intent_Service);
    }

    /**
     * Price, seat info and ticket status views start hidden. Train, price and seat chooser fields
     * are filled only when ticket info exists. Passenger and seat fields come from the order, or
     * are blanked when no passenger is set.
     */
    private void showData() {
        tvTrainPriceChanging.setVisibility(View.GONE);
        tvSeatInfoChanging.setVisibility(View.GONE);
        tvTicketStatusChanging.setVisibility(View.GONE);
        if(trainTicketInfo != null){
            // The seat chooser shows only for these four seating codes; the adapter is built with
            // the code and 1, and checkState(false) is applied before any pick.
            if ("M".equals(trainTicketInfo.getSeating()) ||
                    "O".equals(trainTicketInfo.getSeating()) ||
                    "P".equals(trainTicketInfo.getSeating()) ||
                    "9".equals(trainTicketInfo.getSeating())) {
                rlChooseseats.setVisibility(View.VISIBLE);
                chooseSeatAdapter = new ChooseTrainSeatAdapter(this, trainTicketInfo.getSeating(), 1);
                rvChooseseats.setAdapter(chooseSeatAdapter);
                rvChooseseats.setLayoutManager(new LinearLayoutManager(this));
                chooseSeatAdapter.checkState(false);
            }
            String ticketAmount = trainTicketInfo.getTicketAmount();
            // An empty amount shows as zero. For "123.5" the text is a full-width yen sign
            // followed by 123.50, and the span halves the size of the first character, which is
            // the sign alone.
            double ticketAmountDouble = CommonUtils.INSTANCE.isTextEmpty(ticketAmount)? 0.0:Double.parseDouble(ticketAmount);
            String formatAmount = String.format("\uffe5%.2f", ticketAmountDouble);
            SpannableString spannableString = new SpannableString(formatAmount);
            spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTicketOutPriceTxt.setText(spannableString);
            tvTrainNumChanging.setText(bookTrain.getTrainNo());
            tvTrainStartPlaceChanging.setText(bookTrain.getFromStation());
            tvTrainEndPlaceChanging.setText(bookTrain.getToStation());
            tvTrainStartTimeChanging.setText(bookTrain.getFromTime());
            tvTrainEndTimeChanging.setText(bookTrain.getToTime());
            // Departure and arrival dates are compared as epoch times; when they fall on different
            // days a "+N天" badge shows, with N from CommonUtils.getTrainOverDays.
            if (!DateUtils.sameDay(DateUtils.getLongTime(bookTrain.getDepartureDate()), DateUtils.getLongTime(bookTrain.getArriveDate()))) {
                tvTrainOverChanging.setVisibility(View.VISIBLE);
                int over = CommonUtils.INSTANCE.getTrainOverDays(bookTrain);
                tvTrainOverChanging.setText("+" + over + "天");
            } else {
                tvTrainOverChanging.setVisibility(View.GONE);
            }
            // The run time span is parsed as an int, so a non-numeric value throws a
            // NumberFormatException here.
            tvTrainDurationChanging.setText(DateUtils.getHumanTime(Integer.parseInt(bookTrain.getRunTimeSpan())));
            // Dates arrive as yyyy-MM-dd HH:mm:ss and are shown as MM-dd followed by the weekday
            // from DateUtils.getWeek2.
            tvTrainStartDate.setText(DateUtils.getShortDate(bookTrain.getDepartureDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  " + DateUtils.getWeek2(DateUtils.getLongTime(bookTrain.getDepartureDate())));
            tvTrainEndDate.setText(DateUtils.getShortDate(bookTrain.getArriveDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  " + DateUtils.getWeek2(DateUtils.getLongTime(bookTrain.getArriveDate())));
        }
        if (trainPassenger != null) {
            tvPassagerNameChanging.setText(trainPassenger.getPassengerName());
            tvPassagerIdChanging.setText(trainPassenger.getCardTypeName() + "  " + trainPassenger.getCardNum());
            // The seat name comes from the order's existing seat, not from the new ticket info.
            tvSeatTypeChanging.setText(seat.getSeatName());
        } else {
            tvPassagerNameChanging.setText("");
            tvPassagerIdChanging.setText("");
            tvSeatInfoChanging.setText("");
            tvSeatTypeChanging.setText("");
            tvTrainPriceChanging.setText("");
            tvTicketStatusChanging.setText("");
        }
    }

    private void showTrainSchedule() {
        // Builds the timetable dialog fragment from the fetched stops and the new train, and shows
        // it through the framework fragment manager rather than the support one.
        stopStationFragment = BookingStopStationFragment.newInstance(stopStations, bookTrain);
        //展示车次时刻表
        stopStationFragment.show(getFragmentManager(), "stopStationFragment");
    }
    private void showChangeTip() {
        // Adds a fresh rule fragment into the layout container with a fade and a back-stack entry,
        // so the back key removes it. This activity is set as its listener, which ties the
        // fragment to the toolbar toggling below.
        BookingTrainRuleFragment fragment = BookingTrainRuleFragment.newInstance();
        fragment.setOnRuleFragmentListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        //将当前fragment加入到返回栈中
        transaction.addToBackStack(null);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.cl_order_train_change, fragment);
            transaction.commit();
        }
    }

    private void cancelChange() {
        // Returns to the order detail screen in a new, cleared task, passing the order and the
        // change start type, and closes this screen without sending any change request.
        Intent intent = new Intent(BookingTrainOrderPayingActivity.this, OrderDetailReplaceActivity.class);
        intent.putExtra("START_TYPE", START_TYPR_ORDER_CHANGE_TRAIN);
        intent.putExtra("COMMON_ENTITY", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }



    @Override
    public void onCreateListener() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyListener() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Of the views registered in initAction, only the confirm button reaches the last branch,
     * which asks for confirmation. Its sure button sends the request only when prepareParam
     * returns true, and cancel just closes the dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_schedule_logo) {
            initStopStation();
        } else if (id == R.id.tv_train_change_tip) {
            showChangeTip();
        } else if (id == R.id.ll_service_changing) {
            contactService();
        } else if (id == R.id.tv_cancel_train_changing) {
            cancelChange();
        } else {
            new AlertDialog.Builder(BookingTrainOrderPayingActivity.this).setTitle("确定要改签吗？")
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (prepareParam()) {
                                confirmChange(paraMap);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }
}
