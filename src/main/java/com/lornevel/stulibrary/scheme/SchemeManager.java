/*
 * Routes deep-link strings to app screens through ARouter. openUri and openSchemeUri parse the
 * text; routeUri and dispatchUri then split the link with parseParams and pick a route and
 * template from its last path segment. Each query value is copied into the postcard as an int or a
 * string, according to the template's placeholder. The package name is shared through SpUtils:
 * setPackage stores it, and getPackage reads it for every link that has a target page, before the
 * page is matched, so setPackage must run first.
 */
package com.lornevel.stulibrary.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 短链跳转管理（路由）
 */
public class SchemeManager {

  private static final String TAG = "SchemeManager";
  /**
   * SpUtils key under which setPackage saves the package and getPackage reads it.
   */
  private static final String KEY_PACKAGE = "SchemeManager.KEY_PACKAGE";

  /**
   * 设置包名，必须在跳转短链前设置
   */
  public static void setPackage(String pkg) {
    SpUtils.setString(KEY_PACKAGE, pkg);
  }

  /**
   * 获取包名
   */
  private static String getPackage() {
    String pkg = SpUtils.getString(KEY_PACKAGE);

    // A missing or empty stored value throws IllegalStateException, which dispatchUri does not
    // catch, so the caller of the open or route method receives it.
    if (TextUtils.isEmpty(pkg)) {
      throw new IllegalStateException("必须设置Package");
    }

    return pkg;
  }

  /**
   * 根据uri启动
   */
  public static void openUri(Context context, String uriString) {
    openSchemeUri(context, uriString, false);
  }

  /**
   * 根据uri启动
   */
  public static void openSchemeUri(Context context, String uriString,  boolean closeCurrentPage) {
    // Null or empty text does nothing: no parsing, no toast and no navigation.
    if (TextUtils.isEmpty(uriString)) {
      return;
    }
    Uri uri = Uri.parse(uriString);
    String scheme = uri.getScheme();
    Logger2.infoTagged(TAG, "uri:" + uri + "  |scheme:" + scheme);
    routeUri(context, uri, closeCurrentPage);
  }

  /**
   * 根据uri跳转
   */
  public static void routeUri(Context context, Uri uri, boolean closeCurrentPage) {
    dispatchUri(context, uri, closeCurrentPage);
  }


  /**
   * 解析参数,一律解析为String。约定placeholder：
   * string: *s, int:*d, long: *l, 映射表：{"starId":"*s","a":"*d"}
   */
  public static Map<String, String> parseParams(Uri uri) {

    Map<String, String> paramsMap = new HashMap<>();

    // The returned map is never null; a null uri, or one with no path segment, gives an empty map,
    // which makes dispatchUri return early.
    if (uri == null) return paramsMap;

    Logger2.infoTagged(TAG, " uri=" + uri.toString());
    String host = uri.getHost();
    // The encoded query keeps percent escapes in the values, which is why dispatchUri decodes the
    // url parameter itself.
    String queryString = uri.getEncodedQuery();
    Logger2.infoTagged(TAG, " queryString=" + queryString);
    String targetPageKey = uri.getLastPathSegment();
    Logger2.infoTagged(TAG, " lastPathSegment=" + targetPageKey);

    if (TextUtils.isEmpty(targetPageKey)) {
      return paramsMap;
    }

    paramsMap.put(SchemeConstants.TARGET_PAGE_KEY, targetPageKey);

    if (!TextUtils.isEmpty(queryString)) {
      String[] queryEntitys = queryString.split("&");
      for (String entry : queryEntitys) {// 解析参数
        // Only pairs with exactly one '=' are kept: a=1&flag&b=x=y yields just a=1. A bare a= is
        // dropped too, because split discards trailing empty strings. A later repeat of a key
        // overwrites the earlier one.
        String[] indexArr = entry.split("=");
        if (indexArr != null && indexArr.length == 2) {
          paramsMap.put(indexArr[0], indexArr[1]);
        }
      }
    }

    return paramsMap;
  }

  /**
   * 派发跳转
   */
  private static void dispatchUri(Context context, Uri uri, boolean closeCurrentPage) {

    Map<String, String> paramsMap = parseParams(uri);
    if (paramsMap == null || paramsMap.isEmpty() || !paramsMap.containsKey(SchemeConstants.TARGET_PAGE_KEY)) return;
    String targetPage = paramsMap.get(SchemeConstants.TARGET_PAGE_KEY);

    // The action is the prefix plus the page, e.g. com.lornevel.action.task. The stored package is
    // read here for any page, known or not.
    Intent skipIntent = new Intent(SchemeConstants.ACTION_PREFIX + targetPage);
    skipIntent.setPackage(getPackage());

    Logger2.infoTagged(TAG, "skipIntent:" + skipIntent + "   targetPage:" + targetPage);

    Postcard postcard = null;
    Map<String, String> placeholderMap = null;

    // Each known page picks an ARouter path and the template whose placeholders type its
    // parameters. task, STU_HOME and list all open /main/HomeActivity, and AIOverviewResult and
    // result both open /result/ResultActivity.
    if (SchemeConstants.PAGE_COURSE_DETAIL.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/course/CourseDetailActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_COURSE_DETAIL));
    } else if (SchemeConstants.PAGE_CLASS_DETAIL.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/course/ClassDetailActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_CLASS_DETAIL));
    } else if (SchemeConstants.PAGE_MESSAGE_DETAIL.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/user/MessageDetailActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_MESSAGE_DETAIL));
    } else if (SchemeConstants.PAGE_TASK.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/main/HomeActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_TASK));
    } else if (SchemeConstants.PAGE_STU_HOME.equals(targetPage)) {

      postcard = ARouter.getInstance().build("/main/HomeActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_STU_HOME));

    } else if (SchemeConstants.PAGE_AI_PRACTICE.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/course/NewAIPracticeContentActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_AI_PRACTICE));
    } else if (SchemeConstants.PAGE_AI_OVERVIEW_RESULT.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/result/ResultActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_AI_OVERVIEW_RESULT));
    } else if (SchemeConstants.PAGE_MOMENT.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/teachermoment/TeacherMomentActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_MOMENT));
    } else if (SchemeConstants.PAGE_LIST.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/main/HomeActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_LIVE_SEQ_LIST));
    } else if (SchemeConstants.PAGE_RESULT.equals(targetPage)) {
      postcard = ARouter.getInstance().build("/result/ResultActivity");
      placeholderMap = parseParams(Uri.parse(SchemeConstants.URI_RESULT));
    } else {

      // An unknown page shows a toast and stops before any navigation.
      Toast.makeText(context, "跳转链接错误!", Toast.LENGTH_SHORT).show();
      return;
    }

    if (!paramsMap.isEmpty()) {

      for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        Logger2.infoTagged(TAG, " key=" + entry.getKey() + " value=" + entry.getValue());

        if (placeholderMap != null) {
          Logger2.infoTagged(TAG, " entry.getKey()=" + entry.getKey() + " entry.getValue()=" + entry.getValue());

          // Keys absent from the template get null here and fall through to the string branch.
          if (SchemeConstants.PLACEHOLDER_INT.equals(placeholderMap.get(entry.getKey()))) {
            Logger2.infoTagged(TAG, "PLACE_HOLDER_INT");
            // Integer.valueOf throws NumberFormatException for non-numeric text or out-of-range
            // values such as 3000000000; such a value is logged and the key left out.
            try {
              postcard.withInt(entry.getKey(), Integer.valueOf(entry.getValue()));//必须在这之前加以类型转换
              Logger2.error("entry.getKey===="+Integer.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
              Logger2.infoTagged(TAG, "invalid int value, key=" + entry.getKey() + " value=" + entry.getValue());
            }

          } else if (SchemeConstants.PLACEHOLDER_LONG.equals(placeholderMap.get(entry.getKey()))) {
            Logger2.infoTagged(TAG, "PLACE_HOLDER_LONG");
            // Long placeholders pass the raw text unparsed, so any value is accepted.
            postcard.withString(entry.getKey(), entry.getValue());
          } else {//string
            Logger2.infoTagged(TAG, "默认是字符串");
            if("url".equals(entry.getKey())){
              // url 参数需要解码
              postcard.withString(entry.getKey(), Uri.decode(entry.getValue()).toString());
            }else {
              postcard.withString(entry.getKey(), entry.getValue());
            }
          }

        } else {
          Logger2.infoTagged(TAG, " entry.getKey()=" + entry.getKey() + " entry.getValue()=" + entry.getValue());
          postcard.withString(entry.getKey(), entry.getValue());
        }
      }

      // In this class closeCurrentPage only adds FLAG_ACTIVITY_NEW_TASK to the postcard.
      if (closeCurrentPage) {//需要关闭当前页面
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      }
      postcard.navigation();


    }

  }
}
