/* Stand-in server routes: the older local-first screens: sync of entries, reports, plans and approvals. */
package stubserver;

public class LocalExpenseRoutes {
    static void register(StubServer s) {
    }
}
