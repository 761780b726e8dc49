/* Stand-in server routes: the main screen, home dashboard, settings, messages, company data. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HomeRoutes {
    public static final String COMPANY_ID = UserRoutes.COMPANY_ID;
    /** the users' messages (v3/user/message), each with its user's id, newest last */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** companyId -> its app functions (rest/app/function/{cid}) */
    static final Map<String, List<JsonObject>> FUNCTIONS = new LinkedHashMap<>();
    /** staffId -> staff, all companies */
    public static final Map<String, JsonObject> STAFFS = new LinkedHashMap<>();
    /** staffPreId -> the pending invitation (companyId, staffUserName) */
    public static final Map<String, JsonObject> INVITATIONS = new LinkedHashMap<>();
    /** agentContractId -> the approval delegation */
    public static final Map<String, JsonObject> AGENTS = new LinkedHashMap<>();
    /** what the user's personal data moved into: "companyId/projectId" */
    public static final List<String> CONVERTED = new ArrayList<>();

    static {
        reset();
    }

    /** Back to the seed data. */
    public static synchronized void reset() {
        MESSAGES.clear();
        FUNCTIONS.clear();
        STAFFS.clear();
        INVITATIONS.clear();
        AGENTS.clear();
        CONVERTED.clear();
        message(UserRoutes.USER_ID, "m1", "SYS_NOTICE", "系统通知", "欢迎使用", null, null);
        message(UserRoutes.USER_ID, "m2", "STAFF_INVITE", "加入公司邀请", "第二公司邀请您加入", "**第二公司**邀请您加入", "activity://staff.join.invite?staffPreId=pre-1");
        message(UserRoutes.APPROVER_USER_ID, "m3", "SYS_NOTICE", "系统通知", "欢迎使用", null, null);
        message(UserRoutes.NEWCOMER_USER_ID, "m4", "STAFF_INVITE", "加入公司邀请", "示例科技有限公司邀请您加入", "**示例科技有限公司**邀请您加入", "activity://staff.join.invite?staffPreId=pre-2");
        for (String id : new String[]{"orderFlight", "orderTrain", "orderHotel"}) {
            JsonObject f = new JsonObject();
            f.addProperty("id", COMPANY_ID + "-" + id);
            f.addProperty("companyId", COMPANY_ID);
            f.addProperty("functionIdentify", id);
            f.addProperty("internal", true);
            FUNCTIONS.computeIfAbsent(COMPANY_ID, k -> new ArrayList<>()).add(f);
        }
        // the company's staff: the two logins (UserRoutes) and one colleague without a login
        JsonObject self = staff("s-" + UserRoutes.USER_ID, COMPANY_ID, "张三", UserRoutes.USERNAME);
        self.addProperty("userId", UserRoutes.USER_ID);
        self.addProperty("staffUserEmail", UserRoutes.EMAIL);
        self.addProperty("staffUserDepartment", "市场部");
        JsonObject card = new JsonObject();
        card.addProperty("bankName", "工商银行");
        card.addProperty("number", "6222000000000001");
        card.addProperty("type", 0);
        self.getAsJsonArray("bankCardList").add(card);
        JsonObject approver = staff("s-" + UserRoutes.APPROVER_USER_ID, COMPANY_ID, "李四", UserRoutes.APPROVER_USERNAME);
        approver.addProperty("userId", UserRoutes.APPROVER_USER_ID);
        approver.addProperty("staffUserEmail", UserRoutes.APPROVER_EMAIL);
        approver.addProperty("staffUserDepartment", "财务部");
        approver.addProperty("authApproval", true);
        approver.addProperty("authBoss", true);
        staff("staff-3", COMPANY_ID, "王五", "13800000003");
        JsonObject invitation = new JsonObject();
        invitation.addProperty("companyId", "company-2");
        invitation.addProperty("staffUserName", "张三");
        INVITATIONS.put("pre-1", invitation);
        invitation = new JsonObject();
        invitation.addProperty("companyId", COMPANY_ID);
        invitation.addProperty("staffUserName", "赵六");
        INVITATIONS.put("pre-2", invitation);
    }

    public static synchronized void message(String userId, String id, String type, String title, String text, String markdown, String url) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("text", text);
        m.addProperty("markdown", markdown);
        m.addProperty("url", url);
        m.addProperty("createTime", "2026-01-0" + (MESSAGES.size() + 1) + " 09:00:00");
        m.addProperty("read", false);
        MESSAGES.add(m);
    }

    private static JsonObject staff(String id, String companyId, String name, String phone) {
        JsonObject s = new JsonObject();
        s.addProperty("staffId", id);
        s.addProperty("companyId", companyId);
        s.addProperty("staffUserName", name);
        s.addProperty("staffUserPhone", phone);
        s.add("bankCardList", new JsonArray());
        s.addProperty("reimbursePolicyId", UserRoutes.policyOf(companyId));
        STAFFS.put(id, s);
        return s;
    }

    /** The user's staff entry in the company, or null. */
    public static synchronized JsonObject staffOf(String userId, String companyId) {
        for (JsonObject st : STAFFS.values()) {
            if (st.has("userId") && userId.equals(st.get("userId").getAsString()) && companyId.equals(st.get("companyId").getAsString())) return st;
        }
        return null;
    }

    private static boolean in(String list, JsonElement value) {
        return list == null || Arrays.asList(list.split(",")).contains(value.getAsString());
    }

    private static int num(String s, int otherwise) {
        return s == null ? otherwise : Integer.parseInt(s);
    }

    /** The new staff entry is the caller's, and its company one of the caller's companies (rest/company lists it). */
    private static JsonObject join(StubServer.Request req, JsonObject staff) {
        String staffId = UserRoutes.staffId(req);
        if (staffId != null) {
            synchronized (HomeRoutes.class) {
                staff.addProperty("userId", staffId.substring(2));
            }
            UserRoutes.joined(req, staff.get("companyId").getAsString());
        }
        return staff;
    }

    static void register(StubServer s) {
        String api = "/api\\.travel\\.example/";
        // the caller's own messages
        s.on("GET", api + "v3/user/message", req -> {
            String staffId = UserRoutes.staffId(req);
            synchronized (HomeRoutes.class) {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject m : MESSAGES) if (("s-" + m.get("userId").getAsString()).equals(staffId)) mine.add(m);
                return StubServer.ok(mine);
            }
        });
        s.on("GET", api + "rest/app/function/([^/]*)", req -> {
            synchronized (HomeRoutes.class) {
                List<JsonObject> list = FUNCTIONS.get(req.groups.get(0));
                return StubServer.ok(list == null ? new ArrayList<>() : list);
            }
        });
        // the caller's applications and reimbursements in the company (ApplyRoutes holds them), newest first
        s.on("GET", api + "v3/tools/document", req -> {
            String staffId = UserRoutes.staffId(req);
            synchronized (ApplyRoutes.class) {
                JsonObject out = new JsonObject();
                int page = num(req.query.get("page"), 0), size = num(req.query.get("size"), 150);
                for (String name : new String[]{"applyForPage", "reimbursePage"}) {
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject d : (name.startsWith("apply") ? ApplyRoutes.APPLIES : ApplyRoutes.REIMBURSES).values()) {
                        if (d.get("companyId").getAsString().equals(req.query.get("companyId")) && d.get("staffId").getAsString().equals(staffId)
                                && in(req.query.get("approvalStateIn"), d.get("approvalState"))) {
                            found.add(d);
                        }
                    }
                    found.sort((a, b) -> b.get("updatedAt").getAsString().compareTo(a.get("updatedAt").getAsString()));
                    JsonObject p = new JsonObject();
                    p.add("content", StubServer.GSON.toJsonTree(found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))));
                    p.addProperty("totalElements", found.size());
                    out.add(name, p);
                }
                return StubServer.ok(out);
            }
        });
        s.on("PUT", api + "rest/staff/([^/]+)", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject staff = STAFFS.get(req.groups.get(0));
                if (staff == null) return StubServer.error(2007, "员工不存在");
                for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
                    if (!e.getKey().equals("staffId") && !e.getKey().equals("companyId")) staff.add(e.getKey(), e.getValue());
                }
                return StubServer.ok(staff);
            }
        });
        s.on("POST", api + "v3/staff/search", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject body = req.json();
                String companyId = body.has("companyId") ? body.get("companyId").getAsString() : null;
                String key = body.has("staffUserName") ? body.get("staffUserName").getAsString() : "";
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject st : STAFFS.values()) {
                    if ((companyId == null || companyId.equals(st.get("companyId").getAsString()))
                            && (st.get("staffUserName").getAsString().contains(key) || st.get("staffUserPhone").getAsString().contains(key))) {
                        found.add(st);
                    }
                }
                int page = num(req.query.get("page"), 0), size = num(req.query.get("size"), 20);
                JsonObject p = new JsonObject();
                p.add("content", StubServer.GSON.toJsonTree(found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))));
                p.addProperty("totalElements", found.size());
                return StubServer.ok(p);
            }
        });
        s.on("GET", api + "v3/staff/invitation/([^/]+)", req -> {
            JsonObject joined;
            synchronized (HomeRoutes.class) {
                JsonObject invitation = INVITATIONS.remove(req.groups.get(0));
                if (invitation == null) return StubServer.error(2007, "邀请已不存在");
                if (!"true".equals(req.query.get("isAccept"))) return StubServer.ok(null);
                joined = staff("staff-" + UUID.randomUUID(), invitation.get("companyId").getAsString(), invitation.get("staffUserName").getAsString(), "");
            }
            return StubServer.ok(join(req, joined));
        });
        s.on("POST", api + "v3/company/([^/]+)/join", req -> {
            JsonObject staff;
            synchronized (HomeRoutes.class) {
                JsonObject body = req.json();
                if (!body.has("staffUserName") || body.get("staffUserName").getAsString().isEmpty()) return StubServer.error(1001, "姓名不能为空");
                staff = staff("staff-" + UUID.randomUUID(), req.groups.get(0), body.get("staffUserName").getAsString(), "");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) staff.add(e.getKey(), e.getValue());
                staff.addProperty("companyId", req.groups.get(0));
            }
            return StubServer.ok(join(req, staff));
        });
        s.on("GET", api + "v3/user/data/convertToCompany", req -> {
            synchronized (HomeRoutes.class) {
                String companyId = req.query.get("companyId");
                if (companyId == null || companyId.isEmpty()) return StubServer.error(1001, "缺少公司");
                CONVERTED.add(companyId + "/" + req.query.get("projectId"));
                JsonObject out = new JsonObject();
                out.addProperty("count", CONVERTED.size());
                return StubServer.ok(out);
            }
        });
        s.on("POST", api + "flow/agentContract", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject agent = req.json();
                String id = "agent-" + (AGENTS.size() + 1);
                agent.addProperty("agentContractId", id);
                AGENTS.put(id, agent);
                return StubServer.ok(agent);
            }
        });
        s.on("PUT", api + "flow/agentContract/([^/]+)", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject agent = AGENTS.get(req.groups.get(0));
                if (agent == null) return StubServer.error(2007, "委托不存在");
                for (Map.Entry<String, JsonElement> e : req.json().entrySet()) agent.add(e.getKey(), e.getValue());
                agent.addProperty("agentContractId", req.groups.get(0));
                return StubServer.ok(agent);
            }
        });
        // The company's contact information; its unified invoice mailbox is where documents are e-mailed.
        s.on("GET", api + "rest/company/([^/]+)/companyInfo", req -> {
            JsonArray contacts = new JsonArray();
            if (UserRoutes.COMPANY_ID.equals(req.groups.get(0))) {
                String[][] rows = {{"统一收单邮箱", "invoice@travel.example"}, {"财务联系人", "finance@travel.example"}};
                for (String[] r : rows) {
                    JsonObject c = new JsonObject();
                    c.addProperty("infoTitle", r[0]);
                    c.addProperty("contactEmail", r[1]);
                    contacts.add(c);
                }
            }
            return StubServer.ok(contacts);
        });
    }
}
