/* Stand-in server routes: the middle generation's submit of an application or a reimbursement to one chosen approver. */
package stubserver;

import com.google.gson.JsonArray;

public class MiddleApplyRoutes {
    static void register(StubServer s) {
        s.on("GET", ApplyRoutes.API + "v3/applyFor/([\\w-]+)/submit", req -> submit(req));
        s.on("GET", ApplyRoutes.API + "v3/reimburse/([\\w-]+)/apply/submit", req -> submit(req));
    }

    /** The document goes to the approver named by "target" (ApplyRoutes' default approver when none is named). */
    private static StubServer.Response submit(StubServer.Request req) {
        JsonArray targets = new JsonArray();
        if (req.query.containsKey("target")) targets.add(req.query.get("target"));
        return ApplyRoutes.submit(req.groups.get(0), targets, false);
    }
}
