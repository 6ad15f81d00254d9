/*
 * An activity that opens the URL passed in the intent extra "url" in a WebView from the imported
 * smtt SDK. It hides the status and navigation bars each time it resumes. onCreate sets the
 * layout, reads the extra, binds the views and then sets up the WebView. The WebView's client
 * keeps every navigation inside the same view and logs page start, page finish and load errors.
 * The activity closes when the back image is tapped or when the @Subscribe handler receives a
 * CloseDialogEvent.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.CloseDialogEvent;
import com.lornevel.stulibrary.base.AppLogger;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizentalDialogActivity extends BaseActivity {

    private WebView mWeb;
    private LinearLayout mNotifiyLl;
    private SimpleDraweeView mHeadImg;
    private TextView mNotifiyTv;
    private ImageView mCloseImg;
    private ImageView mBackImg;

    private String mUrl;

    /**
     * The extra key here must match the one read in getArgument.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, HorizentalDialogActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_video);

        getArgument();
        initView();
        initSet();
    }

    private void getArgument() {
        Intent intent = getIntent();
        // mUrl stays null when there is no intent or no "url" extra.
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
        }
    }


    private void initView() {

        mBackImg = (ImageView) findViewById(R.id.img_back);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWeb = (WebView) findViewById(R.id.web_video_topic);
        mNotifiyLl = (LinearLayout) findViewById(R.id.ll_dialog_notifi);
        mHeadImg = (SimpleDraweeView) findViewById(R.id.img_dialog_totur_head);
        mNotifiyTv = (TextView) findViewById(R.id.tv_dialog_notifi);
        mCloseImg = (ImageView) findViewById(R.id.img_dialog_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void applyImmersiveMode() {
        // On API levels 12 to 18, the navigation and status bars are hidden until the next touch.
        // From API 19 on, the sticky immersive flag lets a swipe show them briefly before they
        // hide again.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are applied again on every resume, so the bars are hidden again whenever the
        // user comes back to this screen.
        applyImmersiveMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseDialogEvent event) {
        this.finish();
    }

    private void initSet() {
        if (Build.VERSION.SDK_INT > 19) {
            mWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings webSettings = mWeb.getSettings();
        // The logging flag picks the user agent: scopeInner when logging is on, otherwise
        // scopeOuter.
        if (AppConfig.isLogEnabled) {
            webSettings.setUserAgentString(StudentApi.scopeInner);
        } else {
            webSettings.setUserAgentString(StudentApi.scopeOuter);
        }
        // JavaScript and DOM storage are turned on for page scripts. File access, cross access
        // from file URLs, password saving and the app cache are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(false);//不允许缓存
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        // Focus is requested so the page can take key and touch input, for example in text fields.
        mWeb.requestFocus();
        mWeb.requestFocusFromTouch();

        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                AppLogger.getInstance().e("onPageStarted========");
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                AppLogger.getInstance().e("onPageFinished========");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                AppLogger.getInstance().e("加载失败，错误码：" + i);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                AppLogger.getInstance().e("onReceivedSslError：" + sslError.toString());
            }

        });

        WebSettings settings = mWeb.getSettings();
        // Lets the page load network images.
        settings.setBlockNetworkImage(false);
        mWeb.setWebChromeClient(webChromeClient);

        AppLogger.getInstance().e("mUrl======" + mUrl);
        mWeb.loadUrl(mUrl);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            //选择文件
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }

    };

}
