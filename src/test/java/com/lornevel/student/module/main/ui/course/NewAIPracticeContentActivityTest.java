/*
 * Follows the AI practice report through three states of one AI work: to do, handed in by the
 * student, and closed by the teacher for a student who never did it. A report is opened anew for
 * each state. The card's button is checked to start the exercise page while the work is to do, and
 * the template page once it is done or closed. The past lesson's report is also checked for its
 * after-class accuracy and its hidden sections.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewAIPracticeContentActivityTest extends LessonTestBase {

    /** Opens the AI report as the lesson's centre step does. */
    private NewAIPracticeContentActivity openReport(String seqId) {
        // Starts the report through its launch method, opens the queued intent, and waits for the
        // student's name as the sign the report has loaded.
        NewAIPracticeContentActivity.launch(caller, seqId);
        NewAIPracticeContentActivity activity = open(NewAIPracticeContentActivity.class).get();
        idle(() -> text(activity, R.id.tv_ai_stuname).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the card's title, item title and count, so one assertion covers all three.
     */
    private static String trophyCard(Activity activity) {
        return text(activity, R.id.tv_ai_trophy) + text(activity, R.id.tv_ai_itemtitle1) + text(activity, R.id.tv_ai_itemcount1);
    }

    @Test
    public void stageAccuracyAndTheAiCardFromToDoToDoneToExpired() {
        signIn("20230001", "123456");
        // lesson 4001 has no AI work; its after-class practice 5002 is graded 1 of 3
        NewAIPracticeContentActivity past = openReport("4001");
        assertEquals("分数的意义", text(past, R.id.tv_ai_subjname));
        assertEquals(View.VISIBLE, past.findViewById(R.id.ll_ai_afterclass).getVisibility());
        // One correct answer of three is 33.3%, shown as 33%.
        assertEquals("33%", text(past, R.id.tv_correct_percent4));
        assertEquals(View.GONE, past.findViewById(R.id.ll_ai_preview).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.rl_ai_trophy).getVisibility());

        NewAIPracticeContentActivity today = openReport("4002");
        assertEquals("张小明", text(today, R.id.tv_ai_stuname));
        // The day count depends on today, so only the text's shape is matched; the message
        // argument prints the actual text if the match fails.
        assertTrue(trophyCard(today), trophyCard(today).matches("开始练习\\(未完成\\)共2题，\\d+天后截止"));
        today.findViewById(R.id.ll_ai_start1).performClick();
        assertEquals("5006", started(ExerciseWebActivity.class).getStringExtra("answerWorkId"));

        // the student hands the AI work in from the exercise page
        boolean[] submitted = new boolean[1];
        // Hands in answers for both topics straight through the request, as the exercise page
        // would.
        StudentWorkRequest.getInstance().submitWork("4002", "5006",
                "{\"workType\":13,\"answers\":[{\"topicId\":\"T5006-1\",\"studentAnswer\":\"A\"},{\"topicId\":\"T5006-2\",\"studentAnswer\":\"A\"}]}",
                new StatusCallback<SubmitAnswerModel>() {
                    @Override
                    public void onSuccess(SubmitAnswerModel data) {
                        submitted[0] = true;
                    }

                    @Override
                    public void onError(int status, String msg) {
                        // Any error fails the test at once with the server's message.
                        throw new AssertionError(msg);
                    }
                });
        idle(() -> submitted[0]);
        NewAIPracticeContentActivity done = openReport("4002");
        assertEquals("查看作答(已完成)共2题，你真棒！", trophyCard(done));
        done.findViewById(R.id.ll_ai_start1).performClick();
        // Once the work is done, the same button opens the template page for the work instead of
        // the exercise page.
        assertEquals("5006", started(TemplateActivity.class).getStringExtra("workId"));

        // one who never did it, after the teacher closed it
        server.closeWork("5006");
        signIn("20230003", "654321");
        NewAIPracticeContentActivity expired = openReport("4002");
        assertEquals("题目解析(已截止)共2题，很遗憾~", trophyCard(expired));
        expired.findViewById(R.id.ll_ai_start1).performClick();
        assertEquals("5006", started(TemplateActivity.class).getStringExtra("workId"));
    }
}
