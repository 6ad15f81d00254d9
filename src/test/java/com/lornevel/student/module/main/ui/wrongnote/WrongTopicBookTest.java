/*
 * Drives the wrong-topic book screens end to end under Robolectric against the local test backend,
 * after logging a student in before each test. Each test starts a screen from a plain caller
 * activity, reads the intent that screen fires and builds the target with that same intent, so
 * navigation is checked through real intents. Web pages are driven in two directions: the test
 * reads the last URL a WebView loaded, and it plays the page's side by calling the JavaScript
 * bridge with Base64-encoded JSON, then idling the main looper. Backend state is read back through
 * WrongTopicRequest calls that answer into Reply objects.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadDataActivity;
import com.lornevel.student.module.main.download.DownloadResultActivity;
import com.lornevel.student.module.main.download.DownloadUtil;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.PractiseModel;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.widgets.ProgressDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WrongTopicBookTest extends BackendTestBase {

    /**
     * Plain activity used only as the launch source. It is built and resumed once per test
     * instance, and next() reads back the intents that the screens under test fire from it.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void logIn() throws Exception {
        // Runs before every test so that each request goes out as a logged-in student; the
        // credentials must exist on the test backend.
        login("20230001", "123456");
    }

    /**
     * Takes the intent most recently started from the given activity and fails unless it targets
     * the expected class. It then builds that class with the same intent through create, start and
     * resume, so the extras reach the new screen as they would in the app. Each call consumes one
     * started intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the book through its own static starter, so the extras that starter adds are part of
     * what is tested.
     */
    private TopicListActivity openBook() {
        TopicListActivity.start(caller);
        return next(caller, TopicListActivity.class);
    }

    private static WebView reviewPage(TopicListActivity book) {
        // The list screen holds the SDK web view wrapper; getView() returns the platform WebView
        // inside it, which is what the Robolectric shadow can inspect for loaded URLs and bridge
        // objects.
        return (WebView) ((com.tencent.smtt.sdk.WebView) book.findViewById(R.id.web_exercise_list)).getView();
    }

    private static String lastUrl(Activity activity, int webId) {
        // Unlike reviewPage, this casts the view under webId straight to the platform WebView.
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    }

    /** What the review page sends through its bridge: Base64 of the JSON payload. */
    private static void page(TopicListActivity book, String method, String json) {
        // The bridge is the object registered on the review page under the name appBridge. NO_WRAP
        // keeps the Base64 on one line, and the idle afterwards runs whatever the bridge posted to
        // the main thread before the caller asserts.
        AnswerJsBridge bridge = (AnswerJsBridge) shadowOf(reviewPage(book)).getJavascriptInterface("appBridge");
        bridge.bridgeJS(method, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(com.lornevel.stulibrary.R.id.title)).getText().toString();
    }

    /**
     * Loads the subject list and returns the first entry whose name matches exactly, or null when
     * none does; the first test uses that null to show a subject has left the book.
     */
    private static SubjectListModel.SubjectListBean subject(String name) throws InterruptedException {
        Reply<SubjectListModel> reply = new Reply<>();
        WrongTopicRequest.getInstance().loadSubjects(reply);
        for (SubjectListModel.SubjectListBean s : reply.ok().items) {
            if (s.subjectName.equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void aReviewedTopicOpensItsDetailWhereDeleteTakesItOutOfTheBook() throws Exception {
        TopicListActivity book = openBook();
        String url = shadowOf(reviewPage(book)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "students/latestv2?"));
        // Fetching the same URL over HTTP shows that the local server really serves the review
        // page, and that the page contains the expected heading text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("学习动态"));
        }
        SubjectListModel.SubjectListBean math = subject("数学");
        Reply<PractiseModel> wrong = new Reply<>();
        // The first exercise loaded for the math subject supplies the two ids that the page would
        // pass through the bridge.
        WrongTopicRequest.getInstance().loadExercises(math.subjectId, wrong);
        PractiseModel topic = wrong.ok();

        page(book, "goWrongTopicDetail", "{\"topicWrongId\":\"" + topic.topicWrongId + "\",\"topicId\":\"" + topic.topic.getTopicId() + "\"}");
        TopicDetailActivity detail = next(book, TopicDetailActivity.class);
        assertEquals("错题回顾", title(detail));
        // The detail URL carries the topic id and the wrong-topic record id, the latter as
        // topicWrongNotebookId, with isWrongTopic=1 marking the wrong-topic case.
        assertTrue(lastUrl(detail, R.id.web_exercise).contains("wrongtopiclistv2?"));
        assertTrue(lastUrl(detail, R.id.web_exercise).endsWith("&isWrongTopic=1&topicId=" + topic.topic.getTopicId()
                + "&topicWrongNotebookId=" + topic.topicWrongId));

        // The first right-side icon opens a confirm dialog; btn_right is its confirm button.
        detail.getRightIconAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();
        // The removal reply arrives off the main thread, so the looper is idled for up to five
        // seconds until the success toast appears.
        idleUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        // With its topic removed, the math subject no longer comes back from the subject list.
        assertEquals(null, subject("数学"));
        // The list screen, still alive under the detail screen, is told through a javascript: URL
        // on its review page to reload that topic.
        assertEquals("javascript:reloadTopic('" + topic.topic.getTopicId() + "')", shadowOf(reviewPage(book)).getLastLoadedUrl());
    }

    /**
     * Covers the second way into TopicDetailActivity: recommended practice, reached both from the
     * book's practice tab and from PractiseFragment.
     */
    @Test
    public void thePracticeTabAndThePractisePageOpenRecommendedPracticeWhichHasNoTopicToDelete() throws Exception {
        TopicListActivity book = openBook();
        // Page 1 of the pager is the practice tab; the idle lets its page load.
        book.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastUrl(book, R.id.web_exercise).startsWith(server.baseUrl() + "v2-studentapp-answer/practicetopicv2?"));

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be clicked on the very
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PractiseFragment.newInstance()).commitNow();
        host.findViewById(R.id.practiseLayout).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // 0 is the fallback when the extra is missing, so this check fails unless PRACTISE_TYPE
        // was set.
        assertEquals(TopicDetailActivity.PRACTISE_TYPE, intent.getIntExtra(TopicDetailActivity.EXTRA_TYPE_KEY, 0));
        TopicDetailActivity practice = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        assertEquals("推荐练习", title(practice));
        // No subject is chosen, so subjectId is sent empty.
        assertTrue(lastUrl(practice, R.id.web_exercise).endsWith("&subjectId="));

        practice.getRightIconAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.lornevel.stulibrary.R.id.btn_right).performClick();
        // Practice carries no wrong-topic id, so confirming the delete only shows the empty-id
        // toast. The toast is checked at once, with no idle, because no reply is awaited.
        assertEquals("错题ID不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the download flow in order: select mode entered by tapping the drag view, the page
     * asking for a progress dialog and then a download, the result screen, the downloads list, and
     * a download that fails.
     */
    @Test
    public void selectedTopicsDownloadToTheResultScreenAndTheDownloadsList() throws Exception {
        // the downloads folder as a new user has it: empty (other tests save files there)
        File[] old = new File(DownloadUtil.DOWNLOAD_DIR).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        TopicListActivity book = openBook();
        View drag = book.findViewById(R.id.topic_dragview);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make a tap on the drag
        // view.
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap asks the page for its download list and switches the screen into select mode:
        // the cancel bar shows and the back view hides.
        assertEquals("javascript:downloadList()", shadowOf(reviewPage(book)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, book.findViewById(R.id.rl_wrong_cancle).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.backView).getVisibility());

        page(book, "downloadLoadingshow", "{}");
        // The progress dialog is looked up by the tag it is added under.
        ProgressDialogFragment progress = (ProgressDialogFragment) book.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment");
        assertTrue(progress.getDialog().isShowing());
        page(book, "download", "{\"url\":\"" + server.baseUrl() + "files/wrong/2_wrong.pdf\"}");
        // the download's callback comes off the main thread: it starts the result screen, then ends the editing
        idleUntil(() -> book.findViewById(R.id.rl_wrong_cancle).getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, book.findViewById(R.id.rl_wrong_cancle).getVisibility());
        DownloadResultActivity result = next(book, DownloadResultActivity.class);
        assertEquals("错题下载2题", title(result));

        DownloadDataActivity downloads = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
        // The empty-list hint stays hidden because the download folder is no longer empty.
        assertEquals(View.GONE, downloads.findViewById(R.id.tv_download_no_wrong).getVisibility());
        // Idling lets the list's rows be laid out before the first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((android.support.v7.widget.RecyclerView) downloads.findViewById(R.id.recycle_wrong_question)).getChildAt(0);
        assertEquals("错题下载2题", ((TextView) row.findViewById(R.id.tv_item_download_title)).getText().toString());

        // A path that the local server does not serve makes the download fail, which shows the
        // failure toast.
        page(book, "download", "{\"url\":\"" + server.baseUrl() + "nowhere/3_wrong.pdf\"}");
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the subject list and checks the name and count in its first row once the rows are
     * filled in.
     */
    @Test
    public void theSubjectsListShowsEachSubjectWithItsCount() throws Exception {
        SubjectListActivity.launch(caller);
        SubjectListActivity subjects = next(caller, SubjectListActivity.class);
        ListView list = subjects.findViewById(R.id.listView);
        // Rows appear only after the subject request returns, so the looper is idled until the
        // list has children.
        idleUntil(() -> list.getChildCount() > 0, 5000);
        assertEquals("语文", ((TextView) list.getChildAt(0).findViewById(R.id.subjectNameView)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.subjectNumView)).getText().toString());
    }
}
