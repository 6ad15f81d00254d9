/*
 * Builds a dialog that shows a question page in a WebView, loaded from the "topicUrl" argument and
 * tagged with isReplay=true when the "isReplay" flag is set. The page can call back through the
 * "appBridge" JavaScript object, whose onTagSelected callback dismisses the dialog; the close
 * button dismisses it directly. The WebView is set up in onCreateView and destroyed in
 * onDestroyView, so it lasts only as long as the view.
 */
package com.lornevel.student.module.main.ui.answer;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.widgets.CustomDialogFragment;

/**
 * Shows the physical-test page of a replay question ("topicUrl") over the video. The page closes it
 * through its "webviewBack" call, the user through the close button.
 */
public class PhysicalTestDialogFragment extends CustomDialogFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_physical_test, container, false);
        webView = (WebView) view.findViewById(R.id.web_physical_test);
        view.findViewById(R.id.img_physical_test_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        String url = getArguments() != null ? getArguments().getString("topicUrl") : null;
        // getArguments() is non-null here, because url is only non-null when the arguments exist.
        if (url != null && getArguments().getBoolean("isReplay", false)) {
            // Uses & when a query is already present: "t?id=3" becomes "t?id=3&isReplay=true", and
            // "t" becomes "t?isReplay=true".
            url += (url.contains("?") ? "&" : "?") + "isReplay=true";
        }
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(AppConfig.isLogEnabled ? StudentApi.scopeInner : StudentApi.scopeOuter);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every link the page follows inside this
                // same WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.addJavascriptInterface(new AnswerJsBridge(new EmptyLessonListener() {
            @Override
            public void onTagSelected(String result) {
                if (getActivity() != null) {
                    // A JavaScript interface call runs on a background thread, so dismissal is
                    // posted to the UI thread; with no activity attached the callback does
                    // nothing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        }), "appBridge");
        // removeJavascriptInterface exists from API 11, so older releases skip the removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJsInterfaces();
        }
        // A null or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onDestroyView() {
        // webView is only null if onCreateView never reached its lookup.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
