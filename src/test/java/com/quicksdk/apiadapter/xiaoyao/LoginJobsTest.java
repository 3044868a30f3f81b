/*
 * Each test runs one job of the login flow through the adapters from AdapterFactory, on the game
 * activity and recording notifiers that LoginTestBase prepares for every test. It checks what
 * reaches the game through the events list. Dialogs and activities the SDK starts are read back
 * from Robolectric shadows and built by hand from the recorded intent. Async answers are waited
 * for with await, while synchronous ones are asserted directly.
 */
package com.quicksdk.apiadapter.xiaoyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.widget.TextView;

import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.lorretra.xysdk.view.LoginDialog;
import com.pellalix.channelsdk.SplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.BaseCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The jobs of the login issue, each from the adapter AdapterFactory returns to the game's notifier.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

    @Test
    public void startOpensTheGameOnceThePrivacyPromptIsAgreed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second on the main looper lets the splash show the privacy prompt before its agree
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The game activity is started from work posted by the click, so the looper is idled
        // before the started intent is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initReachesTheInitNotifier() throws Exception {
        // init() clears events, waits for the init notifier and returns its single entry, here
        // "init".
        assertEquals("init", init());
        // A successful init starts DownloadService on the game activity.
        assertEquals(DownloadService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        // no forced update, no QR prompt unless the init answer asks
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginDialogSignsInAndTheGameGetsUidTokenAndAge() throws Exception {
        // These account fields are set before init so the server's answers at sign-in carry them.
        // A birthday in 2000 gives an age of at least 18, which the check of code 105 at the end
        // relies on.
        account.authenticated = true;
        account.birthday = "20000101";
        init();
        factory.adtUser().login(game);
        // Robolectric only records started activities, so LoginDialog is built by hand from the
        // intent that login started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, intent).setup().get();
        ((TextView) view(dialog, "xysdk_login_account")).setText(account.username);
        ((TextView) view(dialog, "xysdk_login_password")).setText("pw123");
        view(dialog, "xysdk_login_btn").performClick();
        // The sign-in goes to the server, so the test waits for the login notifier before checking
        // anything.
        await(() -> !events.isEmpty());

        // The token the game receives has the form sign= followed by 32 hex digits, then
        // &timestamp= and digits, and the uid is the account's username.
        assertTrue(events.get(0), events.get(0).matches("login " + account.username + " sign=[0-9a-f]{32}&timestamp=\\d+"));
        assertTrue(dialog.isFinishing());
        assertEquals(account.username, factory.adtUser().getUserInfo(game).getUID());
        // A successful dialog sign-in also saves the account as the first saved name.
        assertEquals(account.username, AutoLoginUtils.getFirstName());
        final JSONObject[] verified = new JSONObject[1];
        // The callback is read right after the call, so code 105 is expected to answer before
        // returning.
        factory.adtExtend().callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            public void onSuccess(Object... args) { verified[0] = (JSONObject) args[0]; }
            public void onFailed(Object... args) { }
        });
        assertTrue(verified[0].getBoolean("realName"));
        assertTrue(verified[0].getInt("age") >= 18);
    }

    @Test
    public void savedAccountSignsInWithoutTheDialog() throws Exception {
        init();
        AutoLoginUtils.saveAccount(account.username, "pw123");
        // the next start encodes the saved password
        init();
        // checkLoginToken signs in with the saved account, and no LoginDialog is started.
        XYSDK.checkLoginToken(game);
        await(() -> !events.isEmpty());

        assertTrue(events.get(0), events.get(0).startsWith("login " + account.username + " sign="));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void logoutReachesTheLogoutNotifierAndForgetsTheUser() throws Exception {
        // signInSaved leaves a signed-in user and an empty events list, so the next event comes
        // from logout.
        signInSaved();
        factory.adtUser().logout(game);
        await(() -> events.contains("logout"));
        // After logout the user adapter returns null for the user info.
        assertNull(factory.adtUser().getUserInfo(game));

        signInSaved();
        final boolean[] done = new boolean[1];
        // The inner logout reports through its own callback instead of the logout notifier, so the
        // test waits on done.
        XYSDK.logoutAccountInner(game, XYSDK.SDK_LOGOUT_ACCOUNT, () -> done[0] = true);
        await(() -> done[0]);
    }

    @Test
    public void exitUnbindsTheDownloadServiceAndReachesTheExitNotifier() throws Exception {
        // Registering a binder for DownloadService makes the shadow application accept the bind
        // made during init, so exit has a connection to unbind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, DownloadService.class), new Binder());
        init();
        factory.adtSdk().exit(game);
        // The exit answer is synchronous; events holds it at once without an await.
        assertEquals("exit", events.get(0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(SdkConfig.downloadConnection));
        // Exit resets SdkConfig.initialized, so a later init starts again from the beginning.
        assertFalse(SdkConfig.initialized);
    }
}
