/*
 * Downloads a URL to a file beneath the external storage root through one shared OkHttpClient,
 * reporting progress and outcome through DownloadCallback. downloadFile queues the request
 * asynchronously, and the response handler creates the target folder and names the file after the
 * last path segment of the URL. It then streams the body in 2048-byte chunks and reports a
 * percentage after each chunk. The callbacks run on an OkHttp background thread, not on the
 * caller's thread.
 */
package com.lornevel.stulibrary.utils;

import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    // 单例的OkHttpClient对象
    private final OkHttpClient client;

    public interface DownloadCallback {
        void onSuccess();
        void onFailure2();
        void onProgress(int progress);
    }

    //单例
    private static FileDownloader instance = null;

    /**
     * The instance is created on the first call and reused afterwards, so every download shares
     * one client.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private FileDownloader() {
        client = new OkHttpClient();
    }

    public void downloadFile(final String fileUrl, final String savePath,final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The body stream is opened before the status check, so a non-2xx reply still
                    // passes through finally, which closes the stream after the thrown IOException
                    // has turned into onFailure2.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    String savePath1 = createDownloadDir(savePath);
                    long total = response.body().contentLength();
                    File file = new File(savePath1, getFileName(fileUrl));
                    // FileOutputStream truncates any file of the same name that already sits in
                    // the folder.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the server sends no length, which keeps
                        // progress at 0. With a total of 4096 bytes, reading 2048 gives
                        // 2048/4096*100 = 50.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        callback.onProgress(progress);
                    }
                    // onSuccess fires after the flush but before both streams are closed in
                    // finally.
                    fos.flush();
                    // 下载完成
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFailure2();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private String createDownloadDir(String savePath) throws IOException {
        //外部存储根目录
        File file = new File(Environment.getExternalStorageDirectory(),savePath);
        //创建文件夹
        if (!file.mkdirs()) {
            // mkdirs returns false when the folder already exists, and createNewFile then finds
            // the path taken and leaves it unchanged.
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    @NonNull
    private String getFileName(String url) {
        // The query and fragment are cut off first, then the text after the last slash is kept, so
        // dir/file.apk?v=2 becomes file.apk.
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf("/")+1);
    }
}
