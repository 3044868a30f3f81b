/*
 * Runs the channel adapter end to end under Robolectric the way the host framework would, as one
 * test that prints each step. It starts a PlatformServer that knows the app id and secret from
 * AppConfig plus one account. It then builds SplashActivity just far enough to read the privacy
 * prompt's title. Next it registers printing notifiers, creates the adapters through
 * AdapterFactory, and drives the game activity and the adapter lifecycle side by side before
 * calling init. The test ends once either init callback answers, and then stops the server.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.lorretra.platform.PlatformServer;
import com.lorretra.xysdk.SdkTestSupport;
import com.pellalix.channelsdk.SplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.apiadapter.xiaoyao.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the host framework's part and no more, under Robolectric. It starts the platform
 * server stand-in, launches the app's SplashActivity, then does with the channel plug-in what the
 * framework does: AdapterFactory, onApplicationInit, the game activity's lifecycle calls and
 * adtSdk().init, printing what each notifier receives. It plays no user.
 * Run: mvn -B -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Set by both init callbacks and polled by the await at the end of run. It is volatile so a
     * write made on whatever thread delivers the callback is seen by the polling loop.
     */
    private volatile boolean initAnswered;

    @Test
    public void run() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // The server is given the same id and secret that the adapter reads from AppConfig, so the
        // init call later in the test is made against an app the server knows.
        PlatformServer server = SdkTestSupport.server(config.getConfigValue("channel_app_id"),
                config.getConfigValue("channel_app_secret"));
        server.addAccount("demo_player", "demo123");
        print("platform server stand-in started, app " + config.getConfigValue("channel_app_id")
                + ", account demo_player");

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by one second so that work SplashActivity posted within
        // that second runs; only after that is the latest alert dialog read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        print("SplashActivity: splash shown, then the prompt \"" + shadowOf(privacy).getTitle()
                + "\" waits for the user");

        // Notifiers are registered before the adapters exist and before init, so the init answer
        // always has a receiver.
        registerNotifiers();
        AdapterFactory factory = new AdapterFactory();
        // onApplicationInit goes first, before any per-activity adapter call, as the host
        // framework orders it.
        factory.adtActivity().onApplicationInit(RuntimeEnvironment.getApplication());
        ActivityController<NirvanaPlayerActivity> controller = Robolectric.buildActivity(NirvanaPlayerActivity.class);
        // Each Robolectric lifecycle step on the game activity is followed by the matching adapter
        // call on the same activity, keeping create, start, resume in order.
        Activity game = controller.create().get();
        factory.adtActivity().onCreate(game);
        controller.start();
        factory.adtActivity().onStart(game);
        controller.resume();
        factory.adtActivity().onResume(game);
        print("game activity created, started, resumed; adtSdk().init");
        // init answers asynchronously through the init notifier, not through a return value.
        factory.adtSdk().init(game);

        // A success and a failure both set initAnswered, so the wait ends on either outcome and
        // the test passes either way; only the printed line tells them apart.
        SdkTestSupport.await(() -> initAnswered);
        // stop is static, so it is called on the class rather than on the server instance.
        PlatformServer.stop();
    }

    private void registerNotifiers() {
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                initAnswered = true;
                print("init notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                initAnswered = true;
                print("init notifier: onFailed " + message);
            }
        });
        sdk.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Prints the uid and token that the login notifier receives, which is what a game
                // would pass on to its own server.
                print("login notifier: onSuccess uid=" + userInfo.getUID() + " token=" + userInfo.getToken());
            }

            @Override
            public void onFailed(String message, String trace) {
                print("login notifier: onFailed " + message);
            }

            @Override
            public void onCancel() {
                print("login notifier: onCancel");
            }
        });
        sdk.setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                print("logout notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("logout notifier: onFailed " + message);
            }
        });
        sdk.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                print("pay notifier: onSuccess " + sdkOrderId + " " + cpOrderId);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                print("pay notifier: onFailed " + cpOrderId + " " + message);
            }

            @Override
            public void onCancel(String cpOrderId) {
                print("pay notifier: onCancel " + cpOrderId);
            }
        });
        sdk.setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("exit notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("exit notifier: onFailed " + message);
            }
        });
    }

    /**
     * The fixed prefix sets the example's lines apart from other test output.
     */
    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
