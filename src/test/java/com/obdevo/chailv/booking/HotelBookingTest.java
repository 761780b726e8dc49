/*
 * Robolectric tests drive the app's hotel booking screens against a StubServer that is started
 * before each test and stopped after it, with the stub user logged in and sticky EventBus events
 * cleared. Each screen is built with Robolectric.buildActivity from the Intent that the previous
 * screen started (follow and waitStarted), and picker results are handed back through
 * receiveResult. Every step therefore expects the screen before it to have just started the next
 * one. Helpers find views by their shown text across the screen's window and its popups and
 * dialogs, tap them after a 460 ms pause, and idle the main looper so that posted work runs. The
 * tests cover keyword search by station and district, room count pricing, reserving and listing,
 * price detail, cancellation, a partner stay's reload and support page, and a repeated reserve.
 */
package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelCheckActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDateSelectActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDetailActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelKeywordActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelPayment;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelRetrieveActivity;
import com.obdevo.chailv.booking.adapter.HotelListAdapter;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.order.OrderDetailActivity;
import com.obdevo.chailv.order.activity.OrderActivity;
import com.obdevo.chailv.order.adapter.OrderListItem2Adapter;
import com.obdevo.chailv.setting.activity.SupportActivity;
import com.obdevo.chailv.view.rangedate.RangeDateView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Runs on Robolectric so that activities, dialogs and the main looper are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {
    /**
     * A new server is started for each test, and tests read its requests() log as strings of
     * method and path.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        // Sticky events left by an earlier test are removed so that a screen registering with
        // EventBus does not receive them.
        EventBus.getDefault().removeAllStickyEvents();
        // The stub username later shows up as the guest phone on the order form, which checkScreen
        // waits for.
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @After
    public void stop() {
        // JUnit runs this even when a test fails, so the next test can start its own server.
        TestSupport.stopServer(server);
    }

    /** A tap after the app's fast-click guard (450 ms between any two taps) has passed. */
    static void tap(android.view.View v) throws InterruptedException {
        // This is a real sleep, 10 ms longer than the guard, so the next tap is not dropped as a
        // double click.
        Thread.sleep(460);
        v.performClick();
    }

    /** Presses a button of the dialog on top (framework or support AlertDialog). */
    static void press(int which) {
        // A support AlertDialog is not a framework AlertDialog, so each type needs its own cast to
        // reach getButton.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        // Runs the click's posted work, such as dismissing the dialog or starting an activity,
        // before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The shown view with the text (a list row's text, a button's word; "~" for a part of it) on the screen. */
    static android.view.View shown(android.view.View v, String text) {
        // A hidden or zero-height view is skipped together with its whole subtree, so text in
        // collapsed or not yet laid-out parts never matches.
        if (!v.isShown() || v.getHeight() == 0) return null;
        String seen = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // For example, "~上海和平饭店" matches any TextView whose text contains that name, while "国贸"
        // must equal the whole text.
        if (seen != null && (text.startsWith("~") ? seen.contains(text.substring(1)) : text.equals(seen))) return v;
        // The search is depth-first in child order and returns the first match, so the earlier of
        // two matching views wins.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = shown(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen's window and the popups and dialogs over it, topmost first. */
    static java.util.List<android.view.View> windows(Activity screen) {
        java.util.List<android.view.View> roots = new java.util.ArrayList<>();
        try {
            // The window list is read by reflection from WindowManagerGlobal's private mViews. Any
            // failure is swallowed, and then only the decor view is returned.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (Object v : (java.util.List<?>) field(global, "mViews")) {
                android.view.View root = (android.view.View) v;
                // A root is kept when its context is the screen or a ContextWrapper around it, as
                // with a dialog's themed context. Each kept root is inserted at the front, so
                // later windows come first.
                if (root.getContext() == screen || root.getContext() instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) root.getContext()).getBaseContext() == screen) roots.add(0, root);
            }
        } catch (Exception ignored) {
        }
        // The activity's own window is appended last when reflection did not list it.
        if (!roots.contains(screen.getWindow().getDecorView())) roots.add(screen.getWindow().getDecorView());
        return roots;
    }

    /** Taps the text where the user sees it (once shown): the control that holds it, or the row of its list. */
    static void click(Activity screen, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back.
        android.view.View[] hit = {null};
        // TestSupport.waitMain is given a 10 000 ms limit, because text that comes from a server
        // reply can appear late.
        TestSupport.waitMain(() -> {
            // Windows are tried topmost first, so a dialog's text wins over the same text
            // underneath it.
            for (android.view.View root : windows(screen)) if ((hit[0] = shown(root, text)) != null) return true;
            return false;
        }, 10_000);
        // If the wait gave up, v is null and the loop below does nothing.
        android.view.View v = hit[0];
        Thread.sleep(460);
        // Climbs from the text's view through its ancestors. At each level a direct child of an
        // AdapterView is clicked as a list item; otherwise the first ancestor with a click
        // listener gets performClick.
        for (; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                // The row's position and id come from the list itself, so the OnItemClickListener
                // receives the same values as a real row tap.
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // Lets the click's consequences run before the caller checks what was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the round button of the screen's action menu, the one that the menu's label names, and lets it open. */
    static void openMenu(Activity screen, String label) throws InterruptedException {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Content descriptions are searched, so a button labelled only by its description is
        // found. The first match is tapped, and an empty result throws.
        screen.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(found.get(0));
        // Advances the looper clock by 500 ms so that delayed opening work has run before an item
        // is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * Only fields declared on the object's own class are found; an inherited field needs the
     * three-argument form with its owner.
     */
    static Object field(Object o, String name) throws Exception {
        return field(o, name, o.getClass());
    }

    static Object field(Object o, String name, Class<?> owner) throws Exception {
        // Throws NoSuchFieldException when the owner does not declare the name; rows relies on
        // this to skip other fragments.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The seed's approved application (apply-2, shown as SQ2), chosen in the booking centre's application picker. */
    static Apply apply() throws Exception {
        // The picker is built directly with start_type 3 rather than reached through a booking
        // screen.
        com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity picker = Robolectric.buildActivity(
                com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity.class, new Intent().putExtra("start_type", 3)).setup().get();
        android.support.v7.widget.RecyclerView rows = picker.findViewById(R.id.lv_l);
        // The picker's rows arrive from the server, so the SQ2 row is waited for before the tap.
        TestSupport.waitMain(() -> row(rows, "SQ2") != null, 10_000);
        tap(row(rows, "SQ2"));
        // The chosen Apply is read from the picker's result Intent under delivery_entity.
        return (Apply) shadowOf(picker).getResultIntent().getSerializableExtra("delivery_entity");
    }

    /** The list row that shows the text. */
    private static android.view.View row(android.support.v7.widget.RecyclerView rows, String text) {
        // Finds the text anywhere in the list, then climbs to the RecyclerView's direct child,
        // which is tapped as the row.
        android.view.View v = com.obdevo.chailv.city.CityListReplace2Test.find(rows, text);
        while (v != null && v.getParent() != rows) v = (android.view.View) v.getParent();
        return v;
    }

    /** Picks a city in the city picker the form opened, as a user taps it. */
    static void pickCity(Activity form, int field, String name) throws Exception {
        // The tap must start the city picker for a result; the assertion fails if any other screen
        // was started.
        tap(form.findViewById(field));
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CityListReplace2.class.getName(), asked.getComponent().getClassName());
        // The picker is built from that same Intent, so it sees the form's extras and request.
        CityListReplace2 picker = Robolectric.buildActivity(CityListReplace2.class, asked).setup().get();
        android.view.View root = picker.getWindow().getDecorView();
        TestSupport.waitMain(() -> com.obdevo.chailv.city.CityListReplace2Test.find(root, name) != null, 10_000);
        tap(com.obdevo.chailv.city.CityListReplace2Test.find(root, name));
        // Tapping a city must finish the picker. Its result code and Intent are then delivered to
        // the form the way onActivityResult would receive them.
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One second of looper time lets delayed work posted by the form after the result run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * The app's own search form of a booking type, reached as from the home page's tile: the booking centre asks for an
     * application, SQ2 (the seed's approved apply-2) is tapped in its picker, then the centre's row of the own platform.
     */
    static <T extends Activity> T searchForm(int type, String row, Class<T> form) throws Exception {
        // type selects the booking kind; searchList passes 3 to reach the hotel form.
        com.obdevo.chailv.booking.activity.BookingActivity booking = Robolectric.buildActivity(com.obdevo.chailv.booking.activity.BookingActivity.class,
                new Intent().putExtra(com.obdevo.chailv.booking.activity.BookingActivity.BOOKING_TYPE, type)).setup().get();
        // The centre asks for an application as soon as it starts, so its first started-for-result
        // Intent is the picker's.
        Intent asked = shadowOf(booking).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity.class, asked).setup().get();
        click(picker, "SQ2");
        assertTrue(picker.isFinishing());
        shadowOf(booking).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // row is the centre's row text, for example 去订酒店 for the hotel form.
        click(booking, row);
        return follow(booking, form);
    }

    /** The search form: the city picked in the city picker, the nights from the preset check-in day in the date picker, then the search. */
    private static BookingHotelListActivity searchList(String name, int nights) throws Exception {
        // Type 3 with the row 去订酒店 leads to BookingHotelActivity.
        BookingHotelActivity form = searchForm(3, "去订酒店", BookingHotelActivity.class);
        pickCity(form, R.id.tv_city, name);
        // With one night the date picker is not opened and the form's preset dates are kept.
        if (nights > 1) {
            tap(form.findViewById(R.id.rl_day));
            Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
            BookingHotelDateSelectActivity picker = Robolectric.buildActivity(BookingHotelDateSelectActivity.class, asked).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RangeDateView calendar = picker.findViewById(R.id.range_date_view);
            Calendar day = Calendar.getInstance();
            // startDate holds the preset check-in day in milliseconds. The first tap picks it as
            // check-in and the second, nights days later, as check-out; for example, the 10th with
            // 2 nights gives the 12th.
            day.setTimeInMillis((long) field(calendar, "startDate"));
            tapDay(calendar, day);
            day.add(Calendar.DAY_OF_MONTH, nights);
            tapDay(calendar, day);
            // The second tap closes the picker, and its result is handed back as the city's was.
            assertTrue(picker.isFinishing());
            shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        tap(form.findViewById(R.id.btn_search));
        return follow(form, BookingHotelListActivity.class);
    }

    /** A finger on the day's cell of the calendar: each month a title row, a weekday row, then its weeks, 44dp a row. */
    private static void tapDay(RangeDateView calendar, Calendar day) throws Exception {
        Calendar first = (Calendar) field(calendar, "firstMonth");
        // The child index counts months from firstMonth. For example, firstMonth in month 11 and a
        // day in month 1 of the next year give 1*12 + 1 - 11 = 2, the third child.
        android.view.View month = calendar.getChildAt((day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH));
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        // cell is the day's 0-based slot in a Sunday-first grid. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4), the 15th gets 4 - 1 + 15 - 1 = 17.
        int cell = start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float row = 44 * month.getResources().getDisplayMetrics().density;
        // x is the centre of the column and y the centre of the week row below the two header
        // rows. Cell 17 gives column 3 (x = width / 7 * 3.5) and y = 44dp * (2 + 2.5).
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f), y = row * (cell / 7 + 2.5f);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, go straight to the month view, so its
        // own touch handling picks the day.
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T follow(Activity from, Class<T> to) {
        // The started screen is built and set up from the very Intent it was started with, so its
        // extras carry over.
        return Robolectric.buildActivity(to, waitStarted(from, to)).setup().get();
    }

    /** Waits until the screen has started the given Activity (other starts are passed over). */
    static Intent waitStarted(Activity from, Class<?> to) {
        Intent[] found = {null};
        TestSupport.waitMain(() -> {
            // Started intents are popped in order until one names the target class. The ones
            // before it are consumed, so a later wait will not see them.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(to.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 10_000);
        // Returns null if no matching start was seen before the wait ended.
        return found[0];
    }

    /** A subway station picked through the keyword box's 更多 (地铁站): the form shows it, and the search finds the hotel by it. */
    @Test
    public void subwayStationPickedThroughMoreShowsOnTheFormAndIsSearched() throws Exception {
        // The hotel form is reached with SQ2 as the application, and 北京 is then picked as its
        // city.
        BookingHotelActivity form = searchForm(3, "去订酒店", BookingHotelActivity.class);
        pickCity(form, R.id.tv_city, "北京");
        tap(form.findViewById(R.id.rl_keyword));
        BookingHotelKeywordActivity keywords = follow(form, BookingHotelKeywordActivity.class);
        // click takes the first shown 更多 in depth-first order, which is taken here as the link to
        // subway stations.
        click(keywords, "更多");
        BookingHotelRetrieveActivity stations = follow(keywords, BookingHotelRetrieveActivity.class);
        android.view.View[] station = {null};
        // The station list comes from the server, so the wait lasts until 国贸 is shown.
        TestSupport.waitMain(() -> (station[0] = shown(stations.getWindow().getDecorView(), "国贸")) != null, 10_000);
        tap(station[0]);
        assertTrue(stations.isFinishing());
        assertEquals("国贸", ((TextView) form.findViewById(R.id.keyword_tv)).getText().toString());
        tap(form.findViewById(R.id.btn_search));
        BookingHotelListActivity list = follow(form, BookingHotelListActivity.class);
        // The private adapter is read so the test can wait for the search reply.
        HotelListAdapter hotels = (HotelListAdapter) field(list, "adapter");
        TestSupport.waitMain(() -> hotels.getItemCount() > 0, 10_000);
        assertEquals("北京国贸酒店", hotels.getData().get(0).getHotelName());
        // Exactly one hotel confirms that the station narrowed the search.
        assertEquals(1, hotels.getItemCount());
        // the list's own keyword box: a district picked through 地区's 更多 replaces the station
        tap(list.findViewById(R.id.et_search_text));
        BookingHotelKeywordActivity words = follow(list, BookingHotelKeywordActivity.class);
        java.util.ArrayList<android.view.View> more = new java.util.ArrayList<>();
        TestSupport.waitMain(() -> {
            more.clear();
            // The list is cleared on each try. More than one match is taken to mean the second
            // section's 更多, the one for 地区, is present, so this relies on the sections' order.
            words.getWindow().getDecorView().findViewsWithText(more, "更多", android.view.View.FIND_VIEWS_WITH_TEXT);
            return more.size() > 1;
        }, 10_000);
        tap(more.get(1));
        click(follow(words, BookingHotelRetrieveActivity.class), "东城区");
        // The list's search box now shows the district in place of 国贸.
        assertEquals("东城区", ((TextView) list.findViewById(R.id.et_search_text)).getText().toString());
    }

    /** List, detail, guests, apply and reserve: the reserved hotel order is listed afterwards. */
    private BookingHotelPayment bookToPayment(int nights) throws Exception {
        BookingHotelCheckActivity check = checkScreen(nights);
        // 提交订单 sends the filled order, and the payment screen is the next screen started.
        click(check, "提交订单");
        return follow(check, BookingHotelPayment.class);
    }

    /** The search's hotel, its detail and its room's 预订: the order form, its guest filled in. */
    private BookingHotelCheckActivity checkScreen(int nights) throws Exception {
        // Searches 上海 for the given number of nights.
        BookingHotelListActivity list = searchList("上海", nights);
        HotelListAdapter hotels = (HotelListAdapter) field(list, "adapter");
        TestSupport.waitMain(() -> hotels.getItemCount() > 0, 10_000);
        assertEquals("the hotel of the application's destination", 1, hotels.getItemCount());
        // The ~ makes this a substring match on the hotel's row text.
        click(list, "~上海和平饭店");

        BookingHotelDetailActivity detail = follow(list, BookingHotelDetailActivity.class);
        // getLocationOnScreen fills x and y. The y value must be at least the status bar height,
        // so the back button does not sit under the bar.
        int[] back = new int[2];
        detail.findViewById(R.id.iv_actionbar).getLocationOnScreen(back);
        assertTrue("the back below the status bar", back[1] >= detail.getResources().getDimensionPixelSize(R.dimen.status_bar_height));
        click(detail, "预订");

        BookingHotelCheckActivity check = follow(detail, BookingHotelCheckActivity.class);
        TextView phone = check.findViewById(R.id.check_telephone_content);
        // The form counts as loaded once the guest phone shows the logged-in username.
        TestSupport.waitMain(() -> stubserver.UserRoutes.USERNAME.equals(phone.getText().toString()), 10_000);
        return check;
    }

    /** 2间 picked in the room grid: the price sheet (明细) shows the price of both rooms. */
    @Test
    public void twoRoomsPickedShowTheirPriceInThePriceSheet() throws Exception {
        BookingHotelCheckActivity check = checkScreen(1);
        // Opens the room count grid, where 2间 then picks two rooms.
        tap(check.findViewById(R.id.check_rooms_num_rl));
        click(check, "2间");
        // Waits past the fast-click guard, because the touch below bypasses the tap helper.
        Thread.sleep(460);
        android.view.View details = check.findViewById(R.id.check_details_charges);
        long t = android.os.SystemClock.uptimeMillis();
        // The price sheet is opened with a raw down and up at (1, 1) inside the view, which
        // reaches its touch handling.
        details.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        details.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // ￥1800 is two rooms at the 900 per night shown in the price detail test, for one night.
        assertNotNull(shown(check.getWindow().getDecorView(), "￥1800"));
    }

    @Test
    public void hotelFoundBookedAndReservedIsListedAsOrder() throws Exception {
        BookingHotelPayment payment = bookToPayment(1);
        assertEquals("上海和平饭店", ((TextView) payment.findViewById(R.id.hotel_name)).getText().toString());
        click(payment, "确认支付");
        OrderActivity orders = follow(payment, OrderActivity.class);
        assertTrue(payment.isFinishing());
        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.vp_order_list);
        // Page 2 of the pager is taken as the hotel tab, whose adapter hotelRows reads.
        pager.setCurrentItem(2);
        TestSupport.waitMain(() -> hotelRows(orders) == 2, 10_000); // the seed's 携程 stay and the booked one
        // The list must have been fetched with order type 3 and source 0.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/orderInfo/orderType/3/source/0"));
    }

    /** 价格详情 of a two-night stay: the popup shows the total over a row for each night, and a second tap closes it. */
    @Test
    public void priceDetailShowsEachNightOfTheStayAndClosesAgain() throws Exception {
        // Two nights at 900 each give the ￥1800 total checked below.
        BookingHotelPayment payment = bookToPayment(2);
        click(payment, "价格详情");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(shown(payment.getWindow().getDecorView(), "￥1800"));
        android.support.v7.widget.RecyclerView nights = payment.findViewById(R.id.hotel_check_in_detail);
        // Expects one row per night, each for one room at 900.0, and each row must end within the
        // list's height.
        assertEquals(2, nights.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(shown(nights.getChildAt(i), "￥ 900.0 x  1间"));
            assertTrue("each night's row within the list", nights.getChildAt(i).getBottom() <= nights.getHeight());
        }
        click(payment, "价格详情");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The second tap hides the popup, so its list is no longer shown.
        assertFalse(nights.isShown());
    }

    /** The hotel tab's rows (the pages live in the activity's fragment manager). */
    static OrderListItem2Adapter<?> rows(OrderActivity orders, int type) {
        // Returns the adapter of the page whose private type field equals type. Pages without
        // those fields throw and are skipped.
        for (android.support.v4.app.Fragment page : orders.getSupportFragmentManager().getFragments()) {
            try {
                // The boxed Byte is unboxed and widened for the comparison, so type must fit in a
                // byte.
                if ((byte) field(page, "type") == type) return (OrderListItem2Adapter<?>) field(page, "adapter");
            } catch (Exception ignored) {
            }
        }
        // Null while no matching page has been attached yet.
        return null;
    }

    private static int hotelRows(OrderActivity orders) {
        OrderListItem2Adapter<?> rows = rows(orders, 3);
        // -1 while the page is missing, so a wait for a count cannot pass on a page that is not
        // there.
        return rows == null ? -1 : rows.getItemCount();
    }

    @Test
    public void appliedHotelOrderIsCancelledFromItsDetail() throws Exception {
        // The order is submitted but not paid; a fresh order list is then built directly instead
        // of being followed.
        bookToPayment(1);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_order_list)).setCurrentItem(2);
        // Two rows are expected: the seed's partner stay and the order just submitted.
        TestSupport.waitMain(() -> hotelRows(orders) == 2, 10_000); // the seed's 携程 stay and the booked one
        click(orders, "上海和平饭店");
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        // tv_order_left must show the room type that was booked.
        assertEquals("the room booked", "豪华大床", ((TextView) detail.findViewById(R.id.tv_order_left)).getText().toString());
        // 操作 is the content description of the detail's action menu button.
        openMenu(detail, "操作");
        tap(detail.findViewById(R.id.fab_order_detail_hotel_cancellation));
        // Cancelling finishes the detail screen, and the cancel POST must then appear in the
        // server's log.
        TestSupport.waitMain(detail::isFinishing, 10_000);
        assertTrue(server.requests().contains("POST /hotel.travel.example/hotel/open/hotel/order/cancel"));
    }

    /** The seed's 携程 stay: its detail's bar reloads it from the partner (刷新), and its overflow's 联系客服 opens the support page. */
    @Test
    public void partnerStaysDetailBarReloadsItAndOpensTheSupportPage() throws Exception {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_order_list)).setCurrentItem(2);
        // 北京饭店 is the seed's partner stay on the hotel tab.
        click(orders, "北京饭店");
        OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
        click(detail, "刷新");
        // The reload path carries the order after the prefix, so only the prefix is matched.
        TestSupport.waitMain(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /api.travel.example/v3/order/service/ctrip/reload/")), 10_000);
        // The overflow button is found by the support library's own overflow description string.
        openMenu(detail, detail.getString(R.string.abc_action_menu_overflow_description));
        click(detail, "联系客服");
        SupportActivity support = follow(detail, SupportActivity.class);
        // The support page must load its feedback address in the WebView.
        assertEquals("https://clurl.cn/feedback", shadowOf((android.webkit.WebView) support.findViewById(R.id.wv_common)).getLastLoadedUrl());
    }

    @Test
    public void reserveAnswering1001AsksAgainAndCanGoBackToTheSearch() throws Exception {
        BookingHotelPayment payment = bookToPayment(1);
        click(payment, "确认支付");
        // Waiting for the order list to start shows that the first reserve succeeded.
        waitStarted(payment, OrderActivity.class);
        // the same order reserved again: the server answers 1001 and the screen asks
        BookingHotelPayment again = Robolectric.buildActivity(BookingHotelPayment.class, payment.getIntent()).setup().get();
        click(again, "确认支付");
        // The 1001 answer is shown as a support AlertDialog, which is waited for before pressing.
        TestSupport.waitMain(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10_000);
        // The negative button leads back to the search: the hotel form is started and this screen
        // finishes.
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        waitStarted(again, BookingHotelActivity.class);
        assertTrue(again.isFinishing());
    }
}
