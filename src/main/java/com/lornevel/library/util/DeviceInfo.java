/*
 * Reads app and device facts from the Android framework: manifest meta-data, package version, a
 * device identifier, SDK level, model, running tasks and services. getDeviceId caches its first
 * answer in the static cachedDeviceId. When no usable ID is available, it falls back to getUuid,
 * which keeps a random UUID in a file under the app's files directory and reads it back on later
 * calls. Several lookups catch their exceptions and return a default such as "", 0 or null
 * instead.
 */
package com.lornevel.library.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    /**
     * 获取渠道，根据清单文件中的渠道配置返回
     */
    public static String getChannel(Context context) {
        // The channel comes from the application meta-data entry with this key; when that entry is
        // absent or unreadable, a fixed default name is returned.
        String channel = readMetaData(context, "UMENG_CHANNEL");
        if (channel != null) {
            return channel;
        }
        return "fkls"; // 默认渠道名
    }

    /**
     * 获取versionName
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            // Flags 0 suffices because only the basic PackageInfo fields are read; a failed lookup
            // leaves versionName as "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取versionCode
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            String pkName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);
            // versionCode is the int field of PackageInfo; a failed lookup leaves 0.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 读取metadata
     */
    private static String readMetaData(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for ai.metaData to be filled. Any value type is accepted and
            // returned through toString, so an integer entry such as 100 comes back as "100".
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Object typeValue = ai.metaData.get(name);

                if (typeValue != null) {
                    return typeValue.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Process-wide cache: once set, getDeviceId returns it without asking TelephonyManager again.
     */
    public static String cachedDeviceId;

    /**
     * 获取设备唯一id号
     */
    public static String getDeviceId(Context context) {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing;
            // that case is caught below and falls through to getUuid.
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                cachedDeviceId = getUuid(context);
                return cachedDeviceId;
            }
            deviceId = deviceId.trim();
            // After trimming, an empty ID or one equal to the fifteen-zero string is not used, and
            // the file-based UUID is taken instead.
            if (!TextUtils.isEmpty(deviceId) && !"000000000000000".equals(deviceId)) {
                cachedDeviceId = deviceId;
                return cachedDeviceId;
            } else {
                cachedDeviceId = getUuid(context);
                return cachedDeviceId;
            }
        } catch (SecurityException e) {
        }
        cachedDeviceId = getUuid(context);
        return cachedDeviceId;
    }

    public static String getUuid(Context context) {
        String uuid = "";
        // The UUID lives at <files dir>/uuid/uuid.dat; filePath is the directory handed to
        // FileUtils, and uuid.dat is the file name.
        String filePath = context.getFilesDir() + "/uuid";
        if (!FileUtils.isExist(filePath + "/uuid.dat")) {
            uuid = UUID.randomUUID().toString();
            FileUtils.writeFile(filePath, "uuid.dat", uuid, false);
        } else {
            uuid = FileUtils.readFile(new File(filePath, "uuid.dat"));
        }

        if (TextUtils.isEmpty(uuid)) {
            // An empty read gives a fresh random UUID for this call only; it is not written back,
            // so it persists only through getDeviceId's cache.
            uuid = UUID.randomUUID().toString();
        }

        return uuid.trim();
    }

    /**
     * 获取sdk版本
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * SD卡是否存在并且已经挂载
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取android系统的api版本号
     */
    public static int getSdkVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is the API level in string form; a non-numeric value gives 0.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }


    /**
     * 获取运营商标识(中移动/中国电信/中国联通/3g)
     */
    public static String getSimOperator2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM operator's MCC+MNC digits as a string, not an operator name.
        return telephonyManager.getSimOperator();
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel(Context context) {
        String model = android.os.Build.MODEL;
        // 转码处理
        try {
            // URL-encoding makes the model usable in a query string; for example, a model "A B"
            // becomes "A+B".
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取当前的Activity的名称
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for only the top task; an empty list or a null topActivity throws, which is
            // caught below, and "" is returned.
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            ComponentName componentName = info.topActivity;
            return componentName.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLaunchActivityName(Context context) {
        // The class name of the activity that the launch intent for this package starts, taken
        // from getLaunchComponent.
        return getLaunchComponent(context).getClassName();
    }

    public static ComponentName getLaunchComponent(Context context) {
        return context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return isRunning;
        }

        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (RunningServiceInfo rsi : serviceList) {
            if (rsi == null)
                continue;
            if (serviceName.equals(rsi.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
