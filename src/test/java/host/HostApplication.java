package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.facebook.soloader.SoLoader;
import com.lornevel.student.module.main.StudentApplication;

import org.robolectric.shadows.ShadowAppTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part before the app starts, as a device would have it: Fresco's native loader in
 * test mode (no .so here), ARouter's route cache, which a device fills by scanning the dex, and
 * ARouter's context.
 */
public class HostApplication extends StudentApplication {

    /** One storage root for the process, as on a device (Robolectric makes one per test). */
    private static java.nio.file.Path sdcard;

    @Override
    public void onCreate() {
        try {
            if (sdcard == null) {
                sdcard = java.nio.file.Files.createTempDirectory("sdcard");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard);
        newEventBus();
        SoLoader.setInTestMode();
        seedRouteCache(this);
        keepAppTask();
        super.onCreate();
        // A device has one Application per process; Robolectric makes one per test in the same
        // class loader, where ARouter's first init stays: hand it this test's Application.
        for (String holder : new String[]{"com.alibaba.android.arouter.launcher._ARouter",
                "com.alibaba.android.arouter.core.LogisticsCenter"}) {
            try {
                java.lang.reflect.Field context = Class.forName(holder).getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A new process starts with a new event bus. Robolectric keeps the first one for the whole run,
     * and clears the main looper when a test ends: a main-thread event that a background thread
     * posted just before is dropped, the bus's main-thread poster stays marked busy, and from then on
     * no event posted off the main thread reaches a main-thread subscriber (the wrong-question
     * download's end, for one).
     */
    private static void newEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * While any of the app's screens lives, the system lists the app's task (ActivityManager's
     * getAppTasks, which MessageHelper reads to tell a running app from a closed one).
     */
    private void keepAppTask() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int alive;

            private void update(Activity activity) {
                List<ActivityManager.AppTask> tasks = new ArrayList<>();
                if (alive > 0) {
                    ActivityManager.AppTask task = ShadowAppTask.newInstance();
                    ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
                    info.baseIntent = new Intent().setComponent(activity.getComponentName());
                    shadowOf(task).setTaskInfo(info);
                    tasks.add(task);
                }
                shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setAppTasks(tasks);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive++;
                update(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive--;
                update(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    static void seedRouteCache(Context context) {
        Set<String> routes = new HashSet<>();
        for (String module : new String[]{"app", "arouterapi"}) {
            for (String kind : new String[]{"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    Class.forName(name);
                    routes.add(name);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            SharedPreferences sp = context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
            sp.edit().putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
