/*
 * Shows a moment's detail page in an embedded WebView. onCreate reads the moment id, comment id
 * and list position from the intent. It then builds the page URL from the base URL, those ids and
 * the user token, and loads it. Links with the same scheme and host as the base URL stay in the
 * view, and other links go to an ACTION_VIEW intent. The page calls back through a bridge object
 * that posts praise and comment counts on the EventBus or launches a mini program, and the share
 * icon fetches share info before opening a share popup.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.MomentCommentEvent;
import com.lornevel.student.module.main.event.MomentPraiseEvent;
import com.lornevel.student.module.main.request.MomentRequest;
import com.lornevel.student.module.main.request.models.ShareInfoBean;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.ui.template.SharePopupWindow;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.utils.WxMiniProgramShare;

import org.greenrobot.eventbus.EventBus;

public class HtmlWebViewActivity extends BarActivity implements View.OnClickListener {

    private static final String TAG = "HtmlWebViewActivity";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String EXTRA_COMMENT_ID = "PARAM_COMMENTID";
    public static final String EXTRA_MOMENT_ID = "PARAM_MOMENTID";
    public static final String EXTRA_POSITION = "PARAM_POSITION";
    private WebView webView;
    private RelativeLayout rootLayout;
    /**
     * The path and leading query marker that getUrl places after the base URL, before the
     * parameters are added.
     */
    private String url = "/dynamic/detail?";
    private long commentId;
    private long momentId;
    private int position;
    private SharePopupWindow shareDialog;

    /**
     * position is the caller's list row; the page's count callbacks are posted for it.
     */
    public static void start(Context context, long momentId, long commentId, int position) {
        Intent it = new Intent(context, HtmlWebViewActivity.class);
        it.putExtra(EXTRA_POSITION, position);
        it.putExtra(EXTRA_COMMENT_ID, commentId);
        it.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(it);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);
        titleView.setText("动态详情");
        Intent it = getIntent();
        // A missing comment id defaults to 0, which getUrl treats as "no comment" and leaves out
        // of the URL.
        commentId = it.getLongExtra(EXTRA_COMMENT_ID, 0);
        momentId = it.getLongExtra(EXTRA_MOMENT_ID, 0);
        position = it.getIntExtra(EXTRA_POSITION, 0);
        // Shows the share icon; taps on it arrive in onRightIconClick.
        setRightIcons(R.drawable.ico_share);
        initWebView();
    }

    @TargetApi(11)
    private void removeJsInterfaces() {
        // Unregisters any JavaScript interfaces registered under these three names on this
        // WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @SuppressLint("SetJavaScriptEnabled")

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_rootlayout);

        WebSettings webSettings = webView.getSettings();

        // The user agent string depends on the build's logging flag: the inner scope value when
        // logging is on, and the outer one otherwise.
        if (AppConfig.isLogEnabled) {
            webSettings.setUserAgentString(StudentApi.scopeInner);
        } else {
            webSettings.setUserAgentString(StudentApi.scopeOuter);
        }

        webSettings.setJavaScriptEnabled(true);
        // The app cache is off while DOM storage is on, so pages can use web storage but no app
        // cache is kept.
        webSettings.setAppCacheEnabled(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                    SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            // Returning true means the WebView never navigates on its own. A link on the base
            // URL's host and scheme is loaded here, while a link to another host or scheme is
            // handed to openExternally.
            @Override public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (isAppPage(s)) {
                    webView.loadUrl(s);
                } else {
                    openExternally(s);
                }
                return true;
            }

            @Override public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(2);
        }
        webView.loadUrl(getUrl());
        // The position is handed to the bridge so its callbacks can carry the caller's list row.
        // bridgeListener is a field set at construction, so it is already non-null when this runs.
        webView.addJavascriptInterface(new JsBridge(bridgeListener, position), "appBridge");
        // removeJavascriptInterface exists only from API 11, which matches the TargetApi
        // annotation on removeJsInterfaces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            removeJsInterfaces();
        }
        Logger2.debugTagged(TAG, "loadUrl->momentId=" + momentId + "&commentId=" + commentId);
    }

    /**
     * Turns page callbacks into EventBus events, so subscribers can update their counts without
     * holding a reference to this activity.
     */
    private JsBridge.JsBridgeListener bridgeListener = new JsBridge.JsBridgeListener() {
        @Override public void onPraiseCount(int praise, int position, int count) {
            // Argument order differs from the callback: the event takes (position, praise, count).
            EventBus.getDefault().post(new MomentPraiseEvent(position, praise, count));
        }

        @Override public void onCommentCount(int count, int position) {
            // This event takes the callback's arguments in the same order.
            EventBus.getDefault().post(new MomentCommentEvent(count, position));
        }

        @Override public void onShowMpPage(String data) {
            // A new API object and a new helper are created on every call, and the page's data is
            // passed unchanged to launchMiniProgram.
            IWXAPI api = WXAPIFactory.createWXAPI(HtmlWebViewActivity.this, "WX_APP_ID_PLACEHOLDER", true);
            WxMiniProgramShare weChatHelper = new WxMiniProgramShare(HtmlWebViewActivity.this);
            weChatHelper.setWxApi(api);
            weChatHelper.launchMiniProgram(data);
        }
    };

    private boolean isAppPage(String link) {
        // A null link does not count as an app page.
        if (link == null) {
            return false;
        }
        Uri target = Uri.parse(link);
        Uri base = Uri.parse(CommonUtils.getBaseUrl());
        // Both the host and the scheme must match, each compared case-insensitively, while the
        // port and path are ignored. The same host in different letter case matches, but the same
        // host over another scheme does not.
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    private void openExternally(String link) {
        try {
            // If no app can handle the link, startActivity throws ActivityNotFoundException; it is
            // logged here and the tap is dropped.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException ex) {
            Logger2.errorTagged(TAG, "no activity for " + link);
        }
    }

    private String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(CommonUtils.getBaseUrl()).append(url);
        sb.append("momentId=").append(momentId);
        // A commentId of 0, the default, opens the moment without a comment. For example, momentId
        // 42 with commentId 7 gives momentId=42&commentId=7&appType=5 followed by the token
        // parameter.
        if (commentId != 0) {
            sb.append("&commentId=").append(commentId);
        }
        sb.append("&appType=").append(5);
        sb.append("&_t=").append(UserInfo.getInstance().getToken());
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        try {
            // destroy is wrapped so that an exception from it cannot stop super.onDestroy from
            // running.
            webView.destroy();
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    private void goBack() {
        finish();
    }

    @Override protected void onRightIconClick(View view, int type) {
        super.onRightIconClick(view, type);
        // Share info is fetched on every tap, and the popup is built only after the response
        // arrives.
        MomentRequest.getInstance().loadShareInfo(momentId, new ResultCallback() {
            @Override public void onSuccess(Object response) {
                onShareInfo((ShareInfoBean) response);
            }

            public void onShareInfo(ShareInfoBean data) {
                // Each successful fetch replaces the popup held in the field. The share content
                // fills both the title and the description.
                shareDialog = new SharePopupWindow(HtmlWebViewActivity.this);
                ShareLectureBean bean = new ShareLectureBean();
                bean.title = data.content;
                bean.desc = data.content;
                bean.logoUrl = data.sharePicUrl;
                bean.jumpUrl = data.shareUrl;
                shareDialog.setShareLecture(bean);
                shareDialog.toggle(rootLayout);
            }

            @Override public void onFailure(String message) {
                // On failure only a toast is shown, and no popup is created.
                showToast(message);
            }
        });
    }

    @Override public void onClick(View v) {
    }
}
