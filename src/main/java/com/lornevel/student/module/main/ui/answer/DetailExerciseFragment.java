/*
 * A web-based exercise fragment for reviewing a single exercise. The URL is passed in under the
 * "url" argument. The guide image is hidden. A resubmitted answer is sent to the wrong-exercise
 * endpoint, serialized to JSON with fastjson. Failures are reported to the shared exercise
 * listener, and reloading simply reloads the web view.
 */
package com.lornevel.student.module.main.ui.answer;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.StudentWorkRequest;

public class DetailExerciseFragment extends ExerciseWebFragment {

    public static DetailExerciseFragment newInstance(String url) {
        DetailExerciseFragment fragment = new DetailExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The parent's initViews runs first, so guideImage already exists here and is only hidden
        // afterwards.
        guideImage.setVisibility(View.GONE);
    }


    @Override
    public void resubmitAnswer() {
        showLoading();
        StudentWorkRequest.getInstance().submitWrongExercise(currentTopic.getTopicWrongId(), currentTopic.getTopicId(),
                currentTopic.getWorkId(),currentTopic.getWorkType(), JSON.toJSONString(currentTopic.getStudentAnswer()), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the only effect is clearing the loading indicator; the
                        // listener is not notified.
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(String message) {
                        dismissLoading();
                        if (exerciseListener != null) {
                            // The code -1 matches neither 8010 nor 8013, the codes
                            // ExerciseWebActivity's listener checks, so under that listener the
                            // message ends up as a toast.
                            exerciseListener.showAnswerError(-1, message);
                        }
                    }
                });
    }


    @Override
    public void reloadWeb() {
        webView.reload();
    }
}
