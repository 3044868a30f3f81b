package com.lorretra.xysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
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

import java.net.URI;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * The state pay starts from: the server stand-in with the app and a fresh account (100 yuan of
 * balance), the SDK marked initialised, the init answer and the sign-in answer taken as the SDK
 * takes them (SdkConfig.syncFtInfo, PayApi.accountLogin → SdkConfig.syncBaseInfo).
 */
abstract class PayTestBase {

    static final String APP = "pay_app";
    static final String SECRET = "pay_secret";
    private static int seq;

    protected PlatformServer server;
    protected PlatformServer.Account account;
    protected Activity game;

    protected void signIn() throws Exception {
        server = PlatformServer.start();
        server.addApp(APP, SECRET);
        account = server.addAccount("pay" + System.nanoTime() + (seq++), "pw");
        account.phone = "13812345678";
        account.balance = 10000;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameParamInfo param = new GameParamInfo();
        param.setAppid(APP);
        param.setAppsecret(SECRET);
        SdkConfig.gameParam = param;
        SdkConfig.context = game;
        SdkConfig.initialized = true;
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", APP);
        params.put("sign", SdkUtils.getSign(params, SECRET));
        SdkConfig.syncFtInfo(new JSONObject(HttpUtils.requestHttps(new URI(SdkConfig.initUrl), SdkUtils.getAddr(params))));
        final String[] login = new String[1];
        PayApi.accountLogin(account.username, "pw", new FragmentChangeListener.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                login[0] = data;
            }
        });
        await(() -> login[0] != null);
        SdkConfig.syncBaseInfo(new JSONObject(login[0]));
        SdkConfig.loggedIn = true;
        AccountCache.init();
    }

    /**
     * The pay page that showPayView asked the game to open (past the popups the pay page asks
     * PopupManage for), with its first answers in.
     */
    protected SdkUserCenterActivity openPayPage() throws Exception {
        Intent started = shadowOf(game).getNextStartedActivity();
        while (started.getComponent().getClassName().equals(PopupManageActivity.class.getName())) {
            started = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(SdkUserCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        SdkUserCenterActivity host = Robolectric.buildActivity(SdkUserCenterActivity.class, started).setup().get();
        final View root = host.getWindow().getDecorView();
        await(() -> text(root, "tv_pay_value").length() > 0);
        return host;
    }

    /**
     * The account's unpaid order, null until there is one.
     */
    protected PlatformServer.Order order() {
        for (PlatformServer.Order order : server.orders.values()) {
            if (order.username.equals(account.username) && !order.paid) {
                return order;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until cond holds; worker threads answer meanwhile.
     */
    protected static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    protected static View view(View root, String name) {
        return root.findViewById(ResourceUtils.getWidgetId(root.getContext(), name));
    }

    protected static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }
}
