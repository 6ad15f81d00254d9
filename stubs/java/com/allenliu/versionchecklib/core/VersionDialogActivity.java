// Stand-in for AllenVersionChecker 1.x (com.allenliu.versionchecklib, not served here): an activity that shows the version dialog and downloads the APK.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started with the title, the update text and the APK URL as extras. onCreate shows the dialog
 * (subclasses draw their own in showVersionDialog); dealAPK downloads the APK into the cache dir
 * and reports to the APKDownloadListener on the main thread.
 */
public class VersionDialogActivity extends Activity implements DialogInterface.OnDismissListener {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_UPDATE_MSG = "updateMsg";
    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";

    protected Dialog versionDialog;
    private APKDownloadListener apkDownloadListener;
    private DialogDismissListener dialogDismissListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVersionDialog();
    }

    public String getVersionTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        return title == null ? "" : title;
    }

    public String getVersionUpdateMsg() {
        String msg = getIntent().getStringExtra(EXTRA_UPDATE_MSG);
        return msg == null ? "" : msg;
    }

    public void showVersionDialog() {
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(getVersionTitle())
                .setMessage(getVersionUpdateMsg())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealAPK();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        versionDialog.setOnDismissListener(this);
        versionDialog.show();
    }

    public void setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
    }

    public void setDialogDimissListener(DialogDismissListener listener) {
        dialogDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialogDismissListener != null) {
            dialogDismissListener.dialogDismiss(dialog);
        }
    }

    public void dealAPK() {
        final String downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
        if (TextUtils.isEmpty(downloadUrl)) {
            reportFail();
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        if (name.indexOf('?') >= 0) {
            name = name.substring(0, name.indexOf('?'));
        }
        final File apkFile = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    if (connection.getResponseCode() / 100 != 2) {
                        reportFail();
                        return;
                    }
                    long total = connection.getContentLength();
                    long done = 0;
                    int lastProgress = -1;
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    reportProgress(progress);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (apkDownloadListener != null) {
                                apkDownloadListener.onDownloadSuccess(apkFile);
                            }
                        }
                    });
                } catch (Exception e) {
                    reportFail();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void reportProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloading(progress);
                }
            }
        });
    }

    private void reportFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloadFail();
                }
            }
        });
    }
}
