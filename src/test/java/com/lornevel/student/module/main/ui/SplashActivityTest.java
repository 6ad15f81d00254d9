/*
 * Drives the launch screen through the branches of its start sequence: the tamper dialog, the
 * privacy dialog, the storage permission result and the route to Home for a stored session. Each
 * test opens the activity from the package's own launcher intent with a url extra. The signature
 * check fails under the test runtime, so only the tamper dialog appears on its own, and the later
 * private steps are invoked by reflection on the built activity. Outcomes are read from started
 * intents, the finishing state, stored preferences, the IM login user and the device the server
 * recorded.
 */
package com.lornevel.student.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.login.WebViewActivity;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.utils.SpUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import backend.ServerState;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ScreenTest {

    /** The launcher: its signature check fails here, so it shows the tamper dialog and goes nowhere. */
    private SplashActivity launch() {
        // Resolving the launcher intent through the package manager proves the manifest points the
        // launcher at SplashActivity, not just that the class can be built.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // The url extra is what the stored-user test later expects Home to receive.
        return open(SplashActivity.class, launcher.putExtra("url", "shkt://app.example/moment"));
    }

    /** The steps behind the check are private: a test calls them on the built activity. */
    private static void step(SplashActivity splash, String name) throws Exception {
        // getDeclaredMethod finds only a no-argument method declared on SplashActivity itself. If
        // a step is renamed or gains parameters, this throws NoSuchMethodException and the test
        // fails.
        Method method = SplashActivity.class.getDeclaredMethod(name);
        method.setAccessible(true);
        // After the step runs, posted work is given 300 ms so its dialogs and started intents
        // exist before the caller asserts.
        method.invoke(splash);
        idle(300);
    }

    @Test
    public void tamperDialogClosesTheApp() {
        SplashActivity splash = launch();
        // Right after launch, the tamper dialog is the latest dialog.
        assertEquals("app内容可能被篡改,请前往应用商店下载正版",
                ((TextView) dialog().findViewById(R.id.tt_messageView)).getText().toString());
        // The right button closes the app without starting any other screen, which the two checks
        // below confirm.
        click(dialog(), R.id.btn_right);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void privacyDeclineCloses_linkOpensTheAgreement() throws Exception {
        SplashActivity splash = launch();
        // The privacy dialog is shown by calling the step directly, since the failing check never
        // reaches it.
        step(splash, "showPrivacyDialog");
        // Tapping the content text starts WebViewActivity with the agreement URL. The dialog stays
        // open, so cancel can be clicked next.
        click(dialog(), R.id.tv_privacy_content);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://topic.example/parents/studentmessage", page.getStringExtra(WebViewActivity.PARAM_WEB_URL));
        click(dialog(), R.id.tv_privacy_cancel);
        assertTrue(splash.isFinishing());
        // Declining must leave the agreed flag false, so the dialog comes back on the next start.
        assertFalse(SpUtils.getBoolean("showPrivacyDialog4student"));
    }

    @Test
    public void agreeIsRemembered_grantedStorageLeadsToLogin() throws Exception {
        SplashActivity splash = launch();
        step(splash, "showPrivacyDialog");
        click(dialog(), R.id.tv_privacy_confirm);
        // Confirming stores the flag, and then the storage permission is requested.
        assertTrue(SpUtils.getBoolean("showPrivacyDialog4student"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is not delivered by the runtime, so the test calls the callback
        // itself with request code 1 and a grant.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told it was started from the splash.
        assertTrue(login.getBooleanExtra(LoginActivity.KEY_IF_SPLASH, false));
        assertTrue(splash.isFinishing());

        // agreed once: the next start asks no more
        ShadowDialog.reset();
        step(launch(), "showPrivacyDialog");
        // With the flag stored, the step shows no PrivacyDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.lornevel.stulibrary.widgets.PrivacyDialog);
    }

    @Test
    public void deniedStorageDialogClosesTheApp() throws Exception {
        SplashActivity splash = launch();
        // Runs the permission step directly, then answers denied. The positive button of the
        // resulting alert must finish the activity.
        step(splash, "requestPermissionsAndStart");
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserGoesHomeWithTheUrl_imLoginAndPushToken() throws Exception {
        // A stored session, a saved push registration id and granted storage together send the
        // start sequence straight to Home.
        login("20230001", "123456");
        SpUtils.setString("KEY_XIAOMI_PUSH_REGID", "reg-7");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        // The url field is set in a branch after the signature check, which fails here, so the
        // test copies it from the intent by hand.
        splash.url = splash.getIntent().getStringExtra("url"); // read behind the check, as its branch does
        step(splash, "requestPermissionsAndStart");
        // The IM login finishes later, so the test polls for up to 5000 ms until the logged-in IM
        // user is stu_10001.
        idleUntil(() -> "stu_10001".equals(TIMManager.getInstance().getLoginUser()), 5000);

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("shkt://app.example/moment", home.getStringExtra("url"));
        assertEquals("stu_10001", TIMManager.getInstance().getLoginUser());
        // The server must have stored the saved registration id against user 10001.
        assertEquals("reg-7", ServerState.deviceOf(server, "10001"));
    }
}
