/*
 * Checks the float ball, the real-name answer of extend code 105 and the stored role info, each
 * through the adapters AdapterFactory returns. setUp signs a user in directly through UserAdapter
 * and SdkConfig rather than through the login dialog. The ball is found as the only TextView in
 * the shadow window manager. Plugin calls are counted from the log lines they leave under the
 * QuickSDK tag.
 */
package com.quicksdk.apiadapter.xiaoyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.GameParamInfo;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.config.SdkConfig;
import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball, the real-name info (extend code 105) and the role info, from the adapters the
 * host gets from AdapterFactory. The user is set up as logged in directly.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesAdaptersTest {

    /**
     * The factory and activity are per-test fields, but the adapters and SdkConfig they reach are
     * static, which is why setUp resets that shared state.
     */
    private final IAdapterFactory factory = new AdapterFactory();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> answers = new ArrayList<Object>();
    /**
     * Records the first argument of each success and the string "failed" for each failure, so a
     * test can check both the content and the number of answers.
     */
    private final BaseCallBack callBack = new BaseCallBack() {
        public void onSuccess(Object... args) { answers.add(args[0]); }
        public void onFailed(Object... args) { answers.add("failed"); }
    };

    @Before
    public void setUp() {
        // SdkConfig is shared across tests, so every flag the float-ball code reads is reset here;
        // floatWindowCreated starts false so no ball carries over from an earlier test.
        SdkConfig.initialized = true;
        SdkConfig.loggedIn = true;
        SdkConfig.floatWindowCreated = false;
        SdkConfig.gameParam = new GameParamInfo();
        SdkConfig.context = activity;
        // Logging out first clears any user an earlier test left, so loginSuccess always starts
        // from an empty state for u1001.
        UserAdapter.getInstance().logoutSuccess();
        UserAdapter.getInstance().loginSuccess(activity, "u1001", "games_player", "token-1");
        // Clearing the log makes pluginCalls count only the calls made in the current test.
        ShadowLog.clear();
    }

    private TextView ball() {
        TextView found = null;
        // Any second TextView fails the test, so every call to ball() also checks that at most one
        // ball is shown.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (view instanceof TextView) {
                assertNull("one ball only", found);
                found = (TextView) view;
            }
        }
        return found;
    }

    private int pluginCalls() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) {
            // A log line counts once only if it begins with the plugin call for user u1001.
            n += item.msg.startsWith("callPlugin 10086 uid=u1001") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void floatBallFollowsActivityAndCalls() {
        // Resuming with a logged-in user shows the ball, and clicking it starts SdkCenterActivity.
        factory.adtActivity().onResume(activity);
        assertEquals("我的", ball().getText().toString());
        ball().performClick();
        assertEquals(SdkCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The ball follows the activity: onPause removes it and onResume puts it back.
        factory.adtActivity().onPause(activity);
        assertNull(ball());
        factory.adtActivity().onResume(activity);
        assertTrue(ball() != null);

        // Extend code 104 hides the ball and 103 shows it again, independently of the lifecycle
        // calls.
        factory.adtExtend().callFunction(activity, 104);
        assertNull(ball());
        factory.adtExtend().callFunction(activity, 103);
        assertTrue(ball() != null);

        // Logout both removes the ball and clears floatWindowCreated, so the next login starts
        // without one.
        factory.adtUser().logout(activity);
        assertNull(ball());
        assertFalse(SdkConfig.floatWindowCreated);
    }

    @Test
    public void noFloatBallBeforeLogin() {
        // With no user, a resume and pause add no ball and never set the created flag.
        UserAdapter.getInstance().logoutSuccess();
        factory.adtActivity().onResume(activity);
        factory.adtActivity().onPause(activity);
        assertNull(ball());
        assertFalse(SdkConfig.floatWindowCreated);
    }

    @Test
    public void realNameInfoWithAndWithoutUser() throws Exception {
        // Worked case: adult true with channel age 20 gives a callback JSON with age 20 and
        // realName true. The user info, however, reads realName "1" and age "18", and one plugin
        // call is logged.
        ExtendAdapter.getInstance().setAdultChannel(true);
        ExtendAdapter.getInstance().setAgeChannel(20);
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, callBack);
        JSONObject info = (JSONObject) answers.get(0);
        assertEquals("{\"uid\":\"u1001\",\"age\":20,\"realName\":true,\"resumeGame\":true,\"other\":\"\"}", info.toString());
        UserInfo user = factory.adtUser().getUserInfo(activity);
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
        assertEquals(1, pluginCalls());

        // minors: the user info gets age "0"; the other forms send no callback
        ExtendAdapter.getInstance().setAdultChannel(false);
        // With adult false and age 16, the two forms without a callback each still log a plugin
        // call (count 1 to 3). They add no answer (still 1) and set the user info to "0" and "0".
        ExtendAdapter.getInstance().setAgeChannel(16);
        factory.adtExtend().callFunction(activity, 105);
        factory.adtExtend().callFunctionWithParams(activity, 105);
        assertEquals("0", user.getRealName());
        assertEquals("0", user.getAge());
        assertEquals(3, pluginCalls());
        assertEquals(1, answers.size());

        UserAdapter.getInstance().logoutSuccess();
        // After logout, code 105 does nothing: neither a callback nor a plugin call.
        factory.adtExtend().callFunctionWithParamsCallBack(activity, 105, callBack);
        assertEquals(1, answers.size());
        assertEquals(3, pluginCalls());
    }

    @Test
    public void roleInfoReadBackForPay() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s9");
        role.setServerName("九区");
        role.setGameRoleID("r77");
        role.setGameRoleName("逍遥客");
        role.setGameUserLevel("30");
        role.setVipLevel("3");
        role.setGameBalance("88");
        // The role set through the user adapter is read back from the static getters of
        // CheckGameRoleInfo, which is where the assertion expects pay to find it.
        factory.adtUser().setGameRoleInfo(activity, role, false);
        assertEquals("s9 九区 r77 逍遥客 30 3 88", CheckGameRoleInfo.getServerID() + " " + CheckGameRoleInfo.getServerName()
                + " " + CheckGameRoleInfo.getGameRoleID() + " " + CheckGameRoleInfo.getGameRoleName() + " "
                + CheckGameRoleInfo.getGameRoleLevel() + " " + CheckGameRoleInfo.getVipLevel() + " "
                + CheckGameRoleInfo.getGameBalance());
    }
}
