/*
 * download checks the URL, names the file and calls onStart on the calling thread. It then fetches
 * the full URL through a Retrofit service rooted at the URL's origin. writeFile streams the body
 * into DOWNLOAD_DIR with percent progress, after which onSuccess gets the path; a failed write
 * deletes the partial file and calls onFailure. Downloads with the same file name write to the
 * same file.
 */
package com.lornevel.student.module.main.download;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into DOWNLOAD_DIR under the URL's own file name, reporting the progress in
 * percent. Every callback arrives on the download thread.
 */
public class DownloadUtil {

    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + TopicUrlUtils.DOWNLOAD_FILE_PATH;

    private static DownloadUtil instance;

    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        /**
         * @param filePath the saved file
         * @param fileName its name, the last part of the URL's path
         */
        void onSuccess(String filePath, String fileName);

        void onFailure(String errorInfo);
    }

    private DownloadUtil() {
    }

    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(final String url, final DownloadCallback callback) {
        // Null, empty and non-http(s) URLs all end in onFailure on the calling thread, with no
        // onStart.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure("下载地址错误");
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        final String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        callback.onStart();
        DownloadService service = ApiHelper.getInstance()
                .setBaseUrl(httpUrl.resolve("/").toString())
                .create(DownloadService.class);
        // No observeOn follows, so the write and every later callback run on an io thread, and
        // callers must switch threads before touching views.
        service.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        File dir = new File(DOWNLOAD_DIR);
                        // exists is checked first because mkdirs returns false for a directory
                        // that is already there.
                        if (!dir.exists() && !dir.mkdirs()) {
                            callback.onFailure("无法创建下载目录");
                            return;
                        }
                        File file = new File(dir, fileName);
                        try {
                            writeFile(body, file, callback);
                        } catch (IOException e) {
                            Logger2.error("download failed: " + e.getMessage());
                            // Removing the partial file keeps a failed download from leaving a
                            // truncated file under the final name.
                            file.delete();
                            callback.onFailure(e.getMessage());
                            return;
                        }
                        callback.onSuccess(file.getAbsolutePath(), fileName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger2.error("download failed: " + throwable.getMessage());
                        callback.onFailure(throwable.getMessage());
                    }
                });
    }

    private void writeFile(ResponseBody body, File file, DownloadCallback callback) throws IOException {
        // This is -1 when the length is unknown; then no intermediate progress is sent, only the
        // final 100.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // For example, 3,000 of 12,000 bytes gives 25; done is a long, so done * 100
                    // cannot overflow an int for bodies above about 21 MB.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
        }
        // Tops up to 100 for an unknown length or a body shorter than declared, so a finished
        // write always reports 100.
        if (lastProgress != 100) {
            callback.onProgress(100);
        }
    }
}
