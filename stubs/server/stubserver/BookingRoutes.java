/* Stand-in server routes: hotels, flights, trains, partner pages and orders. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BookingRoutes {
    /** Hotels: id -> hotel, each with its city's depth path and its rooms (their own names), each with one product at its price. */
    static final Map<String, JsonObject> HOTELS = new LinkedHashMap<>();
    /** Flights and trains between the cities (depth paths for flights, station names for trains). */
    static final List<JsonObject> FLIGHTS = new ArrayList<>();
    static final List<JsonObject> TRAINS = new ArrayList<>();
    /** Orders of every type, listed by the order screens; oid -> order. */
    static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    /** Applications sent to the partners. */
    static final java.util.Set<String> SENT_APPLIES = new java.util.HashSet<>();
    /** 12306 accounts that have given the SMS code once; a new account is asked for one. */
    static final Map<String, String> VERIFIED_ACCOUNTS = new LinkedHashMap<>();
    /** Staff members on a partner's page: staffId -> partner, until the exit callback. */
    static final Map<String, String> VISITS = new LinkedHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);

    static {
        hotel("h1", "北京饭店", "0,11", "东长安街33号", "5", 680, "高级大床房");
        room(HOTELS.get("h1"), "行政大床房", 1280);
        hotel("h2", "北京国贸酒店", "0,11", "建国门外大街1号", "4", 520, "商务大床房");
        hotel("h3", "上海和平饭店", "0,31", "南京东路20号", "5", 900, "豪华大床房");
        flight("CA1501", "CA", "中国国航", "0,11", "北京", "0,31", "上海", "08:00", "10:15", 1130);
        flight("MU5102", "MU", "东方航空", "0,11", "北京", "0,31", "上海", "14:30", "16:40", 980);
        flight("CZ3907", "CZ", "南方航空", "0,44,4401", "广州", "0,11", "北京", "09:00", "12:10", 1510);
        train("G1", "北京南", "上海虹桥", "09:00", "13:28", 553, "O", "二等座");
        train("G7", "北京南", "上海虹桥", "15:00", "19:36", 553, "O", "二等座");
        train("T109", "北京", "上海", "19:33", "10:43", 325, "3", "硬卧");
        train("D901", "北京西", "广州南", "20:25", "08:10", 710, "O", "二等座");
    }

    private static void hotel(String id, String name, String depthPath, String address, String stars, int price, String roomName) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("hotelId", id);
        h.addProperty("hotelName", name);
        h.addProperty("depthPath", depthPath);
        h.addProperty("address", address);
        h.addProperty("stars", stars);
        h.addProperty("lowestPrice", price);
        h.addProperty("cityName", depthPath.equals("0,11") ? "北京" : "上海");
        h.add("rooms", new JsonArray());
        HOTELS.put(id, h);
        room(h, roomName, price);
    }

    /** A hotel's next room, with one product at the room's price. */
    private static void room(JsonObject h, String roomName, int price) {
        String id = str(h, "id"), n = String.valueOf(h.getAsJsonArray("rooms").size() + 1);
        JsonObject product = new JsonObject();
        product.addProperty("id", id + "-p" + n);
        product.addProperty("roomId", id + "-r" + n);
        product.addProperty("hotelId", id);
        product.addProperty("supplierId", "sscl");
        JsonObject supplier = new JsonObject();
        supplier.addProperty("id", "sscl");
        supplier.addProperty("name", "商旅平台");
        product.add("supplier", supplier);
        product.addProperty("avgPrice", price);
        product.addProperty("bedType", "大床");
        product.addProperty("breakfastDesc", "含早");
        product.addProperty("productType", "PREPAY");
        product.addProperty("cancelType", "不可取消");
        product.addProperty("saleStatusCode", "ON_SALE");
        JsonObject room = new JsonObject();
        room.addProperty("id", id + "-r" + n);
        room.addProperty("hotelId", id);
        room.addProperty("roomName", roomName);
        room.addProperty("capacity", "2");
        room.addProperty("lowestPrice", price);
        JsonArray products = new JsonArray();
        products.add(product);
        room.add("products", products);
        h.getAsJsonArray("rooms").add(room);
    }

    private static void flight(String num, String airline, String airlineName, String from, String fromName,
                               String to, String toName, String takeOff, String landing, int price) {
        JsonObject f = new JsonObject();
        f.addProperty("flightNum", num);
        f.addProperty("airline", airline);
        f.addProperty("airlineName", airlineName);
        f.addProperty("takeOffCity", from);
        f.addProperty("takeOffCityName", fromName);
        f.addProperty("toCity", to);
        f.addProperty("toCityName", toName);
        f.addProperty("takeOffTime", takeOff);
        f.addProperty("landingTime", landing);
        int minutes = (int) java.time.Duration.between(java.time.LocalTime.parse(takeOff), java.time.LocalTime.parse(landing)).toMinutes();
        f.addProperty("flightTime", minutes / 60 + "时" + minutes % 60 + "分");
        f.addProperty("priceFare", String.valueOf(price));
        f.addProperty("cabinName", "经济舱");
        f.addProperty("seating", price > 1000 ? ">9" : "5");
        f.addProperty("takeOffPortname", fromName + "机场");
        f.addProperty("landingPortName", toName + "机场");
        f.addProperty("planeType", "空客320");
        f.addProperty("planeSize", "(中)");
        f.addProperty("stops", "0");
        f.addProperty("adultAirportPrice", "50");
        f.addProperty("adultFuelPrice", "30");
        f.addProperty("fromDepthPath", from);
        f.addProperty("toDepthPath", to);
        JsonArray cabins = new JsonArray();
        String[][] kinds = {{"Y", "经济舱", "1"}, {"C", "公务舱", "3"}};
        for (String[] k : kinds) {
            JsonObject c = new JsonObject();
            c.addProperty("id", num + "-" + k[0]);
            c.addProperty("flightNum", num);
            c.addProperty("cabin", k[0]);
            c.addProperty("baseCabin", k[1]);
            c.addProperty("cabinGrade", k[1]);
            c.addProperty("discount", String.valueOf(Integer.parseInt(k[2]) * 100));
            c.addProperty("supplierId", "sscl");
            c.addProperty("supplierName", "商旅平台");
            c.addProperty("finallyPrice", String.valueOf(price * Integer.parseInt(k[2])));
            c.addProperty("seating", k[0].equals("Y") ? ">9" : "2");
            cabins.add(c);
        }
        f.add("cabins", cabins);
        FLIGHTS.add(f);
    }

    private static void train(String no, String from, String to, String fromTime, String toTime, int price, String seatCode, String seatName) {
        JsonObject t = new JsonObject();
        t.addProperty("id", no);
        t.addProperty("trainNo", no);
        t.addProperty("trainType", no.substring(0, 1));
        t.addProperty("fromStation", from);
        t.addProperty("toStation", to);
        t.addProperty("fromCity", from.substring(0, 2));
        t.addProperty("toCity", to.substring(0, 2));
        t.addProperty("fromTime", fromTime);
        t.addProperty("toTime", toTime);
        int minutes = (Integer.parseInt(toTime.substring(0, 2)) * 60 + Integer.parseInt(toTime.substring(3))
                - Integer.parseInt(fromTime.substring(0, 2)) * 60 - Integer.parseInt(fromTime.substring(3)) + 24 * 60) % (24 * 60);
        t.addProperty("runTimeSpan", String.valueOf(minutes));
        t.addProperty("saleFlag", "0"); // on sale: the list shows its seats
        JsonObject seat = new JsonObject();
        seat.addProperty("id", no + "-" + seatCode);
        seat.addProperty("trainId", no);
        seat.addProperty("seatCode", seatCode);
        seat.addProperty("seatName", seatName);
        seat.addProperty("seatNum", "99");
        seat.addProperty("price", price);
        JsonArray seats = new JsonArray();
        seats.add(seat);
        t.add("seats", seats);
        TRAINS.add(t);
    }

    private static JsonObject cabin(String id) {
        for (JsonObject f : FLIGHTS) {
            for (JsonElement c : f.getAsJsonArray("cabins")) {
                if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The flight's row on a day, its times in full. */
    private static JsonObject dated(JsonObject f, String date) {
        JsonObject row = f.deepCopy();
        row.remove("cabins");
        row.addProperty("flightDate", date);
        row.addProperty("takeOffTime", date + " " + str(f, "takeOffTime") + ":00");
        row.addProperty("landingTime", date + " " + str(f, "landingTime") + ":00");
        return row;
    }

    /** A train on a day: its id names the day, so that the order of the ticket chosen knows its date. */
    private static JsonObject trainOn(JsonObject t, String date) {
        JsonObject row = t.deepCopy();
        LocalDate day = LocalDate.parse(date);
        boolean overnight = str(t, "toTime").compareTo(str(t, "fromTime")) < 0;
        row.addProperty("id", str(t, "id") + "@" + date);
        row.addProperty("trainDate", date);
        row.addProperty("departureDate", date + " " + str(t, "fromTime") + ":00");
        row.addProperty("arriveDate", (overnight ? day.plusDays(1) : day) + " " + str(t, "toTime") + ":00");
        return row;
    }

    /** Puts a flight and cabin on a plane order, with the fields its screens show. */
    private static void flightOrder(JsonObject order, JsonObject flight, JsonObject cabin, String date) {
        JsonObject row = dated(flight, date);
        order.add("flight", row);
        order.add("cabin", cabin);
        order.addProperty("number", str(row, "flightNum"));
        order.addProperty("fromPlace", str(row, "takeOffCityName"));
        order.addProperty("toPlace", str(row, "toCityName"));
        order.addProperty("depatureTime", str(row, "takeOffTime"));
        order.addProperty("shippingClassName", str(cabin, "cabinGrade"));
    }

    /** The plane order of an order number and ticket number, when it is in the given state; else the refusal. */
    private static JsonObject planeOrder(JsonObject q, int state, JsonObject refusal) {
        synchronized (ORDERS) {
            for (JsonObject o : ORDERS.values()) {
                if (o.get("orderType").getAsInt() != 2 || !str(o, "customId").equals(str(q, "orderNumber"))) continue;
                if (str(o, "ticketNum").equals(str(q, "ticketNum")) && o.get("orderState").getAsInt() == state) return o;
                refusal.addProperty("msg", "该订单不可办理");
                return null;
            }
        }
        refusal.addProperty("msg", "订单不存在");
        return null;
    }

    /** A platform answer: rc "0" with data, else rc "1" with the refusal's message. */
    private static StubServer.Response answer(JsonObject order, JsonObject refusal, JsonElement data) {
        JsonObject o = order == null ? refusal : new JsonObject();
        o.addProperty("rc", order == null ? "1" : "0");
        if (order != null) {
            o.addProperty("msg", "success");
            o.add("data", data);
        }
        return StubServer.raw(200, o);
    }

    private static JsonObject flag(boolean yes) {
        JsonObject f = new JsonObject();
        f.addProperty("flag", yes ? "Y" : "N");
        return f;
    }

    private static JsonObject hotelOrder(String key, String value) {
        synchronized (ORDERS) {
            for (JsonObject o : ORDERS.values()) {
                if (o.get("orderType").getAsInt() == 3 && value != null && value.equals(str(o, key))) return o;
            }
        }
        return null;
    }

    /** Moves a hotel order from one state to the next, or refuses. */
    private static StubServer.Response hotelStep(JsonObject order, int from, int to, String done) {
        JsonObject o = new JsonObject();
        boolean ok = order != null && order.get("orderState").getAsInt() == from;
        if (ok) order.addProperty("orderState", to);
        o.addProperty("rc", ok ? 0 : 1);
        o.addProperty("msg", ok ? done : "订单状态不可办理");
        return StubServer.raw(200, o);
    }

    /** An order's source: 0 booked, 1 from the company's bill. */
    private static int source(JsonObject o) {
        return o.has("source") ? o.get("source").getAsInt() : 0;
    }

    /** A partner's booking page for a staff member; an application must have been sent to the partners first. */
    private static StubServer.Response partnerPage(String partner, Map<String, String> q) {
        String staffId = q.get("staffId"), applyId = q.get("applyId");
        if (staffId == null || staffId.isEmpty()) return StubServer.error(2007, "员工不存在");
        synchronized (SENT_APPLIES) {
            if (applyId != null && !applyId.isEmpty() && !SENT_APPLIES.contains(applyId)) return StubServer.error(2017, "申请单未推送");
        }
        synchronized (VISITS) {
            VISITS.put(staffId, partner);
        }
        return StubServer.raw(200, "<html><body><form method=\"post\" action=\"https://h5." + partner + ".example/booking\">"
                + "<input name=\"staff\" value=\"" + staffId + "\"/><input name=\"page\" value=\"" + q.get("initPage") + "\"/>"
                + "<input name=\"apply\" value=\"" + (applyId == null ? "" : applyId) + "\"/></form></body></html>");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new order of the given type, its booker's (a user id), listed by his order screens from then on. */
    static JsonObject newOrder(int type, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("oid", "o" + IDS.incrementAndGet());
        o.addProperty("orderType", type);
        o.addProperty("userId", userId);
        o.addProperty("orderPlatform", true);
        o.addProperty("customId", str(o, "oid").substring(1));
        o.addProperty("orderTime", ApplyRoutes.now());
        synchronized (ORDERS) {
            ORDERS.put(str(o, "oid"), o);
        }
        return o;
    }

    static void register(StubServer s) {
        // each server starts with no orders and no known railway accounts
        synchronized (ORDERS) {
            ORDERS.clear();
        }
        synchronized (VERIFIED_ACCOUNTS) {
            VERIFIED_ACCOUNTS.clear();
        }
        synchronized (SENT_APPLIES) {
            SENT_APPLIES.clear();
        }
        synchronized (VISITS) {
            VISITS.clear();
        }
        // one order from the company's bill (source 1), paid by the company and not yet made an expense entry
        JsonObject billed = newOrder(2, UserRoutes.USER_ID);
        billed.addProperty("source", 1);
        billed.addProperty("orderPlatform", false);
        billed.addProperty("packageId", "com.sscl");
        billed.addProperty("corpAccounts", true);
        billed.addProperty("companyId", UserRoutes.COMPANY_ID);
        billed.addProperty("customStaffId", ApplyRoutes.STAFF_ID);
        billed.addProperty("userName", "张三");
        billed.addProperty("orderTime", LocalDate.now().minusDays(20) + " 09:00:00");
        JsonObject billedCabin = cabin("CA1501-Y");
        flightOrder(billed, FLIGHTS.get(0), billedCabin, LocalDate.now().minusDays(18).toString());
        billed.addProperty("total", Double.parseDouble(str(billedCabin, "finallyPrice")));
        billed.addProperty("orderState", 6000); // finished
        // one stay booked on the partner 携程's page (package com.ctrip, listed like a booked order), which its detail reloads
        JsonObject partnerStay = newOrder(3, UserRoutes.USER_ID);
        partnerStay.addProperty("orderPlatform", false);
        partnerStay.addProperty("packageId", "com.ctrip");
        partnerStay.addProperty("companyId", UserRoutes.COMPANY_ID);
        partnerStay.addProperty("hotelName", "北京饭店");
        partnerStay.addProperty("hotelCity", "北京");
        partnerStay.addProperty("roomType", "高级大床房");
        partnerStay.addProperty("roomCount", 1);
        partnerStay.addProperty("night", 1);
        partnerStay.addProperty("startTime", LocalDate.now().minusDays(10).toString());
        partnerStay.addProperty("endTime", LocalDate.now().minusDays(9).toString());
        partnerStay.addProperty("userName", "张三");
        partnerStay.addProperty("orderTime", LocalDate.now().minusDays(12) + " 10:00:00");
        partnerStay.addProperty("total", 680.0);
        // Hotel search: the city (depth path), the dates and the filters of the request.
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/list", req -> {
            JsonObject q = req.json();
            String depthPath = str(q, "depthPath"), name = str(q, "hotelName"), stars = str(q, "stars");
            String in = str(q, "checkinDate"), out = str(q, "checkoutDate");
            JsonArray found = new JsonArray();
            if (in == null || out == null || !LocalDate.parse(in).isBefore(LocalDate.parse(out))) return StubServer.ok(found);
            int page = Integer.parseInt(req.query.getOrDefault("pageNo", "1"));
            int size = Integer.parseInt(req.query.getOrDefault("pageSize", "50"));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject h : HOTELS.values()) {
                int price = h.get("lowestPrice").getAsInt();
                if (depthPath != null && !str(h, "depthPath").startsWith(depthPath)) continue;
                if (name != null && !str(h, "hotelName").contains(name)) continue;
                if (stars != null && !stars.contains(str(h, "stars"))) continue;
                if (q.has("roomPriceEnd") && (price < q.get("roomPriceStart").getAsInt() || price > q.get("roomPriceEnd").getAsInt())) continue;
                JsonObject row = h.deepCopy();
                row.remove("rooms");
                row.addProperty("checkinDate", in);
                row.addProperty("checkoutDate", out);
                row.addProperty("numberDays", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(in), LocalDate.parse(out))));
                all.add(row);
            }
            for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) found.add(all.get(i));
            return StubServer.ok(found);
        });
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotelDetail/detail", req -> {
            JsonObject q = req.json();
            JsonObject h = HOTELS.get(str(q, "hotelId"));
            if (h == null) return StubServer.error(2008, "酒店不存在");
            JsonObject detail = h.deepCopy();
            long nights = ChronoUnit.DAYS.between(LocalDate.parse(str(q, "checkinDate")), LocalDate.parse(str(q, "checkoutDate")));
            for (JsonElement room : detail.getAsJsonArray("rooms")) {
                for (JsonElement p : room.getAsJsonObject().getAsJsonArray("products")) {
                    JsonArray prices = new JsonArray();
                    for (long d = 0; d < nights; d++) {
                        JsonObject price = new JsonObject();
                        price.addProperty("priceDay", LocalDate.parse(str(q, "checkinDate")).plusDays(d).toString());
                        price.addProperty("price", p.getAsJsonObject().get("avgPrice").getAsInt());
                        prices.add(price);
                    }
                    p.getAsJsonObject().add("productPrices", prices);
                }
            }
            return StubServer.ok(detail);
        });
        // An order is applied for (not yet reserved), then reserved once; a second reserve answers 1001.
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/order/apply", req -> {
            JsonObject q = req.json();
            String productId = str(q, "productId");
            JsonObject hotel = productId == null ? null : HOTELS.get(productId.split("-")[0]);
            JsonObject room = null, product = null;
            for (JsonElement r : hotel == null ? new JsonArray() : hotel.getAsJsonArray("rooms")) {
                for (JsonElement p : r.getAsJsonObject().getAsJsonArray("products")) {
                    if (productId.equals(str(p.getAsJsonObject(), "id"))) {
                        room = r.getAsJsonObject();
                        product = p.getAsJsonObject();
                    }
                }
            }
            if (product == null || q.getAsJsonArray("checkiners") == null || q.getAsJsonArray("checkiners").size() == 0) {
                JsonObject o = new JsonObject();
                o.addProperty("rc", 1);
                o.addProperty("msg", "房间信息不全");
                return StubServer.raw(200, o);
            }
            JsonObject order = newOrder(3, UserRoutes.userId(req));
            order.addProperty("applyId", str(q, "applyForId"));
            order.addProperty("hotelName", str(hotel, "hotelName"));
            order.addProperty("hotelCity", str(hotel, "cityName"));
            order.addProperty("roomType", str(room, "roomName"));
            order.addProperty("roomCount", q.get("roomCount").getAsInt());
            order.addProperty("startTime", str(q, "checkinDate"));
            order.addProperty("endTime", str(q, "checkoutDate"));
            order.addProperty("night", q.get("roomCount").getAsInt() * ChronoUnit.DAYS.between(LocalDate.parse(str(q, "checkinDate")), LocalDate.parse(str(q, "checkoutDate")))); // room-nights
            order.addProperty("userName", q.getAsJsonArray("checkiners").get(0).getAsJsonObject().get("checkinerName").getAsString());
            order.addProperty("code", "HT" + str(order, "customId"));
            order.addProperty("orderState", 1); // applied
            order.addProperty("total", product.get("avgPrice").getAsDouble()
                    * q.get("roomCount").getAsInt() * Math.max(1, ChronoUnit.DAYS.between(LocalDate.parse(str(q, "checkinDate")), LocalDate.parse(str(q, "checkoutDate")))));
            return StubServer.ok(str(order, "code"));
        });
        // Reserve and cancel name the order by its code, the refund by its oid.
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/order/reserve", req -> {
            JsonObject q = req.json();
            JsonObject order = hotelOrder("code", str(q, "orderId"));
            JsonObject o = new JsonObject();
            if (order == null) {
                o.addProperty("rc", 2008);
                o.addProperty("msg", "订单不存在");
            } else if (order.get("orderState").getAsInt() == 3) {
                o.addProperty("rc", 1001);
                o.addProperty("msg", "该订单已预订，是否重新提交？");
            } else if (order.get("orderState").getAsInt() != 1) {
                o.addProperty("rc", 1);
                o.addProperty("msg", "订单状态不可预订");
            } else {
                order.addProperty("orderState", 3); // booked
                order.addProperty("total", Double.parseDouble(str(q, "totalAmount")));
                o.addProperty("rc", 0);
                o.addProperty("msg", "预订成功");
            }
            return StubServer.raw(200, o);
        });
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/order/cancel", req -> hotelStep(hotelOrder("code", str(req.json(), "orderId")), 1, 7, "订单已取消"));
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/order/refund", req -> hotelStep(hotelOrder("oid", str(req.json(), "oid")), 3, 8, "退订申请已提交"));
        // Orders: one list per type, the caller's own.
        s.on("GET", "/api\\.travel\\.example/rest/orderInfo/orderType/(\\d+)/source/(\\d+)", req -> {
            int type = Integer.parseInt(req.groups.get(0)), source = Integer.parseInt(req.groups.get(1));
            int page = Integer.parseInt(req.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(req.query.getOrDefault("size", "20"));
            List<JsonObject> all = new ArrayList<>();
            String me = UserRoutes.userId(req);
            synchronized (ORDERS) {
                for (JsonObject o : ORDERS.values()) {
                    if (o.get("orderType").getAsInt() == type && source(o) == source && me != null && me.equals(str(o, "userId"))) all.add(o);
                }
            }
            JsonArray content = new JsonArray();
            for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) content.add(all.get(i));
            if (content.size() == 0) return StubServer.error(2007, "没有相关订单");
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", all.size());
            return StubServer.ok(data);
        });
        // A company's orders by source, company payment, entry state and the last day of their order time
        // (the overdue orders, and the application submit's check on the business-trip host).
        s.on("GET", "/api\\.(?:service|business-trip)\\.example/rest/orderInfo", req -> {
            String endDate = null;
            if (req.query.containsKey("timeRangeList")) {
                JsonObject range = StubServer.GSON.fromJson(req.query.get("timeRangeList"), JsonArray.class).get(0).getAsJsonObject();
                endDate = str(range, "endDate");
            }
            JsonArray content = new JsonArray();
            synchronized (ORDERS) {
                for (JsonObject o : ORDERS.values()) {
                    if (req.query.containsKey("companyId") && !req.query.get("companyId").equals(str(o, "companyId"))) continue;
                    if (req.query.containsKey("source") && source(o) != Integer.parseInt(req.query.get("source"))) continue;
                    if ("1".equals(req.query.get("isCorpAccounts")) && !(o.has("corpAccounts") && o.get("corpAccounts").getAsBoolean())) continue;
                    if ("0".equals(req.query.get("hasSubmitted")) && str(o, "accountsId") != null) continue;
                    if (endDate != null && str(o, "orderTime").substring(0, 10).compareTo(endDate) > 0) continue;
                    content.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("totalElements", content.size());
            return StubServer.ok(data);
        });
        s.on("GET", "/api\\.travel\\.example/rest/orderInfo/([^/]+)", req -> {
            synchronized (ORDERS) {
                JsonObject o = ORDERS.get(req.groups.get(0));
                return o == null ? StubServer.error(2008, "订单不存在") : StubServer.ok(o);
            }
        });
        // An application sent to the partners; their booking pages then open for it.
        s.on("GET", "/api\\.travel\\.example/v3/applyFor/([^/]+)/service/partners/send", req -> {
            synchronized (SENT_APPLIES) {
                SENT_APPLIES.add(req.groups.get(0));
            }
            JsonObject result = new JsonObject();
            result.addProperty("rc", 200);
            result.addProperty("msg", "success");
            JsonObject partners = new JsonObject();
            for (String partner : new String[]{"com.xltkj", "com.ctrip", "com.airzx"}) partners.add(partner, result);
            return StubServer.ok(partners);
        });
        // Partner logins: the partner's page for the staff member, the business type and the sent application.
        s.on("POST", "/api\\.travel\\.example/v3/xltkj/staff/([^/]+)/login", req -> {
            JsonObject q = req.json();
            String applyId = str(q, "applyId");
            synchronized (SENT_APPLIES) {
                if (applyId != null && !applyId.isEmpty() && !SENT_APPLIES.contains(applyId)) return StubServer.error(2017, "申请单未推送");
            }
            JsonObject page = new JsonObject();
            page.addProperty("url", "https://h5.xltkj.example/booking?staff=" + req.groups.get(0) + "&type=" + str(q, "businessType")
                    + (applyId == null || applyId.isEmpty() ? "" : "&apply=" + applyId));
            return StubServer.ok(page);
        });
        // The other partners' logins: the page (HTML, or the car partner's URL) for the staff member; the exit callback ends the visit.
        s.on("POST", "/api\\.travel\\.example/v3/ctrip/ctripAll/login", req -> partnerPage("com.ctrip", req.form));
        s.on("POST", "/api\\.travel\\.example/v3/ctrip/ctripCtH5/login", req -> partnerPage("com.ctrip.ct", req.form));
        s.on("POST", "/api\\.travel\\.example/v3/airzx/staff/login", req -> {
            Map<String, String> q = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : req.json().entrySet()) q.put(e.getKey(), e.getValue().getAsString());
            q.put("initPage", q.get("businessType"));
            return partnerPage("com.airzx", q);
        });
        s.on("GET", "/api\\.travel\\.example/v3/szzc/staffId/([^/]+)/freeLogin", req -> {
            synchronized (VISITS) {
                VISITS.put(req.groups.get(0), "com.szzc");
            }
            JsonObject page = new JsonObject();
            page.addProperty("url", "https://h5.szzc.example/car?staff=" + req.groups.get(0));
            return StubServer.ok(page);
        });
        s.on("GET", "/api\\.travel\\.example/v3/order/service/(ctrip|ctripCt)/callback/([^/]+)", req -> {
            synchronized (VISITS) {
                String partner = VISITS.get(req.groups.get(1));
                if (partner == null || !partner.equals(req.groups.get(0).equals("ctrip") ? "com.ctrip" : "com.ctrip.ct")) return StubServer.error(2007, "员工不存在");
                VISITS.remove(req.groups.get(1));
            }
            return StubServer.ok(null);
        });
        // A 携程 order reloaded from the partner: the order as held, in a list of one.
        s.on("GET", "/api\\.travel\\.example/v3/order/service/ctrip/reload/([^/]+)", req -> {
            synchronized (ORDERS) {
                JsonObject o = ORDERS.get(req.groups.get(0));
                if (o == null || !"com.ctrip".equals(str(o, "packageId"))) return StubServer.error(2007, "关联订单不存在");
                JsonArray reloaded = new JsonArray();
                reloaded.add(o);
                return StubServer.ok(reloaded);
            }
        });
        // Flights between two cities (depth paths) on a day.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight", req -> {
            JsonObject q = req.json();
            String from = str(q, "fromDepthPath"), to = str(q, "toDepthPath"), date = str(q, "flightDate");
            JsonArray found = new JsonArray();
            for (JsonObject f : FLIGHTS) {
                if (str(f, "takeOffCity").equals(from) && str(f, "toCity").equals(to)) found.add(dated(f, date));
            }
            return StubServer.ok(found);
        });
        // The cabins of a flight, then the price check and the order of one of them.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/cabins", req -> {
            JsonObject q = req.json();
            JsonArray found = new JsonArray();
            for (JsonObject f : FLIGHTS) {
                if (!str(f, "flightNum").equals(str(q, "flightNum"))) continue;
                for (JsonElement c : f.getAsJsonArray("cabins")) {
                    JsonObject row = c.getAsJsonObject().deepCopy();
                    row.addProperty("flightDate", str(q, "flightDate"));
                    found.add(row);
                }
            }
            return StubServer.ok(found);
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flightOrder/cabin/validate", req -> {
            JsonObject o = new JsonObject();
            boolean known = cabin(str(req.json(), "cabinId")) != null;
            o.addProperty("rc", known ? "0" : "1");
            o.addProperty("msg", known ? "success" : "舱位已售完，请重新选择");
            return StubServer.raw(200, o);
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flightOrder/order/create", req -> {
            JsonObject q = req.json();
            JsonObject flight = q.getAsJsonObject("flight");
            JsonObject cabin = flight == null ? null : cabin(str(flight, "cabinId"));
            JsonObject o = new JsonObject();
            if (cabin == null || q.getAsJsonArray("passengers") == null || q.getAsJsonArray("passengers").size() == 0) {
                o.addProperty("rc", "1");
                o.addProperty("msg", "航班或乘机人信息不全");
                return StubServer.raw(200, o);
            }
            JsonObject order = newOrder(2, UserRoutes.userId(req));
            order.addProperty("applyId", str(q, "applyForId"));
            order.add("cabin", cabin);
            for (JsonObject f : FLIGHTS) if (str(f, "flightNum").equals(str(cabin, "flightNum"))) order.add("flight", f);
            JsonObject passenger = q.getAsJsonArray("passengers").get(0).getAsJsonObject();
            order.add("passenger", passenger);
            order.addProperty("userName", str(passenger, "passengerName"));
            double total = 0;
            for (JsonElement p : q.getAsJsonArray("passengers")) {
                for (String price : new String[]{"finallyPrice", "airportPrice", "fuelPrice"}) total += Double.parseDouble(str(p.getAsJsonObject(), price));
            }
            order.addProperty("total", total);
            flightOrder(order, order.getAsJsonObject("flight"), cabin, str(flight, "flightDate"));
            order.addProperty("ticketNum", "999-" + str(order, "customId"));
            order.addProperty("orderState", 3010); // ticket out
            o.addProperty("rc", "0");
            o.addProperty("msg", "预订成功");
            o.addProperty("data", str(order, "oid"));
            return StubServer.raw(200, o);
        });
        // Flight refund: checked, then applied for with a reason; the order is then being refunded.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/refunds/refundCheck", req -> {
            JsonObject refusal = new JsonObject();
            return answer(planeOrder(req.json(), 3010, refusal), refusal, flag(true));
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/refunds/refundApply", req -> {
            JsonObject q = req.json(), refusal = new JsonObject();
            JsonObject order = str(q, "refundOrChangeReasonNumber") == null ? null : planeOrder(q, 3010, refusal);
            if (!refusal.has("msg")) refusal.addProperty("msg", "请选择退票原因");
            if (order != null) {
                order.addProperty("orderState", 4000); // refunding
                order.addProperty("remark", str(q, "refundOrChangeReasonExplain"));
            }
            return answer(order, refusal, null);
        });
        // Flight change: the flights of the order's route on the new day, their cabins, the check and the change.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/changes/flightChgSearch", req -> {
            JsonObject q = req.json(), refusal = new JsonObject();
            JsonObject order = planeOrder(q, 3010, refusal);
            JsonArray found = new JsonArray();
            for (JsonObject f : FLIGHTS) {
                if (str(f, "fromDepthPath").equals(str(q, "fromDepthPath")) && str(f, "toDepthPath").equals(str(q, "toDepthPath"))) {
                    found.add(dated(f, str(q, "flightDate")));
                }
            }
            return answer(order, refusal, found);
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/changes/flightCabinChgSearch", req -> {
            JsonObject q = req.json(), refusal = new JsonObject();
            JsonObject order = planeOrder(q, 3010, refusal);
            JsonArray found = new JsonArray();
            for (JsonObject f : FLIGHTS) {
                if (str(f, "flightNum").equals(str(q, "flightNum"))) found.addAll(f.getAsJsonArray("cabins"));
            }
            return answer(order, refusal, found);
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/changes/changeApplyCheck", req -> {
            JsonObject q = req.json(), refusal = new JsonObject();
            return answer(planeOrder(q, 3010, refusal), refusal, flag(cabin(str(q, "cabinId")) != null));
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/flight/ticket/changes/changeApply", req -> {
            JsonObject q = req.json(), refusal = new JsonObject();
            JsonObject cabin = cabin(str(q, "cabinId"));
            JsonObject order = cabin == null ? null : planeOrder(q, 3010, refusal);
            if (!refusal.has("msg")) refusal.addProperty("msg", "舱位已售完，请重新选择");
            if (order != null) {
                for (JsonObject f : FLIGHTS) {
                    if (!str(f, "flightNum").equals(str(cabin, "flightNum"))) continue;
                    flightOrder(order, f, cabin, str(q, "flightDate"));
                    // the order's one passenger at the new cabin, priced as the booking prices a passenger
                    order.addProperty("total", Double.parseDouble(str(cabin, "finallyPrice")) + Double.parseDouble(str(f, "adultAirportPrice")) + Double.parseDouble(str(f, "adultFuelPrice")));
                }
                order.addProperty("orderState", 5000); // changing
                order.addProperty("remark", str(q, "refundOrChangeReasonExplain"));
            }
            return answer(order, refusal, null);
        });
        // A train order with the user's railway account; an account seen for the first time must send the SMS code.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/train/orderApply", req -> {
            JsonObject q = req.json();
            JsonObject account = q.getAsJsonObject("train12306Account");
            JsonObject train = null;
            String[] ticket = String.valueOf(str(q, "trainId")).split("@");
            for (JsonObject t : TRAINS) if (ticket.length == 2 && str(t, "id").equals(ticket[0])) train = trainOn(t, ticket[1]);
            JsonObject o = new JsonObject();
            if (train == null || account == null || !q.has("passengers")) {
                o.addProperty("rc", 1);
                o.addProperty("msg", "车次或乘车人信息不全");
                return StubServer.raw(200, o);
            }
            String name = str(account, "account12306"), code = str(account, "verificationCode");
            synchronized (VERIFIED_ACCOUNTS) {
                if (!VERIFIED_ACCOUNTS.containsKey(name) && code == null) {
                    JsonObject data = new JsonObject();
                    data.addProperty("code", -2);
                    o.addProperty("rc", 1);
                    o.addProperty("msg", "请输入12306短信验证码");
                    o.add("data", data);
                    return StubServer.raw(200, o);
                }
                VERIFIED_ACCOUNTS.put(name, str(account, "pwd12306"));
            }
            JsonObject order = newOrder(1, UserRoutes.userId(req));
            order.addProperty("applyId", str(q, "applyForId"));
            order.add("train", train);
            order.addProperty("number", str(train, "trainNo"));
            order.addProperty("fromPlace", str(train, "fromStation"));
            order.addProperty("toPlace", str(train, "toStation"));
            order.addProperty("depatureTime", str(train, "departureDate"));
            for (JsonElement seat : train.getAsJsonArray("seats")) {
                if (str(seat.getAsJsonObject(), "id").equals(str(q, "trainSeatId"))) {
                    order.add("trainSeat", seat);
                    order.addProperty("seat", str(seat.getAsJsonObject(), "seatName"));
                    order.addProperty("face", seat.getAsJsonObject().get("price").getAsDouble());
                    order.addProperty("total", seat.getAsJsonObject().get("price").getAsDouble() * q.getAsJsonArray("passengers").size());
                }
            }
            JsonObject passenger = q.getAsJsonArray("passengers").get(0).getAsJsonObject();
            order.add("passenger", passenger);
            order.addProperty("userName", str(passenger, "passengerName"));
            order.addProperty("orderState", 4); // ticket out (train states)
            order.addProperty("status", "出票中");
            o.addProperty("rc", 0);
            o.addProperty("msg", "预订成功");
            o.addProperty("data", str(order, "oid"));
            return StubServer.raw(200, o);
        });
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/train/ticketRefund", req -> {
            JsonObject order;
            synchronized (ORDERS) {
                order = ORDERS.get(str(req.json(), "oid"));
            }
            JsonObject o = new JsonObject();
            if (order == null || order.get("orderState").getAsInt() != 4) {
                o.addProperty("rc", 2);
                o.addProperty("msg", order == null ? "订单不存在" : "该订单不可退票");
            } else {
                order.addProperty("orderState", 8); // refunding
                order.addProperty("status", "退票中");
                o.addProperty("rc", 0);
                o.addProperty("msg", "退票成功");
            }
            return StubServer.raw(200, o);
        });
        // Trains between two stations (or cities) on a day.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/train/tickets", req -> {
            JsonObject q = req.json();
            String from = str(q, "fromStation"), to = str(q, "toStation"), date = str(q, "trainDate"), no = str(q, "trainNo");
            // the full city list names a station with 站 (北京南站), the hot list without (北京南)
            if (from != null) from = from.replaceAll("站$", "");
            if (to != null) to = to.replaceAll("站$", "");
            JsonArray found = new JsonArray();
            for (JsonObject t : TRAINS) {
                if (no != null && !no.equals(str(t, "trainNo"))) continue;
                if ((str(t, "fromStation").equals(from) || str(t, "fromCity").equals(from))
                        && (str(t, "toStation").equals(to) || str(t, "toCity").equals(to))) {
                    found.add(trainOn(t, date));
                }
            }
            return StubServer.ok(found);
        });
        // The Shougang partner's login (h5Booking/ShouGangActivity): its page for the staff member, the business
        // type and the application, which must have been sent to the partners first.
        s.on("POST", "/api\\.travel\\.example/v3/bee2c/staff/([^/]+)/login", req -> {
            JsonObject q = req.json();
            String applyId = str(q, "applyId");
            synchronized (SENT_APPLIES) {
                if (applyId != null && !applyId.isEmpty() && !SENT_APPLIES.contains(applyId)) return StubServer.error(2017, "申请单未推送");
            }
            JsonObject page = new JsonObject();
            page.addProperty("url", "https://h5.bee2c.example/booking?staff=" + req.groups.get(0) + "&type=" + str(q, "businessType")
                    + (applyId == null || applyId.isEmpty() ? "" : "&apply=" + applyId));
            return StubServer.ok(page);
        });
        // A train's stops: where it starts and ends, with its times.
        s.on("POST", "/platform\\.travel\\.example/platform/open/v1/train/stopStations", req -> {
            JsonObject q = req.json();
            for (JsonObject t : TRAINS) {
                if (!str(t, "trainNo").equals(str(q, "trainNo"))) continue;
                JsonArray stops = new JsonArray();
                String[][] rows = {{"01", str(t, "fromStation"), "----", str(t, "fromTime")}, {"02", str(t, "toStation"), str(t, "toTime"), "----"}};
                for (String[] r : rows) {
                    JsonObject stop = new JsonObject();
                    stop.addProperty("id", str(t, "trainNo") + "-" + r[0]);
                    stop.addProperty("trainNo", str(t, "trainNo"));
                    stop.addProperty("trainDate", str(q, "trainDate"));
                    stop.addProperty("stationNo", r[0]);
                    stop.addProperty("station", r[1]);
                    stop.addProperty("arrivalTime", r[2]);
                    stop.addProperty("departureTime", r[3]);
                    stop.addProperty("stayTimeSpan", "----");
                    stops.add(stop);
                }
                return StubServer.ok(stops);
            }
            return StubServer.error(2008, "车次不存在");
        });
        // The keyword typed in the hotel search: the city's hotels whose name holds it (type 1, a hotel name).
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/hotKeyword/query", req -> {
            JsonObject q = req.json();
            String depthPath = str(q, "depthPath"), keyword = str(q, "keyword");
            JsonArray found = new JsonArray();
            for (JsonObject h : HOTELS.values()) {
                if (depthPath != null && !str(h, "depthPath").startsWith(depthPath)) continue;
                if (keyword == null || !str(h, "hotelName").contains(keyword)) continue;
                JsonObject w = new JsonObject();
                w.addProperty("id", str(h, "hotelId"));
                w.addProperty("name", str(h, "hotelName"));
                w.addProperty("type", "1");
                found.add(w);
            }
            return StubServer.ok(found);
        });
        // A city's hot keywords for the hotel search, by the city's code (the last of its depth path).
        s.on("POST", "/hotel\\.travel\\.example/hotel/open/hotel/hotKeyword/([^/]+)/load", req -> {
            String path = java.net.URLDecoder.decode(req.groups.get(0), "UTF-8");
            String[][] words = KEYWORDS.getOrDefault(path.substring(path.lastIndexOf(',') + 1), new String[7][0]);
            String[] lists = {"DISTRICT", "TRADE", "AIRPORT", "TRAIN", "BUS", "BRAND", "SUBWAY"};
            String[] names = {"areaName", "areaName", "name", "name", "name", "brandName", "lineName"};
            JsonObject data = new JsonObject();
            for (int i = 0; i < lists.length; i++) {
                JsonArray list = new JsonArray();
                for (int j = 0; j < words[i].length && (i < 6 || j == 0); j++) {
                    JsonObject w = new JsonObject();
                    w.addProperty("id", lists[i] + "-" + words[i][j]);
                    w.addProperty(names[i], words[i][j]);
                    if (i == 6) {
                        w.addProperty("lineId", words[i][0]);
                        JsonArray stations = new JsonArray();
                        for (int k = 1; k < words[i].length; k++) {
                            JsonObject station = new JsonObject();
                            station.addProperty("id", words[i][0] + "-" + k);
                            station.addProperty("lineName", words[i][0]);
                            station.addProperty("stationName", words[i][k]);
                            stations.add(station);
                        }
                        w.add("subwayStations", stations);
                    }
                    list.add(w);
                }
                data.add(lists[i], list);
            }
            return StubServer.ok(data);
        });
    }

    /** Hot keywords by city code: districts, business areas, airports, stations, bus stations, brands, a subway line and its stations. */
    static final Map<String, String[][]> KEYWORDS = new LinkedHashMap<>();

    static {
        KEYWORDS.put("11", new String[][]{{"东城区", "朝阳区"}, {"王府井", "国贸"}, {"首都国际机场"}, {"北京站", "北京南站"}, {}, {}, {"1号线", "天安门东", "国贸"}});
        KEYWORDS.put("31", new String[][]{{"黄浦区", "浦东新区"}, {"外滩", "陆家嘴"}, {"浦东国际机场", "虹桥国际机场"}, {"上海虹桥站"}, {}, {}, {"2号线", "南京东路", "陆家嘴"}});
    }
}
