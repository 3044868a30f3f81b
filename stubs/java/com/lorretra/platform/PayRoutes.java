package com.lorretra.platform;

import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths of the platform server stand-in: account balance, owned coupons, internal rebate, price
 * preview, real-name check, order creation for each pay channel and the order's state. Amounts
 * are in fen. Every order stays unpaid until PlatformServer.markPaid.
 */
public class PayRoutes {

    /**
     * Apps whose orders (other than balance orders) go to a custom pay channel: the answer's data
     * is signed with the app secret.
     */
    public static final Set<String> CUSTOM_CHANNEL_APPS = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    static void register(final PlatformServer server) {
        // the pay page's switches in the init answer; the login answer's verifyid (1 = the game
        // asks an unverified account for its real name before paying) is off unless a test sets it
        LoginRoutes.INIT_FIELDS.put("couponenable", 1);
        LoginRoutes.INIT_FIELDS.put("xybpay", 1);
        LoginRoutes.INIT_FIELDS.put("pagesize", 20);
        try {
            LoginRoutes.INIT_FIELDS.put("h5url", PlatformServer.serverUrl() + "/pay/h5");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/pay/account", new AccountRoute(server) {
            @Override
            String handle(PlatformServer.Account account, Map<String, String> params) {
                return PlatformServer.ok(Collections.singletonMap("balance", account.balance));
            }
        });
        server.route("/pay/coupons", new AccountRoute(server) {
            @Override
            String handle(PlatformServer.Account account, Map<String, String> params) {
                List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>(account.coupons);
                int size = Integer.parseInt(params.get("pagesize"));
                if (size > 0) {
                    int from = Math.min(tickets.size(), Integer.parseInt(params.get("page")) * size);
                    tickets = tickets.subList(from, Math.min(tickets.size(), from + size));
                }
                return PlatformServer.ok(Collections.singletonMap("tickets", tickets));
            }
        });
        server.route("/pay/rebate", new AccountRoute(server) {
            @Override
            String handle(PlatformServer.Account account, Map<String, String> params) {
                return PlatformServer.ok(account.rebate);
            }
        });
        server.route("/pay/calprice", new AccountRoute(server) {
            @Override
            String handle(PlatformServer.Account account, Map<String, String> params) {
                Map<String, Object> price = price(account, Integer.parseInt(params.get("amount")), params.get("ticketid"));
                if (price == null) {
                    return PlatformServer.fail(-21, "优惠券不可用");
                }
                price.put("requestTime", Long.parseLong(params.get("requesttime")));
                return PlatformServer.ok(price);
            }
        });
        server.route("/pay/verifyid", new AccountRoute(server) {
            @Override
            String handle(PlatformServer.Account account, Map<String, String> params) {
                String idno = String.valueOf(params.get("idno"));
                if (String.valueOf(params.get("realname")).trim().isEmpty() || !idNumberValid(idno)) {
                    return PlatformServer.fail(3, "身份证号码有误");
                }
                account.authenticated = true;
                account.birthday = idno.substring(6, 14);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("authenticated", true);
                data.put("birthday", account.birthday);
                return PlatformServer.ok(data);
            }
        });
        // The pay order: PaymentTask reads rc (3 = refused with msg, -18 = the game asks for the
        // real name first), data.orderno and, by channel, data.code (QR), the whole data (H5 page)
        // or a signed data (custom channel).
        server.route("/pay/create", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) throws Exception {
                PlatformServer.Account account = server.accounts.get(String.valueOf(params.get("username")));
                if (account == null) {
                    return new JSONObject().put("rc", 3).put("msg", "请先登录").toString();
                }
                if (Integer.valueOf(1).equals(LoginRoutes.LOGIN_FIELDS.get("verifyid")) && !account.authenticated) {
                    return new JSONObject().put("rc", -18).put("msg", "未实名认证").toString();
                }
                Map<String, Object> price = price(account, Integer.parseInt(params.get("amount")), params.get("ticketid"));
                if (price == null) {
                    return " discount ticket error";
                }
                String appid = params.get("appid");
                String channel = params.get("channel");
                int payAmount = (Integer) price.get("payAmount");
                if ("xypay".equals(channel) && account.balance < payAmount) {
                    return new JSONObject().put("rc", 3).put("msg", "逍遥币余额不足").toString();
                }
                PlatformServer.Order order = server.newOrder(appid, account.username, channel, payAmount);
                JSONObject data = new JSONObject().put("orderno", order.orderno);
                if (!"xypay".equals(channel) && CUSTOM_CHANNEL_APPS.contains(appid)) {
                    data.put("channel", "custom");
                    data.put("sign", PlatformServer.md5(data.toString() + server.apps.get(appid)));
                } else if (channel.contains("qr")) {
                    data.put("code", PlatformServer.serverUrl() + "/pay/scan?orderno=" + order.orderno);
                } else if (!"xypay".equals(channel)) {
                    data.put("channel", channel).put("amount", payAmount).put("subject", params.get("subject"));
                }
                return new JSONObject().put("rc", 0).put("msg", "ok").put("data", data).toString();
            }
        });
        server.route("/pay/order", new PlatformServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                PlatformServer.Order order = server.orders.get(String.valueOf(params.get("orderno")));
                if (order == null) {
                    return PlatformServer.fail(3, "订单不存在");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("orderno", order.orderno);
                data.put("paid", order.paid);
                return PlatformServer.ok(data);
            }
        });
    }

    /**
     * The price of amount after the account's internal rebate and the coupon ticketid ("0" =
     * none), in CalPriceResult's form; null when the coupon is not the account's, still locked or
     * its threshold is not reached.
     */
    static Map<String, Object> price(PlatformServer.Account account, int amount, String ticketid) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("amount", amount);
        int price = amount;
        if (account.rebate > 0 && account.rebate < 100) {
            price = (int) (amount * (account.rebate / 100));
            Map<String, Object> rebate = new LinkedHashMap<String, Object>();
            rebate.put("rate", new DecimalFormat("0.#").format(account.rebate / 10) + "折");
            rebate.put("deduct", amount - price);
            result.put("rebate", rebate);
        }
        if (ticketid != null && !ticketid.equals("0")) {
            Map<String, Object> coupon = null;
            for (Map<String, Object> c : account.coupons) {
                if (String.valueOf(number(c, "id")).equals(ticketid)) {
                    coupon = c;
                }
            }
            if (coupon == null || number(coupon, "locktime") > System.currentTimeMillis() / 1000
                    || price < number(coupon, "overamount")) {
                return null;
            }
            int deduct = (int) number(coupon, "reduceamount");
            if ("discount".equals(coupon.get("category"))) {
                int discount = (int) ((100 - number(coupon, "rate")) * price / 100);
                deduct = deduct > 0 ? Math.min(deduct, discount) : discount;
            }
            price -= deduct;
            result.put("ticket", Collections.singletonMap("deduct", deduct));
        }
        result.put("payAmount", price);
        return result;
    }

    private static long number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? 0 : ((Number) value).longValue();
    }

    /**
     * An 18-character resident ID number: 17 digits, then the check character of GB 11643.
     */
    static boolean idNumberValid(String idno) {
        if (!idno.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idno.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idno.charAt(17));
    }

    /**
     * A path of the signed-in account: an unknown user name is answered errcode 2 "请先登录".
     */
    private abstract static class AccountRoute implements PlatformServer.Route {
        private final PlatformServer server;

        AccountRoute(PlatformServer server) {
            this.server = server;
        }

        abstract String handle(PlatformServer.Account account, Map<String, String> params);

        @Override
        public String handle(Map<String, String> params) {
            PlatformServer.Account account = server.accounts.get(String.valueOf(params.get("username")));
            return account == null ? PlatformServer.fail(2, "请先登录") : handle(account, params);
        }
    }
}
