/*
 * Tests the in-class timed game from both ends. GameActivity is built from the intent that the
 * game push starts, and its start button opens GameWebActivity only while the game is current on
 * the server. The web page reports its count on time-out and, once the server's time runs out,
 * moves to WaitActivity. enterClass and push come from the base class, and ServerState.keyValue
 * reads the count the server keeps under gameCount|10001|5004.
 */
package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lornevel.student.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.ServerState;

/** The 100-second game: started by its push, played in the web page, ended by the countdown. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends InClassTestBase {

    /**
     * The push fields shared by both tests, for work 5004; the second test adds courseId and seq
     * to post the same push straight to the server.
     */
    private static final String GAME = "\"businessType\":36,\"workId\":\"5004\",\"workType\":18";

    @Test
    public void theGameOpensOnlyWhileItRunsWithTimeLeft() {
        enterClass();
        push(GAME);
        // The push makes the in-class activity start GameActivity; its intent is reused below to
        // build a second instance.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        View start = game.findViewById(R.id.btn_game_start);

        start.performClick();
        // The start click opens the web page and finishes GameActivity, so the wait ends on
        // isFinishing.
        idle(game::isFinishing);
        assertEquals(GameWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        GameActivity again = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // After the businessType 39 push, a fresh GameActivity built from the same intent refuses
        // to start and shows the toast instead.
        server.pushInClass(SEQ_ID, "{\"businessType\":39,\"courseId\":\"M3001\",\"seq\":2}");
        again.findViewById(R.id.btn_game_start).performClick();
        idle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("进击100秒已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePageCountsDownSubmitsTheCountAndWaits() {
        // The game is made current on the server before the page opens, so the page finds it
        // running.
        server.pushInClass(SEQ_ID, "{" + GAME + ",\"courseId\":\"M3001\",\"seq\":2}");
        // as GameActivity opens it once the game runs
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameWebActivity.start(from, "M3001", SEQ_ID, "5004", false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        GameWebActivity page = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
        View game = page.findViewById(R.id.game_topic_container);

        // gameTimeOver with an empty JSON object makes the page submit a count, which the server
        // stores as "1".
        page(game, "gameTimeOver", "{}");
        idle(() -> ServerState.keyValue(server, "gameCount|10001|5004") != null);
        assertEquals("1", ServerState.keyValue(server, "gameCount|10001|5004"));

        page(game, "getTopicTime", "{}");
        // getTopicTime starts either the countdown timer or the dialog timer, depending on the
        // time the server reports.
        idle(() -> page.countdownTimer != null || page.dialogTimer != null);
        // the time left on the server, at most the game's 100 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(102));

        assertEquals(WaitActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // The time-out submits again, so the count goes from "1" to "2".
        idle(() -> "2".equals(ServerState.keyValue(server, "gameCount|10001|5004")));
        assertEquals("2", ServerState.keyValue(server, "gameCount|10001|5004"));
    }
}
