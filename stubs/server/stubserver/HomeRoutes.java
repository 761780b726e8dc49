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
    public static final String COMPANY_ID = "company-1";
    /** the user's messages (v3/user/message), newest last */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** companyId -> its app functions (rest/app/function/{cid}) */
    static final Map<String, List<JsonObject>> FUNCTIONS = new LinkedHashMap<>();
    /** the user's applications and reimbursements (v3/tools/document) */
    static final List<JsonObject> DOCUMENTS = new ArrayList<>();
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
        DOCUMENTS.clear();
        STAFFS.clear();
        INVITATIONS.clear();
        AGENTS.clear();
        CONVERTED.clear();
        message("m1", "SYS_NOTICE", "系统通知", "欢迎使用", null, null);
        message("m2", "STAFF_INVITE", "加入公司邀请", null, "**示例公司**邀请您加入", "activity://staff.join.invite?staffPreId=pre-1");
        for (String id : new String[]{"orderFlight", "orderTrain", "orderHotel"}) {
            JsonObject f = new JsonObject();
            f.addProperty("id", COMPANY_ID + "-" + id);
            f.addProperty("companyId", COMPANY_ID);
            f.addProperty("functionIdentify", id);
            f.addProperty("internal", true);
            FUNCTIONS.computeIfAbsent(COMPANY_ID, k -> new ArrayList<>()).add(f);
        }
        document("applyForPage", "a1", COMPANY_ID, 0, "北京出差");
        document("reimbursePage", "r1", COMPANY_ID, 2, "北京出差报销");
        document("applyForPage", "a2", "company-2", 0, "上海出差");
        staff("staff-1", COMPANY_ID, "张三", "13800000001");
        staff("staff-2", COMPANY_ID, "李四", "13800000002");
        staff("staff-3", COMPANY_ID, "王五", "13800000003");
        JsonObject invitation = new JsonObject();
        invitation.addProperty("companyId", "company-2");
        invitation.addProperty("staffUserName", "张三");
        INVITATIONS.put("pre-1", invitation);
    }

    public static synchronized void message(String id, String type, String title, String text, String markdown, String url) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("text", text);
        m.addProperty("markdown", markdown);
        m.addProperty("url", url);
        m.addProperty("createTime", "2026-01-0" + (MESSAGES.size() + 1) + " 09:00:00");
        m.addProperty("read", false);
        MESSAGES.add(m);
    }

    private static void document(String page, String id, String companyId, int state, String reason) {
        JsonObject d = new JsonObject();
        d.addProperty("page", page);
        d.addProperty(page.startsWith("apply") ? "applyId" : "reimburseId", id);
        d.addProperty("companyId", companyId);
        d.addProperty("approvalState", state);
        d.addProperty("checkState", state);
        d.addProperty(page.startsWith("apply") ? "description" : "reimburseName", reason);
        d.addProperty("createdAt", "2026-01-01 09:00:0" + DOCUMENTS.size());
        d.addProperty("updatedAt", "2026-01-01 09:00:0" + DOCUMENTS.size());
        DOCUMENTS.add(d);
    }

    private static JsonObject staff(String id, String companyId, String name, String phone) {
        JsonObject s = new JsonObject();
        s.addProperty("staffId", id);
        s.addProperty("companyId", companyId);
        s.addProperty("staffUserName", name);
        s.addProperty("staffUserPhone", phone);
        s.add("bankCardList", new JsonArray());
        STAFFS.put(id, s);
        return s;
    }

    private static boolean in(String list, JsonElement value) {
        return list == null || Arrays.asList(list.split(",")).contains(value.getAsString());
    }

    private static int num(String s, int otherwise) {
        return s == null ? otherwise : Integer.parseInt(s);
    }

    static void register(StubServer s) {
        String api = "/api\\.travel\\.example/";
        s.on("GET", api + "v3/user/message", req -> {
            synchronized (HomeRoutes.class) {
                return StubServer.ok(MESSAGES);
            }
        });
        s.on("GET", api + "rest/app/function/([^/]+)", req -> {
            synchronized (HomeRoutes.class) {
                List<JsonObject> list = FUNCTIONS.get(req.groups.get(0));
                return StubServer.ok(list == null ? new ArrayList<>() : list);
            }
        });
        s.on("GET", api + "v3/tools/document", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject out = new JsonObject();
                int page = num(req.query.get("page"), 0), size = num(req.query.get("size"), 150);
                for (String name : new String[]{"applyForPage", "reimbursePage"}) {
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonObject d : DOCUMENTS) {
                        if (d.get("page").getAsString().equals(name) && d.get("companyId").getAsString().equals(req.query.get("companyId"))
                                && in(req.query.get("approvalStateIn"), d.get("approvalState")) && in(req.query.get("checkStateIn"), d.get("checkState"))) {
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
            synchronized (HomeRoutes.class) {
                JsonObject invitation = INVITATIONS.remove(req.groups.get(0));
                if (invitation == null) return StubServer.error(2007, "邀请已不存在");
                if (!"true".equals(req.query.get("isAccept"))) return StubServer.ok(null);
                return StubServer.ok(staff("staff-" + UUID.randomUUID(), invitation.get("companyId").getAsString(), invitation.get("staffUserName").getAsString(), ""));
            }
        });
        s.on("POST", api + "v3/company/([^/]+)/join", req -> {
            synchronized (HomeRoutes.class) {
                JsonObject body = req.json();
                if (!body.has("staffUserName") || body.get("staffUserName").getAsString().isEmpty()) return StubServer.error(1001, "姓名不能为空");
                JsonObject staff = staff("staff-" + UUID.randomUUID(), req.groups.get(0), body.get("staffUserName").getAsString(), "");
                for (Map.Entry<String, JsonElement> e : body.entrySet()) staff.add(e.getKey(), e.getValue());
                staff.addProperty("companyId", req.groups.get(0));
                return StubServer.ok(staff);
            }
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
