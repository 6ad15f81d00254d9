/*
 * Drives NewTaskFragment on a tall screen through its three list tabs. It checks the row titles,
 * the action buttons, the unfinished badge and its count, the red dot reported to the host, the
 * screen and extra that each button opens, and the message button's reminder list. row() finds the
 * list that is currently shown and returns a laid-out row from it. assertOpens checks the next
 * started intent.
 */
package com.lornevel.student.module.main.ui.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.course.NewAIPracticeContentActivity;
import com.lornevel.student.module.main.ui.course.ScreenTestBase;
import com.lornevel.student.module.main.ui.message.MessageDetailActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tall screen, so that every task row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class NewTaskFragmentTest extends ScreenTestBase {

    /**
     * The host window's decor view, set by the test and read by row().
     */
    private View root;

    /** The shown list's row at this position. */
    private View row(int position) {
        // frame_task holds one child per tab, and only the visible child is the list on show.
        ViewGroup lists = root.findViewById(R.id.frame_task);
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (lists.getChildAt(i).getVisibility() == View.VISIBLE) {
                RecyclerView recycler = lists.getChildAt(i).findViewById(R.id.test_recycler);
                // findViewHolderForAdapterPosition returns null for rows that are not laid out,
                // and this line would then throw, which is why the screen is made tall.
                return recycler.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no list shown");
    }

    private static void assertOpens(Class<?> screen, String extra, String value) throws InterruptedException {
        // started() consumes the next intent, so each click must start exactly one screen before
        // this call.
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void tasksListedByStateWithCountsAndEachOpensItsScreen() throws Exception {
        signIn("20230001", "123456");
        Host host = host(NewTaskFragment.newInstance(1));
        root = host.getWindow().getDecorView();
        // The last title appearing means the whole pending list has loaded.
        waitFor(() -> shows(root, "写景作文"));

        assertEquals(asList("分数的意义", "分数的加减法", "分数的加减法", "分数的加减法", "Unit 1 Hello", "写景作文"),
                textsOf(root, R.id.taskCourseTitle));
        // There are six titles but only five doWorkBtn texts, because one row shows the separate
        // sign-in button instead (5 + 1 = 6).
        assertEquals(asList("去学习", "开始", "开始通关", "开始", "开始"), textsOf(root, R.id.doWorkBtn));
        assertEquals(asList("签到"), textsOf(root, R.id.doWorkBtnSign));
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_task_unfinish).getVisibility());
        assertEquals(asList("1"), textsOf(root, R.id.tv_task_count));
        // The fragment reported unfinished work to its host as a red dot.
        assertEquals(Boolean.TRUE, host.redDot);

        row(0).findViewById(R.id.doWorkBtn).performClick();
        // Each task kind opens a different screen: rows 0 to 3 lead to the template, sign-in code,
        // exercise and AI practice screens, each with its own id extra.
        assertOpens(TemplateActivity.class, "workId", "5001");
        row(1).findViewById(R.id.doWorkBtnSign).performClick();
        assertOpens(SignInCodeActivity.class, "seqId", "4002");
        row(2).findViewById(R.id.doWorkBtn).performClick();
        assertOpens(ExerciseWebActivity.class, "answerWorkId", "5005");
        row(3).findViewById(R.id.doWorkBtn).performClick();
        assertOpens(NewAIPracticeContentActivity.class, "seqId", "4002");

        root.findViewById(R.id.tv_task_ytj).performClick();
        waitFor(() -> textsOf(root, R.id.taskCourseTitle_finished).size() > 0);
        assertEquals(asList("分数的意义"), textsOf(root, R.id.taskCourseTitle_finished));
        // The submitted row carries no action-button text.
        assertEquals(asList(), textsOf(root, R.id.doWorkBtn_finished));

        root.findViewById(R.id.tv_task_ypg).performClick();
        waitFor(() -> textsOf(root, R.id.taskCourseTitle_finished).contains("古诗两首"));
        assertEquals(asList("古诗两首"), textsOf(root, R.id.taskCourseTitle_finished));
        row(0).findViewById(R.id.doWorkBtn_finished).performClick();
        // A graded row opens the result report for its work.
        assertOpens(ResultActivity.class, "workId", "5201");

        // back on the pending list, the reload asks for as many rows as were shown
        root.findViewById(R.id.tv_task_wpg).performClick();
        idle(1000);
        assertEquals(asList("分数的意义", "分数的加减法", "分数的加减法", "分数的加减法", "Unit 1 Hello", "写景作文"),
                textsOf(root, R.id.taskCourseTitle));

        root.findViewById(R.id.lottie_task_msg).performClick();
        Intent messages = started();
        assertEquals(MessageDetailActivity.class.getName(), messages.getComponent().getClassName());
        View reminders = Robolectric.buildActivity(MessageDetailActivity.class, messages).setup().get().getWindow().getDecorView();
        // The message screen is built from the intent the lottie button started, and it is ready
        // once its first title shows.
        waitFor(() -> shows(reminders, "作业已批改"));
        assertEquals(asList("作业已批改", "出门测待完成"), textsOf(reminders, R.id.messagedetial_titlle));
    }
}
