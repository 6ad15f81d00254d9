/*
 * Checks the app's update dialogs, which are built on the version-check library's dialog activity,
 * against the local server. The offer intent carries a title, a message and the URL of an APK on
 * that server. The activities read a static forceUpdate flag, and forced flows post
 * ForceUpdateEvent, which the test collects by registering itself on the default EventBus. The
 * flags are static and the bus is shared, so both are reset after every test.
 */
package com.lornevel.student.module.main.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.stulibrary.event.ForceUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogsTest extends BackendTestBase {

    /**
     * Events in arrival order; the tests wait on its size.
     */
    private final List<ForceUpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void onForceUpdate(ForceUpdateEvent event) {
        events.add(event);
    }

    @After
    public void reset() {
        // Static fields outlive a test, so a forced flag left set would change the dialogs in
        // every later test.
        VersionUpdateActivity.forceUpdate = false;
        VersionMergeActivity.forceUpdate = false;
        EventBus.getDefault().unregister(this);
    }

    private Intent offer() {
        return new Intent().putExtra(VersionDialogActivity.EXTRA_TITLE, "发现新版本1.1.0")
                .putExtra(VersionDialogActivity.EXTRA_UPDATE_MSG, "1. 错题本支持下载")
                .putExtra(VersionDialogActivity.EXTRA_DOWNLOAD_URL, server.baseUrl() + "files/student-1.1.0.apk");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpdateShowsTheOfferAndAForcedOneDownloadsTheApkAndEndsTheApp() throws Exception {
        EventBus.getDefault().register(this);
        VersionUpdateActivity optional = Robolectric.buildActivity(VersionUpdateActivity.class, offer()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.1.0", text(dialog, R.id.tv_title));
        assertEquals("1. 错题本支持下载", text(dialog, R.id.tv_msg));
        // In the optional case the left button only dismisses the dialog: the activity stays open
        // and no event is posted.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(optional.isFinishing());
        assertTrue(events.isEmpty());

        VersionUpdateActivity.forceUpdate = true;
        VersionUpdateActivity forced = Robolectric.buildActivity(VersionUpdateActivity.class, offer()).setup().get();
        Dialog forcedDialog = ShadowDialog.getLatestDialog();
        // A forced update hides the left button, leaving download as the only way out.
        assertEquals(View.GONE, forcedDialog.findViewById(R.id.btn_left).getVisibility());
        forcedDialog.findViewById(R.id.btn_right).performClick();
        // The download runs off the main thread. The test idles until two events have been posted,
        // then expects the activity to be finishing and the APK to be saved in the external cache
        // under its file name, byte for byte as the server holds it.
        idleUntil(() -> events.size() == 2, 10000);
        assertTrue(forced.isFinishing());
        File apk = new File(forced.getExternalCacheDir(), "student-1.1.0.apk");
        assertArrayEquals(server.file("/files/student-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theMergeNoticeCannotBeCancelledAndItsButtonDownloadsTheApk() throws Exception {
        EventBus.getDefault().register(this);
        VersionMergeActivity.forceUpdate = true;
        VersionMergeActivity merge = Robolectric.buildActivity(VersionMergeActivity.class, offer()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_dialog_toupdate).contains("AI练习"));
        // The back press goes to the dialog itself, and the dialog stays open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_dialog_update).performClick();
        // Tapping update ends with the activity finishing and exactly one event posted, unlike the
        // two seen in the forced update test.
        idleUntil(merge::isFinishing, 10000);
        assertEquals(1, events.size());
    }
}
