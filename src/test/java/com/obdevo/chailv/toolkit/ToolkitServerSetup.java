package com.obdevo.chailv.toolkit;

import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;
import stubserver.ToolkitRoutes;

/** Each test starts the stand-in server with its seed and the seed's user logged in, and stops it after. */
public abstract class ToolkitServerSetup {
    protected StubServer server;

    @Before
    public void start() throws Exception {
        ToolkitRoutes.reset();
        server = TestSupport.startServer();
        ToolkitLogin.login(false);
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
