/*
 * Robolectric tests of the downloaded-files screen and the download result screen. Files named
 * "<count>_<millis>.pdf" are written into the download folder, and the list must title each with
 * that count. The first test goes into edit mode, selects all, unchecks one row and deletes, then
 * checks the toast, the remaining row and the files on disk. The second opens the result screen
 * for one file and checks its title and the PDF view intent it starts.
 */
package com.lornevel.student.module.main.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataActivityTest {

    /**
     * A plain activity to start screens from; their intents are read back from its shadow.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void emptyDownloads() {
        // Empties the folder before each test so the list shows only this test's files; listFiles
        // gives null when the folder is absent.
        File[] old = new File(DownloadUtil.DOWNLOAD_DIR).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_item_download_title)).getText().toString();
    }

    private static File download(String name) throws Exception {
        return download(DownloadUtil.DOWNLOAD_DIR, name);
    }

    /** dir: DOWNLOAD_DIR is fixed at the first test's storage root; FileProvider reads this test's one. */
    private static File download(String dirPath, String name) throws Exception {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, name);
        // Only a PDF header; the screens read just the file name.
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        return file;
    }

    @Test
    public void downloadedFilesAreListedAndTheSelectedOnesDeleted() throws Exception {
        // The leading number of the name is the count shown in the title, e.g. 5 gives the title
        // "错题下载5题".
        File five = download("5_1700000000000.pdf");
        File twelve = download("12_1700000100000.pdf");
        DownloadDataActivity.start(caller);
        DownloadDataActivity activity = Robolectric.buildActivity(DownloadDataActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_wrong_question);
        // Lets the list load and bind its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as sets because the order of the rows is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("错题下载5题", "错题下载12题")),
                new HashSet<>(Arrays.asList(title(list.getChildAt(0)), title(list.getChildAt(1)))));

        // Edit mode shows the checkboxes and the delete bar.
        activity.findViewById(R.id.tv_download_editor).performClick();
        View delete = activity.findViewById(R.id.ll_download_delete);
        CheckBox all = activity.findViewById(R.id.check_download);
        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delete.isEnabled());
        String kept = title(list.getChildAt(0));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_item_download)).performClick();
        assertFalse(all.isChecked());
        assertTrue(delete.isEnabled());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getChildCount());
        assertEquals(kept, title(list.getChildAt(0)));
        // Exactly one of the two files is left on disk.
        assertTrue(five.exists() != twelve.exists());
    }

    @Test
    public void downloadResultNamesTheFileAndOpensIt() throws Exception {
        // Written under this test's external storage root, which FileProvider reads, rather than
        // DOWNLOAD_DIR.
        File file = download(android.os.Environment.getExternalStorageDirectory() + TopicUrlUtils.DOWNLOAD_FILE_PATH, "8_1700000200000.pdf");
        DownloadResultActivity.start(caller, file.getAbsolutePath(), file.getName());
        DownloadResultActivity activity = Robolectric.buildActivity(DownloadResultActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The title comes from the leading 8 of the file name.
        assertEquals("错题下载8题", ((TextView) activity.findViewById(com.lornevel.stulibrary.R.id.title)).getText().toString());

        activity.findViewById(R.id.tv_open).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The content uri ends with the file's name.
        assertTrue(open.getData().toString().endsWith(file.getName()));
    }
}
