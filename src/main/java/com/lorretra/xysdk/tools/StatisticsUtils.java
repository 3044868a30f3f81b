/*
 * Builds a parameter map for each kind of event (kind plus the event's own fields) and hands it to
 * send. On a new thread, send adds the app id, channel and user name from SdkConfig, signs the map
 * with the app secret and posts it as a form body to serverUrl plus /sdk/statistics. Each call
 * builds its own map, so no state is shared between events.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

import com.lorretra.xysdk.config.SdkConfig;

import java.net.URI;
import java.util.TreeMap;

/**
 * Events for the platform's statistics, sent signed to the server on a worker thread; a failure
 * is ignored.
 */
public class StatisticsUtils {

    public static void loginStatistics(Context context, String step, String event) {
        // A TreeMap keeps its keys sorted, so getSign and getAddr both walk them in one fixed
        // alphabetical order, whatever order they were put in.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("kind", "login");
        params.put("step", step);
        params.put("event", event);
        send(params);
    }

    public static void clickStatistics(Context context, String page, String id, String extra) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("kind", "click");
        params.put("page", page);
        params.put("id", id);
        params.put("extra", extra);
        send(params);
    }

    public static void detailStatistics(Context context, String page, String parent) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("kind", "detail");
        params.put("page", page);
        params.put("parent", parent);
        send(params);
    }

    private static void send(final TreeMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("appid", SdkConfig.gameParam.getAppid());
                    params.put("channel", SdkConfig.channel);
                    params.put("username", SdkConfig.userName);
                    // The argument is evaluated before put, so the signature covers every other
                    // key but not sign itself; getAddr then sends sign along with the rest.
                    params.put("sign", SdkUtils.getSign(params, SdkConfig.gameParam.getAppsecret()));
                    // Any failure here is caught below and only printed, including a serverUrl
                    // that new URI cannot parse.
                    HttpUtils.requestHttps(new URI(SdkConfig.serverUrl + "/sdk/statistics"), SdkUtils.getAddr(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
