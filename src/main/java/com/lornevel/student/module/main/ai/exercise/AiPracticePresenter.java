/*
 * Drives the AI practice screen. loadAiPractice shows a loading state and asks AiPracticeModel for
 * results using the view's sequence id. It then hides loading and shows either the MyAIBean or the
 * error text. The two open methods start ExerciseWebActivity for value 1 and TemplateActivity for
 * 2 to 4. setView must run before loadAiPractice, because the view field starts out null.
 */
package com.lornevel.student.module.main.ai.exercise;

import android.app.Activity;

import com.lornevel.student.module.main.ai.AiPresenter;
import com.lornevel.student.module.main.request.models.MyAIBean;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.course.NewAIPracticeContentActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;

public class AiPracticePresenter extends AiPresenter {


    private AiPracticeView view;
    private AiPracticeModel model;

    public AiPracticePresenter() {
        model = new AiPracticeModel();

    }

    /**
     * The activity is stored as the AiPracticeView, so NewAIPracticeContentActivity has to
     * implement that interface.
     */
    public void setView(NewAIPracticeContentActivity activity) {
        this.view = activity;
    }

    public void loadAiPractice() {
        view.showLoading5();
        model.fetchAiAnswer(view.getSeqId(), new AiPracticeModel.AiAnswerCallback() {
            @Override
            public void onSuccess(MyAIBean bean) {
                view.hideLoading();
                view.showAiResult(bean);
            }

            @Override
            public void onError(String msg) {
                view.hideLoading();
                view.showAiError(msg);
            }
        });
    }

    /**
     * 跳转到习题
     * @param size 1 打开网页习题，2~4 打开模版
     */
    public void openExercise(Activity activity, int size, String seqId, String csId, int position) {
        // A size outside 1 to 4 matches no case, so nothing is opened.
        switch (size) {
            case 1:
                ExerciseWebActivity.start(activity, seqId, csId, position);
                break;
            case 2:
            case 3:
            case 4:
                TemplateActivity.start(activity, "", csId, seqId, position, 1, 0);
                break;
        }
    }

    /**
     * 跳转到习题或模版
     */
    public void openExerciseOrTemplate(Activity activity, int source, String seqId, String csId, int position) {
        // For values 1 to 4 this opens the same screens with the same arguments as openExercise;
        // other values do nothing.
        switch (source) {
            case 1:
                ExerciseWebActivity.start(activity, seqId, csId, position);
                break;
            case 2:
                TemplateActivity.start(activity, "", csId, seqId, position, 1, 0);
                break;
            case 3:
                TemplateActivity.start(activity, "", csId, seqId, position, 1, 0);
                break;
            case 4:
                TemplateActivity.start(activity, "", csId, seqId, position, 1, 0);
                break;
        }
    }
}
