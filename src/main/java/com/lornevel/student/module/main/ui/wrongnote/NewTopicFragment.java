/*
 * Hosts a web page listing wrong-answer topics inside a WebView and answers that page's calls into
 * Java through a bridge callback. The page is loaded once from onViewCreated. After that, the
 * callback opens topic details or videos, shows and hides the loading state, drives a progress
 * dialog and a file download, and forwards status codes over EventBus. A floating drag view starts
 * the page's download-selection mode and cancelDownload ends it. Both flip the shared editMode
 * flag, which is later handed to TopicDetailActivity when a topic is opened.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.download.DownloadResultActivity;
import com.lornevel.student.module.main.download.DownloadUtil;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.request.models.NewTopicModel;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.course.NewCourseVideoActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.DragView;
import com.lornevel.stulibrary.widgets.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewTopicFragment extends BaseFragment {

    private WebView webView;
    private DragView dragView;
    /**
     * One dialog instance is reused for every download: onFinish2 configures and shows it, and the
     * download callbacks in onLikeClick update and dismiss it.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();
    /**
     * Passed to TopicDetailActivity as editStatus when a topic is opened; when true, that screen
     * does not add its delete icon.
     */
    private boolean editMode = false;
    private int count = 0;
    /**
     * These are posted as boxed Integer events, so a subscriber takes an Integer parameter and
     * compares the value to tell download start from download finish.
     */
    public static final int EVENT_DOWNLOAD_CLICK = 99;
    public static final int EVENT_DOWNLOAD_FINISHED = 100;
    /**
     * Random values picked in onFinish2. duration goes into the dialog's arguments, and mProgress
     * is the starting point onto which download progress is mapped.
     */
    private int duration;
    private int mProgress;

    /**
     * The empty bundle makes getArguments non-null for this fragment.
     */
    public static NewTopicFragment newInstance() {
        NewTopicFragment fragment = new NewTopicFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_exercise_list);
        dragView = (DragView) view.findViewById(R.id.topic_dragview);
        // Each tap flips editMode, asks the page to show its download list through downloadList(),
        // hides the drag view and posts EVENT_DOWNLOAD_CLICK. cancelDownload is the counterpart
        // that shows the drag view again.
        dragView.setOnViewClickListener(new DragView.DragClickListener(){
            @Override
            public void onDragClick() {
                if (editMode) {
                    editMode = false;
                }  else {
                    editMode = true;
                }

                // If webView is not bound yet, only editMode and the tracking call take effect;
                // the page, the drag view and EventBus are left alone.
                if (webView != null) {
                    webView.loadUrl("javascript:downloadList()");
                    dragView.setVisibility(View.GONE);
                    EventBus.getDefault().post(EVENT_DOWNLOAD_CLICK);
                }

                AppUtils.fetchData("center_mistakeBookDown_download");
            }
        });
        initWebView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Must run after webView is bound in onViewCreated, because every step here dereferences it.
     */
    private void initWebView() {
        String url = TopicUrlUtils.getLatestUrl();
        Logger2.infoTagged("webView", "URL：" + url);
        WebSettings webSettings = webView.getSettings();
        if (AppConfig.isLogEnabled) {
            webSettings.setUserAgentString(StudentApi.scopeInner);
        } else {
            webSettings.setUserAgentString(StudentApi.scopeOuter);
        }
        // JavaScript is needed both for the page's calls into appBridge and for the javascript:
        // URLs loaded by the drag click, cancelDownload and reloadTopic2.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        // Every method of bridgeCallback reaches this fragment through the AnswerJsBridge
        // registered here under the name appBridge.
        webView.addJavascriptInterface(new AnswerJsBridge(bridgeCallback), "appBridge"); //添加JS交互

        if (Build.VERSION.SDK_INT > 19) {
            //硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Guarded because removeJavascriptInterface is marked by the helper's TargetApi as
        // Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterfaces();
        }
        webView.loadUrl(url);
        // loadUrl returns before the page finishes loading, so this only clears an indicator
        // already showing. Later loading states come from the bridge's onResume and onPause.
        dismissLoading();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJavascriptInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }


    /**
     * Bridge methods are mapped to actions by what their bodies do, not by their names. Each one
     * that touches views, dialogs or activities posts that work to the UI thread through
     * getActivity().
     */
    EmptyLessonListener bridgeCallback = new EmptyLessonListener() {

        @Override
        public void onSeek(String result) {
            try {
                // The payload must parse as an ItemsBean; on a JSONException the error is printed
                // and no screen opens.
                final NewTopicModel.ItemsBean itemsBean = JSON.parseObject(result, NewTopicModel.ItemsBean.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // editMode is read when the runnable runs, not when the page made the
                        // call, and it becomes the detail screen's editStatus.
                        TopicDetailActivity.startWrongTopicDetail(getActivity(), itemsBean.topicWrongId, itemsBean.topicId,
                                TopicDetailActivity.WRONG_TOPIC_TYPE, editMode);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onPause() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }

        @Override
        public void onResume() {
            showLoading();
        }

        @Override
        public void onWarning(String result) {
            try {
                // Only the src field is used; it becomes the single entry of a video list that is
                // started at index 0.
                com.alibaba.fastjson.JSONObject videoObject = JSON.parseObject(result);
                final String url = videoObject.getString("src");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<VideoReplayBean.VideoListBean> videos = new ArrayList<>();
                        VideoReplayBean.VideoListBean videoListBean = new VideoReplayBean.VideoListBean();
                        videoListBean.setUrl(url);
                        videos.add(videoListBean);
                        NewCourseVideoActivity.start(activity, videos, 0, 2, null, null, null, null, false);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareClick(String result) {

        }

        @Override
        public void onFinish2() {
            Random random = new Random();
            // After the int cast, duration falls in 10000 to 14999 and mProgress in 50 to 89; for
            // example, nextFloat() of 0.5 gives 12500 and 70.
            duration = (int) (random.nextFloat() * 5000 + 10000);
            mProgress = (int) (random.nextFloat() * 40 + 50);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The user cannot cancel the dialog; it goes away only through the success or
                    // failure callbacks of the download.
                    progressDialog.setCancelable(false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("duration", duration);
                    bundle.putInt("mProgress", mProgress);
                    progressDialog.setArguments(bundle);
                    progressDialog.show(getFragmentManager(), "ProgressDialogFragment");
                }
            });
        }

        @Override
        public void onNext() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dragView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onRetry() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dragView.setVisibility(View.INVISIBLE);
                }
            });
        }
        /**
         * 下载 url 对应的文件
         */
        @Override
        public void onLikeClick(String result) {
            // If the payload does not parse or lacks a url field, the exception is printed and
            // downloadUrl stays empty, and download is still called with that value.
            String downloadUrl = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                downloadUrl = jsonObject.getString("url");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            Logger2.error("downloadUrl=" + downloadUrl);
            DownloadUtil.getInstance().download(downloadUrl, new DownloadUtil.DownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(final String filePath, final String fileName) {
                    // On success the dialog is closed, the result screen opens with the saved
                    // file's path and name, and EVENT_DOWNLOAD_FINISHED is posted.
                    progressDialog.dismiss();
                    DownloadResultActivity.start(getContext(), filePath, fileName);
                    EventBus.getDefault().post(EVENT_DOWNLOAD_FINISHED);
                }

                @Override
                public void onProgress(final int progress) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Maps download progress 0..100 onto the remaining span mProgress..100
                            // using integer maths. With mProgress 70 and progress 50: 70 + 30 * 50
                            // / 100 = 85. At progress 100 the value reaches 100.
                            progressDialog.setProgress(mProgress + (100 - mProgress) * progress / 100);
                        }
                    });
                }

                @Override
                public void onFailure(String errorInfo) {
                    Logger2.error("下载失败");
                    progressDialog.dismiss();
                    showToast("下载失败");
                }
            });
        }

        @Override
        public void onTitleChanged(String result) {
            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                final String message = object.getString("message");
                // getIntValue gives 0 when status is absent, which falls through to the toast
                // branch.
                final int status = object.getIntValue("status");
                Logger2.error("message===" + message);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 8004 and 8014 are posted as CodeMessageEvent for other
                        // components; any other status shows the page's message as a toast.
                        dismissLoading();
                        if (status == 8004) {
                            EventBus.getDefault().post(new CodeMessageEvent(status));
                        } else if (status == 8014) {
                            EventBus.getDefault().post(new CodeMessageEvent(8014));
                        } else {
                            showToast(message);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing before webView is bound. Otherwise it leaves edit mode, tells the page to
     * cancel its selection and brings the drag view back.
     */
    public void cancelDownload() {
        if (webView != null) {
            editMode = false;
            webView.loadUrl("javascript:cancel()");
            dragView.setVisibility(View.VISIBLE);
        }
    }

    public void reloadTopic2(String topicId) {
        // 转义后再拼进 JS 字符串字面量
        String escapedTopicId = String.valueOf(topicId).replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:reloadTopic('" + escapedTopicId + "')");
        Logger2.error("javascript:reloadTopic====" + topicId);
    }
}
