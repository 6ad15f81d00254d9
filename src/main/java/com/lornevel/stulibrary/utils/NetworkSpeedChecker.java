/*
 * Measures network quality once per second and reports each result in one dialog that is created
 * on the first result and updated in place afterwards. checkNetworkWithDialog downloads a test
 * resource with OkHttp while DeviceBandwidthSampler records throughput, retrying once when the
 * quality is still UNKNOWN. checkNetworkInline rates the current Wi-Fi signal strength instead.
 * Both hand a ConnectionQuality to a ResultCallback, and qualityMessages turns it into the
 * dialog's first line. The poll subscription, dialog, cached message view and dismissed flag are
 * shared by both modes; pressing the dialog button stops the poll and clears them, and later
 * results then show nothing.
 */
package com.lornevel.stulibrary.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.ArrayMap;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Polls the network quality every second and shows the result in a dialog.
 */
public class NetworkSpeedChecker {
    private BaseActivity activity;
    /**
     * Holds the running one-second poll so the dialog button can stop it; each start method
     * overwrites it with its own subscription.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Cached text view inside the dialog, looked up on the first update after the dialog exists
     * and cleared when the dialog is closed.
     */
    private TextView messageView;
    private Dialog dialog;
    /**
     * Set when the user presses the dialog button; nothing here resets it, so one checker instance
     * shows its dialog at most once.
     */
    private boolean dismissed = false;
    /**
     * Counts checkNetSpeed calls in the current measurement; reset to 0 once a measurement ends
     * without another retry.
     */
    private int retryCount = 0;
    /**
     * Maps every ConnectionQuality value, UNKNOWN included, to the label shown as the first line
     * of the dialog.
     */
    private ArrayMap<ConnectionQuality, String> qualityMessages = null;

    public NetworkSpeedChecker(BaseActivity activity) {
        this.activity = activity;
        initQualityMessages();
    }

    private void initQualityMessages() {
        qualityMessages = new ArrayMap<>();
        qualityMessages.put(ConnectionQuality.EXCELLENT, "网络超快");
        qualityMessages.put(ConnectionQuality.GOOD, "网络畅通");
        qualityMessages.put(ConnectionQuality.MODERATE, "网络正常");
        qualityMessages.put(ConnectionQuality.POOR, "网络一般");
        qualityMessages.put(ConnectionQuality.UNKNOWN, "网络异常");
    }

    @SuppressLint("CheckResult")
    public void checkNetworkWithDialog() {
        activity.showLoading();
        // interval(0, 1 s) fires at once and then every second, and each tick starts a new
        // download whether or not the previous one has answered.
        disposable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkNetSpeed(new ResultCallback() {
                            @Override
                            public void onResult(final String message, final ConnectionQuality connectionQuality) {
                                // Runs on OkHttp's callback thread and is called on every result,
                                // not only the first.
                                activity.dismissLoading();
                                // onResult arrives on OkHttp's background thread, so all dialog
                                // and view work is moved to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // First result creates the dialog; later results only
                                        // change its text; after dismissal both branches are
                                        // skipped.
                                        if (dialog == null && !dismissed) {
                                            dialog = DialogHelper.showCommonDialog(activity, "网络检测", true, qualityMessages.get(connectionQuality) + "\n" + message, 0, null, null, "确定", new DialogHelper.DialogCallback() {
                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    // Closing the dialog stops the poll and drops the
                                                    // view references so results still in flight find no
                                                    // dialog to update.
                                                    dismissed = true;
                                                    if (disposable != null && !disposable.isDisposed()) {
                                                        disposable.dispose();
                                                        disposable = null;
                                                    }
                                                    messageView = null;
                                                    NetworkSpeedChecker.this.dialog = null;
                                                }
                                            }, false);
                                        } else if (dialog != null) {
                                            if (messageView == null) {
                                                // The message view is found once and reused for
                                                // every later tick.
                                                messageView = dialog.findViewById(R.id.tt_messageView);
                                            }
                                            messageView.setText(qualityMessages.get(connectionQuality) + "\n" + message);
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
    }

    public void checkNetworkInline() {
        // Same one-second poll and dialog handling as checkNetworkWithDialog, but each tick reads
        // the Wi-Fi signal synchronously on the main thread, so runOnUiThread below runs its
        // Runnable immediately.
        disposable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        checkWifiState(new ResultCallback() {
                            @Override
                            public void onResult(String message, final ConnectionQuality connectionQuality) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog == null && !dismissed) {
                                            // checkWifiState always passes an empty message, so
                                            // only the quality label is shown.
                                            dialog = DialogHelper.showCommonDialog(activity, "网络检测", true, qualityMessages.get(connectionQuality), 0, null, null, "确定", new DialogHelper.DialogCallback() {
                                                @Override
                                                public void onClick(Dialog dialog) {
                                                    dismissed = true;
                                                    if (disposable != null && !disposable.isDisposed()) {
                                                        disposable.dispose();
                                                        disposable = null;
                                                    }
                                                    messageView = null;
                                                    NetworkSpeedChecker.this.dialog = null;
                                                }
                                            }, false);
                                        } else if (dialog != null) {
                                            if (messageView == null) {
                                                messageView = dialog.findViewById(R.id.tt_messageView);
                                            }
                                            messageView.setText(qualityMessages.get(connectionQuality));
                                        }
                                    }
                                });

                            }
                        });
                    }
                });
    }

    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only the Wi-Fi network; a device on mobile data still counts as not connected
        // here.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Buckets the RSSI in dBm: for example -65 fails the -50 test and passes the -70 test, giving
     * GOOD, while -85 falls through to POOR; without Wi-Fi the result is UNKNOWN.
     */
    private void checkWifiState(ResultCallback callback) {
        if (isWifiConnected()) {
            WifiManager wifiManager = (WifiManager) activity.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int rssi = wifiInfo.getRssi();
            Logger2.error("checkwifiState>>" + rssi);
            // 根据获取到的wifi信号强度(这里获取的是0到-100的值，越大信号越强)进行判断显示
            if (rssi >= -50) {
                callback.onResult("", ConnectionQuality.EXCELLENT);
            } else if (rssi >= -70) {
                callback.onResult("", ConnectionQuality.GOOD);
            } else if (rssi >= -80) {
                callback.onResult("", ConnectionQuality.MODERATE);
            } else {
                callback.onResult("", ConnectionQuality.POOR);
            }
        } else {
            callback.onResult("", ConnectionQuality.UNKNOWN);
        }
    }


    /**
     * Synchronized so the retry counter update and its log line are not interleaved by overlapping
     * ticks; the network call itself is asynchronous, so the lock is released before any answer
     * arrives.
     */
    private synchronized void checkNetSpeed(final ResultCallback callback) {
        retryCount++;
        Logger2.errorTagged("NetWorkUtils", "checkNetSpeed num-->" + retryCount);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://apps.speedtest.example/api/")
                .get()
                .build();

        // Sampling must start before the request so that the bytes downloaded below are counted by
        // the bandwidth sampler.
        DeviceBandwidthSampler.getInstance().startSampling();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DeviceBandwidthSampler.getInstance().stopSampling();
                // A network failure still ends sampling and reports UNKNOWN with a prompt to test
                // again; it does not retry.
                callback.onResult("请重新测速", ConnectionQuality.UNKNOWN);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read only so the sampler measures its transfer; the bytes
                    // themselves are discarded.
                    response.body().bytes();
                } catch (IOException e) {
                    callback.onResult("请重新测速", ConnectionQuality.UNKNOWN);
                    return;
                } finally {
                    // The finally block runs before the return in the catch, so the response is
                    // closed and sampling stopped on both paths.
                    response.close();
                    DeviceBandwidthSampler.getInstance().stopSampling();
                }
                // Quality and speed are read only after sampling has stopped, so they include this
                // download.
                ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
                double downloadKBitsPerSecond = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
                Logger2.errorTagged("NetWorkUtils", "connectionQuality->" + connectionQuality + ", downloadKBitsPerSecond->" + downloadKBitsPerSecond + "K/s");

                // measure again while the quality is still unknown
                boolean retry;
                // Example: the first call has retryCount 1, so UNKNOWN triggers one retry; the
                // retry sees retryCount 2, fails the < 2 test, reports UNKNOWN and resets the
                // counter, so one measurement makes at most two requests.
                synchronized (NetworkSpeedChecker.this) {
                    retry = ConnectionQuality.UNKNOWN.equals(connectionQuality) && retryCount < 2;
                    if (!retry) {
                        retryCount = 0;
                    }
                }
                if (retry) {
                    checkNetSpeed(callback);
                } else {
                    String speed = String.valueOf(downloadKBitsPerSecond);
                    // Drops the fractional part of the speed, for example 1234.56 becomes "1234".
                    String subSpeed = speed.substring(0, speed.lastIndexOf("."));
                    callback.onResult("下载速度：" + subSpeed + " K/s", connectionQuality);
                }

            }
        });

    }


    /**
     * Receives a message line and quality; in speed mode it is called on OkHttp's thread, in Wi-Fi
     * mode on the main thread.
     */
    public interface ResultCallback {
        public void onResult(String msg, ConnectionQuality quality);
    }
}
