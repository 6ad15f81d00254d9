/*
 * Follows the student from the moment feed into the message list and on to a moment's comment,
 * against the seeded backend that MomentTestBase restarts for each test. The first test enters
 * through the feed's new-message header, which lists only unread messages. The second enters
 * through the more menu, which lists read messages as well. In both, a row's tagView is visible
 * only while the message is unread.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.MessageCountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DynamicMessageActivityTest extends MomentTestBase {

    @Test
    public void feedHeaderShowsTheNewMessageWhichOpensItsCommentAndIsThenRead() throws Exception {
        TeacherMomentActivity feed = openFeed();
        row(feed, "1条新消息").performClick();
        DynamicMessageActivity messages = opened(feed, DynamicMessageActivity.class);

        View unread = row(messages, "很棒，继续加油！");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.tagView).getVisibility());
        assertNull(shown(messages, "小明今天回答问题很积极"));
        Reply<MessageCountBean> count = new Reply<>();
        MomentRequest.getInstance().loadNewMessageCount(count);
        // The count is read before any message is tapped, so opening the list is already enough to
        // leave the server's new-message count at zero.
        assertEquals(0, count.ok().getMessageCount());

        unread.performClick();
        settle();
        // The row is looked up again rather than reused, so the check reads it as the list shows
        // it after settling.
        assertEquals(View.GONE, row(messages, "很棒，继续加油！").findViewById(R.id.tagView).getVisibility());
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(TeacherMomentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Moment 7003 and comment 8004 are the ids the seeded unread message points to, and the
        // detail screen receives both.
        assertEquals(7003, detail.getLongExtra("momentId", 0));
        assertEquals(8004, detail.getLongExtra("scrollCommentId", 0));
    }

    @Test
    public void allMessagesFromTheMoreMenuShowReadOnesToo() throws Exception {
        TeacherMomentActivity feed = openFeed();
        tapMenu(feed, R.id.ll_pop_allmessage);
        DynamicMessageActivity messages = opened(feed, DynamicMessageActivity.class);

        assertEquals(View.VISIBLE, row(messages, "很棒，继续加油！").findViewById(R.id.tagView).getVisibility());
        assertEquals(View.GONE, row(messages, "小明今天回答问题很积极").findViewById(R.id.tagView).getVisibility());
    }
}
