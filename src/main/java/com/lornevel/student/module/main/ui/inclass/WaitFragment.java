/*
 * Runs the in-class waiting screen for a student. It shows the user's avatar and name, a curve
 * drawn by BezierView, the pushed, correct and score counts, a speak button and a button to rate
 * the lecturer. When the screen becomes visible, onVisible first draws a default curve, then
 * fetches the wait-interaction data and picks one of three states that set the curve's colours,
 * progress and hint text. Button clicks hand work to InClassActivity or StudentWorkRequest. Bus
 * events received while the fragment is registered (onCreate to onDestroy) update the curve image,
 * the evaluation button, the score and the speak button.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.BitmapEvent;
import com.lornevel.student.module.main.event.CongratulationEvent;
import com.lornevel.student.module.main.event.InclassCommentEvent;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.WaitInteractionBean;
import com.lornevel.student.module.main.widgets.BezierView;
import com.lornevel.student.module.main.widgets.BitmapSpan;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.BitmapUtils2;
import com.lornevel.stulibrary.utils.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach, so click handlers and async callbacks check it for
     * null or instanceof before using it.
     */
    private Activity mActivity;
    private View view;
    private BezierView bezierView;
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private InputDialog inputDialog;
    private TextView speakButton;
    private TextView pushNumView, correctNumView, beatNumView;
    private TextView noPushView;
    private TextView integralView;
    private TextView titleView;
    private TextView startButton;
    private Button evaluationButton;
    private String extraText;
    //评分弹窗
    private PopupWindow evaluatePopup;
    /**
     * These four values are replaced in onCreateView by the arguments written in newInstance; the
     * defaults only matter before the view exists.
     */
    private String teacherName = "";
    String teacherHeadUrl = "";
    String seqId;
    private String courseId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        EventBus.getDefault().unregister(this);

        // Undoes the window dimming the rating popup applies (alpha 0.3 plus FLAG_DIM_BEHIND), so
        // the host activity is not left dimmed if the fragment goes away while the popup is open.
        // mActivity is still set here because onDetach runs after onDestroy.
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(layoutParams);
        //评分弹窗消失
        if (evaluatePopup != null) {
            evaluatePopup.dismiss();
        }
    }

    /**
     * The bundle keys written here must match the ones read back in onCreateView; onCreateView
     * calls getArguments() without a null check, so the fragment should be created through this
     * factory.
     */
    public static WaitFragment newInstance(String courseScoreId, String teacherHeadUrl, String courseId, String teacherName) {
        Bundle args = new Bundle();
        args.putString("seqId", courseScoreId);
        args.putString("teacherHeadUrl", teacherHeadUrl);
        args.putString("courseId", courseId);
        args.putString("teacherName", teacherName);
        WaitFragment fragment = new WaitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclass_wait_new, container, false);
        seqId = getArguments().getString("seqId");
        teacherHeadUrl = getArguments().getString("teacherHeadUrl");
        teacherName = getArguments().getString("teacherName");
        courseId = getArguments().getString("courseId");

        bezierView = (BezierView) view.findViewById(R.id.bezier);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.id_user_image);
        speakButton = (TextView) view.findViewById(R.id.btn_speak);
        startButton = (TextView) view.findViewById(R.id.btn_start);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        // Starting the topics is delegated to the host; on any other activity the click does
        // nothing.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof InClassActivity) {
                    ((InClassActivity) mActivity).loadTopics();
                }
            }
        });

        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mActivity || !(mActivity instanceof InClassActivity)) {
                    return;
                }
                // A new dialog is built on each click and kept in inputDialog so its own callbacks
                // can dismiss it.
                inputDialog = new InputDialog(mActivity);
                inputDialog.setListener(new InputDialog.InputCallback() {
                    @Override
                    public void onPositiveClick() {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(String result) {
                        // The callback named onNegativeClick is the one that receives the typed
                        // text and submits it; empty text shows a toast and keeps the dialog open,
                        // while onPositiveClick only closes the dialog.
                        if (TextUtils.isEmpty(result)) {
                            showToast("内容不能为空");
                        } else {
                            // Checked again because the activity may be finishing by the time the
                            // user confirms the text.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                ((InClassActivity) mActivity).submitAnswer(result);
                            }
                            inputDialog.dismiss();
                        }
                    }

                    @Override
                    public void onTextChanged2(String text) {

                    }
                });
                inputDialog.show();
            }
        });
        pushNumView = (TextView) view.findViewById(R.id.tv_push_num);
        correctNumView = (TextView) view.findViewById(R.id.tv_correct_num);
        beatNumView = (TextView) view.findViewById(R.id.tv_beat_num);
        noPushView = (TextView) view.findViewById(R.id.tv_no_push);
        evaluationButton = (Button) view.findViewById(R.id.btn_inclass_evaluation);
        titleView = (TextView) view.findViewById(R.id.tv_inclass_title);
        integralView = (TextView) view.findViewById(R.id.tv_course_integral);
        avatarView.setImageURI(UserInfo.getInstance().getAvatar());
        userNameView.setText(UserInfo.getInstance().getName());
        // Sets the starting mute state from the activity; later changes arrive through
        // InclassCommentEvent in onEvent, which applies the same two texts.
        if (mActivity instanceof InClassActivity && ((InClassActivity) mActivity).isForbiden()) {
            speakButton.setEnabled(false);
            speakButton.setText("老师已禁言");
        } else {
            speakButton.setEnabled(true);
            speakButton.setText("和老师说点什么");
        }
        setupEvaluationButton();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Registers a click handler that builds a new popup each time it runs. The popup holds three
     * rating bars (teacher, difficulty, interest) and a submit button that stays disabled until
     * all three bars are above zero. Submitting sends the three ratings as whole-number strings.
     */
    public void setupEvaluationButton() {
        evaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                View viewPopup = inflater.inflate(R.layout.dialog_inclass_evaluation, null, false);
                SimpleDraweeView headView = (SimpleDraweeView) viewPopup.findViewById(R.id.simpl_pop_head);
                if (teacherHeadUrl != null) {
                    headView.setImageURI(Uri.parse(teacherHeadUrl));
                }
                final Button submitButton = (Button) viewPopup.findViewById(R.id.btn_evaluation_commit);
                submitButton.setEnabled(false);
                TextView teaName = (TextView) viewPopup.findViewById(R.id.tv_evaluation_teacher_name);
                teaName.setText(teacherName);
                final RatingBar teacherStarBar = (RatingBar) viewPopup.findViewById(R.id.rb_course_teacher_star);
                final RatingBar interestBar = (RatingBar) viewPopup.findViewById(R.id.rb_course_interest);
                final RatingBar difficultyBar = (RatingBar) viewPopup.findViewById(R.id.rb_course_difficulty);
                final TextView teacherStarText = (TextView) viewPopup.findViewById(R.id.tv_course_teacher_star);
                final TextView interestText = (TextView) viewPopup.findViewById(R.id.tv_course_interest);
                final TextView difficultyText = (TextView) viewPopup.findViewById(R.id.tv_course_difficulty);

                // Each of the three bar listeners runs the same pair of checks, so the bar that
                // changes last decides whether submit is enabled. For example, teacher 4,
                // difficulty 0 and interest 3 keeps it disabled until difficulty is set. Then it
                // picks this bar's label from the whole part of the rating, so 3.5 shows the label
                // for 3, and 0 leaves the previous label unchanged.
                teacherStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (difficultyBar.getRating() > 0 && teacherStarBar.getRating() > 0 && interestBar.getRating() > 0) {
                            submitButton.setEnabled(true);
                        }
                        if (difficultyBar.getRating() == 0 || teacherStarBar.getRating() == 0 || interestBar.getRating() == 0) {
                            submitButton.setEnabled(false);
                        }
                        switch ((int) (rating)) {
                            case 1:
                                teacherStarText.setText("青铜星级");
                                break;
                            case 2:
                                teacherStarText.setText("白银星级");
                                break;
                            case 3:
                                teacherStarText.setText("黄金星级");
                                break;
                            case 4:
                                teacherStarText.setText("铂金星级");
                                break;
                            case 5:
                                teacherStarText.setText("钻石星级");
                                break;

                            default:
                                break;
                        }
                    }
                });

                difficultyBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (difficultyBar.getRating() > 0 && teacherStarBar.getRating() > 0 && interestBar.getRating() > 0) {
                            submitButton.setEnabled(true);
                        }
                        if (difficultyBar.getRating() == 0 || teacherStarBar.getRating() == 0 || interestBar.getRating() == 0) {
                            submitButton.setEnabled(false);
                        }
                        // Difficulty labels run from the hardest at 1 to the easiest at 5.
                        switch ((int) (rating)) {
                            case 1:
                                difficultyText.setText("非常难");
                                break;
                            case 2:
                                difficultyText.setText("难");
                                break;
                            case 3:
                                difficultyText.setText("一般");
                                break;
                            case 4:
                                difficultyText.setText("容易");
                                break;
                            case 5:
                                difficultyText.setText("非常容易");
                                break;
                            default:
                                break;
                        }
                    }
                });

                interestBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (difficultyBar.getRating() > 0 && teacherStarBar.getRating() > 0 && interestBar.getRating() > 0) {
                            submitButton.setEnabled(true);
                        }
                        if (difficultyBar.getRating() == 0 || teacherStarBar.getRating() == 0 || interestBar.getRating() == 0) {
                            submitButton.setEnabled(false);
                        }
                        // Interest labels run from the most boring at 1 to the most interesting at
                        // 5.
                        switch ((int) (rating)) {
                            case 1:
                                interestText.setText("非常枯燥");
                                break;
                            case 2:
                                interestText.setText("枯燥");
                                break;
                            case 3:
                                interestText.setText("一般");
                                break;
                            case 4:
                                interestText.setText("有趣");
                                break;
                            case 5:
                                interestText.setText("非常有趣");
                                break;
                            default:
                                break;
                        }
                    }
                });
                //构建弹窗
                evaluatePopup = new PopupWindow(viewPopup, 600, 547, true);
                evaluatePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                evaluatePopup.setOutsideTouchable(true);
                evaluatePopup.setTouchable(true);
                evaluatePopup.setAnimationStyle(R.style.animTranslate);
                evaluatePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                // Dims the host window while the popup is shown; the dismiss listener registered
                // next reverses exactly these three changes.
                if (mActivity != null) {
                    WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                    layoutParams.alpha = 0.3f;
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mActivity.getWindow().setAttributes(layoutParams);
                }
                evaluatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mActivity != null) {
                            WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                            layoutParams.alpha = 1.0f;
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            mActivity.getWindow().setAttributes(layoutParams);
                        }
                    }
                });
                //提交评分
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar ratings are floats truncated to ints, e.g. 4.5 is sent as "4",
                        // matching how the labels are chosen.
                        StudentWorkRequest.getInstance().submitTeacherEvaluate(seqId, courseId, "" + (int) teacherStarBar.getRating(),
                                "" + (int) difficultyBar.getRating(), "" + (int) interestBar.getRating(), new ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        showToast("评价成功");
                                        // After a successful rating the main button turns into a
                                        // thank-you label and stops taking clicks. Dismissing the
                                        // popup also runs its dismiss listener, which removes the
                                        // dimming.
                                        evaluationButton.setText("谢谢评价");
                                        evaluationButton.setClickable(false);
                                        evaluatePopup.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // On failure the popup stays open with its ratings intact,
                                        // so the user can press submit again.
                                        showToast("评价失败");
                                    }
                                });
                    }
                });
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Posted so that the view has been laid out and getWidth() returns its measured width
        // instead of zero.
        bezierView.post(new Runnable() {
            @Override
            public void run() {
                int pointCount = 7;
                // Integer division into 7 gaps gives 8 points. For width 700 the gap is 100, the x
                // values are 0 to 600, and the last point is placed at the full width so any
                // remainder is absorbed by the final segment. The y values fall from 350 to 110 in
                // view pixels.
                int pointGap = bezierView.getWidth() / pointCount;
                List<Point> initPoints = new ArrayList<Point>();
                initPoints.add(new Point(0, 350));
                initPoints.add(new Point(pointGap, 340));
                initPoints.add(new Point(pointGap * 2, 280));
                initPoints.add(new Point(pointGap * 3, 270));
                initPoints.add(new Point(pointGap * 4, 200));
                initPoints.add(new Point(pointGap * 5, 190));
                initPoints.add(new Point(pointGap * 6, 130));
                initPoints.add(new Point(bezierView.getWidth(), 110));

                bezierView.setPointList(initPoints);
                // Starts the curve in the "teaching" state with zero progress. A successful fetch
                // then calls updateState again with the real state.
                updateState(1, 0);
            }
        });
        StudentWorkRequest.getInstance().fetchWaitInteraction(seqId, new ResultCallback<WaitInteractionBean>() {
            @Override
            public void onSuccess(WaitInteractionBean data) {
                bindInteraction(data);
            }

            @Override
            public void onFailure(String message) {
                // On failure only the curve is shown; counts, title and evaluation button keep
                // their layout defaults.
                bezierView.setVisibility(View.VISIBLE);
            }

            public void bindInteraction(final WaitInteractionBean data) {
                titleView.setText(data.getCourseTitle());
                // The leading "图 " gives a one-character slot. Once Glide delivers the icon,
                // scaled to 87 by 30, the span at 0..1 replaces that character with the image.
                // Until then the title is shown as plain text.
                final SpannableString ss = new SpannableString("图 " + data.getCourseTitle());
                // 加载图标
                Glide.with(mActivity).asBitmap()
                        .load(data.getPicUrl())
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap b = BitmapUtils2.scaleBitmap(resource, 87, 30);
                                ss.setSpan(new BitmapSpan(mActivity, b), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                titleView.setText(ss);
                            }
                        });
                beatNumView.setText(data.getBeatPercent());
                // The beat percentage is hidden by default and shown only by the push-finished
                // check near the end of this method.
                beatNumView.setVisibility(View.GONE);
                // Value 1 offers the rating button and 2 shows it as already rated and
                // unclickable. Any other value leaves the button as the layout defines it.
                if (data.getIsEvaluation() == 1) {
                    evaluationButton.setVisibility(View.VISIBLE);
                    evaluationButton.setText("评价主讲老师");
                } else if (data.getIsEvaluation() == 2) {
                    evaluationButton.setVisibility(View.VISIBLE);
                    evaluationButton.setText("谢谢评价");
                    evaluationButton.setClickable(false);
                }
                double per = 0;
                // The topicCount guard prevents division by zero, so per stays 0 when there are no
                // topics. Example: push ended with 4 pushed and 3 correct gives 0.75. Otherwise 3
                // correct out of 10 topics gives 0.3.
                if (data.getTopicCount() > 0) {
                    //推题结束 则做完的比例就是正确数/推题数
                    if (data.getPushTopicEnd() == 1 && data.getPushCount() > 0) {
                        per = data.getCorrectionCount() / (double) data.getPushCount();
                    } else {
                        //否则就是正确率 即正确数/总题数
                        per = data.getCorrectionCount() / (double) data.getTopicCount();
                    }
                }
                // Chooses the curve state. State 0 means nothing has been pushed and pushing has
                // not ended. State 2 means every pushed topic is correct, checked when all topics
                // are pushed or pushing has ended. State 1 covers the rest and uses per as
                // progress. Example: 0 topics, 0 pushed and pushing ended falls into the second
                // branch with 0 == 0 correct, giving state 2.
                if (data.getPushCount() == 0 && data.getPushTopicEnd() == 0) {
                    //还没有推题
                    updateState(0, 0);
                    pushNumView.setTextColor(getResources().getColor(R.color.color_999999));
                    correctNumView.setTextColor(getResources().getColor(R.color.color_999999));
                    integralView.setTextColor(getResources().getColor(R.color.color_999999));
                } else if (data.getPushCount() == data.getTopicCount()) {
                    //推题结束，Push和Correct字体颜色高亮状态
                    pushNumView.setTextColor(getResources().getColor(R.color.color_ffd400));
                    correctNumView.setTextColor(getResources().getColor(R.color.color_00ddbb));
                    integralView.setTextColor(getResources().getColor(R.color.color_e60027));
                    if (data.getPushCount() == data.getCorrectionCount()) {
                        //是否showStart
                        updateState(2, 1);
                    } else {
                        updateState(1, per);
                    }
                } else {
                    //推题并没有结束
                    if (data.getPushCount() == data.getCorrectionCount() && data.getPushTopicEnd() == 1) {
                        //是否showStart
                        updateState(2, 1);
                    } else {
                        updateState(1, per);
                    }
                    pushNumView.setTextColor(getResources().getColor(R.color.color_ffd400));
                    correctNumView.setTextColor(getResources().getColor(R.color.color_00ddbb));
                    integralView.setTextColor(getResources().getColor(R.color.color_e60027));
                }
                // Runs after updateState, so once every topic is pushed or pushing has ended it
                // hides the hint even when updateState made it visible.
                if ((data.getPushCount() == data.getTopicCount() && data.getTopicCount() > 0) || (data.getPushTopicEnd() == 1))
                {
                    beatNumView.setVisibility(View.VISIBLE);
                    noPushView.setVisibility(View.INVISIBLE);
                }
                // The counts are written as plain integers; onCongratulation later parses
                // integralView's text back into a number.
                pushNumView.setText("" + data.getPushCount());
                correctNumView.setText("" + data.getCorrectionCount());
                integralView.setText("" + data.getTutorScore());
                bezierView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the curve's progress animation when the fragment leaves the screen; onVisible
        // starts it again.
        if (bezierView != null) {
            bezierView.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * State 0 means no topics have been pushed, 1 means class is in progress with downPer as curve
     * progress, and any other value means all pushed topics are done. The state selects the line
     * colour, the gradient and the hint text; for states other than 0 and 1 the hint is hidden.
     */
    public void updateState(int state, double downPer) {
        int lineColor = getLineColor(state);
        bezierView.setLineColor(lineColor);
        int[] gradientColor = getGradientColors(state);
        bezierView.setGradientColors(gradientColor[0], gradientColor[1]);
        bezierView.startProgress(state, downPer);
        if (state == 0) {
            noPushView.setVisibility(View.VISIBLE);
            noPushView.setText("老师还没有推题，请认真听讲!");
        } else if (state == 1) {
            noPushView.setVisibility(View.VISIBLE);
            noPushView.setText("老师正在上课，请认真听讲!");
        } else {
            noPushView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the gradient start colour for the state in index 0 and the end colour in index 1.
     * All three states share the same end colour, 0xFFFFFFFF.
     */
    public int[] getGradientColors(int state) {
        int[] ret = new int[2];
        if (state == 0) {
            ret[0] = 0x33999999;
            ret[1] = 0xFFFFFFFF;
        } else if (state == 1) {
            ret[0] = 0x3349E4C8;
            ret[1] = 0xFFFFFFFF;
        } else {
            ret[0] = 0x33FFD400;
            ret[1] = 0xFFFFFFFF;
        }
        return ret;
    }

    /**
     * Line colours follow the same three-way split as getGradientColors, so any state above 1 is
     * drawn like state 2.
     */
    public int getLineColor(int state) {
        if (state == 0) {
            return 0xFFD7D7D7;
        } else if (state == 1) {
            return 0xFF49DDC3;
        } else {
            return 0xFFFFD400;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAvatarEvent(BitmapEvent bitmapEvent) {
        bezierView.setLoadedImage(bitmapEvent.getBitmap());
        bezierView.invalidate();
    }

    @Subscribe
    public void showOrHideEvaluationBtn(Integer isEvaluation) {
        if (isEvaluation == 2) {
            evaluationButton.setVisibility(View.GONE);
            if (evaluatePopup != null && evaluatePopup.isShowing()) {
                evaluatePopup.dismiss();
            }
        } else if (isEvaluation == 1) {
            evaluationButton.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(CongratulationEvent event) {
        showToast("赠送" + event.getTutorToStudentScore() + "积分");
        // Adds the gift to the score currently shown, e.g. text "12" plus 5 becomes "17".
        // Integer.parseInt throws NumberFormatException if the view does not hold a plain integer,
        // so it depends on bindInteraction having written the score.
        int temp1 = Integer.parseInt(integralView.getText().toString());
        int temp2 = event.getTutorToStudentScore();
        int total = temp1 + temp2;
        integralView.setText("" + total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InclassCommentEvent event) {
        if (event.isForbiden) {
            showToast("老师已禁言，要专心听课哦~");
            speakButton.setEnabled(false);
            speakButton.setText("老师已禁言");
        } else {
            speakButton.setEnabled(true);
            speakButton.setText("和老师说点什么");
        }
    }
}
