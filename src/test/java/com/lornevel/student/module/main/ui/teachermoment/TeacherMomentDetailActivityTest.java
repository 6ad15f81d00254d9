/*
 * Tests the detail screen of the pinned moment 7001 as the feed opens it from the row's text. It
 * covers the header, likers, comments and recommended moments, liking, replying and then deleting
 * the reply, and the share sheet. The feed stays in a field so a test can check that a change made
 * on the detail screen also reaches the feed row beneath it.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CommentDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TeacherMomentDetailActivityTest extends MomentTestBase {

    /**
     * Set by openFromFeed, so it is only valid after that call in the same test.
     */
    private TeacherMomentActivity feed;

    /** The detail of the pinned moment 7001, as the feed opens it. */
    private TeacherMomentDetailActivity openFromFeed() throws InterruptedException {
        feed = openFeed();
        row(feed, "今天我们认识了分数").findViewById(R.id.expandable_text).performClick();
        return opened(feed, TeacherMomentDetailActivity.class);
    }

    /** Taps the comment at the given list position (the header is position 0). */
    private static void tapComment(TeacherMomentDetailActivity detail, int position) {
        // performItemClick needs the child view, and a ListView's children are only the visible
        // rows, so the position is shifted by the first visible one. For example, position 3 with
        // row 0 first on screen is child 3.
        ListView list = detail.findViewById(R.id.list_moment_detail);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void showsContentLikersCommentsAndRecommendedMoments() throws Exception {
        TeacherMomentDetailActivity detail = openFromFeed();

        assertEquals("王老师", text(detail, R.id.tv_moment_header_name));
        assertEquals("今天我们认识了分数，同学们表现都很棒！课后记得完成练习哦。", text(detail, R.id.tv_moment_header_message));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.header_ninegridview)).getChildCount());
        // Likers are joined with a full-width comma in the order the server gives them.
        assertEquals("张小红，王小刚", text(detail, R.id.like_user_layout));
        assertNotNull(shown(detail, "老师讲得真好！"));
        // On this screen a reply reads as 回复 plus the answered name before its text, unlike the
        // feed's "name 回复 name：" form.
        assertNotNull(shown(detail, "回复王小刚：谢谢，继续加油！"));
        assertNotNull(shown(detail, "分数小游戏"));
    }

    @Test
    public void likeReachesTheServerAndTheFeedRow() throws Exception {
        TeacherMomentDetailActivity detail = openFromFeed();

        detail.findViewById(R.id.tv_moment_header_good).performClick();
        settle();
        assertEquals("3", text(detail, R.id.tv_moment_header_good));
        assertTrue(text(detail, R.id.like_user_layout).contains("张小明"));
        // The server now records this student's like, and the feed row behind the detail screen
        // shows the same count of 3.
        assertEquals(1, onServer(7001).getPraise());
        assertEquals("3", text(row(feed, "今天我们认识了分数"), R.id.tv_moment_good));

        detail.findViewById(R.id.tv_moment_header_good).performClick();
        settle();
        assertEquals("2", text(detail, R.id.tv_moment_header_good));
        // A second tap takes the like back, returning the total to the seeded 2.
        assertEquals(2, onServer(7001).getPraiseCount());
    }

    @Test
    public void replyToACommentThenDeleteTheOwnReply() throws Exception {
        TeacherMomentDetailActivity detail = openFromFeed();
        EditText input = detail.findViewById(R.id.edit_moment_comment);

        tapComment(detail, 1);
        assertEquals("回复王小刚:", input.getHint().toString());
        input.setText("  ");
        // Blank input only disables the send button here, whereas the feed shows a toast.
        assertFalse(detail.findViewById(R.id.sendBtn).isEnabled());
        input.setText("我也觉得");
        detail.findViewById(R.id.sendBtn).performClick();
        settle();
        // The reply is the third comment on the server, after the two seeded ones.
        CommentDetailBean.CommentListBean reply = onServer(7001).getCommentList().get(2);
        assertEquals("我也觉得", reply.getContent());
        assertEquals("王小刚", reply.getAnswerCommentator());
        assertNotNull(shown(detail, "回复王小刚：我也觉得"));
        assertNotNull(shown(feed, "张小明 回复 王小刚：我也觉得"));

        // Position 3 is the new reply, since 0 is the header and 1 and 2 are the two earlier
        // comments.
        tapComment(detail, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        settle();
        // Deleting the reply leaves only the two earlier comments.
        assertEquals(2, onServer(7001).getCommentCount());
        assertNull(shown(detail, "我也觉得"));
    }

    @Test
    public void shareIconOpensTheShareSheet() throws Exception {
        // The share icon tapped next is the first child of the title bar's right icon layout.
        TeacherMomentDetailActivity detail = openFromFeed();
        ((ViewGroup) detail.findViewById(com.lornevel.stulibrary.R.id.rightIconLayout)).getChildAt(0).performClick();
        settle();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertNotNull(shown(sheet.getContentView(), "取消"));
    }
}
