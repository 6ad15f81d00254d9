/*
 * Loads the knowledge-point web page for a section, work item and point. prepareWebView builds the
 * URL from the arguments set by newInstance. Its bridge callback overrides only the status-message
 * and loading handlers.
 */
package com.lornevel.student.module.main.ui.template;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.practice.EmptyLessonListener;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import org.greenrobot.eventbus.EventBus;

public class TableViewFragment extends WebFragment {

    String tablePointId;
    String seqId;
    String workId;

    /**
     * The keys here must match the ones prepareWebView reads.
     */
    public static TableViewFragment newInstance(String seqId, String workId, String tablePointId) {
        TableViewFragment fragment = new TableViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("seqId", seqId);
        bundle.putString("workId", workId);
        bundle.putString("tablePointId", tablePointId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        tablePointId = getArguments().getString("tablePointId");

        // The query parameter is spelled tablepointId, the same as the TableViewModel field that
        // LectureFragment passes in.
        url = new StringBuilder(TopicUrlUtils.getPointUrl())
                .append("&seqId=").append(seqId)
                .append("&workId=").append(workId)
                .append("&tablepointId=").append(tablePointId)
                .toString();
    }

    private EmptyLessonListener bridgeCallback = new EmptyLessonListener() {
        @Override
        public void onTitleChanged(String params) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                String message = jsonObject.getString("message");
                int status = jsonObject.getIntValue("status");
                // Hides loading. Status 8004 is posted as a CodeMessageEvent; any other status
                // shows the message as a toast.
                getActivity().runOnUiThread(() -> {
                    dismissLoading();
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

        @Override
        public void onPause() {
            // This is a bridge callback, not the lifecycle method; it only hides the loading
            // indicator.
            getActivity().runOnUiThread(() -> dismissLoading());
        }
    };

    @Override
    public AnswerJsBridge getJavascriptBridge() {
        return new AnswerJsBridge(bridgeCallback);
    }
}
