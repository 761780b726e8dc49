/*
 * Stand-in for the app's REST backend (the real one can't be had): a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver + Gson, data in memory). The app reaches it when the
 * system property chailv.server points here: every request keeps its original host as the first
 * path segment (https://api.travel.example/rest/user -> /api.travel.example/rest/user).
 * Each part of the app adds its endpoints in its own *Routes file; see routes().
 * Start: StubServer.start(0) in tests, or `java stubserver.StubServer PORT`.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final Gson GSON = new Gson();

    /** One request as a handler sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final List<String> groups = new ArrayList<>();
        public final String body;
        /** the body's bytes as sent (a multipart upload's files) */
        public byte[] raw;
        final HttpExchange exchange;

        Request(HttpExchange ex, String body) {
            this.exchange = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.body = body;
            parse(ex.getRequestURI().getRawQuery(), query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, form);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** What a handler answers: an HTTP status and a JSON body (or bytes, with headers of its own). */
    public static class Response {
        public final int status;
        public final String body;
        /** extra response headers (a Content-Type here replaces the JSON one); bytes, when set, are the body */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] bytes;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The app's envelope (net.CommonBean): rc 0 and the data. */
    public static Response ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", 0);
        o.addProperty("msg", "success");
        o.add("data", GSON.toJsonTree(data));
        return new Response(200, o.toString());
    }

    /** A logic error as the app reads it: HTTP 400 with rc and msg. */
    public static Response error(int rc, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rc", rc);
        o.addProperty("msg", msg);
        return new Response(400, o.toString());
    }

    public static Response raw(int status, Object body) {
        return new Response(status, body instanceof String ? (String) body : GSON.toJson(body));
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;

    /** Registers a handler; path is a regex over "/host/path", its groups reach the handler. */
    public StubServer on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
        return this;
    }

    /** Like on(), but ahead of the routes already registered: a test's own answer for another part's endpoint. */
    public StubServer onFirst(String method, String path, Handler handler) {
        routes.add(0, new Route(method, path, handler));
        return this;
    }

    /** The requests served so far, as "METHOD /host/path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void routes() {
        KeyValueRoutes.register(this);
        UserRoutes.register(this);
        HomeRoutes.register(this);
        AccountRoutes.register(this);
        ApplyRoutes.register(this);
        BookingRoutes.register(this);
        ToolkitRoutes.register(this);
        DashboardRoutes.register(this);
        LocalExpenseRoutes.register(this);
        OldestRoutes.register(this);
        MiddleApplyRoutes.register(this);
        MiddleExpenseRoutes.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.routes();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] raw = read(ex.getRequestBody());
        Request req = new Request(ex, new String(raw, StandardCharsets.UTF_8));
        req.raw = raw;
        synchronized (this) {
            log.add(req.method + " " + req.path);
        }
        Response res = new Response(404, "{\"rc\":3000,\"msg\":\"no such endpoint: " + req.method + " " + req.path + "\"}");
        try {
            for (Route r : routes) {
                Matcher m = r.path.matcher(req.path);
                if (r.method.equals(req.method) && m.matches()) {
                    for (int i = 1; i <= m.groupCount(); i++) req.groups.add(m.group(i));
                    res = r.handler.handle(req);
                    break;
                }
            }
        } catch (Exception e) {
            res = new Response(500, "{\"rc\":1000,\"msg\":\"" + e + "\"}");
        }
        byte[] out = res.bytes != null ? res.bytes : res.body.getBytes(StandardCharsets.UTF_8);
        if (!res.headers.containsKey("Content-Type")) ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        res.headers.forEach(ex.getResponseHeaders()::add);
        // The JDK server drops a kept-alive connection after 30 s idle, and the app's client would send on it
        // and fail: each answer closes its connection, so the client opens a fresh one for the next request.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on " + s.url());
    }
}
