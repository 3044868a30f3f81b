package com.lorretra.platform;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths of the platform server stand-in: game booking, download lists and files, installed apps. Its
 * catalogue holds a few games, some released and some still open for booking; a user is named by
 * the account's user name (also when the call sends it as uid).
 */
class GameRoutes {

    /**
     * Game name → released; games not yet released can be booked.
     */
    static final Map<String, Boolean> GAMES = new LinkedHashMap<String, Boolean>();

    static {
        GAMES.put("星海远征", true);
        GAMES.put("云端剑歌", false);
        GAMES.put("山海奇谭", false);
        GAMES.put("逍遥农场", true);
    }

    static void register(final PlatformServer server) {
        // game name → users who booked it; user → games downloaded or installed
        final Map<String, Set<String>> bookings = new ConcurrentHashMap<String, Set<String>>();
        final Map<String, Set<String>> played = new ConcurrentHashMap<String, Set<String>>();
        for (String name : GAMES.keySet()) {
            bookings.put(name, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        }

        server.route("/game/book", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                String user = params.get("username");
                String name = params.get("appname");
                if (user == null || user.isEmpty()) {
                    return PlatformServer.fail(2, "请先登录");
                }
                if (!GAMES.containsKey(name)) {
                    return PlatformServer.fail(3, "游戏不存在");
                }
                if (GAMES.get(name)) {
                    return PlatformServer.fail(4, "游戏已上线，无需预约");
                }
                bookings.get(name).add(user);
                return PlatformServer.ok(game(name, user, bookings));
            }
        });
        server.route("/game/booked", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                List<Object> list = new ArrayList<Object>();
                for (String name : GAMES.keySet()) {
                    if (bookings.get(name).contains(params.get("uid"))) {
                        list.add(game(name, params.get("uid"), bookings));
                    }
                }
                return PlatformServer.ok(list);
            }
        });
        // The games among the names asked for ("a,b,…") that are out, so ready to download.
        server.route("/game/autodownload", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                List<Object> list = new ArrayList<Object>();
                for (String name : Arrays.asList(params.get("gamenames").split(","))) {
                    if (GAMES.containsKey(name) && GAMES.get(name)) {
                        list.add(game(name, params.get("username"), bookings));
                    }
                }
                return PlatformServer.ok(list);
            }
        });
        server.route("/game/download", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) throws Exception {
                if (!GAMES.containsKey(params.get("appname"))) {
                    return PlatformServer.fail(3, "游戏不存在");
                }
                playedBy(played, params.get("username")).add(params.get("appname"));
                String path = "/download/" + params.get("appname") + ".apk";
                server.images.put(path, ("stand-in package of " + params.get("appname")).getBytes(StandardCharsets.UTF_8));
                String url = "/download/" + URLEncoder.encode(params.get("appname"), "UTF-8") + ".apk";
                return PlatformServer.ok(Collections.singletonMap("url", PlatformServer.serverUrl() + url));
            }
        });
        // Pages start at 1; allshow "0" lists only the games still open for booking.
        server.route("/game/bookinglist", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                List<String> names = new ArrayList<String>();
                for (String name : GAMES.keySet()) {
                    if ("1".equals(params.get("allshow")) || !GAMES.get(name)) {
                        names.add(name);
                    }
                }
                int page = Integer.parseInt(params.get("page"));
                int size = Integer.parseInt(params.get("pagesize"));
                List<Object> list = new ArrayList<Object>();
                for (int i = (page - 1) * size; i < Math.min(names.size(), page * size); i++) {
                    list.add(game(names.get(i), params.get("username"), bookings));
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("total", names.size());
                data.put("list", list);
                return PlatformServer.ok(data);
            }
        });
        server.route("/game/bookstatus", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                if (!GAMES.containsKey(params.get("appname"))) {
                    return PlatformServer.fail(3, "游戏不存在");
                }
                return PlatformServer.ok(game(params.get("appname"), params.get("uid"), bookings));
            }
        });
        // The games the user booked, downloaded or installed.
        server.route("/game/usergames", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                String user = params.get("username");
                List<Object> list = new ArrayList<Object>();
                for (String name : GAMES.keySet()) {
                    if (bookings.get(name).contains(user) || playedBy(played, user).contains(name)) {
                        list.add(game(name, user, bookings));
                    }
                }
                return PlatformServer.ok(list);
            }
        });
        // XYSDK.recordInstalledApp: a JSON body, signed over its fields.
        server.route("/sdk/installed", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                playedBy(played, params.get("username")).add(params.get("appname"));
                return PlatformServer.ok(null);
            }
        });
    }

    private static Set<String> playedBy(Map<String, Set<String>> played, String user) {
        String key = user == null ? "" : user;
        if (!played.containsKey(key)) {
            played.put(key, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        }
        return played.get(key);
    }

    private static Map<String, Object> game(String name, String user, Map<String, Set<String>> bookings) {
        Map<String, Object> game = new LinkedHashMap<String, Object>();
        game.put("appname", name);
        game.put("released", GAMES.get(name));
        game.put("booked", bookings.get(name).contains(user));
        game.put("bookcount", bookings.get(name).size());
        return game;
    }
}
