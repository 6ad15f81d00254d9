/*
 * Covers PdfPreviewActivity both when reached from a feed row's PDF attachment and when launched
 * straight at a URL the server does not have. On success, the fetched file must sit in the
 * activity's cache dir byte for byte as the server holds it. The download button must then copy it
 * into DownloadUtil.DOWNLOAD_DIR. On failure, both loading and downloading end in their error
 * toasts.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PdfPreviewActivityTest extends MomentTestBase {

    @Test
    public void feedPdfIsFetchedShownAndDownloaded() throws Exception {
        TeacherMomentActivity feed = openFeed();
        row(feed, "分享三个记单词的小方法").findViewById(R.id.ll_teacher_moment_pdf).performClick();
        PdfPreviewActivity preview = opened(feed, PdfPreviewActivity.class);

        byte[] pdf = server.file("/files/moment.pdf");
        assertNotNull(preview.findViewById(R.id.pdfViewPager));
        // Compared against the bytes server.file returns, so a truncated or altered fetch fails
        // here rather than in the viewer.
        assertArrayEquals(pdf, Files.readAllBytes(new File(preview.getCacheDir(), "moment.pdf").toPath()));

        preview.findViewById(R.id.downloadpdf).performClick();
        settle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(pdf, Files.readAllBytes(new File(DownloadUtil.DOWNLOAD_DIR, "moment.pdf").toPath()));
    }

    @Test
    public void missingPdfFailsToLoadAndToDownload() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched directly, not through the feed, so the URL can name a file the server lacks.
        PdfPreviewActivity.launch(feed, server.baseUrl() + "files/missing.pdf", "资料.pdf");
        PdfPreviewActivity preview = opened(feed, PdfPreviewActivity.class);
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Download is still offered after a failed load and must report its own failure toast.
        preview.findViewById(R.id.downloadpdf).performClick();
        settle();
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
