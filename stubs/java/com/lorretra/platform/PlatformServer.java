package com.lorretra.platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform's server (account sign-in, orders and billing, coupons, rebates,
 * activities, games): a plain HTTP server on loopback, at the address of the setting server_url
 * in xysdk_config.properties. It keeps apps, accounts and orders in memory, checks each signed
 * request with the app's secret and answers each path the SDK calls with the fields the SDK reads.
 * Billing answers unpaid: an order is paid only when a caller of markPaid says so.
 */
public class PlatformServer {

    /**
     * Answers one path; params holds the request's form or JSON fields as strings.
     */
    public interface Route {
        String handle(Map<String, String> params) throws Exception;
    }

    public static class Account {
        public String username;
        public String password;
        public String phone = "";
        public String birthday = "";
        public boolean authenticated;
        public int balance;
        public String vipLevel = "0";
        public boolean bindPhone;
        public String openid = "";
        /** Internal rebate in percent of the price paid (90 = 9折), 0 = none; owned coupons. */
        public double rebate;
        public final java.util.List<Map<String, Object>> coupons = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public static class Order {
        public String orderno;
        public String appid;
        public String username;
        public String channel;
        public int amount;
        public boolean paid;
    }

    private static final Gson GSON = new Gson();
    private static PlatformServer instance;

    public final Map<String, String> apps = new ConcurrentHashMap<String, String>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /**
     * Files the server hands out: path → bytes (PNG images, game packages).
     */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Boolean> signed = new ConcurrentHashMap<String, Boolean>();
    private HttpServer http;
    private int orderSeq = 1000;

    /**
     * Starts the server once per process at the configured address; later calls answer the same
     * instance.
     */
    public static synchronized PlatformServer start() throws IOException {
        if (instance == null) {
            PlatformServer server = new PlatformServer();
            URI address = URI.create(serverUrl());
            server.http = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
            server.http.setExecutor(Executors.newCachedThreadPool());
            server.http.createContext("/", server.handler());
            server.http.start();
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    static String serverUrl() throws IOException {
        Properties properties = new Properties();
        InputStream in = PlatformServer.class.getClassLoader().getResourceAsStream("xysdk_config.properties");
        properties.load(in);
        in.close();
        return properties.getProperty("server_url");
    }

    private PlatformServer() {
        LoginRoutes.register(this);
        PayRoutes.register(this);
        ActivityRoutes.register(this);
        GameRoutes.register(this);
    }

    public void addApp(String appid, String appsecret) {
        apps.put(appid, appsecret);
    }

    public Account addAccount(String username, String password) {
        Account account = new Account(username, password);
        accounts.put(username, account);
        return account;
    }

    /**
     * Billing's answer for an order: only a test's own call makes it paid.
     */
    public void markPaid(String orderno) {
        orders.get(orderno).paid = true;
    }

    public synchronized Order newOrder(String appid, String username, String channel, int amount) {
        Order order = new Order();
        order.orderno = "XY" + (++orderSeq);
        order.appid = appid;
        order.username = username;
        order.channel = channel;
        order.amount = amount;
        orders.put(order.orderno, order);
        return order;
    }

    /**
     * A path whose requests carry appid and sign, checked before the route runs.
     */
    public void route(String path, Route route) {
        route(path, route, true);
    }

    public void route(String path, Route route, boolean checkSign) {
        routes.put(path, route);
        signed.put(path, checkSign);
    }

    public Route routeOf(String path) {
        return routes.get(path);
    }

    public static String ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errcode", 0);
        body.put("msg", "ok");
        body.put("data", data);
        return GSON.toJson(body);
    }

    public static String fail(int errcode, String msg) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("errcode", errcode);
        body.put("msg", msg);
        return GSON.toJson(body);
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The client's sign: the parameters other than sign, clientversion and property, sorted by
     * name, as "k1=v1&k2=v2…", followed by the app secret, as MD5.
     */
    public boolean signValid(Map<String, String> params) {
        String secret = apps.get(String.valueOf(params.get("appid")));
        if (secret == null || params.get("sign") == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String key = entry.getKey();
            if (key.equals("sign") || key.equals("clientversion") || key.equals("property")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(entry.getValue());
        }
        return md5(sb + secret).equals(params.get("sign"));
    }

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] image = images.get(path);
                if (image != null) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", image);
                    return;
                }
                Route route = routes.get(path);
                int status = 200;
                String answer;
                try {
                    Map<String, String> params = params(exchange);
                    if (route == null) {
                        status = 404;
                        answer = fail(404, "no such path");
                    } else if (signed.get(path) && !signValid(params)) {
                        answer = fail(1, "签名错误");
                    } else {
                        answer = route.handle(params);
                    }
                } catch (Exception e) {
                    status = 500;
                    answer = fail(500, String.valueOf(e));
                }
                send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        String body = buffer.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } else {
            decodeForm(body, params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> params) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
