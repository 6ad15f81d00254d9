/*
 * Runs the whole start once: the login form, Home, a task from its list, the answer page and the
 * result screen that follows the submit. Each screen is opened from the intent the previous one
 * started, by way of openNext. Reflective helpers reach private fields and the page bridge, so
 * answers can be sent the way the web page sends them. The qualifier gives the device a
 * 2000dp-tall screen.
 */
package com.lornevel.student.module.main.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebFragment;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Once, the whole start: the login screen, Home, a pending task, its answer page and its result screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StartChainTest extends ScreenTest {

    /**
     * Reads a private field declared on the given type. Passing the type rather than
     * owner.getClass() still finds the field when owner is a subclass instance.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Gathers views with the id depth first, skipping any subtree whose root is not VISIBLE, so
     * buttons in hidden rows are never clicked.
     */
    private static void shown(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void loginHomeTaskAnswerResult() throws Exception {
        // Set before the login, so Home opens with isLoadCourseGuide already true.
        SpUtils.setBoolean("isLoadCourseGuide", true);
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((ViewGroup) login.findViewById(R.id.commontablayout_login)).getChildAt(1).performClick();
        ((TextView) login.findViewById(R.id.etAccount)).setText("20230001");
        ((TextView) login.findViewById(R.id.etPwd)).setText("123456");
        // Ticks the privacy checkbox before the login button, the order a user follows.
        click(login, R.id.privacy_checkbox);
        click(login, R.id.btnLogin);
        // Waits up to 5000 ms for the login to start a screen. Peeking leaves the intent in place
        // for openNext to take.
        idleUntil(() -> shadowPeek() != null, 5000);

        HomeActivity home = (HomeActivity) openNext();
        ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0).performClick();
        // Gives the task tab 1500 ms to load its list before the buttons are gathered.
        idle(1500);
        // the first pending task that opens the answer page (others open learning steps)
        List<View> buttons = new ArrayList<>();
        // Only visible doWorkBtn views inside the tag_task fragment are collected.
        shown(home.getSupportFragmentManager().findFragmentByTag("tag_task").getView(), R.id.doWorkBtn, buttons);
        Intent work = null;
        // Each click's started intent is taken off the queue. The loop stops at the first one that
        // targets ExerciseWebActivity, and work stays null if none does.
        for (int i = 0; i < buttons.size() && work == null; i++) {
            buttons.get(i).performClick();
            Intent next = nextStarted();
            if (next != null && ExerciseWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                work = next;
            }
        }
        assertNotNull("no pending task", work);
        ExerciseWebActivity answer = open(ExerciseWebActivity.class, work);
        idle(1500);
        // the page answers the first topic, then submits, through its bridge; the app asks before it sends
        Object fragment = field(answer, ExerciseWebActivity.class, "fragment");
        Object bridge = field(fragment, ExerciseWebFragment.class, "jsBridge");
        // Topic ids follow the seed's pattern T<workId>-<n>, so the first topic of work 5001 is
        // T5001-1.
        String topic = "T" + work.getStringExtra("answerWorkId") + "-1";
        // Sends one single-choice answer, A, for the first topic.
        page(bridge, "receiveAnswer", "{\"topicId\":\"" + topic + "\",\"itemMouldType\":\"SINGLE_CHOICE\",\"studentAnswer\":[{\"answerUrl\":\"A\"}]}");
        idle(800);
        page(bridge, "submitResult", "{}");
        idle(300);
        // The submit shows a confirm dialog. dialogShowing finds it by its text even when a timed
        // dialog sits above it, and its right button sends the answers.
        click(dialogShowing("提交"), com.lornevel.stulibrary.R.id.btn_right);
        idleUntil(() -> shadowPeek() != null, 5000);

        Activity result = openNext();
        // Any activity under a .ui.result. package passes.
        assertTrue(result.getClass().getName(), result.getClass().getName().contains(".ui.result."));
    }

    private static void page(Object bridge, String method, String json) throws Exception {
        // The bridge is held as an Object, so bridgeJS is looked up by name on its runtime class.
        // The JSON is UTF-8 encoded and then Base64 encoded without line wraps, as the page sends
        // it.
        bridge.getClass().getMethod("bridgeJS", String.class, String.class)
                .invoke(bridge, method, Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP));
    }

    private Intent shadowPeek() {
        // Unlike getNextStartedActivity, peeking does not remove the intent from the queue.
        return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
    }
}
