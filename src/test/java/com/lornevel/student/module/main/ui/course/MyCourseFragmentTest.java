/*
 * Hosts the my-course list fragment for a signed-in student and checks two of its three cards. One
 * is the running-lesson card and its go-to-class button, including a course sent with no teachers.
 * The other is a work card whose button opens the exercise page with the work and lesson ids. Each
 * card is scrolled into view before it is read.
 */
package com.lornevel.student.module.main.ui.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest extends ScreenTestBase {

    @Test
    public void cardsShowTheRunningClassOrTheCurrentWorkAndOpenThem() throws Exception {
        signIn("20230001", "123456");
        Host host = host(MyCourseFragment.newInstance());
        View root = host.getWindow().getDecorView();
        ListView list = root.findViewById(R.id.listView);
        // Waits until all three cards are loaded before reading any of them.
        waitFor(() -> list.getCount() == 3);

        View lesson = card(list, 0);
        assertEquals(asList("五年级数学秋季班"), textsOf(lesson, R.id.courseNameView));
        assertEquals(asList("分数的加减法"), textsOf(lesson, R.id.classNameView));
        assertEquals(asList("正在上课: 00:00-23:59"), textsOf(lesson, R.id.tvTimeForStudioCourse));
        lesson.findViewById(R.id.toClassBtn).performClick();
        Intent inClass = started();
        assertEquals(InClassActivity.class.getName(), inClass.getComponent().getClassName());
        assertEquals("4002", inClass.getStringExtra("seqId"));
        assertEquals("group_4002", inClass.getStringExtra("imGroupId"));
        // Going to class also sets a flag in the server's key-value table, keyed with the lesson
        // id.
        assertEquals("1", serverTable("keyValues").get("inClass|10001|4002"));
        // a course sent without teachers still goes to class, with no teacher to show
        ((CourseModel.ItemsBean) list.getItemAtPosition(0)).teacherList = null;
        lesson.findViewById(R.id.toClassBtn).performClick();
        // getStringExtra gives null here, so no teacher name is passed.
        assertEquals(null, started().getStringExtra("teacherName"));

        View work = card(list, 2);
        assertEquals(asList("四年级语文暑期班"), textsOf(work, R.id.courseNameView));
        assertEquals(asList("1道题"), textsOf(work, R.id.topicNumView));
        work.findViewById(R.id.todoWorkBtn).performClick();
        Intent exercise = started();
        assertEquals(ExerciseWebActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("5202", exercise.getStringExtra("answerWorkId"));
        assertEquals("4202", exercise.getStringExtra("seqId"));
    }

    private static View card(ListView list, int position) throws InterruptedException {
        // setSelection scrolls the card into view. After the idle, its child index is its position
        // minus the first visible position; for example, position 2 with first visible position 1
        // is child 1.
        list.setSelection(position);
        idle(200);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
