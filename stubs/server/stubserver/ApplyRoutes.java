/* Stand-in server routes: travel applications, projects, approvals and reimbursements. */
package stubserver;

public class ApplyRoutes {
    static void register(StubServer s) {
    }
}
