/*
 * Checks the feedback screen after a backend login. Text made only of spaces is refused on the
 * device with a toast, and the screen stays open. Text with surrounding spaces is sent trimmed,
 * stored once on the server, and the screen finishes with a thank-you toast.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends BackendTestBase {

    @Test
    public void feedbackIsSentButEmptyTextIsRefused() throws Exception {
        login("20230001", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.start(caller);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        // Taken before any submission; as the server's live array it later shows what was sent.
        JSONArray sent = BackendState.stored(server, "feedbacks");

        content.setText("   ");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        // The toast is checked right after the click with no idle, so the refusal happens without
        // a request.
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText(" 希望增加夜间模式 ");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        idleUntil(feedback::isFinishing, 5000);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Exactly one entry: the blank attempt never reached the server.
        assertEquals(1, sent.size());
        // The stored content has the leading and trailing spaces removed.
        assertEquals("希望增加夜间模式", sent.getJSONObject(0).getString("content"));
        assertTrue(feedback.isFinishing());
    }
}
