/*
 * Drives the push SDK's entry points with a client id and with raw payloads, and checks what the
 * app does with them. The test registers itself on the default EventBus and records every
 * CodeMessageEvent, MessageEvent and DataTypeEvent into one string in arrival order, so each
 * assertion checks both which events were posted and their order. Registration requests go to a
 * fresh local MockWebServer in each test.
 */
package com.lornevel.stulibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.event.DataTypeEvent;
import com.lornevel.stulibrary.event.MessageEvent;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.student.module.main.ui.SplashActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import host.LocalServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each handler appends one space-terminated token, and the expected strings are written in
     * that form.
     */
    private final StringBuilder events = new StringBuilder();
    private MockWebServer server;

    @Subscribe
    public void on(CodeMessageEvent event) {
        // A code event is recorded as code:message, so an event posted without a message reads as
        // null.
        events.append(event.code).append(':').append(event.message).append(' ');
    }

    @Subscribe
    public void on(MessageEvent event) {
        events.append("message:").append(event.message).append(' ');
    }

    @Subscribe
    public void on(DataTypeEvent event) {
        events.append("dataType:").append(event.dataType).append(' ');
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Test
    public void clientIdIsSavedAndRegisteredWithTheServer() throws Exception {
        // The registration reply is queued before delivery, because the request follows at once.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"message\":\"\",\"data\":\"\"}"));
        PushManager.getInstance().deliverClientId(app, "cid-42");

        // The id is stored under this preference key, then posted as regId in a JSON body to the
        // device register path.
        assertEquals("cid-42", SpUtils.getString("KEY_XIAOMI_PUSH_REGID"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /student/device/register HTTP/1.1", request.getRequestLine());
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals("cid-42", body.getString("regId"));

        // an empty id is neither kept nor registered
        PushManager.getInstance().deliverClientId(app, "");
        assertEquals("cid-42", SpUtils.getString("KEY_XIAOMI_PUSH_REGID"));
    }

    @Test
    public void payloadsBecomeEventsByMessageType() {
        // Set beforehand so the test can see the payloads clear it.
        SpUtils.setBoolean("KEY_READ_MESSAGE_BOTTOM", true);
        deliver("{\"messageType\":1006}");
        deliver("{\"messageType\":1008,\"messageTitle\":\"Math 19:00\"}");
        // type 3001 is posted only in the school edition (AppConfig.isLogEnabled); this host is the market one
        deliver("{\"messageType\":3001}");
        deliver("{\"messageType\":2001,\"content\":\"hi\"}");

        // Each typed payload ends with a dataType 1 event. Before that, 1006 posts code 8014 with
        // no message, 1008 posts 8015 with its title, 3001 adds nothing on this host, and 2001
        // posts the whole raw payload as a message.
        assertEquals("8014:null dataType:1 8015:Math 19:00 dataType:1 dataType:1 message:{\"messageType\":2001,\"content\":\"hi\"} dataType:1 ",
                events.toString());
        assertFalse(SpUtils.getBoolean("KEY_READ_MESSAGE_BOTTOM"));

        // a payload without a type is a plain message
        events.setLength(0);
        deliver("{\"content\":\"hi\"}");
        // Only the start is checked, because what follows the message is not part of this case.
        assertTrue(events.toString().startsWith("message:{\"content\":\"hi\"} "));
    }

    @Test
    public void clickHandsTheLinkToTheLauncherOrOpensItWhileTheAppRuns() {
        String link = "shkt://app.example/AIOverviewResult?seqId=s7&workId=w9&workType=3";
        String payload = "{\"messageType\":2001,\"iconType\":1,\"notificationLinkUrl\":\"" + link + "\"}";

        // closed app: the launcher starts with the link, to hand it on to home
        deliver(payload);
        // With no activity running, the launcher SplashActivity is started with the link as its
        // url extra.
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(link, launcher.getStringExtra("url"));
        // The message token holds the raw payload, so it is stripped before comparing.
        assertEquals("dataType:1 ", events.toString().replaceAll("message:\\S* ", ""));

        // running app: the link's route opens at once
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Building the launcher makes the app count as running; clearing the started queue drops
        // that launch, so the next read sees only what the push opened.
        shadowOf(app).clearNextStartedActivities();
        deliver(payload);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), opened.getComponent().getClassName());
        // The link's workType query value arrives as an int extra.
        assertEquals(3, opened.getIntExtra("workType", 0));
    }

    private void deliver(String payload) {
        PushManager.getInstance().deliverPayload(app, payload.getBytes(StandardCharsets.UTF_8));
    }
}
