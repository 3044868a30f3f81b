package com.lorretra.xysdk.recharge;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.config.AccountCache;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The initialised, logged-in state the recharge jobs start from, set directly: the server
 * stand-in with the app and a fresh account of its own for each test.
 */
abstract class RechargeTestBase {

    private static int seq;

    protected PlatformServer server;
    protected PlatformServer.Account account;
    protected Activity game;

    protected void signIn() throws Exception {
        server = PlatformServer.start();
        server.addApp("recharge_app", "recharge_secret");
        account = server.addAccount("recharge" + System.nanoTime() + (seq++), "pw");
        account.phone = "13812345678";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameParamInfo param = new GameParamInfo();
        param.setAppid("recharge_app");
        param.setAppsecret("recharge_secret");
        SdkConfig.gameParam = param;
        SdkConfig.context = game;
        SdkConfig.initialized = true;
        SdkConfig.loggedIn = true;
        SdkConfig.userName = account.username;
        SdkConfig.phoneNumber = account.phone;
        AccountCache.balance = 0;
    }

    /**
     * Runs the main looper until cond holds; worker threads answer meanwhile.
     */
    protected static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
