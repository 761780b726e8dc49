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

    static {
        JsonObject c = new JsonObject();
        c.addProperty("companyId", "c1");
        c.addProperty("companyName", "示例科技");
        COMPANIES.add(c);
        JsonObject p = new JsonObject();
        p.addProperty("companyId", "c1");
        p.addProperty("name", "公务卡");
        p.addProperty("account", "6222");
        p.addProperty("enable", true);
        PAY_ACCOUNTS.add(p);
    }

    /** the entries that reached the server, for a check */
    public static synchronized List<JsonObject> accounts() {
        return new ArrayList<>(ACCOUNTS.values());
    }

    static void register(StubServer s) {
        String host = "/api\\.expense-sync\\.example";
        s.on("POST", host + "/rest/account", req -> saveAccount(req.json(), null));
        s.on("PUT", host + "/rest/account/([^/]+)", req -> saveAccount(req.json(), req.groups.get(0)));
        s.on("DELETE", host + "/rest/account/([^/]+)", req -> {
            synchronized (LocalExpenseRoutes.class) {
                return ACCOUNTS.remove(req.groups.get(0)) == null
                        ? StubServer.error(2008, "数据不存在") : StubServer.ok(req.groups.get(0));
            }
        });
        s.on("POST", host + "/order/bind\\.do", req -> StubServer.ok(req.form.get("accountsId")));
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
        // the companies the user joined and their payment accounts (several old hosts name them)
        String companyHosts = "/api\\.(?:expense-app|expense-service|travel-app|expenseapp)\\.example";
        s.on("GET", companyHosts + "/company/joined\\.do", req -> StubServer.ok(COMPANIES));
        s.on("GET", companyHosts + "/company/queryPayAccounts\\.do", req -> StubServer.ok(PAY_ACCOUNTS));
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
