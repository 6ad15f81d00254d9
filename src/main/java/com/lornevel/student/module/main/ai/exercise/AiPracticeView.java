/*
 * Callbacks AiPracticePresenter uses to show loading, results and errors, plus getSeqId, which
 * supplies the request's sequence id.
 */
package com.lornevel.student.module.main.ai.exercise;

import com.lornevel.student.module.main.ai.AiView;
import com.lornevel.student.module.main.request.models.MyAIBean;

public interface AiPracticeView extends AiView {
    void showLoading5();
    void hideLoading();
    void showAiResult(MyAIBean bean);
    void showAiError(String msg);
    String getSeqId();
}
