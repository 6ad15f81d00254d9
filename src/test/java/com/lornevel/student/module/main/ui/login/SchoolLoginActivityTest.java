/*
 * Exercises the school edition's start screen with every test run under the `schoolEdition()`
 * rule. An account-only login leads to a two-tab Home whose course list starts `InClassActivity`
 * with the lesson's `seqId`. The tools popup offers the Wi-Fi dialog, a network check that grades
 * the Wi-Fi signal, and unlocking from a scan result. An update badge opens the version dialog.
 * The private helper `tool` opens the popup and clicks one of its items; `nextStartedPeek` lets a
 * test wait on a started intent without consuming it.
 */
package com.lornevel.student.module.main.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.ScreenTest;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lornevel.stulibrary.widgets.dialog.WifiConnectDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SchoolLoginActivityTest extends ScreenTest {

    @ClassRule
    public static final TestRule SCHOOL_EDITION = schoolEdition();

    private SchoolLoginActivity openSchool() {
        return open(SchoolLoginActivity.class, new Intent(app, SchoolLoginActivity.class));
    }

    /** The school edition's start: its login, Home with two tabs, 我的课程's 去上课 into the class. */
    @Test
    public void schoolLoginHomeWithTwoTabsEnterClass() throws Exception {
        // Only the account number is typed; no password field is filled in this edition's login.
        SchoolLoginActivity school = openSchool();
        ((TextView) school.findViewById(R.id.etAccount)).setText("2023101000001");
        click(school, R.id.privacy_checkbox);
        assertTrue(school.findViewById(R.id.btnLogin).isEnabled());
        click(school, R.id.btnLogin);
        // The test waits for the next screen to be started rather than polling the login state,
        // and only then reads the user id.
        idleUntil(() -> nextStartedPeek() != null, 5000);
        assertEquals("10004", UserInfo.getInstance().getUserId());

        HomeActivity home = (HomeActivity) openNext();
        ViewGroup tabs = home.findViewById(R.id.tabLayout);
        // The school edition's Home has exactly two tabs.
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(0).performClick();
        // The course list belongs to the fragment tagged "tag_course" and fills from the server,
        // so its rows are only there after the wait below.
        ListView courses = home.getSupportFragmentManager().findFragmentByTag("tag_course").getView().findViewById(R.id.listView);
        idleUntil(() -> courses.getCount() > 0, 5000);
        View lesson = courses.getChildAt(0);
        assertEquals("分数的加减法", ((TextView) lesson.findViewById(R.id.classNameView)).getText().toString());
        lesson.findViewById(R.id.toClassBtn).performClick();
        idleUntil(() -> nextStartedPeek() != null, 5000);
        Intent inClass = nextStarted();
        assertEquals(InClassActivity.class.getName(), inClass.getComponent().getClassName());
        // The lesson's sequence id travels to the class screen as a string extra, "4002" for the
        // first lesson.
        assertEquals("4002", inClass.getStringExtra("seqId"));
    }

    /**
     * Peeking leaves the intent in the started list, so a later `nextStarted()` still returns it.
     */
    private Intent nextStartedPeek() {
        return shadowOf(app).peekNextStartedActivity();
    }

    /**
     * Opens the tools popup and clicks item `position` (0 Wi-Fi, 1 network check, 2 the third
     * tool), then idles 1.5 s.
     */
    private void tool(SchoolLoginActivity school, int position) throws Exception {
        click(school, R.id.toolsView);
        // The popup is held only in the private field `toolsPopup`, so it is read by reflection;
        // renaming that field breaks every test that uses `tool`.
        java.lang.reflect.Field field = SchoolLoginActivity.class.getDeclaredField("toolsPopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(school);
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerview);
        // The list is measured and laid out by hand at most 400 by 800 px so that it has child
        // views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 400, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(position).performClick();
        idle(1500);
    }

    @Test
    public void toolsPopup_wifiList_networkCheck_unlockScan() throws Exception {
        // The Wi-Fi tools then run with both location permissions already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SchoolLoginActivity school = openSchool();
        // Clears the record of dialogs shown while the screen opened, so the search below only
        // sees dialogs that the tool shows.
        ShadowDialog.reset();

        // the start's version check (3 s after the screen shows) may put its dialog over this one
        tool(school, 0);
        // The Wi-Fi dialog is picked by type rather than as the latest dialog, because the version
        // dialog may have been shown after it.
        Dialog wifi = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WifiConnectDialog).findFirst().orElse(null);
        assertTrue(wifi != null && wifi.isShowing());
        wifi.dismiss();

        tool(school, 1);
        // With no network set up yet, the first check's dialog is only closed with its right
        // button.
        click(dialogShowing("网络检测"), com.lornevel.stulibrary.R.id.btn_right);
        // on Wi-Fi the signal is read: -50 dBm is the edge of the best band
        WifiInfo signal = ShadowWifiInfo.newInstance();
        shadowOf(signal).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(signal);
        // A connected network of type Wi-Fi makes the second check take the Wi-Fi branch and read
        // the -50 dBm signal set above.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tool(school, 1);
        Dialog check = dialogShowing("网络检测");
        assertEquals("网络超快", ((TextView) check.findViewById(com.lornevel.stulibrary.R.id.tt_messageView)).getText().toString());
        click(check, com.lornevel.stulibrary.R.id.btn_right);

        // the third tool is the wallpaper above Android 6 (this host's WallpaperManager can't load
        // here) and the unlock scan below it: the teacher's unlock code clears the lock
        SpUtils.setBoolean("isLocked", true);
        Intent scan = new Intent().putExtra(Intents.Scan.RESULT, "UNLOCK_QR_CODE_PLACEHOLDER");
        // The scan result is fed straight to `onActivityResult` under ZXing's request code, and
        // `isLocked` is set just before so that its clearing can be observed.
        school.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan);
        idleUntil(() -> !SpUtils.getBoolean("isLocked"), 4000);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateBadgeShowsAndOpensTheVersionDialog() {
        SchoolLoginActivity school = openSchool();
        // The badge is only checked after a second has passed, once the screen's update check has
        // had time to finish.
        idle(1000);
        View badge = school.findViewById(R.id.showUpdateView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(school, R.id.showUpdateView);
        idle(1000);
        // Clicking the badge hides it and opens the dialog with the release notes.
        assertEquals(View.GONE, badge.getVisibility());
        dialogShowing("1. 错题本支持下载\n2. 修复已知问题");
    }
}
