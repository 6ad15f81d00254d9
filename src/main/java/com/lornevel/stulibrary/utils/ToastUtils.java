/*
 * Shows short toasts with the application context. On the main thread it shows at once; from any
 * other thread it posts the same work to a handler on the main looper, so callers on any thread
 * can use it.
 */
package com.lornevel.stulibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lornevel.stulibrary.base.BaseApplication;

/**
 * Short toasts through the application context; calls from other threads are posted to the main
 * thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        // A thread without a looper has myLooper null, so it also takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
