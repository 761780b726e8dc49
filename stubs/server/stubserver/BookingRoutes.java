/* Stand-in server routes: hotels, flights, trains, partner pages and orders. */
package stubserver;

public class BookingRoutes {
    static void register(StubServer s) {
    }
}
