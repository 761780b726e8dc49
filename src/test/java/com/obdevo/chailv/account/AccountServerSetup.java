package com.obdevo.chailv.account;

import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Each test starts the stand-in server with AccountRoutes' seed and the user logged in, and stops it after. */
public abstract class AccountServerSetup {
    protected StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        AccountRoutes.reset();
        AccountTestSupport.login();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
