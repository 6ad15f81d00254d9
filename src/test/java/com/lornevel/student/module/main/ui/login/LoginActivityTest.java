/*
 * Drives the login screen through its views and checks each outcome against the backend reached
 * through `server`. The outcomes checked are toasts, `UserInfo`, `SpUtils` flags and the intents
 * the screen starts. Three flows are covered: ID and password login on the second tab, phone login
 * with an SMS code and a choice of child, and the forgotten-password reset whose result goes back
 * to the login screen. Each step types or clicks, then lets time pass with `idle` or `idleUntil`
 * before asserting. `md5` rebuilds the form in which the server keeps a password.
 */
package com.lornevel.student.module.main.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.CourseGuideActivity;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.student.module.main.widgets.ChildSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ServerState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenTest {

    /**
     * Each call builds a new `LoginActivity` from an explicit intent; the first test calls it
     * again to start a second login after `UserInfo.clear()`.
     */
    private LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /**
     * Casting to `TextView` also covers `EditText` fields; an id missing from the layout gives
     * `null` here and so a `NullPointerException`.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the child at `position` of the tab layout; position 1 is the tab that holds
     * `etAccount` and `etPwd`, while the phone test uses the screen's default tab with
     * `etAccount_phone`.
     */
    private static void tab(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.commontablayout_login)).getChildAt(position).performClick();
    }

    @Test
    public void idLogin_wrongPasswordShowsServerMessage_firstLoginOpensCourseGuide_laterOnesHome() throws Exception {
        LoginActivity login = openLogin();
        tab(login, 1);
        type(login, R.id.etAccount, "20230001");
        type(login, R.id.etPwd, "123457");
        View button = login.findViewById(R.id.btnLogin);
        // Both fields are filled here, so the disabled button shows that the privacy checkbox
        // alone gates it.
        assertFalse("the privacy box must be ticked", button.isEnabled());
        click(login, R.id.privacy_checkbox);
        assertTrue(button.isEnabled());
        click(login, R.id.btnLogin);
        idle(1000);
        // With the wrong password "123457" the server's message is shown as a toast and no session
        // is kept.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.getInstance().isLoggedIn());

        // Only the password is retyped; the account typed before is still in its field.
        type(login, R.id.etPwd, "123456");
        click(login, R.id.btnLogin);
        idleUntil(() -> UserInfo.getInstance().isLoggedIn(), 5000);
        assertEquals("10001", UserInfo.getInstance().getUserId());
        // This is the first login on this install, so the screen that follows is the course guide,
        // not Home.
        CourseGuideActivity guide = (CourseGuideActivity) openNext();
        ViewPager pager = guide.findViewById(R.id.viewpager_course_guide);
        // Index 3 is the fourth page; a single `ACTION_DOWN` at (5, 5) on it is enough for the
        // guide to start Home within the 300 ms idle that follows.
        pager.setCurrentItem(3);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(300);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // later logins go straight home
        UserInfo.clear();
        // `UserInfo` is cleared but `SpUtils` is not, so whatever marked the guide as seen is
        // still stored and this login is expected to go straight to Home.
        login = openLogin();
        tab(login, 1);
        // No account is typed on this new screen, yet the login must succeed, so the step relies
        // on the ID field coming back filled.
        type(login, R.id.etPwd, "123456");
        click(login, R.id.privacy_checkbox);
        click(login, R.id.btnLogin);
        idleUntil(() -> UserInfo.getInstance().isLoggedIn(), 5000);
        idle(300);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneAndSmsCode_withTheChildChoice() throws Exception {
        // Setting this flag first keeps the course guide out of the way, so a successful login
        // leads straight to Home.
        SpUtils.setBoolean("isLoadCourseGuide", true);
        LoginActivity login = openLogin();
        type(login, R.id.etAccount_phone, "13800000001");
        click(login, R.id.privacy_checkbox);
        click(login, R.id.tv_login_code);
        // The code is not fixed: it is read back from what the server recorded as sent to this
        // number.
        idleUntil(() -> server.lastSmsCode("13800000001") != null, 5000);
        type(login, R.id.etCode, server.lastSmsCode("13800000001"));
        click(login, R.id.btnLogin);
        // This number belongs to two children, so login stops at a choice dialog, found by its
        // fragment tag, instead of finishing.
        idleUntil(() -> login.getFragmentManager().findFragmentByTag("ChildSelectDialogFragment") != null, 5000);

        ChildSelectDialog choice = (ChildSelectDialog) login.getFragmentManager().findFragmentByTag("ChildSelectDialogFragment");
        ListView children = choice.getView().findViewById(R.id.list_child_sel);
        assertEquals(2, children.getAdapter().getCount());
        // Position 1 picks the second child, and the session that follows belongs to user "10002".
        children.performItemClick(null, 1, 1);
        idleUntil(() -> UserInfo.getInstance().isLoggedIn(), 5000);
        assertEquals("10002", UserInfo.getInstance().getUserId());
        // Phone logins leave this flag set; the mine tab reads a flag of this kind to decide
        // whether the switch-child button is shown.
        assertTrue(SpUtils.getBoolean(LoginActivity.KEY_IS_LOGIN_BY_PHONE));
        idle(300);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void forgotPassword_codeSent_ruleChecked_resetOnTheServer_accountHandedBack() throws Exception {
        LoginActivity login = openLogin();
        tab(login, 1);
        // The started intent is kept because the same intent has to be matched when the result is
        // handed back at the end.
        click(login, R.id.tvForgetOrSetIdPwd);
        Intent forgetIntent = nextStarted();
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, forgetIntent);
        type(forget, R.id.etAccount, "20230003");
        type(forget, R.id.etPhone, "13900000002");
        click(forget, R.id.tvSend);
        idleUntil(() -> server.lastSmsCode("13900000002") != null, 5000);
        type(forget, R.id.etCode, server.lastSmsCode("13900000002"));
        type(forget, R.id.etPwd, "abcdefgh");
        click(forget, R.id.btnNext);
        // "abcdefgh" has no digit and no special character, so it is refused on the device at
        // once, with no request and no wait.
        assertEquals("密码须为8-20位，同时包含数字、字母和特殊字符", ShadowToast.getTextOfLatestToast());

        // "abc123!x" is 8 characters long and has letters, a digit and a special character, so it
        // passes the rule.
        type(forget, R.id.etPwd, "abc123!x");
        click(forget, R.id.btnNext);
        idleUntil(() -> shadowOf(forget).getResultCode() == Activity.RESULT_OK, 5000);
        // The server keeps the MD5 hex of the new password, so the comparison goes through the
        // same hashing.
        assertEquals(md5("abc123!x"), ServerState.passwordOf(server, "20230003"));

        Intent result = shadowOf(forget).getResultIntent();
        // Feeds the reset screen's `RESULT_OK` result to the login screen as an activity result,
        // which puts the account back into `etAccount`.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, result);
        assertEquals("20230003", ((TextView) login.findViewById(R.id.etAccount)).getText().toString());
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lower-case hex digits,
     * giving 32 characters. `%02x` formats a byte as unsigned, so the byte -1 becomes "ff".
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
