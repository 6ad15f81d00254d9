/*
 * Checks that a lesson whose detail reply carries status 5, 6 or 7 shows an alert with the
 * matching title, and that the alert's right button closes the screen. A local server is started
 * before the test and shut down after it. Each loop pass queues one canned reply, starts the
 * screen through its start method and opens the intent that call queued.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.LocalServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The lesson states the backend stand-in has no seed for: transferred (5), frozen (6), refunded (7). */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailStatusTest {

    /**
     * A new server is made for each test, so queued replies do not carry over between tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aTransferredFrozenOrRefundedLessonShowsItsDialogAndCloses() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String[] titles = {"本课次已转班", "本课次已冻结", "本课次已退费"};
        for (int status = 5; status <= 7; status++) {
            // One reply is queued per pass, and only the data's status value differs between
            // passes.
            server.enqueue(new MockResponse().setBody("{\"status\":200,\"message\":\"\",\"data\":{\"status\":" + status
                    + ",\"title\":\"分数的意义\",\"templateList\":[{\"templateType\":1,\"templateName\":\"课前预习\",\"templateStatus\":1}]}}"));
            ClassDetailActivity.start(caller, "4001", "分数的意义", "3001", "1");
            ClassDetailActivity activity = Robolectric.buildActivity(ClassDetailActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Polls up to 250 times at 20 ms, about 5 s, and drains the main looper on each pass,
            // because the reply is handled on another thread before the dialog is posted back.
            for (int i = 0; i < 250 && (dialog == null || !dialog.isShowing()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            // titles[status - 5] maps statuses 5, 6 and 7 to indexes 0, 1 and 2.
            assertEquals(titles[status - 5], ((TextView) dialog.findViewById(R.id.tt_alert_title)).getText().toString());
            dialog.findViewById(R.id.btn_right).performClick();
            assertTrue(activity.isFinishing());
            // Clears the recorded dialogs so the next pass cannot pick this one up as the latest.
            ShadowDialog.reset();
        }
    }
}
