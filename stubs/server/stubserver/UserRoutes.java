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

/**
 * Keeps accounts, access and refresh grants, and the last PIN sent to each user name in static
 * maps. seed() refills them with three accounts that share one password, the third with no
 * company. Login goes through the auth token route, which checks the client header first. A
 * refresh grant is removed as soon as it is used. A password grant locks the account for LOCK_MS
 * after MAX_FAILS wrong passwords in a row. tokens() issues the access and refresh pair. user()
 * turns the Authorization header's token into a live account for the other routes, and when it
 * gives null those routes answer through noSession(). The register/available, resetPwd and 2fa
 * routes send PINs, and usePin spends each one once. Company data, policies, city packages and
 * exchange rates are built from the account's company list.
 */
public class UserRoutes {
    /** The seeded user: a phone login and an e-mail login, one password; member of one company. */
    public static final String USERNAME = "13800138000";
    public static final String EMAIL = "demo@travel.example";
    public static final String PASSWORD = "Travel2026";
    public static final String USER_ID = "u1";
    public static final String COMPANY_ID = "c1";
    /** The second seeded user, the company's approver (staff s-u2), with the same password. */
    public static final String APPROVER_USERNAME = "13900139000";
    public static final String APPROVER_EMAIL = "approver@travel.example";
    public static final String APPROVER_USER_ID = "u2";
    /** The third seeded user (赵六), of no company yet, with an invitation waiting; the same password. */
    public static final String NEWCOMER_USERNAME = "13700137000";
    public static final String NEWCOMER_EMAIL = "newcomer@travel.example";
    public static final String NEWCOMER_USER_ID = "u0";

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
        seedAccount(USER_ID, EMAIL, USERNAME);
        seedAccount(APPROVER_USER_ID, APPROVER_EMAIL, APPROVER_USERNAME);
        seedAccount(NEWCOMER_USER_ID, NEWCOMER_EMAIL, NEWCOMER_USERNAME).companies.clear();
    }

    private static Account seedAccount(String userId, String email, String phone) {
        Account a = new Account();
        a.userId = userId;
        a.password = PASSWORD;
        a.logins.put(email, 0);
        a.logins.put(phone, 1);
        a.companies.add(COMPANY_ID);
        USERS.put(a.userId, a);
        return a;
    }

    /** The staff id of the request's user in the seeded company ("s-" + userId), or null without a live session. */
    public static synchronized String staffId(StubServer.Request req) {
        Account a = user(req);
        return a == null ? null : "s-" + a.userId;
    }

    /** The user id of the request's session, or null without a live session. */
    public static synchronized String userId(StubServer.Request req) {
        Account a = user(req);
        return a == null ? null : a.userId;
    }

    /** The company the user joined (an accepted invitation or a join) is one of the user's companies. */
    public static synchronized void joined(StubServer.Request req, String companyId) {
        Account a = user(req);
        if (a != null && !a.companies.contains(companyId)) a.companies.add(companyId);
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
        String seeded = USER_ID.equals(a.userId) ? "张三" : APPROVER_USER_ID.equals(a.userId) ? "李四" : NEWCOMER_USER_ID.equals(a.userId) ? "赵六" : null;
        o.addProperty("userName", seeded != null ? seeded : name(a, 1) != null ? name(a, 1) : name(a, 0));
        o.addProperty("nickname", seeded != null ? seeded : "");
        o.addProperty("userEmail", name(a, 0));
        o.addProperty("userPhoneNum", name(a, 1));
        return o;
    }

    /** The company as the login stores it: its settings, billing information, and the user as its staff (HomeRoutes' staff list). */
    static JsonObject company(Account a, String companyId) {
        JsonObject staff = HomeRoutes.staffOf(a.userId, companyId);
        if (staff == null) {
            staff = new JsonObject();
            staff.addProperty("staffId", "s-" + a.userId);
            staff.addProperty("userId", a.userId);
            staff.addProperty("companyId", companyId);
            staff.addProperty("staffUserName", userJson(a).get("userName").getAsString());
            staff.addProperty("staffUserPhone", name(a, 1));
            staff.addProperty("staffUserEmail", name(a, 0));
        }
        JsonObject c = new JsonObject();
        c.addProperty("companyId", companyId);
        c.addProperty("companyName", COMPANY_ID.equals(companyId) ? "示例科技有限公司" : "第二公司");
        c.addProperty("companyCreator", USER_ID);
        c.add("staff", staff);
        c.addProperty("accountMaxAttachments", 3);
        c.addProperty("reimburseSubsidyPromise", true);
        c.addProperty("authReimburseAttachments", true);
        JsonObject config = new JsonObject();
        config.addProperty("reimburseSubmit", true);
        config.addProperty("orderSubmitTimeoutDays", 30);
        config.add("invoiceApiConfig", new JsonObject());
        config.addProperty("usePersonalApply", true);
        // the first company checks in with a remark (签到), the second one fills the questionnaire (填报)
        config.addProperty("localReportMode", COMPANY_ID.equals(companyId) ? "SIGN" : "COVID");
        config.addProperty("maxApplyDays", 30);
        config.addProperty("maxInternationalApplyDays", 60);
        config.addProperty("allowBatchApproval", true);
        config.addProperty("useOCRInvoiceService", true);
        // the second company's entries take attachments (and need one, unless a subsidy)
        config.addProperty("setAccessoryMustExceptSubsidy", !COMPANY_ID.equals(companyId));
        c.add("companyBasicConfig", config);
        JsonObject billing = new JsonObject();
        billing.addProperty("title", "示例科技有限公司");
        billing.addProperty("taxNumber", "91110000000000000X");
        billing.addProperty("address", "北京市朝阳区示例路1号");
        billing.addProperty("telephone", "010-12345678");
        billing.addProperty("bankName", "示例银行北京分行");
        billing.addProperty("bankAccount", "1100000000000000001");
        JsonArray billings = new JsonArray();
        billings.add(billing);
        c.add("billingInfoList", billings);
        JsonArray purposes = new JsonArray();
        for (String[] p : new String[][]{{"purpose-1", "客户拜访"}, {"purpose-2", "培训会议"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("businessPurposesId", p[0]);
            o.addProperty("purposes", p[1]);
            o.addProperty("enable", true);
            purposes.add(o);
        }
        c.add("businessPurposesList", purposes);
        JsonArray reasons = new JsonArray();
        JsonObject reason = new JsonObject();
        reason.addProperty("exceedReasonId", "exceed-1");
        reason.addProperty("content", "客户指定");
        reason.addProperty("enable", true);
        reasons.add(reason);
        c.add("exceedReasonList", reasons);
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
        s.on("POST", "/api\\.travel\\.example/v3/user/register", req -> {
            synchronized (UserRoutes.class) {
                String username = req.form.get("username");
                String password = req.form.get("password");
                if (!isPhone(username) && !isEmail(username)) return StubServer.error(2014, "账号格式错误");
                if (byName(username) != null) return StubServer.error(2013, "账号已存在");
                if (password == null || !password.matches("^(?=.*[A-Za-z])[A-Za-z0-9]{8,20}$")) return StubServer.error(1000, "密码格式错误");
                Account a = new Account();
                if (isPhone(username)) {
                    if (!usePin(username, req.form.get("token"))) return StubServer.error(2010, "验证码错误");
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
                JsonArray list = new JsonArray();
                for (String id : a.companies) list.add(company(a, id));
                return StubServer.ok(list);
            }
        });
        // The reimburse policies (the staff's reimbursePolicyId) and city packages of the user's companies,
        // the cities in the form the city picker returns them.
        s.on("GET", "/api\\.travel\\.example/rest/reimbursePolicy/listed", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                return StubServer.ok(listed(POLICIES, a));
            }
        });
        s.on("GET", "/api\\.travel\\.example/rest/cityPackage/listed", req -> {
            synchronized (UserRoutes.class) {
                Account a = user(req);
                if (a == null) return noSession(req);
                return StubServer.ok(listed(CITY_PACKAGES, a));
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

    /** The company's reimburse policy: the one the staff carry as reimbursePolicyId. */
    public static final String POLICY_ID = "rp-1";
    /** Each company's policy lists and city package lists (第二公司 has a policy of its own and no city package). */
    static final Map<String, JsonObject> POLICIES = new LinkedHashMap<>();
    static final Map<String, JsonObject> CITY_PACKAGES = new LinkedHashMap<>();

    static {
        JsonObject policies = new JsonObject();
        JsonArray rps = new JsonArray();
        rps.add(reimbursePolicy(POLICY_ID, COMPANY_ID, "差旅标准"));
        policies.add("reimbursePolicyList", rps);
        JsonArray aps = new JsonArray();
        aps.add(policy("ap-1", POLICY_ID, 16, "住宿（一线城市）", "cp-1", 600, "天"));
        aps.add(policy("ap-2", POLICY_ID, 16, "住宿", null, 400, "天"));
        aps.add(policy("ap-3", POLICY_ID, 1801, "住宿补助（一线城市）", "cp-1", 150, "天"));
        aps.add(policy("ap-4", POLICY_ID, 1801, "住宿补助", null, 100, "天"));
        aps.add(policy("ap-5", POLICY_ID, 1800, "伙食补助", null, 80, "天"));
        aps.add(policy("ap-6", POLICY_ID, 15, "餐饮", null, 200, "次"));
        policies.add("accountPolicyList", aps);
        POLICIES.put(COMPANY_ID, policies);
        JsonObject second = new JsonObject();
        JsonArray rps2 = new JsonArray();
        rps2.add(reimbursePolicy("rp-2", "company-2", "第二公司差旅标准"));
        second.add("reimbursePolicyList", rps2);
        JsonArray aps2 = new JsonArray();
        aps2.add(policy("ap-21", "rp-2", 16, "住宿", null, 300, "天"));
        aps2.add(policy("ap-22", "rp-2", 1800, "伙食补助", null, 50, "天"));
        aps2.add(policy("ap-23", "rp-2", 15, "餐饮", null, 100, "次"));
        second.add("accountPolicyList", aps2);
        POLICIES.put("company-2", second);
        JsonObject packages = new JsonObject();
        JsonObject cp = new JsonObject();
        cp.addProperty("cityPackageId", "cp-1");
        cp.addProperty("companyId", COMPANY_ID);
        cp.addProperty("cityPackageName", "一线城市");
        cp.add("accountTypes", StubServer.GSON.toJsonTree(new int[]{16, 1801}));
        JsonArray cps = new JsonArray();
        cps.add(cp);
        packages.add("cityPackageList", cps);
        String[][] cities = {{"北京", "0,11", "中国,北京"}, {"上海", "0,31", "中国,上海"},
                {"广州", "0,44,4401", "中国,广东,广州"}, {"深圳", "0,44,4403", "中国,广东,深圳"}};
        JsonArray list = new JsonArray();
        for (String[] c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("cityId", "cp-1-" + c[1].substring(c[1].lastIndexOf(',') + 1));
            o.addProperty("companyId", COMPANY_ID);
            o.addProperty("cityPackageId", "cp-1");
            o.addProperty("cityName", c[0]);
            o.addProperty("depthPath", c[1]);
            o.addProperty("depthName", c[2]);
            list.add(o);
        }
        packages.add("cityList", list);
        CITY_PACKAGES.put(COMPANY_ID, packages);
    }

    /** The company's reimburse policy id (its staff carry it), or null for a company without one. */
    public static String policyOf(String companyId) {
        JsonObject own = POLICIES.get(companyId);
        return own == null ? null : own.getAsJsonArray("reimbursePolicyList").get(0).getAsJsonObject().get("reimbursePolicyId").getAsString();
    }

    /** The lists of the user's companies joined into one answer (a company without any adds none). */
    static JsonObject listed(Map<String, JsonObject> byCompany, Account a) {
        JsonObject out = new JsonObject();
        for (String id : a.companies) {
            JsonObject own = byCompany.get(id);
            if (own == null) continue;
            for (String key : own.keySet()) {
                if (!out.has(key)) out.add(key, new JsonArray());
                out.getAsJsonArray(key).addAll(own.getAsJsonArray(key));
            }
        }
        return out;
    }

    private static JsonObject reimbursePolicy(String id, String companyId, String name) {
        JsonObject rp = new JsonObject();
        rp.addProperty("reimbursePolicyId", id);
        rp.addProperty("companyId", companyId);
        rp.addProperty("policyName", name);
        return rp;
    }

    private static JsonObject policy(String id, String reimbursePolicyId, int type, String name, String cityPackageId, double value, String unit) {
        JsonObject p = new JsonObject();
        p.addProperty("accountsPolicyId", id);
        p.addProperty("reimbursePolicyId", reimbursePolicyId);
        p.addProperty("accountsType", type);
        p.addProperty("displayName", name);
        p.addProperty("cityPackageId", cityPackageId);
        p.addProperty("currency", "CNY");
        p.addProperty("value", value);
        p.addProperty("unitType", unit);
        p.addProperty("selectable", true);
        return p;
    }

    static StubServer.Response raw(int rc, String msg, long data) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", rc);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return new StubServer.Response(400, o.toString());
    }
}
