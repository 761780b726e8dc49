package com.obdevo.chailv.account;

import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;

import stubserver.AccountRoutes;
import stubserver.HomeRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

/** Each test starts the stand-in server with AccountRoutes' and HomeRoutes' seed and the seeded user logged in through the login screen, and stops it after. */
public abstract class AccountServerSetup {
    protected StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        AccountRoutes.reset();
        HomeRoutes.reset();
        TestSupport.login(UserRoutes.USERNAME);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
