package com.lorretra.xysdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The request signature the client computes is the one the platform server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsSignTest {

    static class Result extends FragmentChangeListener.ResultCallback<String> {
        volatile String error;

        @Override
        public void onSuccess(String result) {
            error = "none";
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            error = errorCode + " " + errorMessage;
        }
    }

    @Before
    public void setUp() throws Exception {
        PlatformServer.start().addApp("30001", "sign_secret");
        SdkConfig.userName = "sign_player";
    }

    private static void app(String secret) {
        GameParamInfo param = new GameParamInfo();
        param.setAppid("30001");
        param.setAppsecret(secret);
        SdkConfig.gameParam = param;
    }

    private static String book(String appName) throws InterruptedException {
        Result result = new Result();
        XYSDK.bookGame(appName, result);
        long deadline = System.currentTimeMillis() + 10000;
        while (result.error == null) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.error;
    }

    @Test
    public void getSignRequestAcceptedWrongSecretRefused() throws Exception {
        // the route answers only once the sign is valid (a released game cannot be booked)
        app("sign_secret");
        assertEquals("4 游戏已上线，无需预约", book("星海远征"));
        app("other_secret");
        assertEquals("1 签名错误", book("星海远征"));
    }

    private static int logout(String secret) throws Exception {
        // the form XYSDK.logout posts: sorted fields, sign, then the unsigned property and clientversion
        List<ParamPair> params = new ArrayList<ParamPair>();
        params.add(new BasicParam("action", "logout"));
        params.add(new BasicParam("appid", "30001"));
        params.add(new BasicParam("channel", "default"));
        params.add(new BasicParam("hostchannel", null));
        params.add(new BasicParam("username", "逍遥 玩家&1"));
        params.add(new BasicParam("sign", SdkUtils.getContentSignature(params, secret)));
        params.add(new BasicParam("property", "mobile"));
        params.add(new BasicParam("clientversion", "577"));
        return new JSONObject(HttpUtils.requestHttp(new URI(SdkConfig.logoutUrl), params)).getInt("errcode");
    }

    @Test
    public void contentSignatureAcceptedWrongSecretRefused() throws Exception {
        assertEquals(0, logout("sign_secret"));
        assertEquals(1, logout("other_secret"));
    }
}
