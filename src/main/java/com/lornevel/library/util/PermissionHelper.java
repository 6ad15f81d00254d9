package com.lornevel.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 运行时权限申请. The activity must forward onRequestPermissionsResult here (BaseActivity does).
 */
public class PermissionHelper {

    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Calls onGranted at once when every permission is already held; otherwise asks for the
     * missing ones and keeps the callback until the result for requestCode arrives.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * A fragment asks through its host activity, so the result comes back to the activity with
     * the same request code.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions, PermissionCallback callback) {
        requestPermissions(fragment.getActivity(), requestCode, permissions, callback);
    }

    /**
     * Results for codes without a waiting callback are ignored. One denial, or an empty result
     * (a cancelled request), counts as denied.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        callbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * 权限被拒绝的提示框; the button runs the given listener.
     */
    public static void showPermissionDeniedDialog(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("缺少必要的权限，请在设置中开启权限后重试")
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .show();
    }

}
