/* Stand-in server routes: the middle generation's reimbursement list (expense/ExpenseListFragment), which asks for
   the reimbursements by whether they have been sent for approval; it reads the reimbursements that ApplyRoutes holds. */
package stubserver;

public class MiddleExpenseRoutes {

    static void register(StubServer s) {
        // exists=false: not yet sent (state -1); exists=true: sent, approved or refused
        s.on("GET", ApplyRoutes.API + "rest/reimburse/approvalProcess/findByState", req -> {
            boolean exists = Boolean.parseBoolean(req.query.getOrDefault("exists", "false"));
            synchronized (ApplyRoutes.class) {
                return ApplyRoutes.page(ApplyRoutes.byStates(ApplyRoutes.REIMBURSES.values(), exists ? "0,1,2" : "-1"), req, false);
            }
        });
    }
}
