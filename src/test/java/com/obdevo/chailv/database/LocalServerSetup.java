package com.obdevo.chailv.database;

import com.obdevo.chailv.TestSupport;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Each test starts on its own local database with the stand-in server running, and stops the server after. */
public abstract class LocalServerSetup {
    protected StubServer server;

    @Before
    public void start() throws Exception {
        LocalDb.reset();
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }
}
