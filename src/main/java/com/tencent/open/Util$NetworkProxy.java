/*
 * Immutable host and port pair; the extra byte constructor argument is ignored and simply
 * delegates.
 */
package com.tencent.open;

public class Util$NetworkProxy {
    public final String host;
    public final int port;

    private Util$NetworkProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    Util$NetworkProxy(String host, int port, byte b) {
        this(host, port);
    }
}
