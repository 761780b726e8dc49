/*
 * Checks the booking centre, BookingActivity, opened with a booking type extra, against a fresh
 * server and with the seed's main user logged in before each test. The tests use types 3 and 4.
 * For these types the screen first starts ChooseApplyForActivity for a result; withApplication
 * answers that request with the seed's application and then opens the screen again, so every test
 * works on a screen opened after the pick was made. The tests then check the pager's page count,
 * the application cached in preferences under the company, a business list's empty message when no
 * pay contract covers the type, and which screen each booking choice starts.
 */
package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.booking.fragment.BusinessBookingFragment;
import com.obdevo.chailv.booking.fragment.PersonalBookingFragment;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.web.SimpleWebPageActivity;

import com.obdevo.chailv.booking.activity.h5Booking.CTripActivity;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingCentreTest {
    /**
     * Both fields are set anew in start; prefs is kept so that tests can read back what the
     * booking screen cached.
     */
    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // Logs in as the seed's main user, whose company id is the key the cached application is
        // read under.
        TestSupport.login(stubserver.UserRoutes.USERNAME);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    /**
     * Each call builds a new activity through its full setup; the intent carries only the booking
     * type.
     */
    private static BookingActivity open(int type) {
        return Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra(BookingActivity.BOOKING_TYPE, type)).setup().get();
    }

    /** The booking centre of a type with the seed's application picked in the picker it asks with. */
    private static BookingActivity withApplication(int type) throws Exception {
        BookingActivity booking = open(type);
        // The application picker is started for a result when the screen is created; checking its
        // class makes the helper fail at once if this type does not ask for an application.
        Intent asked = shadowOf(booking).getNextStartedActivityForResult().intent;
        assertEquals(ChooseApplyForActivity.class.getName(), asked.getComponent().getClassName());
        Apply apply = HotelBookingTest.apply();
        // Returning the seed's application as delivery_entity lets the screen cache the pick; the
        // screen the tests then use is a fresh one opened after that.
        shadowOf(booking).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("delivery_entity", apply));
        return open(type);
    }

    @Test
    public void companyBookingAsksForAnApplicationAndKeepsThePickedOne() throws Exception {
        BookingActivity booking = withApplication(3);
        ViewPager pager = booking.findViewById(R.id.vp_common);
        // For type 3 the pager must hold exactly two pages.
        assertEquals("book for an application, free booking", 2, pager.getAdapter().getCount());
        // The pick is cached per company, so it is read back under the seed's company id.
        assertEquals("apply-2", prefs.getApplyCached(stubserver.UserRoutes.COMPANY_ID).getApplyId());
    }

    @Test
    public void applicationBookingWithoutABookingContractSaysSo() throws Exception {
        BookingActivity booking = withApplication(4); // the seeded pay accounts cover trains, planes and hotels, no cars
        BusinessBookingFragment business = null;
        // The business page is found among the attached fragments by its class, not by its
        // position in the pager.
        for (Fragment f : booking.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessBookingFragment) business = (BusinessBookingFragment) f;
        }
        LoadMoreRecyclerView list = business.getView().findViewById(R.id.refresh_rv);
        String none = booking.getString(R.string.company_no_ticket_contract);
        // The empty view is set only once the contract check comes back, so the private emptyView
        // field is polled until it is a TextView showing the no-contract message; any reflection
        // error counts as not yet.
        TestSupport.waitMain(() -> {
            try {
                Object empty = HotelBookingTest.field(list, "emptyView");
                return empty instanceof TextView && none.equals(((TextView) empty).getText().toString());
            } catch (Exception e) {
                return false;
            }
        }, 10_000);
        // With no contract for the type, the business page's adapter must stay empty.
        assertEquals(0, ((BaseArrayAdapter<?, ?>) HotelBookingTest.field(business, "adapter")).getItemCount());
    }

    @Test
    public void applicationBookingRoutesByContractToTheOwnSearchOrThePartnerPage() throws Exception {
        BookingActivity booking = withApplication(3);
        // the company's own platform opens the app's own hotel search; the partner's contract its page
        HotelBookingTest.click(booking, "由商旅平台提供服务");
        assertEquals(BookingHotelActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
        HotelBookingTest.click(booking, "由合作商旅提供服务");
        assertEquals(CTripActivity.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeBookingOpensTheChannelPageOfTheType() throws Exception {
        BookingActivity booking = withApplication(3);
        android.support.design.widget.TabLayout tabs = booking.findViewById(R.id.tl_booking);
        // The tab strip is the TabLayout's first child; tapping its second tab switches to the
        // free booking page.
        HotelBookingTest.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        HotelBookingTest.click(booking, "订酒店");
        // The channel page is started asynchronously; peek waits without consuming the intent,
        // which the next line then takes.
        TestSupport.waitMain(() -> shadowOf(booking).peekNextStartedActivity() != null, 10_000);
        Intent page = shadowOf(booking).getNextStartedActivity();
        assertEquals(SimpleWebPageActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels in the simple_data extra.
        assertEquals("https://booking.travel.example/hotel", page.getStringExtra("simple_data"));
    }
}
