/*
 * Tests TemplateActivity, the web page a lesson step opens, both for a test paper and for a
 * previewed micro-lesson. LessonTestBase supplies sign-in, opening of started activities and
 * waiting. Each test drives the page's side of the JavaScript bridge by hand, checks which screen
 * the app starts in reply, and checks that each loaded URL answers 200 from the test server. The
 * preview test shows the order the app requires: topics stay closed until the micro-lesson video
 * is watched to the end and the app has asked the server again.
 */
package com.lornevel.student.module.main.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.course.LessonTestBase;
import com.lornevel.student.module.main.ui.course.PrepareVideoActivity;
import com.lornevel.student.module.main.ui.result.SubmitFinishActivity;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest extends LessonTestBase {

    @Before
    public void logIn() {
        signIn("20230001", "123456");
    }

    /**
     * The fixed 4001 is the seqId the loaded URLs end with, while workId, workType, bindType and
     * preview choose the page.
     */
    private TemplateActivity openStep(String workId, int workType, int bindType, boolean preview) {
        // as the lesson's ring opens a step with one work
        TemplateActivity.startWithPreview(caller, "3001", "4001", workId, workType, 1, bindType, preview);
        return open(TemplateActivity.class).get();
    }

    private static WebView webView(TemplateActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** Calls the bridge as the page's script does: a method name and Base64 of the JSON. */
    private static void send(WebView webView, String method, String json) {
        AnswerJsBridge bridge = (AnswerJsBridge) shadowOf(webView).getJavascriptInterface("appBridge");
        bridge.bridgeJS(method, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Makes a plain GET and returns only the status, to show that the page URL exists on the
     * server.
     */
    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void testListLoadsFromTheServerAndTheBridgeOpensTopicsAndTheResult() throws Exception {
        TemplateActivity activity = openStep("5002", 4, 1, false);
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // The URL must point at the test server and end with this step's seqId and workId.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("testList") && url.endsWith("&seqId=4001&workId=5002"));
        assertEquals(200, status(url));
        assertEquals("闯关夺分", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());

        // the page says a result can be viewed: the server knows the work waits for correction
        View result = activity.findViewById(R.id.tv_right);
        // The result button stays hidden until the page says a result exists.
        assertEquals(View.INVISIBLE, result.getVisibility());
        send(webView(activity), "answerResult", "{\"result\":1}");
        assertEquals(View.VISIBLE, result.getVisibility());
        result.performClick();
        // The activity start after the tap is waited for rather than assumed, since it follows a
        // request to the server.
        idle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(4, started(SubmitFinishActivity.class).getIntExtra("workType", 0));

        send(webView(activity), "showTopicList", "{\"workId\":\"5002\",\"seqId\":\"4001\",\"workType\":4,\"topicId\":\"T5002-3\"}");
        Intent topic = started(ExerciseWebActivity.class);
        assertEquals("T5002-3", topic.getStringExtra("topicId"));
        // Opening a topic also finishes the template screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewTopicsStayClosedUntilTheMicroLessonVideoIsFinished() throws Exception {
        TemplateActivity activity = openStep("5001", 1, 2, true);
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("preview") && url.endsWith("&seqId=4001&workId=5001"));
        assertEquals(200, status(url));

        send(webView(activity), "showTopicList", "{\"workId\":\"5001\",\"seqId\":\"4001\",\"workType\":1}");
        // Before the video is finished, asking for topics only shows this toast and starts
        // nothing.
        assertEquals("必须先看完微课视频，才能做题哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // tableView opens TableViewActivity on the table/point page, with the given tablepointId
        // appended.
        send(webView(activity), "tableView", "{\"seqId\":\"4001\",\"workId\":\"5001\",\"tablepointId\":\"77\"}");
        TableViewActivity table = open(TableViewActivity.class).get();
        String tableUrl = shadowOf((WebView) table.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(tableUrl, tableUrl.contains("table/point") && tableUrl.endsWith("&tablepointId=77"));

        // the page plays the micro-lesson; watching it to the end opens the topics
        send(webView(activity), "playingVideo", "{\"src\":\"" + server.baseUrl() + "files/video/5001.mp4\",\"index\":0}");
        idle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<PrepareVideoActivity> video = open(PrepareVideoActivity.class);
        SuperPlayerView player = video.get().findViewById(R.id.super_video_view);
        assertEquals(server.baseUrl() + "files/video/5001.mp4", player.getModel().url);
        // Playback begins with 60,000 and progress is then reported at 60,000 ms, the value the
        // video screen needs to see the end reached.
        player.reportPlayBegin(60_000);
        player.reportProgress(60_000);
        idle(player::isProgressShown);
        video.pause().stop().destroy();

        // the lesson page asks the server again after the video's FlagEvent; the student taps a topic meanwhile
        idle(() -> {
            send(webView(activity), "showTopicList", "{\"workId\":\"5001\",\"seqId\":\"4001\",\"workType\":1,\"topicId\":\"T5001-1\"}");
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertEquals("T5001-1", started(ExerciseWebActivity.class).getStringExtra("topicId"));
    }

    @Test
    public void microLessonsShareTheirLectureFromTheServer() {
        TemplateActivity activity = openStep("5001", 1, 2, true);
        // The first right icon is share, and the wait covers the sheet appearing only after the
        // lecture arrives from the server.
        activity.getRightIconAt(0).performClick();
        idle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        SharePopupWindow sheet = (SharePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The sheet's lecture title comes from the server's data for work 5001.
        assertEquals("课前预习：分数的意义", sheet.shareLecture.title);
        // no WeChat here: only cancel works
        assertFalse(sheet.weixinButton.isEnabled());
        sheet.cancelButton.performClick();
        assertFalse(sheet.isShowing());
        // a paper has nothing to share
        assertNull(openStep("5002", 4, 1, false).getRightIconAt(0));
    }
}
