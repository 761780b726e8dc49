/* Stand-in server routes: the key-values (rest/keyValue) that the splash and other screens read. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyValueRoutes {
    /** keyName -> the key-value as the app's keyValue.KeyValue reads it */
    static final Map<String, JsonObject> VALUES = new LinkedHashMap<>();

    static {
        put("splashes", "default", false);
        put("orderPlatformNotice", "", false);
    }

    public static void put(String key, String value, boolean enable) {
        JsonObject o = new JsonObject();
        o.addProperty("keyName", key);
        o.addProperty("value", value);
        o.addProperty("enable", enable);
        o.addProperty("createDate", "2026-01-01 00:00:00");
        o.addProperty("updateDate", "2026-01-01 00:00:00");
        synchronized (VALUES) {
            VALUES.put(key, o);
        }
    }

    static void register(StubServer s) {
        s.on("GET", "/api\\.travel\\.example/rest/keyValue", req -> {
            synchronized (VALUES) {
                List<JsonObject> all = new ArrayList<>(VALUES.values());
                return StubServer.ok(all);
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/keyValue/([^/]+)", req -> {
            synchronized (VALUES) {
                JsonObject o = VALUES.get(req.groups.get(0));
                return o == null ? StubServer.error(2008, "数据不存在") : StubServer.ok(o);
            }
        });
    }
}
