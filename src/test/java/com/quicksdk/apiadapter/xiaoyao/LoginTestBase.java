package com.quicksdk.apiadapter.xiaoyao;

import com.lorretra.xysdk.SdkTestSupport;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.tools.AutoLoginUtils;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the host framework does before each job: the server stand-in with the app of
 * quicksdk_config.properties and a fresh account, notifiers that record what they get, the
 * AdapterFactory and the game's activity with its lifecycle calls.
 */
abstract class LoginTestBase extends SdkTestSupport {

    /**
     * Notifiers may add from other threads while await reads, hence a copy-on-write list.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();
    protected AdapterFactory factory;

    @Before
    public void setUpHost() throws Exception {
        // A fresh account for each test, under the app and secret of the config so init succeeds.
        newAccount(appid(), AppConfig.getInstance().getConfigValue("channel_app_secret"), "player", "pw123");
        // the adapters are process-wide: a login of an earlier test is forgotten first
        UserAdapter.getInstance().logoutSuccess();
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String message, String trace) { events.add("init failed: " + message); }
        });
        sdk.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { events.add("login " + user.getUID() + " " + user.getToken()); }
            public void onFailed(String message, String trace) { events.add("login failed: " + message); }
            public void onCancel() { events.add("login cancelled"); }
        });
        sdk.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String message, String trace) { events.add("logout failed: " + message); }
        });
        sdk.setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit"); }
            public void onFailed(String message, String trace) { events.add("exit failed: " + message); }
        });
        // Same order as the host framework: factory, onApplicationInit, the activity, then its
        // lifecycle calls.
        factory = new AdapterFactory();
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(NirvanaPlayerActivity.class).setup().get();
        factory.adtActivity().onCreate(game);
        factory.adtActivity().onStart(game);
        factory.adtActivity().onResume(game);
    }

    protected static String appid() {
        return AppConfig.getInstance().getConfigValue("channel_app_id");
    }

    /**
     * adtSdk().init, then waits for the init notifier.
     */
    protected String init() throws Exception {
        // Cleared so the first event is init's own answer, which is removed and returned.
        events.clear();
        factory.adtSdk().init(game);
        await(() -> !events.isEmpty());
        return events.remove(0);
    }

    /**
     * init, then the saved account signs in without the dialog.
     */
    protected void signInSaved() throws Exception {
        init();
        AutoLoginUtils.saveAccount(account.username, "pw123");
        XYSDK.checkLoginToken(game);
        await(() -> !events.isEmpty());
        // Cleared so the test sees only what follows the sign-in.
        events.clear();
    }
}
