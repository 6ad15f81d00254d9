/*
 * Covers the school edition's mine tab on a two-tab Home. `open` logs in through the backend and
 * keeps the token. It hands Home the lock service binder, opens Home and takes the fragment tagged
 * "tag_mine"; its view is the root the tests click through. One test checks the score lock and
 * unlocking with a password, which disables the switch after a wrong one. The other sends a
 * foreign QR text to the scan handler, clears the cache to "0K", opens the version dialog and logs
 * out, after which the server must refuse the saved token.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.service.BindService;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.stulibrary.utils.SpUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ServerState;

/** The school edition's mine tab: Home with two tabs (courses, mine). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends ScreenTest {

    /**
     * `home`, `mine` and `token` are set by `open` and must be called before anything else in a
     * test.
     */
    private HomeActivity home;
    private MineFragment mine;
    /**
     * Kept so that the logout check can ask the server whether this session's token still works.
     */
    private String token;

    @ClassRule
    public static final TestRule SCHOOL_EDITION = schoolEdition();

    private View open(String loginNo, String password) {
        token = login(loginNo, password).token;
        // the lock service Home binds when the lock changes, as the system would hand it over
        BindService lock = Robolectric.buildService(BindService.class).create().get();
        // Registers the service's binder for its component, so binding to `BindService` hands it
        // over.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BindService.class), lock.onBind(null));
        home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The 800 ms idle lets Home add its fragments before the mine fragment is looked up by
        // tag.
        idle(800);
        mine = (MineFragment) home.getSupportFragmentManager().findFragmentByTag("tag_mine");
        return mine.getView();
    }

    /**
     * Clicks the lock switch, fills `password` into the "APP解锁" dialog, confirms with its right
     * button and idles 800 ms for the answer.
     */
    private void unlockWith(View root, String password) {
        root.findViewById(R.id.switch_mine_lock).performClick();
        idle(100);
        Dialog unlock = dialogShowing("APP解锁");
        ((EditText) unlock.findViewById(com.lornevel.stulibrary.R.id.tt_edittext)).setText(password);
        click(unlock, com.lornevel.stulibrary.R.id.btn_right);
        idle(800);
    }

    @Test
    public void twoTabs_scoreLock_unlockPassword() {
        View root = open("20230003", "654321");
        ViewGroup tabs = home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick(); // choosing the mine tab reads the score lock
        idle(800);
        // With the score locked, the lock icon shows and the score record row stops taking clicks.
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_mine_lock).getVisibility());
        assertFalse(root.findViewById(R.id.rlIntegral_Record).isClickable());

        // The app lock is set directly in preferences so that the unlock dialog has something to
        // clear.
        SpUtils.setBoolean("isLocked", true);
        unlockWith(root, "1234");
        assertEquals("解锁密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtils.getBoolean("isLocked"));
        assertFalse("disabled for 5 s after a wrong password", root.findViewById(R.id.switch_mine_lock).isEnabled());
        unlockWith(root, "8888");
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.getBoolean("isLocked"));
    }

    @Test
    public void qrScan_clearCache_checkUpdate_logout() throws Exception {
        View root = open("20230001", "123456");
        // Granting the camera permission first lets the scan row start the capture screen
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        root.findViewById(R.id.rl_scan).performClick();
        assertEquals(MyCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The result goes straight to `handleScanResult`; "some text" is not a code the app knows,
        // so it only shows a toast.
        mine.handleScanResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "some text"));
        assertEquals("不要乱扫码哦~", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.clear_cache).performClick();
        // Clearing the cache finishes asynchronously; the size label reads "0K" once it is done.
        idleUntil(() -> "0K".equals(((TextView) root.findViewById(R.id.cache_size)).getText().toString()), 3000);
        assertEquals("0K", ((TextView) root.findViewById(R.id.cache_size)).getText().toString());

        root.findViewById(R.id.rl_version).performClick();
        idle(800);
        dialogShowing("1. 错题本支持下载\n2. 修复已知问题").findViewById(R.id.cancel).performClick();

        root.findViewById(R.id.rl_personal_logout).performClick();
        click(dialogShowing("确认退出当前用户，重新登录吗？"), com.lornevel.stulibrary.R.id.btn_right);
        idle(800);
        // Logging out starts a screen with the extra "exit" set to "exit_code".
        assertEquals("exit_code", nextStarted().getStringExtra("exit"));
        // The server must no longer accept the token saved by `open`, so the logout reached the
        // backend.
        assertFalse(ServerState.accepts(server, token));
    }
}
