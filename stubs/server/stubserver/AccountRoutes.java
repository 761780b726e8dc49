/* Stand-in server routes: expense entries, invoice OCR, the pickers' data (dicts, currencies, pay accounts). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRoutes {
    private static final String API = "/api\\.travel\\.example/";
    /** accountsId -> the account as the app's account.entity.Account reads it */
    public static final Map<String, JsonObject> ACCOUNTS = new LinkedHashMap<>();
    /** currency code -> CNY per unit */
    static final Map<String, Double> RATES = new LinkedHashMap<>();
    /** the invoices recognised from photos (the invoice library) */
    public static final List<JsonObject> INVOICES = new ArrayList<>();
    /** the pictures handed out as https://api.travel.example/files/{name}: name -> the bytes uploaded */
    static final Map<String, byte[]> FILES = new LinkedHashMap<>();
    private static int next = 1;

    static {
        RATES.put("CNY", 1.0);
        RATES.put("USD", 7.1);
        RATES.put("EUR", 7.8);
        RATES.put("HKD", 0.91);
        reset();
    }

    /**
     * Back to the seed: two unsubmitted entries of the applicant on the approved application SQ2's trip to
     * Shanghai (ApplyRoutes), as the entry form saves them, and the entries of the seeded reimbursements.
     */
    public static void reset() {
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
            INVOICES.clear();
            FILES.clear();
            next = 1;
            long trip = System.currentTimeMillis() + 3 * ApplyRoutes.DAY;
            JsonObject a = entry(15, 45.5, trip);
            a.addProperty("accountsDescription", "工作餐");
            store(a, UserRoutes.USER_ID);
            JsonObject b = entry(16, 380.0, trip);
            b.addProperty("accountsStartData", String.valueOf(trip));
            b.addProperty("accountsEndData", String.valueOf(trip + ApplyRoutes.DAY));
            store(b, UserRoutes.USER_ID);
            keepReimbursed();
        }
    }

    /** An entry in Shanghai in one currency, owned by the seeded applicant, with the fields the entry form writes. */
    private static JsonObject entry(int type, double money, long day) {
        JsonObject a = ApplyRoutes.account(null, money, true);
        for (String ticketField : new String[]{"accountsId", "accountsStartData", "accountsEndData"}) a.remove(ticketField);
        a.addProperty("accountsType", type);
        a.addProperty("corpAccounts", false);
        a.addProperty("accountDate", ApplyRoutes.time(day));
        return a;
    }

    /** The entries of the reimbursements (ApplyRoutes) are entries like the others: kept here under their reimbursement, its owner's. */
    static void keepReimbursed() {
        synchronized (ACCOUNTS) {
            for (JsonObject r : ApplyRoutes.REIMBURSES.values()) {
                for (JsonElement e : r.getAsJsonArray("accounts")) {
                    e.getAsJsonObject().addProperty("reimburseId", r.get("reimburseId").getAsString());
                    e.getAsJsonObject().addProperty("userId", r.get("userId").getAsString());
                    ACCOUNTS.put(e.getAsJsonObject().get("accountsId").getAsString(), e.getAsJsonObject());
                }
            }
        }
    }

    /** Stores an entry; a new one is the given user's (a stored one keeps its owner). */
    private static JsonObject store(JsonObject a, String owner) {
        if (!a.has("accountsId") || a.get("accountsId").isJsonNull()) a.addProperty("accountsId", "acc" + next++);
        JsonObject old = ACCOUNTS.get(a.get("accountsId").getAsString());
        a.addProperty("userId", old != null ? text(old, "userId") : owner);
        a.addProperty("updatedAt", String.valueOf(System.currentTimeMillis()));
        ACCOUNTS.put(a.get("accountsId").getAsString(), a);
        return a;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The form field `name` of a multipart body, and the file parts named "files" as attachments. */
    static JsonObject multipartAccount(StubServer.Request req) {
        String type = req.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        JsonObject account = new JsonObject();
        JsonArray files = new JsonArray();
        for (String part : req.body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            Matcher file = Pattern.compile("name=\"files\"; filename=\"([^\"]*)\"").matcher(head);
            if (head.contains("name=\"account\"")) {
                account = JsonParser.parseString(part.substring(end + 4).trim()).getAsJsonObject();
            } else if (file.find()) {
                JsonObject f = new JsonObject();
                f.addProperty("url", "https://api.travel.example/files/" + file.group(1));
                // the part's header names the file: its bytes as sent
                byte[] bytes = DashboardRoutes.part(req, "files\"; filename=\"" + file.group(1));
                if (bytes != null) synchronized (ACCOUNTS) {
                    FILES.put(file.group(1), bytes);
                }
                files.add(f);
            }
        }
        if (account.has("fileRepertories") && account.get("fileRepertories").isJsonArray()) {
            files.addAll(account.getAsJsonArray("fileRepertories"));
        }
        account.add("fileRepertories", files);
        return account;
    }

    static void register(StubServer s) {
        s.on("POST", API + "rest/account/v2", req -> {
            JsonObject a = multipartAccount(req);
            a.remove("accountsId");
            synchronized (ACCOUNTS) {
                return StubServer.ok(store(a, UserRoutes.userId(req)));
            }
        });
        s.on("POST", API + "rest/account/([^/]+)/v2", req -> {
            synchronized (ACCOUNTS) {
                JsonObject a = multipartAccount(req);
                // a draft's local id ("account_…") is new to the server: the entry gets its id here
                if (req.groups.get(0).startsWith("account_")) {
                    a.remove("accountsId");
                    return StubServer.ok(store(a, UserRoutes.userId(req)));
                }
                if (!ACCOUNTS.containsKey(req.groups.get(0))) return StubServer.error(2007, "账目不存在");
                a.addProperty("accountsId", req.groups.get(0));
                return StubServer.ok(store(a, null));
            }
        });
        s.on("DELETE", API + "rest/account/([^/]+)", req -> {
            synchronized (ACCOUNTS) {
                JsonObject a = ACCOUNTS.remove(req.groups.get(0));
                return a == null ? StubServer.error(2007, "账目不存在") : StubServer.ok(a);
            }
        });
        // a saved entry taken off its reimbursement: the fields sent (reimburseId null) replace its own; the entry comes back bare
        s.on("PATCH", API + "forms/account/([^/]+)", req -> {
            synchronized (ACCOUNTS) {
                JsonObject a = ACCOUNTS.get(req.groups.get(0)), body = req.json();
                if (a == null) return StubServer.raw(404, "{}");
                for (String key : body.keySet()) a.add(key, body.get(key));
                return StubServer.raw(200, store(a, null));
            }
        });
        s.on("POST", API + "rest/account/batch", req -> {
            JsonObject body = req.json();
            List<JsonObject> deleted = new ArrayList<>();
            synchronized (ACCOUNTS) {
                if (body.has("delete")) {
                    for (JsonElement id : body.getAsJsonArray("delete")) {
                        JsonObject a = ACCOUNTS.remove(id.getAsString());
                        if (a != null) deleted.add(a);
                    }
                }
                // a reimbursement's save sends its entries: the known ones are updated, the new ones ("account_…") get their ids
                if (body.has("update")) {
                    for (JsonElement e : body.getAsJsonArray("update")) {
                        JsonObject a = e.getAsJsonObject(), old = ACCOUNTS.get(text(a, "accountsId"));
                        if (old == null) return StubServer.error(2007, "账目不存在");
                        for (String key : a.keySet()) old.add(key, a.get(key));
                        deleted.add(store(old, null));
                    }
                }
                if (body.has("create")) {
                    for (JsonElement e : body.getAsJsonArray("create")) {
                        JsonObject a = e.getAsJsonObject();
                        a.remove("accountsId");
                        deleted.add(store(a, UserRoutes.userId(req)));
                    }
                }
            }
            return StubServer.ok(deleted);
        });
        s.on("GET", API + "rest/account/findByReimburseId", req -> {
            boolean exists = Boolean.parseBoolean(req.query.getOrDefault("exists", "false"));
            String me = UserRoutes.userId(req);
            List<JsonObject> found = new ArrayList<>();
            synchronized (ACCOUNTS) {
                for (JsonObject a : ACCOUNTS.values()) {
                    if (text(a, "reimburseId").isEmpty() != exists && text(a, "userId").equals(me)) found.add(a);
                }
            }
            return page(found, req);
        });
        s.on("GET", API + "rest/account/accountsDate", req -> {
            String from = req.query.getOrDefault("startDate", ""), to = req.query.getOrDefault("endDate", "~"), me = UserRoutes.userId(req);
            List<JsonObject> found = new ArrayList<>();
            synchronized (ACCOUNTS) {
                for (JsonObject a : ACCOUNTS.values()) {
                    String day = text(a, "accountDate");
                    if (day.compareTo(from) >= 0 && day.substring(0, Math.min(10, day.length())).compareTo(to) <= 0 && text(a, "userId").equals(me)) found.add(a);
                }
            }
            return page(found, req);
        });
        // Another entry of the same staff with the same train and day means the ticket is already recorded.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/train/order/sameAccountOrOrder/validate", req -> {
            JsonObject info = req.json();
            String trainNo = text(info, "trainNo"), me = UserRoutes.userId(req);
            synchronized (ACCOUNTS) {
                for (JsonObject a : ACCOUNTS.values()) {
                    if (!trainNo.isEmpty() && trainNo.equals(text(a, "trafficNo")) && !text(a, "accountsId").equals(text(info, "accountsId"))
                            && text(a, "userId").equals(me)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("rc", 1);
                        o.addProperty("msg", "该车次已记账：" + trainNo);
                        return StubServer.raw(200, o);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("rc", 0);
            o.addProperty("msg", "success");
            return StubServer.raw(200, o);
        });
        s.on("GET", "/op\\.juhe\\.cn/onebox/exchange/currency", req -> {
            String from = req.query.get("from"), to = req.query.get("to");
            JsonObject o = new JsonObject();
            // Unlike the public juhe.cn exchange service, no API key is asked for and the rates
            // come from the four fixed RATES rather than live quotes, each reported with the same
            // fixed updateTime.
            if (!RATES.containsKey(from) || !RATES.containsKey(to)) {
                o.addProperty("error_code", 208002);
                o.addProperty("reason", "不支持的货币");
                return StubServer.raw(200, o);
            }
            JsonArray result = new JsonArray();
            result.add(rate(from, to));
            result.add(rate(to, from));
            o.addProperty("error_code", 0);
            o.addProperty("reason", "查询成功");
            o.add("result", result);
            return StubServer.raw(200, o);
        });
        // Reading the text of an invoice photo is the outside OCR service's work, which can't be had:
        // a photo is stored as a new invoice and a new entry is linked to it, for the user to fill in.
        s.on("POST", API + "dbot/invoice/ocr", req -> {
            if (req.body == null || req.body.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("error", "NOT_SUPPORT_INVOICE");
                return StubServer.raw(400, o);
            }
            JsonObject invoice = new JsonObject();
            synchronized (INVOICES) {
                invoice.addProperty("id", "inv" + (INVOICES.size() + 1));
                invoice.addProperty("url", "https://api.travel.example/files/" + invoice.get("id").getAsString() + ".jpg");
                invoice.addProperty("kindV2", "增值税普通发票");
                invoice.addProperty("validation", false);
                invoice.addProperty("validationDesc", "未查验");
                invoice.addProperty("size", req.body.length());
                invoice.addProperty("createdAt", "2026-12-18 09:00:00");
                INVOICES.add(invoice);
                synchronized (ACCOUNTS) {
                    FILES.put(invoice.get("id").getAsString() + ".jpg", req.raw);
                }
            }
            JsonObject account = new JsonObject();
            account.addProperty("accountsType", 17);
            account.addProperty("currency", "CNY");
            account.addProperty("invoiceIdV2", invoice.get("id").getAsString());
            JsonObject o = new JsonObject();
            o.add("account", account);
            o.add("invoice", invoice);
            return StubServer.raw(200, o);
        });
        // The invoice library: the entries recorded from recognised invoices.
        s.on("GET", API + "invoice", req -> {
            List<JsonObject> found = new ArrayList<>();
            synchronized (ACCOUNTS) {
                for (JsonObject a : ACCOUNTS.values()) {
                    if (!text(a, "invoiceIdV2").isEmpty()) found.add(a);
                }
            }
            return page(found, req);
        });
        s.on("GET", API + "rest/dict/data/([^/]+)", req -> {
            String[] names;
            switch (req.groups.get(0)) {
                case "invoice_type_flight": names = new String[]{"航空电子发票", "机票行程单"}; break;
                case "invoice_type_train": names = new String[]{"火车票"}; break;
                case "invoice_type_taxi": names = new String[]{"出租车发票", "客运汽车", "增值税普通发票"}; break;
                case "invoice_type_longdistancebus": names = new String[]{"客运汽车"}; break;
                case "invoice_type_hotel": names = new String[]{"增值税专用发票", "增值税普通发票"}; break;
                case "train_seat": names = new String[]{"二等座", "一等座", "硬卧", "软卧"}; break;
                case "flight_refund_type": case "flight_change_type": names = new String[]{"行程变更", "航班延误"}; break;
                default: names = new String[0];
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("id", req.groups.get(0) + i);
                d.addProperty("dictName", names[i]);
                d.addProperty("dictValue", String.valueOf(i));
                d.addProperty("sort", i);
                list.add(d);
            }
            return StubServer.ok(list);
        });
        s.on("GET", API + "rest/company/([^/]+)/payAccount", req -> {
            JsonArray list = new JsonArray();
            String[] names = {"公司公务卡", "差旅月结账户", "商旅平台", "合作商旅"};
            // the booking types (1 train, 2 plane, 3 hotel) that a booking contract covers
            String[] packages = {"pay0", "pay1", "com.sscl", "com.ctrip"};
            int[][] types = {{}, {}, {1, 2, 3}, {1, 2, 3}};
            for (int i = 0; i < names.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("companyId", req.groups.get(0));
                p.addProperty("packageId", packages[i]);
                p.addProperty("name", names[i]);
                p.addProperty("enable", i != 1);
                p.addProperty("selectable", true);
                p.addProperty("account", "000" + i);
                JsonArray available = new JsonArray();
                for (int t : types[i]) available.add(t);
                p.add("availableType", available);
                list.add(p);
            }
            return StubServer.ok(list);
        });
        // the receipts host: a fresh QR login token for the company, valid for five minutes
        s.on("GET", "/docrobot\\.dataview\\.live/generateToken", req -> {
            String companyId = req.query.get("companyId");
            if (companyId == null || companyId.isEmpty()) return StubServer.error(1, "缺少公司");
            JsonObject o = new JsonObject();
            o.addProperty("drAccessToken", companyId + "-" + java.util.UUID.randomUUID());
            o.addProperty("expiration", 300);
            return StubServer.ok(o);
        });
        // The expense types with their VAT rates (the entry form's tax; "type" is the entry's accountsType).
        s.on("GET", API + "rest/account/type/list/all", req -> {
            Object[][] types = {{9, "轮船", 0.09}, {10, "飞机", 0.09}, {11, "火车", 0.09}, {12, "自驾", 0.0}, {13, "市内交通", 0.0},
                    {14, "大巴", 0.03}, {15, "餐饮", 0.0}, {16, "住宿", 0.06}, {17, "其他", 0.0}, {18, "出差补贴", 0.0}, {19, "公司用车", 0.0}};
            JsonArray list = new JsonArray();
            for (Object[] t : types) {
                JsonObject o = new JsonObject();
                o.addProperty("id", "type-" + t[0]);
                o.addProperty("type", (Integer) t[0]);
                o.addProperty("name", (String) t[1]);
                o.addProperty("namePrint", (String) t[1]);
                o.addProperty("taxRate", (Double) t[2]);
                o.addProperty("serviceTaxRate", 0.0);
                list.add(o);
            }
            return StubServer.ok(list);
        });
        // The pictures uploaded with an entry or recognised as an invoice, at the URLs handed out above.
        s.on("GET", API + "files/([^/]+)", req -> {
            byte[] bytes;
            synchronized (ACCOUNTS) {
                bytes = FILES.get(java.net.URLDecoder.decode(req.groups.get(0), "UTF-8"));
            }
            if (bytes == null) return StubServer.raw(404, "");
            StubServer.Response picture = new StubServer.Response(200, "");
            picture.bytes = bytes;
            picture.headers.put("Content-Type", req.groups.get(0).endsWith(".png") ? "image/png" : "image/jpeg");
            return picture;
        });
    }

    private static JsonObject rate(String from, String to) {
        JsonObject r = new JsonObject();
        r.addProperty("currencyF", from);
        r.addProperty("currencyT", to);
        r.addProperty("exchange", String.format("%.4f", RATES.get(from) / RATES.get(to)));
        r.addProperty("updateTime", "2026-12-18 09:00:00");
        return r;
    }

    /** A page as the app reads it: content, the numbers and last. */
    private static StubServer.Response page(List<JsonObject> all, StubServer.Request req) {
        int page = Integer.parseInt(req.query.getOrDefault("page", "0"));
        int size = Integer.parseInt(req.query.getOrDefault("size", "20"));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("totalElements", all.size());
        o.addProperty("last", (page + 1) * size >= all.size());
        return StubServer.ok(o);
    }
}
