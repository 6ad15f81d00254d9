/*
 * Drives the photo answer screen through three camera round trips and a submit, then reads the
 * stored answer back from the server. takePhoto plays the camera and the cropper: it writes a
 * noisy 1600x1200 JPEG into the file the activity chose, then returns RESULT_OK to each of the two
 * started activities in turn. get fetches JSON with the signed-in user's token in its header. The
 * test checks that the submit button is enabled only after uploads, that no fourth photo can be
 * added, and that each stored image is under 200 KB.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PictureTopicActivityTest extends LessonTestBase {

    /** The camera writes a large photo where the app asked, then the cropper keeps it in place. */
    private static void takePhoto(PictureTopicActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The first activity started for a result is the camera; its intent is kept so the result
        // goes back to the same request.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        // tempFile is the path the activity gave the camera, and the activity reads the photo back
        // from there after RESULT_OK.
        File photo = ReflectionHelpers.getField(activity, "tempFile");
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The fixed seed 7 gives the same image on each run; random colours on every fourth pixel
        // each way (400 x 300 = 120 000 pixels) keep the JPEG large, so the size check below
        // measures the app's own compression.
        Random random = new Random(7);
        for (int y = 0; y < 1200; y += 4) {
            for (int x = 0; x < 1600; x += 4) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The camera's result carries null data, because the photo is already in the file; the
        // next started-for-result intent that the following line reads is the cropper's.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token is the one UserInfo holds after signIn, which the server needs in order to
        // return the student's answer.
        connection.setRequestProperty("token", UserInfo.getInstance().getToken());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void upToThreePhotosAreCompressedUploadedAndSubmitted() throws Exception {
        signIn("20230001", "123456");
        // Granting the camera and storage permissions up front lets the photo click start the
        // camera rather than ask for permission.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the in-class console opens a photo moment of the in-class work
        PictureTopicActivity.Companion.start(caller, "5003", 3, 4, "4002");
        PictureTopicActivity activity = open(PictureTopicActivity.class).get();
        // Submit stays disabled until a photo has been uploaded.
        assertFalse(activity.findViewById(R.id.tv_picture_topic_submitBtn).isEnabled());

        // The first photo comes through the main photo image; later photos come through
        // img_photo_add.
        activity.findViewById(R.id.img_picture_topic_photo).performClick();
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                activity.findViewById(R.id.img_photo_add).performClick();
            }
            takePhoto(activity);
            // An effectively final copy of i that the lambda below can capture.
            int photos = i;
            // After the i-th photo, exactly i entries of topicViewList must report upload status
            // 1, read through reflection.
            idle(() -> activity.findViewById(R.id.tv_picture_topic_submitBtn).isEnabled()
                    && ((java.util.List<?>) ReflectionHelpers.getField(activity, "topicViewList")).stream()
                    .filter(v -> ReflectionHelpers.callInstanceMethod(v, "getUploadStatus").equals(1)).count() == photos);
        }
        // After three photos the add view is no longer in the layout, which caps the answer at
        // three photos.
        assertNull("no fourth photo", activity.findViewById(R.id.img_photo_add));

        activity.findViewById(R.id.tv_picture_topic_submitBtn).performClick();
        idle(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The query uses seqId 4002 and workId 5003, the ids the screen was started with.
        JSONArray images = JSON.parseObject(get(server.baseUrl() + "student/sequences/works/topics?seqId=4002&workId=5003"))
                .getJSONObject("data").getJSONArray("answerImageList");
        assertEquals(3, images.size());
        for (int i = 0; i < 3; i++) {
            String url = images.getJSONObject(i).getString("answerUrl");
            assertTrue(url, url.startsWith(server.baseUrl() + "qiniu/"));
            // server.file takes the path relative to the base URL.
            byte[] stored = server.file(url.substring(server.baseUrl().length()));
            // 200 * 1024 = 204 800 bytes, far below what the noisy 1600x1200 JPEG at quality 100
            // would take.
            assertTrue("compressed before upload", stored.length > 0 && stored.length < 200 * 1024);
        }
    }
}
