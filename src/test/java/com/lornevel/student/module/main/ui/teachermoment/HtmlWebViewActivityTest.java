/*
 * Opens a long-text moment from the feed in HtmlWebViewActivity and checks that it loads the
 * server's detail page for moment 7002. It then plays the page's side of the JavaScript bridge by
 * hand. Counts pushed through the bridge must reach the feed row that stays open underneath.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lornevel.student.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HtmlWebViewActivityTest extends MomentTestBase {

    /**
     * The bridge takes its argument as Base64 of the UTF-8 JSON, the form the page's script sends.
     */
    private static String payload(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadsTheServersPageAndTheBridgeCountsReachTheFeedRow() throws Exception {
        TeacherMomentActivity feed = openFeed();
        row(feed, "分享三个记单词的小方法").findViewById(R.id.expandable_text).performClick();
        HtmlWebViewActivity web = opened(feed, HtmlWebViewActivity.class);
        // X5 runs on the system WebView it holds when no X5 core is present.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);

        String url = shadowOf(page).getLastLoadedUrl();
        // Only the prefix is compared, since the value after _t= is not fixed by the test.
        assertTrue(url, url.startsWith(server.baseUrl() + "dynamic/detail?momentId=7002&appType=5&_t="));
        // Fetches the same URL outside the web view to check what the server really serves there.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("<title>英语单词记忆方法</title>"));

        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("appBridge");
        // A type 2 message carries a comment count, so count 3 must become the row's comment label
        // after settling.
        bridge.bridgeJS("count", payload("{\"type\":2,\"count\":3}"));
        settle();
        View row = row(feed, "分享三个记单词的小方法");
        assertEquals("3", text(row, R.id.tv_moment_comment));
        // A type 1 message with praise 1 marks a like by the logged-in student, so the row shows
        // count 1 and that student's name among the likers.
        bridge.bridgeJS("count", payload("{\"type\":1,\"praise\":1,\"count\":1}"));
        settle();
        row = row(feed, "分享三个记单词的小方法");
        assertEquals("1", text(row, R.id.tv_moment_good));
        assertEquals("张小明", text(row, R.id.like_user_layout));
        // The pinned moment keeps its 2 likes, so the update lands only on moment 7002's row.
        assertEquals("2", text(row(feed, "今天我们认识了分数"), R.id.tv_moment_good));
    }
}
