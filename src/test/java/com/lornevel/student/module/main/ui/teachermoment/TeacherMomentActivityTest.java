/*
 * Tests the moment feed itself. It covers row rendering of the seeded moments, the new-message
 * header, opening one teacher's feed from a scheme link, paging through MomentRequest directly,
 * and the like, comment, reply and delete actions. Each action is checked twice: on the row as
 * redrawn after settle(), and on the server through onServer.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.CommentDetailBean;
import com.lornevel.student.module.main.request.models.TeacherMomentListModel;
import com.lornevel.stulibrary.scheme.SchemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TeacherMomentActivityTest extends MomentTestBase {

    @Test
    public void mineTabFeedShowsMomentsImagesPdfAndNewMessageHeader() throws Exception {
        TeacherMomentActivity feed = openFeed();

        View pinned = row(feed, "今天我们认识了分数");
        assertEquals("王老师", text(pinned, R.id.tv_moment_name));
        // The pinned moment carries the pin badge, and its two images fill two cells of the
        // nine-grid.
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.img_moment_zhiding).getVisibility());
        assertEquals(2, ((ViewGroup) pinned.findViewById(R.id.ninegridview)).getChildCount());
        assertEquals("2", text(pinned, R.id.tv_moment_good));
        View article = row(feed, "分享三个记单词的小方法");
        assertEquals("英语单词记忆方法", text(article, R.id.tv_longtext_name));
        assertEquals("英语单词记忆方法.pdf", text(article, R.id.tv_moment_pdf_name));
        assertNotNull(row(feed, "这周的作业大家完成得很认真"));

        feed.onRefresh(null); // a pull to refresh keeps the one header
        settle();
        row(feed, "1条新消息").performClick();
        // The header passes the count it showed, 1, as newMessage to the screen it starts.
        assertEquals(1, shadowOf(feed).getNextStartedActivity().getIntExtra("newMessage", 0));
        settle();
        // Once the message screen has been started and the feed has settled, no header text
        // remains anywhere on the feed.
        assertNull(shown(feed, "条新消息"));
    }

    @Test
    public void schemeMomentPageShowsThePushedMomentFirstForItsTeacher() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The link names moment 7003 and teacher 501, so the feed must list that moment ahead of
        // the pinned one and nothing by the other teacher.
        SchemeManager.openSchemeUri(home, "shkt://app.example/moment?momentId=7003&teacherId=501", false);
        TeacherMomentActivity feed = opened(home, TeacherMomentActivity.class);

        String shown = screen(feed);
        assertTrue(shown, shown.indexOf("周末和爸爸妈妈") < shown.indexOf("今天我们认识了分数"));
        assertFalse(shown, shown.contains("陈老师"));

        // With momentId 0 and teacher 502, the feed must show its empty-state text.
        SchemeManager.openSchemeUri(home, "shkt://app.example/moment?momentId=0&teacherId=502", false);
        assertTrue(screen(opened(home, TeacherMomentActivity.class)).contains("老师暂未发布动态~"));
    }

    @Test
    public void theLastMomentIdPagesTheFeed() throws Exception {
        Reply<TeacherMomentListModel> first = new Reply<>();
        // On the first page, the pinned moment 7001 comes back apart in the top list, two regular
        // moments fill the list, and hasMore reports another page.
        MomentRequest.getInstance().loadTeacherMoments(0, -1, 0, 1, 2, first);
        TeacherMomentListModel page = first.ok();
        assertEquals(7001, page.getTopMomentList().get(0).momentId);
        assertEquals(2, page.getList().size());
        assertTrue(page.isHasMore());

        Reply<TeacherMomentListModel> next = new Reply<>();
        // The next request passes the last listed moment's id as the second argument and moves the
        // fourth from 1 to 2. It returns the one remaining moment, 7004, does not repeat the top
        // list, and sets hasMore to false.
        MomentRequest.getInstance().loadTeacherMoments(0, page.getList().get(1).momentId, 0, 2, 2, next);
        page = next.ok();
        assertEquals(1, page.getList().size());
        assertEquals(7004, page.getList().get(0).momentId);
        assertTrue(page.getTopMomentList().isEmpty());
        assertFalse(page.isHasMore());
    }

    @Test
    public void likeAndUnlikeChangeTheCountOnServerAndScreen() throws Exception {
        TeacherMomentActivity feed = openFeed();
        View article = row(feed, "分享三个记单词的小方法");

        article.findViewById(R.id.tv_moment_good).performClick();
        settle();
        article = row(feed, "分享三个记单词的小方法");
        assertEquals("1", text(article, R.id.tv_moment_good));
        assertEquals("张小明", text(article, R.id.like_user_layout));
        assertEquals(1, onServer(7002).getPraiseCount());

        // A second tap on the same button takes the like back, to 0 on both the row and the
        // server.
        article.findViewById(R.id.tv_moment_good).performClick();
        settle();
        assertEquals("0", text(row(feed, "分享三个记单词的小方法"), R.id.tv_moment_good));
        assertEquals(0, onServer(7002).getPraiseCount());
    }

    /**
     * Types into the feed's input bar and sends, then waits for the request and the redraw.
     */
    private static void send(Activity feed, String words) throws InterruptedException {
        ((EditText) feed.findViewById(R.id.edit_moment_comment)).setText(words);
        feed.findViewById(R.id.sendBtn).performClick();
        settle();
    }

    @Test
    public void commentReplyAndDeleteOwnComment() throws Exception {
        TeacherMomentActivity feed = openFeed();

        // Tapping a row's comment count opens the input for that moment, 7004, which starts with
        // no comments.
        row(feed, "这周的作业").findViewById(R.id.tv_moment_comment).performClick();
        send(feed, "我会写工整的");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(feed, "这周的作业"), R.id.tv_moment_comment));
        assertEquals("我会写工整的", onServer(7004).getCommentList().get(0).getContent());

        // Tapping another student's comment turns the input into a reply to that commentator,
        // named in the hint.
        shown(feed, "老师讲得真好").performClick();
        assertEquals("回复：王小刚", ((EditText) feed.findViewById(R.id.edit_moment_comment)).getHint().toString());
        send(feed, "我也觉得");
        assertNotNull(shown(feed, "张小明 回复 王小刚：我也觉得"));
        // Index 2: the reply is stored after the moment's two earlier comments and records whom it
        // answers.
        CommentDetailBean.CommentListBean reply = onServer(7001).getCommentList().get(2);
        assertEquals("王小刚", reply.getAnswerCommentator());

        shown(feed, "我和妈妈玩了").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        settle();
        assertNull(shown(feed, "我和妈妈玩了"));
        // Moment 7003 is left with one comment once the student's own comment is deleted.
        assertEquals(1, onServer(7003).getCommentCount());
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        TeacherMomentActivity feed = openFeed();
        row(feed, "这周的作业").findViewById(R.id.tv_moment_comment).performClick();
        // Only spaces count as empty here: the feed warns and sends nothing, so the server's count
        // stays 0.
        send(feed, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, onServer(7004).getCommentCount());
    }
}
