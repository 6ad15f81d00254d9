/*
 * Shows one web page inside an activity. start() puts a title and a URL into the launching intent,
 * and onCreate reads them back and sets the header text. When a URL is present, onCreate
 * configures the web view and loads the page. Links clicked in the page open in the same view, and
 * the page's own title fills the header when the caller gave none. The back key steps back through
 * the web view's history before it closes the activity.
 */
package com.lornevel.student.module.main.ui.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseActivity;

/**
 * WebView
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Extra key for the header text; a null or empty value lets onPageFinished put the page's own
   * title in the header.
   */
  public static final String PARAM_TITLE = "PARAM_TITLE";
  public static final String PARAM_SEQ_TITLE = "PARAM_SEQ_TITLE";
  /**
   * Extra key for the address to load; a missing or empty value stops setup in onCreate.
   */
  public static final String PARAM_WEB_URL = "PARAM_WEB_URL";

  private WebView webView;
  private TextView titleView;
  private ImageView backImageView;
  /**
   * Kept as a field so onPageFinished can check later whether the caller supplied a title.
   */
  private String title;
  private String webUrl;

  public static void start(Context context, String title, String url) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra(PARAM_TITLE, title);
    intent.putExtra(PARAM_WEB_URL, url);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web);
    titleView = (TextView) findViewById(R.id.tv_title);
    backImageView = (ImageView) findViewById(R.id.iv_back);

    Intent intent = getIntent();
    title = intent.getStringExtra(PARAM_TITLE);
    webUrl = intent.getStringExtra(PARAM_WEB_URL);
    titleView.setText(title);
    // Without a URL the method returns early, so neither the back-image listener nor initWebView
    // runs and webView stays null; onKeyDown checks for that null, and onDestroy wraps destroy()
    // in a try.
    if (TextUtils.isEmpty(webUrl)) {
      Toast.makeText(this, "请传入url参数", Toast.LENGTH_SHORT).show();
      return;
    }

    backImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    initWebView();


  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    webView = (WebView) findViewById(R.id.webView);
    WebSettings webSettings = webView.getSettings();
    // JavaScript and DOM storage are turned on; the app cache, saved passwords and file access are
    // turned off.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setSavePassword(false);
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowFileAccessFromFileURLs(false);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
          SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every navigated link in this same view, and returns true to report that the host
        // has handled the navigation itself.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // Only a missing or empty caller title is replaced, and the replacement is the loaded
        // document's title.
        if (TextUtils.isEmpty(title)) {
          titleView.setText(webView.getTitle());
        }
      }
    });
    webView.setWebChromeClient(new WebChromeClient());

    // Uses a hardware layer above API 19 and a software layer on API 19 and below.
    if (Build.VERSION.SDK_INT > 19) {
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    webView.getSettings().setBlockNetworkImage(false);

    if (Build.VERSION.SDK_INT >= 21) {
      webView.getSettings().setMixedContentMode(1);
    }
    if (Build.VERSION.SDK_INT >= 11) {
      // Removes the three bridge objects named below, so page scripts cannot reach objects under
      // those names.
      removeJavascriptInterfaces();
    }

    webView.loadUrl(webUrl);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void removeJavascriptInterfaces() {
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves through web history while there is any; webView can be null when no URL was
    // passed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        goBack();
      }
      // On back with no history, goBack() has already called finish(), and the key is still passed
      // on to the superclass.
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onDestroy() {
    // destroy() throws when webView was never set, for example when onCreate returned early
    // because the URL was empty, so the call is wrapped in a try.
    try {
      webView.destroy();
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  private void goBack() {
    finish();
  }
}
