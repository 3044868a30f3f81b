/*
 * Runs XYSDK's booking, game-list and download calls against the platform server, reading each
 * answer from a Result callback that await fills while it idles the main looper. setUp registers
 * app 20001, sets it as SdkConfig.gameParam and names games_player as the user. The tests cover a
 * booking's whole path, a download through the bound DownloadService, and server refusals arriving
 * as "errcode msg".
 */
package com.lorretra.xysdk;

import static com.lorretra.xysdk.SdkTestSupport.await;
import static com.lorretra.xysdk.SdkTestSupport.server;
import static com.lorretra.xysdk.SdkTestSupport.setGameParam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;

import com.lorretra.xysdk.SdkTestSupport.Result;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.download.DownloadService;
import com.lorretra.xysdk.tools.AutoLoginUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * XYSDK's game and booking calls against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesCallsTest {

    /**
     * Built through setup so the activity is resumed; it serves as SdkConfig.context and as the
     * context passed to each call.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();
    private GameParamInfo gameParam;

    @Before
    public void setUp() throws Exception {
        server("20001", "games_secret");
        gameParam = setGameParam("20001", "games_secret");
        // SdkConfig's fields are static, so each one the calls read is set again before every
        // test.
        SdkConfig.userName = "games_player";
        SdkConfig.context = context;
        SdkConfig.downloadBinder = null;
        AutoLoginUtils.saveAccount("games_player", "pw-games");
    }

    /**
     * Fetches the user's games and parses the callback text as an array; await fails the test if
     * no answer comes within 15 seconds.
     */
    private JSONArray userGames() throws Exception {
        Result games = new Result();
        XYSDK.getUserGames(context, "games_player", games);
        return new JSONArray(await(games).data);
    }

    @Test
    public void bookListAndDownloadGames() throws Exception {
        Result book = new Result();
        XYSDK.bookGame("云端剑歌", book);
        assertTrue(new JSONObject(await(book).data).getBoolean("booked"));

        Result booked = new Result();
        XYSDK.getUserBooked(context, "games_player", booked);
        assertEquals("云端剑歌", new JSONArray(await(booked).data).getJSONObject(0).getString("appname"));

        Result status = new Result();
        XYSDK.getGameBookStatus(context, gameParam, "云端剑歌", "玩家", "games_player", status);
        assertEquals(1, new JSONObject(await(status).data).getInt("bookcount"));

        // open for booking only, then all games, one to a page
        Result open = new Result();
        XYSDK.getBookingList(context, gameParam, 1, 1, "games_player", open);
        JSONObject page = new JSONObject(await(open).data);
        assertEquals(2, page.getInt("total"));
        assertTrue(page.getJSONArray("list").getJSONObject(0).getBoolean("booked"));
        Result all = new Result();
        // The trailing true widens the list to all 4 games, and this page starts with the game
        // booked above.
        XYSDK.getBookingList(context, gameParam, 2, 1, "games_player", all, true);
        page = new JSONObject(await(all).data);
        assertEquals(4, page.getInt("total"));
        assertEquals("云端剑歌", page.getJSONArray("list").getJSONObject(0).getString("appname"));

        Result ready = new Result();
        // Of the two comma-joined names only 星海远征 comes back, the game that bookGame refuses below
        // as already online.
        XYSDK.getAutoDownloadList(context, gameParam, "星海远征,云端剑歌", ready);
        JSONArray list = new JSONArray(await(ready).data);
        assertEquals(1, list.length());
        assertEquals("星海远征", list.getJSONObject(0).getString("appname"));

        // the user's games show what was downloaded and installed
        XYSDK.downloadGame("逍遥农场");
        XYSDK.recordInstalledApp("星海远征", "com.example.xinghai");
        // downloadGame and recordInstalledApp take no callback, so the list is polled until it
        // holds at least three games, with the installed one first.
        await(() -> userGames().length() >= 3);
        assertEquals("星海远征", userGames().getJSONObject(0).getString("appname"));
    }

    @Test
    public void downloadGameSavesTheGamesFileThroughTheBoundService() throws Exception {
        // Robolectric answers bindService for DownloadService with the binder of a service set up
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        SdkConfig.initGlobalVariables(context);
        // Idling delivers the service connection, so the binder is in place before the downloads
        // start.
        ShadowLooper.idleMainLooper();
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The server knows no game by this name and leaves no file, so the folder ends with one
        // entry.
        XYSDK.downloadGame("无名游戏");
        XYSDK.downloadGame("逍遥农场");
        File file = new File(folder, "逍遥农场.apk");
        // The download runs off the main thread; polling the length waits until bytes have been
        // written.
        await(() -> file.length() > 0);
        assertEquals("stand-in package of 逍遥农场", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, folder.list().length);
    }

    @Test
    public void serverRefusalReachesCallback() throws Exception {
        Result released = new Result();
        XYSDK.bookGame("星海远征", released);
        assertEquals("4 游戏已上线，无需预约", await(released).error);
        SdkConfig.userName = null;
        Result anonymous = new Result();
        XYSDK.bookGame("山海奇谭", anonymous);
        assertEquals("2 请先登录", await(anonymous).error);
    }
}
