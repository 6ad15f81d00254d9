/*
 * Shows an in-class game or exercise page in a Tencent X5 WebView and turns calls from the page
 * into native dialogs, a loading indicator and PracticeView notifications. The two factory methods
 * build the page URL from seqId, workId, isShowAnswer and the user's avatar and store it in the
 * arguments. onCreateView reads the arguments back, then sets up and loads the WebView. An
 * AnswerJsBridge is built around jsCallback and exposed to the page as appBridge; every jsCallback
 * method posts its work to the UI thread. countDownTimer is shared by onCommentClick, which
 * replaces it, and onDestroy, which cancels it.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.GameDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.practice.PracticeView;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

public class GameWebFragment extends BaseFragment {

    private String mUrl;
    private WebView webView;
    private ProgressBar progressBar;
    protected PracticeView gameListener;
    private String headPicUrl;
    private CountDownTimer countDownTimer;
    private String seqId, workId;
    private int isShowAnswer;

    /**
     * isShowAnswer == 1 picks the analysis URL builder, and any other value picks the student URL
     * builder. The raw ids and the flag are stored as well, so readArguments can restore them. The
     * avatar is read once, here, and baked into the URL.
     */
    public static GameWebFragment newInstance(String seqId, String workId, int isShowAnswer) {
        Bundle args = new Bundle();
        if (isShowAnswer == 1) {  // 解析
            args.putString("url", TopicUrlUtils.buildTopicListUrlAnalysis(seqId, workId, isShowAnswer, UserInfo.getInstance().getAvatar()));
        } else {
            args.putString("url", TopicUrlUtils.buildStudentTopicUrl(seqId, workId, isShowAnswer, UserInfo.getInstance().getAvatar()));
        }
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putInt("isShowAnswer", isShowAnswer);
        GameWebFragment fragment = new GameWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same 1-versus-other choice as newInstance, but calls the WithTopic builders and
     * passes gameExtraParams on to them.
     */
    public static GameWebFragment newInstanceWithExtra(String seqId, String workId, int isShowAnswer, String gameExtraParams) {
        Bundle args = new Bundle();
        if (isShowAnswer == 1) {  // 解析
            args.putString("url", TopicUrlUtils.buildTopicListUrlWithTopic(seqId, workId, isShowAnswer, UserInfo.getInstance().getAvatar(), gameExtraParams));
        } else {
            args.putString("url", TopicUrlUtils.buildStudentTopicUrlWithTopic(seqId, workId, isShowAnswer, UserInfo.getInstance().getAvatar(), gameExtraParams));
        }
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putInt("isShowAnswer", isShowAnswer);
        GameWebFragment fragment = new GameWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_web, container, false);
        // readArguments has to run before initWebView, because initWebView loads mUrl.
        readArguments();
        initWebView(view);
        return view;

    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.game_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_exercise);
        // Clearing the cache and history here, together with LOAD_NO_CACHE below, makes each load
        // of the page fetch fresh content.
        webView.clearCache(true);
        webView.clearHistory();
        // A hardware layer is requested only above API 19; older devices keep the default layer
        // type.
        if (Build.VERSION.SDK_INT > 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings settings = webView.getSettings();
        // The user agent string is chosen by AppConfig.isLogEnabled: scopeInner when logging is
        // on, scopeOuter otherwise.
        if (AppConfig.isLogEnabled) {
            settings.setUserAgentString(StudentApi.scopeInner);
        } else {
            settings.setUserAgentString(StudentApi.scopeOuter);
        }
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        // File access from the page is turned off in all three forms. DOM storage stays on for the
        // page's scripts.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                webView.loadUrl(s);

                return true;
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.getSettings().setBlockNetworkImage(false);

        webView.setWebChromeClient(chromeClient);
        // The page calls native code through the name appBridge, so that name must match what the
        // page's scripts use.
        webView.addJavascriptInterface(new AnswerJsBridge(jsCallback), "appBridge");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This runs only on Honeycomb and later, which matches the TargetApi mark on
            // removeJsInterfaces.
            removeJsInterfaces();
        }

        Logger2.error("mUrl==================" + mUrl);
        // 加载 URL
        webView.loadUrl(mUrl);

    }

    /**
     * Removes the interfaces named searchBoxJavaBridge_, accessibility and accessibilityTraversal
     * from the page's script scope. appBridge, added just before, is left in place.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * getArguments() is used without a null check, so the fragment must be created through one of
     * the factory methods. If isShowAnswer is missing it reads as 0.
     */
    private void readArguments() {
        mUrl = getArguments().getString("url");
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        isShowAnswer = getArguments().getInt("isShowAnswer");
    }

    /**
     * The bar hides at 100 and otherwise is shown again if hidden before it is updated. For
     * example, 40 makes it visible and sets it to 40; a later 100 hides it.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
            if (i == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(i);
            }
            super.onProgressChanged(webView, i);
        }

        @Override
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
        }
    };

    /**
     * 重新刷新此页面
     */
    public void refresh() {
        // Reloads the URL the fragment was created with, not the page the user has moved to.
        // Before onCreateView runs, this does nothing.
        if (null != webView) {
            webView.loadUrl(mUrl);
            Logger2.error("murl--------" + webView.getUrl());
        }
    }


    /**
     * 网络切换（wifi<->流量）
     */
    public void notifyNetChanged() {
        // Calls the page's onNetChanged() function. webView is used directly here, so onCreateView
        // must have run first.
        webView.loadUrl("javascript:onNetChanged()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first means a pending timer cannot fire later and call hideDialog on a
        // WebView that has already been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * jsCallback's onStart, onStop and onPause call gameListener with no null check, so it must be
     * set before the page can trigger those calls.
     */
    public void setGameListener(PracticeView gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * onStart, onStop, onResume and onPause here are EmptyLessonListener methods called through
     * the bridge, not the fragment's own lifecycle methods.
     */
    private final EmptyLessonListener jsCallback = new EmptyLessonListener() {
        @Override
        public void onTitleChanged(final String title) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showConfirmDialog(getActivity(), "提示", "请选择答案", "", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            //do nothing
                        }
                    }, "确定", new DialogHelper.DialogCallback() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });


                }
            });
        }

        @Override
        public void onCommentClick(String res) {
            // res must be a JSON object with an integer status. It is parsed on the calling
            // thread, before the UI work is posted, and status becomes the dialog's dialogType.
            JSONObject jsonObject = JSON.parseObject(res);
            final int dialogType = jsonObject.getInteger("status");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GameDialogFragment gameDialogFragment = new GameDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("dialogType", dialogType);
                    gameDialogFragment.setArguments(bundle);
                    gameDialogFragment.show(getFragmentManager(), "gamedialog");

                    // A one-shot 1000 ms timer closes the result dialog and then calls the page's
                    // hideDialog(). Each call finishes any earlier timer at once and replaces
                    // countDownTimer, so onDestroy has only the most recent timer to cancel.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        // Calling onFinish by hand closes the earlier dialog and calls hideDialog
                        // at once. For example, if a second result arrives 400 ms after the first,
                        // the first dialog closes immediately and a fresh 1000 ms timer starts for
                        // the second.
                        countDownTimer.onFinish();
                    }
                    countDownTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (gameDialogFragment != null) {
                                gameDialogFragment.dismiss();
                            }
                            webView.loadUrl("javascript:hideDialog()");
                            // Setting this to null lets a later call, and onDestroy, skip a timer
                            // that has already finished.
                            countDownTimer = null;
                        }
                    };
                    countDownTimer.start();
                }
            });

        }

        @Override
        public void onStart() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // This dialog has type 5, cannot be cancelled, and uses the tag gameDialog,
                    // which differs in case from the result dialog's tag gamedialog.
                    GameDialogFragment gameDialogFragment = new GameDialogFragment();
                    gameDialogFragment.setCancelable(false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dialogType", 5);
                    gameDialogFragment.setArguments(bundle);
                    gameDialogFragment.show(getFragmentManager(), "gameDialog");
                    gameListener.onPageStart();
                }
            });
        }

        @Override
        public void onStop() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Forwards the page's stop signal to the listener as onPageEnd.
                    gameListener.onPageEnd();
                }
            });
        }

        @Override
        public void onResume() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The page turns this fragment's own loading indicator on here, and off again
                    // in onPause.
                    showLoading();
                }
            });

        }

        @Override
        public void onPause() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clears both this fragment's loading indicator and the listener's loading
                    // state.
                    dismissLoading();
                    gameListener.hideLoading();
                }
            });

        }
    };

}
