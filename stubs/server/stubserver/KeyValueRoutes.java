/* Stand-in server routes: the key-values (rest/keyValue) that the splash and other screens read, and the pictures they name. */
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class KeyValueRoutes {
    /** keyName -> the key-value as the app's keyValue.KeyValue reads it */
    static final Map<String, JsonObject> VALUES = new LinkedHashMap<>();

    static {
        seed();
    }

    /** Back to the seed: each key value in the form its reader in the app parses. */
    static void seed() {
        synchronized (VALUES) {
            VALUES.clear();
        }
        // SplashActivity.parseScale: image URLs with the picture's height x width before the dot
        put("splashes", "[\"https://static.travel.example/splash/splash_1920x1080.png\",\"https://static.travel.example/splash/splash_2340x1080.png\"]", true);
        put("orderPlatformNotice", "", false);
        // a version above the app's 45000 (LoginFragment, UpdateService, AboutActivity), not forced
        put("android_update", "{\"version\":45100,\"name\":\"4.5.100\",\"description\":\"修复若干问题\",\"forceUpdate\":false,"
                + "\"url\":\"https://download.travel.example/app/chailv-45100.apk\"}", true);
        put("booking_channels", "{\"flight\":\"https://booking.travel.example/flight\",\"train\":\"https://booking.travel.example/train\","
                + "\"hotel\":\"https://booking.travel.example/hotel\",\"taxi\":\"https://booking.travel.example/taxi\",\"bus\":\"https://booking.travel.example/bus\"}", true);
        put("notice_v2", "[{\"type\":\"image\",\"image\":\"https://static.travel.example/notice/banner_300x750.png\",\"url\":\"\"}]", true);
        try {
            put("config_location", UserRoutes.configLocation(), true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        put("app-dict-train-seats", "[\"二等座\",\"一等座\",\"商务座\",\"硬座\",\"硬卧\",\"软卧\"]", true);
    }

    /** A plain placeholder picture of the height x width in its name. */
    static byte[] picture(int height, int width) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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
        seed();
        s.on("GET", "/static\\.travel\\.example/(?:splash|notice)/\\w+_(\\d+)x(\\d+)\\.png", req -> {
            StubServer.Response png = new StubServer.Response(200, "");
            png.bytes = picture(Integer.parseInt(req.groups.get(0)), Integer.parseInt(req.groups.get(1)));
            png.headers.put("Content-Type", "image/png");
            return png;
        });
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
