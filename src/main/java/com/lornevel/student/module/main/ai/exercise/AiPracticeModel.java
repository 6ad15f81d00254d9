/*
 * Fetches AI practice statistics for a sequence id and passes them to a caller's callback.
 * fetchAiAnswer turns the request layer's generic ResultCallback into the typed AiAnswerCallback.
 */
package com.lornevel.student.module.main.ai.exercise;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.ai.AiModel;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.MyAIBean;

public class AiPracticeModel extends AiModel {

    public interface AiAnswerCallback {

        void onSuccess(MyAIBean bean);

        void onError(String msg);

    }

    public void fetchAiAnswer(String seqId, final AiAnswerCallback callback) {
        StudentLessonRequest.getInstance().getAiStatistics(seqId, new ResultCallback() {
            @Override
            public void onSuccess(Object ret) {
                // The cast expects a MyAIBean from the request layer; any other type throws
                // ClassCastException here.
                MyAIBean myAIBean = (MyAIBean) ret;
                callback.onSuccess(myAIBean);
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg);
            }
        });
    }
}
