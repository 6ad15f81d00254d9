/*
 * Drives the in-class screens as a logged-in student would. Each test enters lesson 4002 through
 * enterClass, sends teacher pushes through push, waits with await until the expected fragment
 * fills the container, then acts on that fragment's views. Assertions cover both what the screen
 * shows and what the test server stored, which is read back through ServerState. Screens backed by
 * a web view are driven through page, which calls the JavaScript bridge the way the page script
 * would. No state carries over between tests, because logIn clears the lesson's pushes and
 * leaveClass destroys the activity.
 */
package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.InClassExerciseFragment;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.widgets.tag.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ServerState;

/** The screens the teacher's pushes open, used as a student would. */
@RunWith(RobolectricTestRunner.class)
public class InClassScreensTest extends InClassTestBase {

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with a
     * ClassCastException rather than returning a value.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null until the server holds an answer record for the work under "10001", so tests
     * poll it with idle before reading a field from it.
     */
    private JSONObject topic(String workId, String topicId) {
        JSONObject record = ServerState.answer(server, "10001", workId);
        return record == null ? null : record.getJSONObject("topics").getJSONObject(topicId);
    }

    @Test
    public void aQuestionIsAnsweredAndSubmitted() {
        enterClass();
        // push merges these fields into the lesson's base push model and gives it a fresh
        // identity, so the push is never dropped as a repeat of an earlier one.
        push("\"businessType\":7,\"workId\":\"5003\",\"topicId\":\"T5003-1\",\"workType\":3,\"topicType\":2,\"replyType\":1");
        View page = await(InClassExerciseFragment.class).getView();
        // The page first reports its topic list; with no answer received yet, the submit button
        // must still be disabled.
        page(page, "topicNumArray", "{\"status\":1,\"topicNumsObj\":[{\"topicId\":\"T5003-1\",\"workId\":\"5003\","
                + "\"workType\":3,\"itemMouldType\":\"SINGLE_CHOICE\"}]}");
        View submit = page.findViewById(R.id.single_submitBtn);
        assertFalse(submit.isEnabled());

        // This plays the page sending a chosen answer of "B"; the server record must exist before
        // submit is clicked, which shows that answering alone already saves the answer.
        page(page, "receiveAnswer", "{\"topicId\":\"T5003-1\",\"studentAnswer\":[{\"answerUrl\":\"B\"}]}");
        idle(() -> topic("5003", "T5003-1") != null);
        assertEquals("B", topic("5003", "T5003-1").getString("studentAnswer"));
        assertTrue(submit.isEnabled());

        // Submitting switches the container to the success screen and flags the stored topic as
        // submitted.
        submit.performClick();
        View done = await(SubmitSuccessFragment.class).getView();
        assertEquals("已提交，请等待老师公布答案！", text(done, R.id.tv_msg));
        assertTrue(topic("5003", "T5003-1").getBooleanValue("submitted"));

        // the teacher shows this topic's result, then its ranking
        push("\"businessType\":8,\"workId\":\"5003\",\"topicId\":\"T5003-1\",\"workType\":3,\"viewResult\":2");
        // The result push starts an activity instead of swapping a fragment, so the test polls for
        // the started intent and builds ResultActivity from it itself.
        idle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        View result = Robolectric.buildActivity(ResultActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        // The result views fill in only after a server fetch, so the test waits for the accuracy
        // text before checking it; one topic answered right gives "100%".
        idle(() -> text(result, R.id.correctCountView).length() > 0);
        assertEquals("1", text(result, R.id.costTimeView));
        assertEquals("100%", text(result, R.id.correctCountView));
        // The ranking push for the same topic must replace the container with RankFragment; with a
        // single student, the rank shown is first.
        push("\"businessType\":14,\"workId\":\"5003\",\"topicId\":\"T5003-1\",\"workType\":3,\"showType\":1");
        View ranking = await(RankFragment.class).getView();
        idle(() -> text(ranking, R.id.tv_rank_ranking).length() > 0);
        assertEquals("第1名", text(ranking, R.id.tv_rank_ranking));
        assertEquals("100%", text(ranking, R.id.tv_rank_accu));
    }

    @Test
    public void aChoiceIsPickedSavedSubmittedAndThenShownRight() {
        enterClass();
        // The open push and the stop push share these fields, so both refer to topic T5003-2 with
        // four options and one selection allowed.
        String choice = "\"workId\":\"5003\",\"topicId\":\"T5003-2\",\"workType\":3,\"topicType\":2,\"optionNumber\":4,\"selectNumber\":1";
        push("\"businessType\":12,\"answerStatus\":0," + choice);
        View moment = await(MomentFragment.class).getView();
        assertEquals("单选题", text(moment, R.id.topic_type));

        // Picking an option saves "A" on the server at once but leaves the topic unsubmitted; only
        // anwserBtn submits it.
        moment.findViewById(R.id.option_a).performClick();
        idle(() -> topic("5003", "T5003-2") != null);
        assertEquals("A", topic("5003", "T5003-2").getString("studentAnswer"));
        assertFalse(topic("5003", "T5003-2").getBooleanValue("submitted"));

        moment.findViewById(R.id.anwserBtn).performClick();
        await(SubmitSuccessFragment.class);
        assertTrue(topic("5003", "T5003-2").getBooleanValue("submitted"));

        // the teacher stops it: the right answer shows and nothing more can be sent
        push("\"businessType\":13,\"correctAnswer\":\"B\"," + choice);
        // The stop push shows MomentFragment again, so the view is fetched anew rather than
        // reusing the earlier one.
        View result = await(MomentFragment.class).getView();
        // The stop push names "B" as the right answer. B therefore gets the green drawable, and
        // the student's earlier pick A gets the red one.
        assertEquals(R.drawable.b_green, shadowOf(result.findViewById(R.id.option_b).getBackground()).getCreatedFromResId());
        assertEquals("the pick is marked wrong", R.drawable.a_red, shadowOf(result.findViewById(R.id.option_a).getBackground()).getCreatedFromResId());
        assertFalse(result.findViewById(R.id.option_a).isEnabled());
        assertEquals(View.GONE, result.findViewById(R.id.anwserBtn).getVisibility());
    }

    @Test
    public void aSelfAssessmentIsSent() {
        enterClass();
        // A self-assessment push opens MasterFragment; pressing understandBtn stores the answer
        // "1" for the topic.
        push("\"businessType\":1,\"workId\":\"5003\",\"topicId\":\"T5003-3\",\"workType\":3,\"answerStatus\":3");
        await(MasterFragment.class).getView().findViewById(R.id.understandBtn).performClick();
        await(SubmitSuccessFragment.class);
        assertEquals("1", topic("5003", "T5003-3").getString("studentAnswer"));
    }

    @Test
    public void theTeacherIsLikedWithAtMostTwoLabels() {
        enterClass();
        // The like push carries the teacher's name and the recommend id, and both come back in the
        // stored evaluation.
        push("\"businessType\":32,\"recommendId\":\"501\",\"teacherName\":\"王老师\"");
        View like = await(LikeFragment.class).getView();
        assertEquals("王老师", text(like, R.id.tv_name));
        TagView tags = like.findViewById(R.id.tagView);
        // The tags arrive after a fetch, so the test waits for all four children before clicking.
        idle(() -> tags.getChildCount() == 4);
        // The test selects the second and fourth tags, then tries the first. That third pick goes
        // over the limit of two, so a toast refuses it and the first tag stays unselected.
        tags.getChildAt(1).performClick();
        tags.getChildAt(3).performClick();
        tags.getChildAt(0).performClick();
        assertEquals("每次点赞最多选择2个标签~", ShadowToast.getTextOfLatestToast());
        assertFalse(tags.getChildAt(0).isSelected());

        like.findViewById(R.id.tv_submit).performClick();
        assertEquals("提交成功，\n谢谢你的点赞，老师很感动~", text(await(SubmitSuccessFragment.class).getView(), R.id.tv_msg));
        // The stored label codes are "2,4" for the tags at positions 1 and 3.
        JSONObject labels = ServerState.evaluation(server, "10001|4002|labels");
        assertEquals("501", labels.getString("recommendId"));
        assertEquals("2,4", labels.getString("labelCode"));
    }

    @Test
    public void theRankingsShowTheServersRows() {
        enterClass();
        // The points-ranking push opens IntegralRankFragment; the first row's name only has to
        // start with the student's name, so extra text after it does not fail the check.
        push("\"businessType\":24,\"showType\":1");
        View points = await(IntegralRankFragment.class).getView();
        assertEquals("学员积分榜", text(points, R.id.tv_integral_title));
        ListView rows = points.findViewById(R.id.listView);
        idle(() -> rows.getCount() > 0);
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nameView)).getText().toString()
                .startsWith("张小明"));

        // the exit test, done with one of its two topics right
        boolean[] sent = new boolean[1];
        // The exit test is submitted straight through the request layer with one of its two
        // answers right. This makes the later answer ranking show 1 of 2, that is "50%".
        StudentWorkRequest.getInstance().submitWork(SEQ_ID, "5005", "{\"workType\":10,\"answers\":["
                + "{\"topicId\":\"T5005-1\",\"studentAnswer\":\"B\"},{\"topicId\":\"T5005-2\",\"studentAnswer\":\"A\"}]}",
                new StatusCallback<SubmitAnswerModel>() {
                    @Override
                    public void onSuccess(SubmitAnswerModel model) {
                        sent[0] = true;
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
        // onError does nothing, so a failed submit surfaces as this wait timing out and the later
        // assertions failing.
        idle(() -> sent[0]);
        push("\"businessType\":14,\"workId\":\"5005\",\"workType\":10,\"showType\":1");
        View answers = await(RankFragment.class).getView();
        assertEquals("学员答题榜", text(answers, R.id.tv_rank_title));
        idle(() -> text(answers, R.id.tv_rank_ranking).length() > 0);
        assertEquals("第1名", text(answers, R.id.tv_rank_ranking));
        assertEquals("50%", text(answers, R.id.tv_rank_accu));
    }

    @Test
    public void afterClassTestsAreListedAndOpen() {
        enterClass();
        // The push lists two works; the adapter gives each one a row named by its work.
        push("\"businessType\":31,\"workList\":[{\"workId\":\"5005\"},{\"workId\":\"5006\"}]");
        View list = await(AfterClassFragment.class).getView();
        ListView works = list.findViewById(R.id.listView);
        idle(() -> works.getCount() == 2);
        // The title view belongs to the library module, so its id comes from that module's R.
        assertEquals("课后测", ((TextView) activity.findViewById(com.lornevel.stulibrary.R.id.title)).getText().toString());
        assertEquals("出门测", text(works.getAdapter().getView(0, null, works), R.id.tv_name));
        View second = works.getAdapter().getView(1, null, works);
        assertEquals("AI通关", text(second, R.id.tv_name));

        // Clicking the second row must start ExerciseWebActivity, with that row's workId passed as
        // the answerWorkId extra.
        works.performItemClick(second, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5006", open.getStringExtra("answerWorkId"));
    }

    @Test
    public void aScoreShowsTheCongratulationAndAddsUp() {
        enterClass();
        // This waits for both a text color and a non-empty value before taking the baseline, so
        // the starting points have loaded. For example, a baseline of 0 followed by a score of 5
        // must read "5".
        TextView points = waitScreen().getView().findViewById(R.id.tv_course_integral);
        idle(() -> points.getCurrentTextColor() != 0 && !"".equals(points.getText().toString()));
        int before = Integer.parseInt(points.getText().toString());
        // A score push shows a popup with the awarded count and adds that count to the points
        // already shown.
        push("\"businessType\":33,\"tutorToStudentScore\":5");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("表现不错哦~获得5枚小红花", text(popup.getContentView(), R.id.tv_right_count));
        assertEquals(String.valueOf(before + 5), points.getText().toString());
    }

    @Test
    public void classOverShowsHowManyWereBeaten() {
        enterClass();
        // A class-over push returns to WaitFragment, which reveals the beat count only after its
        // data loads, and hides the no-push line.
        push("\"businessType\":2");
        View wait = await(WaitFragment.class).getView();
        idle(() -> wait.findViewById(R.id.tv_beat_num).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wait.findViewById(R.id.tv_beat_num).getVisibility());
        assertEquals(View.INVISIBLE, wait.findViewById(R.id.tv_no_push).getVisibility());
    }
}
