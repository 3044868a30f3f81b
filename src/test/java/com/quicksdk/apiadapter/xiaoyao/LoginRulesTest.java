/*
 * Covers the failure paths and branches under the login jobs: a refused or unreachable init, a
 * logout that cannot be sent, and wrong input in the login dialog. It also covers sign-in that
 * needs a phone bound, saved third-party tokens, and a forced update. Each test changes one shared
 * value, whether the server app, SdkConfig.logoutUrl, stored preferences or
 * LoginRoutes.INIT_FIELDS, and restores static values in finally blocks so later tests see the
 * defaults.
 */
package com.quicksdk.apiadapter.xiaoyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorretra.platform.LoginRoutes;
import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.lorretra.xysdk.tools.LogoutCallback;
import com.lorretra.xysdk.view.LoginDialog;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The error paths and branches the login jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

    @Test
    public void initFailsWithTheRefusalOrTheNetworkText() throws Exception {
        // Registering the app again with another secret makes the server refuse init, which gives
        // the first failure text. Stopping the server then gives the second, network text, so the
        // two causes are reported differently.
        server.addApp(appid(), "not_the_secret");
        assertEquals("init failed: SDK初始化失败，请检查appid和appsecret是否正确", init());
        PlatformServer.stop();
        assertEquals("init failed: SDK初始化失败，请检查网络", init());
    }

    @Test
    public void initFromAnotherActivityShowsItsLoadingDialogThere() throws Exception {
        // After a first init, a second init from a different activity shows its loading dialog
        // owned by that new activity. The await lets that init finish inside this test.
        init();
        Activity next = Robolectric.buildActivity(NirvanaPlayerActivity.class).setup().get();
        factory.adtSdk().init(next);
        assertSame(next, ShadowDialog.getLatestDialog().getOwnerActivity());
        await(() -> !events.isEmpty());
    }

    @Test
    public void logoutThatCannotBeSentReachesTheLogoutNotifierAndTheCaller() throws Exception {
        String logoutUrl = SdkConfig.logoutUrl;
        // The host contains a space, so the logout request cannot be sent. The URL is saved first
        // and restored in finally because SdkConfig is shared by every test.
        SdkConfig.logoutUrl = "http://bad host/sdk/logout";
        try {
            signInSaved();
            factory.adtUser().logout(game);
            await(() -> !events.isEmpty());
            // Exactly one event arrives: the failure reaches the logout notifier once.
            assertEquals("[logout failed: 注销失败]", events.toString());

            signInSaved();
            final boolean[] failed = new boolean[1];
            // The inner logout reports the same failure through its callback's failure method.
            XYSDK.logoutAccountInner(game, XYSDK.SDK_LOGOUT_ACCOUNT, new LogoutCallback() {
                public void success() { }
                public void failure() { failed[0] = true; }
            });
            await(() -> failed[0]);
        } finally {
            SdkConfig.logoutUrl = logoutUrl;
        }
    }

    @Test
    public void loginDialogKeepsAnEmptyFieldOrAWrongPasswordAndReportsItsClosing() throws Exception {
        init();
        factory.adtUser().login(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, intent).setup().get();
        ((TextView) view(dialog, "xysdk_login_account")).setText(account.username);
        // With only the account filled in, the click shows a toast and sends nothing.
        view(dialog, "xysdk_login_btn").performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        ((TextView) view(dialog, "xysdk_login_password")).setText("wrong");
        view(dialog, "xysdk_login_btn").performClick();
        // A wrong password is checked by the server, so the test waits for its toast. The dialog
        // then stays open, no login event is sent and auto-login is not turned on.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
        assertTrue(events.isEmpty());
        assertFalse(AutoLoginUtils.isAutoLogin());

        // closing the login screen tells the game the login failed
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        assertEquals("[login failed: 登陆失败]", events.toString());
    }

    @Test
    public void autoLoginOfAnAccountWithoutPhoneAsksToBindIt() throws Exception {
        // With bindPhone set on the account, auto-login shows a bind prompt instead of signing in.
        // No event is sent and SdkConfig.loggedIn stays false.
        account.bindPhone = true;
        init();
        AutoLoginUtils.saveAccount(account.username, "pw123");
        XYSDK.checkLoginToken(game);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("绑定手机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(events.isEmpty());
        assertFalse(SdkConfig.loggedIn);
    }

    @Test
    public void savedThirdPartyLoginSignsInThroughItsToken() throws Exception {
        account.openid = "wx-openid-1";
        init();
        // what a third-party sign-in leaves saved: type 1 with its token and openid
        game.getApplicationContext().getSharedPreferences("xysdk_auto_login", 0).edit()
                .putBoolean("auto_login", true).putInt("login_type", 1).putString("tp_token_1", "token")
                .putString("tp_openid_1", "wx-openid-1").putString("tp_type_1", "wechat").commit();
        XYSDK.checkLoginToken(game);
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login " + account.username + " sign="));

        // an expired token leaves the user signed out
        UserAdapter.getInstance().logoutSuccess();
        // SdkConfig.loggedIn is cleared by hand along with logoutSuccess so the second attempt
        // starts signed out.
        SdkConfig.loggedIn = false;
        events.clear();
        game.getApplicationContext().getSharedPreferences("xysdk_auto_login", 0).edit()
                .putString("tp_token_1", "").commit();
        XYSDK.checkLoginToken(game);
        // No event is expected here, so there is nothing to await. A fixed pause followed by
        // idling the looper gives the attempt time to finish before the absence of events is
        // asserted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
        assertFalse(SdkConfig.loggedIn);
    }

    @Test
    public void forcedUpdateCannotBeDismissedUntilExit() throws Exception {
        String url = SdkConfig.serverUrl + "/download/game.apk";
        // INIT_FIELDS is shared by every init answer, so the forceupdate field is removed in
        // finally right after this init, and no later init is forced.
        LoginRoutes.INIT_FIELDS.put("forceupdate", url);
        try {
            init();
        } finally {
            LoginRoutes.INIT_FIELDS.remove("forceupdate");
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The forced-update prompt cannot be cancelled. Its positive button opens the download URL
        // as the started activity's data but leaves the prompt showing. Only exit closes it.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(prompt.isShowing());
        factory.adtSdk().exit(game);
        assertFalse(prompt.isShowing());
    }
}
