package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.CommentDetailBean;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** A fresh seed for every test, student 20230001 (10001) logged in, and the screens' helpers. */
public abstract class MomentTestBase extends BackendTestBase {

    @Before
    public void freshSeedAndLogin() throws Exception {
        server.stop();
        server = BackendServer.start(server.port());
        login("20230001", "123456");
    }

    /** Runs the main looper while the app's requests go on, its clock keeping pace (delayed posts fire). */
    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's requests finish. */
    static void settle() throws InterruptedException {
        idle(1000);
    }

    /** The feed as the mine tab opens it. */
    static TeacherMomentActivity openFeed() throws InterruptedException {
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherMomentActivity.start(mineTab);
        return opened(mineTab, TeacherMomentActivity.class);
    }

    /** Taps an entry of the feed's more menu. */
    static void tapMenu(TeacherMomentActivity feed, int entry) {
        feed.findViewById(R.id.img_monent_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** The activity the given one started last, created as the system would. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** The shown text view (under root) whose text contains the given words, or null. */
    static TextView shown(View root, String words) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static TextView shown(Activity activity, String words) {
        return shown(activity.getWindow().getDecorView(), words);
    }

    /** The list row (a child of a RecyclerView) that shows the given words. */
    static View row(Activity activity, String words) {
        View view = shown(activity, words);
        assertNotNull(words, view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The moment as the server has it now (the detail screen's request). */
    static CommentDetailBean onServer(long momentId) throws InterruptedException {
        Reply<CommentDetailBean> answer = new Reply<>();
        MomentRequest.getInstance().loadMomentComments(momentId, answer);
        return answer.ok();
    }

    /** The texts the screen shows, one a line. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        addTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void addTexts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            addTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
