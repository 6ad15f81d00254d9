package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.BackendTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The lesson screens' tests: a logged-in student against the backend stand-in, screens opened as their callers open them. */
public abstract class LessonTestBase extends BackendTestBase {

    /** The screen the caller stands on when it starts the one under test. */
    protected final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /** Logs in by student ID and keeps the user as the login screen does. */
    protected static void signIn(String loginNo, String password) {
        try {
            login(loginNo, password);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on it), at most 10 s. */
    protected static void idle(BooleanSupplier until) {
        try {
            idleUntil(until::getAsBoolean, 10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a request and waits for its answer, as the screen's callback would get it. */
    protected static <T> T await(Consumer<ResultCallback<T>> request) {
        Reply<T> reply = new Reply<>();
        request.accept(reply);
        try {
            return reply.ok();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity started anywhere in the app, which must be of this type. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen just started, as the system would. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }
}
