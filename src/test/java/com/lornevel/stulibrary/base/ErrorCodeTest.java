/*
 * Checks how the base activity reacts to server status codes, whether a code comes back in an API
 * reply or is posted as CodeMessageEvent on the default EventBus. Each test gets a fresh local
 * MockWebServer, a logged-in user, a cleared serverstop flag and a resumed BaseActivity. Replies
 * are queued with reply() and consumed in order. Work that finishes on network threads reaches the
 * UI only after the main looper is idled, which idleUntil does in a loop.
 */
package com.lornevel.stulibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.LocalServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private ActivityController<BaseActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The serverstop preference persists across tests, so it is cleared both before and after
        // each one.
        SpUtils.setBoolean("serverstop", false);
        // Saving a user makes the app see a logged-in student, which the prompts require.
        UserInfo.getInstance().save("u1", "token-1", null, null, null, null, null);
        // setup() drives the activity to resumed, the state in which prompts are shown.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the activity's lifecycle before the next test builds a new one.
        controller.pause().stop().destroy();
        SpUtils.setBoolean("serverstop", false);
        server.shutdown();
    }

    private void reply(int status) {
        // Every reply uses the same envelope with an empty message and null data, so only the
        // status varies.
        server.enqueue(new MockResponse().setBody("{\"status\":" + status + ",\"message\":\"\",\"data\":null}"));
    }

    /**
     * Sleeps 20 ms and idles the main looper on each pass, until the condition holds or 10 seconds
     * pass. On timeout it returns quietly, and the next assertion reports the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tt_messageView)).getText().toString();
    }

    @Test
    public void expiredTokenFromTheServerAsksToLogInAgain() throws Exception {
        final List<String> calls = new ArrayList<>();
        reply(8004);
        StudentApi.getInstance().fetchGeneralSetting(new ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                calls.add("success");
            }

            @Override
            public void onFailure(String msg) {
                calls.add("failure");
            }
        });
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tokenInvalidate), message(dialog));
        // Neither callback runs for this status; the re-login dialog is shown instead.
        assertEquals("[]", calls.toString());
        // Confirming clears the login, starts LoginActivity from the application context and
        // finishes the current screen.
        dialog.findViewById(R.id.btn_right).performClick();
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void serverStopNoticeClosesWhenARestartFindsTheServerBack() throws Exception {
        // Code 1000 with a text shows a notice fragment tagged serverstop that cannot be
        // cancelled, and sets the serverstop flag.
        EventBus.getDefault().post(new CodeMessageEvent(1000, "系统升级中"));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("serverstop");
        assertTrue(notice.getDialog().isShowing());
        assertFalse(notice.isCancelable());
        assertEquals("系统升级中", ((TextView) notice.getDialog().findViewById(R.id.tv_dialog_stopserver)).getText().toString());
        assertTrue(SpUtils.getBoolean("serverstop"));

        // the next start asks the server again; once it is back the notice closes
        reply(200);
        controller.pause().stop().restart().start().resume();
        // The restart sends a request to the system update path; the queued 200 reply then clears
        // the flag and removes the notice.
        assertEquals("/student/system/update", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        idleUntil(() -> !SpUtils.getBoolean("serverstop"));
        assertFalse(SpUtils.getBoolean("serverstop"));
        assertFalse(notice.isAdded());
    }

    @Test
    public void promptsGoOnlyToAResumedLoggedInUserAndDoNotStack() throws Exception {
        EventBus.getDefault().post(new CodeMessageEvent(8014));
        EventBus.getDefault().post(new CodeMessageEvent(8014));
        // The second identical post adds no dialog while the first one is shown. The check follows
        // the posts directly, with no idle.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog kickedOut = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hasExit), message(kickedOut));

        kickedOut.dismiss();
        // Code 8015 shows the text it carries rather than a fixed string.
        EventBus.getDefault().post(new CodeMessageEvent(8015, "课程已下线"));
        assertEquals("课程已下线", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        controller.pause();
        EventBus.getDefault().post(new CodeMessageEvent(8004));
        controller.resume();
        UserInfo.clear();
        EventBus.getDefault().post(new CodeMessageEvent(8004));
        // The post made while paused and the one made after logout both show nothing, so the total
        // stays at the two dialogs above; getShownDialogs counts dismissed dialogs too.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
