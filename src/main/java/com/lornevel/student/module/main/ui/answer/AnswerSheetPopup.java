/*
 * Shows a full-screen answer sheet: a grid of numbered topic cells colored by answer state, with a
 * back button and a submit button. show() stores the status and view mode, fills the grid and sets
 * the submit button, and refresh() replaces only the data and the submit enabled state. Displaying
 * or hiding the window is left to toggle(). The inner adapter reads the popup's mStatus,
 * viewResult and listener each time it binds a cell, so a change made through show() takes effect
 * on the next notifyDataSetChanged. A cell tap dismisses the popup and then reports the topic. The
 * retry button reports the topic first and then dismisses.
 */
package com.lornevel.student.module.main.ui.answer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.adapter.ViewHolder;
import com.common.adapter.CommonAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;

import java.util.List;

public class AnswerSheetPopup extends PopupWindow {

    /**
     * Callbacks into the host. onSubmit comes from the submit button. onItemSelected arrives after
     * the popup is already dismissed. onItemRetry comes before dismissal. getWorkType is read
     * during binding to choose the score display.
     */
    public interface AnswerSheetListener {
        void onSubmit();

        void onItemSelected(TopicNum.TopicNumsObjBean topic);

        void onItemRetry(TopicNum.TopicNumsObjBean topicNumsObjBean);

        int getWorkType();


    }

    /**
     * Status passed to show(). convert() branches on it. While it holds its default 0, cells fall
     * into the answer-result coloring at the end of convert().
     */
    int mStatus;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private ImageView backButton;
    private GridView gridView;
    private TextView submitButton;

    private AnswerSheetListener listener;
    private AnswerSheetAdapter adapter;
    /**
     * Only matters when mStatus is 3. A value of 2 selects the score display for work type 6. Any
     * other value selects answered/unanswered coloring.
     */
    private int viewResult;

    public AnswerSheetPopup(Context context, AnswerSheetListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_answer_sheet, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefreshlayout);
        // Both pull-to-refresh and load-more are turned off, so the layout never starts either
        // action.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleView = view.findViewById(R.id.title);
        CommonUtils.setBoldStroke(titleView, 1.5f);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = view.findViewById(R.id.gridView);
        submitButton = view.findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != AnswerSheetPopup.this.listener) {
                    // Passes a fixed event key to AppUtils.fetchData before the host is told to
                    // submit.
                    AppUtils.fetchData("studyTask_submit_submit");
                }
                AnswerSheetPopup.this.listener.onSubmit();
            }
        });
        adapter = new AnswerSheetAdapter(context);
        gridView.setAdapter(adapter);
        setContentView(view);
        // The window fills its parent in both directions, so toggle() covers the anchor's whole
        // window.
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable, even a fully transparent one, lets outside touches and the back
        // key dismiss a PopupWindow on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Does not display the window. Status and viewResult are stored before notifyDataSetChanged so
     * the rebind uses them. The submit button is hidden when
     * ExerciseWebFragment.isReadOnlyStatus(status) is true. Its enabled state is set separately
     * from its visibility.
     */
    public void show(int status, int topicType, boolean submitEnabled, List<TopicNum.TopicNumsObjBean> topics, int viewResult) {
        this.mStatus = status;
        this.viewResult = viewResult;
        titleView.setText(TopicUrlUtils.getTopicTypeName(topicType));
        submitButton.setVisibility(!ExerciseWebFragment.isReadOnlyStatus(status) ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(submitEnabled);
        adapter.setData(topics);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the status, viewResult and title from the last show() call and only rebinds the grid.
     */
    public void refresh(boolean submitEnabled, List<TopicNum.TopicNumsObjBean> topics) {
        submitButton.setEnabled(submitEnabled);
        adapter.setData(topics);
        adapter.notifyDataSetChanged();
    }

    private void onSheetItemSelected(TopicNum.TopicNumsObjBean topic) {
        // The popup is dismissed before the listener runs, so it is already gone when the host
        // navigates to the topic.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(topic);
        }
    }

    /**
     * Uses NO_GRAVITY at offset 0,0, which places the full-size window at the top-left of the
     * anchor's window.
     */
    public final void toggle(View v) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Binds each TopicNumsObjBean into a grid_sheet_layout cell through convert(). The grid reuses
     * cell views, so every bind has to reset all the state it may have changed.
     */
    class AnswerSheetAdapter extends CommonAdapter<TopicNum.TopicNumsObjBean> {

        AnswerSheetAdapter(Context context) {
            super(context, R.layout.grid_sheet_layout);
        }

        int getColor(@ColorRes int color, Context context) {
            return ContextCompat.getColor(context, color);
        }

        @Override
        protected void convert(ViewHolder holder, final TopicNum.TopicNumsObjBean bean) {
            holder.setText(R.id.sheetTextView, String.valueOf(bean.getTopicNo()));
            TextView textView = (TextView) holder.getView(R.id.sheetTextView);
            View retryButton = holder.getView(R.id.retryBtn);
            View progressView = holder.getView(R.id.progressView);

            // Clears the pulse, progress and retry state left over from whatever topic this
            // recycled cell showed last.
            progressView.clearAnimation();
            progressView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            Context context = textView.getContext();
            // Status 1 colors by isAnswered(). An unanswered EXPLANATION topic whose sortType is
            // not "2" also shows its upload state. uploadStatus 1 gives the answered look plus the
            // pulsing progress bar. uploadStatus 2 shows the retry button.
            if (mStatus == 1) {
                if (isAnswered(bean)) {
                    textView.setBackgroundResource(R.drawable.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_ffd400, context));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_666666, context));
                    if (bean.itemMouldType.equals("EXPLANATION") && !bean.sortType.equals("2")) {
                        if (bean.uploadStatus == 1) {
                            textView.setBackgroundResource(R.drawable.bg_answered_sheet_grid_view);
                            textView.setTextColor(getColor(R.color.color_ffd400, context));
                            progressView.setVisibility(View.VISIBLE);
                            playPulseAnimation(progressView);
                        } else if (bean.uploadStatus == 2) {
                            retryButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (mStatus == 2) {
                // Status 2 trusts the server flag: only a value of 1 counts as answered.
                if (bean.isHasStudentAnswer() == 1) {
                    textView.setBackgroundResource(R.drawable.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_ffd400, context));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_666666, context));
                }
            } else if (listener != null && (listener.getWorkType() == 6) && mStatus == 3 && viewResult == 2) {
                // Show the score instead of the topic number
                textView.setBackgroundResource(R.drawable.bg_answered_sheet_grid_view);
                textView.setTextColor(getColor(R.color.color_ffd400, context));
                // Overwrites the topic number set at the top of convert(), so the cell shows the
                // score.
                textView.setText(String.valueOf(bean.getStudentScore()));
            } else if (mStatus == 3 && viewResult != 2) {
                // Status 3 with a work type other than 6 and viewResult 2 matches neither this
                // branch nor the one above. It drops to the final answer-result coloring.
                if (bean.isHasStudentAnswer() == 1) {
                    textView.setBackgroundResource(R.drawable.bg_answered_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_ffd400, context));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_666666, context));
                }
            } else {

                // answerResult 1 is green, 2 or 3 is red, and 0 or any other value is grey.
                if (bean.getAnswerResult() == 0) {
                    textView.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_666666, context));
                } else if (bean.getAnswerResult() == 1) {
                    textView.setBackgroundResource(R.drawable.bg_correct_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_00d660, context));
                } else if (bean.getAnswerResult() == 2 || bean.getAnswerResult() == 3) {
                    textView.setBackgroundResource(R.drawable.bg_wrong_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_e60027, context));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_unanswer_sheet_grid_view);
                    textView.setTextColor(getColor(R.color.color_666666, context));
                }


            }

            // Listeners are reattached on every bind so a recycled cell reports its current bean,
            // not the one it showed before.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onSheetItemSelected(bean);
                    AppUtils.fetchData("studyTask_submit_switch");
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry callback runs before dismissal, which is the reverse of the order
                    // used for item selection.
                    if (listener != null) {
                        listener.onItemRetry(bean);
                    }
                    dismiss();
                }
            });

        }

    }

    /**
     * English word and sentence topics count as answered when englishTestAnswer exists and
     * testCount is non-zero. Other topics need a non-empty studentAnswer list, and each entry is
     * then checked by type. Types not listed in the switch count as answered as soon as the list
     * is non-empty. itemMouldType must not be null, or equals() throws.
     */
    public boolean isAnswered(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        if (topicNumsObjBean.itemMouldType.equals("ENGLISH_WORD") || topicNumsObjBean.itemMouldType.equals("ENGLISH_SENTENCE")) {
            if (topicNumsObjBean.englishTestAnswer == null) {
                return false;
            } else if (topicNumsObjBean.englishTestAnswer.testCount == 0) {
                return false;
            }
        } else {
            if (topicNumsObjBean.getStudentAnswer() == null || topicNumsObjBean.getStudentAnswer().size() == 0) {
                return false;
            }


            for (int i = 0; i < topicNumsObjBean.getStudentAnswer().size(); i++) {
                switch (topicNumsObjBean.itemMouldType) {
                    case "EXPLANATION":
                        if (topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl() == null || TextUtils.isEmpty(topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl())) {
                            return false;
                        }

                        if (topicNumsObjBean.sortType.equals("2")) {
                            // The limit of -1 keeps trailing empty parts. For example, "a,b,"
                            // splits into ["a","b",""], and the empty last part makes the topic
                            // unanswered.
                            String[] strs = topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl().split(",", -1);
                            for (String str : strs) {
                                if (TextUtils.isEmpty(str)) {

                                    return false;
                                }
                            }
                        }
                        break;
                    case "WORD_CHOOSE":
                        // Any "0" character in the answer string means unanswered. For example,
                        // "1,0,2" returns false.
                        if (topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl() == null || TextUtils.isEmpty(topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl())||
                                topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl().contains("0")) {
                            return false;
                        }
                        break;
                    case "MULTIPLE_CHOICE":
                    case "SINGLE_CHOICE":
                        if (topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl() == null || TextUtils.isEmpty(topicNumsObjBean.getStudentAnswer().get(i).getAnswerUrl())) {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    private void playPulseAnimation(View view) {
        // Math.random() is in [0,1), so the start width is in [0.5,1.0). For example, 0.6 gives
        // 0.8.
        float rand = (float) (0.5 + Math.random() / 2);
        // Only the X scale changes, from the random start down to 0.1. Pivots at 1.0 relative to
        // the view anchor the shrink at the right edge.
        ScaleAnimation scaleAnimation = new ScaleAnimation(rand, 0.1f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(20000);
        // The animation lasts 20 seconds. fillAfter keeps the shrunk state once it ends, until
        // convert() clears it on the next bind.
        scaleAnimation.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
    }
}
