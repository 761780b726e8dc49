/*
 * Exercises DataLoadingActivity and InitService against a server that TestSupport starts before
 * each test and stops after it. The main path logs in and lets loading reach the city stage. It
 * then checks the company data kept in preferences and the routes the server saw, and runs the
 * recorded InitService by hand so loading can go on to MainReplaceActivity. Two failure tests
 * point the chailv.server property at a closed port to make requests fail, point it back at the
 * live server and press the retry button in the popup. The last two tests run InitService alone
 * and check the city database it fills, either from the bundled file or from the file named by a
 * config_location value.
 */
package com.obdevo.chailv.dataLoading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.obdevo.chailv.R;
import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.company.LoadCityEvent;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.service.InitService;
import com.obdevo.chailv.user.LoginState;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class DataLoadingActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        // A new server per test means the request log the assertions read holds only this test's
        // calls.
        server = TestSupport.startServer();
        // Login state is reset before each test; the first test logs in by itself, and the failure
        // tests open loading through TestSupport.openLoading.
        LoginState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // @After runs even when a test fails, so no server outlives its test.
        TestSupport.stopServer(server);
    }

    /** Collects the city progress that InitService posts. */
    public static class Progress {
        /**
         * Events are added in arrival order, and the city test reads them by index.
         */
        public final List<LoadCityEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(LoadCityEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loadsCompanyDataThenWaitsForTheCitiesAndOpensMain() {
        // Logging in directly lets the activity be built without an intent.
        LoginState.logIn();
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        DataLoadingActivity loading = Robolectric.buildActivity(DataLoadingActivity.class).setup().get();

        // Waits until the loading process kept in preferences reads "city"; the company list and
        // exchange rates are checked from that point.
        TestSupport.waitMain(() -> "city".equals(prefs.getLoadingProcess()), 10_000);
        assertEquals(UserRoutes.COMPANY_ID, prefs.getCompanies().get(0).getCompanyId());
        assertFalse(prefs.getCompanyExchangeRate().isEmpty());
        // Each company-data route must appear in the server's request log, and the path is the
        // assertion message so a failure names the route.
        for (String path : new String[]{"rest/reimbursePolicy/listed", "rest/cityPackage/listed", "rest/exchangeRate", "rest/keyValue"})
            assertTrue(path, server.requests().contains("GET /api.travel.example/" + path));
        // Waiting for the workday check to report no update due makes sure that step is done
        // before the started service is read.
        TestSupport.waitMain(() -> !CacheDB.getInstance(app).shouldWorkdayUpdate(), 10_000);
        // Robolectric records started services without running them, so the test runs InitService
        // itself below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        // No activity is started yet, because loading waits for the cities before opening main.
        assertTrue(shadowOf(loading).peekNextStartedActivity() == null);

        // create and then startCommand, with flags 0 and start id 1, drive the recorded intent
        // through the service's lifecycle.
        Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);

        TestSupport.waitMain(() -> shadowOf(loading).peekNextStartedActivity() != null, 10_000);
        assertEquals(MainReplaceActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The loading screen must finish itself once main is started.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void failedCompanyQueryOffersTheRetryWhichReachesMain() throws Exception {
        // The loading intent for the seeded user comes from TestSupport.openLoading.
        Intent open = TestSupport.openLoading(UserRoutes.USERNAME);
        // the stand-in is down while data loading asks for the companies: a port where nothing listens
        ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Closing at once keeps only the port number, with nothing left listening behind it.
        down.close();
        // Pointing chailv.server at that port makes the company query fail, which brings up the
        // retry popup awaited below.
        System.setProperty("chailv.server", "http://127.0.0.1:" + down.getLocalPort());
        DataLoadingActivity loading = Robolectric.buildActivity(DataLoadingActivity.class, open).setup().get();
        TestSupport.waitMain(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 10_000);
        // The property is switched back before the retry, so only the first attempt goes to the
        // closed port.
        System.setProperty("chailv.server", server.url());
        Button retry = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_retry);
        // The button's label is checked as well as its id.
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        // TestSupport.untilMain is given the loading activity; once it returns, the next started
        // activity must be main.
        TestSupport.untilMain(loading);
        assertEquals(MainReplaceActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The retried query stored the companies, so the seeded company comes first in the list.
        assertEquals(UserRoutes.COMPANY_ID, PreferenceUtils.getInstance(app).getCompanies().get(0).getCompanyId());
    }

    @Test
    public void failedCompanyDataQueriesOfferTheRetryWhichReachesMain() throws Exception {
        Intent open = TestSupport.openLoading(UserRoutes.USERNAME);
        ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        down.close();
        // The URL is kept so the property can point at the closed port a second time.
        String downUrl = "http://127.0.0.1:" + down.getLocalPort();
        System.setProperty("chailv.server", downUrl);
        DataLoadingActivity loading = Robolectric.buildActivity(DataLoadingActivity.class, open).setup().get();
        TestSupport.waitMain(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 10_000);
        // the retried companies are answered; the stand-in is down again when the policies, city packages and rates are asked for
        System.setProperty("chailv.server", server.url());
        // The server logs each request as its method and path, in this form.
        String companies = "GET /api.travel.example/rest/company";
        // Counting the company requests before the retry lets the loop below tell when the retry's
        // own request has arrived.
        long asked = server.requests().stream().filter(companies::equals).count();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_retry).performClick();
        while (server.requests().stream().filter(companies::equals).count() == asked) Thread.sleep(10);
        System.setProperty("chailv.server", downUrl);
        // Waits for the popup to show again after the second set of requests fails.
        TestSupport.waitMain(() -> shadowOf(app).getLatestPopupWindow().isShowing(), 10_000);
        System.setProperty("chailv.server", server.url());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_retry).performClick();
        TestSupport.untilMain(loading);
        assertEquals(MainReplaceActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The city package route in the log shows that the second retry asked for the data again.
        assertTrue(server.requests().contains("GET /api.travel.example/rest/cityPackage/listed"));
        assertFalse(PreferenceUtils.getInstance(app).getCompanyExchangeRate().isEmpty());
    }

    @Test
    public void initServiceFillsTheCityDatabaseFromTheBundledFile() {
        // The subscriber is registered only for this test and unregistered in finally, so a failed
        // wait does not leave it on the default bus.
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        try {
            // The service is run without an intent and without the config_location value that the
            // next test sets.
            Robolectric.buildService(InitService.class).create().startCommand(0, 1);
            // Two events are expected: the first not finished, the second finished and successful.
            TestSupport.waitMain(() -> progress.events.size() == 2, 10_000);
        } finally {
            EventBus.getDefault().unregister(progress);
        }
        assertFalse(progress.events.get(0).isFinished());
        assertTrue(progress.events.get(1).isFinished() && progress.events.get(1).isSuccess());
        CityDBHelper cities = CityDBHelper.getInstance(app);
        // Nine countries and 33 city nodes are the counts of the city file's tree, so they move if
        // that file changes.
        assertEquals(9, cities.getCountries().size());
        assertTrue(cities.hasAnyData());
        assertFalse(cities.needFix());
        assertEquals("every node of the tree", 33, cities.getNewCities().size());
        // a train entry's city, through the city table joined with its stations
        assertEquals("0,31", cities.getCityDepthPath(11, "上海"));
    }

    @Test
    public void initServiceDownloadsTheCityFileThatConfigLocationNames() throws Exception {
        // An enabled config_location key value is placed in preferences before the service starts;
        // its value is the JSON from UserRoutes.configLocation.
        KeyValue location = new KeyValue();
        location.setKeyName("config_location");
        location.setEnable(true);
        location.setValue(UserRoutes.configLocation());
        ArrayList<KeyValue> values = new ArrayList<>();
        values.add(location);
        PreferenceUtils prefs = PreferenceUtils.getInstance(app);
        prefs.setKeyValues(values);

        Robolectric.buildService(InitService.class).create().startCommand(0, 1);

        // The sha256 field of that JSON is what the city pin in preferences must equal once the
        // download has been applied, so the wait ends there.
        String sha = new Gson().fromJson(location.getValue(), JsonObject.class).get("sha256").getAsString();
        TestSupport.waitMain(() -> sha.equals(prefs.getCityPin()), 10_000);
        // The first country of the downloaded file is expected to be 中国.
        assertEquals("中国", CityDBHelper.getInstance(app).getCountries().get(0).getName());
        assertEquals("every node of the app's city file", 33, CityDBHelper.getInstance(app).getNewCities().size());
    }
}
