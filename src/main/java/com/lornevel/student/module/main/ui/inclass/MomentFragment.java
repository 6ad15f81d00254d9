/*
 * Shows one in-class question (single choice, multiple choice or vote) and lets the student pick
 * options and submit them. newInstance packs the question state into arguments, onCreateView reads
 * them back and wires the OptionView, and each choice change on a single or multiple choice
 * question is saved at once through checkAnswer. The submit button sends the final answer through
 * submitAnswer. answerList holds the current selection, while pendingAnswer and checkFirst tell
 * the error dialog which request to repeat. If the question is already stopped, onActivityCreated
 * freezes the options and reveals the correct answer.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.WorkAnswerRequest;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.widgets.optionlayout.BaseOptionLayout;
import com.lornevel.student.module.main.widgets.optionlayout.CenterOptionLayout;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.stulibrary.widgets.OptionView;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentFragment extends BaseFragment implements BaseOptionLayout.OptionChangeListener {

	private static final String SEQ_ID_KEY = "seqId";
	private static final String WORK_ID_KEY = "workId";
	private static final String WORK_TYPE_KEY = "workType";
	private static final String TOPIC_TYPE_KEY = "topicType";
	private static final String ANSWER_STATUS_KEY = "answerStatus";
	private static final String STUDENT_ANSWER_KEY = "studentAnswer";
	private static final String IS_STOP_KEY = "isStop";
	private static final String CORRECT_ANSWER_KEY = "corrcetAnswer";
	private static final String IS_REPLY_KEY = "isReply";
	private static final String OPTION_NUMBER_KEY = "optionNumber";
	private static final String SELECT_NUMBER_KEY = "selectNumber";

	String seqId;
	String workId; // 作业Id
	int workType; // 作业类型
	int topicType; // 答题类型
	int answerStatus;
	String studentAnswer; // 学生题目作答答案
	boolean isSingleChoice = true;
	boolean checkFirst = false;
	/**
	 * Boxed, but initArguments always assigns it from getBoolean with a default, so it is non-null
	 * once onCreateView has run; onActivityCreated unboxes it and depends on that order.
	 */
	Boolean isStopped; // 题目是否已经停止
	String correctAnswer; // 正确答案
    private int isReply;
    private int optionNumber;
    private int selectNumber;
	/**
	 * Both request methods set it before sending, so a retry from the error dialog resends exactly
	 * the same string.
	 */
	String pendingAnswer; // 等待提交的答案
	/**
	 * Replaced by the OptionView's list on every choice; until the first choice it holds the
	 * letters restored from studentAnswer.
	 */
	private List<String> answerList;

	protected CenterOptionLayout optionLayout;
	protected TextView submitButton;
	TextView topicTypeView;
	private OptionView optionView;


	public MomentFragment() {
		// Required empty public constructor
	}

	/**
	 * Every value goes into the Bundle rather than fields, so a fragment recreated by the system
	 * gets the same state back through initArguments.
	 */
	public static MomentFragment newInstance(String seqId, String workId, int workType, int topicType, int answerStatus,
                                             String studentAnswer, boolean isStopped, String correctAnswer, int isReply, int optionNumber, int selectNumber) {
		Bundle args = new Bundle();
		args.putString(SEQ_ID_KEY, seqId);
		args.putString(WORK_ID_KEY, workId);
		args.putInt(WORK_TYPE_KEY, workType);
		args.putInt(TOPIC_TYPE_KEY, topicType);
		args.putInt(ANSWER_STATUS_KEY, answerStatus);
		args.putString(STUDENT_ANSWER_KEY, studentAnswer);
		args.putBoolean(IS_STOP_KEY, isStopped);
		args.putString(CORRECT_ANSWER_KEY, correctAnswer);
        args.putInt(IS_REPLY_KEY,isReply);
        args.putInt(OPTION_NUMBER_KEY,optionNumber);
        args.putInt(SELECT_NUMBER_KEY,selectNumber);
		MomentFragment fragment = new MomentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_inclass_moment, container, false);
		initArguments();
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isStopped) {
			showCorrectAnswer(correctAnswer, studentAnswer);
		}
	}

	private void initArguments() {
		seqId = getArguments().getString(SEQ_ID_KEY);
		workId = getArguments().getString(WORK_ID_KEY);
		workType = getArguments().getInt(WORK_TYPE_KEY);
		topicType = getArguments().getInt(TOPIC_TYPE_KEY);
		answerStatus = getArguments().getInt(ANSWER_STATUS_KEY);
        // getString with a default also returns "" when null was stored, so the length and
        // contains calls in initViews never see null; correctAnswer has no such default.
        studentAnswer = getArguments().getString(STUDENT_ANSWER_KEY, "");
		isStopped = getArguments().getBoolean(IS_STOP_KEY, false);
		correctAnswer = getArguments().getString(CORRECT_ANSWER_KEY);
        isReply = getArguments().getInt(IS_REPLY_KEY);
        optionNumber = getArguments().getInt(OPTION_NUMBER_KEY);
        selectNumber = getArguments().getInt(SELECT_NUMBER_KEY);
		answerList = new ArrayList<>();
	}

	private void initViews(View content) {
		optionLayout = (CenterOptionLayout) content.findViewById(R.id.optionLayout);
		optionLayout.setOptionListener(this);
		topicTypeView = (TextView) content.findViewById(R.id.topic_type);
		submitButton = (TextView) content.findViewById(R.id.anwserBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the coming request as a final submit, so a failure retries through
				// submitAnswer rather than checkAnswer.
				checkFirst = false;
				checkAndSubmit();
			}
		});

		optionView=(OptionView) content.findViewById(R.id.option_view);
		// The stored answer is passed in so earlier selections appear preselected.
		optionView.setTopic(topicType,optionNumber,selectNumber,studentAnswer);
		// Submit starts enabled when a stored answer fits the type: single choice needs any
		// letter, multiple choice needs two or more (e.g. "AC" enables it, "A" does not), and
		// votes need any letter.
		if (topicType == 2) {//获取到的是2-单选题
			isSingleChoice = true;
			topicTypeView.setText("单选题");
			this.optionLayout.setChoiceType(1);
			if(studentAnswer.length() > 0) {
				submitButton.setEnabled(true);
			}
		} else if (topicType == 3) {//获取到的是3-多选题
			isSingleChoice = false;
			topicTypeView.setText("多选题");
			this.optionLayout.setChoiceType(2);
			if(studentAnswer.length()>1) {
				submitButton.setEnabled(true);
			}
		}else if(topicType==99){//投票
			if(selectNumber==1){
				topicTypeView.setText("投票-单选");
			}else{
				topicTypeView.setText("投票—多选");
			}
			if(studentAnswer.length() > 0) {
				submitButton.setEnabled(true);
			}
		}

		// The reply flag is checked first; only when it differs from counterB does answerStatus
		// decide whether the options are frozen.
		if(isReply==TopicUrlUtils.counterB){
			optionView.reset();
			submitButton.setEnabled(false);
		}else{
			if (this.answerStatus == TopicUrlUtils.counterC) {
				optionView.stop();
				submitButton.setEnabled(false);
			}
		}

		optionView.setOnChoiceListener(new OptionView.OnChoiceListener() {
			@Override
			public void onChoice(List<String> choiceList) {
				answerList = choiceList;

				// Joins the letters in list order, e.g. ["A","C"] becomes "AC".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < answerList.size(); i++) {
					sb.append(answerList.get(i));
				}

                // Single choice enables submit only for exactly one letter, but any non-empty
                // selection is auto-saved.
                if (topicType == 2) {//获取到的是2-单选题
                    if(answerList.size()==1) {
                        submitButton.setEnabled(true);
                    }else{
                        submitButton.setEnabled(false);
                    }

                    if(answerList.size()>0){
                        checkAnswer(sb.toString());
                    }
                } else if (topicType == 3) {//获取到的是3-多选题
                    // Multiple choice needs at least two letters before submit is enabled.
                    if(answerList.size()>1) {
                        submitButton.setEnabled(true);
                    }else{
                        submitButton.setEnabled(false);
                    }

                    if(answerList.size()>0){
                        checkAnswer(sb.toString());
                    }
                }else if(topicType==99){//投票
                    if(answerList.size()>0){
                        submitButton.setEnabled(true);
                    }else{
                        submitButton.setEnabled(false);
                    }
                }
			}
		});
		// 根据已有作答恢复选项
		if (studentAnswer.contains("A")) {
			// Letters are restored in A to E order whatever order they were stored in, so a stored
			// "CA" becomes ["A","C"] and an untouched submit sends "AC".
			answerList.add("A");
		}
		if (studentAnswer.contains("B")) {
			answerList.add("B");
		}
		if (studentAnswer.contains("C")) {
			answerList.add("C");
		}
		if (studentAnswer.contains("D")) {
			answerList.add("D");
		}
		if (studentAnswer.contains("E")) {
			answerList.add("E");
		}
	}

	@Override
	public void onOptionChanged(int position, String oldAnswer, String currentAnswer) {
	}

	/**
	 * 显示正确答案
	 */
	private void showCorrectAnswer(String correctAnswer, String studentAnswer) {
		// Votes are only frozen and lose the button; showResult is called only for other topic
		// types.
		submitButton.setEnabled(false);
        optionView.stop();
        if(topicType!=99) {
            optionView.showResult(correctAnswer, studentAnswer);
        }
		submitButton.setVisibility(View.GONE);
	}

	/**
	 * An empty selection shows a toast and sends nothing; otherwise the letters are joined in list
	 * order and submitted.
	 */
	private void checkAndSubmit() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answerList.size(); i++) {
            sb.append(answerList.get(i));
        }

        if(TextUtils.isEmpty(sb.toString())){
            showToast("您还没有作答!");
            return;
        }

		submitAnswer(sb.toString());
	}

	// 检查并提交作答结果
	private void checkAnswer(final String answer) {
		pendingAnswer = answer;
		checkFirst = true;
		showLoading();
		StudentWorkRequest.getInstance().saveStudentAnswer(seqId, workId, workType, "", answer, new StatusCallback<String>() {
			@Override
			public void onSuccess(String body) {
				dismissLoading();
				studentAnswer = answer;
				SpUtils.setString("FILTER_IN_CLASS_MOMENT", answer);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissLoading();
				showErrorDialog(errorCode, errorMsg);
			}
		});
	}

	/**
	 * Error code 8010 gets a single confirm button that switches the host to its wait fragment
	 * when it is an InClassActivity. Any other error offers a retry that replays pendingAnswer
	 * through checkAnswer or submitAnswer, depending on checkFirst.
	 */
	private void showErrorDialog(int errorCode, String errorMsg) {
		if (errorCode == 8010) {
			DialogHelper.showConfirmDialogWithFlag(getActivity(), errorMsg, null, null, null, "确认",
					new DialogHelper.DialogCallback() {
						@Override
						public void onClick(Dialog dialog) {
							if (getActivity() instanceof InClassActivity) {
								((InClassActivity) getActivity()).showWaitFragment();
							}
						}
					}, false);
		} else {
			DialogHelper.showConfirmDialogWithFlag(getActivity(), "提示", errorMsg, "取消", null, "提交",
					new DialogHelper.DialogCallback() {
						@Override
						public void onClick(Dialog dialog) {
							if (checkFirst) {
								checkAnswer(pendingAnswer);
							} else {
								submitAnswer(pendingAnswer);
							}
						}
					}, false);
		}
	}

	/**
	 * Builds a WorkAnswerRequest with a single AnswerBean (submitType "2") and sends it as
	 * fastjson text.
	 */
	private void submitAnswer(final String answer) {
		pendingAnswer = answer;
		showLoading();
		WorkAnswerRequest request = new WorkAnswerRequest();
		request.workType = workType;
		WorkAnswerRequest.AnswerBean answerBean = new WorkAnswerRequest.AnswerBean();
		answerBean.studentAnswer = answer;
		answerBean.submitType = "2";
		List<WorkAnswerRequest.AnswerBean> answerBeanList = new ArrayList<>();
		answerBeanList.add(answerBean);
		request.answers = answerBeanList;

		StudentWorkRequest.getInstance().submitWork(seqId, workId,
				JSON.toJSONString(request), new StatusCallback<SubmitAnswerModel>() {
					@Override
					public void onSuccess(SubmitAnswerModel body) {
						// After success both option widgets are locked and the button is disabled,
						// so the answer cannot change; the host activity is then told to show its
						// success state.
						dismissLoading();
						studentAnswer = answer;
						SpUtils.setString("FILTER_IN_CLASS_MOMENT", answer);
						optionLayout.setChoice(answer);
						optionLayout.setTouchEnabled(false);
						optionView.stop();
						submitButton.setEnabled(false);
						if (getActivity() instanceof InClassActivity) {
							((InClassActivity) getActivity()).showSubmitSuccess(2);
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						dismissLoading();
						showErrorDialog(errorCode, errorMsg);
					}
				});
	}
}
