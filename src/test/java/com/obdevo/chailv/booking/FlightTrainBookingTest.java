/*
 * Walks flight and train bookings from start to end on the Robolectric main thread. Each booking
 * goes through the search form, the result list, a cabin or seat and the order form to the payment
 * result, and then from the order list into the booked order's refund and 改签 flows. Each test gets
 * a new server and the seed user's login, and the server's request log is how the tests prove that
 * the right platform call was made. HotelBookingTest's static helpers carry most of the steps:
 * searchForm and pickCity fill in a search, click and shown find views by their text, waitStarted
 * yields the intent of the next screen started, field reads private state by reflection, and press
 * answers the dialog with a given button.
 */
package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.activity.BookingOrderPayedActivity;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelPaymentFail;
import com.obdevo.chailv.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.chailv.booking.activity.sscl.plane.BookingPlaneOrderActivity;
import com.obdevo.chailv.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.chailv.booking.activity.sscl.plane.ChooseSupplierPlaneListActivity;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainOrderActivity;
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainTicketActivity;
import com.obdevo.chailv.booking.activity.sscl.train.ChooseTrainSeatActivity;
import com.obdevo.chailv.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.chailv.booking.adapter.ChoosePlaneListAdatper;
import com.obdevo.chailv.booking.adapter.ChooseTrainListAdapter;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.view.CustomEditTextDialog;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.order.activity.OrderActivity;
import com.obdevo.chailv.order.activity.OrderDetailReplaceActivity;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;
import com.obdevo.chailv.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.chailv.order.activity.OrderTrainRefundActivity;
import com.obdevo.chailv.order.adapter.OrderListItem2Adapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlightTrainBookingTest {
    /**
     * A new server is started for each test; the tests look in its request log for the booking,
     * refund and change calls.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Searches for flights from 北京 to 上海 from the type 2 booking centre and builds the result list
     * from the intent the search starts. The adapter fills only after the search answers, so the
     * wait for a non-zero count comes before the seed's two flights are asserted; the other flight
     * helpers start from this list.
     */
    private ChoosePlaneListActivity flightList() throws Exception {
        BookingPlaneTicketActivity form = HotelBookingTest.searchForm(2, "去订机票", BookingPlaneTicketActivity.class);
        HotelBookingTest.pickCity(form, R.id.tv_booking_plane_from, "北京");
        HotelBookingTest.pickCity(form, R.id.tv_booking_plane_to, "上海");
        HotelBookingTest.tap(form.findViewById(R.id.btn_booking_plane_search));
        // getNextStartedActivity consumes the intent; it must be there, or the search did not
        // start the list.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull(next);
        ChoosePlaneListActivity list = Robolectric.buildActivity(ChoosePlaneListActivity.class, next).setup().get();
        ChoosePlaneListAdatper flights = (ChoosePlaneListAdatper) HotelBookingTest.field(list, "flightAdapter");
        TestSupport.waitMain(() -> flights.getItemCount() > 0, 10_000);
        assertEquals("CA1501 and MU5102 fly Beijing-Shanghai", 2, flights.getItemCount());
        return list;
    }

    @Test
    public void flightBookedInACabinOfTheFoundFlightEndsOnTheResult() throws Exception {
        bookFlight();
    }

    /** The filter's airline with a time range in which it flies nothing leaves no flight. */
    @Test
    public void flightFilterOfAnAirlineAndATimeItDoesNotFlyShowsNoFlight() throws Exception {
        // The time slot and the airline are both selected before 确定, so the list filters by both
        // together; the adapter is read directly, because an empty list has no row to look for.
        ChoosePlaneListActivity list = flightList();
        HotelBookingTest.click(list, "筛选");
        HotelBookingTest.click(list, "00:00-06:00");
        HotelBookingTest.click(list, "航空公司");
        HotelBookingTest.click(list, "中国国航");
        HotelBookingTest.click(list, "确定");
        assertEquals(0, ((ChoosePlaneListAdatper) HotelBookingTest.field(list, "flightAdapter")).getItemCount());
    }

    /** The booking form of a cabin of CA1501, with the application's traveller as its passenger. */
    private BookingPlaneOrderActivity flightForm() throws Exception {
        ChoosePlaneListActivity list = flightList();
        HotelBookingTest.click(list, "~CA1501");
        // waitStarted waits for the flight list to start the cabin screen and gives back its
        // intent, which the cabin screen is built from.
        ChooseSupplierPlaneListActivity cabins = Robolectric.buildActivity(ChooseSupplierPlaneListActivity.class,
                HotelBookingTest.waitStarted(list, ChooseSupplierPlaneListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the cabins are asked for after 500 ms
        // The first 预订 found is pressed, so the cabin booked is whichever one the list shows
        // first.
        HotelBookingTest.click(cabins, "预订");
        return Robolectric.buildActivity(BookingPlaneOrderActivity.class,
                HotelBookingTest.waitStarted(cabins, BookingPlaneOrderActivity.class)).setup().get();
    }

    /** The application's one passenger removed with his row's 删除: none is left, and 提交订单 asks for one. */
    @Test
    public void aPassengerRemovedWithHisRowsControlLeavesTheFormAskingForOne() throws Exception {
        // The only passenger row's 删除 is pressed; afterwards the count must read 共0人, and
        // submitting must be stopped by a toast before anything is sent.
        BookingPlaneOrderActivity order = flightForm();
        HotelBookingTest.click(order, "删除");
        assertNotNull(HotelBookingTest.shown(order.getWindow().getDecorView(), "~共0人"));
        HotelBookingTest.tap(order.findViewById(R.id.tv_order_to_pay));
        assertEquals("请完善信息：乘机人", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills in the contact phone and email the form asks for, submits, and confirms the dialog
     * that follows; reaching BookingOrderPayedActivity and finding the create call in the request
     * log show that the order went through.
     */
    private void bookFlight() throws Exception {
        BookingPlaneOrderActivity order = flightForm();
        ((EditText) order.findViewById(R.id.et_plane_order_phone)).setText("13800000000");
        ((EditText) order.findViewById(R.id.et_plane_order_email)).setText("zhangsan@company.example");
        HotelBookingTest.tap(order.findViewById(R.id.tv_order_to_pay));
        // press answers the confirmation dialog shown after submitting with its positive button.
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        HotelBookingTest.waitStarted(order, BookingOrderPayedActivity.class);
        assertTrue(server.requests().contains("POST /platform.travel.example/platform/open/v1/flightOrder/order/create"));
    }

    /** The booked flight's detail, opened from the order list. */
    private OrderDetailReplaceActivity bookedFlightDetail() throws Exception {
        bookFlight();
        // A new order list loads its orders from the server; the rows for type 2, the same number
        // the flight search uses, must come to exactly one, the booked flight.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestSupport.waitMain(() -> HotelBookingTest.rows(orders, 2) != null && HotelBookingTest.rows(orders, 2).getItemCount() == 1, 10_000);
        // the paid total: the fare with the airport and fuel charges
        assertNotNull(HotelBookingTest.shown(orders.getWindow().getDecorView(), "合计：¥1210.00"));
        // Tapping the flight's row starts the order detail, which is built from the intent the
        // list starts.
        HotelBookingTest.click(orders, "~CA1501");
        return Robolectric.buildActivity(OrderDetailReplaceActivity.class, HotelBookingTest.waitStarted(orders, OrderDetailReplaceActivity.class)).setup().get();
    }

    /** Picks the first reason of the list that the screen has loaded. */
    private static void pickReason(OrderSingChangeActivity screen) throws Exception {
        // changeReasonList stays null until the reasons arrive; polling it first means the reason
        // picker has entries when it is tapped, and a reflection error only means not yet.
        TestSupport.waitMain(() -> {
            try {
                return HotelBookingTest.field(screen, "changeReasonList") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10_000);
        HotelBookingTest.tap(screen.findViewById(R.id.tv_sing_change_reason_type));
        // 行程变更 must be among the reasons that were loaded.
        HotelBookingTest.click(screen, "行程变更");
    }

    @Test
    public void bookedFlightIsRefundedForAReasonFromItsDetail() throws Exception {
        OrderDetailReplaceActivity detail = bookedFlightDetail();
        // bnt_book_back on a flight detail starts OrderSingChangeActivity, the same screen that 改签
        // opens.
        HotelBookingTest.tap(detail.findViewById(R.id.bnt_book_back));
        OrderSingChangeActivity refund = Robolectric.buildActivity(OrderSingChangeActivity.class, HotelBookingTest.waitStarted(detail, OrderSingChangeActivity.class)).setup().get();
        pickReason(refund);
        ((RadioButton) refund.findViewById(R.id.rb_sing_change_voluntarily)).setChecked(true);
        // Next, then confirming the dialog, sends the refund request; the app then goes back to
        // the order list, and the refund apply call must be in the request log.
        HotelBookingTest.tap(refund.findViewById(R.id.btn_sing_next));
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        HotelBookingTest.waitStarted(refund, OrderActivity.class);
        assertTrue(server.requests().contains("POST /platform.travel.example/platform/open/v1/flight/ticket/refunds/refundApply"));
    }

    /** The booked flight's 改签 with a reason, confirmed: its date picker. */
    private ChooseBookingDateActivity changeDatePicker() throws Exception {
        // Starts like the refund but through 改签 and without choosing a refund kind; confirming
        // opens the date picker for the new flight.
        OrderDetailReplaceActivity detail = bookedFlightDetail();
        HotelBookingTest.tap(detail.findViewById(R.id.btn_book_sing_change));
        OrderSingChangeActivity change = Robolectric.buildActivity(OrderSingChangeActivity.class, HotelBookingTest.waitStarted(detail, OrderSingChangeActivity.class)).setup().get();
        pickReason(change);
        HotelBookingTest.tap(change.findViewById(R.id.btn_sing_next));
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        ChooseBookingDateActivity date = Robolectric.buildActivity(ChooseBookingDateActivity.class, HotelBookingTest.waitStarted(change, ChooseBookingDateActivity.class)).setup().get();
        return date;
    }

    /** A finger on the middle of a month of the date picker. */
    private static void tapMiddle(android.view.View month) throws InterruptedException {
        // Waits 460 ms, just as ApplyLogin.tap waits past the app's 450 ms guard against double
        // taps before it taps.
        Thread.sleep(460);
        long t = android.os.SystemClock.uptimeMillis();
        // The touch coordinates are relative to the month view, so half its width and height land
        // on its centre; down and up share a down time 50 ms apart and form one tap.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, month.getWidth() / 2f, month.getHeight() / 2f, 0));
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, month.getWidth() / 2f, month.getHeight() / 2f, 0));
        // Idling the main looper for 600 ms lets the picker handle the tap and start the flight
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    @Test
    public void bookedFlightIsChangedToACabinOfAnotherDay() throws Exception {
        ChooseBookingDateActivity date = changeDatePicker();
        // a finger on the middle of the second month shown: a day in the middle of next month
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the picker's RecyclerView is the second month laid out, and its
        // ll_choose_date view takes the touch.
        android.view.View month = ((ViewGroup) date.findViewById(R.id.dayPickerView)).getChildAt(1).findViewById(R.id.ll_choose_date);
        tapMiddle(month);
        // The change opens the flight list again for the chosen day; its adapter fills only after
        // the search answers, hence the wait.
        ChoosePlaneListActivity list = Robolectric.buildActivity(ChoosePlaneListActivity.class, HotelBookingTest.waitStarted(date, ChoosePlaneListActivity.class)).setup().get();
        ChoosePlaneListAdatper flights = (ChoosePlaneListAdatper) HotelBookingTest.field(list, "flightAdapter");
        TestSupport.waitMain(() -> flights.getItemCount() > 0, 10_000);
        HotelBookingTest.click(list, "~CA1501");
        ChooseSupplierPlaneListActivity cabins = Robolectric.buildActivity(ChooseSupplierPlaneListActivity.class,
                HotelBookingTest.waitStarted(list, ChooseSupplierPlaneListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        HotelBookingTest.click(cabins, "预订");

        // Booking a cabin during a change leads to the change payment screen instead of the order
        // form; its contact fields must be filled in before paying.
        OrderSingChangedPayingActivity paying = Robolectric.buildActivity(OrderSingChangedPayingActivity.class,
                HotelBookingTest.waitStarted(cabins, OrderSingChangedPayingActivity.class)).setup().get();
        ((EditText) paying.findViewById(R.id.tv_booker_phone)).setText("13800000000");
        ((EditText) paying.findViewById(R.id.tv_booker_email)).setText("zhangsan@company.example");
        HotelBookingTest.tap(paying.findViewById(R.id.tv_order_to_pay));
        HotelBookingTest.waitStarted(paying, BookingOrderPayedActivity.class);
        // The change apply call must be in the request log, and a new order list must then show
        // the order as 改签中.
        assertTrue(server.requests().contains("POST /platform.travel.example/platform/open/v1/flight/ticket/changes/changeApply"));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TestSupport.waitMain(() -> HotelBookingTest.shown(orders.getWindow().getDecorView(), "改签中") != null, 10_000);
    }

    /** 改签 to a day eight months ahead, past the list's six-month date strip: a tap on 今天 in the strip selects that day. */
    @Test
    public void aDayTappedInTheStripIsSelectedWhenTheSearchedDayIsPastIt() throws Exception {
        ChooseBookingDateActivity date = changeDatePicker();
        shadowOf(Looper.getMainLooper()).idle();
        // the picker swiped down to the ninth month shown, and a finger on its middle
        android.support.v7.widget.RecyclerView months = date.findViewById(R.id.dayPickerView);
        // findViewByPosition(8) is read only after idling the looper, which runs the layout that
        // the scroll asks for; before that the ninth month has no view.
        months.scrollToPosition(8);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View month = months.getLayoutManager().findViewByPosition(8).findViewById(R.id.ll_choose_date);
        tapMiddle(month);
        ChoosePlaneListActivity list = Robolectric.buildActivity(ChoosePlaneListActivity.class, HotelBookingTest.waitStarted(date, ChoosePlaneListActivity.class)).setup().get();
        // The searched day lies past the strip's six months, so nothing in the strip starts out
        // selected, and tapping 今天 must still check that item.
        HotelBookingTest.click(list, "今天");
        assertTrue(((android.widget.CheckedTextView) HotelBookingTest.shown(list.getWindow().getDecorView(), "今天")).isChecked());
    }

    /**
     * Same shape as flightList, but on the type 1 centre with the train form; it returns once the
     * list's adapter has rows.
     */
    private ChooseTrainListActivity trainList(String from, String to) throws Exception {
        BookingTrainTicketActivity form = HotelBookingTest.searchForm(1, "去订火车票", BookingTrainTicketActivity.class);
        HotelBookingTest.pickCity(form, R.id.tv_booking_train_from, from);
        HotelBookingTest.pickCity(form, R.id.tv_booking_train_to, to);
        HotelBookingTest.tap(form.findViewById(R.id.btn_booking_train_search));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertNotNull(next);
        ChooseTrainListActivity list = Robolectric.buildActivity(ChooseTrainListActivity.class, next).setup().get();
        ChooseTrainListAdapter trains = (ChooseTrainListAdapter) HotelBookingTest.field(list, "trainListAdapter");
        TestSupport.waitMain(() -> trains.getItemCount() > 0, 10_000);
        return list;
    }

    /** The order form of a train's seat, found between the two stations (the latest departure first when asked). */
    private BookingTrainOrderActivity trainForm(String from, String to, boolean latestFirst, String train, String seat) throws Exception {
        // Switching the sort bar from 最早出发 to 最晚出发 puts the latest train first before the train is
        // picked; the seat text then opens the order form.
        ChooseTrainListActivity list = trainList(from, to);
        if (latestFirst) {
            HotelBookingTest.click(list, "最早出发");
            HotelBookingTest.click(list, "最晚出发");
        }
        HotelBookingTest.click(list, train);
        ChooseTrainSeatActivity seats = Robolectric.buildActivity(ChooseTrainSeatActivity.class, HotelBookingTest.waitStarted(list, ChooseTrainSeatActivity.class)).setup().get();
        HotelBookingTest.click(seats, seat);
        return Robolectric.buildActivity(BookingTrainOrderActivity.class, HotelBookingTest.waitStarted(seats, BookingTrainOrderActivity.class)).setup().get();
    }

    @Test
    public void trainListSortsByTheDepartureChosenInItsBar() throws Exception {
        ChooseTrainListActivity list = trainList("北京南", "上海虹桥");
        // The seed has exactly G1 and G7 on this route; after switching to 最晚出发, the adapter's
        // first item must be G7.
        assertEquals("G1 and G7", 2, ((ChooseTrainListAdapter) HotelBookingTest.field(list, "trainListAdapter")).getItemCount());
        HotelBookingTest.click(list, "最早出发");
        HotelBookingTest.click(list, "最晚出发");
        ChooseTrainListAdapter trains = (ChooseTrainListAdapter) HotelBookingTest.field(list, "trainListAdapter");
        assertEquals("G7", trains.getItem(0).getTrainNo());
    }

    @Test
    public void trainBookedWithTheSmsCodeTheServerAsksForEndsOnTheResult() throws Exception {
        bookTrain();
    }

    /** Search, seat, passengers and the railway account; the server asks a new account for its SMS code. */
    private void bookTrain() throws Exception {
        // The phone, the railway account name and its password are typed straight into the fields
        // before submitting.
        BookingTrainOrderActivity order = trainForm("北京南", "上海虹桥", false, "G1", "二等座");
        ((EditText) order.findViewById(R.id.tv_customer_phone_txt)).setText("13800000000");
        ((EditText) order.findViewById(R.id.tv_customer_user_txt)).setText("rail-user");
        ((EditText) order.findViewById(R.id.tv_customer_password_edtxt)).setText("secret");
        order.findViewById(R.id.tv_order_to_pay).performClick();
        HotelBookingTest.press(DialogInterface.BUTTON_NEGATIVE); // keep the account
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE); // book

        // a new railway account: the server asks for the SMS code first
        TestSupport.waitMain(() -> ShadowDialog.getLatestDialog() instanceof CustomEditTextDialog, 10_000);
        // The SMS code dialog appears only after a round trip to the server, hence the wait on the
        // type of the latest dialog.
        CustomEditTextDialog code = (CustomEditTextDialog) ShadowDialog.getLatestDialog();
        code.getEditText().setText("6543");
        ((ViewGroup) ((ViewGroup) code.getEditText().getParent()).getChildAt(3)).getChildAt(1).performClick();
        // Paying through must start the result screen and leave the order form finishing.
        HotelBookingTest.waitStarted(order, BookingOrderPayedActivity.class);
        assertTrue(order.isFinishing());
    }

    /** T109's 硬卧 has no seat choice: its passenger removed with his row's 删除 leaves the form with none. */
    @Test
    public void aPassengerOfATrainWithoutSeatChoiceIsRemovedWithHisRowsControl() throws Exception {
        // From 北京 to 上海 with the latest first, T109's 硬卧 is chosen; the row's 删除 must still remove
        // the passenger even though this seat has no seat choice.
        BookingTrainOrderActivity order = trainForm("北京", "上海", true, "T109", "硬卧");
        HotelBookingTest.click(order, "删除");
        assertNotNull(HotelBookingTest.shown(order.getWindow().getDecorView(), "共0人"));
    }

    @Test
    public void bookedTrainTicketIsRefundedFromTheOrderList() throws Exception {
        bookTrain();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((ViewPager) orders.findViewById(R.id.vp_order_list)).setCurrentItem(1);
        TestSupport.waitMain(() -> trainRows(orders) != null && trainRows(orders).getItemCount() == 1, 10_000);
        android.view.View row = trainPage(orders).getView();
        assertEquals("北京南 - 上海虹桥", ((android.widget.TextView) row.findViewById(R.id.tv_item_order_list_from_tocity)).getText().toString());
        String departs = ((android.widget.TextView) row.findViewById(R.id.tv_item_order_list_date)).getText().toString();
        // The date must end in the seeded 09:00 departure and must not fall in 1970, which rules
        // out a date built from a zero time.
        assertTrue(departs, departs.endsWith(" 09:00") && !departs.contains("1970"));
        assertEquals("出票中", ((android.widget.TextView) row.findViewById(R.id.tv_item_order_list_state)).getText().toString());
        HotelBookingTest.click(orders, "北京南 - 上海虹桥");
        OrderDetailReplaceActivity detail = Robolectric.buildActivity(OrderDetailReplaceActivity.class, HotelBookingTest.waitStarted(orders, OrderDetailReplaceActivity.class)).setup().get();
        // a long press on the order number copies the whole number (the seed's numbers are short)
        android.widget.TextView number = detail.findViewById(R.id.tv_order_num_train);
        // performLongClick returns true only when a handler took the long press; the clipboard
        // must then hold the full number as shown.
        assertTrue(number.isShown() && number.performLongClick());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(number.getText().toString(), clip.getText().toString());
        // On a train order the same back button starts OrderTrainRefundActivity instead of the
        // flight refund screen.
        HotelBookingTest.tap(detail.findViewById(R.id.bnt_book_back));

        OrderTrainRefundActivity refund = Robolectric.buildActivity(OrderTrainRefundActivity.class, HotelBookingTest.waitStarted(detail, OrderTrainRefundActivity.class)).setup().get();
        HotelBookingTest.tap(refund.findViewById(R.id.tv_confirm_train_refund));
        // Confirming the train refund returns to the order list, and the ticketRefund call must be
        // in the request log.
        HotelBookingTest.press(DialogInterface.BUTTON_POSITIVE);
        HotelBookingTest.waitStarted(refund, OrderActivity.class);
        assertTrue(server.requests().contains("POST /platform.travel.example/platform/open/v1/train/ticketRefund"));
    }

    /**
     * Scans the order screen's fragments for the one whose private type field is 1; a fragment
     * without that field throws and is passed over, and null means none is attached yet.
     */
    private static android.support.v4.app.Fragment trainPage(OrderActivity orders) {
        for (android.support.v4.app.Fragment page : orders.getSupportFragmentManager().getFragments()) {
            try {
                // The cast unboxes the field as a byte; a field of another type throws and is
                // skipped by the catch.
                if ((byte) HotelBookingTest.field(page, "type") == 1) return page;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns null while the page or its adapter is not ready, so the wait can keep polling it.
     */
    private static OrderListItem2Adapter<?> trainRows(OrderActivity orders) {
        try {
            return (OrderListItem2Adapter<?>) HotelBookingTest.field(trainPage(orders), "adapter");
        } catch (Exception e) {
            return null;
        }
    }

    /** The booking closes at night (23:30-06:00 Beijing time): the failure screen's rebook then only tells so. */
    @Test
    public void noTrainBookingAtNight() {
        Intent failed = new Intent().putExtra("TYPE", 1).putExtra("MSG", "出票失败");
        // The failure screen is built for a train, with TYPE 1; night is judged from the real
        // clock in Asia/Shanghai as hour 23 with the minutes past 30, or any hour before 6.
        BookingHotelPaymentFail fail = Robolectric.buildActivity(BookingHotelPaymentFail.class, failed).setup().get();
        java.util.Calendar now = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        boolean night = now.get(java.util.Calendar.HOUR_OF_DAY) == 23 && now.get(java.util.Calendar.MINUTE) > 30 || now.get(java.util.Calendar.HOUR_OF_DAY) < 6;
        fail.findViewById(R.id.btn_reschedule).performClick();
        boolean rebooked = false;
        // Every started intent is drained, so the train search counts wherever it comes among
        // them; by day it must be started and the screen must finish, and at night neither.
        for (Intent i = shadowOf(fail).getNextStartedActivity(); i != null; i = shadowOf(fail).getNextStartedActivity()) {
            rebooked |= i.getComponent().getClassName().equals(BookingTrainTicketActivity.class.getName());
        }
        assertEquals("the train search opens by day only", !night, rebooked);
        assertEquals(!night, fail.isFinishing());
    }

    /** The airport cache on a fresh install keeps the airports it is given. */
    @Test
    public void airportCacheKeepsTheAirportsItIsGiven() {
        AirPort pek = new AirPort();
        pek.setCityName("北京");
        pek.setAirport("PEK");
        // The airport is written through CacheDB and read back by city through CommonUtils, so the
        // read must find what the insert stored.
        CacheDB.getInstance(RuntimeEnvironment.getApplication()).insertAirPort(Collections.singletonList(pek));
        assertEquals("PEK", CommonUtils.INSTANCE.getAirportCached("北京").getAirport());
    }
}
