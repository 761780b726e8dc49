/*
 * Drives the train ticket order screen: it shows the chosen train and seat, collects travellers,
 * booker phone, 12306 credentials and the consent checkbox, then submits the order and routes to a
 * success or failure screen. Setup runs as a chain: onCreate calls initView, which calls
 * initAction, which calls initData, which calls showData, which calls initPrice. The shared
 * paraMap is filled in stages: ids in initData, booker fields in showData or querySatff, and
 * account, passengers and seats in prepareParam. bookToPay then sends it. A response carrying code
 * -2 opens a verification-code dialog, which stores the code and resubmits the same map.
 */
package com.obdevo.chailv.booking.activity.sscl.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.BookingService;
import com.obdevo.chailv.booking.activity.BookingOrderPayedActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelPaymentFail;
import com.obdevo.chailv.booking.adapter.ChooseTrainSeatAdapter;
import com.obdevo.chailv.booking.adapter.TicketOrderTravellerAdapter;
import com.obdevo.chailv.booking.entity.StopStation;
import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.Train12306Account;
import com.obdevo.chailv.booking.entity.TrainPassenger;
import com.obdevo.chailv.booking.entity.TrainTicketInfo;
import com.obdevo.chailv.booking.fragment.BookingStopStationFragment;
import com.obdevo.chailv.booking.view.CustomEditTextDialog;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.traveller.activity.TrainTravellerListActivity;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.CustomerProgressDialog;
import com.obdevo.chailv.web.JsWebPagerActivity;

import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * One onClick handles every view registered in initAction, switching on view id. onScrollChange
 * switches the toolbar colour at the same 34-pixel threshold that showPriceDetail uses.
 */
public class BookingTrainOrderActivity extends BaseActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {
    /**
     * Intent extra key for an int; initData reads it with START_TYPE_DEFAULT as the fallback, and
     * generateResult writes START_TYPE_TRAIN_ORDER under it for the next screen.
     */
    public static final String START_TYPE = "START_TYPE";

    /*车次数据*/
    public static final String ENTITY = "ENTITY";
    /*车票数据*/
    public static final String ENTITY_SUB = "ENTITY_SUB_APPLY";


    /**
     * Extra key for the Apply. initData dereferences the Apply without a null check, so every
     * caller must supply it.
     */
    public static final String COMMENT_DATA_APPLY = "COMMENT_DATA_APPLY";


    /**
     * Sent under START_TYPE to BookingOrderPayedActivity in generateResult.
     */
    public static final int START_TYPE_TRAIN_ORDER = 403838745;
    public static final int START_TYPE_DEFAULT = 403838032;
    private AppBarLayout appBarLayout;
    private Apply apply;
    /**
     * Null until showData finds the staff member in the preference cache or querySatff loads it.
     * prepareParam overwrites its phone with the typed value before submission.
     */
    private Staff booker;
    private ImageView ivOrderPlaneDetailShow;
    private ImageView ivTrainSchdeule;
    private LinearLayout llTrainPop;
    private RecyclerView rvTrainTicketBuyers;
    private RelativeLayout rlPopDetail, rlOrderBottom, rlChooseseats;
    private NestedScrollView nestedScrollView;
    private TextView tvTitle, tvTrainStartTime, tvTrainDuration, tvTrainEndTime, tvTrainOverDay, tvTrainStartPlace
            , tvTrainNum, tvTrainEndPlace, tvSeatPrice, tvHasNoSeat, tvSeatNumber, tvTrainTicketRest, tvCustomerTrain
            , tvCustomerPhoneTip, tvCustomerPhoneList, tvAuthorizationTxt, tvTrainAgreement, tvTrainNumPop
            , tvTrainSeatType, tvTrainPriceTip, tvTrainPricePop, tvTrainTicketBuyers
            , tvOrderPriceTotal, tvOrderServicePrice, tvOrderServiceTxt, tvOrderToPay;
    private EditText tvCustomerUserTxt, tvCustomerPasswordTxt, tvCustomerPhoneTxt, tvCustomerVerificationCodeTxt;
    private View viewDivider1, viewDivider2;
    private RecyclerView rvChooseseats;
    private TicketOrderTravellerAdapter adapter;
    private ChooseTrainSeatAdapter chooseSeatAdapter;
    private Button btnTrainTakerAdd;
    private int startType;

    /**
     * Set true only by showDialog2. It is cleared by that dialog's cancel button and after every
     * non-null order response, so a code is attached only to the resubmission right after a -2
     * reply.
     */
    private boolean isVerificationCode;//是否是验证码下单
    private String textVerificationCode;//验证码
    private CheckBox cbAuthorization;
    private ArrayList<StopStation> stopStations;
    private BookingStopStationFragment stopStationFragment;
    private CustomEditTextDialog customDialog;
    private Train train;
    private TrainTicketInfo ticketInfo;
    /**
     * Holds the order request body. Later puts to the same key replace earlier ones; for example,
     * prepareParam's bookerMobile replaces the cached booker phone.
     */
    private Map<String, Object> paraMap;//订单参数（总）
    /**
     * Built once in initData and reused unchanged for every timetable request.
     */
    private Map<String, Object> stopParaMap;//经停参数
    private CustomerProgressDialog customerProgressDialog;

    /**
     * Loaded in initData. onClick compares the typed credentials against these to decide whether
     * to offer saving them.
     */
    private String usernameCache, passwordCache;

    /**
     * 实例化数据，在UI线程中调用
     */
    protected void initData() {
        // Runs last in initAction, after every view is bound. train, ticketInfo and apply are all
        // used without null checks, so the starting intent must carry all three.
        Intent intent = getIntent();
        startType = intent.getIntExtra(START_TYPE, START_TYPE_DEFAULT);
        train = (Train) intent.getSerializableExtra(ENTITY);
        ticketInfo = (TrainTicketInfo) intent.getSerializableExtra(ENTITY_SUB);
        apply = (Apply) intent.getSerializableExtra(COMMENT_DATA_APPLY);
        // The title is the train date reformatted from yyyy-MM-dd to the MM月dd日 pattern, followed
        // by two spaces and the weekday that DateUtils derives from the same date.
        setTitle(DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM月dd日") + "  " + DateUtils.getWeek2(DateUtils.getAccountTime(train.getTrainDate())), false);

        //获取缓存用户名和密码
        usernameCache = PreferenceUtils.getInstance(this).getTrainUsernameCache();
        passwordCache = PreferenceUtils.getInstance(this).getTrainPasswordCache();
        // Prefills only when both values are cached; a cached username without a password leaves
        // both fields empty.
        if (!TextUtils.isEmpty(usernameCache) && !TextUtils.isEmpty(passwordCache)) {
            tvCustomerUserTxt.setText(usernameCache);
            tvCustomerPasswordTxt.setText(passwordCache);
        }

        //出行人适配
        /*创建adapter同时添加数据*/
        if (apply.getTravellers() != null) {
            // With an empty traveller list the adapter stays null. The price then shows zero
            // people until onActivityResult creates the adapter.
            if (apply.getTravellers().size() != 0) {
                adapter = new TicketOrderTravellerAdapter(this, new ArrayList<Traveller>(apply.getTravellers()));
                // Only these four seat codes show the seat chooser. For any other code
                // rlChooseseats keeps its layout visibility and chooseSeatAdapter stays null.
                if ("M".equals(ticketInfo.getSeating()) || "O".equals(ticketInfo.getSeating()) || "P".equals(ticketInfo.getSeating()) || "9".equals(ticketInfo.getSeating()))
                {
                    rlChooseseats.setVisibility(View.VISIBLE);
                    // The chooser starts sized to the traveller count; freshSeatsUi keeps it in
                    // step afterwards.
                    chooseSeatAdapter = new ChooseTrainSeatAdapter(this, ticketInfo.getSeating(), adapter.getItemCount());
                    rvChooseseats.setAdapter(chooseSeatAdapter);
                    rvChooseseats.setLayoutManager(new LinearLayoutManager(this));
                    // freshSeatsUi dereferences chooseSeatAdapter, which is why every caller
                    // guards on rlChooseseats being visible; it is made visible only here, where
                    // the adapter is created.
                    freshSeatsUi();
                }
                // The listeners are attached before the list gets the adapter, so later removals
                // and data changes recalculate the price. The first price comes from showData's
                // call to initPrice.
                bindTravellerAdapter();
                rvTrainTicketBuyers.setAdapter(adapter);
            }
        } else {
            c_2.i("出差申请单中出行人信息不完整，请联系公司管理员");
        }

        //设置订单参数
        paraMap = new HashMap<String, Object>(7);
        // These four ids are set once; prepareParam never changes them, so a verification
        // resubmission reuses them as they are.
        paraMap.put("supplierId", ticketInfo.getBookSeat().getSupplierId());
        paraMap.put("applyForId", apply.getApplyId());
        paraMap.put("trainId", train.getId());
        paraMap.put("trainSeatId", ticketInfo.getBookSeat().getId());


        //设置经停请求参数
        stopParaMap = new HashMap<String, Object>(7);
        stopParaMap.put("trainNo", train.getTrainNo());
        stopParaMap.put("fromStation", train.getFromStation());
        stopParaMap.put("toStation", train.getToStation());
        stopParaMap.put("trainDate", train.getTrainDate());


        // Cleared before showData, so the phone box ends up holding the booker's phone, or stays
        // empty if no booker or phone is found.
        tvCustomerPhoneTxt.setText("");

        //显示车次信息
        showData();

        //网络等待提示框
        customerProgressDialog = new CustomerProgressDialog(this, R.drawable.ic_book_train_loading);
    }

    /**
     * Requests the stop stations for this train on an io thread and handles the reply on the main
     * thread. The progress dialog shows on subscription and is dismissed on success or exception.
     */
    private void showTrainSchedule() {
        subscriptions.add(NetUtils.getInstance(this)
                .getPlatformRetrofit().create(BookingService.class).searchZiRuStopStation(stopParaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler,
                        false, false) {
                    @Override
                    public void onException(Throwable e) {
                        // Without this dismiss, a failed request would leave the loading dialog
                        // covering the screen.
                        if (customerProgressDialog.isShowing())
                            customerProgressDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!customerProgressDialog.isShowing())
                            customerProgressDialog.show();
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (customerProgressDialog.isShowing())
                            customerProgressDialog.dismiss();

                        if (bean != null) {
                            // Only rc 0 with non-null data parses the list and opens the
                            // stop-station fragment; the return skips the toast. A null bean does
                            // nothing.
                            if (bean.getRc() == 0) {
                                if (bean.getData() != null) {
                                    stopStations = gson.fromJson(bean.getData(),
                                            new TypeToken<ArrayList<StopStation>>() {
                                            }.getType());
                                    stopStationFragment = BookingStopStationFragment.newInstance(stopStations, train);
                                    stopStationFragment.show(getFragmentManager(), "stopStationFragment");
                                    return;
                                }
                            }
                            // Reached when rc is non-zero or data is null; either way the server's
                            // message is shown.
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Validates the form in a fixed order and returns false with a toast at the first failure:
     * phone, travellers, certificate lists, verification code, account, password, consent, then
     * passengers. paraMap is changed only once the credential and consent checks pass.
     */
    private boolean prepareParam() {
        String bookPhone = tvCustomerPhoneTxt.getText().toString();
        if (!CheckUtils.isPhone(bookPhone)) {
            Toast.makeText(this, R.string.error_phone_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        List<TrainPassenger> passengerList = new ArrayList<TrainPassenger>(7);
        // A null adapter skips traveller checks here; the empty passengerList is then rejected
        // further down, after the credential checks.
        if (adapter != null) {
            ArrayList<Traveller> list = adapter.getData();
            /*检查是否有出行人*/
            if (CommonUtils.INSTANCE.isListEmpty(list)) {
                Toast.makeText(this, String.format(getResources().getString(R.string.tip_select_info), "出行人"), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                /*检查出行人是否有证件列表*/
                for (Traveller traveller : list) {
                    // Rejected up front because the certificate loop below iterates getIdList for
                    // every traveller.
                    if (traveller.getIdList() == null) {
                        c_2.m(getString(R.string.plan_booking_old_traveller_tip));
                        return false;
                    }
                }
            }

            for (Traveller traveller : list) {
                TrainPassenger passenger = new TrainPassenger();
                passenger.setCardType(CommonUtils.INSTANCE.getIdTypeByTrain(traveller.getIdType()));
                passenger.setCardTypeName(CommonUtils.INSTANCE.getIdTypeNameByTrain(traveller.getIdType()));
                passenger.setPassengerName(traveller.getName());
                passenger.setCardNum(traveller.getIdNumber());
                // Gender 0 maps to "0" and 1 maps to "1"; every other value, for example -1 or 5,
                // becomes "2".
                if (traveller.getGender() == 0) {
                    passenger.setGender("0");
                } else if (1 == traveller.getGender()) {
                    passenger.setGender("1");
                } else {
                    passenger.setGender("2");
                }
                // Takes the first certificate whose converted type equals the traveller's idType.
                // Expiry is copied only when non-empty; the issue country is copied as is. If no
                // certificate matches, both stay unset.
                for (TravellerCertificates_V1 certificateCloud : traveller.getIdList()) {
                    if (traveller.getIdType() == TravellerCertificates_V1.getIdTypenNameByTraveller(certificateCloud.getIdType())) {
                        if (!TextUtils.isEmpty(certificateCloud.getExpiredAt())) {
                            passenger.setExpiredAt(certificateCloud.getExpiredAt());
                        }
                        passenger.setIssueCountry(certificateCloud.getIssueCountry());
                        break;
                    }
                }
                passenger.setBirthDate(TextUtils.isEmpty(traveller.getBirthDay()) ? "" : traveller.getBirthDay());
                passenger.setCountry(TextUtils.isEmpty(traveller.getCountry()) ? "" : traveller.getCountry());
                passenger.setIdNumber(traveller.getIdNumber());
                passenger.setIdType(traveller.getIdType());
                passenger.setPassengerEmail(traveller.getEmail());
                passenger.setPassengerMobile(traveller.getPhone());
                // Every passenger is submitted as ADULT, whatever their age.
                passenger.setPassengerType("ADULT");
                passengerList.add(passenger);
            }
        }

        // In verification mode an empty code stops submission; outside that mode the code is
        // ignored.
        if (isVerificationCode && TextUtils.isEmpty(textVerificationCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        Train12306Account account12306 = new Train12306Account();
        // The code goes into the account object only in verification mode, so ordinary orders
        // carry no code.
        if (isVerificationCode && !TextUtils.isEmpty(textVerificationCode)) {
            account12306.setVerificationCode(textVerificationCode);
        }

        // Trimmed before the empty check, so a field holding only spaces counts as empty. onClick
        // repeats these checks, but prepareParam also runs from the verification dialog, where
        // onClick is bypassed.
        String account = tvCustomerUserTxt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请填写12306账号", Toast.LENGTH_SHORT).show();
            return false;
        }
        account12306.setAccount12306(account);
        String psd = tvCustomerPasswordTxt.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            Toast.makeText(this, "请填写12306密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        account12306.setPwd12306(psd);
        if (!cbAuthorization.isChecked()) {
            Toast.makeText(this, "请先阅读并同意《账户授权免责声明》", Toast.LENGTH_SHORT).show();
            return false;
        }
        paraMap.put("train12306Account", account12306);

        // The in-memory booker carries the typed phone, so generateResult passes the edited number
        // to the next screen.
        if (booker != null) {
            booker.setStaffUserPhone(bookPhone);
        }
        paraMap.put("bookerMobile", bookPhone);


        // Also catches a null adapter, since passengerList is then still empty.
        if (passengerList.size() > 0) {
            paraMap.put("passengers", passengerList);
        } else {
            Toast.makeText(this, String.format(getResources().getString(R.string.tip_select_info), "出行人"), Toast.LENGTH_SHORT).show();
            return false;
        }

        //座位号
        if (chooseSeatAdapter != null) {
            // Seats are sent only when the first slot is filled.
            if (chooseSeatAdapter.getSeatData() != null && chooseSeatAdapter.getSeatData().length>0) {
                if(chooseSeatAdapter.getSeatData()[0]!=null){
                    // Joins the seat labels into one string, e.g. ["1A","2F"] gives "[1A, 2F]",
                    // then "[1A2F]", and the substring strips the brackets to "1A2F".
                    String seatNo = Arrays.toString(chooseSeatAdapter.getSeatData()).replace(", ", "");
                    paraMap.put("chooseSeats", seatNo.substring(1, seatNo.length() - 1));
                }
            }
        }
        return true;
    }

    /**
     * 因为火车票用户要选择出行人所以在adapter监听到变化的时候再调用该方法。
     */
    private void initPrice() {
        // Recomputes every price label from the current traveller count; a null adapter counts as
        // zero people.
        int personCount = 0;
        if (adapter != null) {
            personCount = adapter.getItemCount();
        }
        int color = getResources().getColor(R.color.flight_price_color);

        //单价
        SpannableString ssPrice = new SpannableString("￥" + ticketInfo.getTicketAmount());
        ssPrice.setSpan(new ForegroundColorSpan(color), 0, ssPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssPrice.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);/*相对前面size变化*/
        ssPrice.setSpan(new StyleSpan(Typeface.BOLD), 1, ssPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTrainPricePop.setText(ssPrice);

        //购票人总数
        tvTrainTicketBuyers.setText(String.format("共%d人", personCount));

        //价格总计
        double totalPrice = 0;
        if (!CommonUtils.INSTANCE.isTextEmpty(ticketInfo.getTicketAmount())) {
            // For example, 3 travellers at "45.5" gives 136.5, shown as "￥136.5" with one decimal.
            // An empty amount leaves the total at 0; a non-numeric amount throws
            // NumberFormatException.
            totalPrice = personCount * Double.parseDouble(ticketInfo.getTicketAmount());
        }

        SpannableString ssPriceTotal = new SpannableString("￥" + String.format("%.1f", totalPrice));
        ssPriceTotal.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);/*相对前面size变化*/
        ssPriceTotal.setSpan(new ForegroundColorSpan(color), 0, ssPriceTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderPriceTotal.setText(ssPriceTotal);

        //服务费显示
        if (train.getServiceAmount() > 0) {
            // The per-person fee times the head count, with two decimals: a fee of 5 for 3
            // travellers shows "+15.00". A fee of zero or less hides both fee views.
            double servicePrice = train.getServiceAmount() * personCount;
            String formatServicePrice = String.format("%.2f", servicePrice);
            tvOrderServicePrice.setText("+" + formatServicePrice);
            tvOrderServiceTxt.setVisibility(View.VISIBLE);
        } else {
            tvOrderServicePrice.setVisibility(View.GONE);
            tvOrderServiceTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Single hook used by the adapter observer and onActivityResult for any change in the
     * traveller count.
     */
    private void onPriceChanged() {
        initPrice();
    }

    /**
     * 查询用户显示
     */
    private void querySatff() {
        // Builds the body {"select":[staffId]} to look up the applicant within the apply's
        // company.
        JsonObject body = new JsonObject();
        List<String> select = new ArrayList<>(1);
        select.add(apply.getStaffId());
        JsonElement jsonElement = gson.toJsonTree(select);
        body.add("select", jsonElement);
        NetUtils.getInstance(this).getStaffs(apply.getCompanyId(), body, new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                // The first returned staff becomes the booker and is cached per company, so
                // showData finds it locally on later visits.
                ArrayList<Staff> staffList = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (!CommonUtils.INSTANCE.isListEmpty(staffList)) {
                    booker = staffList.get(0);
                    PreferenceUtils.getInstance(BookingTrainOrderActivity.this).addCompanyStaff(booker.getCompanyId(), booker);
                }
                // The booker stays null when the reply is empty and no earlier value exists; the
                // phone box is then cleared.
                if (booker != null) {
                    tvCustomerPhoneTxt.setText(booker.getStaffUserPhone());
                    paraMap.put("bookerNum", booker.getStaffId());
                    paraMap.put("bookerName", booker.getStaffUserName());
                    paraMap.put("bookerMobile", booker.getStaffUserPhone());
                    paraMap.put("bookerEmail", booker.getStaffUserEmail());
                } else {
                    tvCustomerPhoneTxt.setText("");
                }
            }
        });
    }

    private void showData() {
        // The seat line combines the seat name and the per-ticket price, e.g. "二等座  ￥45.5".
        tvSeatPrice.setText(ticketInfo.getSeatingName() + "  ￥" + ticketInfo.getTicketAmount());
        tvTrainStartTime.setText(train.getFromTime());//出发时间
        // runTimeSpan must parse as an int; a non-numeric value throws before the rest of the
        // screen is filled.
        tvTrainDuration.setText(DateUtils.getHumanTime(Integer.parseInt(train.getRunTimeSpan())));//运行时间
        tvTrainEndTime.setText(train.getToTime());  //到达时间
        // The over-day badge appears only when departure and arrival fall on different calendar
        // days; the day count comes from CommonUtils.
        if (!DateUtils.sameDay(DateUtils.getCustomTime(train.getDepartureDate(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(train.getArriveDate(), "yyyy-MM-dd HH:mm"))) {
            tvTrainOverDay.setVisibility(View.VISIBLE);
            int days = CommonUtils.INSTANCE.getTrainOverDays(train);
            tvTrainOverDay.setText("+" + days + "天");
        } else {
            tvTrainOverDay.setVisibility(View.GONE);
        }
        tvTrainStartPlace.setText(train.getFromStation()); //出发地
        tvTrainNum.setText(train.getTrainNo());   //车次
        tvTrainEndPlace.setText(train.getToStation());    //目的地

        SpannableString ss = new SpannableString("乘车人 (只限申请单内人员)");
        // Index 4 skips the three characters of 乘车人 plus the space, so only the bracketed note is
        // greyed and shrunk to 0.8 size.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.flight_txt_color)), 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.8f), 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);/*相对前面size变化*/
        tvCustomerTrain.setText(ss);

        /*座位类型与余票数*/
        Train.Seat seat = ticketInfo.getBookSeat();
        // Remaining tickets are shown only for a non-empty count that lacks the presale-closed
        // text and parses below 99; a count of 99 or more hides the label. The contains check must
        // come before parseInt, or that text would throw.
        if (!CommonUtils.INSTANCE.isTextEmpty(seat.getSeatNum()) && !seat.getSeatNum().contains("未开放预售") && Integer.parseInt(seat.getSeatNum()) < 99)
            tvTrainTicketRest.setText("余票" + seat.getSeatNum() + "张");
        else
            tvTrainTicketRest.setVisibility(View.GONE);

        /*获取预订人信息*/
        ArrayList<Staff> adminStaffs = PreferenceUtils.getInstance(this).getCompanyStaffs(apply.getCompanyId());
        // The booker is looked up in the company staff cached in preferences; it stays null when
        // the cache is empty or lacks this staff id.
        if (!CommonUtils.INSTANCE.isListEmpty(adminStaffs))
            booker = CommonUtils.INSTANCE.getStaff(apply.getStaffId(), adminStaffs);
        // A cached booker without a phone leaves the booker keys unset and does not query the
        // network.
        if (booker != null) {
            if (!TextUtils.isEmpty(booker.getStaffUserPhone())) {
                tvCustomerPhoneTxt.setText(booker.getStaffUserPhone());

                paraMap.put("bookerNum", booker.getStaffId());
                paraMap.put("bookerName", booker.getStaffUserName());
                paraMap.put("bookerMobile", booker.getStaffUserPhone());
                paraMap.put("bookerEmail", booker.getStaffUserEmail());
            }
        } else {
            // The network lookup runs only when the cache yields no booker; its callback fills the
            // same fields later.
            querySatff();
        }

        tvTrainNumPop.setText(train.getTrainNo());
        tvTrainSeatType.setText(ticketInfo.getSeatingName());

        // Draws the first price from the initial traveller count; the adapter observer handles
        // later changes.
        initPrice();
    }

    /**
     * 初始化Action
     */
    private void initAction() {
        /*监听滚动*/
        nestedScrollView.setOnScrollChangeListener(this);
        // Every registered view routes to this activity's onClick, which switches on the view id.
        ivTrainSchdeule.setOnClickListener(this);
        tvHasNoSeat.setOnClickListener(this);
        btnTrainTakerAdd.setOnClickListener(this);
        tvCustomerPhoneList.setOnClickListener(this);
        tvTrainAgreement.setOnClickListener(this);
        llTrainPop.setOnClickListener(this);
        rlOrderBottom.setOnClickListener(this);
        tvOrderToPay.setOnClickListener(this);
        tvAuthorizationTxt.setOnClickListener(this);

        // The consent box starts checked, so prepareParam's consent check fails only if the user
        // unticks it.
        cbAuthorization.setChecked(true);

        // The app bar starts hidden and the toolbar transparent, matching onScrollChange's state
        // below 34 pixels. showPriceDetail reveals the app bar temporarily.
        appBarLayout.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.transparent);
        // The layout manager is set before initData attaches the traveller adapter.
        rvTrainTicketBuyers.setLayoutManager(new LinearLayoutManager(this));
        initData();
    }

    /**
     * Binds every view field; initAction and initData rely on these being non-null, so initAction
     * is called only at the end.
     */
    protected void initView() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        tvTrainStartTime = (TextView) findViewById(R.id.tv_train_start_time);
        tvTrainDuration = (TextView) findViewById(R.id.tv_train_duration);
        tvTrainEndTime = (TextView) findViewById(R.id.tv_train_end_time);
        tvTrainOverDay = (TextView) findViewById(R.id.tv_train_over_day);
        ivTrainSchdeule = (ImageView) findViewById(R.id.iv_train_schdeule);
        tvTrainStartPlace = (TextView) findViewById(R.id.tv_train_start_place);
        tvTrainNum = (TextView) findViewById(R.id.tv_train_num);
        tvTrainEndPlace = (TextView) findViewById(R.id.tv_train_end_place);
        tvSeatPrice = (TextView) findViewById(R.id.tv_seat_price);
        tvHasNoSeat = (TextView) findViewById(R.id.tv_has_no_seat);
        rvChooseseats = (RecyclerView) findViewById(R.id.rv_chooseseats);
        tvSeatNumber = (TextView) findViewById(R.id.tv_seat_selection_number);
        rlChooseseats = (RelativeLayout) findViewById(R.id.rl_chooseseats);
        tvTrainTicketRest = (TextView) findViewById(R.id.tv_train_ticket_rest);
        btnTrainTakerAdd = (Button) findViewById(R.id.btn_train_taker_add);
        viewDivider1 = findViewById(R.id.view_divider1);
        rvTrainTicketBuyers = (RecyclerView) findViewById(R.id.rv_train_ticket_buyers);
        viewDivider2 = findViewById(R.id.view_divider2);
        tvCustomerTrain = (TextView) findViewById(R.id.tv_order_train_customer);
        tvCustomerPhoneTip = (TextView) findViewById(R.id.tv_customer_phone_tip);
        tvCustomerPhoneTxt = (EditText) findViewById(R.id.tv_customer_phone_txt);
        tvCustomerPhoneList = (TextView) findViewById(R.id.tv_customer_phone_list);
        tvCustomerUserTxt = (EditText) findViewById(R.id.tv_customer_user_txt);
        tvCustomerPasswordTxt = (EditText) findViewById(R.id.tv_customer_password_edtxt);
        cbAuthorization = (CheckBox) findViewById(R.id.cb_authorization);
        tvAuthorizationTxt = (TextView) findViewById(R.id.tv_authorization);
        tvTrainAgreement = (TextView) findViewById(R.id.tv_train_agreement);
        tvTrainNumPop = (TextView) findViewById(R.id.tv_train_num_pop);
        tvTrainSeatType = (TextView) findViewById(R.id.tv_train_seat_type);
        tvTrainPriceTip = (TextView) findViewById(R.id.tv_train_price_tip);
        tvTrainPricePop = (TextView) findViewById(R.id.tv_train_price_pop);
        tvTrainTicketBuyers = (TextView) findViewById(R.id.tv_train_ticket_buyers);
        llTrainPop = (LinearLayout) findViewById(R.id.ll_train_pop);
        rlPopDetail = (RelativeLayout) findViewById(R.id.rl_pop_detail);
        tvOrderPriceTotal = (TextView) findViewById(R.id.tv_order_price_total);
        tvOrderServicePrice = (TextView) findViewById(R.id.tv_order_service_price);
        tvOrderServiceTxt = (TextView) findViewById(R.id.tv_order_service_txt);
        ivOrderPlaneDetailShow = (ImageView) findViewById(R.id.iv_order_plane_detail_show);
        rlOrderBottom = (RelativeLayout) findViewById(R.id.rl_order_bottom);
        tvOrderToPay = (TextView) findViewById(R.id.tv_order_to_pay);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        initAction();
    }

    /**
     * Toggles the bottom price popup. The arrow is flipped between 0 and 180 degrees each time.
     * Opening shows the container at once and reveals the detail panel when its 300 ms enter
     * animation ends. Closing plays the exit animation and hides everything, then restores the
     * toolbar alpha.
     */
    private void showPriceDetail() {
        if (180 == ivOrderPlaneDetailShow.getRotation()) {
            ivOrderPlaneDetailShow.setRotation(0);
        } else {
            ivOrderPlaneDetailShow.setRotation(180);
        }

        if (llTrainPop.getVisibility() == View.GONE) {
            // Same 34-pixel threshold as onScrollChange: when the toolbar is already coloured, the
            // app bar is shown at 0.9 alpha behind the popup.
            if (nestedScrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9f);
            }

            llTrainPop.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);

            Animation animationEnter = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_enter);
            animationEnter.setDuration(300);
            rlPopDetail.startAnimation(animationEnter);
            animationEnter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlPopDetail.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            final Animation animationExit = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_exit);
            animationExit.setDuration(300);
            rlPopDetail.startAnimation(animationExit);
            animationExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hiding waits for the animation to end so the exit animation stays
                    // visible; hiding earlier would cut it off.
                    appBarLayout.setVisibility(View.GONE);
                    rlPopDetail.setVisibility(View.GONE);
                    llTrainPop.setVisibility(View.GONE);
                    toolbar.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /**
     * Closes the popup only when it is visible, but flips the arrow either way. Its callers check
     * visibility first, which keeps the arrow in step with the popup.
     */
    private void hidePriceDetail() {
        if (180 == ivOrderPlaneDetailShow.getRotation()) {
            ivOrderPlaneDetailShow.setRotation(0);
        } else {
            ivOrderPlaneDetailShow.setRotation(180);
        }


        if (llTrainPop.getVisibility() == View.VISIBLE) {
            final Animation animationExit = AnimationUtils.loadAnimation(this, R.anim.dailog_attachment_pop_exit);
            animationExit.setDuration(300);
            rlPopDetail.startAnimation(animationExit);
            animationExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    rlPopDetail.setVisibility(View.GONE);
                    llTrainPop.setVisibility(View.GONE);
                    toolbar.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView's findViewById calls.
        setContentView(R.layout.activity_booking_train_order);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 218 is the traveller picker started from onClick; other codes and cancelled
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 218:
                    ArrayList<Traveller> list = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                    if (adapter != null) {
                        // An existing adapter just takes the new list; its data observer
                        // recalculates the price.
                        adapter.setData(list);
                    } else {
                        adapter = new TicketOrderTravellerAdapter(this, new ArrayList<Traveller>(list));
                        bindTravellerAdapter();
                        adapter.setData(list);
                        rvTrainTicketBuyers.setAdapter(adapter);
                        // A newly created adapter also needs an explicit price refresh, since the
                        // screen last priced zero travellers.
                        onPriceChanged();
                    }
                    // The traveller count changed, so the seat chooser is reset and resized.
                    if (rlChooseseats.getVisibility() == View.VISIBLE) {
                        freshSeatsUi();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindTravellerAdapter() {
        // Deleting a traveller removes it from the adapter, which notifies the observer below to
        // reprice, and resets the seat chooser when it is showing.
        adapter.setOnItemDeleteListener(new TicketOrderTravellerAdapter.onItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                adapter.remove(adapter.getItem(position));
                if (rlChooseseats.getVisibility() == View.VISIBLE) {
                    freshSeatsUi();
                }
            }
        });
        // Any change notification from the adapter recalculates the totals, so every way of
        // changing the list keeps the price in step.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onPriceChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onPriceChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onPriceChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onPriceChanged();
            }
        });
    }

    private void freshSeatsUi() {
        // Clears existing seat picks before resizing, so earlier choices never exceed the new
        // traveller count.
        chooseSeatAdapter.checkState(false);
        if (adapter != null) {
            chooseSeatAdapter.setPeopleNumber(adapter.getItemCount());
            tvSeatNumber.setText(String.format(getString(R.string.tv_seat_selection_sum), adapter.getItemCount() + ""));
            // With no travellers the seat row is disabled; any positive count enables it.
            if (adapter.getItemCount() == 0) {
                rlChooseseats.setEnabled(false);
            } else {
                rlChooseseats.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open price popup and only leaves the screen when the popup is
        // already hidden.
        if (llTrainPop.getVisibility() == View.VISIBLE) {
            hidePriceDetail();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_train_schdeule:
                //显示列车时刻表
                showTrainSchedule();
                break;
            case R.id.btn_train_taker_add:
                //选择乘车人
                intent = new Intent(this, TrainTravellerListActivity.class);
                // The picker gets the apply's travellers as candidates and the current selection
                // as preselected items; either extra is omitted when unavailable.
                if (apply.getTravellers() != null && apply.getTravellers().size() != 0) {
                    intent.putExtra("delivery_entity_sub", apply.getTravellers());
                }
                if (adapter != null) {
                    intent.putExtra("delivery_entity", adapter.getData());
                }
                intent.putExtra("simple_data", apply.getCompanyId());
                intent.putExtra("start_type", 3);
                intent.putExtra("COMMON_TYPE_CREATE", false);
                intent.putExtra("COMMON_TYPE_BTNSHOW", false);
                intent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);
                intent.putExtra("delivery_entity_data", apply);
                intent.putExtra("FROM_TYPE", Order.Companion.getTYPE_TRAIN());
                // Request code 218 must match the case in onActivityResult.
                startActivityForResult(intent, 218);
                break;
            case R.id.tv_authorization:
                intent = new Intent(this, JsWebPagerActivity.class);
                String url = "https://www.company.example/policies/12306-policy/";
                intent.putExtra("COMMON_URL", url);
                startActivity(intent);
                break;
            // Tapping the popup background closes it; the visibility check keeps the arrow
            // rotation in step.
            case R.id.ll_train_pop:
                if (llTrainPop.getVisibility() == View.VISIBLE) {
                    hidePriceDetail();
                }
                break;
            case R.id.rl_order_bottom:
                showPriceDetail();
                break;
            case R.id.tv_order_to_pay:
                // Credentials are checked here before the save prompt appears, so the prompt never
                // offers to store empty values.
                final String username = tvCustomerUserTxt.getText().toString().trim();
                final String password = tvCustomerPasswordTxt.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "请填写12306账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请填写12306密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Typed credentials equal to the cache skip the prompt. For example, cached
                // "a"/"b" and typed "a"/"c" falls through to the dialog asking to update the
                // stored pair.
                if (!TextUtils.isEmpty(usernameCache) && usernameCache.equals(username)
                        && !TextUtils.isEmpty(passwordCache) && passwordCache.equals(password)) {
                    orderPay();
                } else {
                    String msg = "";
                    String txt = "";
                    if (!TextUtils.isEmpty(usernameCache) && !TextUtils.isEmpty(passwordCache)) {
                        if (usernameCache.equals(username) && passwordCache.equals(password)) {
                            msg = "";
                        } else {
                            msg = "12306账号或密码变更是否要重新记录，以便在设备上自动填充";
                        }
                    } else {
                        msg = "是否要记录12306账号和密码，以便在设备上自动填充";
                    }
                    txt = "存储账号";
                    // Both buttons lead to orderPay: the first saves the typed pair to preferences
                    // first, the second proceeds without saving.
                    showTip(getResources().getString(R.string.tips), msg, txt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PreferenceUtils.getInstance(BookingTrainOrderActivity.this).setTrainUsernameCache(username);
                            PreferenceUtils.getInstance(BookingTrainOrderActivity.this).setTrainPasswordCache(password);
                            orderPay();
                        }
                    }, true, "下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BookingTrainOrderActivity.this.dialog.dismiss();
                            orderPay();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits only after prepareParam succeeds and the user confirms. Any open verification dialog
     * is closed before the request.
     */
    private void orderPay() {
        if (prepareParam()) {
            new AlertDialog.Builder(this).setTitle("确定要预定吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    bookToPay(paraMap);
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /*把文件装换成java实体*/
    public ArrayList<StopStation> fileToModel() {
        InputStream is = null;
        try {
            is = getAssets().open("StopStation.json");

            String json = FileUtils.convertToString(is, "utf-8");
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();
            return new Gson().fromJson(array, new TypeToken<List<StopStation>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts paraMap to the order endpoint with the same progress-dialog handling as the timetable
     * request, then routes by the response.
     */
    private void bookToPay(Map<String, Object> paraMap) {
        subscriptions.add(NetUtils.getInstance(this)
                .getPlatformRetrofit().create(BookingService.class).submitZiRuTrainOrder(paraMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler,
                        false, false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (customerProgressDialog.isShowing())
                            customerProgressDialog.dismiss();

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!customerProgressDialog.isShowing())
                            customerProgressDialog.show();
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (customerProgressDialog.isShowing())
                            customerProgressDialog.dismiss();

                        // A null bean neither navigates nor clears verification mode.
                        if (bean != null) {
                            if (bean.getRc() == 0) {
                                // rc 0 opens the success screen and finishes this one.
                                generateResult();
                            }
                            // Cleared after every response, so a later manual submit is not
                            // treated as a verification submit unless a new -2 reply reopens the
                            // dialog.
                            isVerificationCode = false;
                            if (bean.getRc() != 0) {
                                // Only rc 1 with data is inspected for a code. Any other non-zero
                                // rc, or rc 1 without data, goes straight to the failure screen.
                                if (bean.getData() != null && bean.getRc() == 1) {
                                    JsonObject data = null;
                                    try {
                                        data = gson.fromJson(bean.getData(), JsonObject.class);
                                        if (data.has("code")) {
                                            // -2 opens the verification-code dialog, -3 shows an
                                            // account error tip and stays on this screen, and any
                                            // other code opens the failure screen.
                                            if (data.get("code").getAsInt() == -2) {
                                                showDialog2();
                                            } else if (data.get("code").getAsInt() == -3) {
                                                showTip(getResources().getString(R.string.train_tips_error_title), getResources().getString(R.string.train_network_account_error), "我知道了", null, false, null, null);
                                            } else {
                                                //支付失败
                                                Intent intent = new Intent(BookingTrainOrderActivity.this, BookingHotelPaymentFail.class);
                                                intent.putExtra("TYPE", Order.Companion.getTYPE_TRAIN());
                                                intent.putExtra("MSG",bean.getMsg());
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            showOrderFail(bean.getMsg());
                                        }
                                    } catch (Exception e) {
                                        Log.i("TAG", "onSuccess: " + e.getMessage());
                                        showOrderFail(bean.getMsg());
                                    }
                                } else {
                                    //支付失败
                                    Intent intent = new Intent(BookingTrainOrderActivity.this, BookingHotelPaymentFail.class);
                                    intent.putExtra("MSG",bean.getMsg());
                                    intent.putExtra("TYPE", Order.Companion.getTYPE_TRAIN());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                }));
    }


    /**
     * 弹出验证码框
     */
    public void showDialog2() {
        // Sets verification mode before the dialog shows, so prepareParam will demand and attach
        // the code.
        isVerificationCode = true;
        customDialog = new CustomEditTextDialog(this);
        // Tapping the title opens the SMS composer addressed to 12306 with a preset body, the same
        // intent sendVerificationSms builds.
        customDialog.getTitleText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", "12306");
                intent.putExtra("sms_body", "666");
                startActivity(intent);
            }
        });
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setHint("请输入12306返回的验证码");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry clears the stored code and keeps the dialog open. A valid entry
                // resubmits the whole form, and the dialog closes only if prepareParam passes.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    c_2.i("请填写验证码");
                    textVerificationCode = "";
                } else {
                    textVerificationCode = editText.getText().toString().trim();
                    if (prepareParam()) {
                        bookToPay(paraMap);
                        customDialog.dismiss();
                    }
                }
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears both the code and the mode, so the next manual submit is a
                // plain order.
                textVerificationCode = "";
                isVerificationCode = false;
                customDialog.dismiss();
            }
        });
        customDialog.setOnFastSendCodeListener(view -> {
            sendVerificationSms(view);
        });
        customDialog.setTile(getString(R.string.send_message));
        customDialog.show();
    }

    /**
     * Same SMS intent as the title tap; it runs from the dialog's quick-send control.
     */
    private void sendVerificationSms(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", "12306");
        intent.putExtra("sms_body", "666");
        startActivity(intent);
    }


    /**
     * Opens the failure screen with the train type and the server message, then finishes this
     * activity so back does not return to the form.
     */
    private void showOrderFail(String msg) {
        Intent intent = new Intent(this, BookingHotelPaymentFail.class);
        intent.putExtra("TYPE", Order.Companion.getTYPE_TRAIN());
        intent.putExtra("MSG", msg);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the train, booker, apply, current travellers and ticket to the success screen, then
     * finishes this activity. The traveller extra is omitted when the adapter is null.
     */
    private void generateResult() {
        Intent intent = new Intent(this, BookingOrderPayedActivity.class);
        intent.putExtra(START_TYPE, START_TYPE_TRAIN_ORDER);
        intent.putExtra("COMMON_DATA", train);
        intent.putExtra("COMMON_DATA_SUB", booker);
        intent.putExtra("COMMON_ENTITY_SUB", apply);
        if (adapter != null) {
            intent.putExtra("COMMON_DATA_SUB2", adapter.getData());
        }
        intent.putExtra("COMMON_ENTITY", ticketInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 34 pixels is the threshold where the toolbar turns opaque; showPriceDetail checks the
        // same value.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.colorPrimary);
        } else {
            toolbar.setBackgroundResource(R.color.transparent);
        }
    }

}
