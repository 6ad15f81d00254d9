/*
 * Exercises the lesson detail screen for a signed-in student: its header fields, the ring menu
 * whose taps start the page each step's type calls for, the replay list with the remembered
 * episode, and locked steps that start nothing. openLesson starts the screen the way a caller does
 * and waits until the status text is filled, so each test begins from loaded data. Started pages
 * are read back one intent per tap from the application's shadow queue, so every tap needs its own
 * read, or a later read returns an earlier page.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.template.TemplateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest extends LessonTestBase {

    @Before
    public void logIn() {
        signIn("20230001", "123456");
    }

    /**
     * Passes the lesson id and title with fixed course arguments, opens the intent the start call
     * queued, and treats a filled status view as the sign that the lesson's data has loaded.
     */
    private ClassDetailActivity openLesson(String seqId, String title) {
        ClassDetailActivity.start(caller, seqId, title, "3001", "1");
        ClassDetailActivity activity = open(ClassDetailActivity.class).get();
        idle(() -> ((TextView) activity.findViewById(R.id.statusView)).length() > 0);
        return activity;
    }

    /**
     * The id must name a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the ring where the widget draws item index of count (-1: the centre). */
    private static void tapRing(View ring, int index, int count) {
        // The ring's geometry is given in dp, so each length is scaled by the density into pixels.
        float dp = ring.getResources().getDisplayMetrics().density;
        // Item 0 sits at -90 degrees, straight up, and each next item lies 360/count degrees
        // further clockwise, since y grows downward. For example, with 6 items index 1 is at -30
        // degrees: x = 150dp + 100dp*cos(-30°) ≈ 236.6dp and y = 150dp - 50dp = 100dp.
        double angle = Math.toRadians(-90 + index * 360.0 / count);
        // A negative index gives a zero radius, so the tap lands on the centre at (150dp, 150dp).
        float r = index < 0 ? 0 : 100 * dp;
        float x = 150 * dp + (float) (r * Math.cos(angle));
        float y = 150 * dp + (float) (r * Math.sin(angle));
        // Down and up share one timestamp, so no time passes between press and release.
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void lessonShowsHeaderAndEachStepOpensThePageItsTypeSays() {
        ClassDetailActivity activity = openLesson("4001", "分数的意义");
        idle(() -> text(activity, R.id.classTitleView).contains("分数的意义"));
        assertEquals("五年级数学秋季班", text(activity, R.id.tv_courseTitle));
        assertEquals("已结束", text(activity, R.id.statusView));
        assertTrue(text(activity, R.id.timeView).endsWith("19:00-20:30"));

        // ring order: types 1, 3, 7, 10, 5, 2; the AI step (8, no work here) in the centre
        View ring = activity.findViewById(R.id.ringmenu);
        StringBuilder pages = new StringBuilder();
        Intent counseling = null;
        // Starts at -1 for the centre and then taps the six ring items in order: seven taps in
        // all.
        for (int i = -1; i < 6; i++) {
            tapRing(ring, i, 6);
            // Each tap must queue exactly one page; a null here would throw on the next line.
            Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Keeps only the simple class name by stripping everything up to the last dot.
            pages.append(page.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // A page with a work id records that id and whether it opens as a preview; otherwise a
            // type extra is recorded if present.
            if (page.hasExtra("workId")) {
                pages.append(':').append(page.getStringExtra("workId")).append(page.getBooleanExtra("IsPreview", false) ? " preview" : "");
            } else if (page.hasExtra("type")) {
                pages.append(':').append(page.getStringExtra("type"));
            }
            pages.append(", ");
            // Keeps the last page that has a seqId but no workId; the assertion below shows that
            // this is the counseling page.
            counseling = page.hasExtra("seqId") && !page.hasExtra("workId") ? page : counseling;
        }
        assertEquals("EmptyAIActivity, TemplateActivity:5001 preview, NotestActivity:课堂讲义, CardSumupActivity, "
                + "CourseCounselingActivity, NotestActivity:课堂练习, TemplateActivity:5002, ", pages.toString());

        // the tutoring result of this lesson
        CourseCounselingActivity result = Robolectric.buildActivity(CourseCounselingActivity.class, counseling).setup().get();
        // Waits for the teacher's name as the sign that the result has loaded.
        idle(() -> text(result, R.id.tv_counseling_teacher_name).length() > 0);
        assertTrue(text(result, R.id.tv_counseling3).contains("奖励你 8 积分"));
    }

    @Test
    public void replaysAreListedAndTheLastChosenOneIsRemembered() {
        ClassDetailActivity activity = openLesson("4001", "分数的意义");
        RecyclerView list = activity.findViewById(R.id.video_listview);
        idle(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its row views during layout, so the list is measured and laid out
        // by hand before a row holder is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Taps the second replay, position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent replay = started(NewCourseVideoActivity.class);
        // The player gets the tapped position along with the whole list of two.
        assertEquals(1, replay.getIntExtra("position", -1));
        assertEquals(2, ((List<?>) replay.getSerializableExtra(NewCourseVideoActivity.URL_LIST_KEY)).size());

        // the replay keeps the episode it played; the lesson opens with it chosen
        ActivityController<NewCourseVideoActivity> player = Robolectric.buildActivity(NewCourseVideoActivity.class, replay).setup();
        // Closes the player through its full lifecycle before the lesson is reopened.
        player.pause().stop().destroy();
        ClassDetailActivity again = openLesson("4001", "分数的意义");
        // Waits for the play button's container to show before tapping the button; the expected
        // position 1 differs from the first replay's 0.
        idle(() -> again.findViewById(R.id.rl_startplay).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.img_start_play).performClick();
        assertEquals(1, started(NewCourseVideoActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void lockedStepsOpenNothing() {
        // Lesson 4003 has not started yet, so its steps are checked in their locked state.
        ClassDetailActivity activity = openLesson("4003", "小数的认识");
        assertEquals("即将开始", text(activity, R.id.statusView));
        // Ring item 1 queues no page, while item 0 still opens its work 5007.
        tapRing(activity.findViewById(R.id.ringmenu), 1, 6);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        tapRing(activity.findViewById(R.id.ringmenu), 0, 6);
        assertEquals("5007", started(TemplateActivity.class).getStringExtra("workId"));
    }
}
