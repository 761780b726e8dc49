/*
 * Stand-in server routes: the toolkit (check-in, invoices, OCR), travellers.
 * The invoice service leshui365 (an outside server) answers from the invoices held here: a check
 * needs a token from getToken, finds the invoice by code and number (and date, check code and
 * amount when given), and counts the checks; the OCR reads the invoice's QR code in the photo. Its
 * older servlet (www.leshui365.com) lists the invoice kinds and checks the same invoices.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Holds the toolkit data in static collections: check-ins, travellers, the invoices the check
 * service knows, the invoices users saved, and the tokens it has issued. reset() refills them with
 * three self-traveller entries and one invoice, and register() binds the routes to a StubServer.
 * An invoice check on the leshui365 paths needs a token from getToken and looks the invoice up by
 * "code/number". The form route also compares the date, the check code's ending and the amount,
 * and every successful check raises checkNum by one. The QR and OCR routes take the code and
 * number from the third and fourth comma-separated fields; the OCR route first reads them with
 * ZXing from the QR code in a Base64 picture. The sign list and the token set are each locked on
 * themselves, the other maps on ToolkitRoutes.class, and staff lookups lock HomeRoutes.class.
 */
public class ToolkitRoutes {
    public static final String COMPANY_ID = HomeRoutes.COMPANY_ID;
    private static final String API = "/api\\.travel\\.example/";
    private static final String LESHUI = "/open\\.leshui365\\.com/";

    /** check-ins (rest/signHistory), oldest first */
    static final List<JsonObject> SIGNS = new ArrayList<>();
    /** travellerId -> traveller */
    static final Map<String, JsonObject> TRAVELLERS = new LinkedHashMap<>();
    /** "code/number" -> the invoice as the check service knows it */
    static final Map<String, JsonObject> CHECKABLE = new LinkedHashMap<>();
    /** "code/number" -> the invoice the user saved (rest/invoice) */
    static final Map<String, JsonObject> SAVED = new LinkedHashMap<>();
    static final Set<String> TOKENS = new HashSet<>();

    static {
        reset();
    }

    /** Back to the seed data. */
    public static synchronized void reset() {
        SIGNS.clear();
        TRAVELLERS.clear();
        CHECKABLE.clear();
        SAVED.clear();
        TOKENS.clear();
        // each seeded user with a login has his own traveller entry (source 0, himself)
        String[][] selves = {{"traveller-1", UserRoutes.USER_ID, "张三", "13800000001", "110101198001011234", "1980-01-01", "zhangsan@example.com"},
                {"traveller-2", UserRoutes.APPROVER_USER_ID, "李四", "13900000002", "110101198202021234", "1982-02-02", "lisi@example.com"},
                {"traveller-3", UserRoutes.NEWCOMER_USER_ID, "赵六", "13700000003", "110101199003031231", "1990-03-03", "zhaoliu@example.com"}};
        for (String[] self : selves) {
            JsonObject t = new JsonObject();
            t.addProperty("travellerId", self[0]);
            t.addProperty("userId", self[1]);
            t.addProperty("name", self[2]);
            t.addProperty("phone", self[3]);
            t.addProperty("idNumber", self[4]);
            t.addProperty("zhName", self[2]);
            t.addProperty("birthDay", self[5]);
            t.addProperty("gender", 0);
            t.addProperty("country", "中国");
            t.addProperty("email", self[6]);
            JsonObject id = new JsonObject();
            id.addProperty("idType", "ID_CARD");
            id.addProperty("name", self[2]);
            id.addProperty("idNumber", self[4]);
            id.addProperty("expiredAt", "3000-01-01");
            id.addProperty("issueCountry", "中国");
            JsonArray ids = new JsonArray();
            ids.add(id);
            t.add("idList", ids);
            t.addProperty("source", 0);
            t.addProperty("createTime", "2026-01-01 00:00:00");
            TRAVELLERS.put(self[0], t);
        }
        invoice("1100182130", "12345678", "2026-01-05", "100.00", "6.00", "106.00", "12345678901234567890", "北京示例餐饮有限公司");
    }

    /** A traveller the server holds (a new id is given to it). */
    public static void traveller(Object traveller) {
        JsonObject t = StubServer.GSON.toJsonTree(traveller).getAsJsonObject();
        String id = UUID.randomUUID().toString();
        t.addProperty("travellerId", id);
        try {
            traveller.getClass().getMethod("setTravellerId", String.class).invoke(traveller, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        synchronized (ToolkitRoutes.class) {
            TRAVELLERS.put(id, t);
        }
    }

    /** A check-in as the server keeps it (signTime yyyy-MM-dd HH:mm:ss). */
    public static JsonObject sign(String companyId, String staffId, String locationName, String signTime) {
        JsonObject o = new JsonObject();
        o.addProperty("signHistoryId", UUID.randomUUID().toString());
        o.addProperty("companyId", companyId);
        o.addProperty("staffId", staffId);
        o.addProperty("locationName", locationName);
        o.addProperty("lat", 39.9087);
        o.addProperty("lng", 116.3975);
        o.addProperty("signTime", signTime);
        synchronized (SIGNS) {
            SIGNS.add(o);
        }
        return o;
    }

    public static JsonObject lastSign() {
        synchronized (SIGNS) {
            return SIGNS.isEmpty() ? null : SIGNS.get(SIGNS.size() - 1);
        }
    }

    /** The seeded-company staff id ("s-" + userId) of the user whose staff entry (in any company) this is. */
    private static String userStaffId(String staffId) {
        synchronized (HomeRoutes.class) {
            JsonObject staff = staffId == null ? null : HomeRoutes.STAFFS.get(staffId);
            return staff != null && staff.has("userId") ? "s-" + staff.get("userId").getAsString() : staffId;
        }
    }

    /** An invoice that the check service knows. */
    public static synchronized JsonObject invoice(String code, String number, String date, String amount, String tax,
                                                  String total, String checkCode, String seller) {
        JsonObject o = new JsonObject();
        o.addProperty("invoiceTypeName", "增值税普通发票");
        o.addProperty("invoiceTypeCode", "04");
        o.addProperty("invoiceDataCode", code);
        o.addProperty("invoiceNumber", number);
        o.addProperty("billingTime", date);
        o.addProperty("checkCode", checkCode);
        o.addProperty("totalAmount", amount);
        o.addProperty("totalTaxNum", tax);
        o.addProperty("totalTaxSum", total);
        o.addProperty("salesName", seller);
        o.addProperty("salesTaxpayerNum", "91110000000000000X");
        o.addProperty("purchaserName", "示例公司");
        o.addProperty("checkNum", "0");
        o.addProperty("isBillMark", "N");
        o.addProperty("voidMark", "0");
        JsonObject line = new JsonObject();
        line.addProperty("lineNum", "1");
        line.addProperty("goodserviceName", "餐饮服务");
        line.addProperty("model", "");
        line.addProperty("unit", "次");
        line.addProperty("number", "1");
        line.addProperty("price", amount);
        line.addProperty("sum", amount);
        line.addProperty("taxRate", "6%");
        line.addProperty("tax", tax);
        JsonArray lines = new JsonArray();
        lines.add(line);
        o.add("invoiceDetailData", lines);
        CHECKABLE.put(code + "/" + number, o);
        return o;
    }

    /** The time now as the app writes it (yyyy-MM-dd HH:mm:ss, GMT+08). */
    public static String now() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
        return f.format(new java.util.Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new traveller of the user, given its id and creation time (refused without a name). */
    static StubServer.Response addTraveller(JsonObject t, String userId) {
        if (str(t, "name") == null || str(t, "name").isEmpty()) return StubServer.error(2000, "缺少姓名");
        t.addProperty("travellerId", UUID.randomUUID().toString());
        t.addProperty("userId", userId);
        t.addProperty("createTime", now());
        synchronized (ToolkitRoutes.class) {
            TRAVELLERS.put(str(t, "travellerId"), t);
        }
        return StubServer.ok(t);
    }

    /** The user's travellers: his own entry and those he added. */
    static List<JsonObject> travellers(String userId) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (ToolkitRoutes.class) {
            for (JsonObject t : TRAVELLERS.values()) if (userId != null && userId.equals(str(t, "userId"))) found.add(t);
        }
        return found;
    }

    private static JsonObject page(List<JsonObject> content) {
        JsonObject page = new JsonObject();
        page.add("content", StubServer.GSON.toJsonTree(content));
        page.addProperty("totalElements", content.size());
        page.addProperty("totalPages", 1);
        return page;
    }

    /** The check service's answer: the invoice as a JSON string, checks counted; or why not. */
    private static StubServer.Response checked(JsonObject request, String code, String number, boolean byForm) {
        StubServer.Response denied = tokenDenied(request);
        if (denied != null) return denied;
        JsonObject answer = new JsonObject();
        answer.addProperty("RtnCode", "00");
        synchronized (ToolkitRoutes.class) {
            JsonObject invoice = CHECKABLE.get(code + "/" + number);
            String failure = invoice == null ? "查无此票" : byForm
                    ? mismatch(invoice, str(request, "billTime"), str(request, "checkCode"), str(request, "invoiceAmount")) : null;
            if (failure != null) {
                answer.addProperty("resultCode", "1001");
                answer.addProperty("invoicefalseCode", 1001);
                answer.addProperty("resultMsg", failure);
                return StubServer.raw(200, answer);
            }
            countCheck(invoice);
            answer.addProperty("resultCode", "1000");
            answer.addProperty("resultMsg", "查验成功");
            answer.addProperty("invoiceResult", invoice.toString());
            return StubServer.raw(200, answer);
        }
    }

    /** Why the invoice held doesn't match the date, check code (its end) or amount sent; null if it does. */
    private static String mismatch(JsonObject invoice, String billTime, String checkCode, String amount) {
        if (billTime != null && !billTime.equals(str(invoice, "billingTime"))) return "开票日期不一致";
        if (checkCode != null && !str(invoice, "checkCode").endsWith(checkCode)) return "校验码不一致";
        if (amount != null && Double.parseDouble(amount) != Double.parseDouble(str(invoice, "totalAmount"))) return "开具金额不一致";
        return null;
    }

    private static void countCheck(JsonObject invoice) {
        invoice.addProperty("checkNum", String.valueOf(Integer.parseInt(str(invoice, "checkNum")) + 1));
    }

    /** The servlet's check (queryFp): the invoice itself, checks counted; an unknown or mismatched one is refused. */
    private static StubServer.Response queried(JsonObject fp) {
        JsonObject answer = new JsonObject();
        synchronized (ToolkitRoutes.class) {
            JsonObject invoice = CHECKABLE.get(str(fp, "FPDM") + "/" + str(fp, "FPHM"));
            String failure = invoice == null ? "查无此票" : mismatch(invoice, str(fp, "FPRQ"), str(fp, "JYM"), str(fp, "FPJE"));
            if (failure != null) {
                answer.addProperty("RtnCode", "01");
                answer.addProperty("resultMsg", failure);
                return StubServer.raw(404, answer);
            }
            countCheck(invoice);
            answer = invoice.deepCopy();
        }
        answer.addProperty("RtnCode", "00");
        return StubServer.raw(200, answer);
    }

    private static StubServer.Response tokenDenied(JsonObject request) {
        synchronized (TOKENS) {
            if (TOKENS.contains(str(request, "token"))) return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("RtnCode", "01");
        answer.addProperty("resultCode", "9999");
        answer.addProperty("resultMsg", "token无效");
        return StubServer.raw(401, answer);
    }

    /** The text of the QR code in a Base64 picture, or null. */
    private static String readQRCode(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image == null) return null;
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    static void register(StubServer s) {
        // ---- check-ins
        s.on("POST", API + "rest/signHistory", req -> {
            JsonObject sign = req.json();
            if (str(sign, "companyId") == null || str(sign, "staffId") == null) return StubServer.error(2000, "参数错误");
            if (str(sign, "locationName") == null || str(sign, "locationName").isEmpty()) return StubServer.error(2000, "缺少签到位置");
            sign.addProperty("signHistoryId", UUID.randomUUID().toString());
            sign.addProperty("signTime", now());
            synchronized (SIGNS) {
                SIGNS.add(sign);
            }
            return StubServer.ok(sign);
        });
        StubServer.Handler history = req -> {
            String companyId = req.groups.isEmpty() ? null : req.groups.get(0);
            // signTimeRange: the caller's own check-ins; companyId/{id}: the company's
            String me = UserRoutes.staffId(req);
            String start = req.query.get("startSignDate"), end = req.query.get("endSignDate");
            List<JsonObject> found = new ArrayList<>();
            synchronized (SIGNS) {
                for (JsonObject sign : SIGNS) {
                    String day = str(sign, "signTime").substring(0, 10);
                    if ((companyId == null || companyId.equals(str(sign, "companyId")))
                            && (companyId != null || (me != null && me.equals(userStaffId(str(sign, "staffId")))))
                            && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                        found.add(0, sign);
                    }
                }
            }
            return found.isEmpty() ? StubServer.error(2007, "数据不存在") : StubServer.ok(page(found));
        };
        s.on("GET", API + "rest/signHistory/signTimeRange", history);
        s.on("GET", API + "rest/signHistory/companyId/([^/]+)", history);

        // ---- staff of a company
        s.on("GET", API + "rest/company/([^/]+)/staff", req -> {
            List<JsonObject> found = staffs(req.groups.get(0), null);
            int page = Integer.parseInt(req.query.getOrDefault("page", "0")), size = Integer.parseInt(req.query.getOrDefault("size", "30"));
            List<JsonObject> part = found.subList(Math.min(found.size(), page * size), Math.min(found.size(), page * size + size));
            return part.isEmpty() ? StubServer.error(2007, "数据不存在") : StubServer.ok(page(new ArrayList<>(part)));
        });
        s.on("GET", API + "rest/company/([^/]+)/staff/staffUserName/([^/]+)", req -> {
            List<JsonObject> found = staffs(req.groups.get(0), java.net.URLDecoder.decode(req.groups.get(1), "UTF-8"));
            return found.isEmpty() ? StubServer.error(2007, "数据不存在") : StubServer.ok(page(found));
        });
        s.on("POST", API + "rest/company/([^/]+)/staff/batch", req -> {
            List<JsonObject> found = new ArrayList<>();
            JsonArray ids = req.json().has("select") ? req.json().getAsJsonArray("select") : new JsonArray();
            synchronized (HomeRoutes.class) {
                for (JsonElement id : ids) {
                    JsonObject staff = HomeRoutes.STAFFS.get(id.getAsString());
                    if (staff != null && req.groups.get(0).equals(str(staff, "companyId"))) found.add(staff);
                }
            }
            return StubServer.ok(found);
        });

        // ---- travellers
        s.on("GET", API + "rest/traveller", req -> {
            String companyId = req.query.get("companyId");
            List<JsonObject> found = travellers(UserRoutes.userId(req));
            found.removeIf(t -> str(t, "companyId") != null && !str(t, "companyId").equals(companyId));
            return found.isEmpty() ? StubServer.error(2007, "数据不存在") : StubServer.ok(found);
        });
        s.on("GET", API + "rest2/traveller", req -> StubServer.ok(travellers(UserRoutes.userId(req))));
        s.on("POST", API + "rest/traveller", req -> addTraveller(req.json(), UserRoutes.userId(req)));
        s.on("PUT", API + "rest/traveller/([^/]+)", req -> {
            synchronized (ToolkitRoutes.class) {
                JsonObject old = TRAVELLERS.get(req.groups.get(0));
                if (old == null) return StubServer.error(2007, "出行人不存在");
                JsonObject t = req.json();
                t.addProperty("travellerId", req.groups.get(0));
                t.add("createTime", old.get("createTime"));
                t.add("userId", old.get("userId"));
                TRAVELLERS.put(req.groups.get(0), t);
                return StubServer.ok(t);
            }
        });
        s.on("DELETE", API + "rest/traveller/([^/]+)", req -> {
            synchronized (ToolkitRoutes.class) {
                JsonObject old = TRAVELLERS.remove(req.groups.get(0));
                return old == null ? StubServer.error(2007, "出行人不存在") : StubServer.ok(old);
            }
        });

        // ---- the invoice check service (leshui365)
        s.on("GET", LESHUI + "getToken", req -> {
            JsonObject token = new JsonObject();
            String value = UUID.randomUUID().toString();
            synchronized (TOKENS) {
                TOKENS.add(value);
            }
            token.addProperty("token", value);
            return StubServer.raw(200, token);
        });
        // the servlet: the kinds of invoice (their code prefix and the fields a check needs) and the check
        s.on("GET", "/www\\.leshui365\\.com/fapiao/servlet/webServlet", req -> {
            String method = req.query.get("methodName");
            if ("queryFp".equals(method)) {
                return queried(com.google.gson.JsonParser.parseString(req.query.get("requestJson")).getAsJsonObject());
            }
            if (!"getSimpleDataModel".equals(method)) return StubServer.raw(404, new JsonObject());
            JsonObject kinds = new JsonObject();
            kinds.addProperty("RtnCode", "00");
            kinds.addProperty("北京增值税发票(1100_222)", "FPDM=1 FPHM=1 FPRQ=1 FPJE=1");
            kinds.addProperty("北京增值税普通发票(1100_111)", "FPDM=1 FPHM=1 FPRQ=1 JYM=1");
            return StubServer.raw(200, kinds);
        });
        s.on("POST", LESHUI + "api/invoiceInfoForCom", req -> {
            JsonObject body = req.json();
            return checked(body, str(body, "invoiceCode"), str(body, "invoiceNumber"), true);
        });
        s.on("POST", LESHUI + "api/invoiceInfoByQRCode", req -> {
            JsonObject body = req.json();
            String[] fields = String.valueOf(str(body, "scanStr")).split(",");
            return checked(body, fields.length > 3 ? fields[2] : null, fields.length > 3 ? fields[3] : null, false);
        });
        s.on("POST", LESHUI + "api/ocrVatInfoForInvoice", req -> {
            JsonObject body = req.json();
            StubServer.Response denied = tokenDenied(body);
            if (denied != null) return denied;
            String text = str(body, "image") == null ? null : readQRCode(str(body, "image"));
            String[] fields = text == null ? new String[0] : text.split(",");
            if (fields.length <= 3) {
                JsonObject answer = new JsonObject();
                answer.addProperty("RtnCode", "00");
                answer.addProperty("resultCode", "1002");
                answer.addProperty("resultMsg", "未识别到发票");
                return StubServer.raw(200, answer);
            }
            return checked(body, fields[2], fields[3], false);
        });

        // ---- the user's saved invoices
        s.on("GET", API + "rest/invoice/find/([^/]+)/([^/]+)", req -> {
            synchronized (ToolkitRoutes.class) {
                JsonObject saved = SAVED.get(req.groups.get(0) + "/" + req.groups.get(1));
                return saved == null ? StubServer.error(2007, "数据不存在") : StubServer.ok(saved);
            }
        });
        s.on("POST", API + "rest/invoice", req -> {
            JsonObject invoice = req.json();
            String key = str(invoice, "invoiceDataCode") + "/" + str(invoice, "invoiceNumber");
            synchronized (ToolkitRoutes.class) {
                if (SAVED.containsKey(key)) return StubServer.error(1001, "发票已存在");
                invoice.addProperty("invoiceId", UUID.randomUUID().toString());
                SAVED.put(key, invoice);
            }
            return StubServer.ok(invoice);
        });
        // A company car ordered from the driver's QR code: the driver must be of one of the caller's companies.
        s.on("POST", API + "v3/companyCar/([^/]+)/save", req -> {
            synchronized (UserRoutes.class) {
                UserRoutes.Account a = UserRoutes.user(req);
                if (a == null) return UserRoutes.noSession(req);
                UserRoutes.Account driver = UserRoutes.USERS.get(req.groups.get(0));
                String companyId = null;
                if (driver != null) for (String id : driver.companies) if (a.companies.contains(id)) companyId = id;
                if (companyId == null) return StubServer.error(2007, "司机不存在");
                JsonObject car = req.json();
                car.addProperty("companyCarId", UUID.randomUUID().toString());
                car.addProperty("companyId", companyId);
                car.addProperty("userId", a.userId);
                car.addProperty("driverUserId", driver.userId);
                return StubServer.ok(car);
            }
        });
    }

    /** The staff of a company (HomeRoutes holds all staff), by name when one is given. */
    private static List<JsonObject> staffs(String companyId, String name) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (HomeRoutes.class) {
            for (JsonObject staff : HomeRoutes.STAFFS.values()) {
                if (companyId.equals(str(staff, "companyId")) && (name == null || str(staff, "staffUserName").contains(name))) {
                    found.add(staff);
                }
            }
        }
        return found;
    }
}
