/*
 * Order form for one flight cabin: the cabin, flight, application and query date arrive as intent
 * extras. The header shows the flight and a per-person price line, and the passenger list starts
 * from the application's travellers. The total is recomputed whenever the passenger adapter
 * reports a change. Booking runs in a fixed order: prepared checks the form and fills the booker's
 * contact, a confirm dialog calls validateOrder, a passed price check calls submitOrder, and a
 * created order opens the result screen and closes this one.
 */
package com.obdevo.chailv.booking.activity.sscl.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.activity.BookingOrderPayedActivity;
import com.obdevo.chailv.booking.adapter.TicketOrderTravellerAdapter;
import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.entity.OrderFlight;
import com.obdevo.chailv.booking.entity.Passenger;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 机票填写订单页面：显示所选航班和舱位，选择乘机人（只限申请单内人员），填写联系人，
 * 先验价再下单，成功后进入支付结果页
 */
public class BookingPlaneOrderActivity extends BaseActivity implements View.OnClickListener {

    /*舱位*/
    public static final String COMMON_ENTITY = "COMMON_ENTITY";
    /*申请单*/
    public static final String COMMON_ENTITY_SUB = "COMMON_ENTITY_SUB";
    /*航班*/
    public static final String COMMON_DATA = "COMMON_DATA";
    /*查询日期 yyyy-MM-dd*/
    public static final String COMMON_DATA_SUB = "COMMON_DATA_SUB";

    /**
     * Request code for the passenger picker, matched in onActivityResult.
     */
    private static final int REQUEST_TRAVELLER = 218;

    private FlightCabin flightCabin;
    private Flight flight;
    private Apply apply;
    private String flightDate;
    private Staff booker;

    /**
     * Per-person amounts parsed once in initData; showPrice multiplies their sum by the passenger
     * count. servicePrice stays 0 when the cabin has no service amount.
     */
    private double ticketPrice;
    private double oilPrice;
    private double servicePrice;

    private TicketOrderTravellerAdapter adapter;
    private RecyclerView rvTravellers;
    private EditText etPhone;
    private EditText etEmail;
    private TextView tvTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_plane_order);
        // initView must come first, because initData writes into the views and hands the adapter
        // to the RecyclerView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        rvTravellers = (RecyclerView) findViewById(R.id.rv_plane_ticket_buyers);
        rvTravellers.setLayoutManager(new LinearLayoutManager(this));
        etPhone = (EditText) findViewById(R.id.et_plane_order_phone);
        etEmail = (EditText) findViewById(R.id.et_plane_order_email);
        tvTotalPrice = (TextView) findViewById(R.id.tv_order_price_total);
        findViewById(R.id.btn_plane_taker_add).setOnClickListener(this);
        findViewById(R.id.tv_order_to_pay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        flightCabin = (FlightCabin) getIntent().getSerializableExtra(COMMON_ENTITY);
        apply = (Apply) getIntent().getSerializableExtra(COMMON_ENTITY_SUB);
        flight = (Flight) getIntent().getSerializableExtra(COMMON_DATA);
        flightDate = getIntent().getStringExtra(COMMON_DATA_SUB);
        if (TextUtils.isEmpty(flightDate)) {
            // Without a query date, the booking date is derived from the flight's take-off time.
            flightDate = DateUtils.getNiDingDate(flight.getTakeOffTime());
        }
        setTitle("填写订单");
        showFlight();

        // Parsing throws on a null or non-numeric price. The airport and fuel prices are added
        // into one per-person charge.
        ticketPrice = Double.parseDouble(flightCabin.getFinallyPrice());
        oilPrice = Double.parseDouble(flight.getAdultAirportPrice()) + Double.parseDouble(flight.getAdultFuelPrice());
        if (!TextUtils.isEmpty(flightCabin.getServiceAmount())) {
            servicePrice = Double.parseDouble(flightCabin.getServiceAmount());
        }
        ((TextView) findViewById(R.id.tv_plane_order_price)).setText(String.format("票价￥%.0f + 机建燃油￥%.0f%s", ticketPrice, oilPrice,
                servicePrice > 0 ? String.format(" + 服务费￥%.2f", servicePrice) : ""));

        // 乘机人默认为申请单内的出行人
        ArrayList<Traveller> travellers = apply.getTravellers() == null ? new ArrayList<Traveller>() : new ArrayList<>(apply.getTravellers());
        // The adapter gets a copy of the application's travellers, so removing a passenger here
        // leaves the application's list unchanged.
        adapter = new TicketOrderTravellerAdapter(this, travellers);
        adapter.setOnItemDeleteListener(new TicketOrderTravellerAdapter.onItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // Removal goes through the item at that position; the observer below then updates
                // the total.
                adapter.remove(adapter.getItem(position));
            }
        });
        // Keeps the total in step with the list: any full change, insertion or removal the adapter
        // reports recomputes the price.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showPrice();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showPrice();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showPrice();
            }
        });
        rvTravellers.setAdapter(adapter);
        // The observer fires only on later changes, so the first total is shown here.
        showPrice();

        // 预订人：先取缓存的公司人员，没有时向服务器查询
        booker = CommonUtils.INSTANCE.getStaff(apply.getStaffId(), PreferenceUtils.getInstance(this).getCompanyStaffs(apply.getCompanyId()));
        // A cached staff fills the contact fields at once; otherwise queryBooker asks the server
        // and caches the answer for next time.
        if (booker != null) {
            showBooker();
        } else {
            queryBooker();
        }
    }

    private static String port(String name, String terminal) {
        // Joins airport name and terminal, treating an empty or literal "null" terminal as absent:
        // ("Airport", "T2") gives "AirportT2", while ("Airport", "null") gives "Airport".
        return TextUtils.isEmpty(terminal) || "null".equals(terminal) ? name : name + terminal;
    }

    private void showFlight() {
        // Take-off time is parsed with PLANE_FORMAT and used both for the header date and for the
        // same-day check below.
        long takeOff = DateUtils.getCustomTime(flight.getTakeOffTime(), DateUtils.PLANE_FORMAT);
        ((TextView) findViewById(R.id.tv_plane_order_title)).setText(DateUtils.getShortDateInCN(takeOff) + "  " + DateUtils.getWeek2(takeOff)
                + "  " + flight.getTakeOffCityName() + " - " + flight.getToCityName() + "  " + flightCabin.getCabinGrade());
        String landing = DateUtils.getTravelHour(flight.getLandingTime());
        // A landing on a different calendar day from take-off gets the +1 day mark.
        if (!DateUtils.sameDay(takeOff, DateUtils.getCustomTime(flight.getLandingTime(), DateUtils.PLANE_FORMAT))) {
            landing += "(+1天)";
        }
        ((TextView) findViewById(R.id.tv_plane_order_flight)).setText(DateUtils.getTravelHour(flight.getTakeOffTime()) + " "
                + port(flight.getTakeOffPortname(), flight.getTakeOffTerminal()) + "  →  " + landing + " "
                + port(flight.getLandingPortName(), flight.getToTerminal()) + "  约" + flight.getFlightTime());
        ((TextView) findViewById(R.id.tv_plane_tip1)).setText(flight.getAirlineName() + flight.getFlightNum() + "  |  "
                + flight.getPlaneType() + flight.getPlaneSize() + "  |  " + (TextUtils.isEmpty(flight.getMeal()) ? "无餐饮" : "有餐饮"));
    }

    /**
     * 总价：每人票价加机建燃油，再加服务费，乘以乘机人数
     */
    private void showPrice() {
        int count = adapter.getItemCount();
        // For example, ticket 800, airport 50 plus fuel 60 giving oil 110, service 20 and two
        // passengers: (800 + 110 + 20) × 2 = 1860, shown as 共2人  ￥1860.00.
        tvTotalPrice.setText(String.format("共%d人  ￥%.2f", count, (ticketPrice + oilPrice + servicePrice) * count));
    }

    private void showBooker() {
        etPhone.setText(booker.getStaffUserPhone());
        etEmail.setText(booker.getStaffUserEmail());
    }

    private void queryBooker() {
        JsonObject body = new JsonObject();
        JsonArray select = new JsonArray();
        // Asks only for the application's staff, listed under select.
        select.add(apply.getStaffId());
        body.add("select", select);
        subscriptions.add(NetUtils.getInstance(this).getStaffs(apply.getCompanyId(), body, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                }.getType());
                if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                    // Only the first returned staff is used, and it is added to the company cache.
                    // An empty result leaves booker null, which prepared later replaces with a new
                    // Staff.
                    booker = staffs.get(0);
                    PreferenceUtils.getInstance(BookingPlaneOrderActivity.this).addCompanyStaff(booker.getCompanyId(), booker);
                    showBooker();
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_plane_taker_add:
                Intent intent = new Intent(this, PlanTravellerListActivity.class);
                // The picker gets the current passengers as its selection and the application's
                // travellers as the candidate pool; its result replaces the whole list in
                // onActivityResult.
                intent.putExtra("delivery_entity", adapter.getData());
                intent.putExtra("delivery_entity_sub", apply.getTravellers());
                intent.putExtra("delivery_entity_data", apply);
                intent.putExtra("simple_data", apply.getCompanyId());
                intent.putExtra("start_type", 3);
                intent.putExtra(PlanTravellerListActivity.COMMON_TYPE_CREATE, false);
                intent.putExtra(PlanTravellerListActivity.COMMON_TYPE_BTNSHOW, false);
                intent.putExtra(PlanTravellerListActivity.COMMON_TYPE_IVNEXTSHOW, false);
                intent.putExtra(PlanTravellerListActivity.FROM_TYPE, Order.Companion.getTYPE_PLANE());
                startActivityForResult(intent, REQUEST_TRAVELLER);
                break;
            case R.id.tv_order_to_pay:
                // Validation runs before the dialog, and it writes phone and email onto booker
                // even if the user then cancels.
                if (prepared()) {
                    new AlertDialog.Builder(this).setTitle("确定要预订吗？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            validateOrder();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
                }
                break;
        }
    }

    /**
     * 检查乘机人与联系人，通过时把联系电话、邮箱记到预订人上
     */
    private boolean prepared() {
        if (adapter.getItemCount() == 0) {
            Toast.makeText(this, String.format(getString(R.string.tip_select_info), "乘机人"), Toast.LENGTH_SHORT).show();
            return false;
        }
        for (Traveller traveller : adapter.getData()) {
            // Travellers with no certificate list are refused here. buildOrder walks that list for
            // each passenger, so it relies on this check.
            if (traveller.getIdList() == null) {
                Toast.makeText(this, R.string.plan_booking_old_traveller_tip, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.message_input_phone, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!CheckUtils.isPhone(phone)) {
            Toast.makeText(this, R.string.error_phone_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.message_input_email, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!CheckUtils.isEmail(email)) {
            Toast.makeText(this, R.string.error_email_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Booker can still be null when the server query has not answered or found nobody. The new
        // Staff then carries only the phone and email set below; its id and name stay as a fresh
        // Staff holds them.
        if (booker == null) {
            booker = new Staff();
        }
        booker.setStaffUserPhone(phone);
        booker.setStaffUserEmail(email);
        return true;
    }

    /**
     * 航线：有区域路径时按路径，否则按城市三字码（与改签一致）
     */
    private void putRoute(Map<String, Object> map) {
        // City codes are used only when both paths are empty. If either path is set, both path
        // fields are sent; for example, fromDepthPath set and toDepthPath empty still selects
        // paths.
        if (TextUtils.isEmpty(flight.getFromDepthPath()) && TextUtils.isEmpty(flight.getToDepthPath())) {
            map.put("fromCity", flight.getTakeOffCity());
            map.put("toCity", flight.getToCity());
        } else {
            map.put("fromDepthPath", flight.getFromDepthPath());
            map.put("toDepthPath", flight.getToDepthPath());
        }
    }

    private void validateOrder() {
        Map<String, Object> validateMap = new HashMap<>(8);
        putRoute(validateMap);
        validateMap.put("flightDate", flightDate);
        validateMap.put("flightNum", flightCabin.getFlightNum());
        validateMap.put("supplierId", flightCabin.getSupplierId());
        validateMap.put("cabinId", flightCabin.getId());
        validateMap.put("applyForId", apply.getApplyId());
        // A price check on the chosen cabin comes first. Only its success leads to submitOrder;
        // any other answer shows the server's message.
        subscriptions.add(NetUtils.getInstance(this).validateZtePrice(validateMap,
                new CommonSubscriber(this, actionHandler, "platform/open/v1/flightOrder/cabin/validate") {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        if (isOk(result)) {
                            submitOrder();
                        } else {
                            showMessage(result);
                        }
                    }
                }));
    }

    private JsonObject buildOrder() {
        // Unlike the price check, the order carries both the city codes and the depth paths
        // together.
        OrderFlight orderFlight = new OrderFlight();
        orderFlight.setCabinId(flightCabin.getId());
        orderFlight.setFlightNum(flightCabin.getFlightNum());
        orderFlight.setFlightDate(flightDate);
        orderFlight.setFromCity(flight.getTakeOffCity());
        orderFlight.setToCity(flight.getToCity());
        orderFlight.setFromDepthPath(flight.getFromDepthPath());
        orderFlight.setToDepthPath(flight.getToDepthPath());
        orderFlight.setSpecialFlag(flightCabin.getSpecialFlag());

        ArrayList<Passenger> passengers = new ArrayList<>();
        for (Traveller traveller : adapter.getData()) {
            // One Passenger per traveller, in list order, with the id type mapped through
            // getTravellerIdType3.
            Passenger passenger = new Passenger();
            passenger.setPassengerName(traveller.getName());
            passenger.setPassengerMobile(traveller.getPhone());
            passenger.setPassengerEmail(traveller.getEmail());
            passenger.setIdType(CommonUtils.INSTANCE.getTravellerIdType3(traveller.getIdType()));
            passenger.setIdNumber(traveller.getIdNumber());
            passenger.setGender(String.valueOf(traveller.getGender()));
            passenger.setBirthDay(traveller.getBirthDay());
            passenger.setCountry(traveller.getCountry());
            // The first certificate whose number matches the traveller's id number supplies the
            // expiry and issuing country; with no match, both stay unset.
            for (TravellerCertificates_V1 certificate : traveller.getIdList()) {
                if (certificate.getIdNumber() != null && certificate.getIdNumber().equals(traveller.getIdNumber())) {
                    passenger.setExpiredAt(certificate.getExpiredAt());
                    passenger.setIssueCountry(certificate.getIssueCountry());
                    break;
                }
            }
            // Every passenger gets the same cabin, airport and fuel prices as strings, matching
            // the per-person price shown.
            passenger.setFinallyPrice(flightCabin.getFinallyPrice());
            passenger.setAirportPrice(flight.getAdultAirportPrice());
            passenger.setFuelPrice(flight.getAdultFuelPrice());
            passengers.add(passenger);
        }

        JsonObject order = new JsonObject();
        order.addProperty("applyForId", apply.getApplyId());
        order.addProperty("supplierId", flightCabin.getSupplierId());
        order.add("flight", gson.toJsonTree(orderFlight));
        order.add("passengers", gson.toJsonTree(passengers));
        // Booker fields come from the cached, queried or freshly created Staff, carrying the phone
        // and email typed into the form.
        order.addProperty("bookerNum", booker.getStaffId());
        order.addProperty("bookerName", booker.getStaffUserName());
        order.addProperty("bookerMobile", booker.getStaffUserPhone());
        order.addProperty("bookerEmail", booker.getStaffUserEmail());
        return order;
    }

    private void submitOrder() {
        subscriptions.add(NetUtils.getInstance(this).submitZteOrder(buildOrder(),
                new CommonSubscriber(this, actionHandler, "platform/open/v1/flightOrder/order/create") {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // A created order opens the result page; otherwise the message is shown
                        // and the form stays open for another try.
                        if (isOk(result)) {
                            generateResult();
                        } else {
                            showMessage(result);
                        }
                    }
                }));
    }

    private static boolean isOk(JsonObject result) {
        // Success means rc reads as "0"; a numeric 0 also reads as "0" through getAsString, while
        // a missing rc counts as failure.
        return result != null && result.has("rc") && "0".equals(result.get("rc").getAsString());
    }

    private void showMessage(JsonObject result) {
        // A missing, JSON-null or empty msg falls back to the default response text.
        String msg = result != null && result.has("msg") && !result.get("msg").isJsonNull() ? result.get("msg").getAsString() : "";
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.default_response) : msg, Toast.LENGTH_SHORT).show();
    }

    private void generateResult() {
        // Hands the cabin, application, flight, booker and passengers to the result screen, then
        // finishes so that back does not return to this filled-in form.
        Intent intent = new Intent(this, BookingOrderPayedActivity.class);
        intent.putExtra(BookingOrderPayedActivity.COMMON_ENTITY, flightCabin);
        intent.putExtra(BookingOrderPayedActivity.COMMON_ENTITY_SUB, apply);
        intent.putExtra(BookingOrderPayedActivity.COMMON_DATA, flight);
        intent.putExtra(BookingOrderPayedActivity.COMMON_DATA_SUB, booker);
        intent.putExtra(BookingOrderPayedActivity.COMMON_DATA_SUB2, adapter.getData());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRAVELLER && resultCode == RESULT_OK && data != null) {
            // The picker returns the full chosen list under delivery_entity, and a copy of it
            // replaces the adapter's data.
            ArrayList<Traveller> list = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
            adapter.setData(new ArrayList<>(list));
        }
    }
}
