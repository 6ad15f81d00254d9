/*
 * Tests TeacherDetailActivity from three entry points: the followed-teachers list behind the
 * feed's more menu, a teacher avatar on a course's detail screen, and a moment's avatar in the
 * feed. Each test checks that the screen lists only that teacher's moments. After each tap, the
 * follow button's label is checked against the server's followed list, read through MomentRequest.
 * Unfollowing goes through a confirm dialog whose right button backs out, while following needs no
 * dialog.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.FollowBean;
import com.lornevel.student.module.main.ui.course.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TeacherDetailActivityTest extends MomentTestBase {

    /**
     * Returns the names of the teachers the server says the student follows, joined by single
     * spaces in server order. For example, two teachers give "王老师 陈老师" and none gives the empty
     * string once trimmed.
     */
    private static String followed() throws InterruptedException {
        Reply<FollowBean> answer = new Reply<>();
        MomentRequest.getInstance().loadFavoriteTeachers(answer);
        StringBuilder names = new StringBuilder();
        for (FollowBean.ItemsBean teacher : answer.ok().getItems()) {
            names.append(teacher.getName()).append(' ');
        }
        return names.toString().trim();
    }

    private static String follow(Activity detail) {
        return ((TextView) detail.findViewById(R.id.followBtn)).getText().toString();
    }

    /**
     * Checks the label before clicking, so swapped left and right buttons fail the test instead of
     * silently doing the other action.
     */
    private static void tapInDialog(int button, String words) throws InterruptedException {
        TextView view = ShadowDialog.getLatestDialog().findViewById(button);
        assertEquals(words, view.getText().toString());
        view.performClick();
        settle();
    }

    @Test
    public void followedTeacherOpensFromTheListAndIsUnfollowedAfterConfirming() throws Exception {
        TeacherMomentActivity feed = openFeed();
        tapMenu(feed, R.id.ll_pop_teacher);
        FollowActivity follows = opened(feed, FollowActivity.class);
        assertTrue(screen(follows).contains("数学主讲"));

        row(follows, "王老师").performClick();
        TeacherDetailActivity detail = opened(follows, TeacherDetailActivity.class);
        String shown = screen(detail);
        assertTrue(shown, shown.contains("今天我们认识了分数") && shown.contains("周末和爸爸妈妈"));
        // The vocabulary moment belongs to another teacher, so it must be absent here.
        assertFalse(shown, shown.contains("分享三个记单词的小方法"));
        assertEquals("已关注", follow(detail));

        detail.findViewById(R.id.followBtn).performClick();
        // The right button backs out, and the server's list still holds the teacher.
        tapInDialog(com.lornevel.stulibrary.R.id.btn_right, "我再想想");
        assertEquals("王老师", followed());
        detail.findViewById(R.id.followBtn).performClick();
        tapInDialog(com.lornevel.stulibrary.R.id.btn_left, "取消关注");
        assertEquals("+ 关注", follow(detail));
        assertEquals("", followed());
    }

    @Test
    public void courseTeacherListOpensATeacherToFollow() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CourseDetailActivity.start(home, "3002");
        CourseDetailActivity course = opened(home, CourseDetailActivity.class);
        // The avatar is found from this name's parent, so it is the avatar beside that name and
        // not the first one on the course screen.
        View chen = shown(course, "陈老师");
        ((View) chen.getParent()).findViewById(R.id.iv_teacher_avatar).performClick();
        TeacherDetailActivity detail = opened(course, TeacherDetailActivity.class);

        assertTrue(screen(detail).contains("分享三个记单词的小方法"));
        assertEquals("+ 关注", follow(detail));
        detail.findViewById(R.id.followBtn).performClick();
        // Unlike unfollowing, a follow is sent at once, with no dialog.
        settle();
        assertEquals("已关注", follow(detail));
        assertEquals("王老师 陈老师", followed());
    }

    @Test
    public void feedAvatarOpensTheTeacherOfTheMoment() throws Exception {
        TeacherMomentActivity feed = openFeed();
        row(feed, "这周的作业").findViewById(R.id.img_moment_head).performClick();
        TeacherDetailActivity detail = opened(feed, TeacherDetailActivity.class);

        assertEquals("赵老师", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertTrue(screen(detail).contains("这周的作业大家完成得很认真"));
        assertFalse(screen(detail).contains("今天我们认识了分数"));
    }
}
