package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.ViewStateListener;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.stulibrary.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Screens against the backend stand-in: a logged-in student, a host for the tab fragments, view lookups by text. */
public abstract class ScreenTestBase extends BackendTestBase {

    /** What HomeActivity does for its tab fragments: hosts one, hears the red dot, hands scan results to the course list. */
    public static class Host extends BaseActivity implements ViewStateListener {
        public Fragment fragment;
        public Boolean redDot;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragmentContainer);
            setContentView(container);
        }

        @Override
        public void onStateChanged(boolean hasUnread, int count) {
            redDot = hasUnread;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (fragment instanceof NewCourseMarketFragment) {
                ((NewCourseMarketFragment) fragment).classingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static Host host(Fragment fragment) throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.fragment = fragment;
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, "tab").commit();
        idle(1500);
        return host;
    }

    /** An activity to start screens from, as their callers in the app do. */
    public static Host caller() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The next activity the app started (waiting for it a little). */
    public static Intent started() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Builds the activity the app just started (the next intent the application saw), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted() throws Exception {
        Intent intent = started();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return activity;
    }

    /** Logs in by student ID and keeps the token as the login screen does. */
    public static void signIn(String loginNo, String password) throws InterruptedException {
        login(loginNo, password);
    }

    public interface Check {
        boolean met();
    }

    /** Runs the main looper (and its clock) until the check holds, for at most ten seconds. */
    public static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.met() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The visible text views under root that show text, in layout order. */
    public static List<TextView> shown(View view) {
        List<TextView> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of the visible views with this id, without the icon placeholders ("图  ") the lists put before titles. */
    public static List<String> textsOf(View root, int id) {
        return shown(root).stream().filter(v -> v.getId() == id)
                .map(v -> v.getText().toString().replace("图  ", "").replace("图 ", "")).collect(Collectors.toList());
    }

    /** Whether a visible text view under root shows this part. */
    public static boolean shows(View root, String part) {
        return shown(root).stream().anyMatch(v -> v.getText().toString().contains(part));
    }

    /** The visible view showing this text; fails when there is none. */
    public static View withText(View root, String text) {
        return shown(root).stream().filter(v -> v.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("nothing shows " + text));
    }

    /** A table the stand-in keeps (keyValues: keys the app posts, class entries; attendance: sign-ins). */
    public static Map<?, ?> serverTable(String name) {
        try {
            Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Field table = store.getType().getDeclaredField(name);
            table.setAccessible(true);
            return (Map<?, ?>) table.get(store.get(server));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
