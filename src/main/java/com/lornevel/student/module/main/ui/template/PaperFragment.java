/*
 * Shows the test-list web page for one section and work item and reacts to the page's bridge
 * callbacks. prepareWebView builds the URL from the seqId and workId set by newInstance.
 * getJavascriptBridge wraps bridgeCallback, whose handlers parse JSON params and post UI work to
 * the main thread. Choosing a topic opens the exercise screen or a dialog page. A status message
 * hides loading and is either posted as an event or shown as a toast, and a result code goes to
 * the host activity when it implements ViewResultListener.
 */
package com.lornevel.student.module.main.ui.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.models.ShowTopicListModel;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.student.module.main.widgets.HorizentalDialogActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.greenrobot.eventbus.EventBus;

public class PaperFragment extends WebFragment {

    String seqId;
    String workId;

    /**
     * The keys here must match the ones prepareWebView reads.
     */
    public static PaperFragment newInstance(String seqId, String workId) {
        PaperFragment fragment = new PaperFragment();
        Bundle bundle = new Bundle();
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");

        url = new StringBuilder(TopicUrlUtils.getTestListUrl())
                .append("&seqId=").append(seqId)
                .append("&workId=").append(workId)
                .toString();
        Logger2.error("url=============" +  url);
    }

    /**
     * Unlike LectureFragment, there is no preview check and no video handling here, so a topic
     * selection is always acted on.
     */
    private EmptyLessonListener bridgeCallback = new EmptyLessonListener() {
        @Override
        public void onConnected(String params) {
            BaseApplication.getLogger().e("showTopicList========" + System.currentTimeMillis());
            try {
                final ShowTopicListModel showTopicListModel = JSON.parseObject(params, ShowTopicListModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With an empty url, ExerciseWebActivity starts with the topic ids and the
                        // host activity finishes. Otherwise the url is shown in
                        // HorizentalDialogActivity and the host stays open.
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
                    // Status 8004 is posted as a CodeMessageEvent. Any other status, including an
                    // absent one read as 0, shows the message as a toast.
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

        // This is a bridge callback, not the fragment lifecycle method; it only hides the loading
        // indicator.
        @Override
        public void onPause() {
            getActivity().runOnUiThread(() -> {
                dismissLoading();
            });
        }

        @Override
        public void onDisconnected(String params) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                int result = jsonObject.getIntValue("result");
                getActivity().runOnUiThread(() -> {
                    // The result code is passed on only when the host activity implements
                    // ViewResultListener.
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
     * Each call builds a new bridge around the same bridgeCallback.
     */
    @Override
    public AnswerJsBridge getJavascriptBridge() {
        return new AnswerJsBridge(bridgeCallback);
    }
}
