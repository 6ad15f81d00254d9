package com.lornevel.student.module.main.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.version.VersionHelper;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start's screens against the backend stand-in: starting screens as their callers do, waiting, dialogs. */
public abstract class ScreenTest extends BackendTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void clearSession() {
        // SpUtils keeps the first Application's preferences: each test starts on its own, with what the
        // Application's start writes there
        SpUtils.init(app);
        SchemeManager.setPackage(app.getPackageName());
        UserInfo.clear();
        VersionHelper.getInstance().mDialog = null;
    }

    @After
    public void closeScreens() {
        // screens of one test must not hear the next test's events (EventBus is one per process)
        for (ActivityController<?> controller : started) {
            Activity activity = controller.get();
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException ignored) {
                    // a step the app has already taken
                }
            }
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle(300);
        return controller.get();
    }

    /** Opens the screen the app started last, as the system would. */
    protected Activity openNext() throws ClassNotFoundException {
        Intent next = nextStarted();
        assertNotNull("no screen started", next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        try {
            idleUntil(() -> false, millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored session, as the login screen leaves it. */
    protected static LoginUserInfo login(String loginNo, String password) {
        try {
            return BackendTestBase.login(loginNo, password);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The showing dialog that shows this text (a timed one, such as the update check, may be over it). */
    protected static Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shows(shown.get(i).getWindow().getDecorView(), text)) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(200);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(200);
    }
}
