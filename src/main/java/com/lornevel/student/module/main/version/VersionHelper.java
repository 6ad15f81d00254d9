/*
 * Checks the server for an app update, decides whether to prompt, downloads the APK, verifies it
 * against the server MD5 and hands it to the system installer. Control runs from checkVersion to
 * isHasUpdate to showUpdateDialog, then through the confirm button to downloadApk, which either
 * installs a verified file already on disk or calls startDownload. One lazily created instance
 * holds the shared state: the cached dialog and its progress bar, and downCount, which limits
 * re-downloads after an MD5 mismatch. Preferences record the last automatic prompt's time and
 * version to limit repeat prompts.
 */
package com.lornevel.student.module.main.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.FileUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadUtil;
import com.lornevel.student.module.main.ui.mine.MineFragment;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.FileUtil;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class VersionHelper implements Serializable {
    private static VersionHelper versionHelper;
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    private static final String KEY_LAST_UPDATE_VERSION = "last_update_version";
    private static final String KEY_UPDATE_ALERT = "app_update_alert";

    /**
     * Creates the instance on first call, so mDialog, progressTextView and downCount persist
     * across update checks.
     */
    public static VersionHelper getInstance() {
        if (versionHelper == null) {
            versionHelper = new VersionHelper();
        }
        return versionHelper;
    }

    private VersionHelper() {

    }

    /**
     * Without a network it only shows a toast and makes no request. The loading indicator appears
     * only for a manual check (showDialog true), but both callbacks dismiss it.
     */
    public void checkVersion(final BaseActivity activity, final boolean showDialog) {
        Logger2.info("tagggg checkVersion---->");
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showDialog) {
            activity.showLoading();
        }
        StudentApi.getInstance().fetchAppUpdateInfo(new ResultCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean result) {
                activity.dismissLoading();
                isHasUpdate(activity, result, showDialog);
            }

            @Override
            public void onFailure(String message) {
                activity.dismissLoading();
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * A manual check always prompts when an update exists. An automatic check is throttled by the
     * saved version and time before it prompts.
     */
    private void isHasUpdate(final BaseActivity activity, final UpdateInfoBean bean, boolean showDialog) {
        Logger2.info("tagggg isHasUpdate---->");
        if (bean.update == 1) {
            CommonUtils.setKeepScreenOn(activity,true);
            if (showDialog) {
                int mode = bean.mode;//1,3,4三种更新模式
                showUpdateDialog(activity, bean);
            } else {
                String lastversionName = SpUtils.getString(KEY_LAST_UPDATE_VERSION);

                // Optional updates (mode 1) prompt once per version. For example, if "2.1" is
                // saved and the server reports "2.1", the prompt is skipped.
                if (bean.mode == 1 && bean.versionName.equals(lastversionName)) {//如果是可选更新只提醒一次
                    return;
                }
                long lastTime = SpUtils.getLong(KEY_LAST_UPDATE_TIME);
                // Mode 3 skips only when a prompt was already shown today for the same version, so
                // a new version still prompts the same day. Modes other than 1 and 3 prompt on
                // every automatic check.
                if (bean.mode == 3 && DateUtils.isToday(lastTime)) {//如果是每天一次更新不同版本升级弹窗不一样
                    if (bean.versionName.equals(lastversionName)) {//但是如果服务器返回的版本号和自己保存的版本号是一样的，就不提醒了
                        return;
                    }
                }
                // The time and version are saved only when an automatic prompt is actually shown,
                // and they become the baseline for the checks above.
                SpUtils.setLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());//保存最后弹窗更新的时间
                SpUtils.setString(KEY_LAST_UPDATE_VERSION, bean.versionName);
                int mode = bean.mode;
                showUpdateDialog(activity, bean);
            }
        } else {
            CommonUtils.setKeepScreenOn(activity,false);
            if (showDialog) {
                Toast.makeText(activity, "您当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            // With no update, leftover downloaded APKs are deleted unless
            // MineFragment.isScanPending is set.
            if (!MineFragment.isScanPending) {
                Logger2.debug("delete apk-->" + FileUtils.deleteDir(DownloadUtil.DOWNLOAD_DIR));
            }
        }
    }

    private void showUpdateDialog(final BaseActivity activity, final UpdateInfoBean bean) {
        // 只有没有临时下载地址时才弹出更新弹窗
        if (TextUtils.isEmpty(bean.temporaryUpdateUrl) || bean.temporaryUpdateUrl == null) {
            Logger2.info("showUpdateDialog----->");
            // If a dialog is already cached, appUpdateDialog returns it unchanged and ignores
            // these listeners and this log text.
            Dialog dialog = appUpdateDialog(activity, bean.mode, bean.updateLog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadApk(activity, bean);//需要更新
                        }
                    }
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            if (!dialog.isShowing()) {
                dialog.show();
                TextView textView = (TextView) dialog.findViewById(R.id.confirm);
                // The confirm label changes to an install wording only when a file on disk already
                // matches the server MD5, which is also the case in which downloadApk installs
                // without downloading.
                if (getExistAPKFile(bean) != null && checkAPKMD5(getExistAPKFile(bean), bean)) {
                    textView.setText("安装");
                } else {
                    textView.setText("确定");
                }
            }
        }
    }

    /**
     * Builds the expected file from the URL's last path segment. For "a/b/app.apk", substring
     * keeps "/app.apk" and File joins it under DOWNLOAD_DIR. It returns null if the directory, the
     * URL, a slash or the file itself is missing.
     */
    private File getExistAPKFile(UpdateInfoBean bean) {
        if (!FileUtil.isExist(DownloadUtil.DOWNLOAD_DIR))
            return null;

        String updateUrl = bean.updateUrl;
        if (TextUtils.isEmpty(updateUrl))
            return null;
        int i = updateUrl.lastIndexOf('/');
        if (i == -1)
            return null;
        File file = new File(DownloadUtil.DOWNLOAD_DIR, updateUrl.substring(i));
        if (file.exists())
            return file;
        return null;
    }

    /**
     * 下载APK
     */
    public void downloadApk(final BaseActivity activity, final UpdateInfoBean bean) {
        // This File overload returns false when the server sent no MD5, so an existing file is
        // reused only if it can be verified. Otherwise the APK is downloaded again.
        final File existAPKFile = getExistAPKFile(bean);
        if (existAPKFile != null && checkAPKMD5(existAPKFile, bean)) {// 如果有了就安装
            installAPK(activity, existAPKFile.getPath());
        } else {
            startDownload(activity, bean);
        }
    }

    private void startDownload(final BaseActivity activity, final UpdateInfoBean bean) {
        DownloadUtil.getInstance().download(bean.updateUrl, new DownloadUtil.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final int progress) {
                Logger2.info("download onProgress-->" + progress);
                // Progress and success both post to the UI thread because they touch the dialog
                // and its progress bar.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressTextView != null) {
                            progressTextView.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String filePath, final String result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MineFragment.isScanPending = false;
                        // Clears mDialog so that the next appUpdateDialog call builds a fresh
                        // dialog.
                        if (!activity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // Each mismatch raises downCount. The first one (count 1) starts another
                        // download, and the second (count 2) stops and resets the count, so there
                        // are at most two download attempts per prompt.
                        if (!checkAPKMD5(filePath, bean)) {
                            if (downCount < DOWNLOAD_RETRY_TIMES) {
                                downloadApk(activity, bean);
                            } else {
                                downCount = 0;
                            }
                        } else {
                            downCount = 0;
                            installAPK(activity, filePath);
                        }
                    }
                });
            }

            // A failed transfer only shows a toast. downCount is unchanged and the dialog stays
            // open.
            @Override
            public void onFailure(String msg) {
                android.widget.Toast.makeText(activity,
                        "下载失败", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void installAPK(BaseActivity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI passed to another app is rejected, so the APK goes through this
        // app's FileProvider with a read grant. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    private static final int DOWNLOAD_RETRY_TIMES = 2;
    /**
     * Counts MD5 mismatches across retries. It is reset to 0 after a successful install or when
     * the retry limit is reached.
     */
    private int downCount = 0;

    /**
     * 校验下载的安装包的MD5值，不一致时提示重新下载
     *
     * @param filePath
     */
    private boolean checkAPKMD5(String filePath, UpdateInfoBean bean) {
        // This String overload is used after a download. With no server MD5 it skips verification
        // and returns true. A mismatch, including a null hash, increments downCount and shows a
        // toast, and a second toast warns when the limit is reached.
        String apkmd5 = getFileMD5(new File(filePath));
        if (!TextUtils.isEmpty(bean.androidMd5)) {
            Logger2.info("apkmd5->" + apkmd5 + ", androidMd5->" + bean.androidMd5);
            if (!bean.androidMd5.equals(apkmd5)) {
                downCount++;
                ToastUtils.showToast("安装包下载不完整，重新下载中...");
                if (downCount == DOWNLOAD_RETRY_TIMES) {
                    ToastUtils.showToast("网络不给力，请检查网络");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 判断已有安装包的MD5值是否与服务器返回的一致
     *
     * @param filePath
     */
    private boolean checkAPKMD5(File filePath, UpdateInfoBean bean) {
        // Has no side effects. It returns true only when the server MD5 is present and equals the
        // file's hash.
        if (!TextUtils.isEmpty(bean.androidMd5)) {
            String apkmd5 = getFileMD5(filePath);
            if (bean.androidMd5.equals(apkmd5)) {
                return true;
            }
        }
        return false;
    }

    public static String getFileMD5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        MappedByteBuffer buf = null;
        String hashCode;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // Maps the whole file read-only and hashes it in one update call.
            buf = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest = MessageDigest.getInstance("MD5");
            digest.update(buf);
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF makes each byte non-negative and single digits are
                // zero-padded. For example, -1 becomes "ff" and 10 becomes "0a", which gives a
                // 32-character lowercase hex string.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            hashCode = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.close(in);
        }
        return hashCode;
    }

    /**
     * Both fields belong to the cached dialog. progressTextView is updated by startDownload's
     * progress callback.
     */
    public Dialog mDialog;
    public NumberProgressBar progressTextView;

    /**
     * 创建版本更新弹窗，已创建过则直接返回
     *
     * @param activity
     * @param mode
     * @param hint
     * @param ok
     * @param cancel
     */
    public Dialog appUpdateDialog(final Activity activity, int mode, final String hint, final View.OnClickListener ok, final View.OnClickListener cancel) {
        // Only the first call after mDialog is cleared applies mode, hint and the listeners. Later
        // calls return the existing dialog as is.
        if (mDialog != null) {
            return mDialog;
        } else {
            mDialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_version_update_view, null);
            TextView okTV = (TextView) view.findViewById(R.id.confirm);
            TextView cancelTV = (TextView) view.findViewById(R.id.cancel);
            TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            progressTextView = (NumberProgressBar) view.findViewById(R.id.number_progress_bar);
            if (tv_msg != null) {
                tv_msg.setText(hint);
            }

            if (mode == 4) {//强制更新
                cancelTV.setVisibility(View.GONE);
            } else {
                cancelTV.setVisibility(View.VISIBLE);
            }
            okTV.setVisibility(View.VISIBLE);
            // Confirm does not dismiss the dialog. It shows the progress bar from 0 and then runs
            // ok, so download progress stays visible.
            okTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressTextView != null) {
                        progressTextView.setVisibility(View.VISIBLE);
                        progressTextView.setProgress(0);
                    }
                    if (ok != null) {
                        ok.onClick(v);
                    }
                }
            });
            // A long press closes and clears the dialog. It returns false, which leaves the press
            // unconsumed.
            okTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!activity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    return false;
                }
            });
            // Cancel clears mDialog even when the dialog is not showing, so the next prompt
            // rebuilds it.
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!activity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = null;
                    if (cancel != null) {
                        cancel.onClick(v);
                    }
                }
            });


            mDialog.setContentView(view);
            // With back and outside taps disabled, only the buttons or a successful download close
            // the dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // Centers the window. The layout params are written back unchanged.
            final Window window = mDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowLP = window.getAttributes();
                int gravity = Gravity.CENTER;
                window.setGravity(gravity);
                window.setAttributes(windowLP);
            }
        }
        return mDialog;
    }
}
