package com.lorretra.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paths of the platform server stand-in: rebates, level, popups' activities, presented coupons, coupon detail.
 * A user who never paid gets the first-pay price and a double-credit recharge offer; each new VIP
 * level is announced once; a new user is presented a welcome pack of coupons once. The server
 * also hands out the screenshot image.
 */
public class ActivityRoutes {

    /**
     * 节日返利 stages in force, each {minmoney, maxmoney (fen), rebateratio (%)}; none: no festival
     * rebate.
     */
    public static final List<float[]> festivalStages = new CopyOnWriteArrayList<float[]>();

    private static final float[] VIP_RATIOS = {0, 2, 3, 5, 8, 10};
    private static final int[] PRICES = {600, 3000, 6800, 12800, 32800};
    private static final String SHOT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAmElEQVR4nO3QMREAIBDAsBeAXETjAmRkoEP2XufsdX82OkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAK0BOkBrgA7QGqADtAboAO0BtplyOx/CM58AAAAASUVORK5CYII=";
    private static final Set<String> levelsTold = ConcurrentHashMap.newKeySet();
    private static final Set<String> packsGiven = ConcurrentHashMap.newKeySet();

    static void register(final PlatformServer server) {
        server.images.put("/shot.png", Base64.getDecoder().decode(SHOT_PNG));
        // 充值模式 in the init answer: the recharge activity popup is offered
        LoginRoutes.INIT_FIELDS.put("rechargemode", 1);
        server.route("/activity/rebate", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                boolean firstPay = !hasPaid(server, params.get("username"));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("userFirstPaid", firstPay);
                data.put("rebatetype", 0);
                data.put("rebateratio", VIP_RATIOS[Math.min(vipLevel(server, params), VIP_RATIOS.length - 1)]);
                List<Object> stages = new ArrayList<Object>();
                for (float[] s : festivalStages) {
                    stages.add(map("minmoney", (int) s[0], "maxmoney", (int) s[1], "rebateratio", s[2]));
                }
                data.put("stages", stages);
                List<Object> prices = new ArrayList<Object>();
                for (int i = 0; i < PRICES.length; i++) {
                    prices.add(map("type", firstPay && i == 0 ? "firstpaid" : "default", "showmoney", PRICES[i]));
                }
                data.put("priceinfos", prices);
                return PlatformServer.ok(data);
            }
        });
        server.route("/activity/levelinfo", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                return PlatformServer.ok(map("viplevel", String.valueOf(vipLevel(server, params))));
            }
        });
        server.route("/activity/levelup", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                int level = vipLevel(server, params);
                if (level == 0 || !levelsTold.add(params.get("username") + "/" + level)) {
                    return PlatformServer.ok(map());
                }
                return PlatformServer.ok(map("levelup", map("level", String.valueOf(level))));
            }
        });
        server.route("/activity/recharge", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) throws IOException {
                String firstPaid = hasPaid(server, params.get("username")) ? "0" : "1";
                String url = PlatformServer.serverUrl() + "/activity/recharge/page?mode=0&amount=30&rebate=10&firstpaid=" + firstPaid;
                return PlatformServer.ok(map("activity", map("url", url, "displaycount", 2)));
            }
        });
        server.route("/activity/shot", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) throws IOException {
                return PlatformServer.ok(map("activity", map("imageurl", PlatformServer.serverUrl() + "/shot.png",
                        "link", PlatformServer.serverUrl() + "/activity/shot/page", "displaytime", 5)));
            }
        });
        server.route("/coupon/presented", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                List<Object> tickets = new ArrayList<Object>();
                if (packsGiven.add(params.get("username"))) {
                    long enddate = System.currentTimeMillis() / 1000 + 30 * 86400;
                    tickets.add(map("count", 2, "ticket", map("id", 1, "name", "满30减5代金券", "category", "coupon",
                            "overamount", 3000, "reduceamount", 500, "enddate", enddate)));
                    tickets.add(map("count", 1, "ticket", map("id", 3, "name", "8.5折券", "category", "discount",
                            "rate", 85, "enddate", enddate)));
                }
                return PlatformServer.ok(map("presenttickets", tickets));
            }
        });
        server.route("/coupon/detail", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                switch (params.get("ticketid")) {
                    case "1":
                        return PlatformServer.ok(map("limittype", "whitelist", "apps", apps("逍遥西游", "逍遥三国")));
                    case "2":
                        return PlatformServer.ok(map("limittype", "blacklist", "apps", apps("逍遥仙侠")));
                    case "3":
                        return PlatformServer.ok(map("limittype", "full"));
                    case "4":
                        return PlatformServer.ok(map("limittype", "whitelist", "apps", apps()));
                    default:
                        return PlatformServer.fail(404, "优惠券不存在");
                }
            }
        });
    }

    private static boolean hasPaid(PlatformServer server, String username) {
        for (PlatformServer.Order order : server.orders.values()) {
            if (order.paid && order.username != null && order.username.equals(username)) {
                return true;
            }
        }
        return false;
    }

    private static int vipLevel(PlatformServer server, Map<String, String> params) {
        PlatformServer.Account account = server.accounts.get(String.valueOf(params.get("username")));
        return account == null ? 0 : Integer.parseInt(account.vipLevel);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static List<Object> apps(String... names) {
        List<Object> apps = new ArrayList<Object>();
        for (String name : names) {
            apps.add(map("name", name));
        }
        return apps;
    }
}
