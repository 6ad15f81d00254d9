package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.request.BackendTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.ServerState;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Logs in as student 20230001, enters lesson 4002 (in class all day, IM group group_4002) as the
 * course list does, and delivers the teacher's pushes through the Getui stand-in.
 */
public abstract class InClassTestBase extends BackendTestBase {

    static final String SEQ_ID = "4002";
    private static final AtomicLong IDENTITY = new AtomicLong(System.currentTimeMillis());

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<InClassActivity> controller;
    InClassActivity activity;

    /** The in-class console belongs to the school edition. */
    @ClassRule
    public static final TestRule SCHOOL_EDITION = schoolEdition();

    @Before
    public void logIn() throws InterruptedException {
        LoginUserInfo.UserBean user = login("20230001", "123456").user;
        ImSession.login2(app, user.imIdentity, user.imToken, null);
        // the lesson starts each test with no message from the teacher
        ServerState.clearPushes(server);
    }

    /** One in-class screen at a time: the last one leaves the push bus and the IM group. */
    @After
    public void leaveClass() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** MyCourseFragment.goToClass: enterClass, then launchWithCourse with the lesson's IM group. */
    void enterClass() {
        Activity courses = Robolectric.buildActivity(Activity.class).setup().get();
        GoClassModel[] entered = new GoClassModel[1];
        StudentWorkRequest.getInstance().enterClass(SEQ_ID, new ResultCallback<GoClassModel>() {
            @Override
            public void onSuccess(GoClassModel t) {
                entered[0] = t;
                InClassActivity.launchWithCourse(courses, SEQ_ID, "M3001", 2, t.imGroupId,
                        server.baseUrl() + "files/avatar/t501.png", "王老师", "4001", "3001");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        idle(() -> entered[0] != null);
        Intent intent = shadowOf(courses).getNextStartedActivity();
        controller = Robolectric.buildActivity(InClassActivity.class, intent).setup();
        activity = controller.get();
        idle(300);
    }

    /**
     * A teacher's push: the console sets it as the lesson's current message on the server and Getui
     * delivers it (the PushModel fields of lesson 4002 with a fresh message id).
     */
    long push(String fields) {
        long identity = IDENTITY.incrementAndGet();
        push(fields, identity);
        return identity;
    }

    void push(String fields, long identity) {
        JSONObject model = JSON.parseObject("{\"messageType\":2001,\"courseId\":\"M3001\",\"seq\":2,\"seqId\":\"4002\"}");
        model.putAll(JSON.parseObject("{" + fields + "}"));
        model.put("identity", identity);
        String payload = model.toJSONString();
        server.pushInClass(SEQ_ID, payload);
        PushManager.getInstance().deliverPayload(app, payload.getBytes(StandardCharsets.UTF_8));
        idle(600);
    }

    /** What the page's window.appBridge.bridgeJS(method, base64(json)) reaches, in the screen's web view. */
    static void page(View root, String method, String json) {
        ((AnswerJsBridge) shadowOf(webView(root)).getJavascriptInterface("appBridge"))
                .bridgeJS(method, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        idle(300);
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(com.lornevel.student.module.main.R.id.fragmentContainer);
    }

    WaitFragment waitScreen() {
        Fragment f = shown();
        return f instanceof WaitFragment ? (WaitFragment) f : null;
    }

    <T extends Fragment> T await(Class<T> type) {
        idle(() -> type.isInstance(shown()));
        assertNotNull(type.getSimpleName() + " not shown, but " + shown(), type.isInstance(shown()) ? shown() : null);
        return type.cast(shown());
    }

    static void idle(BooleanSupplier condition) {
        idle(condition, 10000);
    }

    static void idle(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock goes with the time waited, so delayed posts run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void idle(long millis) {
        idle(() -> false, millis);
    }
}
