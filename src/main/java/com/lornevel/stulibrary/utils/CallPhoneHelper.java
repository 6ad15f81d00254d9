/*
 * Asks the user to confirm before calling a customer-service number from the held activity.
 * Confirming dismisses the dialog, then dials at once if CALL_PHONE is granted, or asks the
 * checker to request that permission with request code 1.
 */
package com.lornevel.stulibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lornevel.stulibrary.widgets.dialog.CommonAlertDialog;

public class CallPhoneHelper {

    private Activity activity;

    public CallPhoneHelper(Activity activity) {
        this.activity = activity;
    }

    public void confirmCall(final PermissionsChecker permissionsChecker, final String phone) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("将拨打" + phone + "客服电话")
                .setRightText("确定")
                .setLeftText("取消");
        builder.setLeftListener(new CommonAlertDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.setRightListener(new CommonAlertDialog.OnRightClickListener() {
            @Override
            public void onRightClick(Dialog dialog, View view) {
                dialog.dismiss();
                boolean permissionGranted = permissionsChecker.hasPermissions(Manifest.permission.CALL_PHONE);
                // Stored on both branches, so the checker holds the number whether the call starts
                // now or waits on the permission request.
                permissionsChecker.setData(phone);
                if (permissionGranted) {
                    // ACTION_CALL starts the call without the dialer step, which is why the
                    // permission is checked first; phone 12345 becomes the URI tel:12345.
                    Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    activity.startActivity(intent1);
                } else {
                    permissionsChecker.requestPermissions(activity, 1, new String[]{Manifest.permission.CALL_PHONE});
                }
            }
        });
        // Returns once the dialog is shown; all later work happens in the two listeners.
        builder.build().show();
    }
}
