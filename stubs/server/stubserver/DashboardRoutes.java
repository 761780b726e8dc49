/* Stand-in server routes: the older dashboard (main/Main) and its xUtils screens. */
package stubserver;

public class DashboardRoutes {
    static void register(StubServer s) {
    }
}
