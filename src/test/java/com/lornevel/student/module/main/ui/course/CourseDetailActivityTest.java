/*
 * Tests the course detail screen. For a live course it checks the header, the teachers, the lesson
 * numbering, and each lesson's time and button texts. It then checks that each row's button opens
 * the replay or the live room, or only shows a tip, depending on the lesson's state, and that
 * tapping a row opens that lesson. A second test signs in a student who did not join the course
 * and expects the server's message and no lesson rows.
 */
package com.lornevel.student.module.main.ui.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.student.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest extends ScreenTestBase {

    @Test
    public void liveCourseShowsItsLessonsWithReplayAndClassroomByButtonStatus() throws Exception {
        signIn("20230001", "123456");
        CourseDetailActivity.start(caller(), "3002");
        CourseDetailActivity detail = openStarted();
        View root = detail.getWindow().getDecorView();
        waitFor(() -> shows(root, "Unit 3 Animals"));

        assertEquals(asList("三五年级英语直播班"), textsOf(root, R.id.courseTitleView));
        // Only the shape is checked: two dates, each with a four-digit year and two-digit month
        // and day, joined by a hyphen.
        assertTrue(textsOf(root, R.id.courseDataTextView).get(0).matches("\\d{4}-\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(asList("直播课堂"), textsOf(root, R.id.addressTextView));
        assertEquals(asList("在线直播"), textsOf(root, R.id.addressDetailView));
        assertEquals(asList("陈老师", "刘老师"), textsOf(root, R.id.tv_teacher_name));
        assertEquals(asList("课程目录(1/3)"), textsOf(root, R.id.courseContentsView));
        assertEquals(asList("01", "02", "03"), textsOf(root, R.id.num_textView));
        // Only the time suffix of the finished lesson is checked, since the text before it varies.
        assertTrue(textsOf(root, R.id.timeTextView).get(0).endsWith("18:00-19:00[已结束]"));
        assertEquals("正在上课 00:00-23:59", textsOf(root, R.id.timeTextView).get(1));
        // The button text follows each lesson's state: the finished lesson offers its replay and
        // the other two the classroom.
        assertEquals(asList("看回放", "进入教室", "进入教室"), textsOf(root, R.id.tv_item_watch_video));

        ViewGroup rows = root.findViewById(R.id.courseItemLayout);
        rows.getChildAt(0).findViewById(R.id.tv_item_watch_video).performClick();
        Intent replay = started();
        assertEquals(NewCourseVideoActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("4101", replay.getStringExtra("seqId"));

        rows.getChildAt(1).findViewById(R.id.tv_item_watch_video).performClick();
        Intent live = started();
        assertEquals(LivingVideoActivity.class.getName(), live.getComponent().getClassName());
        // The expected URL is built from the server's base URL, so it matches whatever port the
        // server runs on.
        assertEquals(server.baseUrl() + "files/video/live-4102.flv", live.getStringExtra("videoUrl"));

        // Not yet within the live room's window: the server's tip.
        rows.getChildAt(2).findViewById(R.id.tv_item_watch_video).performClick();
        // Waits 200 ms for the server's answer before the toast is read.
        idle(200);
        assertEquals("课程还未开始，请在上课前30分钟进入教室", ShadowToast.getTextOfLatestToast());

        // Tapping the row itself, not its button, opens the lesson even though its classroom is
        // not open yet.
        rows.getChildAt(2).performClick();
        Intent lesson = started();
        assertEquals(ClassDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("4103", lesson.getStringExtra("seqId"));
    }

    @Test
    public void aCourseTheStudentDidNotJoinShowsTheServerMessage() throws Exception {
        signIn("20230002", "abc123");
        CourseDetailActivity.start(caller(), "3001");
        View root = openStarted().getWindow().getDecorView();
        waitFor(() -> shows(root, "你没有报名这门课程"));
        // No lesson numbers are drawn when the server refuses the course.
        assertEquals(asList(), textsOf(root, R.id.num_textView));
    }
}
