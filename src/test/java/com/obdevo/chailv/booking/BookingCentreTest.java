package com.obdevo.chailv.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import stubserver.KeyValueRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookingCentreTest {
    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.setApplyCached("company-1", null);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    private static BookingActivity open(int type) {
        return Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra(BookingActivity.BOOKING_TYPE, type)).setup().get();
    }

    @Test
    public void companyBookingAsksForAnApplicationAndKeepsThePickedOne() {
        prefs.setCurrentCompanyId("company-1");
        BookingActivity booking = open(3);
        ViewPager pager = booking.findViewById(R.id.vp_common);
        assertEquals("book for an application, free booking", 2, pager.getAdapter().getCount());

        Intent asked = shadowOf(booking).getNextStartedActivityForResult().intent;
        assertEquals(ChooseApplyForActivity.class.getName(), asked.getComponent().getClassName());
        Apply apply = HotelBookingTest.apply();
        apply.setApprovalState(1);
        shadowOf(booking).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("delivery_entity", apply));
        assertEquals("a1", prefs.getApplyCached("company-1").getApplyId());
    }

    @Test
    public void applicationBookingWithoutABookingContractSaysSo() throws Exception {
        prefs.setCurrentCompanyId("company-1");
        Apply apply = HotelBookingTest.apply();
        apply.setApplyId("apply-2"); // the stand-in's approved application
        apply.setApprovalState(1);
        prefs.setApplyCached("company-1", apply);
        BookingActivity booking = open(4); // the seeded pay accounts cover trains, planes and hotels, no cars
        BusinessBookingFragment business = null;
        for (Fragment f : booking.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessBookingFragment) business = (BusinessBookingFragment) f;
        }
        LoadMoreRecyclerView list = business.getView().findViewById(R.id.refresh_rv);
        String none = booking.getString(R.string.company_no_ticket_contract);
        TestSupport.waitMain(() -> {
            try {
                Object empty = HotelBookingTest.field(list, "emptyView");
                return empty instanceof TextView && none.equals(((TextView) empty).getText().toString());
            } catch (Exception e) {
                return false;
            }
        }, 10_000);
        assertEquals(0, ((BaseArrayAdapter<?, ?>) HotelBookingTest.field(business, "adapter")).getItemCount());
    }

    @Test
    public void applicationBookingRoutesByContractToTheOwnSearchOrThePartnerPage() throws Exception {
        prefs.setCurrentCompanyId("company-1");
        Apply apply = HotelBookingTest.apply();
        apply.setApplyId("apply-2");
        apply.setApprovalState(1);
        prefs.setApplyCached("company-1", apply);
        BookingActivity booking = open(3);
        BusinessBookingFragment business = null;
        for (Fragment f : booking.getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessBookingFragment) business = (BusinessBookingFragment) f;
        }
        BaseArrayAdapter<?, ?> contracts = (BaseArrayAdapter<?, ?>) HotelBookingTest.field(business, "adapter");
        TestSupport.waitMain(() -> contracts.getItemCount() == 2, 10_000);
        BaseArrayAdapter.OnItemClickListener click = (BaseArrayAdapter.OnItemClickListener) HotelBookingTest.field(contracts, "onItemClickListener", BaseArrayAdapter.class);
        for (int i = 0; i < 2; i++) {
            String packageId = ((Contract) contracts.getItem(i)).getPackageId();
            Thread.sleep(460);
            click.onClick(i);
            Intent page = shadowOf(booking).getNextStartedActivity();
            assertEquals(packageId, "com.sscl".equals(packageId) ? BookingHotelActivity.class.getName() : CTripActivity.class.getName(), page.getComponent().getClassName());
        }
    }

    @Test
    public void freeBookingOpensTheChannelPageOfTheType() throws Exception {
        prefs.setCurrentCompanyId("");
        KeyValueRoutes.put("booking_channels", "{\"flight\":\"https://partner.example/flight\",\"train\":\"https://partner.example/train\",\"hotel\":\"https://partner.example/hotel\",\"taxi\":\"https://partner.example/taxi\"}", true);
        BookingActivity booking = open(3);
        PersonalBookingFragment personal = null;
        for (Fragment f : booking.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalBookingFragment) personal = (PersonalBookingFragment) f;
        }
        BaseArrayAdapter<?, ?> channels = (BaseArrayAdapter<?, ?>) HotelBookingTest.field(personal, "personalBookingAdapter");
        Thread.sleep(460);
        ((BaseArrayAdapter.OnItemClickListener) HotelBookingTest.field(channels, "onItemClickListener", BaseArrayAdapter.class)).onClick(0);
        TestSupport.waitMain(() -> shadowOf(booking).peekNextStartedActivity() != null, 10_000);
        Intent page = shadowOf(booking).getNextStartedActivity();
        assertEquals(SimpleWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://partner.example/hotel", page.getStringExtra("simple_data"));
    }
}
