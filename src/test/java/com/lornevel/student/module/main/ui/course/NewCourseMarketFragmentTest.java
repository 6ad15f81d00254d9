/*
 * Hosts the course tab fragment for a signed-in student. It covers the ongoing and finished lists
 * and the subject filter they share, the child-switch dialog offered by an empty ongoing list, and
 * the scan button on a live class. openCourseTab runs before each test and waits for the first
 * course title, so every test starts from a loaded ongoing list. pickSubject opens the subject
 * popup and taps a subject by its text.
 */
package com.lornevel.student.module.main.ui.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.mine.MyCaptureActivity;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewCourseMarketFragmentTest extends ScreenTestBase {

    /**
     * Set by openCourseTab before each test; the tests reach views and fragments through these two
     * fields.
     */
    private Host host;
    private View root;

    @Before
    public void openCourseTab() throws Exception {
        signIn("20230001", "123456");
        host = host(NewCourseMarketFragment.newInstance());
        root = host.getWindow().getDecorView();
        waitFor(() -> shows(root, "五年级数学秋季班"));
    }

    private void pickSubject(String name) throws InterruptedException {
        root.findViewById(R.id.tv_allsubj).performClick();
        // The latest popup the application recorded is the one the subject tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(popup.getContentView(), name).performClick();
        // Waits 500 ms for the filtered list to reload.
        idle(500);
    }

    @Test
    public void ongoingListWithLiveClassAndRedDotThenFinishedListFilteredBySubject() throws Exception {
        assertEquals(asList("五年级数学秋季班", "三五年级英语直播班"), textsOf(root, R.id.tv_course_title));
        assertEquals(asList("Unit 2 Colors"), textsOf(root, R.id.tv_classinghead_title));
        assertEquals(asList("直播中...00:00-23:59"), textsOf(root, R.id.tv_classinghead_time));
        // redDot must be exactly TRUE, not null, so the fragment must have reported its dot to the
        // host.
        assertEquals(Boolean.TRUE, host.redDot);

        root.findViewById(R.id.tv_classover).performClick();
        waitFor(() -> shows(root, "四年级语文暑期班"));
        assertEquals(asList("四年级语文暑期班"), textsOf(root, R.id.tv_course_title));

        pickSubject("数学");
        // The finished list holds no course of this subject, so only the empty-list text is
        // expected.
        waitFor(() -> shows(root, "学习不停~"));
        assertEquals(asList(), textsOf(root, R.id.tv_course_title));

        // The subject stays picked on the ongoing list.
        root.findViewById(R.id.tv_classing).performClick();
        idle(1000);
        assertEquals(asList("五年级数学秋季班"), textsOf(root, R.id.tv_course_title));
    }

    @Test
    public void emptyOngoingListOffersToSwitchToAChild() throws Exception {
        root.findViewById(R.id.tv_classover).performClick();
        idle(500);
        // Picking this subject and then going back to the ongoing list leaves that list empty,
        // which is what brings up the child-selection dialog.
        pickSubject("语文");
        root.findViewById(R.id.tv_classing).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The lambda stores the fragment it finds in a one-element array so the test can use it
        // after the wait.
        waitFor(() -> (dialog[0] = (DialogFragment) host.getFragmentManager().findFragmentByTag("ChildSelectDialogFragment")) != null);
        // A further idle gives the dialog time to create its view before its list is read.
        idle(300);
        ListView children = dialog[0].getView().findViewById(R.id.list_child_sel);
        assertEquals(2, children.getAdapter().getCount());

        // Clicks the second child, position 1; the wait then needs both the switched user id and
        // that child's course.
        children.performItemClick(null, 1, 0);
        waitFor(() -> "10002".equals(UserInfo.getInstance().getUserId()) && shows(root, "三五年级英语直播班"));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张小红", UserInfo.getInstance().getName());
        // The dialog is no longer added once the switch has succeeded.
        assertFalse(dialog[0].isAdded());
    }

    @Test
    public void scanOnALiveClassSendsTheCodeWithItsPlayUrl() throws Exception {
        // Grants camera permission before the tap, for the capture screen that the scan opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        root.findViewById(R.id.img_classinghead_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MyCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Hands a scan result back under the SCAN_RESULT extra, as the capture screen would.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PC-LOGIN-0001"));
        // The scanned code becomes a key on the server, and its value is the live class's stream
        // URL.
        waitFor(() -> serverTable("keyValues").get("PC-LOGIN-0001") != null);
        assertEquals(server.baseUrl() + "files/video/live-4102.flv", serverTable("keyValues").get("PC-LOGIN-0001"));
    }
}
