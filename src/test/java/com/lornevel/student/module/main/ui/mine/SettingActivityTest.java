/*
 * Drives SettingActivity in a logged-in session through each of its rows: feedback, the privacy
 * web page, scanning with an expired code, cache clearing and logout. It then runs the update
 * check, which must replace a corrupt APK by downloading it again and then fire an installer
 * intent. openSettings logs in, keeps the session token and opens the screen. opens clicks a row
 * and asserts which activity it started.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadUtil;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ScreenTest {

    /**
     * openSettings keeps this token so that the logout step can check that the server no longer
     * accepts it.
     */
    private String token;

    private SettingActivity openSettings() {
        token = login("20230001", "123456").token;
        return open(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    /**
     * opens consumes the next started intent, so each call must follow exactly one activity start.
     */
    private void opens(SettingActivity settings, int id, Class<?> screen) {
        click(settings, id);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedback_agreement_scan_clearCache_logout() throws Exception {
        SettingActivity settings = openSettings();
        opens(settings, R.id.feedbacks_suggestions, FeedbackActivity.class);
        click(settings, R.id.rl_pravicy);
        // The privacy row starts WebViewActivity, and only its URL extra is checked.
        assertEquals("https://topic.example/parents/studentmessage", nextStarted().getStringExtra(WebViewActivity.PARAM_WEB_URL));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        opens(settings, R.id.rl_scan, MyCaptureActivity.class);
        // The result is handed to the screen directly, as the capture screen would return it. The
        // code "pc:EXPIRED" is rejected by the server, which produces the invalid-or-expired toast
        // after the idle.
        settings.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "pc:EXPIRED"));
        idle(800);
        assertEquals("二维码无效或已过期", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.clear_cache);
        // Clearing runs in the background, and the size label reads 0K once it has finished.
        idleUntil(() -> "0K".equals(((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString()), 3000);
        assertEquals("0K", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());

        click(settings, R.id.tv_setting_logout);
        // Logout first asks for confirmation, and the dialog's right-hand button confirms it.
        click(dialogShowing("确认退出当前用户，重新登录吗？"), com.lornevel.stulibrary.R.id.btn_right);
        idle(800);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("exit_code", home.getStringExtra("exit"));
        // After logout HomeActivity is started with the exit extra, and the old token is refused
        // by the server.
        assertFalse(ServerState.accepts(server, token));
    }

    @Test
    public void checkUpdate_dialog_downloadFromTheStandIn_md5Checked_install() throws Exception {
        // a broken package from an earlier download: its MD5 does not match, so it is fetched again
        File apk = new File(DownloadUtil.DOWNLOAD_DIR, "student-1.1.0.apk");
        // DOWNLOAD_DIR may not exist yet in a fresh test storage folder, so its parents are
        // created before the broken file is written.
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("broken".getBytes("UTF-8"));
        }
        SettingActivity settings = openSettings();
        click(settings, R.id.rl_checkupdate);
        idle(800);
        // The update dialog is found by its release-notes text, and its confirm button must read
        // 确定.
        TextView confirm = dialogShowing("1. 错题本支持下载\n2. 修复已知问题").findViewById(R.id.confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // The install intent is started only after the download and the MD5 check, so a started
        // activity within 8000 means the download has finished.
        idleUntil(() -> nextStartedPeek() != null, 8000);

        // The file's bytes now equal the server's file, which proves the broken copy was
        // overwritten.
        assertArrayEquals(server.file("/files/student-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Peeking does not consume the intent, so nextStarted can still take it afterwards.
     */
    private Intent nextStartedPeek() {
        return shadowOf(app).peekNextStartedActivity();
    }
}
