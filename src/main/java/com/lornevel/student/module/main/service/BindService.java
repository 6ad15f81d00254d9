/*
 * Once toggleMonitoring(true) is called, a Runnable on the main looper runs every second. It asks
 * UsageStatsManager which package last moved to the foreground in the past minute. When that
 * package is neither this app nor the listed input method, it calls bringToFront, which opens
 * HomeActivity. The check reposts itself until monitoring is turned off or the service is
 * destroyed, and subclasses override bringToFront to open another screen.
 */
package com.lornevel.student.module.main.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.ui.home.HomeActivity;

/**
 * 锁屏服务：监控开启时，每秒查看前台应用，别的应用（输入法除外）到了前台就把首页带回前台。
 * 由首页绑定，LocalBinder 交出服务本身。
 */
public class BindService extends Service {
    private static final long INTERVAL = 1000;
    private static final String INPUT_METHOD = "com.android.inputmethod.pinyin";

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean monitoring = false;

    public class LocalBinder extends Binder {
        public BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void toggleMonitoring(boolean on) {
        Logger2.error("BindService monitoring->" + on);
        monitoring = on;
        // Removing first keeps at most one check pending, so calling this twice with true does not
        // start two loops.
        handler.removeCallbacks(check);
        if (on) {
            handler.postDelayed(check, INTERVAL);
        }
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Also ends a run that was already executing when monitoring was switched off.
            if (!monitoring) {
                return;
            }
            String top = foregroundPackage(BindService.this);
            if (top != null && !top.equals(getPackageName()) && !top.equals(INPUT_METHOD)) {
                bringToFront();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    protected void bringToFront() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 最近一次切到前台的应用包名，查不到时为 null
     */
    static String foregroundPackage(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Only the last minute of events is read, so if the last switch happened earlier, top
        // stays null and nothing is brought back.
        UsageEvents events = manager.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            // Events are read in time order, so the last MOVE_TO_FOREGROUND in the window wins.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }

    @Override
    public void onDestroy() {
        monitoring = false;
        handler.removeCallbacks(check);
        super.onDestroy();
    }
}
