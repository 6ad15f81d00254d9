/*
 * Static UI, file and config helpers. openFile picks a MIME type from the file extension and
 * builds a view intent through buildOpenFileIntent, which gets its Uri from getFileUri.
 * adjustForStatusBar reads the system status bar height. checkAndRecord keeps a comma-separated
 * list of hashed course and user pairs in a file in the app storage directory, isTimeout keeps its
 * last-call time in SpUtils, and getBaseUrl prefers a host held by StudentApi over a fixed host
 * chosen by AppConfig.environment.
 */
package com.lornevel.stulibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Md5Util;
import com.lornevel.stulibrary.request.StudentApi;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class CommonUtils {
    /**
     * Hashed name of the file that stores course records; computed once when the class loads.
     */
    private static final String courseIdKey = Md5Util.encode("courseId");

    public static String formatDate(LocalDate date, String format) {
        // The pattern uses Joda-Time syntax; for example, "MM/dd" prints the month and the day
        // with two digits each.
        return date.toString(DateTimeFormat.forPattern(format));
    }

    /**
     * 为图片地址拼接缩略图参数，并转为webp格式
     */
    public static String toThumbnailUrl(String url, int w, int h) {
        // A zero or negative size, or an empty url, returns the input unchanged.
        if (w > 0 && h > 0 && !TextUtils.isEmpty(url)) {
            // Existing imageView parameters are cut off and replaced, and a URL with imageMogr2
            // keeps its parameters; in every case the webp suffix is then added, so "a.jpg" with
            // 100 and 200 becomes "a.jpg?imageView/3/w/100/h/200/format/webp".
            if (url.contains("?imageView")) {
                url = url.substring(0, url.indexOf("?imageView")) + "?imageView/3/w/" + w + "/h/" + h;
            } else if (!url.contains("?imageMogr2")) {
                url += "?imageView/3/w/" + w + "/h/" + h;
            }
            url += "/format/webp";
        }
        return url;
    }

    /**
     * 记录当前用户的课程标识，首次记录时返回true，已记录过返回false
     *
     * @param context  context
     * @param courseId courseId
     * @return boolean
     */
    public static boolean checkAndRecord(Context context, String courseId) {
        // The key is the MD5 of courseId|userId, so each user gets a separate record for the same
        // course.
        String str = Md5Util.encode(courseId + "|" + UserInfo.getInstance().getUserId());
        File dir = FileUtil.getStorageDir(context, null);
        if (dir != null) {
            String dirPath = dir.getAbsolutePath();
            String filePath = dirPath + "/" + courseIdKey;
            // The first record creates the file with the key and a trailing comma, passing false
            // as the append flag.
            if (!FileUtil.isExist(filePath)) {
                FileUtil.writeString(dirPath, courseIdKey, str + ",", false);
                return true;
            } else {
                String data = FileUtil.readString(new File(dirPath, courseIdKey));
                // The trailing comma leaves no empty last element, because split drops trailing
                // empty strings.
                String[] array = data.split(",");
                List<String> list = Arrays.asList(array);
                boolean can = false;
                if (!list.contains(str)) {
                    // While the list holds at most 50 keys, the new key is appended; with 51 or
                    // more, the same false flag used at first creation is passed.
                    can = list.size() <= 50;
                    FileUtil.writeString(dirPath, courseIdKey, str + ",", can);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // Without a storage directory nothing is recorded and false is returned.
            return false;
        }
    }


    public static boolean isWXMiniProgramSupported(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Both checks are needed: an installed client, and a reported API level no lower than the
        // SDK constant 0x22000001.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x22000001;
    }


    @SuppressWarnings("deprecation")
    public static void setBoldStroke(TextView tv, float stroke) {
        // Bold is simulated by filling and stroking the normal sans-serif glyphs, which thickens
        // each outline by the given stroke width.
        Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
        tv.setTypeface(font);
        TextPaint tp = tv.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(stroke);
    }

    private static Uri getFileUri(Intent i, File file, Context context) {
        Uri uri;
        // On API 24 and above the file is exposed as a FileProvider content Uri, and the receiver
        // is granted read access; the authority is the package name plus ".fileprovider".
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private static Intent buildOpenFileIntent(String fileName, String fileType, Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(fileName);
        Uri uri = getFileUri(intent, file, context);
        intent.setDataAndType(uri, fileType);
        return intent;
    }

    public static void openFile(String filePath, Context context) {
        File file = new File(filePath);
        //判断文件是否存在
        if (!file.exists()) {
            Toast.makeText(context, "打开失败，原因：文件已经被移动或者删除", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extension is the text after the last dot, lower-cased, and a name with no dot yields
        // the whole name; only pdf is handled, and any other extension shows a toast and returns.
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length())
                .toLowerCase(Locale.getDefault());
        Intent intent = null;
        try {
            switch ((end)) {
                case "pdf":
                    intent = buildOpenFileIntent(filePath, "application/pdf", context);
                    break;
                default:
                    Toast.makeText(context, "不可识别的文件类型", Toast.LENGTH_SHORT).show();
                    return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("暂无可支持阅读PDF的软件，请前往应用商店下载");
        }
    }

    public static void adjustForStatusBar(Context context, View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only a fixed positive height grows; MATCH_PARENT and WRAP_CONTENT are negative and
            // stay as they are. The top padding grows on every call, so calling twice adds the
            // status bar height twice.
            if(params !=null && params.height > 0){
                params.height += getStatusBarHeight(context);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context), view.getPaddingRight(),view.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension from the android package.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static String getBaseUrl(){
        // A host from StudentApi, when it is not null, wins over the environment choice.
        if (StudentApi.hostOr(null) != null) {
            return StudentApi.hostOr(null);
        }
        // Environments 1, 2 and 3 each pick a fixed host; any other value falls through to the
        // last one.
        if (AppConfig.environment == 1){
            return  "https://pteacher.app.example";
        }else if (AppConfig.environment == 2){
            return "https://teacher.staging.example";
        }else if (AppConfig.environment == 3){
            return "http://dteacher.app.example";
        }else {
            return "http://tteacher.app.example";
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isTimeout() {
        // The previous call's time is read and now is stored before comparing, so each call both
        // checks and resets the window; the limit is 7,200,000 ms, so calls three hours apart
        // return true and a call one minute later returns false.
        long ts = SpUtils.getLong("timeStamp");
        long now = System.currentTimeMillis();
        SpUtils.setLong("timeStamp", now);
        long timeout = 60 * 60 * 1000 * 2;
        return now - ts > timeout;
    }

    public static void setKeepScreenOn(Activity activity, boolean open) {
        Window window = activity.getWindow();
        if (open) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
