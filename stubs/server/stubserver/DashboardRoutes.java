/*
 * Stand-in server routes: the older dashboard (main/Main) and its xUtils screens, on the full-URL
 * hosts they call. Data in memory: the companies the user joined with their staff, the messages
 * waiting to be pulled, and the user's orders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DashboardRoutes {
    static final Map<String, JsonObject> COMPANIES = new LinkedHashMap<>();
    static final Map<String, List<JsonObject>> STAFF = new LinkedHashMap<>();
    /** messages not yet confirmed by message/reset.do */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** the user's orders; orderType 1 train, 2 plane, 3 hotel */
    static final List<JsonObject> ORDERS = new ArrayList<>();
    /** the ticket (ID card) details of each user, by userId */
    static final Map<String, JsonObject> TICKET_INFO = new LinkedHashMap<>();

    static {
        company("c1", "差旅示范公司", "出差与报销");
        staff("c1", "张三", "财务部", "会计");
        staff("c1", "李四", "销售部", "经理");
        message("USER_APPLY", "申请已通过", "您的出差申请已通过审批", "2026-01-02 09:00:00");
        message("SYS_NOTICE", "系统维护", "今晚系统维护一小时", "2026-01-01 20:00:00");
        JsonObject plane = order(2, "o1", 1280.0);
        plane.addProperty("fromPlace", "北京");
        plane.addProperty("toPlace", "上海");
        plane.addProperty("number", "CA1501");
        plane.addProperty("depatureTime", "2026-01-10 08:00");
    }

    static void company(String id, String name, String description) {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", id);
        c.addProperty("companyName", name);
        c.addProperty("companyDescription", description);
        COMPANIES.put(id, c);
        STAFF.put(id, new ArrayList<JsonObject>());
    }

    static void staff(String companyId, String name, String department, String post) {
        JsonObject s = new JsonObject();
        s.addProperty("staffUserName", name);
        s.addProperty("staffUserDepartment", department);
        s.addProperty("staffUserPost", post);
        STAFF.get(companyId).add(s);
    }

    public static void message(String type, String title, String text, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("text", text);
        m.addProperty("createTime", time);
        m.addProperty("read", 0);
        synchronized (MESSAGES) {
            MESSAGES.add(m);
        }
    }

    static JsonObject order(int type, String oid, double total) {
        JsonObject o = new JsonObject();
        o.addProperty("orderType", type);
        o.addProperty("oid", oid);
        o.addProperty("total", total);
        o.addProperty("userName", "张三");
        o.addProperty("orderTime", "2026-01-05 10:00");
        ORDERS.add(o);
        return o;
    }

    static void register(StubServer s) {
        s.on("GET", "/api\\.travel-app\\.example/company/joined\\.do", req -> {
            synchronized (COMPANIES) {
                return COMPANIES.isEmpty() ? StubServer.error(2007, "没有数据") : StubServer.ok(COMPANIES.values());
            }
        });
        s.on("GET", "/api\\.travel-app\\.example/rest/company/([^/]+)/staff", req -> {
            synchronized (COMPANIES) {
                List<JsonObject> staff = STAFF.get(req.groups.get(0));
                if (staff == null) return StubServer.error(2008, "公司不存在");
                JsonObject page = new JsonObject();
                page.add("content", StubServer.GSON.toJsonTree(staff));
                page.addProperty("totalElements", staff.size());
                return StubServer.ok(page);
            }
        });
        // the messages not yet pulled; 2007 when there are none
        s.on("GET", "/api\\.travel-app\\.example/message/pull\\.do", req -> {
            synchronized (MESSAGES) {
                return MESSAGES.isEmpty() ? StubServer.error(2007, "没有新消息") : StubServer.ok(MESSAGES);
            }
        });
        // the client has stored what it pulled: those messages are not sent again
        s.on("GET", "/api\\.travel-app\\.example/message/reset\\.do", req -> {
            synchronized (MESSAGES) {
                MESSAGES.clear();
            }
            return StubServer.ok(new JsonObject());
        });
        // the orders of one type, ten a page (page counts from 0)
        s.on("POST", "/api\\.orders\\.example/order/query\\.do", req -> {
            String type = req.form.get("orderType");
            int page = Integer.parseInt(req.form.containsKey("page") ? req.form.get("page") : "0");
            JsonArray data = new JsonArray();
            int index = 0;
            for (JsonObject o : ORDERS) {
                if (!o.get("orderType").getAsString().equals(type)) continue;
                if (index / 10 == page) data.add(o);
                index++;
            }
            return data.size() == 0 ? StubServer.error(2007, "没有数据") : StubServer.ok(data);
        });
        // a lost password: an SMS code to the user's phone, then the new password with that code
        s.on("POST", "/api\\.appvendor\\.example/user/newUCToken\\.do", req -> {
            synchronized (UserRoutes.class) {
                String account = req.form.get("account");
                if (UserRoutes.byName(account) == null) return StubServer.raw(200, "{\"rc\":2002,\"msg\":\"账号不存在\"}");
                UserRoutes.newPin(account);
                return StubServer.ok(new JsonObject());
            }
        });
        s.on("POST", "/api\\.appvendor\\.example/user/resetPwdOnApp\\.do", req -> {
            synchronized (UserRoutes.class) {
                String token = req.form.get("token");
                for (Map.Entry<String, String> e : new ArrayList<>(UserRoutes.PINS.entrySet())) {
                    if (e.getValue().equals(token) && UserRoutes.usePin(e.getKey(), token)) {
                        UserRoutes.byName(e.getKey()).password = req.form.get("password");
                        return StubServer.ok(new JsonObject());
                    }
                }
                return StubServer.raw(200, "{\"rc\":2004,\"msg\":\"验证码错误\"}");
            }
        });
        // the user's ticket details (ID card, name, phone, e-mail); msgCode 100000 when saved
        s.on("POST", "/api\\.app-server\\.example/api/UserInfoAction/updateUserScretInfo", req -> {
            JsonObject info = req.json();
            JsonObject answer = new JsonObject();
            if (!info.has("userId") || !info.has("phoneNum")) {
                answer.addProperty("msgCode", 100001);
            } else {
                synchronized (TICKET_INFO) {
                    TICKET_INFO.put(info.get("userId").getAsString(), info);
                }
                answer.addProperty("msgCode", 100000);
            }
            return StubServer.raw(200, answer);
        });
    }
}
