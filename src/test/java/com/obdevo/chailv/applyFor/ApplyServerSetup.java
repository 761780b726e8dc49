package com.obdevo.chailv.applyFor;

import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;

import stubserver.AccountRoutes;
import stubserver.ApplyRoutes;
import stubserver.StubServer;

/** Each test starts the stand-in server with ApplyRoutes' and AccountRoutes' seed and the applicant logged in, and stops it after. */
public abstract class ApplyServerSetup {
    protected StubServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
        ApplyRoutes.reset();
        AccountRoutes.reset();
        ApplyLogin.login(ApplyRoutes.STAFF_ID);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
