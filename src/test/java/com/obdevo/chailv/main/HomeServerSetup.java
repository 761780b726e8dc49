package com.obdevo.chailv.main;

import com.obdevo.chailv.TestSupport;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Each test starts the stand-in server with the seeded user logged in and its companies loaded, and stops it after. */
public abstract class HomeServerSetup {
    protected StubServer server;
    protected PreferenceUtils prefs;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        prefs = HomeTestSupport.login();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
