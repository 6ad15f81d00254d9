/*
 * Base fragment that hosts a WebView. onCreateView inflates the layout, calls the prepareWebView
 * hook, then initWebView configures the view and loads the url field. Subclasses customize it by
 * overriding prepareWebView, getWebChromeClient, getJavascriptBridge and getBridgeName, each of
 * which is consulted before loading. The WebView is destroyed in onDestroy before the base class
 * runs its own teardown.
 */
package com.lornevel.student.module.main.ui.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;

public class WebFragment extends BaseFragment {
    protected WebView webView;
    /**
     * Read once at the end of initWebView, so it must be set before then, for example in
     * prepareWebView.
     */
    protected String url;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        // prepareWebView runs before initWebView, so a subclass can set url or other state that
        // initWebView reads.
        prepareWebView();
        initWebView(view);
        return view;
    }

    protected void prepareWebView() {
    }

    protected void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);

        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 on, the WebView draws in a software layer instead of using hardware
            // acceleration.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = webView.getSettings();
        if (AppConfig.isLogEnabled) {
            // The user agent is one of two StudentApi values, picked by whether AppConfig enables
            // logging.
            webSettings.setUserAgentString(StudentApi.scopeInner);
        } else {
            webSettings.setUserAgentString(StudentApi.scopeOuter);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);

        // File access from the WebView and from file URLs is turned off, while content-provider
        // access and DOM storage stay on.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setAppCacheEnabled(false);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        webView.requestFocus();
        webView.requestFocusFromTouch();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true marks it as
                // handled, so links do not open in another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Start and finish times are logged in milliseconds through the application logger
                // at error level.
                BaseApplication.getLogger().e("onPageStarted========" + System.currentTimeMillis());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BaseApplication.getLogger().e("onPageFinished========" + System.currentTimeMillis());
            }

            //当WebView接收到SSL错误的时候
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Each getter is called twice, once for the null check and once to install, so an override
        // that builds a new object per call installs the second one.
        if (getWebChromeClient() != null) {
            webView.setWebChromeClient(getWebChromeClient());
        }

        if (getJavascriptBridge() != null) {
            // The bridge is exposed to page script under getBridgeName(), which is appBridge by
            // default.
            webView.addJavascriptInterface(getJavascriptBridge(), getBridgeName());
        }
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP subresources
            // such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes three interface names from the WebView's JavaScript bindings. Because this
            // runs after addJavascriptInterface, a bridge registered under one of those names
            // would be removed as well.
            removeBridgeInterfaces();
        }

        // The loading indicator from BaseFragment is shown just before the page request starts.
        showLoading();
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeBridgeInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }


    public String getBridgeName() {
        return "appBridge";
    }

    public AnswerJsBridge getJavascriptBridge() {
        return null;
    }

    public WebChromeClient getWebChromeClient() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Guarded because webView is set only once initWebView has run.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }
}
