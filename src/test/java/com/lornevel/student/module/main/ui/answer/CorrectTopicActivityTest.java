/*
 * Checks that re-answering a topic of a corrected work changes what the server reports for it. The
 * server corrects work 5002, and topic T5002-2 is confirmed to report result 2.
 * CorrectTopicActivity is then opened through its start method, and its bridge receives the topic
 * list and a new answer. Once the fragment has recorded that topic, the report is read again and
 * must show result 1 and one correct answer.
 */
package com.lornevel.student.module.main.ui.answer;

import static com.lornevel.student.module.main.ui.answer.ExerciseWebActivityTest.page;
import static com.lornevel.student.module.main.ui.answer.ExerciseWebActivityTest.topic;
import static com.lornevel.student.module.main.ui.answer.ExerciseWebActivityTest.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CorrectTopicActivityTest extends BackendTestBase {

    /**
     * Fetches the answer report for sequence 4001, work 5002 and type 4, narrowed to one topic.
     * The first answerList entry is that topic's.
     */
    private static AnswerResultModel.AnswerListBean reported(String topicId) throws InterruptedException {
        Reply<AnswerResultModel> reply = new Reply<>();
        StudentWorkRequest.getInstance().fetchAnswerResult("4001", "5002", 4, topicId, reply);
        return reply.ok().answerList.get(0);
    }

    @Test
    public void aWrongAnswerOfACorrectedWorkIsAnsweredAgain() throws Exception {
        login("20230001", "123456");
        server.correctWork("10001", "5002", 20);
        assertEquals(2, reported("T5002-2").result);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent. The test reads it back from the caller's shadow and builds
        // the activity from it, as the system would.
        CorrectTopicActivity.start(caller, 4, "4001", "5002");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CorrectTopicActivity activity = Robolectric.buildActivity(CorrectTopicActivity.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.web_exercise)).getLastLoadedUrl();
        // The web view must have loaded the correct-topic page for work 5002.
        assertTrue(url, url.contains("/v2-studentapp-answer/correcttopiclist") && url.contains("workId=5002"));

        page(activity, "topicNumArray", topics(1, topic("T5002-2", "MULTIPLE_CHOICE", null)));
        page(activity, "receiveAnswer", topic("T5002-2", "MULTIPLE_CHOICE", "AC"));
        ExerciseWebFragment fragment = (ExerciseWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ExerciseWebFragment.class.getName());
        // The fragment gaining an entry for T5002-2 in answerImageIdsByTopic is the wait condition
        // before the server is queried.
        idleUntil(() -> fragment.answerImageIdsByTopic.containsKey("T5002-2"), 5000);

        AnswerResultModel.AnswerListBean corrected = reported("T5002-2");
        assertEquals(1, corrected.result);
        assertEquals(1, corrected.correctNums);
    }
}
