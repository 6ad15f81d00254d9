/*
 * Shows a lesson web page and turns the page's bridge callbacks into navigation, toasts and video
 * playback. prepareWebView reads the arguments set by newInstance, builds a preview or handout URL
 * from seqId and workId, and registers with EventBus; onDestroy unregisters. Video requests go
 * through handleVideoData, then fetchPrepareVideo and submitVideoLearnStatus, then playVideo,
 * which opens PrepareVideoActivity. The finishStatus field is filled from each server reply and
 * read in three places: it blocks opening exercises in preview mode, it decides whether a
 * FlagEvent triggers another status fetch, and it forces the finished flag passed to the player.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.models.ShowTopicListModel;
import com.lornevel.student.module.main.models.TableViewModel;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.PrepareVideoBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.student.module.main.ui.course.PrepareVideoActivity;
import com.lornevel.student.module.main.widgets.HorizentalDialogActivity;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LectureFragment extends WebFragment {

    String courseId;
    String seqId;
    String workId;
    boolean isPreview = false;
    /**
     * Finished flag from the last PrepareVideoBean reply. It stays 0 until the first reply
     * arrives, so in preview mode exercises stay blocked until then.
     */
    private int finishStatus;

    private Context hostContext;

    /**
     * The argument keys here must match the ones prepareWebView reads, including the capitalised
     * "IsPreview".
     */
    public static LectureFragment newInstance(String courseId, String seqId, String workId, boolean isPreview) {
        LectureFragment fragment = new LectureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        bundle.putBoolean("IsPreview", isPreview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // Registering here means onRefreshTask only receives FlagEvents after the web view has
        // been prepared; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        courseId = getArguments().getString("courseId");
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        isPreview = getArguments().getBoolean("IsPreview");
        // Both branches append the same seqId and workId parameters; only the base URL differs.
        if (isPreview){
            url = new StringBuilder(TopicUrlUtils.getPreviewUrl())
                    .append("&seqId=").append(seqId)
                    .append("&workId=").append(workId)
                    .toString();
            Logger2.error("url=============" + url);
            // With a null source, handleVideoData only fetches the learn status to fill
            // finishStatus. fetchPrepareVideo then skips playback because src is empty.
            this.handleVideoData(null);
        }else {
            url = new StringBuilder(TopicUrlUtils.getHandoutUrl())
                    .append("&seqId=").append(seqId)
                    .append("&workId=").append(workId)
                    .toString();
            Logger2.error("url=============" + url);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any exception it throws does not escape onDestroy.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    /**
     * Callbacks handed to each AnswerJsBridge made by getJavascriptBridge. Each handler parses its
     * JSON params, prints parse errors, and posts UI work to the main thread with runOnUiThread.
     */
    private EmptyLessonListener bridgeCallback = new EmptyLessonListener() {
        @Override
        public void onWarning(String params) {
            handleVideoData(params);
        }

        @Override
        public void onConnected(String params) {
            // In preview mode, opening an exercise is refused with a toast while finishStatus is
            // still 0.
            if (isPreview && finishStatus == 0) {
                ToastUtils.showToast("必须先看完微课视频，才能做题哦");
                return;
            }
            try {
                final ShowTopicListModel showTopicListModel = JSON.parseObject(params, ShowTopicListModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no url, this is a normal exercise: ExerciseWebActivity opens for
                        // the topic and the host activity finishes. With a url, the page is shown
                        // in HorizentalDialogActivity and the host stays open.
                        if (TextUtils.isEmpty(showTopicListModel.url)){
                            ExerciseWebActivity.startWithTopic(getActivity(), showTopicListModel.workId, showTopicListModel.seqId, showTopicListModel.workType, showTopicListModel.topicId);
                            getActivity().finish();
                        }else {
                            HorizentalDialogActivity.start(getActivity(), showTopicListModel.url);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTitleChanged(String params) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                String message = jsonObject.getString("message");
                int status = jsonObject.getIntValue("status");
                getActivity().runOnUiThread(() -> {
                    dismissLoading();
                    // Every status hides the loading indicator. Status 8004 is posted as a
                    // CodeMessageEvent; every other status, including an absent one that
                    // getIntValue reads as 0, shows the message as a toast.
                    if (status == 8004) {
                        EventBus.getDefault().post(new CodeMessageEvent(status));
                    } else {
                        showToast(message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This onResume and the onPause below are bridge callbacks, not fragment lifecycle
        // methods. They only show and hide the loading indicator.
        @Override
        public void onResume() {
            getActivity().runOnUiThread(() -> {
                showLoading();
            });
        }

        @Override
        public void onPause() {
            getActivity().runOnUiThread(() -> {
                dismissLoading();
            });
        }

        @Override
        public void onTimeout(String params) {
            try {
                // Opens TableViewActivity with the seqId, workId and tablepointId parsed from
                // params.
                final TableViewModel tableViewModel = JSON.parseObject(params, TableViewModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TableViewActivity.start(getActivity(), tableViewModel.seqId, tableViewModel.workId, tableViewModel.tablepointId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(String params) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                int result = jsonObject.getIntValue("result");
                getActivity().runOnUiThread(() -> {
                    // The result code reaches the host only if it implements ViewResultListener,
                    // as TemplateActivity does, which uses it to show its result button.
                    if (getActivity() instanceof ViewResultListener) {
                        ((ViewResultListener) getActivity()).onViewResult(result);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A new bridge is built on each call, but all of them share the single bridgeCallback
     * instance.
     */
    @Override
    public AnswerJsBridge getJavascriptBridge() {
        return new AnswerJsBridge(bridgeCallback);
    }

    /**
     * Reads src and index when the JSON is non-empty. On empty or malformed input, src stays null
     * and index stays 0, so the status is still refreshed but nothing plays.
     */
    private void handleVideoData(String videoStr) {
        String src = null;
        int index = 0;
        try {
            if (!TextUtils.isEmpty(videoStr)){
                JSONObject videoObj = JSON.parseObject(videoStr);
                src = videoObj.getString("src");
                index = videoObj.getIntValue("index");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchPrepareVideo(src, index);
    }

    /**
     * Shows loading, calls submitVideoLearnStatus for this courseId, seqId and workId, and treats
     * the reply as a PrepareVideoBean. The callback keeps src and index for playback.
     */
    private void fetchPrepareVideo(String src, int index) {
        showLoading();
        StudentLessonRequest.getInstance().submitVideoLearnStatus(courseId, seqId, workId, new ResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                this.handlePrepareVideo((PrepareVideoBean) bean);
            }

            public void handlePrepareVideo(PrepareVideoBean bean) {
                dismissLoading();
                if (bean != null) {
                    // finishStatus is refreshed even when no video will play. This is how the
                    // preview check and onRefreshTask learn that the video is finished.
                    finishStatus = bean.getIsFinish();
                    if (TextUtils.isEmpty(src)) {
                        return;
                    }
                    playVideo(src, index, bean.getVideoStatus());
                } else if (!TextUtils.isEmpty(src)) {
                    playVideo(src, index, null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure only the indicator is hidden; finishStatus stays as it was and
                // nothing plays.
                dismissLoading();
            }
        });
    }

    /**
     * Wraps the single source URL in a one-item list and starts the player with the saved progress
     * for the given index.
     */
    private void playVideo(String src, int index, List<PrepareVideoBean.VideoStatusBean> videoStatus) {
        List<VideoReplayBean.VideoListBean> videoList = new ArrayList<>();
        VideoReplayBean.VideoListBean videoBean = new VideoReplayBean.VideoListBean();

        videoBean.setUrl(src);
        videoList.add(videoBean);
        // Progress comes from the entry at index. For example, with index 1, seekTime 42 and
        // isFinish 0, the player starts at 42 with finished 0, unless finishStatus is 1, which
        // forces finished to 1.
        if (videoStatus != null && !videoStatus.isEmpty()) {
            int duration = videoStatus.get(index).getSeekTime();
            int isFinish = videoStatus.get(index).getIsFinish();
            PrepareVideoActivity.startWithProgress(activity, videoList, null, duration, finishStatus == 1 ? 1 : isFinish, index, courseId, seqId, workId);
        } else {
            // With no status entries, playback starts at 0 and the finished flag comes only from
            // finishStatus.
            PrepareVideoActivity.startWithProgress(activity, videoList, null, 0, finishStatus == 1 ? 1 : 0, index, courseId, seqId, workId);
        }
    }

    /**
     * Runs on the main thread. A true flag while finishStatus is still 0 triggers a fetch with no
     * source, so finishStatus can become 1 without the video being replayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTask(FlagEvent event) {
        if (event.flag && finishStatus == 0) {
            Logger2.debug("video isFinish=1 onRefresh:" + event.flag);
            this.handleVideoData(null);
        }
    }
}
