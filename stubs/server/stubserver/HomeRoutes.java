/* Stand-in server routes: the main screen, home dashboard, settings, messages, company data. */
package stubserver;

public class HomeRoutes {
    static void register(StubServer s) {
    }
}
