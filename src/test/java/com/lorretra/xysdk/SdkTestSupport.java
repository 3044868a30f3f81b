package com.lorretra.xysdk;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.ResourceUtils;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * What the tests share: waiting for worker threads on the paused main looper, views looked up by
 * resource name, the server stand-in with an app, and the state the jobs start from (a fresh
 * account, the SDK initialised and logged in). Tests that start from that state extend it.
 */
public class SdkTestSupport {

    /**
     * Added after nanoTime so two accounts made in the same nanosecond still get different names.
     */
    private static int seq;

    protected PlatformServer server;
    protected PlatformServer.Account account;
    protected Activity game;

    /**
     * A callback that keeps the data's JSON text or "errcode msg".
     */
    public static class Result extends FragmentChangeListener.ResultCallback<String> {
        public volatile String data;
        public volatile String error;

        @Override
        public void onSuccess(String result) {
            // String.valueOf turns a null result into "null", so await still sees that an answer
            // came.
            data = String.valueOf(result);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // Kept as "code message", the form the tests compare, e.g. "2 请先登录".
            error = errorCode + " " + errorMessage;
        }
    }

    /**
     * The server stand-in (started once) with the app.
     */
    public static PlatformServer server(String appid, String secret) throws IOException {
        PlatformServer server = PlatformServer.start();
        server.addApp(appid, secret);
        return server;
    }

    /**
     * The game's parameters as the SDK keeps them in SdkConfig.gameParam.
     */
    public static GameParamInfo setGameParam(String appid, String secret) {
        GameParamInfo param = new GameParamInfo();
        param.setAppid(appid);
        param.setAppsecret(secret);
        SdkConfig.gameParam = param;
        return param;
    }

    /**
     * The server stand-in with the app and a fresh account (prefix + a unique number).
     */
    protected void newAccount(String appid, String secret, String prefix, String password) throws IOException {
        server = server(appid, secret);
        account = server.addAccount(prefix + System.nanoTime() + (seq++), password);
    }

    /**
     * A fresh account with a phone number (password "pw"), a game activity, the SDK marked
     * initialised, then signed in as the SDK signs in: the init answer taken by
     * SdkConfig.syncFtInfo, PayApi.accountLogin's answer by SdkConfig.syncBaseInfo.
     */
    protected void signIn(String appid, String secret, String prefix) throws Exception {
        initialised(appid, secret, prefix);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", appid);
        // The sign covers the sorted params before "sign" itself is added, so it never signs its
        // own value.
        params.put("sign", SdkUtils.getSign(params, secret));
        // Calls the init URL directly in place of XYSDK.initSDK; syncFtInfo stores its answer as
        // init would.
        SdkConfig.syncFtInfo(new JSONObject(HttpUtils.requestHttps(new URI(SdkConfig.initUrl), SdkUtils.getAddr(params))));
        Result login = new Result();
        PayApi.accountLogin(account.username, "pw", login);
        SdkConfig.syncBaseInfo(new JSONObject(await(login).data));
        // Set by hand after syncBaseInfo. AccountCache.init runs last, once the logged-in state is
        // in place.
        SdkConfig.loggedIn = true;
        AccountCache.init();
    }

    /**
     * As signIn, but the logged-in state set directly: SdkConfig's user name and phone, no balance.
     */
    protected void setSignedIn(String appid, String secret, String prefix) throws Exception {
        initialised(appid, secret, prefix);
        SdkConfig.loggedIn = true;
        SdkConfig.userName = account.username;
        SdkConfig.phoneNumber = account.phone;
        AccountCache.balance = 0;
    }

    private void initialised(String appid, String secret, String prefix) throws IOException {
        newAccount(appid, secret, prefix, "pw");
        // Every account gets the same phone number; setSignedIn copies it into SdkConfig.
        account.phone = "13812345678";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        setGameParam(appid, secret);
        SdkConfig.context = game;
        // Marks the SDK initialised without running XYSDK.initSDK.
        SdkConfig.initialized = true;
    }

    /**
     * Runs the main looper until cond holds; worker threads answer meanwhile.
     */
    public static void await(Callable<Boolean> cond) throws Exception {
        // 15 s limit. The 20 ms sleep lets worker threads answer between looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The main looper is paused, so callbacks posted to it run only here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the callback has its answer, either one.
     */
    public static Result await(final Result result) throws Exception {
        // Returns when either field is set, so the caller must check which one holds the answer.
        await(() -> result.data != null || result.error != null);
        return result;
    }

    public static View view(View root, String name) {
        return root.findViewById(ResourceUtils.getWidgetId(root.getContext(), name));
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getWidgetId(activity, name));
    }

    public static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }
}
