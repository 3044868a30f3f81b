/*
 * Checks that the signatures the client computes are the ones the platform server accepts, through
 * two routes: XYSDK.bookGame, and a logout form built by hand, signed with
 * SdkUtils.getContentSignature and posted with HttpUtils.requestHttp. setUp starts the server with
 * app id 30001 and its secret; each route must be answered with the matching secret and refused
 * with another.
 */
package com.lorretra.xysdk.tools;

import static com.lorretra.xysdk.SdkTestSupport.await;
import static com.lorretra.xysdk.SdkTestSupport.server;
import static com.lorretra.xysdk.SdkTestSupport.setGameParam;
import static org.junit.Assert.assertEquals;

import com.lorretra.xysdk.SdkTestSupport.Result;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.SdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The request signature the client computes is the one the platform server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilsSignTest {

    @Before
    public void setUp() throws Exception {
        server("30001", "sign_secret");
        SdkConfig.userName = "sign_player";
    }

    /**
     * Runs bookGame and returns the error text the Result holds once await sees it answered.
     */
    private static String book(String appName) throws Exception {
        Result result = new Result();
        XYSDK.bookGame(appName, result);
        return await(result).error;
    }

    @Test
    public void getSignRequestAcceptedWrongSecretRefused() throws Exception {
        // the route answers only once the sign is valid (a released game cannot be booked)
        setGameParam("30001", "sign_secret");
        // The route's own refusal (code 4) can only come after the sign has passed; a bad sign
        // gives code 1.
        assertEquals("4 游戏已上线，无需预约", book("星海远征"));
        setGameParam("30001", "other_secret");
        assertEquals("1 签名错误", book("星海远征"));
    }

    private static int logout(String secret) throws Exception {
        // the form XYSDK.logout posts: sorted fields, sign, then the unsigned property and clientversion
        List<ParamPair> params = new ArrayList<ParamPair>();
        params.add(new BasicParam("action", "logout"));
        params.add(new BasicParam("appid", "30001"));
        params.add(new BasicParam("channel", "default"));
        // The null hostchannel is among the signed fields, so both sides must treat a null value
        // the same way.
        params.add(new BasicParam("hostchannel", null));
        // A space, an ampersand and non-ASCII text in a signed value check that both sides sign
        // the same encoding.
        params.add(new BasicParam("username", "逍遥 玩家&1"));
        // The sign covers only the five fields above; property and clientversion go after it and
        // stay outside the signature.
        params.add(new BasicParam("sign", SdkUtils.getContentSignature(params, secret)));
        params.add(new BasicParam("property", "mobile"));
        params.add(new BasicParam("clientversion", "577"));
        // errcode 0 means the server accepted the sign, 1 that it refused it.
        return new JSONObject(HttpUtils.requestHttp(new URI(SdkConfig.logoutUrl), params)).getInt("errcode");
    }

    @Test
    public void contentSignatureAcceptedWrongSecretRefused() throws Exception {
        assertEquals(0, logout("sign_secret"));
        assertEquals(1, logout("other_secret"));
    }
}
