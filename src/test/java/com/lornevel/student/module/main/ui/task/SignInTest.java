/*
 * Tests the two-step lesson sign-in. SignInCodeActivity takes a five-character code and, when the
 * server accepts it, starts SignInPicActivity, which takes a camera photo, uploads it and submits
 * it. Each test signs in first. The third test then switches to a student who skipped the code
 * step, so the server refuses the photo. enterCode types a code and submits it only when the
 * button allows it. takePhoto plays the camera app's part by writing a JPEG behind the output Uri
 * and returning RESULT_OK.
 */
package com.lornevel.student.module.main.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.course.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ScreenTestBase {

    @Before
    public void logIn() throws Exception {
        signIn("20230001", "123456");
    }

    /** Enters a code on the code screen of lesson 4002 and submits it. */
    private static SignInCodeActivity enterCode(SignInCodeActivity screen, String code) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.codeView)).setText(code);
        // The submit button is clicked only when it is enabled, so a short code just leaves it
        // off, and the caller can assert that.
        if (screen.findViewById(R.id.submitBtn).isEnabled()) {
            screen.findViewById(R.id.submitBtn).performClick();
            // The short idle gives the server's reply time to show a toast or start the next
            // screen.
            idle(500);
        }
        return screen;
    }

    /** Takes a photo with the camera the screen asks for, and waits for the upload's preview. */
    private static void takePhoto(SignInPicActivity screen) throws Exception {
        // FileProvider keeps each authority's roots for the process; each Robolectric test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.ivTakePic).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The screen asks for an image capture and supplies its own output Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The camera reaches the app's provider through the URI, and writes the file behind it
        // ("external" is the storage root in file_paths).
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app's provider reports the Uri as a JPEG.
        assertEquals("image/jpeg", screen.getContentResolver().getType(output));
        // The "/external/" prefix is stripped and the rest is resolved under external storage, so
        // "/external/a/b.jpg" becomes the file a/b.jpg in that folder.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", "")))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null because a camera that writes to EXTRA_OUTPUT returns no data of its
        // own.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The submit button appears only once the upload's preview is shown.
        waitFor(() -> screen.findViewById(R.id.tvSubmit).isShown());
        assertTrue(screen.findViewById(R.id.tvSubmit).isShown());
    }

    @Test
    public void codeNeedsFiveCharactersAndAWrongOneShowsTheServerMessage() throws Exception {
        SignInCodeActivity.start(caller(), "4002");
        SignInCodeActivity screen = openStarted();
        enterCode(screen, "5678");
        // Four characters keep submit disabled.
        assertFalse(screen.findViewById(R.id.submitBtn).isEnabled());

        enterCode(screen, "56780");
        // Five characters enable submit, and a wrong code shows the server's message.
        assertEquals("签到码错误", ShadowToast.getTextOfLatestToast());

        enterCode(screen, "56789");
        Intent photo = started();
        assertEquals(SignInPicActivity.class.getName(), photo.getComponent().getClassName());
        // The right code starts the photo screen for the same lesson.
        assertEquals("4002", photo.getStringExtra("seqId"));
    }

    @Test
    public void photoIsUploadedAndSubmittedAndTheLessonCountsAsSignedIn() throws Exception {
        SignInCodeActivity.start(caller(), "4002");
        SignInCodeActivity code = enterCode(openStarted(), "56789");
        SignInPicActivity screen = openStarted();
        takePhoto(screen);

        screen.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> shows(screen.getWindow().getDecorView(), "签到成功"));
        assertTrue(shows(screen.getWindow().getDecorView(), "签到成功"));
        // A successful sign-in also finishes the code screen that led to the photo screen.
        assertTrue(code.isFinishing());

        // The server's attendance record for 10001|4002 holds the same picture URL that the screen
        // keeps in mPicUrl after the upload.
        assertEquals(screen.mPicUrl, ((JSONObject) serverTable("attendance").get("10001|4002")).getString("picUrl"));
    }

    @Test
    public void aPhotoTheServerRefusesShowsTheFailurePage() throws Exception {
        // Straight to the photo, without the code step the server asks for first (a student who gave no code).
        signIn("20230003", "654321");
        // The photo screen is started directly, so no code was ever entered for this student.
        SignInPicActivity.start(caller(), "4002");
        SignInPicActivity screen = openStarted();
        takePhoto(screen);

        screen.findViewById(R.id.tvSubmit).performClick();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shows(root, "签到失败，请重新拍照"));
        // The refusal shows the failure page, asking the student to take the photo again.
        assertTrue(shows(root, "签到失败，请重新拍照"));
    }
}
