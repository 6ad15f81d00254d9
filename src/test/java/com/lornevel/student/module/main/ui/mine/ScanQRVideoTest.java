/*
 * Exercises ScanQRVideo against the test backend with a logged-in student and camera permission
 * already granted. The first test follows the whole path: the capture screen with its prompt and
 * back button, the toast for a cancelled scan, and a known code that opens PrepareVideoActivity
 * with a title and a list of video URLs. The second test checks that an unknown code shows only a
 * toast and starts nothing.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.course.PrepareVideoActivity;
import com.lornevel.stulibrary.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanQRVideoTest extends BackendTestBase {

    private BaseActivity host;
    private ScanQRVideo scan;

    @Before
    public void setUp() throws Exception {
        // Login comes first so that the later fetchVideoUrl requests run in a student session.
        // Camera permission is granted up front so that the permission check does not stand in the
        // way of openCamera.
        login("20230002", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // ScanQRVideo is built on a real BaseActivity, so every activity it starts and every toast
        // it shows can be read from that host's shadow.
        scan = new ScanQRVideo(host);
    }

    @Test
    public void theCaptureScreenOpensWithThePromptAndACodeForTheVideoClientOpensTheVideo() throws Exception {
        scan.openCamera();
        // getNextStartedActivity consumes the intent, so the later peek for the video screen sees
        // only what fetchVideoUrl starts.
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(MyCaptureActivity.class.getName(), capture.getComponent().getClassName());
        MyCaptureActivity screen = Robolectric.buildActivity(MyCaptureActivity.class, capture).setup().get();
        assertEquals("请扫描二维码播放视频", ((TextView) screen.findViewById(com.google.zxing.client.android.R.id.zxing_status_view)).getText().toString());
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());

        // A cancelled result with null data must end in the no-video toast rather than a crash.
        scan.onScanForResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("暂无视频", ShadowToast.getTextOfLatestToast());

        // The scanned payload is JSON carrying clientType and qrKey, and the backend knows the key
        // QR4101.
        scan.fetchVideoUrl("{\"clientType\":11,\"qrKey\":\"QR4101\"}");
        // The lookup is asynchronous, so the test idles until some activity start shows up, with
        // 5000 as the limit.
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 5000);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(PrepareVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Unit 1 Hello", video.getStringExtra("title"));
        @SuppressWarnings("unchecked")
        List<VideoReplayBean.VideoListBean> videos = (List<VideoReplayBean.VideoListBean>) video.getSerializableExtra(PrepareVideoActivity.URL_LIST_KEY);
        assertFalse(videos.isEmpty());
        // The first URL starts with server.baseUrl(), which shows that the list comes from this
        // test backend.
        assertTrue(videos.get(0).getUrl().startsWith(server.baseUrl()));
    }

    @Test
    public void anUnknownCodeOpensNothingAndSaysSo() throws Exception {
        scan.fetchVideoUrl("{\"clientType\":11,\"qrKey\":\"QR9999\"}");
        idleUntil(() -> "二维码无效或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("二维码无效或已过期", ShadowToast.getTextOfLatestToast());
        // After the error toast, nothing was started.
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
    }
}
