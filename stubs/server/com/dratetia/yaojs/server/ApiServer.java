// Stand-in for the app's HTTP server (the real one is not available). Serves
//   POST <base>rest/1.0/apothecary/<key>  and  <base>rest/1.0/member/getToken   (form data -> JSON)
//   GET  <base><anything else>                                                   (small HTML page)
// on 127.0.0.1 only, with <base> = http://127.0.0.1:<port>/medicine/. State lives in State.
package com.dratetia.yaojs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    private static final String ROOT = "/medicine/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;

    private ApiServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    /** Loads the seed (system property yaojs.seed, default stubs/server/seed.json) and listens on port (0 = any free). */
    public static ApiServer start(int port) throws Exception {
        final State state = new State(System.getProperty("yaojs.seed", "stubs/server/seed.json"));
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final ApiServer server = new ApiServer(http, pool, state);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    server.serve(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(State.reply("500", "服务器错误")));
                } finally {
                    ex.close();
                }
            }
        });
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test accessors: what a real user would learn out of band, and hooks for error paths

    /** The SMS code last sent to this phone (null if none is pending). */
    public String lastCode(String phone) { return state.lastCode(phone); }

    /** order_state of an order ("0".."5"), or null if unknown. */
    public String orderState(String orderNo) { return state.orderState(orderNo); }

    /** order_no of the newest order this pharmacist has for a delivery request (pushId), or null. */
    public String orderFor(String pushId, String apoCode) { return state.orderFor(pushId, apoCode); }

    /** The pharmacist (by apoCode or phone) as the app's "apothecary" object, or null. */
    public Map<String, String> pharmacist(String apoCodeOrPhone) { return state.pharmacist(apoCodeOrPhone); }

    /** Today's figures of a pharmacist as apo_course replies them (daybookAcount, dayOrders, dayAmount). */
    public Map<String, Object> todayCourse(String apoCode) { return state.todayCourse(apoCode); }

    /** The note of the last sendMessageToMember (quote refusal). */
    public String lastRefusalNote() { return state.lastRefusal(); }

    /** The channel_id (push registration id) the pharmacist last logged in with, or null. */
    public String channelId(String apoCode) { return state.channelId(apoCode); }

    /** total_price of an order as the server stored it, or null if unknown. */
    public String orderPrice(String orderNo) { return state.orderPrice(orderNo); }

    /** Ends a pending review (apoState "2"): approve -> "1", reject -> "0". */
    public void review(String apoCode, boolean approve) { state.review(apoCode, approve); }

    /** The member accepts the quote behind this order: "0" (待确认) -> "1" (服务中). */
    public void acceptOrder(String orderNo) { state.acceptOrder(orderNo); }

    /** A member posts a delivery request; returns its pushId. */
    public String postRequest(String memName, String memAddress, String memTelephone, String latitude, String longitude) {
        return state.postRequest(memName, memAddress, memTelephone, latitude, longitude);
    }

    /** The back office books a deal for the pharmacist, daysAgo days back (note "1" order, "2"/"3" withdrawal, "4"/"5" reward). */
    public void addDeal(String apoCode, String dealId, String amount, String note, int daysAgo) {
        state.addDeal(apoCode, dealId, amount, note, daysAgo);
    }

    /** The next rest/ reply, whatever the key, is {rescode, msg}. */
    public void failNext(String rescode, String msg) { state.failNext(null, rescode, msg); }

    /** The next reply for this key (e.g. "login", "getToken") is {rescode, msg}. */
    public void failNext(String key, String rescode, String msg) { state.failNext(key, rescode, msg); }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(ROOT)) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found");
            return;
        }
        String rest = path.substring(ROOT.length());
        if (!rest.startsWith("rest/")) {
            String name = rest.substring(rest.lastIndexOf('/') + 1);
            send(ex, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + esc(name) + "</title></head><body><h1>" + esc(name) + "</h1></body></html>");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        form(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host + ROOT;
        Map<String, Object> reply = state.handle(rest.substring("rest/".length()), params, base);
        if (reply == null) send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(State.reply("404", "接口不存在")));
        else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply));
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
