/*
 * Covers the mine tab of the non-school Home, the third tab at index 2. `mineTab` logs in, stores
 * whether the login was by phone, opens Home and returns the tab's view. One test checks the
 * header, the service phone call, the unread moments count and the screen each entry starts. It
 * also checks that a profile reply arriving after the tab is removed shows no toast. Other tests
 * cover a child switch that updates the name in place, and the switch button hidden for non-phone
 * logins together with logout ending the server session.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadDataActivity;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.ui.integral.MyIntegralActivity;
import com.lornevel.student.module.main.ui.teachermoment.TeacherMomentActivity;
import com.lornevel.student.module.main.ui.wrongnote.TopicListActivity;
import com.lornevel.stulibrary.utils.SpUtils;

import android.content.Intent;

import org.junit.Test;

import backend.ServerState;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineMarketFragmentTest extends ScreenTest {

    private String token;
    private HomeActivity home;

    /**
     * The "isLoginByPhone" flag is written before Home opens so the tab reads it when built:
     * `true` shows `changeBtn` and `false` hides it.
     */
    private View mineTab(boolean byPhone) {
        token = login("20230001", "123456").token;
        SpUtils.setBoolean("isLoginByPhone", byPhone);
        home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        idle(1000);
        // The view of the fragment tagged "tag_mine" is the root every lookup in these tests goes
        // through.
        return home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next started intent off the list, so every entry's screen is checked on
     * its own, in click order.
     */
    private void opens(View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        idle(100);
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void header_score_servicePhone_unreadMoments_andEachEntryOpensItsScreen() {
        View mine = mineTab(true);
        assertEquals("张小明", text(mine, R.id.id_user_name));
        assertEquals("400-000-0000", text(mine, R.id.tv_phone));
        // With `CALL_PHONE` granted, confirming the dialog starts a direct call rather than
        // stopping for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        mine.findViewById(R.id.ll_phone).performClick();
        click(dialogShowing("将拨打400-000-0000客服电话"), com.lornevel.stulibrary.R.id.btn_right);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the same one shown in the header, as a `tel:` URI.
        assertEquals("tel:400-000-0000", call.getDataString());
        // One unread teacher moment is reported for this user.
        assertEquals("1", text(mine, R.id.tv_moment_count));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.changeBtn).getVisibility());
        assertEquals(false, text(mine, R.id.tv_user_nub).isEmpty());

        opens(mine, R.id.rlSetting, SettingActivity.class);
        opens(mine, R.id.rlSubjectList, TopicListActivity.class);
        opens(mine, R.id.rlIntegralRecord, MyIntegralActivity.class);
        opens(mine, R.id.ll_mine_integral, IntegralActivity.class);
        opens(mine, R.id.rl_mine_suggestion, FeedbackActivity.class);
        opens(mine, R.id.tv_mine_editor, UserInfoActivity.class);
        opens(mine, R.id.rl_mine_download, DownloadDataActivity.class);
        opens(mine, R.id.rl_teacher_moment, TeacherMomentActivity.class);
        opens(mine, R.id.changeBtn, ChildrenListActivity.class);

        // the profile arriving after the tab has left its screen is no failure
        MineMarketFragment tab = (MineMarketFragment) home.getSupportFragmentManager().findFragmentByTag("tag_mine");
        // After the reset, a `null` latest toast proves that nothing was shown from here on.
        ShadowToast.reset();
        // The profile request is started first and the fragment is removed synchronously with
        // `commitNow`, so the reply can only be handled in the idle after removal.
        tab.refreshUserInfo();
        home.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        idle(1000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildSwitchReloadsTheTabsForTheNewChild() throws Exception {
        View mine = mineTab(true);
        mine.findViewById(R.id.changeBtn).performClick();
        ChildrenListActivity children = (ChildrenListActivity) openNext();
        RecyclerView list = children.findViewById(R.id.list_child);
        idleUntil(() -> list.getChildCount() == 2, 5000);
        list.getChildAt(1).performClick();
        // The same tab view is read again without reopening it, so the name must change to the
        // second child's in place.
        idleUntil(() -> "张小红".equals(text(mine, R.id.id_user_name)), 5000);
        assertEquals("张小红", text(mine, R.id.id_user_name));
    }

    @Test
    public void switchAccountOnlyForPhoneLogins_logoutEndsTheSession() {
        View mine = mineTab(false);
        assertEquals(View.GONE, mine.findViewById(R.id.changeBtn).getVisibility());
        mine.findViewById(R.id.tv_logout).performClick();
        click(dialogShowing("确认退出当前用户，重新登录吗？"), com.lornevel.stulibrary.R.id.btn_right);
        idle(1000);
        // Logout restarts `HomeActivity` itself, carrying the "exit_code" extra.
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("exit_code", home.getStringExtra("exit"));
        assertFalse(ServerState.accepts(server, token));
    }
}
