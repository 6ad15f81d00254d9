/*
 * Tests the answer page against the test server. Each test opens the page as the task list does,
 * feeds its JavaScript bridge the messages the topic page would send, then checks the dialogs
 * shown and what the server records. Static helpers build topic JSON, encode it as Base64 and call
 * the appBridge interface, idling the main looper so the posted work runs;
 * CorrectTopicActivityTest reuses page, topic and topics. Each test logs in, opens a work, sends
 * the topic list, and then answers, collects or submits.
 */
package com.lornevel.student.module.main.ui.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.ui.result.DistributionActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ExerciseWebActivityTest extends BackendTestBase {

    /**
     * A bare activity that exists only to call start(). Each test instance builds its own.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the answer page as the task list does. */
    static ExerciseWebActivity open(Activity caller, String workId, String seqId, int workType) {
        // start fires an intent on the caller. The intent is taken back and used to build and set
        // up the activity, so the extras match what the task list would pass.
        ExerciseWebActivity.start(caller, workId, seqId, workType);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ExerciseWebActivity.class, intent).setup().get();
    }

    /** What the topic page sends through its bridge: Base64 of the JSON payload. */
    static void page(Activity activity, String method, String json) {
        WebView web = activity.findViewById(R.id.web_exercise);
        // Fetches the object registered as appBridge. Calling bridgeJS directly takes the place of
        // the web page.
        AnswerJsBridge bridge = (AnswerJsBridge) shadowOf(web).getJavascriptInterface("appBridge");
        bridge.bridgeJS(method, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // Runs what the bridge posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String topic(String topicId, String mould, String answer) {
        // topicNo is the id's last character, so T5001-2 gives "2". With a null answer the
        // studentAnswer field is left out, which marks the topic as unanswered.
        return "{\"topicId\":\"" + topicId + "\",\"topicNo\":\"" + topicId.substring(topicId.length() - 1)
                + "\",\"itemMouldType\":\"" + mould + "\",\"sortType\":\"1\""
                + (answer == null ? "" : ",\"studentAnswer\":[{\"answerUrl\":\"" + answer + "\"}]") + "}";
    }

    /** A topic as the page builds it from the server's: its number, mould and sort type, with an answer. */
    static String serverTopic(String seqId, String workId, String topicId, String answer) throws Exception {
        // Reads the topic straight from the server's HTTP endpoint, passing the session token as a
        // query parameter.
        URL url = new URL(server.baseUrl() + "student/sequences/works/topics?seqId=" + seqId + "&workId=" + workId
                + "&topicId=" + topicId + "&token=" + UserInfo.getInstance().getToken());
        JSONObject bean;
        try (InputStream in = url.openStream()) {
            bean = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        JSONObject topic = new JSONObject();
        topic.put("topicId", topicId);
        // Takes the topic number from the server's topicNum field, plus its mould and sort type,
        // so the topic matches what the server holds.
        topic.put("topicNo", bean.getString("topicNum"));
        topic.put("itemMouldType", bean.getString("itemMouldType"));
        topic.put("sortType", bean.getString("sortType"));
        // Puts the answer in a one-element array under answerUrl, the same shape that topic()
        // builds.
        topic.put("studentAnswer", JSON.parseArray("[{\"answerUrl\":\"" + answer + "\"}]"));
        return topic.toJSONString();
    }

    static String topics(int status, String... topics) {
        // Wraps topic strings in the topicNumArray message. For example, topics(1, a, b) gives
        // {"status":1,"topicNumsObj":[a,b]}.
        return "{\"status\":" + status + ",\"topicNumsObj\":[" + String.join(",", topics) + "]}";
    }

    private static Dialog submitFromPage(Activity activity, String expectedMessage) {
        // The page's submit shows a confirm dialog straight away. Its message is checked, and the
        // dialog is returned so the caller can confirm or dismiss it.
        page(activity, "submitResult", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(com.lornevel.stulibrary.R.id.tt_messageView)).getText().toString());
        return dialog;
    }

    /**
     * This overload goes through the request layer and returns the parsed topic, whose saved
     * answer and status the tests assert.
     */
    private static ExerciseModel.TopicListBean serverTopic(String seqId, String workId, String topicId) throws InterruptedException {
        Reply<ExerciseModel.TopicListBean> reply = new Reply<>();
        StudentWorkRequest.getInstance().fetchWorkTopics(seqId, workId, topicId, reply);
        return reply.ok();
    }

    @Test
    public void answersAreSavedCountedOnTheCardAndTheSubmitOpensTheReport() throws Exception {
        login("20230001", "123456");
        ExerciseWebActivity activity = open(caller, "5001", "4001", 1);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_exercise)).getLastLoadedUrl();
        // Fetches the loaded URL directly, proving the page serves the seeded work with its title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("课前预习：分数的意义"));
        }

        // Sends two unanswered topics, so both count as pending until answers arrive.
        page(activity, "topicNumArray", topics(1, topic("T5001-1", "SINGLE_CHOICE", null), topic("T5001-2", "JUDGMENT", null)));
        page(activity, "receiveAnswer", topic("T5001-1", "SINGLE_CHOICE", "B"));
        ExerciseWebFragment fragment = (ExerciseWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ExerciseWebFragment.class.getName());
        // Waits until the fragment has recorded T5001-1 before reading the saved answer back from
        // the server.
        idleUntil(() -> fragment.answerImageIdsByTopic.containsKey("T5001-1"), 5000);
        assertEquals("B", serverTopic("4001", "5001", "T5001-1").getStudentAnswer());

        // For this work the first right icon opens the answer card. Its submit button shows a
        // confirm that counts one topic answered and one unanswered.
        activity.getRightIconAt(0).performClick();
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(card.isShowing());
        card.getContentView().findViewById(R.id.submitBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("已作答1题，还有1题未作答，确认提交吗？",
                ((TextView) confirm.findViewById(com.lornevel.stulibrary.R.id.tt_messageView)).getText().toString());
        // Dismissing keeps the page open so the second answer can be given.
        confirm.dismiss();

        page(activity, "receiveAnswer", topic("T5001-2", "JUDGMENT", "A"));
        // With both topics answered, the message drops the unanswered part, and confirming submits
        // the work.
        submitFromPage(activity, "已作答2题，确认提交吗？").findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();
        // Waits until the page finishes; the intent it started is then read from the queue.
        idleUntil(activity::isFinishing, 5000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5001", result.getStringExtra("workId"));
        assertEquals(2, serverTopic("4001", "5001", "T5001-2").getAnswerStatus());
    }

    @Test
    public void aWorkWaitingForTheTeacherOpensThePosterAfterTheSubmit() throws Exception {
        login("20230001", "123456");
        ExerciseWebActivity activity = open(caller, "5101", "4101", 4);
        // The second topic is built from the server's own data, with an image URL on the test
        // server as its answer. Both topics therefore count as answered in the confirm.
        page(activity, "topicNumArray", topics(1, topic("T5101-1", "SINGLE_CHOICE", "B"),
                serverTopic("4101", "5101", "T5101-2", server.baseUrl() + "files/answer.jpg")));
        submitFromPage(activity, "已作答2题，确认提交吗？").findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();

        // Waits for a started intent without consuming it, then takes it and checks that it opens
        // DistributionActivity for sequence 4101.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        Intent poster = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistributionActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("4101", poster.getStringExtra("seqId"));
    }

    @Test
    public void collectPutsTheTopicIntoTheWrongQuestionBook() throws Exception {
        login("20230001", "123456");
        ExerciseWebActivity activity = open(caller, "5201", "4201", 4);
        // With work type 4 and status 3, the first right icon collects the current topic instead
        // of opening the card, as the checks below show.
        page(activity, "topicNumArray", topics(3, topic("T5201-1", "SINGLE_CHOICE", "A"), topic("T5201-2", "SINGLE_CHOICE", "C")));
        assertEquals(0, serverTopic("4201", "5201", "T5201-1").getCollectStatus());

        activity.getRightIconAt(0).performClick();
        // The toast appears only after the server replies, so the test polls for it rather than
        // reading it at once.
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverTopic("4201", "5201", "T5201-1").getCollectStatus());
    }

    @Test
    public void aClosedWorkShowsTheTimeUpDialogThatEndsThePage() throws Exception {
        login("20230003", "654321");
        // The server closes work 5007 before the page opens, so the submit is turned away after it
        // is confirmed.
        server.closeWork("5007");
        ExerciseWebActivity activity = open(caller, "5007", "4003", 1);
        page(activity, "topicNumArray", topics(1, topic("T5007-1", "SINGLE_CHOICE", "A")));
        Dialog confirm = submitFromPage(activity, "已作答1题，确认提交吗？");
        confirm.findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();

        // Waits for a dialog that is not the confirm and has an alert title view, which picks out
        // the closed-work dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(com.lornevel.stulibrary.R.id.tt_alert_title) != null, 5000);
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertEquals("作业已关闭，不能再提交",
                ((TextView) timeUp.findViewById(com.lornevel.stulibrary.R.id.tt_alert_title)).getText().toString());
        // The right button must be visible, and clicking it ends the page.
        assertEquals(View.VISIBLE, timeUp.findViewById(com.lornevel.stulibrary.R.id.btn_right).getVisibility());
        timeUp.findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }
}
