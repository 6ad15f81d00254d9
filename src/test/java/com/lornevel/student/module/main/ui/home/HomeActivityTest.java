/*
 * Covers the home screen's tabs and update dialog, the links it is handed, and the ways a session
 * ends. openHome logs in and then opens HomeActivity with the given intent. confirmReturnsToLogin
 * presses the confirm button on the dialog showing a message, then checks that the user is logged
 * out, that home is finishing and that the login screen starts next. The rejected-token case and
 * the kick-out push both end through that helper; the exit extra reaches the same state without a
 * dialog.
 */
package com.lornevel.student.module.main.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.SplashActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.teachermoment.TeacherMomentActivity;
import com.lornevel.stulibrary.push.MessageHelper;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ScreenTest {

    private HomeActivity openHome(Intent intent) {
        // Login comes first, so HomeActivity starts with a valid token.
        login("20230001", "123456");
        return open(HomeActivity.class, intent);
    }

    /** The token or kick-out dialog: confirming it clears the user and opens the login screen. */
    private void confirmReturnsToLogin(HomeActivity home, String message) {
        // btn_right is the library dialog's confirm button.
        click(dialogShowing(message), com.lornevel.stulibrary.R.id.btn_right);
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void threeTabs_redDotOnTasks_updateCheckAfterStart() {
        HomeActivity home = openHome(new Intent(app, HomeActivity.class));
        ViewGroup tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getChildCount());
        // the course tab opens first; the tasks tab carries the red dot of pending work
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tag_course").isVisible());
        // 500 ms gives the dot's data time to load before its visibility is read.
        idle(500);
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(com.lornevel.stulibrary.R.id.tab_dot).getVisibility());

        // Index 2 is the mine tab; switching hides the course fragment, which then reports it is
        // not visible.
        tabs.getChildAt(2).performClick();
        idle(300);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("tag_mine").isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("tag_course").isVisible());

        // The update dialog comes some time after start: 500 + 300 + 3500 ms makes about 4.3 s
        // since open.
        idle(3500);
        dialogShowing("1. 错题本支持下载\n2. 修复已知问题");
    }

    @Test
    public void urlExtraOpensItsPage_exitExtraReturnsToLogin() {
        // The url extra routes the home screen to TeacherMomentActivity at start.
        HomeActivity home = openHome(new Intent(app, HomeActivity.class).putExtra("url", "shkt://app.example/moment"));
        assertEquals(TeacherMomentActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The exit extra arrives through onNewIntent and logs out directly, with no dialog.
        home.onNewIntent(new Intent(app, HomeActivity.class).putExtra("exit", "exit_code"));
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tokenRejectedMidSession_dialogThenLogin() {
        HomeActivity home = openHome(new Intent(app, HomeActivity.class));
        // Once tokens are invalidated, the next request is rejected; clicking the first tab makes
        // one.
        server.invalidateTokens();
        ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0).performClick();
        idle(1000);
        confirmReturnsToLogin(home, "登录已失效，请重新登录");
    }

    @Test
    public void kickedOutPush_dialogThenLogin() {
        HomeActivity home = openHome(new Intent(app, HomeActivity.class));
        // The payload is delivered through PushManager as the push service would; messageType 1006
        // leads to the kick-out dialog.
        PushManager.getInstance().deliverPayload(app, "{\"messageType\":1006}".getBytes(StandardCharsets.UTF_8));
        idle(300);
        confirmReturnsToLogin(home, "您的账号已在其他设备登录，请重新登录");
    }

    @Test
    public void notificationClickOpensTheLauncherWithItsLink() {
        // Opening the notification link starts SplashActivity with the link in the url extra, the
        // same extra that openHome's test gives HomeActivity.
        new MessageHelper().openMessageLink(app, "{\"notificationLinkUrl\":\"shkt://app.example/moment\",\"iconType\":1}");
        Intent launched = nextStarted();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("shkt://app.example/moment", launched.getStringExtra("url"));
    }
}
