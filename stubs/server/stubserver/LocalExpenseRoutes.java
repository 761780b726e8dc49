/* Stand-in server routes: the older local-first screens: sync of entries, reports, plans and approvals. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalExpenseRoutes {
    /** synced expense entries, accountsId -> the entry as the app sent it */
    static final Map<String, JsonObject> ACCOUNTS = new LinkedHashMap<>();
    /** receipt images, imgId -> the image record */
    static final Map<String, JsonObject> IMAGES = new LinkedHashMap<>();
    /** the companies the user joined, and their payment accounts */
    static final List<JsonObject> COMPANIES = new ArrayList<>();
    static final List<JsonObject> PAY_ACCOUNTS = new ArrayList<>();
    /** approval requests sent to the user: apId -> {apId, state (0 waiting, 1 passed, 2 refused), content, reimburse} */
    static final Map<String, JsonObject> APPROVALS = new LinkedHashMap<>();
    /** expense reports the user saved: reimburseId -> the report */
    static final Map<String, JsonObject> REPORTS = new LinkedHashMap<>();
    /** travel plans (applications) and their travels: applyId -> plan with a "travels" array */
    static final Map<String, JsonObject> PLANS = new LinkedHashMap<>();
    /** colleagues' travel plans waiting for the user's approval: apcId -> {apcId, realName, state, content, applyfor} */
    static final Map<String, JsonObject> PLAN_APPROVALS = new LinkedHashMap<>();

    static {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", "c1");
        c.addProperty("companyName", "示例科技有限公司");
        COMPANIES.add(c);
        JsonObject p = new JsonObject();
        p.addProperty("companyId", "c1");
        p.addProperty("name", "公务卡");
        p.addProperty("account", "6222");
        p.addProperty("enable", true);
        PAY_ACCOUNTS.add(p);
        addApproval("ap1", seeded("r1", "BX001", "北京出差报销", 1280.5));
        sender(APPROVALS.get("ap1").getAsJsonObject("reimburse"), UserRoutes.APPROVER_USER_ID, "李四");
        addApproval("ap2", seeded("r2", "BX002", "广州差旅报销", 460));
        sender(APPROVALS.get("ap2").getAsJsonObject("reimburse"), "u3", "王五");
    }

    /** the seeded plans, again at each start of the server */
    static synchronized void seedPlans() {
        PLANS.clear();
        PLAN_APPROVALS.clear();
        JsonObject plan = new JsonObject();
        plan.addProperty("applyId", "22_a0");
        plan.addProperty("txm", "CX100");
        plan.addProperty("businessReason", "上海项目调研");
        plan.addProperty("applyStartDate", 1766000000000L);
        plan.addProperty("applyEndDate", 1766300000000L);
        plan.addProperty("companyId", UserRoutes.COMPANY_ID);
        plan.addProperty("projectId", "project-1");
        plan.addProperty("projectName", "华东市场拓展");
        plan.addProperty("projectNum", "P001");
        plan.addProperty("userId", UserRoutes.USER_ID);
        plan.add("travels", new JsonArray());
        PLANS.put("22_a0", plan);
        JsonObject other = new JsonObject();
        other.addProperty("applyId", "22_b1");
        other.addProperty("txm", "CX101");
        other.addProperty("businessReason", "广州客户拜访");
        other.addProperty("applyStartDate", 1766100000000L);
        other.addProperty("applyEndDate", 1766200000000L);
        JsonObject apc = new JsonObject();
        apc.addProperty("apcId", "apc1");
        apc.addProperty("realName", "王五");
        apc.addProperty("target", "s-" + UserRoutes.USER_ID);
        apc.addProperty("state", 0);
        apc.add("applyfor", other);
        PLAN_APPROVALS.put("apc1", apc);
    }

    public static synchronized JsonObject planApproval(String apcId) {
        return PLAN_APPROVALS.get(apcId);
    }

    /** a report a colleague sent earlier, on the company's project */
    static JsonObject seeded(String reimburseId, String num, String name, double money) {
        JsonObject r = new JsonObject();
        r.addProperty("reimburseId", reimburseId);
        r.addProperty("reimburseNum", num);
        r.addProperty("reimburseName", name);
        r.addProperty("reimburseMoney", money);
        r.addProperty("reimburseCreateDate", 1765000000000L);
        r.addProperty("companyId", "c1");
        r.addProperty("projectId", "project-1");
        r.addProperty("projectName", "华东市场拓展");
        return r;
    }

    /** an approval request for a report submitted by a colleague, waiting for the user (张三 unless the submit names another) */
    public static synchronized void addApproval(String apId, JsonObject r) {
        JsonObject ap = new JsonObject();
        ap.addProperty("apId", apId);
        ap.addProperty("state", 0);
        ap.addProperty("target", ApplyRoutes.STAFF_ID);
        ap.addProperty("startTime", ApplyRoutes.time(System.currentTimeMillis()));
        ap.add("reimburse", r);
        APPROVALS.put(apId, ap);
    }

    /** the staff member who sent a report for approval */
    static void sender(JsonObject reimburse, String userId, String realName) {
        JsonObject sender = new JsonObject();
        sender.addProperty("staffId", "s-" + userId);
        sender.addProperty("staffUserName", realName);
        sender.addProperty("companyId", reimburse.has("companyId") ? reimburse.get("companyId").getAsString() : "c1");
        reimburse.add("sender", sender);
    }

    public static synchronized JsonObject report(String reimburseId) {
        return REPORTS.get(reimburseId);
    }

    public static synchronized JsonObject plan(String applyId) {
        return PLANS.get(applyId);
    }

    public static synchronized JsonObject approval(String apId) {
        return APPROVALS.get(apId);
    }

    /** the entries that reached the server, for a check */
    public static synchronized List<JsonObject> accounts() {
        return new ArrayList<>(ACCOUNTS.values());
    }

    static void register(StubServer s) {
        seedPlans();
        String host = "/api\\.expense-sync\\.example";
        s.on("POST", host + "/rest/account", req -> saveAccount(req.json(), null));
        s.on("PUT", host + "/rest/account/([^/]+)", req -> saveAccount(req.json(), req.groups.get(0)));
        s.on("DELETE", host + "/rest/account/([^/]+)", req -> {
            synchronized (LocalExpenseRoutes.class) {
                return ACCOUNTS.remove(req.groups.get(0)) == null
                        ? StubServer.error(2008, "数据不存在") : StubServer.ok(req.groups.get(0));
            }
        });
        // an entry made from an order: the order keeps the entry's id
        s.on("POST", host + "/order/bind\\.do", req -> {
            synchronized (DashboardRoutes.ORDERS) {
                for (JsonObject o : DashboardRoutes.ORDERS) {
                    if (!o.get("oid").getAsString().equals(req.form.get("oid"))) continue;
                    o.addProperty("accountsId", req.form.get("accountsId"));
                    return StubServer.ok(req.form.get("accountsId"));
                }
            }
            return StubServer.error(4007, "订单不存在");
        });
        s.on("POST", host + "/image/bill/saveOne(?:WithoutImg)?\\.do", req -> {
            JsonObject img = new JsonObject();
            for (Map.Entry<String, String> e : req.form.entrySet()) img.addProperty(e.getKey(), e.getValue());
            synchronized (LocalExpenseRoutes.class) {
                IMAGES.put(req.form.containsKey("imgId") ? req.form.get("imgId") : "img" + IMAGES.size(), img);
            }
            return StubServer.ok(img);
        });
        s.on("POST", host + "/image/delete\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                IMAGES.remove(req.form.get("imgId"));
            }
            return StubServer.ok(req.form.get("imgId"));
        });
        String reimburseHosts = "/api\\.(?:expense-app|expenseapp)\\.example";
        s.on("GET", reimburseHosts + "/reimburse/query/approvalReq\\.do", req -> {
            List<String> states = java.util.Arrays.asList(req.query.getOrDefault("states", "0").split(","));
            List<JsonObject> out = new ArrayList<>();
            String staffId = "s-" + DashboardRoutes.userId(req);
            synchronized (LocalExpenseRoutes.class) {
                for (JsonObject ap : APPROVALS.values()) {
                    if (states.contains(ap.get("state").getAsString()) && staffId.equals(ap.get("target").getAsString())) out.add(ap);
                }
            }
            return out.isEmpty() ? StubServer.ok(new JsonArray()) : StubServer.ok(out);
        });
        // the staff member who sent the report for approval
        s.on("GET", reimburseHosts + "/reimburse/query/relative\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                for (JsonObject ap : APPROVALS.values()) {
                    JsonObject r = ap.getAsJsonObject("reimburse");
                    if (!r.get("reimburseId").getAsString().equals(req.query.get("reimburseId")) || !r.has("sender")) continue;
                    JsonObject data = new JsonObject();
                    data.add("sender", r.get("sender"));
                    return StubServer.ok(data);
                }
            }
            return StubServer.error(2008, "数据不存在");
        });
        s.on("GET", reimburseHosts + "/rest/reimburse/([^/]+)", req -> detail(req.groups.get(0)));
        s.on("GET", reimburseHosts + "/reimburse/approval/reply\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject ap = APPROVALS.get(req.query.get("apId"));
                if (ap == null) return StubServer.error(2007, "数据不存在");
                if (ap.get("state").getAsInt() != 0) return StubServer.error(4006, "已处理");
                ap.addProperty("state", "true".equals(req.query.get("allow")) ? 1 : 2);
                ap.addProperty("content", req.query.getOrDefault("content", ""));
                return StubServer.ok(ap.get("apId"));
            }
        });
        // expense reports: saved from the form fields, read back, submitted for approval
        s.on("POST", "/api\\.expense-app\\.example/reimburse/save\\.do", req -> {
            if (req.form.getOrDefault("reimburseName", "").isEmpty()) return StubServer.error(2000, "缺少报销单名称");
            JsonObject r = new JsonObject();
            synchronized (LocalExpenseRoutes.class) {
                // the app keeps reports in its local table under ids that begin with type code 20
                r.addProperty("reimburseId", "20_r" + (REPORTS.size() + 1));
                r.addProperty("reimburseNum", "BX" + (100 + REPORTS.size() + 1));
            }
            for (String key : new String[]{"companyId", "reimburseName", "reimburseReportName", "projectName", "actionType", "projectId", "applyId"}) {
                if (req.form.containsKey(key)) r.addProperty(key, req.form.get(key));
            }
            r.addProperty("reimburseMoney", Double.parseDouble(req.form.getOrDefault("reimburseMoney", "0")));
            r.addProperty("reimburseCreateDate", System.currentTimeMillis());
            r.addProperty("accountIds", req.form.getOrDefault("accountIds", ""));
            r.addProperty("reimburseState", 0);
            r.addProperty("userId", String.valueOf(DashboardRoutes.userId(req)));
            synchronized (LocalExpenseRoutes.class) {
                REPORTS.put(r.get("reimburseId").getAsString(), r);
            }
            return StubServer.ok(r);
        });
        s.on("GET", "/api\\.travel-expense\\.example/rest/reimburse/([^/]+)", req -> detail(req.groups.get(0)));
        // the user's reports, a page at a time (the last page is totalPages - 1, also when there are none)
        s.on("GET", "/api\\.expense-service\\.example/rest/reimburse", req -> {
            String user = DashboardRoutes.userId(req);
            JsonArray content = new JsonArray();
            synchronized (LocalExpenseRoutes.class) {
                for (JsonObject r : REPORTS.values()) if (r.get("userId").getAsString().equals(user)) content.add(r);
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", 0);
            data.addProperty("totalPages", 1);
            data.add("content", content);
            return StubServer.ok(data);
        });
        // a company's projects found by name or code, or by id; a project with the staff who approve its reports and plans
        s.on("GET", "/api\\.expense-service\\.example/rest/company/([\\w-]+)/project/search", req -> {
            List<JsonObject> found = ApplyRoutes.projects(req.groups.get(0), req.query.get("key"), false);
            return found.isEmpty() ? StubServer.error(2007, "没有找到项目") : StubServer.ok(found);
        });
        s.on("GET", "/api\\.expense-service\\.example/rest/company/([\\w-]+)/project/cpId", req -> {
            List<String> ids = java.util.Arrays.asList(req.query.getOrDefault("ids", "").split(","));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : ApplyRoutes.projects(req.groups.get(0), null, false)) if (ids.contains(p.get("cpId").getAsString())) out.add(p);
            return out.isEmpty() ? StubServer.error(2007, "项目不存在") : StubServer.ok(out);
        });
        s.on("GET", "/api\\.expense-app\\.example/company/project/query\\.do", req -> {
            for (JsonObject p : ApplyRoutes.projects(req.query.get("companyId"), null, false)) {
                if (!p.get("cpId").getAsString().equals(req.query.get("cpId"))) continue;
                JsonObject project = p.deepCopy();
                JsonArray managers = new JsonArray();
                managers.add(ApplyRoutes.staff(ApplyRoutes.APPROVER_ID));
                project.add("reimburseManagerInfo", managers);
                project.add("applyManagerInfo", managers);
                return StubServer.ok(project);
            }
            return StubServer.error(2007, "项目不存在");
        });
        s.on("GET", "/api\\.expense-app\\.example/reimburse/approval/submit\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject r = REPORTS.get(req.query.get("reimburseId"));
                if (r == null) return StubServer.error(2007, "数据不存在");
                r.addProperty("reimburseState", 1);
                String apId = "ap" + (APPROVALS.size() + 1);
                addApproval(apId, r.deepCopy());
                String user = DashboardRoutes.userId(req);
                UserRoutes.Account a = user == null ? null : UserRoutes.USERS.get(user);
                sender(APPROVALS.get(apId).getAsJsonObject("reimburse"), user, a == null ? "" : UserRoutes.userJson(a).get("userName").getAsString());
                APPROVALS.get(apId).addProperty("target", req.query.getOrDefault("target", ""));
                return StubServer.ok(r.get("reimburseId"));
            }
        });
        // travel plans: the plan, then its traffic and stay travels, one or a batch
        s.on("POST", "/api\\.tripledger\\.example/rest/applyfor", req -> {
            JsonObject plan = req.json();
            synchronized (LocalExpenseRoutes.class) {
                // the app keeps plans in its local table under ids that begin with type code 22
                plan.addProperty("applyId", "22_a" + (PLANS.size() + 1));
                plan.addProperty("txm", "CX" + (100 + PLANS.size() + 1));
                plan.add("travels", new JsonArray());
                PLANS.put(plan.get("applyId").getAsString(), plan);
            }
            return StubServer.ok(plan);
        });
        s.on("POST", "/api\\.(?:tripledger|tripplan)\\.example/rest/applyfor/([^/]+)/travel(/batch)?", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject plan = PLANS.get(req.groups.get(0));
                if (plan == null) return StubServer.error(2007, "数据不存在");
                JsonArray in = new JsonArray();
                if (req.groups.size() > 1 && req.groups.get(1) != null) in = req.json().getAsJsonArray("create");
                else in.add(req.json());
                JsonArray out = new JsonArray();
                for (int i = 0; i < in.size(); i++) {
                    JsonObject travel = in.get(i).getAsJsonObject();
                    travel.addProperty("applyId", req.groups.get(0));
                    travel.addProperty("travelId", "t" + (plan.getAsJsonArray("travels").size() + 1));
                    plan.getAsJsonArray("travels").add(travel);
                    out.add(travel);
                }
                return StubServer.ok(req.groups.size() > 1 && req.groups.get(1) != null ? out : out.get(0));
            }
        });
        // a travel of the plan changed (its new times): the travel sent takes the place of the one held
        s.on("PUT", "/api\\.travel-service\\.example/rest/applyfor/([^/]+)/travel/([^/]+)", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject plan = PLANS.get(req.groups.get(0));
                JsonArray travels = plan == null ? new JsonArray() : plan.getAsJsonArray("travels");
                for (int i = 0; i < travels.size(); i++) {
                    if (!req.groups.get(1).equals(travels.get(i).getAsJsonObject().get("travelId").getAsString())) continue;
                    JsonObject travel = req.json();
                    travel.addProperty("applyId", req.groups.get(0));
                    travel.addProperty("travelId", req.groups.get(1));
                    travels.set(i, travel);
                    return StubServer.ok(travel);
                }
                return StubServer.error(2007, "数据不存在");
            }
        });
        // the plan list, a page of ten at a time, and one plan with its travels
        s.on("GET", "/api\\.travel-app\\.example/rest/applyfor", req -> {
            synchronized (LocalExpenseRoutes.class) {
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject plan : PLANS.values()) {
                    if (plan.has("userId") && plan.get("userId").getAsString().equals(DashboardRoutes.userId(req))) all.add(plan);
                }
                int page = Integer.parseInt(req.query.getOrDefault("page", "0"));
                JsonArray content = new JsonArray();
                for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) content.add(all.get(i));
                JsonObject data = new JsonObject();
                data.addProperty("page", page);
                data.addProperty("totalPages", (all.size() + 9) / 10);
                data.add("content", content);
                return StubServer.ok(data);
            }
        });
        // plans waiting for the user's approval, and the reply that agrees or refuses one
        s.on("POST", "/api\\.travel-app\\.example/applyfor/approval/queryReq\\.do", req -> {
            List<String> states = java.util.Arrays.asList(req.query.getOrDefault("states", "0").split(","));
            JsonArray out = new JsonArray();
            String staffId = "s-" + DashboardRoutes.userId(req);
            synchronized (LocalExpenseRoutes.class) {
                for (JsonObject apc : PLAN_APPROVALS.values()) {
                    if (states.contains(apc.get("state").getAsString()) && staffId.equals(apc.get("target").getAsString())) out.add(apc);
                }
            }
            return StubServer.ok(out);
        });
        // a plan sent to an approver: its newest approval node comes first in its applyProcess
        s.on("GET", "/api\\.expense-app\\.example/applyfor/approval/submit\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject plan = PLANS.get(req.query.get("applyId"));
                JsonObject target = null;
                for (JsonObject staff : DashboardRoutes.STAFF.get(UserRoutes.COMPANY_ID)) {
                    if (("s-" + staff.get("staffUserId").getAsString()).equals(req.query.get("target"))) target = staff;
                }
                if (plan == null || target == null) return StubServer.error(2007, "数据不存在");
                String apcId = "apc" + (PLAN_APPROVALS.size() + 1);
                JsonObject process = new JsonObject();
                process.addProperty("apcId", apcId);
                process.addProperty("applyId", plan.get("applyId").getAsString());
                process.addProperty("target", req.query.get("target"));
                process.addProperty("realName", target.get("staffUserName").getAsString());
                process.addProperty("startTime", ApplyRoutes.time(System.currentTimeMillis()));
                process.addProperty("state", 0);
                JsonArray processes = new JsonArray();
                processes.add(process);
                if (plan.has("applyProcess")) processes.addAll(plan.getAsJsonArray("applyProcess"));
                plan.add("applyProcess", processes);
                UserRoutes.Account a = UserRoutes.USERS.get(DashboardRoutes.userId(req));
                JsonObject apc = new JsonObject();
                apc.addProperty("apcId", apcId);
                apc.addProperty("realName", a == null ? "" : UserRoutes.userJson(a).get("userName").getAsString());
                apc.addProperty("target", req.query.get("target"));
                apc.addProperty("state", 0);
                apc.add("applyfor", plan);
                PLAN_APPROVALS.put(apcId, apc);
                return StubServer.ok(apcId);
            }
        });
        // the user's travellers (the plan's traveller chooser, the personal centre's 机票信息; 2007 when there are none),
        // and a plan saved with the travellers named by id (its travels and approval stay)
        s.on("GET", "/api\\.(?:travel-app|tripplan|trip-ledger)\\.example/rest/traveller/", req -> {
            List<JsonObject> mine = ToolkitRoutes.travellers(DashboardRoutes.userId(req));
            return mine.isEmpty() ? StubServer.error(2007, "数据不存在") : StubServer.ok(mine);
        });
        // the older traveller screen's new traveller, and its change of one of the user's own (the fields sent replace those held)
        String travellerHost = "/api\\.travel-service\\.example/rest/traveller/";
        s.on("POST", travellerHost, req -> ToolkitRoutes.addTraveller(req.json(), DashboardRoutes.userId(req)));
        s.on("PUT", travellerHost + "([^/]+)", req -> {
            synchronized (ToolkitRoutes.class) {
                JsonObject t = ownTraveller(req, req.groups.get(0));
                if (t == null) return StubServer.error(2007, "出行人不存在");
                for (Map.Entry<String, com.google.gson.JsonElement> e : req.json().entrySet()) {
                    if (!java.util.Arrays.asList("travellerId", "userId", "createTime").contains(e.getKey())) t.add(e.getKey(), e.getValue());
                }
                return StubServer.ok(t);
            }
        });
        // the traveller screen's delete, and the list's of one or several ({"delete": [ids]})
        s.on("DELETE", "/api\\.(?:travel-service|trip-ledger)\\.example/rest/traveller/([^/]+)", req -> {
            synchronized (ToolkitRoutes.class) {
                if (ownTraveller(req, req.groups.get(0)) == null) return StubServer.error(2007, "出行人不存在");
                return StubServer.ok(ToolkitRoutes.TRAVELLERS.remove(req.groups.get(0)));
            }
        });
        s.on("POST", "/api\\.trip-ledger\\.example/rest/traveller/batch", req -> {
            JsonArray ids = req.json().has("delete") ? req.json().getAsJsonArray("delete") : new JsonArray();
            synchronized (ToolkitRoutes.class) {
                for (com.google.gson.JsonElement id : ids) if (ownTraveller(req, id.getAsString()) == null) return StubServer.error(2007, "出行人不存在");
                for (com.google.gson.JsonElement id : ids) ToolkitRoutes.TRAVELLERS.remove(id.getAsString());
            }
            return StubServer.ok(ids);
        });
        s.on("PUT", "/api\\.(?:travel-app|tripplan)\\.example/rest/applyfor/([^/]+)", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject plan = PLANS.get(req.groups.get(0));
                if (plan == null) return StubServer.error(2007, "数据不存在");
                for (Map.Entry<String, com.google.gson.JsonElement> e : req.json().entrySet()) {
                    if (!java.util.Arrays.asList("applyId", "txm", "userId", "travels", "travellers", "applyProcess").contains(e.getKey())) plan.add(e.getKey(), e.getValue());
                }
                JsonArray travellers = new JsonArray();
                for (String id : req.query.getOrDefault("travellerIds", "").split(",")) {
                    synchronized (ToolkitRoutes.class) {
                        if (ToolkitRoutes.TRAVELLERS.containsKey(id)) travellers.add(ToolkitRoutes.TRAVELLERS.get(id));
                    }
                }
                plan.add("travellers", travellers);
                return StubServer.ok(plan);
            }
        });
        s.on("DELETE", "/api\\.tripplan\\.example/rest/applyfor/([^/]+)", req -> {
            synchronized (LocalExpenseRoutes.class) {
                return PLANS.remove(req.groups.get(0)) == null ? StubServer.error(2007, "数据不存在") : StubServer.ok(req.groups.get(0));
            }
        });
        // the applicant takes a waiting plan back
        s.on("POST", "/api\\.tripplan\\.example/applyfor/approval/rollback\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject plan = PLANS.get(req.query.get("applyId"));
                if (plan == null || !plan.has("applyProcess")) return StubServer.error(2007, "数据不存在");
                JsonObject process = plan.getAsJsonArray("applyProcess").get(0).getAsJsonObject();
                if (process.get("state").getAsInt() != 0) return StubServer.error(4006, "已处理");
                PLAN_APPROVALS.remove(process.get("apcId").getAsString());
                plan.remove("applyProcess");
                return StubServer.ok(plan.get("applyId"));
            }
        });
        s.on("GET", "/api\\.travel-app\\.example/applyfor/approval/reply\\.do", req -> {
            synchronized (LocalExpenseRoutes.class) {
                JsonObject apc = PLAN_APPROVALS.get(req.query.get("apId"));
                if (apc == null) return StubServer.error(2007, "数据不存在");
                if (apc.get("state").getAsInt() != 0) return StubServer.error(4006, "已处理");
                apc.addProperty("state", "true".equals(req.query.get("allow")) ? 1 : 2);
                apc.addProperty("content", req.query.getOrDefault("content", ""));
                JsonObject plan = PLANS.get(apc.getAsJsonObject("applyfor").get("applyId").getAsString());
                if (plan != null && plan.has("applyProcess")) {
                    JsonObject process = plan.getAsJsonArray("applyProcess").get(0).getAsJsonObject();
                    process.add("state", apc.get("state"));
                    process.add("content", apc.get("content"));
                }
                return StubServer.ok(apc.get("apcId"));
            }
        });
        s.on("GET", "/api\\.tripplan\\.example/rest/applyfor/([^/]+)", req -> {
            JsonObject plan = plan(req.groups.get(0));
            return plan == null ? StubServer.error(2007, "数据不存在") : StubServer.ok(plan);
        });
        // the companies the user joined and their payment accounts (several old hosts name them)
        String companyHosts = "/api\\.(?:expense-app|expense-service|travel-app|travel-expense|expenseapp)\\.example";
        s.on("GET", companyHosts + "/company/joined\\.do", req -> StubServer.ok(COMPANIES));
        s.on("GET", companyHosts + "/company/queryPayAccounts\\.do", req -> StubServer.ok(PAY_ACCOUNTS));
    }

    /** the traveller of this id, when it is the caller's */
    private static JsonObject ownTraveller(StubServer.Request req, String id) {
        JsonObject t = ToolkitRoutes.TRAVELLERS.get(id);
        String user = DashboardRoutes.userId(req);
        return t != null && user != null && t.has("userId") && user.equals(t.get("userId").getAsString()) ? t : null;
    }

    /** a report (the user's own or one sent to them) with its approval steps */
    private static synchronized StubServer.Response detail(String reimburseId) {
        JsonObject r = REPORTS.get(reimburseId);
        JsonArray processes = new JsonArray();
        for (JsonObject ap : APPROVALS.values()) {
            JsonObject sent = ap.getAsJsonObject("reimburse");
            if (!sent.get("reimburseId").getAsString().equals(reimburseId)) continue;
            if (r == null) r = sent;
            String target = ap.has("target") ? ap.get("target").getAsString() : "";
            UserRoutes.Account a = UserRoutes.USERS.get(target.replaceFirst("^s-", ""));
            JsonObject process = new JsonObject();
            process.addProperty("realName", a == null ? "" : UserRoutes.userJson(a).get("userName").getAsString());
            process.addProperty("state", ap.get("state").getAsInt());
            process.add("startTime", ap.get("startTime"));
            if (ap.has("content")) process.add("content", ap.get("content"));
            processes.add(process);
        }
        if (r == null) return StubServer.error(2007, "数据不存在");
        JsonObject data = new JsonObject();
        data.add("reimburse", r);
        data.add("approvalProcesses", processes);
        data.add("checkProcesses", new JsonArray());
        JsonArray accounts = new JsonArray();
        for (String id : r.has("accountIds") ? r.get("accountIds").getAsString().split(",") : new String[0]) {
            if (!ACCOUNTS.containsKey(id)) continue;
            JsonObject account = ACCOUNTS.get(id).deepCopy();
            account.addProperty("reimburseId", reimburseId);
            accounts.add(account);
        }
        data.add("accounts", accounts);
        return StubServer.ok(data);
    }

    /** stores a new or changed entry; a new one gets its server id from its local id */
    private static synchronized StubServer.Response saveAccount(JsonObject account, String id) {
        if (id == null) {
            if (!account.has("accountsId") || account.get("accountsId").isJsonNull()) {
                return StubServer.error(2000, "缺少账目ID");
            }
            id = account.get("accountsId").getAsString();
        } else if (!ACCOUNTS.containsKey(id)) {
            return StubServer.error(2008, "数据不存在");
        }
        account.addProperty("accountsId", id);
        account.addProperty("accountsState", 1);
        ACCOUNTS.put(id, account);
        return StubServer.ok(account);
    }
}
