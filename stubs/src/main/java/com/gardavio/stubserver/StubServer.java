// Stand-in for the app's REST server (the real server can't be had here): a small in-process
// HTTP server on 127.0.0.1 that computes every reply from the in-memory Store and the request.
package com.gardavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String NEED_LOGIN = "登录信息已失效，请重新登录";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Media media;

    /** One API endpoint: returns the reply's data, or throws Refusal. */
    interface Handler { Object handle(Req r); }

    /** A refusal reply: HTTP 200 with a non-200 code and a message the app shows. */
    static final class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    static Refusal refuse(String msg) { return new Refusal(400, msg); }

    /** One parsed request. Parameters come from the query string, then from a JSON body. */
    static final class Req {
        final String path;
        final Map<String, String> q;
        final JsonObject body;
        final String token;
        final Store st;
        final Views v;
        String msg = "操作成功";

        Req(String path, Map<String, String> q, JsonObject body, String token, Store st, Views v) {
            this.path = path; this.q = q; this.body = body; this.token = token; this.st = st; this.v = v;
        }

        String p(String name) {
            String s = q.get(name);
            if (s != null) return s.trim();
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
        }

        int i(String name, int def) {
            try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return def; }
        }

        /** The caller's account, or the 401 refusal. */
        Store.User user() {
            Store.User u = token == null || token.isEmpty() ? null : st.userByToken(token);
            if (u == null) throw new Refusal(401, NEED_LOGIN);
            return u;
        }
    }

    private StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        media = new Media(this);
        Views views = new Views(this);
        AccountApi.register(routes);
        CatalogueApi.register(routes);
        RewardApi.register(routes);
        ReportApi.register(routes);
        http.createContext("/api/", ex -> api(ex, views));
        http.createContext("/", media::serve);
        http.start();
    }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public Store store() { return store; }

    /** Runs the server until killed: {@code java ... StubServer [port]}. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening on " + s.baseUrl() + "api/");
    }

    private void api(HttpExchange ex, Views views) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            byte[] raw = readAll(ex.getRequestBody());
            if (raw.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    query(new String(raw, StandardCharsets.UTF_8)).forEach(body::addProperty);
                }
            }
            Handler h = routes.get(path);
            if (h == null) throw new Refusal(404, "接口不存在");
            Req r = new Req(path, q, body, ex.getRequestHeaders().getFirst("userCredential"), store, views);
            Object data;
            synchronized (store) { data = h.handle(r); }
            reply.put("code", 200);
            reply.put("msg", r.msg);
            reply.put("data", data);
        } catch (Refusal f) {
            reply.put("code", f.code);
            reply.put("msg", f.getMessage());
            reply.put("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("code", 500);
            reply.put("msg", "服务器繁忙，请稍后再试");
            reply.put("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) { }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        ex.close();
    }
}
