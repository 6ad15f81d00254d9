/*
 * Tests UserInfoActivity for a logged-in student. The save button should turn on only when the
 * name really changes, and an image picked from the album should go through cropping and upload
 * before it is saved as the avatar. openProfile opens the screen through UserInfoActivity.start
 * and waits for the profile to load. serverProfile reads back what the server stored, so each test
 * checks the server side as well as the screen. Native graphics mode lets Bitmap produce real PNG
 * bytes for the crop.
 */
package com.lornevel.student.module.main.ui.mine;

import static org.junit.Assert.assertArrayEquals;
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
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest extends BackendTestBase {

    private UserInfoActivity profile;
    private TextView save;

    @Before
    public void openProfile() throws Exception {
        login("20230001", "123456");
        // UserInfoActivity.start needs an Activity. The intent it starts is taken from this
        // caller's shadow and used to build the real screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.start(caller);
        profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The student-id label fills in only after the profile request returns, so a non-empty
        // label marks the screen as loaded.
        idleUntil(() -> text(R.id.tv_user_idnub).length() > 0, 5000);
        // The save button belongs to the shared title bar, which is why its id comes from the
        // stulibrary R class.
        save = profile.findViewById(com.lornevel.stulibrary.R.id.tv_right);
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * The Reply collects the callback from loadUserProfile, and ok() hands back the bean it
     * delivered. Because ok() can throw InterruptedException, it may wait for that callback.
     */
    private static UserInfoBean serverProfile() throws InterruptedException {
        Reply<UserInfoBean> reply = new Reply<>();
        StudentRequest.getInstance().loadUserProfile(reply);
        return reply.ok();
    }

    @Test
    public void aNewNameTurnsSaveOnAndIsSavedOnTheServer() throws Exception {
        assertEquals("张小明", text(R.id.tv_user_name));
        assertEquals("20230001", text(R.id.tv_user_idnub));
        assertEquals("男", text(R.id.tv_user_sex));
        assertFalse(save.isClickable());

        TextView name = profile.findViewById(R.id.tv_user_name);
        name.setText("");
        // With an empty name the save button stays off.
        assertFalse(save.isClickable());
        name.setText("张小明 ");
        // "张小明 " differs from the loaded name only by a trailing space, and save still stays off.
        // Only a name that really differs, as on the next step, turns it on.
        assertFalse(save.isClickable());
        name.setText("张明明");
        assertTrue(save.isClickable());

        save.performClick();
        // A successful save finishes the screen, which is what the test waits for.
        idleUntil(profile::isFinishing, 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张明明", serverProfile().getName());
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400×300 solid blue PNG written to the cache folder serves as the image picked from the
        // album.
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Read permission is granted so that choosing from the album goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        profile.findViewById(R.id.llHead).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.lornevel.stulibrary.R.id.tvFromAlbum).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The album request is answered with the picked file's Uri, as a gallery app would answer
        // it.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the picked image's Uri as its data.
        assertEquals(Uri.fromFile(picked), crop.getData());
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.bt_ok).performClick();
        // Confirming the crop returns RESULT_OK together with the cropped file's Uri. That Uri is
        // then passed back to the profile as the result of the crop request.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Uri cropped = shadowOf(clip).getResultIntent().getData();

        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        // A new avatar turns save on before anything is uploaded.
        assertTrue(save.isClickable());
        String[] key = new String[1];
        // The lambda writes into a one-element array because a lambda can only capture effectively
        // final locals. The wait ends once an uploaded path exists and the latest dialog has
        // closed.
        idleUntil(() -> (key[0] = uploaded()) != null && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The server holds exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), server.file(key[0]));

        save.performClick();
        idleUntil(profile::isFinishing, 5000);
        // The saved avatar is the base URL followed by the upload path without its leading slash.
        // For example, a key of "/a/b.png" becomes baseUrl + "a/b.png".
        assertEquals(server.baseUrl() + key[0].substring(1), serverProfile().getAvatar());
    }

    /** The path of the file the Qiniu stand-in took, if any. */
    private static String uploaded() {
        // The first key in the server's "files" store that has the upload prefix is returned. When
        // there is none the result is null, so the idleUntil above keeps waiting.
        for (String path : BackendState.<Map<String, ?>>stored(server, "files").keySet()) {
            if (path.startsWith("/qiniu/")) {
                return path;
            }
        }
        return null;
    }
}
