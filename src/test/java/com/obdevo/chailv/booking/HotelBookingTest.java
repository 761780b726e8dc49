package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelCheckActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDetailActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelPayment;
import com.obdevo.chailv.booking.adapter.CollocationListAdapter;
import com.obdevo.chailv.booking.adapter.HotelListAdapter;
import com.obdevo.chailv.booking.entity.HotelListRequestBody;
import com.obdevo.chailv.order.activity.OrderActivity;
import com.obdevo.chailv.order.adapter.OrderListItem2Adapter;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        EventBus.getDefault().removeAllStickyEvents();
        // the staff batch belongs to the toolkit part; until it serves it, the booker is seeded here
        server.on("POST", "/api\\.travel\\.example/rest/company/c1/staff/batch",
                req -> StubServer.ok(StubServer.GSON.fromJson("[{\"staffId\":\"s1\",\"companyId\":\"c1\",\"staffUserName\":\"张三\",\"staffUserPhone\":\"13800000000\"}]", Object.class)));
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /** A tap after the app's fast-click guard (450 ms between any two taps) has passed. */
    static void tap(android.view.View v) throws InterruptedException {
        Thread.sleep(460);
        v.performClick();
    }

    /** Presses a button of the dialog on top (framework or support AlertDialog). */
    static void press(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Object field(Object o, String name) throws Exception {
        return field(o, name, o.getClass());
    }

    static Object field(Object o, String name, Class<?> owner) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Apply apply() {
        Traveller t = new Traveller();
        t.setName("张三");
        t.setPhone("13800000000");
        t.setIdNumber("110101199001010011");
        ArrayList<TravellerCertificates_V1> ids = new ArrayList<>();
        ids.add(new TravellerCertificates_V1());
        t.setIdList(ids);
        ArrayList<Traveller> travellers = new ArrayList<>();
        travellers.add(t);
        Apply apply = new Apply();
        apply.setApplyId("a1");
        apply.setCompanyId("c1");
        apply.setStaffId("s1");
        apply.setTravellers(travellers);
        apply.setApplyStartDate(System.currentTimeMillis());
        apply.setApplyEndDate(System.currentTimeMillis() + 10 * 24 * 3600_000L);
        return apply;
    }

    /** The search form's request, as the list screen receives it (sticky). */
    private static BookingHotelListActivity searchList(String name, String depthPath) {
        LocalDate in = LocalDate.now().plusDays(1);
        HotelListRequestBody body = new HotelListRequestBody();
        body.setCityName(name);
        body.setDepthPath(depthPath);
        body.setCheckinDate(in.toString());
        body.setCheckoutDate(in.plusDays(2).toString());
        body.setStartTime(in.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        body.setEndTime(in.plusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        EventBus.getDefault().postSticky(apply());
        EventBus.getDefault().postSticky(body);
        return Robolectric.buildActivity(BookingHotelListActivity.class).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> to) {
        return Robolectric.buildActivity(to, waitStarted(from, to)).setup().get();
    }

    /** Waits until the screen has started the given Activity (other starts are passed over). */
    static Intent waitStarted(Activity from, Class<?> to) {
        Intent[] found = {null};
        TestSupport.waitMain(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(to.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** List, detail, guests, apply and reserve: the reserved hotel order is listed afterwards. */
    private BookingHotelPayment bookToPayment() throws Exception {
        BookingHotelListActivity list = searchList("北京", "110000,110100");
        HotelListAdapter hotels = (HotelListAdapter) field(list, "adapter");
        TestSupport.waitMain(() -> hotels.getItemCount() > 0, 10_000);
        assertEquals("the two hotels of the city", 2, hotels.getItemCount());
        hotels.listOnClickItem.setClickListItem(hotels.getData().get(0), 0);

        BookingHotelDetailActivity detail = follow(list, BookingHotelDetailActivity.class);
        TestSupport.waitMain(() -> {
            try {
                return field(detail, "hotelDetailData") != null;
            } catch (Exception e) {
                return false;
            }
        }, 10_000);
        CollocationListAdapter rooms = (CollocationListAdapter) field(detail, "adapter");
        com.obdevo.chailv.booking.entity.HotelDetailData data = (com.obdevo.chailv.booking.entity.HotelDetailData) field(detail, "hotelDetailData");
        rooms.bookingOrderItemClick.bookingOrderClick(data.getRooms().get(0).getProducts().get(0), data.getRooms().get(0));

        BookingHotelCheckActivity check = follow(detail, BookingHotelCheckActivity.class);
        TextView phone = check.findViewById(R.id.check_telephone_content);
        TestSupport.waitMain(() -> "13800000000".equals(phone.getText().toString()), 10_000);
        tap(check.findViewById(R.id.check_pay));
        return follow(check, BookingHotelPayment.class);
    }

    @Test
    public void hotelFoundBookedAndReservedIsListedAsOrder() throws Exception {
        BookingHotelPayment payment = bookToPayment();
        assertEquals("北京饭店", ((TextView) payment.findViewById(R.id.hotel_name)).getText().toString());
        payment.findViewById(R.id.check_pay).performClick();
        OrderActivity orders = follow(payment, OrderActivity.class);
        assertTrue(payment.isFinishing());
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.vp_order_list);
        pager.setCurrentItem(2);
        TestSupport.waitMain(() -> hotelRows(orders) == 1, 10_000);
        assertTrue(server.requests().contains("GET /api.travel.example/rest/orderInfo/orderType/3/source/0"));
    }

    /** Rows of the hotel tab (the pages live in the activity's fragment manager). */
    private static int hotelRows(OrderActivity orders) {
        for (android.support.v4.app.Fragment page : orders.getSupportFragmentManager().getFragments()) {
            try {
                if ((byte) field(page, "type") == 3) return ((OrderListItem2Adapter) field(page, "adapter")).getItemCount();
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    @Test
    public void reserveAnswering1001AsksAgainAndCanGoBackToTheSearch() throws Exception {
        BookingHotelPayment payment = bookToPayment();
        payment.findViewById(R.id.check_pay).performClick();
        waitStarted(payment, OrderActivity.class);
        // the same order reserved again: the server answers 1001 and the screen asks
        BookingHotelPayment again = Robolectric.buildActivity(BookingHotelPayment.class, payment.getIntent()).setup().get();
        again.findViewById(R.id.check_pay).performClick();
        TestSupport.waitMain(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10_000);
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        waitStarted(again, BookingHotelActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchInACityWithoutHotelsShowsTheEmptyText() throws Exception {
        BookingHotelListActivity list = searchList("深圳", "440000,440300");
        LoadMoreRecyclerView rv = list.findViewById(R.id.hotel_list_rv);
        TestSupport.waitMain(() -> server.requests().contains("POST /hotel.travel.example/hotel/open/hotel/list")
                && "暂无更多数据".equals(emptyText(rv)), 10_000);
        assertEquals(0, ((HotelListAdapter) field(list, "adapter")).getItemCount());
    }

    private static String emptyText(LoadMoreRecyclerView rv) {
        try {
            Object v = field(rv, "emptyView");
            return v instanceof TextView ? ((TextView) v).getText().toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
