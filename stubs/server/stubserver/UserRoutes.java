/* Stand-in server routes: log in, tokens, the user, register, reset the password, bound accounts, the data loaded after login. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UserRoutes {
    /** The seeded user: a phone login and an e-mail login, one password; member of one company. */
    public static final String USERNAME = "13800138000";
    public static final String EMAIL = "demo@travel.example";
    public static final String PASSWORD = "Travel2026";
    public static final String USER_ID = "u1";
    public static final String COMPANY_ID = "c1";

    /** The client credentials the app sends to the auth host (NetUtils). */
    static final String CLIENT = "Basic " + Base64.getEncoder().encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes());
    static final int MAX_FAILS = 5;
    static final long LOCK_MS = 5 * 60_000L;
    static final long ACCESS_MS = 2 * 3600_000L;
    static final long REFRESH_MS = 30L * 24 * 3600_000L;

    static class Account {
        String userId;
        String password;
        boolean verified = true;
        int fails;
        long lockedUntil;
        final Map<String, Integer> logins = new LinkedHashMap<>(); // username -> type (0 e-mail, 1 phone)
        final List<String> companies = new ArrayList<>();
        String deviceToken;
    }

    static class Grant {
        final String userId;
        final long expires;

        Grant(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final Map<String, Account> USERS = new LinkedHashMap<>(); // userId -> account
    static final Map<String, Grant> ACCESS = new LinkedHashMap<>();
    static final Map<String, Grant> REFRESH = new LinkedHashMap<>();
    static final Map<String, String> PINS = new LinkedHashMap<>(); // username -> the PIN last sent
    static final Random RANDOM = new Random();

    /** The PIN the server last sent (by SMS or e-mail) to this user name, or null. */
    public static synchronized String pinOf(String username) {
        return PINS.get(username);
    }

    /** The access tokens given out so far stop working (as when they time out). */
    public static synchronized void expireAccessTokens() {
        for (Map.Entry<String, Grant> e : ACCESS.entrySet()) e.setValue(new Grant(e.getValue().userId, 0));
    }

    static synchronized void seed() {
        USERS.clear();
        ACCESS.clear();
        REFRESH.clear();
        PINS.clear();
        Account a = new Account();
        a.userId = USER_ID;
        a.password = PASSWORD;
        a.logins.put(EMAIL, 0);
        a.logins.put(USERNAME, 1);
        a.companies.add(COMPANY_ID);
        USERS.put(a.userId, a);
    }

    static Account byName(String username) {
        for (Account a : USERS.values()) if (a.logins.containsKey(username)) return a;
        return null;
    }

    /** The user of the request's access token, or null. */
    static Account user(StubServer.Request req) {
        String auth = req.header("Authorization");
        Grant g = auth == null ? null : ACCESS.get(auth.substring(auth.indexOf(' ') + 1));
        return g == null || g.expires < System.currentTimeMillis() ? null : USERS.get(g.userId);
    }

    /** What the server answers a request without a live session. */
    static StubServer.Response noSession(StubServer.Request req) {
        String auth = req.header("Authorization");
        if (auth != null && ACCESS.containsKey(auth.substring(auth.indexOf(' ') + 1)))
            return StubServer.raw(401, "{\"rc\":2000,\"msg\":\"登录已经过期\"}");
        return StubServer.raw(400, "Missing cookie 'userId'");
    }

    static JsonObject tokens(Account a) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        ACCESS.put(access, new Grant(a.userId, now + ACCESS_MS));
        REFRESH.put(refresh, new Grant(a.userId, now + REFRESH_MS));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", ACCESS_MS / 1000);
        return o;
    }

    static String name(Account a, int type) {
        for (Map.Entry<String, Integer> e : a.logins.entrySet()) if (e.getValue() == type) return e.getKey();
        return null;
    }

    static JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("userName", USER_ID.equals(a.userId) ? "张三" : name(a, 1) != null ? name(a, 1) : name(a, 0));
        o.addProperty("nickname", USER_ID.equals(a.userId) ? "张三" : "");
        o.addProperty("userEmail", name(a, 0));
        o.addProperty("userPhoneNum", name(a, 1));
        return o;
    }

    static JsonObject company(Account a, String companyId) {
        JsonObject staff = new JsonObject();
        staff.addProperty("staffId", "s-" + a.userId);
        staff.addProperty("userId", a.userId);
        staff.addProperty("companyId", companyId);
        staff.addProperty("staffUserName", userJson(a).get("userName").getAsString());
        staff.addProperty("staffUserPhone", name(a, 1));
        staff.addProperty("staffUserEmail", name(a, 0));
        JsonObject c = new JsonObject();
        c.addProperty("companyId", companyId);
        c.addProperty("companyName", "示例科技有限公司");
        c.addProperty("companyCreator", USER_ID);
        c.add("staff", staff);
        return c;
    }

    static String newPin(String username) {
        String pin = String.format("%06d", RANDOM.nextInt(1_000_000));
        PINS.put(username, pin);
        return pin;
    }

    /** A PIN is good once. */
    static boolean usePin(String username, String pin) {
        if (pin == null || !pin.equals(PINS.get(username))) return false;
        PINS.remove(username);
        return true;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    static JsonObject oauthError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return o;
    }

    /** The city file that config_location points at: the app's own city data (assets/city_data.json, the format InitService reads). */
    static final String CITY_FILE = cityFile();

    /** Read from the project's root or from its build module (app/, where the tests run). */
    static String cityFile() {
        java.nio.file.Path file = java.nio.file.Paths.get("src/main/assets/city_data.json");
        if (!java.nio.file.Files.exists(file)) file = java.nio.file.Paths.get("../src/main/assets/city_data.json");
        try {
            return new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The config_location key value: the city file's sha256 and where to download it. */
    public static String configLocation() throws Exception {
        StringBuilder sha = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(CITY_FILE.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
            sha.append(String.format("%02x", b));
        JsonObject o = new JsonObject();
        o.addProperty("sha256", sha.toString());
        o.addProperty("url", "https://static.travel.example/location/" + sha + ".json");
        return o.toString();
    }

    static void register(StubServer s) {
        seed();
        s.on("GET", "/static\\.travel\\.example/location/([0-9a-f]{64})\\.json", req ->
                configLocation().contains(req.groups.get(0)) ? StubServer.raw(200, CITY_FILE) : StubServer.raw(404, ""));
        // The update package that the android_update key value names (a placeholder file).
        s.on("GET", "/download\\.travel\\.example/app/([\\w.-]+\\.apk)", req -> StubServer.raw(200, "APK " + req.groups.get(0)));
        s.on("POST", "/auth\\.api\\.travel\\.example/token", req -> {
            synchronized (UserRoutes.class) {
                if (!CLIENT.equals(req.header("Authorization"))) return StubServer.raw(401, oauthError("invalid_client"));
                String grant = req.form.get("grant_type");
                if ("refresh_token".equals(grant)) {
                    Grant g = REFRESH.remove(req.form.get("refresh_token"));
                    if (g == null || g.expires < System.currentTimeMillis() || !USERS.containsKey(g.userId))
                        return StubServer.raw(400, oauthError("invalid_grant"));
                    return StubServer.raw(200, tokens(USERS.get(g.userId)));
                }
                if (!"password".equals(grant)) return StubServer.raw(400, oauthError("unsupported_grant_type"));
                Account a = byName(req.form.get("username"));
                if (a == null) return StubServer.error(2001, "账号或密码错误");
                long now = System.currentTimeMillis();
                if (a.lockedUntil > now) return raw(1001, "登录失败次数过多", (a.lockedUntil - now) / 60_000);
                if (!a.password.equals(req.form.get("password"))) {
                    if (++a.fails >= MAX_FAILS) {
                        a.fails = 0;
                        a.lockedUntil = now + LOCK_MS;
                        return raw(1001, "登录失败次数过多", (LOCK_MS - 1) / 60_000);
                    }
                    return StubServer.error(2001, "账号或密码错误");
                }
                a.fails = 0;
                if (!a.verified) return StubServer.error(2014, "账号尚未验证");
                return StubServer.raw(200, tokens(a));
            }
        });
        s.on("PUT", "/api\\.travel\\.example/user/deviceToken", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                a.deviceToken = req.json().has("token") && !req.json().get("token").isJsonNull() ? req.json().get("token").getAsString() : null;
                return StubServer.ok(null);
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/user", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                return a == null ? noSession(req) : StubServer.ok(userJson(a));
            }
        });
        // Sign out: the session ends, and the server says so as for any request without one (rc 2000).
        s.on("DELETE", "/api\\.travel\\.example/v3/user/token", req -> {
            synchronized (UserRoutes.class) {
                String auth = req.header("Authorization");
                if (auth != null) ACCESS.remove(auth.substring(auth.indexOf(' ') + 1));
                return StubServer.raw(401, "{\"rc\":2000,\"msg\":\"已退出登录\"}");
            }
        });
        s.on("GET", "/api\\.travel\\.example/v3/user/register/available", req -> {
            synchronized (UserRoutes.class) {
                String username = req.query.get("username");
                if (!isPhone(username) && !isEmail(username)) return StubServer.error(2014, "账号格式错误");
                if (byName(username) != null) return StubServer.error(2013, "账号已存在");
                newPin(username);
                return StubServer.ok(null);
            }
        });
        s.on("GET", "/api\\.travel\\.example/v3/user/register", req -> {
            synchronized (UserRoutes.class) {
                String username = req.query.get("username");
                String password = req.query.get("password");
                if (!isPhone(username) && !isEmail(username)) return StubServer.error(2014, "账号格式错误");
                if (byName(username) != null) return StubServer.error(2013, "账号已存在");
                if (password == null || !password.matches("^(?=.*[A-Za-z])[A-Za-z0-9]{8,20}$")) return StubServer.error(1000, "密码格式错误");
                Account a = new Account();
                if (isPhone(username)) {
                    if (!usePin(username, req.query.get("token"))) return StubServer.error(2010, "验证码错误");
                } else {
                    a.verified = false; // an e-mail account waits for the link sent to it
                }
                a.userId = "u" + (USERS.size() + 1);
                a.password = password;
                a.logins.put(username, isPhone(username) ? 1 : 0);
                USERS.put(a.userId, a);
                return StubServer.ok(null);
            }
        });
        s.on("GET", "/api\\.travel\\.example/v3/user/id/resetPwd", req -> {
            synchronized (UserRoutes.class) {
                String username = req.query.get("username");
                if (byName(username) == null) return StubServer.error(2014, "账号不存在");
                newPin(username);
                return StubServer.ok(null);
            }
        });
        s.on("POST", "/api\\.travel\\.example/v3/user/id/resetPwd", req -> {
            synchronized (UserRoutes.class) {
                JsonObject body = req.json();
                String username = body.get("username").getAsString();
                Account a = byName(username);
                if (a == null) return StubServer.error(2014, "账号不存在");
                if (!usePin(username, body.get("token").getAsString())) return StubServer.error(2010, "验证码错误");
                a.password = body.get("password").getAsString();
                a.fails = 0;
                a.lockedUntil = 0;
                return StubServer.ok(null);
            }
        });
        s.on("GET", "/api\\.travel\\.example/v3/user/id", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> e : a.logins.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", a.userId);
                    o.addProperty("username", e.getKey());
                    o.addProperty("type", e.getValue());
                    list.add(o);
                }
                return StubServer.ok(list);
            }
        });
        s.on("POST", "/api\\.travel\\.example/user/security/2fa", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                String type = req.json().get("type").getAsString();
                String username = req.json().get("username").getAsString();
                Account owner = byName(username);
                if ("BIND".equals(type) ? owner != null : owner != a) return StubServer.raw(400, oauthError("invalid_username"));
                newPin(username);
                JsonObject o = new JsonObject();
                o.addProperty("interval", "60");
                return StubServer.raw(200, o);
            }
        });
        s.on("POST", "/api\\.travel\\.example/user/id/([^/]+)/username", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                JsonObject body = req.json();
                String username = body.get("username").getAsString();
                if (!a.userId.equals(req.groups.get(0)) || byName(username) != null) return StubServer.raw(400, oauthError("invalid_username"));
                if (!usePin(username, body.get("token").getAsString())) return StubServer.raw(400, oauthError("invalid_otp"));
                a.logins.put(username, "EMAIL".equals(body.get("type").getAsString()) ? 0 : 1);
                return StubServer.raw(200, new JsonObject());
            }
        });
        s.on("DELETE", "/api\\.travel\\.example/user/id/([^/]+)/username/([^/]+)", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                String username = java.net.URLDecoder.decode(req.groups.get(1), "UTF-8");
                if (!a.userId.equals(req.groups.get(0)) || !a.logins.containsKey(username) || a.logins.size() < 2)
                    return StubServer.raw(400, oauthError("invalid_username"));
                if (!usePin(username, req.json().get("token").getAsString())) return StubServer.raw(400, oauthError("invalid_otp"));
                a.logins.remove(username);
                return StubServer.raw(200, new JsonObject());
            }
        });
        s.on("DELETE", "/api\\.travel\\.example/user/id/([^/]+)", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                if (!a.userId.equals(req.groups.get(0))) return StubServer.raw(400, oauthError("invalid_username"));
                String pin = req.json().get("token").getAsString();
                for (String username : a.logins.keySet()) {
                    if (usePin(username, pin)) {
                        USERS.remove(a.userId);
                        ACCESS.values().removeIf(g -> g.userId.equals(a.userId));
                        REFRESH.values().removeIf(g -> g.userId.equals(a.userId));
                        return StubServer.raw(200, new JsonObject());
                    }
                }
                return StubServer.raw(400, oauthError("invalid_otp"));
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/company", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                if (a.companies.isEmpty()) return StubServer.error(2007, "没有找到该公司");
                JsonArray list = new JsonArray();
                for (String id : a.companies) list.add(company(a, id));
                return StubServer.ok(list);
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/reimbursePolicy/listed", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                JsonObject o = new JsonObject();
                o.add("reimbursePolicyList", new JsonArray());
                o.add("accountPolicyList", new JsonArray());
                return StubServer.ok(o);
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/cityPackage/listed", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                JsonObject o = new JsonObject();
                o.add("cityPackageList", new JsonArray());
                o.add("cityList", new JsonArray());
                return StubServer.ok(o);
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/exchangeRate", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                JsonArray list = new JsonArray();
                String[][] rates = {{"CNY", "1"}, {"USD", "7.1"}, {"EUR", "7.8"}};
                for (String id : a.companies) {
                    for (String[] r : rates) {
                        JsonObject o = new JsonObject();
                        o.addProperty("exchangeRateId", id + "-" + r[0]);
                        o.addProperty("companyId", id);
                        o.addProperty("currency", r[0]);
                        o.addProperty("rate", Double.parseDouble(r[1]));
                        o.addProperty("defaultCurrency", "CNY".equals(r[0]));
                        list.add(o);
                    }
                }
                return StubServer.ok(list);
            }
        });
        // The work-day calendar between startDate and endDate: Monday to Friday are work days.
        s.on("GET", "/api\\.travel\\.example/rest/workDay", req -> {
            LocalDate end = LocalDate.parse(req.query.get("endDate"));
            JsonArray days = new JsonArray();
            for (LocalDate d = LocalDate.parse(req.query.get("startDate")); !d.isAfter(end); d = d.plusDays(1)) {
                JsonObject o = new JsonObject();
                o.addProperty("localDate", d.toString());
                o.addProperty("workDay", d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY);
                days.add(o);
            }
            return StubServer.ok(days);
        });
    }

    static StubServer.Response raw(int rc, String msg, long data) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", rc);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return new StubServer.Response(400, o.toString());
    }
}
