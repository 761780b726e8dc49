/*
 * Stand-in server routes: the older dashboard (main/Main) and its xUtils screens, on the full-URL
 * hosts they call. Data in memory: the companies the user joined with their staff, the messages
 * waiting to be pulled, the user's orders, the profiles saved by the old screens, and a small set of
 * issued invoices that the region invoice checks look up (each captcha picture of a region opens a
 * JSESSIONID session that keeps the picture's code), a small set of flight itineraries that the
 * flight-plan check finds by ticket number and passenger, and the OCR of an invoice photo, which
 * reads the invoice's QR code with zxing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class DashboardRoutes {
    static final Map<String, JsonObject> COMPANIES = new LinkedHashMap<>();
    static final Map<String, List<JsonObject>> STAFF = new LinkedHashMap<>();
    /** messages not yet confirmed by message/reset.do */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** the user's orders; orderType 1 train, 2 plane, 3 hotel */
    static final List<JsonObject> ORDERS = new ArrayList<>();
    /** the ticket (ID card) details of each user, by userId */
    static final Map<String, JsonObject> TICKET_INFO = new LinkedHashMap<>();

    /** the profiles saved by user/saveInfo, by userId */
    static final Map<String, JsonObject> PROFILES = new LinkedHashMap<>();
    /** e-mail/phone bound to a third-party login, by thirdUserId */
    static final Map<String, String> BOUND = new LinkedHashMap<>();
    /** issued invoices: code, number, seller, amount */
    static final List<String[]> INVOICES = new ArrayList<>();
    static final String[] CODE_KEYS = {"fpdmnumber", "fpdm", "fbdm", "fpdm0", "fpcode", "fp_dm", "FPDM", "invCode",
            "FP_DCODE", "fpdm1", "invoiceNo", "zwxxSearch.fp_Dm", "invoiceclassifycode"};
    static final String[] NUMBER_KEYS = {"fphmnumber", "fphm", "fbhm", "fphm0", "fpnumber", "fp_hm", "FPHM", "invNo",
            "FP_CODE", "fphm1", "zwxxSearch.fphm", "invoicenumber"};
    /** the captcha code as each captcha region's class names it */
    static final String[] CAPTCHA_KEYS = {"rand", "valiNum", "yzm", "code", "JMYZM", "checkNum", "veryCode", "verify"};
    /** the code of each captcha picture given, by its JSESSIONID */
    static final Map<String, String> CAPTCHAS = new LinkedHashMap<>();
    static final Random RANDOM = new Random();
    /** segments a..g (bits 0..6) of the digits 0..9 on the captcha picture */
    static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** flight itineraries: ticket number, passenger, from, to, date, flight, state, total */
    static final List<String[]> FLIGHT_PLANS = new ArrayList<>();

    static {
        FLIGHT_PLANS.add(new String[]{"7812345678901", "张三", "北京首都 PEK", "上海虹桥 SHA", "2026-01-10", "CA1501", "已使用", "1280.00"});
        FLIGHT_PLANS.add(new String[]{"7812345678902", "李四", "广州白云 CAN", "成都双流 CTU", "2026-02-03", "CZ3401", "未使用", "960.00"});
        INVOICES.add(new String[]{"135011900111", "00012345", "福州示范酒店", "580.00"});
        INVOICES.add(new String[]{"144011900111", "00054321", "广州示范餐饮", "126.50"});
        INVOICES.add(new String[]{"111001900111", "00067890", "北京示范商贸", "300.00"});
        company("c1", "示例科技有限公司", "出差与报销");
        company("c2", "华东分公司", "上海办公室");
        staff("c1", "u1", "张三", "财务部", "会计");
        staff("c1", "u2", "李四", "销售部", "经理");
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

    static void staff(String companyId, String userId, String name, String department, String post) {
        JsonObject s = new JsonObject();
        s.addProperty("staffUserId", userId);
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

    /** an answer that logs the user in: it sets the session cookie "userId" for the app's hosts */
    static StubServer.Response session(StubServer.Response answer, String userId) {
        answer.headers.put("Set-Cookie", "userId=" + userId + "; Domain=.example; Path=/");
        return answer;
    }

    /** the user of the session cookie "userId", or null */
    static String userId(StubServer.Request req) {
        String cookies = req.header("Cookie");
        if (cookies == null) return null;
        for (String c : cookies.split(";\\s*")) if (c.startsWith("userId=")) return c.substring(7);
        return null;
    }

    static boolean isStaff(String companyId, String userId) {
        for (JsonObject s : STAFF.get(companyId)) if (s.get("staffUserId").getAsString().equals(userId)) return true;
        return false;
    }

    static String first(JsonObject body, String[] keys) {
        for (String k : keys) if (body.has(k) && !body.get(k).isJsonNull()) return body.get(k).getAsString();
        return null;
    }

    /** a region check: the invoice's region must be the service's, then the invoice is looked up */
    static JsonObject checkInvoice(String regionNum, JsonObject body) {
        String code = first(body, CODE_KEYS);
        String number = first(body, NUMBER_KEYS);
        String region = regionNum.replace("gs", "");
        JsonObject answer = new JsonObject();
        String typed = first(body, CAPTCHA_KEYS);
        if (typed != null) {
            String session = first(body, new String[]{"JSESSIONID"});
            String expected;
            synchronized (CAPTCHAS) {
                expected = session == null ? null : CAPTCHAS.get(session(session));
            }
            if (!typed.equalsIgnoreCase(expected)) {
                answer.addProperty("error", "3");
                answer.addProperty("cxjg", "验证码错误");
                return answer;
            }
        }
        if (code == null || code.length() < 5 || !(region.endsWith("00") ? code.substring(1, 3).equals(region.substring(0, 2))
                : code.substring(1, 5).equals(region))) {
            answer.addProperty("error", "0");
            return answer;
        }
        for (String[] inv : INVOICES) {
            if (inv[0].equals(code) && inv[1].equals(number)) {
                answer.addProperty("error", "");
                answer.addProperty("cxjg", "发票代码：" + inv[0] + " 发票号码：" + inv[1] + " 开票单位：" + inv[2] + " 金额：" + inv[3] + " 查验结果：真票");
                return answer;
            }
        }
        answer.addProperty("error", "6");
        answer.addProperty("cxjg", "查无此票");
        return answer;
    }

    /** the session in a sent JSESSIONID, whichever way the region's class cut it from the header */
    static String session(String sent) {
        int i = sent.indexOf("JSESSIONID=");
        return (i < 0 ? sent : sent.substring(i + 11)).split(";")[0].trim();
    }

    /** the code of the captcha picture given last, as a person reads it off the picture */
    public static String lastCaptcha() {
        synchronized (CAPTCHAS) {
            String last = null;
            for (String c : CAPTCHAS.values()) last = c;
            return last;
        }
    }

    /** a PNG of the code: each digit in seven dark segments on white */
    static byte[] picture(String code) throws IOException {
        BufferedImage image = new BufferedImage(8 + 16 * code.length(), 28, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1F3A93));
        for (int d = 0; d < code.length(); d++) {
            int segments = SEGMENTS[code.charAt(d) - '0'];
            int x = 6 + 16 * d;
            int[][] rects = {{x, 3, 10, 2}, {x + 8, 3, 2, 11}, {x + 8, 13, 2, 11}, {x, 22, 10, 2}, {x, 13, 2, 11}, {x, 3, 2, 11}, {x, 13, 10, 2}};
            for (int i = 0; i < 7; i++) if ((segments & (1 << i)) != 0) g.fillRect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** a captcha picture: a new session (JSESSIONID header and cookie) keeps its code */
    static StubServer.Response captcha() throws IOException {
        String session = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (CAPTCHAS) {
            CAPTCHAS.put(session, code);
        }
        StubServer.Response picture = new StubServer.Response(200, "");
        picture.bytes = picture(code);
        picture.headers.put("Content-Type", "image/png");
        picture.headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        picture.headers.put("JSESSIONID", "JSESSIONID=" + session + "; Path=/");
        return picture;
    }

    /** a field of the itinerary as the app draws it: its text and where it stands on the picture */
    static JsonObject field(String content, int width, int high) {
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        f.addProperty("width", String.valueOf(width));
        f.addProperty("high", String.valueOf(high));
        return f;
    }

    /** a flight-plan check: the session's code, then the itinerary of that ticket number and passenger */
    static JsonObject checkPlan(Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "F");
        String session = query.get("JSESSIONID");
        String expected;
        synchronized (CAPTCHAS) {
            expected = session == null ? null : CAPTCHAS.get(session);
        }
        String typed = query.get("xty_Fly_YZM");
        if (typed == null || !typed.equals(expected)) return answer;
        // the app encodes the name twice: the query's parse undid one
        String name = URLDecoder.decode(String.valueOf(query.get("xty_Fly_UserName")), "UTF-8");
        for (String[] p : FLIGHT_PLANS) {
            if (!p[0].equals(query.get("xty_Fly_Num")) || !p[1].equals(name)) continue;
            answer.addProperty("state", "T");
            answer.add("namejson", field(p[1], 20, 30));
            answer.add("fromjson", field(p[2], 20, 70));
            answer.add("fromjson1", field(p[3], 20, 100));
            answer.add("flight_nojson", field(p[5], 240, 70));
            answer.add("datejson", field(p[4], 320, 70));
            answer.add("usejson", field(p[6], 320, 30));
            answer.add("totaljson", field("合计  CNY  " + p[7], 240, 180));
            return answer;
        }
        return answer;
    }

    /** the bytes of the named part of a multipart body, or null */
    static byte[] part(StubServer.Request req, String name) {
        String type = String.valueOf(req.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0 || req.raw == null) return null;
        String boundary = "\r\n--" + type.substring(b + 9).replace("\"", "");
        String body = new String(req.raw, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("name=\"" + name + "\"");
        if (start < 0) return null;
        start = body.indexOf("\r\n\r\n", start) + 4;
        int end = body.indexOf(boundary, start);
        return end < 0 ? null : Arrays.copyOfRange(req.raw, start, end);
    }

    /** the text of the QR code in a picture, or null */
    static String readQRCode(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    static void register(StubServer s) {
        // the older register: GET sends an SMS code to a new phone (rc 2003 when the account exists),
        // POST makes the account (a phone account with that code as token, rc 2004 for a wrong one) and logs it in
        s.on("GET", "/api\\.travel\\.example/rest/user/basic/register", req -> {
            synchronized (UserRoutes.class) {
                String account = req.query.get("userAccount");
                if (UserRoutes.byName(account) != null) return StubServer.error(2003, "账号已存在");
                if (!UserRoutes.isPhone(account)) return StubServer.error(2014, "账号格式错误");
                UserRoutes.newPin(account);
                return StubServer.ok(null);
            }
        });
        s.on("POST", "/api\\.travel\\.example/rest/user/basic/register", req -> {
            synchronized (UserRoutes.class) {
                JsonObject body = req.json();
                String account = body.has("userAccount") && !body.get("userAccount").isJsonNull() ? body.get("userAccount").getAsString() : null;
                String password = body.has("password") ? body.get("password").getAsString() : "";
                if (!UserRoutes.isPhone(account) && !UserRoutes.isEmail(account)) return StubServer.error(2014, "账号格式错误");
                if (UserRoutes.byName(account) != null) return StubServer.error(2003, "账号已存在");
                if (password.isEmpty()) return StubServer.error(1000, "密码不能为空");
                if (UserRoutes.isPhone(account) && !UserRoutes.usePin(account, req.query.get("token"))) return StubServer.error(2004, "验证码错误");
                UserRoutes.Account a = new UserRoutes.Account();
                a.userId = "u" + (UserRoutes.USERS.size() + 1);
                a.password = password;
                a.logins.put(account, UserRoutes.isPhone(account) ? 1 : 0);
                UserRoutes.USERS.put(a.userId, a);
                JsonObject o = new JsonObject();
                o.addProperty("registerFlag", "success");
                return session(StubServer.ok(o), a.userId);
            }
        });
        // the older login: the account's user (named only once it gave its name, else the profile it saved) for InsertMessage, and its session;
        // rc 2001 in the answer for a wrong account or password
        s.on("POST", "/api\\.travel\\.example/rest/user/basic/login", req -> {
            JsonObject body = req.json();
            String account = body.has("userAccount") ? body.get("userAccount").getAsString() : "";
            JsonObject user;
            synchronized (UserRoutes.class) {
                UserRoutes.Account a = UserRoutes.byName(account);
                if (a == null || !a.password.equals(body.has("password") ? body.get("password").getAsString() : ""))
                    return StubServer.raw(200, "{\"rc\":2001,\"msg\":\"账号或密码错误\"}");
                user = UserRoutes.userJson(a);
                user.addProperty("userName", user.get("nickname").getAsString());
            }
            synchronized (PROFILES) {
                if (PROFILES.containsKey(user.get("userId").getAsString())) user = PROFILES.get(user.get("userId").getAsString()).deepCopy();
            }
            user.addProperty("userAccount", account);
            JsonObject data = new JsonObject();
            data.add("userInfo", user);
            return session(StubServer.ok(data), user.get("userId").getAsString());
        });
        // the profile of the session's user (the stored user, with its login account, and the posted fields); rc 2002 without a session
        s.on("POST", "/api\\.expense-sync\\.example/user/saveInfo(?:/withOutHead)?\\.do", req -> {
            String user = userId(req);
            if (user == null) return StubServer.raw(200, "{\"rc\":2002,\"msg\":\"未登录\"}");
            JsonObject profile;
            synchronized (UserRoutes.class) {
                UserRoutes.Account a = UserRoutes.USERS.get(user);
                profile = PROFILES.containsKey(user) ? PROFILES.get(user).deepCopy() : a == null ? new JsonObject() : UserRoutes.userJson(a);
                if (a != null && !profile.has("userAccount")) profile.addProperty("userAccount", UserRoutes.name(a, 1) != null ? UserRoutes.name(a, 1) : UserRoutes.name(a, 0));
            }
            for (Map.Entry<String, String> e : req.form.entrySet()) profile.addProperty(e.getKey(), e.getValue());
            profile.addProperty("userId", user);
            synchronized (PROFILES) {
                PROFILES.put(user, profile);
            }
            return StubServer.ok(profile);
        });
        // binds an e-mail/phone to a third-party login (and keeps its session); fails when another account uses it
        s.on("POST", "/api\\.expenseapp\\.example/app/UserInfoAction/thirdBindingAction", req -> {
            JsonObject body = req.json();
            String third = body.has("userId") && !body.get("userId").isJsonNull() ? body.get("userId").getAsString() : null;
            String tools = body.get("thirdTools").getAsString();
            JsonObject answer = new JsonObject();
            synchronized (UserRoutes.class) {
                boolean taken = UserRoutes.byName(tools) != null || (BOUND.containsValue(tools) && !tools.equals(BOUND.get(third)));
                if (third == null || taken) {
                    answer.addProperty("boundState", "failure");
                } else {
                    BOUND.put(third, tools);
                    answer.addProperty("boundState", "success");
                    return session(StubServer.raw(200, answer), userId(req) != null ? userId(req) : third);
                }
            }
            return StubServer.raw(200, answer);
        });
        // the region invoice checks (verification/area/*): one service, the region in regionNum
        s.on("POST", "/(?:invoice\\.api\\.(?:tripexpense|expense-app|corp-host)|invoice-api)\\.example/XCFH_Invoices/invoice/selectinvoice\\.action", req -> {
            if (!"result".equals(req.query.get("addressType"))) return StubServer.raw(404, "{}");
            return StubServer.raw(200, checkInvoice(req.query.get("regionNum"), req.json()));
        });
        // a captcha region's picture: a new session (JSESSIONID header and cookie) keeps its code
        s.on("GET", "/(?:invoice\\.api\\.(?:tripexpense|expense-app|corp-host)|invoice-api)\\.example/XCFH_Invoices/invoice/selectinvoice\\.action", req -> {
            if (!"yzm".equals(req.query.get("addressType"))) return StubServer.raw(404, "{}");
            return captcha();
        });
        // the flight-plan check (verification/plan/*): its captcha picture, then the itinerary, state "F" when none
        s.on("GET", "/invoice\\.api\\.travel-app\\.example/XCFH_INVOICE/planeticket/getplaneyzm\\.action", req -> captcha());
        s.on("POST", "/invoice\\.api\\.travel-app\\.example/XCFH_INVOICE/planeticket/getplanecontent\\.action",
                req -> StubServer.raw(200, checkPlan(req.query)));
        // the OCR of an invoice photo (ImageOverView): the code and number in the invoice's QR code; rc 6000 when none is read
        s.on("POST", "/public\\.api\\.expense-app\\.example/internal/ocr\\.do", req -> {
            byte[] img = part(req, "img");
            String text = img == null ? null : readQRCode(img);
            String[] fields = text == null ? new String[0] : text.split(",");
            if (fields.length <= 3) return StubServer.raw(200, "{\"rc\":6000,\"msg\":\"未识别到发票\"}");
            return StubServer.ok(Arrays.asList(fields[2], fields[3]));
        });
        // the companies the user of the session is staff of
        s.on("GET", "/api\\.travel-app\\.example/company/joined\\.do", req -> {
            String user = userId(req);
            synchronized (COMPANIES) {
                List<JsonObject> joined = new ArrayList<>();
                for (JsonObject c : COMPANIES.values()) if (isStaff(c.get("companyId").getAsString(), user)) joined.add(c);
                return joined.isEmpty() ? StubServer.error(2007, "没有数据") : StubServer.ok(joined);
            }
        });
        // whether the user is staff of the company (rc 1001 when not), with the staff list
        s.on("GET", "/api\\.tripledger\\.example/rest/company/([^/]+)/staff", req -> {
            synchronized (COMPANIES) {
                String id = req.groups.get(0);
                if (!COMPANIES.containsKey(id)) return StubServer.error(2007, "公司不存在");
                if (!isStaff(id, userId(req))) return StubServer.error(1001, "不是该公司员工");
                JsonObject page = new JsonObject();
                page.add("content", StubServer.GSON.toJsonTree(STAFF.get(id)));
                return StubServer.ok(page);
            }
        });
        // an application to join a company: the user is listed among its staff afterwards
        s.on("POST", "/api\\.tripledger\\.example/staff/join\\.do", req -> {
            String user = userId(req);
            String id = req.form.get("companyId");
            synchronized (COMPANIES) {
                if (user == null) return StubServer.raw(200, "{\"rc\":1000,\"msg\":\"未登录\"}");
                if (id == null || !COMPANIES.containsKey(id)) return StubServer.raw(200, "{\"rc\":4004,\"msg\":\"公司不存在\"}");
                if (isStaff(id, user)) return StubServer.raw(200, "{\"rc\":4009,\"msg\":\"已经申请\"}");
                staff(id, user, req.form.get("staffUserName"), req.form.get("staffUserDepartment"), req.form.get("staffUserPost"));
                return StubServer.ok(new JsonObject());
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
                return StubServer.raw(200, "{\"rc\":2005,\"msg\":\"验证码错误\"}");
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
        // the key-values as the older start screen reads them
        s.on("GET", "/api\\.travel-app\\.example/rest/keyValue", req -> {
            synchronized (KeyValueRoutes.VALUES) {
                return StubServer.ok(new ArrayList<>(KeyValueRoutes.VALUES.values()));
            }
        });
        // an SMS read as an expense entry (msgCode 100000, the entry as "result"); 100001 without an amount
        s.on("POST", "/api\\.expense\\.example/service/SMSCountAction/androidSMS", req -> {
            JsonObject sms = req.json();
            String body = sms.has("body") ? sms.get("body").getAsString() : "";
            JsonObject answer = new JsonObject();
            java.util.regex.Matcher money = java.util.regex.Pattern.compile("(\\d+(?:\\.\\d+)?)元").matcher(body);
            if (!money.find()) {
                answer.addProperty("msgCode", 100001);
                return StubServer.raw(200, answer);
            }
            JsonObject account = new JsonObject();
            account.addProperty("accountsType", body.contains("航班") || body.contains("机票") ? 10 : body.contains("酒店") ? 16
                    : body.contains("汽车") || body.contains("客车") ? 14 : body.contains("次") || body.contains("火车") ? 11 : 17);
            account.addProperty("accountsSumMoney", Double.parseDouble(money.group(1)));
            account.addProperty("accountsRemarks", body);
            if (sms.has("userId")) account.add("userId", sms.get("userId"));
            java.util.regex.Matcher route = java.util.regex.Pattern.compile(
                    "([\\u4e00-\\u9fa5]{2,}?)站?[-—至到]([\\u4e00-\\u9fa5]{2,}?)站?(?=[\\s，,。\\d]|$)").matcher(body);
            if (route.find()) {
                account.addProperty("accountsStartData", route.group(1));
                account.addProperty("accountsEndData", route.group(2));
            }
            java.util.regex.Matcher day = java.util.regex.Pattern.compile("(\\d{1,2})月(\\d{1,2})日").matcher(body);
            if (day.find()) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                if (sms.has("date")) c.setTimeInMillis(Long.parseLong(sms.get("date").getAsString()));
                c.set(c.get(java.util.Calendar.YEAR), Integer.parseInt(day.group(1)) - 1, Integer.parseInt(day.group(2)), 0, 0, 0);
                c.set(java.util.Calendar.MILLISECOND, 0);
                account.addProperty("accountsDate", c.getTimeInMillis());
            }
            answer.addProperty("msgCode", 100000);
            answer.addProperty("result", account.toString());
            return StubServer.raw(200, answer);
        });
    }
}
