package com.lorretra.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths of the platform server stand-in: init, pay-item list, sign-in, third-party sign-in, logout, statistics.
 */
public class LoginRoutes {

    /**
     * More fields of the init answer (beside name, durationctrl, path, forceupdate "" and qrcode ""),
     * and of the login answer's data: other routes files and tests put theirs here.
     */
    public static final Map<String, Object> INIT_FIELDS = new ConcurrentHashMap<String, Object>();
    public static final Map<String, Object> LOGIN_FIELDS = new ConcurrentHashMap<String, Object>();

    static void register(final PlatformServer server) {
        // XYSDK reads the init answer itself, so its fields sit beside errcode
        server.route("/sdk/init", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("errcode", 0);
                answer.put("msg", "ok");
                answer.put("name", "逍遥演示游戏");
                answer.put("durationctrl", 0);
                answer.put("path", "mobile");
                answer.put("forceupdate", "");
                answer.put("qrcode", "");
                answer.putAll(INIT_FIELDS);
                return new JSONObject(answer).toString();
            }
        });
        // a bare array: XYSDK's payItemListTask reads the answer as one
        server.route("/sdk/payitems", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (String name : new String[] {"支付宝", "微信支付"}) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("name", name);
                    item.put("device", 1);
                    items.add(item);
                }
                return new JSONArray(items).toString();
            }
        });
        server.route("/sdk/login", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                PlatformServer.Account account = server.accounts.get(params.get("username"));
                if (account == null || !account.password.equals(params.get("password"))) {
                    return PlatformServer.fail(1001, "账号或密码错误");
                }
                return PlatformServer.ok(loginData(server, params.get("appid"), account));
            }
        });
        server.route("/sdk/thirdlogin", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                for (PlatformServer.Account account : server.accounts.values()) {
                    if (account.openid.length() > 0 && account.openid.equals(params.get("openid"))
                            && params.get("token").length() > 0) {
                        return PlatformServer.ok(loginData(server, params.get("appid"), account));
                    }
                }
                return PlatformServer.fail(1002, "第三方登录已失效，请重新登录");
            }
        });
        server.route("/sdk/logout", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                return PlatformServer.ok(null);
            }
        });
        server.route("/sdk/statistics", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                return PlatformServer.ok(null);
            }
        });
    }

    /**
     * The signed-in account: its sign is md5(username + timestamp + the app's secret).
     */
    private static Map<String, Object> loginData(PlatformServer server, String appid, PlatformServer.Account account) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("username", account.username);
        data.put("phone", account.phone);
        data.put("sign", PlatformServer.md5(account.username + timestamp + server.apps.get(appid)));
        data.put("timestamp", timestamp);
        data.put("authenticated", account.authenticated);
        data.put("birthday", account.birthday);
        data.put("bindphone", account.bindPhone);
        data.putAll(LOGIN_FIELDS);
        return data;
    }
}
