/* Stand-in server routes: travel applications, projects, approvals and reimbursements. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ApplyRoutes {
    /** The seeded user's company (UserRoutes), the user as its member who applies, and the member who approves. */
    public static final String COMPANY_ID = UserRoutes.COMPANY_ID;
    public static final String USER_ID = UserRoutes.USER_ID;
    public static final String STAFF_ID = "s-" + UserRoutes.USER_ID;
    public static final String APPROVER_ID = "s-" + UserRoutes.APPROVER_USER_ID;
    static final String API = "/api\\.travel\\.example/";
    static final String PLATFORM = "/platform\\.travel\\.example/platform/chailv/activiti/";
    static final long DAY = 86_400_000L;

    /** applyId / reimburseId -> the document as the app's Apply / Reimburse reads it */
    static final Map<String, JsonObject> APPLIES = new LinkedHashMap<>();
    static final Map<String, JsonObject> REIMBURSES = new LinkedHashMap<>();
    /** approvalId -> one approver's step: documentId, documentType, target, state 0 open / 1 agreed / 2 refused */
    static final Map<String, JsonObject> APPROVALS = new LinkedHashMap<>();
    static final List<JsonObject> PROJECTS = new ArrayList<>();
    /** copies of approved documents taken before they are edited again */
    static final List<JsonObject> SNAPSHOTS = new ArrayList<>();
    /** the e-mails sent, as "documentId to" */
    public static final List<String> MAILS = new ArrayList<>();
    private static int next = 100;

    static {
        reset();
    }

    /** Back to the seed: two projects, an application of each state and two reimbursements. */
    public static synchronized void reset() {
        APPLIES.clear();
        REIMBURSES.clear();
        APPROVALS.clear();
        PROJECTS.clear();
        SNAPSHOTS.clear();
        MAILS.clear();
        PROJECTS.add(project("project-0", "D001", "市场部"));
        PROJECTS.get(0).addProperty("department", true);
        PROJECTS.add(project("project-1", "P001", "华东市场拓展"));
        PROJECTS.add(project("project-2", "P002", "西南渠道建设"));
        long now = System.currentTimeMillis();
        putApply(apply("apply-1", "上海客户拜访", now + DAY, now + 3 * DAY, -1));
        JsonObject approved = apply("apply-2", "上海渠道培训", now + 2 * DAY, now + 6 * DAY, 1);
        // as the application form writes them: the travellers picked, the destination and travels from the city pickers
        JsonArray travellers = new JsonArray();
        travellers.add(ToolkitRoutes.TRAVELLERS.get("traveller-1").deepCopy());
        approved.add("travellers", travellers);
        JsonObject shanghai = new JsonObject();
        shanghai.addProperty("name", "上海");
        shanghai.addProperty("path", "0,31");
        JsonObject beijing = new JsonObject();
        beijing.addProperty("name", "北京");
        beijing.addProperty("path", "0,11");
        JsonArray destinations = new JsonArray();
        destinations.add(beijing);
        destinations.add(shanghai);
        approved.add("destinations", destinations);
        JsonArray travels = new JsonArray();
        for (int type : new int[]{10, 11, 16}) {
            JsonObject t = new JsonObject();
            t.addProperty("travelId", "travel-2-" + type);
            t.addProperty("applyId", "apply-2");
            t.addProperty("type", type);
            if (type == 16) t.addProperty("city", "上海");
            else {
                t.addProperty("depart", "北京");
                t.addProperty("departDepthPath", "0,11");
                t.addProperty("arrive", "上海");
                t.addProperty("arriveDepthPath", "0,31");
            }
            t.addProperty("startTime", time(now + 2 * DAY).substring(0, 10) + " 00:00:00");
            t.addProperty("endTime", time(now + 6 * DAY).substring(0, 10) + " 00:00:00");
            travels.add(t);
        }
        approved.add("travels", travels);
        putApply(approved);
        putApply(apply("apply-3", "北京展会", now - 9 * DAY, now - 5 * DAY, 1));
        putApply(apply("apply-4", "广州技术交流", now + 3 * DAY, now + 4 * DAY, 2));
        JsonObject twice = reimburse("reimburse-1", "上海客户拜访报销", 600, -1);
        twice.getAsJsonArray("accounts").add(account("account-2", 300, false));
        twice.getAsJsonArray("accounts").add(account("account-3", 300, false));
        putReimburse(twice);
        JsonObject withEntry = reimburse("reimburse-3", "四月办公用品报销", 1280.5, -1);
        withEntry.getAsJsonArray("accounts").add(account("account-1", 1280.5, true));
        putReimburse(withEntry);
        putReimburse(reimburse("reimburse-2", "三月差旅报销", 860, 1));
        AccountRoutes.keepReimbursed();
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return f.format(new Date(millis));
    }

    static synchronized String newId(String prefix) {
        return prefix + "-" + (++next);
    }

    static JsonObject project(String id, String code, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("cpId", id);
        p.addProperty("companyId", COMPANY_ID);
        p.addProperty("code", code);
        p.addProperty("name", name);
        p.addProperty("enable", true);
        p.addProperty("startTime", time(System.currentTimeMillis() - 365 * DAY));
        p.addProperty("endTime", time(System.currentTimeMillis() + 365 * DAY));
        return p;
    }

    /** The staff record as the company's staff is (HomeRoutes), rights such as authBoss included. */
    static JsonObject staff(String staffId) {
        synchronized (HomeRoutes.class) {
            return HomeRoutes.STAFFS.get(staffId).deepCopy();
        }
    }

    static JsonObject apply(String id, String description, long start, long end, int state) {
        JsonObject a = new JsonObject();
        a.addProperty("applyId", id);
        a.addProperty("description", description);
        a.addProperty("applyStartDate", start);
        a.addProperty("applyEndDate", end);
        a.addProperty("approvalState", state);
        a.addProperty("actionType", "因公出行");
        a.addProperty("documentType", "APPLY_TRAVEL");
        a.addProperty("projectId", "project-1");
        a.addProperty("projectName", "华东市场拓展");
        return a;
    }

    static JsonObject reimburse(String id, String name, double money, int state) {
        JsonObject r = new JsonObject();
        r.addProperty("reimburseId", id);
        r.addProperty("reimburseName", name);
        r.addProperty("reimburseMoney", money);
        r.addProperty("approvalState", state);
        r.addProperty("documentType", "REIMBURSE_TRAVEL");
        r.addProperty("projectId", "project-1");
        r.addProperty("projectName", "华东市场拓展");
        r.add("accounts", new JsonArray());
        return r;
    }

    /** A train ticket in one currency paid by the company card, owned by the seeded member or with no owner chosen yet. */
    static JsonObject account(String id, double money, boolean owned) {
        JsonObject a = new JsonObject();
        a.addProperty("accountsId", id);
        a.addProperty("accountsType", 11);
        a.addProperty("companyId", COMPANY_ID);
        a.addProperty("corpAccounts", true);
        a.addProperty("accountDate", now());
        a.addProperty("accountsStartData", "北京南");
        a.addProperty("accountsEndData", "上海虹桥");
        for (String currency : new String[]{"currency", "currency2", "currency3"}) a.addProperty(currency, "CNY");
        a.addProperty("accountsSumMoney", money);
        a.addProperty("accountsSumMoney2", money);
        a.addProperty("accountsSumMoney3", money);
        a.addProperty("city", "上海");
        a.addProperty("depthPath", "0,31");
        if (!owned) return a;
        a.addProperty("staffId", STAFF_ID);
        JsonArray owners = new JsonArray();
        JsonObject owner = new JsonObject();
        owner.addProperty("staffId", STAFF_ID);
        owners.add(owner);
        a.add("customerList", owners);
        return a;
    }

    /** Stores a seeded application (张三's), or a stored one under its owner. */
    static synchronized JsonObject putApply(JsonObject a) {
        return putApply(a, STAFF_ID);
    }

    /** Stores an application; a new one is the given staff member's (a stored one keeps its owner) and gets its id, number and dates. */
    static synchronized JsonObject putApply(JsonObject a, String owner) {
        if (!a.has("applyId") || a.get("applyId").isJsonNull()) a.addProperty("applyId", newId("apply"));
        String id = a.get("applyId").getAsString();
        JsonObject old = APPLIES.get(id);
        if (old != null) {
            owner = old.get("staffId").getAsString();
            for (String kept : new String[]{"travels", "applyProcesses", "processInstanceId", "fileRepertories"}) {
                if (old.has(kept) && !a.has(kept)) a.add(kept, old.get(kept));
            }
        }
        a.addProperty("txm", "SQ" + id.replaceAll("\\D", ""));
        a.addProperty("companyId", COMPANY_ID);
        a.addProperty("staffId", owner);
        a.addProperty("userId", owner.substring(2));
        a.add("staff", staff(owner));
        if (!a.has("approvalState")) a.addProperty("approvalState", old == null ? -1 : old.get("approvalState").getAsInt());
        a.addProperty("createdAt", old == null ? now() : old.get("createdAt").getAsString());
        a.addProperty("updatedAt", now());
        if (!a.has("applyDate") || a.get("applyDate").getAsLong() == 0) a.addProperty("applyDate", System.currentTimeMillis());
        APPLIES.put(id, a);
        return a;
    }

    /** Stores a seeded reimbursement (张三's), or a stored one under its owner. */
    static synchronized JsonObject putReimburse(JsonObject r) {
        return putReimburse(r, STAFF_ID);
    }

    /** Stores a reimbursement; a new one is the given staff member's (a stored one keeps its owner). */
    static synchronized JsonObject putReimburse(JsonObject r, String owner) {
        if (!r.has("reimburseId") || r.get("reimburseId").isJsonNull()) r.addProperty("reimburseId", newId("reimburse"));
        String id = r.get("reimburseId").getAsString();
        JsonObject old = REIMBURSES.get(id);
        if (old != null) owner = old.get("staffId").getAsString();
        r.addProperty("reimburseNum", "BX" + id.replaceAll("\\D", ""));
        r.addProperty("companyId", COMPANY_ID);
        r.addProperty("staffId", owner);
        r.addProperty("userId", owner.substring(2));
        r.add("staff", staff(owner));
        if (!r.has("approvalState")) r.addProperty("approvalState", old == null ? -1 : old.get("approvalState").getAsInt());
        if (!r.has("accounts") || !r.get("accounts").isJsonArray()) r.add("accounts", old != null ? old.get("accounts") : new JsonArray());
        // attachments change only through the upload and delete routes
        r.remove("fileRepertories");
        if (old != null && old.has("fileRepertories")) r.add("fileRepertories", old.get("fileRepertories"));
        r.addProperty("reimburseCreateDate", old == null ? System.currentTimeMillis() : old.get("reimburseCreateDate").getAsLong());
        r.addProperty("createdAt", old == null ? now() : old.get("createdAt").getAsString());
        r.addProperty("updatedAt", now());
        REIMBURSES.put(id, r);
        return r;
    }

    /** The application or reimbursement with this id, or null. */
    public static JsonObject document(String id) {
        JsonObject d = APPLIES.get(id);
        return d != null ? d : REIMBURSES.get(id);
    }

    static int state(JsonObject o) {
        return o.has("approvalState") ? o.get("approvalState").getAsInt() : -1;
    }

    /** One page of the list as Spring pages it; an empty page is rc 2007 (nothing found). */
    static StubServer.Response page(List<JsonObject> all, StubServer.Request req, boolean raw) {
        int page = req.query.containsKey("page") ? Integer.parseInt(req.query.get("page")) : 0;
        int size = req.query.containsKey("size") ? Integer.parseInt(req.query.get("size")) : 20;
        JsonArray content = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) content.add(all.get(i));
        if (content.size() == 0) {
            return raw ? StubServer.raw(404, "{\"status\":404,\"error\":\"Not Found\"}") : StubServer.error(2007, "数据不存在");
        }
        // A page that Spring serialises also carries fields such as totalPages, first,
        // numberOfElements and pageable, which this page leaves out.
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("totalElements", all.size());
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("last", (page + 1) * size >= all.size());
        return raw ? StubServer.raw(200, o) : StubServer.ok(o);
    }

    static List<JsonObject> byStates(Iterable<JsonObject> docs, String states) {
        List<String> wanted = Arrays.asList(states.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : docs) if (wanted.contains(String.valueOf(state(d)))) out.add(d);
        out.sort(Comparator.comparing((JsonObject d) -> d.get("updatedAt").getAsString()).reversed());
        return out;
    }

    /** Sends a document to its approvers (the chosen targets, else the flow's): state 0, one open step each. */
    public static synchronized StubServer.Response submit(String documentId, JsonArray targets, boolean platform) {
        JsonObject doc = document(documentId);
        if (doc == null) return StubServer.error(2007, "单据不存在");
        if (state(doc) == 0 || state(doc) == 1) return StubServer.error(2017, "单据当前状态不能提交");
        if (targets == null || targets.size() == 0) {
            targets = new JsonArray();
            targets.add(APPROVER_ID);
        }
        APPROVALS.values().removeIf(a -> a.get("documentId").getAsString().equals(documentId));
        JsonArray processes = new JsonArray();
        for (JsonElement t : targets) {
            JsonObject a = new JsonObject();
            a.addProperty("approvalId", newId("approval"));
            a.addProperty("documentId", documentId);
            a.addProperty("documentType", APPLIES.containsKey(documentId) ? "applyForm" : "reimburse");
            a.addProperty("target", t.getAsString());
            a.addProperty("realName", "李四");
            a.addProperty("state", 0);
            a.addProperty("startTime", now());
            if (platform) {
                a.addProperty("newApprove", true);
                a.addProperty("taskId", a.get("approvalId").getAsString());
                a.addProperty("procInsId", "proc-" + documentId);
            }
            APPROVALS.put(a.get("approvalId").getAsString(), a);
            processes.add(a);
        }
        doc.addProperty("approvalState", 0);
        if (platform) doc.addProperty("processInstanceId", "proc-" + documentId);
        doc.add(APPLIES.containsKey(documentId) ? "applyProcesses" : "approvalProcesses", processes);
        doc.addProperty("updatedAt", now());
        return StubServer.ok(doc);
    }

    /** One approver decides: a refusal refuses the document, the last agreement approves it. */
    static synchronized StubServer.Response decide(String approvalId, int decision, String content) {
        JsonObject a = APPROVALS.get(approvalId);
        if (a == null) return StubServer.error(2007, "审批不存在");
        if (a.get("state").getAsInt() != 0) return StubServer.error(1001, "您已审批过");
        a.addProperty("state", decision);
        a.addProperty("endTime", now());
        if (content != null) a.addProperty("content", content);
        String documentId = a.get("documentId").getAsString();
        JsonObject doc = document(documentId);
        boolean allAgreed = true;
        for (JsonObject other : APPROVALS.values()) {
            if (other.get("documentId").getAsString().equals(documentId) && other.get("state").getAsInt() != 1) allAgreed = false;
        }
        if (doc != null) {
            if (decision == 2) doc.addProperty("approvalState", 2);
            else if (allAgreed) doc.addProperty("approvalState", 1);
            doc.addProperty("updatedAt", now());
        }
        return StubServer.ok(a);
    }

    /** Withdraws a submitted document: its steps are deleted and it is a draft again. */
    static synchronized StubServer.Response rollback(String documentId) {
        JsonObject doc = document(documentId);
        if (doc == null || state(doc) != 0) return StubServer.error(2007, "单据不存在或不能撤回");
        APPROVALS.values().removeIf(a -> a.get("documentId").getAsString().equals(documentId));
        doc.addProperty("approvalState", -1);
        doc.remove("processInstanceId");
        doc.remove("applyProcesses");
        doc.remove("approvalProcesses");
        doc.addProperty("updatedAt", now());
        return StubServer.ok(doc);
    }

    /** The approver's inbox: the caller's open steps when executable, the caller's decided ones otherwise. */
    static synchronized StubServer.Response todo(StubServer.Request req, String documentType) {
        boolean executable = Boolean.parseBoolean(req.query.get("executable"));
        String me = UserRoutes.staffId(req);
        List<JsonObject> forms = new ArrayList<>();
        for (JsonObject a : APPROVALS.values()) {
            if (!a.get("documentType").getAsString().equals(documentType) || (a.get("state").getAsInt() == 0) != executable
                    || !a.get("target").getAsString().equals(me)) continue;
            JsonObject doc = document(a.get("documentId").getAsString());
            if (doc != null) forms.add(form(a, doc, new JsonObject()));
        }
        return page(forms, req, false);
    }

    /** One approval step as the inbox lists it (the app's CheckForm), its fields added to into. */
    static JsonObject form(JsonObject a, JsonObject doc, JsonObject into) {
        into.addProperty("documentId", a.get("documentId").getAsString());
        // the document's own type, which the inbox reads to open an application or a reimbursement
        into.addProperty("documentType", doc.has("txm") ? field(doc, "documentType") : "REIMBURSE_TRAVEL");
        into.addProperty("approvalId", a.get("approvalId").getAsString());
        into.addProperty("state", state(doc));
        into.addProperty("executable", a.get("state").getAsInt() == 0);
        into.addProperty("target", doc.get("staffId").getAsString());
        into.addProperty("senderName", doc.getAsJsonObject("staff").get("staffUserName").getAsString());
        into.addProperty("companyId", COMPANY_ID);
        if (doc.has("txm")) {
            into.addProperty("documentNum", doc.get("txm").getAsString());
            into.addProperty("actionType", field(doc, "actionType"));
        } else {
            into.addProperty("documentNum", doc.get("reimburseNum").getAsString());
            into.addProperty("amount", doc.get("reimburseMoney").getAsDouble());
        }
        return into;
    }

    static JsonObject flow() {
        JsonObject f = new JsonObject();
        f.addProperty("flowId", "flow-1");
        f.addProperty("companyId", COMPANY_ID);
        f.addProperty("flowMode", "LINE");
        JsonArray auditors = new JsonArray();
        auditors.add(APPROVER_ID);
        f.add("applyForAuditor", auditors);
        f.add("reimburseAuditor", auditors);
        return f;
    }

    /** The company's projects (the department's own one only when asked), those that match the key. */
    static List<JsonObject> projects(String companyId, String key, boolean department) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : PROJECTS) {
            if (!p.get("companyId").getAsString().equals(companyId) || (p.has("department") && !department)) continue;
            if (key == null || p.get("name").getAsString().contains(key) || p.get("code").getAsString().contains(key)) out.add(p);
        }
        return out;
    }

    static void register(StubServer s) {
        // applications
        s.on("GET", API + "rest/applyfor/findByApprovalState/([-0-9,]+)", req -> {
            synchronized (ApplyRoutes.class) {
                String type = req.query.get("documentType");
                List<JsonObject> all = byStates(APPLIES.values(), req.groups.get(0));
                String me = UserRoutes.staffId(req);
                all.removeIf(a -> !a.get("staffId").getAsString().equals(me));
                if (type != null && !type.isEmpty()) all.removeIf(a -> !type.equals(a.get("documentType").getAsString()));
                return page(all, req, false);
            }
        });
        s.on("GET", "/api\\.travel\\.example/forms/applyForm/lifecycle", req -> {
            synchronized (ApplyRoutes.class) {
                String type = req.query.get("documentType");
                String companyId = req.query.get("companyId");
                List<JsonObject> all = byStates(APPLIES.values(), req.query.getOrDefault("approvalState", "-1,0,1,2"));
                String me = UserRoutes.staffId(req);
                all.removeIf(a -> !a.get("staffId").getAsString().equals(me) || (type != null && !type.equals(a.get("documentType").getAsString()))
                        || (companyId != null && !companyId.isEmpty() && !companyId.equals(a.get("companyId").getAsString())));
                if ("applyStartDate,desc".equals(req.query.get("sort"))) {
                    all.sort(Comparator.comparing((JsonObject a) -> a.get("applyStartDate").getAsLong()).reversed());
                }
                return page(all, req, true);
            }
        });
        s.on("POST", API + "rest/applyfor", req -> {
            String me = UserRoutes.staffId(req);
            return me == null ? UserRoutes.noSession(req) : StubServer.ok(putApply(req.json(), me));
        });
        s.on("GET", API + "rest/applyfor/([\\w-]+)", req -> {
            JsonObject a = APPLIES.get(req.groups.get(0));
            return a == null ? StubServer.error(2007, "申请单不存在") : StubServer.ok(a);
        });
        s.on("PUT", API + "rest/applyfor/([\\w-]+)", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject old = APPLIES.get(req.groups.get(0));
                if (old == null) return StubServer.error(2007, "申请单不存在");
                JsonObject a = req.json();
                a.addProperty("applyId", req.groups.get(0));
                a.addProperty("approvalState", state(old) == 1 ? -1 : state(old));
                return StubServer.ok(putApply(a));
            }
        });
        s.on("DELETE", API + "rest/applyfor/([\\w-]+)", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject a = APPLIES.get(req.groups.get(0));
                if (a == null) return StubServer.error(2007, "申请单不存在");
                if (state(a) == 0 || state(a) == 1) return StubServer.error(2017, "审批中或已通过的申请单不能删除");
                APPLIES.remove(req.groups.get(0));
                return StubServer.ok(null);
            }
        });
        s.on("POST", API + "rest/applyfor/([\\w-]+)/travel/batch", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject a = APPLIES.get(req.groups.get(0));
                if (a == null) return StubServer.error(2007, "申请单不存在");
                JsonObject body = req.json();
                Map<String, JsonObject> travels = new LinkedHashMap<>();
                if (a.has("travels") && a.get("travels").isJsonArray()) {
                    for (JsonElement t : a.getAsJsonArray("travels")) travels.put(t.getAsJsonObject().get("travelId").getAsString(), t.getAsJsonObject());
                }
                if (body.has("delete")) for (JsonElement id : body.getAsJsonArray("delete")) travels.remove(id.getAsString());
                if (body.has("update")) for (JsonElement t : body.getAsJsonArray("update")) travels.put(t.getAsJsonObject().get("travelId").getAsString(), t.getAsJsonObject());
                if (body.has("create")) {
                    for (JsonElement t : body.getAsJsonArray("create")) {
                        t.getAsJsonObject().addProperty("travelId", newId("travel"));
                        t.getAsJsonObject().addProperty("applyId", req.groups.get(0));
                        travels.put(t.getAsJsonObject().get("travelId").getAsString(), t.getAsJsonObject());
                    }
                }
                JsonArray list = new JsonArray();
                travels.values().forEach(list::add);
                a.add("travels", list);
                return StubServer.ok(list);
            }
        });
        s.on("GET", API + "v3/applyFor/([\\w-]+)/email/send", req -> mail(req, APPLIES));
        s.on("PUT", API + "forms/applyForm/([\\w-]+)/precheck", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("pass", APPLIES.containsKey(req.groups.get(0)));
            return StubServer.raw(200, o);
        });
        s.on("GET", "/api\\.travel\\.example/forms/applyForm/([\\w-]+)/pdf", req -> pdf(APPLIES.get(req.groups.get(0))));
        s.on("GET", "/api\\.travel\\.example/forms/applyForm/([\\w-]+)/reimburseId", req -> {
            synchronized (ApplyRoutes.class) {
                JsonArray ids = new JsonArray();
                for (JsonObject r : REIMBURSES.values()) {
                    if (r.has("applyId") && req.groups.get(0).equals(r.get("applyId").getAsString())) ids.add(r.get("reimburseId"));
                }
                return ids.size() == 0 ? StubServer.raw(404, "[]") : StubServer.raw(200, ids);
            }
        });

        // approvals: flow, submit, decide, roll back, the inbox, and the platform's workflow
        s.on("GET", API + "flow/documentId/([\\w-]+)", req ->
                document(req.groups.get(0)) == null ? StubServer.error(2007, "单据不存在") : StubServer.ok(flow()));
        s.on("POST", API + "approval", req -> {
            JsonObject body = req.json();
            return submit(body.get("documentId").getAsString(), body.has("targetList") ? body.getAsJsonArray("targetList") : null, false);
        });
        s.on("PUT", API + "approval/([\\w-]+)", req -> {
            JsonObject body = req.json();
            return decide(req.groups.get(0), body.get("state").getAsInt(), body.has("content") ? body.get("content").getAsString() : null);
        });
        s.on("DELETE", API + "approval/documentId/([\\w-]+)", req -> rollback(req.groups.get(0)));
        s.on("POST", API + "approval/document/snapshot", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject doc = document(req.json().get("documentId").getAsString());
                if (doc == null) return StubServer.error(2007, "单据不存在");
                JsonObject snapshot = doc.deepCopy();
                snapshot.addProperty("snapshotAt", now());
                SNAPSHOTS.add(snapshot);
                return StubServer.ok(snapshot);
            }
        });
        s.on("GET", API + "approval/todo/applyForm", req -> todo(req, "applyForm"));
        s.on("GET", API + "approval/todo/reimburse", req -> todo(req, "reimburse"));
        s.on("POST", PLATFORM + "submit/(\\w+)/([\\w-]+)", req -> submit(req.groups.get(1), null, true));
        s.on("POST", PLATFORM + "rollback/(\\w+)/(\\w+)/([\\w-]+)", req -> rollback(req.groups.get(2)));
        s.on("POST", PLATFORM + "approve/(\\w+)/([\\w-]+)", req -> {
            JsonObject body = req.json();
            String taskId = body.has("taskId") ? body.get("taskId").getAsString() : "";
            return decide(taskId, body.has("flag") && "Y".equals(body.get("flag").getAsString()) ? 1 : 2,
                    body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : null);
        });

        // projects
        s.on("GET", API + "rest/company/([\\w-]+)/project", req -> page(projects(req.groups.get(0), null, false), req, false));
        s.on("GET", API + "rest/company/([\\w-]+)/project/search", req -> {
            List<JsonObject> found = projects(req.groups.get(0), req.query.get("key"), false);
            return found.isEmpty() ? StubServer.error(2007, "没有找到项目") : StubServer.ok(found);
        });
        s.on("GET", API + "rest/company/([\\w-]+)/project/cpId", req -> {
            List<String> ids = Arrays.asList(req.query.getOrDefault("ids", "").split(",\\s*"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : projects(req.groups.get(0), null, true)) if (ids.contains(p.get("cpId").getAsString())) out.add(p);
            return out.isEmpty() ? StubServer.error(2007, "项目不存在") : StubServer.ok(out);
        });
        s.on("GET", API + "v3/user/([\\w-]+)/default/project", req -> {
            for (JsonObject p : projects(req.groups.get(0), null, true)) if (p.has("department")) return StubServer.ok(p);
            return StubServer.ok(null);
        });

        // reimbursements
        s.on("GET", API + "rest/reimburse/findByState", req -> {
            synchronized (ApplyRoutes.class) {
                List<JsonObject> all = byStates(REIMBURSES.values(), req.query.getOrDefault("approvalState", "-1,0,1,2"));
                String me = UserRoutes.staffId(req);
                all.removeIf(r -> !r.get("staffId").getAsString().equals(me));
                return page(all, req, false);
            }
        });
        s.on("GET", API + "rest/reimburse/([\\w-]+)", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null) return StubServer.error(2007, "报销单不存在");
                // the detail as the screen reads it: the reimbursement, its steps, entries and sender beside it
                JsonObject detail = new JsonObject();
                detail.add("reimburse", r);
                for (String part : new String[]{"approvalProcesses", "accounts", "fileRepertories", "reimburseSubsidyPromises"}) {
                    if (r.has(part)) detail.add(part, r.get(part));
                }
                detail.add("sender", r.get("staff"));
                return StubServer.ok(detail);
            }
        });
        s.on("POST", API + "rest/reimburse/v2", req -> {
            String me = UserRoutes.staffId(req);
            if (me == null) return UserRoutes.noSession(req);
            JsonObject r = req.json().getAsJsonObject("reimburse");
            // a new reimbursement is a draft (the app's unsaved one carries -2)
            r.addProperty("approvalState", -1);
            JsonObject saved = new JsonObject();
            saved.add("reimburse", putReimburse(r, me));
            return StubServer.ok(saved);
        });
        s.on("PUT", API + "rest/reimburse/v2/([\\w-]+)", req -> {
            synchronized (ApplyRoutes.class) {
                if (!REIMBURSES.containsKey(req.groups.get(0))) return StubServer.error(2007, "报销单不存在");
                JsonObject r = req.json().getAsJsonObject("reimburse");
                r.addProperty("reimburseId", req.groups.get(0));
                r.addProperty("approvalState", state(REIMBURSES.get(req.groups.get(0))) == 1 ? -1 : state(REIMBURSES.get(req.groups.get(0))));
                JsonObject saved = new JsonObject();
                saved.add("reimburse", putReimburse(r));
                return StubServer.ok(saved);
            }
        });
        s.on("PUT", API + "rest/reimburse/([\\w-]+)/accounts", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null) return StubServer.error(2007, "报销单不存在");
                // the entries themselves live with the entry routes: the ones this reimbursement knew keep their amounts
                Map<String, JsonObject> known = new LinkedHashMap<>();
                for (JsonObject other : REIMBURSES.values()) {
                    for (JsonElement a : other.getAsJsonArray("accounts")) known.put(a.getAsJsonObject().get("accountsId").getAsString(), a.getAsJsonObject());
                }
                JsonArray accounts = new JsonArray();
                double money = 0;
                for (JsonElement id : com.google.gson.JsonParser.parseString(req.body).getAsJsonArray()) {
                    JsonObject a = AccountRoutes.ACCOUNTS.get(id.getAsString());
                    if (a != null) a.addProperty("reimburseId", req.groups.get(0));
                    else a = known.get(id.getAsString());
                    if (a == null) {
                        a = new JsonObject();
                        a.addProperty("accountsId", id.getAsString());
                    }
                    accounts.add(a);
                    if (a.has("accountsSumMoney")) money += a.get("accountsSumMoney").getAsDouble();
                }
                r.add("accounts", accounts);
                r.addProperty("reimburseMoney", money);
                JsonObject sum = new JsonObject();
                sum.addProperty("sumMoney", money);
                return StubServer.ok(sum);
            }
        });
        s.on("DELETE", API + "rest/reimburse/([\\w-]+)", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null) return StubServer.error(2007, "报销单不存在");
                if (state(r) == 0 || state(r) == 1) return StubServer.error(2017, "审批中或已通过的报销单不能删除");
                REIMBURSES.remove(req.groups.get(0));
                return StubServer.ok(null);
            }
        });
        s.on("GET", API + "v3/reimburse/([\\w-]+)/validator", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null || r.getAsJsonArray("accounts").size() == 0) return StubServer.error(2007, "报销单不存在或没有账目");
                // entries of one type, one owner and one day overlap (error code 3)
                JsonArray result = new JsonArray();
                List<JsonObject> accounts = new ArrayList<>();
                for (JsonElement a : r.getAsJsonArray("accounts")) accounts.add(a.getAsJsonObject());
                for (JsonObject a : accounts) {
                    for (JsonObject b : accounts) {
                        if (a != b && field(a, "accountsType").equals(field(b, "accountsType")) && field(a, "staffId").equals(field(b, "staffId"))
                                && field(a, "accountDate").regionMatches(0, field(b, "accountDate"), 0, 10)) {
                            JsonObject fault = new JsonObject();
                            fault.addProperty("accountId", a.get("accountsId").getAsString());
                            fault.addProperty("errorCode", 3);
                            result.add(fault);
                            break;
                        }
                    }
                }
                if (result.size() == 0) return StubServer.ok(new JsonArray());
                JsonObject o = new JsonObject();
                o.addProperty("rc", 2019);
                o.addProperty("msg", "账目校验未通过");
                JsonObject data = new JsonObject();
                data.add("result", result);
                o.add("data", data);
                return new StubServer.Response(400, o.toString());
            }
        });
        s.on("POST", API + "v3/reimburse/([\\w-]+)/upload", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null) return StubServer.error(2007, "报销单不存在");
                JsonArray files = r.has("fileRepertories") ? r.getAsJsonArray("fileRepertories") : new JsonArray();
                for (JsonElement f : AccountRoutes.multipartAccount(req).getAsJsonArray("fileRepertories")) {
                    f.getAsJsonObject().addProperty("id", newId("file"));
                    files.add(f);
                }
                r.add("fileRepertories", files);
                return StubServer.ok(files);
            }
        });
        s.on("POST", API + "v3/reimburse/([\\w-]+)/attachment", req -> {
            synchronized (ApplyRoutes.class) {
                JsonObject r = REIMBURSES.get(req.groups.get(0));
                if (r == null) return StubServer.error(2007, "报销单不存在");
                JsonArray ids = req.json().getAsJsonArray("attachmentIds");
                JsonArray kept = new JsonArray();
                if (r.has("fileRepertories")) {
                    for (JsonElement f : r.getAsJsonArray("fileRepertories")) if (!ids.contains(f.getAsJsonObject().get("id"))) kept.add(f);
                }
                r.add("fileRepertories", kept);
                return StubServer.ok(kept);
            }
        });
        s.on("GET", API + "v3/reimburse/([\\w-]+)/email/send", req -> mail(req, REIMBURSES));
        s.on("GET", "/api\\.travel\\.example/forms/reimburse/([\\w-]+)/pdf", req -> pdf(REIMBURSES.get(req.groups.get(0))));
        // The company's custom fields of its documents; the travel reimbursement asks whether it is the parent company's business.
        s.on("GET", API + "rest/customField/companyId/([\\w-]+)", req -> {
            JsonArray fields = new JsonArray();
            if (UserRoutes.COMPANY_ID.equals(req.groups.get(0))) {
                JsonObject f = new JsonObject();
                f.addProperty("fieldId", "field-1");
                f.addProperty("companyId", UserRoutes.COMPANY_ID);
                f.addProperty("documentType", "REIMBURSE_TRAVEL");
                f.addProperty("fieldName", "是否母公司业务");
                f.addProperty("fieldType", "RADIO_BOX");
                JsonArray values = new JsonArray();
                values.add("是");
                values.add("否");
                f.add("fieldValues", values);
                f.addProperty("required", false);
                f.addProperty("orderNum", 1);
                f.addProperty("createdAt", "2026-01-01 00:00:00");
                f.addProperty("updatedAt", "2026-01-01 00:00:00");
                fields.add(f);
            }
            return StubServer.ok(fields);
        });
    }

    static String field(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static StubServer.Response mail(StubServer.Request req, Map<String, JsonObject> docs) {
        String to = req.query.get("to");
        if (!docs.containsKey(req.groups.get(0))) return StubServer.error(2007, "单据不存在");
        if (to == null || !to.contains("@")) return StubServer.error(2001, "邮箱地址不正确");
        synchronized (MAILS) {
            MAILS.add(req.groups.get(0) + " " + to);
        }
        return StubServer.ok(null);
    }

    /** A one-page PDF that names the document. */
    static StubServer.Response pdf(JsonObject doc) {
        if (doc == null) return StubServer.raw(404, "");
        String text = doc.has("txm") ? doc.get("txm").getAsString() : doc.get("reimburseNum").getAsString();
        return new StubServer.Response(200, "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R>>endobj\n"
                + "4 0 obj<</Length " + (24 + text.length()) + ">>stream\nBT /F1 12 Tf 72 770 Td (" + text + ") Tj ET\nendstream endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n");
    }
}
