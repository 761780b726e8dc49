/* Stand-in server routes: the middle generation's reimbursement list (expense/ExpenseListFragment), which asks for
   the reimbursements by whether they have been sent for approval, and its approval page (main/fragment/MainCheckFragment);
   they read the documents and approvals that ApplyRoutes holds. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MiddleExpenseRoutes {

    static void register(StubServer s) {
        // the caller's own: exists=false, not yet sent (state -1); exists=true, sent, approved or refused
        s.on("GET", ApplyRoutes.API + "rest/reimburse/approvalProcess/findByState", req -> {
            boolean exists = Boolean.parseBoolean(req.query.getOrDefault("exists", "false"));
            String me = UserRoutes.staffId(req);
            synchronized (ApplyRoutes.class) {
                java.util.List<JsonObject> all = ApplyRoutes.byStates(ApplyRoutes.REIMBURSES.values(), exists ? "0,1,2" : "-1");
                all.removeIf(r -> !r.get("staffId").getAsString().equals(me));
                return ApplyRoutes.page(all, req, false);
            }
        });
        // the caller's open approval steps in a company, reimbursements and applications apart; one page.
        // The middle generation reads the documents under "applyFor", the home page the steps (CheckForm) under "applyForm".
        s.on("GET", ApplyRoutes.API + "approval/todo", req -> {
            JsonArray reimburses = new JsonArray(), applies = new JsonArray(), forms = new JsonArray();
            String me = UserRoutes.staffId(req);
            synchronized (ApplyRoutes.class) {
                for (JsonObject a : ApplyRoutes.APPROVALS.values()) {
                    JsonObject doc = ApplyRoutes.document(a.get("documentId").getAsString());
                    if (a.get("state").getAsInt() != 0 || doc == null || !doc.get("companyId").getAsString().equals(req.query.get("companyId"))
                            || !a.get("target").getAsString().equals(me) || !"0".equals(req.query.getOrDefault("page", "0"))) continue;
                    if (doc.has("txm")) {
                        applies.add(doc);
                        forms.add(ApplyRoutes.form(a, doc, new JsonObject()));
                    } else {
                        reimburses.add(ApplyRoutes.form(a, doc, doc.deepCopy()));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("reimburse", reimburses);
            o.add("applyFor", applies);
            o.add("applyForm", forms);
            return StubServer.ok(o);
        });
    }
}
