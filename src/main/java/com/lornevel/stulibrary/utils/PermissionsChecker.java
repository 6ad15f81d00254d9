/*
 * Wraps runtime permission checks and requests for one Activity, and once a forwarded permission
 * result is fully granted starts the action its request code names: a phone call to the number in
 * data, the gallery picker, or the camera writing into file. Callers set data or file first,
 * request the permissions with a code, then pass the Activity's onRequestPermissionsResult here
 * with the code they expect. Camera and gallery results return to the Activity's onActivityResult
 * with request codes 0 and 1.
 */
package com.lornevel.stulibrary.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PermissionsChecker {
    public static PermissionsChecker instance;
    private static final String TAG = "PermissionsChecker";
    public static final int REQUEST_CALL_PHONE = 1;//call phone permission
    public static final int REQUEST_PICK_IMAGE = 5;//pick_image permission
    public static final int REQUEST_CODE_UNUSED = 6;
    public static final int REQUEST_TAKE_PHOTO = 7;

    public static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private Activity activity;
    private String data;
    private File file;

    /**
     * Number dialed when a REQUEST_CALL_PHONE grant arrives; must be set before the permission
     * result is forwarded.
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Destination the camera app writes the photo into when a REQUEST_TAKE_PHOTO grant arrives.
     */
    public void setFile(File file) {
        this.file = file;
    }

    private Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;

    }

    /**
     * 是否含有指定权限中的任意一个
     */
    public boolean hasPermissions(String... permissions) {
        // With no permissions passed the loop never runs and the result is false.
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有对应的权限
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     * act 请求权限的activity
     * requestCode 请求码，这个请求码对应onRequestPermissionsResult()方法中的requestCode
     */
    public void requestPermissions(Activity act, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(act, permissions, requestCode);
    }

    /**
     * 接收请求权限的反馈信息
     */
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults, int requestCodeNow) {
        Logger2.infoTagged(TAG, "grantResults:" + Arrays.toString(grantResults));
        // requestCodeNow is the code the caller is waiting for; results for any other request are
        // ignored, as are codes without a case below such as REQUEST_CODE_UNUSED.
        if (requestCode == requestCodeNow) {  //说明是请求的授权权限回调
            if (allGranted(grantResults)) { //授权成功,需要判断权限回调是哪个请求码
                //判断是哪个请求的授权成功
                switch (requestCode) {
                    case REQUEST_CALL_PHONE://拨打电话
                        // ACTION_CALL dials directly and needs CALL_PHONE, which is why lint's
                        // missing-permission check is suppressed; the dial string appends ",1"
                        // after the number.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + data + "," + 1));
                        context.startActivity(intent);
                        break;
                    case REQUEST_PICK_IMAGE://选择图片
                        openGallery();
                        break;
                    case REQUEST_TAKE_PHOTO://拍摄图片
                        openCamera(file);
                        break;
                }
            }
        }
    }

    /**
     * 授权是否成功 如果有一个授权失败则授权失败
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        // An empty results array has nothing denied and so counts as granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    public void openCamera(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri path = ImageChooseHelper.getFileUri(file, context);
        // 允许能处理拍照的应用写入目标文件
        PackageManager pManager = BaseApplication.getInstance().getPackageManager();
        List<ResolveInfo> resInfoList = pManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            BaseApplication.getInstance().grantUriPermission(packageName, path,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
        // Request code 0 identifies the camera result in the Activity's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }


    /**
     * Opens the image picker on external storage with request code 1; if no app handles that, it
     * tries the internal images URI, and if that also fails only a stack trace is printed.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        boolean justPickImage = false;
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            justPickImage = true;
        }
        if (justPickImage) {
            try {
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCallPermissionGranted() {
        boolean isGranted;
        PackageManager pm = context.getPackageManager();
        String permission = "android.permission.CALL_PHONE";
        // Checks whether CALL_PHONE is granted to this package through PackageManager; the log
        // line also prints the result of checkCallingOrSelfPermission for comparison.
        int res = pm.checkPermission(permission, context.getPackageName());
        isGranted = res == PackageManager.PERMISSION_GRANTED;
        Logger2.infoTagged(TAG, "permission:" + isGranted + "  |res:" + context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) + "   |ss:" + PackageManager.PERMISSION_GRANTED);

        return isGranted;
    }
}
