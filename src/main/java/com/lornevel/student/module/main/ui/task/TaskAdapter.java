/*
 * Binds a list of task entries into a RecyclerView with three row kinds, title rows, task rows and
 * a footer, chosen per position from each entry's dataType. For task rows, onBindViewHolder reads
 * course, current-work and teacher data from the entry. It derives button text, labels and icons
 * from the numeric action and workType, then wires three buttons. Their click handlers open the
 * result, template, exercise or AI practice screens, or pass the seqId to the registered
 * OnTaskActionListener. The tag given at construction picks which of two layouts inside a task row
 * is shown, and setItems, addItems and clearItems feed entries and refresh the whole list.
 */
package com.lornevel.student.module.main.ui.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.TaskModel;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.course.NewAIPracticeContentActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.student.module.main.widgets.BitmapSpan;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list indexed directly by adapter position. After setItems it is the caller's own
     * list, so addItems and clearItems change that same list.
     */
    public List<TaskModel.ItemsBean> items;
    public Context context;
    public OnTaskActionListener taskActionListener;
    /**
     * Compared against "0" and "1" in onBindViewHolder to show the unfinished or the finished part
     * of each task row.
     */
    private String tag;

    /**
     * The three view-type codes returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder.
     */
    public final int titleViewType = 0;
    public final int itemViewType = 1;
    private final int footerViewType = 2;
    /**
     * Shared across all binds: each task-row bind may overwrite it with the bitmap for that row's
     * subjectId before building the title span.
     */
    public Bitmap subjectBitmap = null;

    /**
     * Starts with an empty list, so getItemCount is 0 and getLastIndex returns 10 until items are
     * supplied.
     */
    public TaskAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title and footer codes get their own layouts, and every other code, including
        // itemViewType, inflates the task-row layout.
        return viewType == titleViewType ? new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_title, parent, false)) : viewType == footerViewType ? new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_refresh, parent, false)) : new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false));
    }

    /**
     * The position is used only to read the entry during binding, and the click listeners capture
     * copied values rather than the position.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == itemViewType) {
            TaskViewHolder taskHolder = (TaskViewHolder) holder;
            // Defaults below are what the row shows when runningClass or currentWork is absent.
            // For example, with no currentWork the progress text stays empty and the question
            // label reads only "道题".
            final TaskModel.ItemsBean item = items.get(position);

            // Only this line guards against a null entry, and the lines after it dereference item
            // directly.
            String courseId = item != null ? item.courseId : "";
            String title = "";
            String seqId = "";
            String startTime = "", endTime = "", classTime;
            int action = 0;
            String classTeacherName = "", correctTeacherName = "";

            //完成时间
            String progressText1 = "";
            //完成题数
            String progressText2 = "";
            String checkTime = "";
            String submitTime = "";
            //总共题数
            String progressText3 = "";
            int workStatus = 0;
            String workId = "";
            int workType = 0;
            int commitCount = 0;
            int templateBindType = 1;
            int integral = 0;

            //我的任务显示
            if ("0".equals(tag)) {
                taskHolder.unfinishedLayout.setVisibility(View.VISIBLE);
                taskHolder.doWorkButton.setVisibility(View.VISIBLE);

            } else if ("1".equals(tag)) { //已结课显示
                taskHolder.finishedLayout.setVisibility(View.VISIBLE);
                taskHolder.doWorkButton.setVisibility(View.GONE);
            }

            // Without currentWork, progressText1 holds the class time built from date, startTime
            // and endTime, such as date + " 09:00-09:45". A currentWork replaces it with
            // workEndTime and fills the progress, type, status and score fields.
            if (item.runningClass != null) {
                title = item.runningClass.title;
                seqId = item.runningClass.seqId;
                action = item.runningClass.action;
                startTime = item.runningClass.startTime;
                endTime = item.runningClass.endTime;
                classTime = FormatUtils.concat(item.runningClass.date, " ", startTime, "-", endTime);
                progressText1 = classTime;
                if (item.runningClass.currentWork != null) {
                    progressText1 = item.runningClass.currentWork.workEndTime;
                    progressText2 = item.runningClass.currentWork.finishTopicCount + "";
                    // Leading slash lets the two progress views read as a fraction:
                    // finishTopicCount 3 and topicCount 10 show "3" and "/10道题".
                    progressText3 = "/" + item.runningClass.currentWork.topicCount;
                    workType = item.runningClass.currentWork.workType;
                    workId = item.runningClass.currentWork.workId;
                    workStatus = item.runningClass.currentWork.status;
                    templateBindType = item.runningClass.currentWork.templateBindType;
                    integral = item.runningClass.currentWork.stuIntegral;
                    commitCount = item.runningClass.currentWork.stuSubmitCount;
                    checkTime = item.runningClass.currentWork.checkTime;
                    if (item.teacherList != null && !item.teacherList.isEmpty()) {
                        // The first listed teacher is only a fallback, and the loop below replaces
                        // it with any teacher of type 2.
                        classTeacherName = item.teacherList.get(0).name;
                    }
                    submitTime = item.runningClass.currentWork.submitTime;
                }
            }

            // Each matching teacher overwrites the previous one, so the last type-3 teacher
            // becomes correctTeacherName and the last type-2 teacher becomes classTeacherName.
            if (item.teacherList != null) {
                for (TeacherBean teacher : item.teacherList) {
                    if (teacher.type == 3) {
                        correctTeacherName = teacher.name;
                    }
                    if (teacher.type == 2) {
                        classTeacherName = teacher.name;
                    }
                }
            }


            //subject对应id
            switch (item.subjectId) {
                case 1:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_dili);
                    break;
                case 2:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yuwen);
                    break;
                case 3:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yingyu);
                    break;
                case 4:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shengwu);
                    break;
                case 6:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shuxue);
                    break;
                case 7:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_wuli);
                    break;
                case 8:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_huaxue);
                    break;
                case 9:
                    this.subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lishi);
                    break;
                default:
                    break;

            }

            // The first character is only a placeholder: the span over index 0 to 1 draws the
            // subject bitmap in its place, followed by a space and the title.
            SpannableString ss = new SpannableString("图 " + title);
            ss.setSpan(new BitmapSpan(context, subjectBitmap), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            taskHolder.courseTitle.setText(ss);
            taskHolder.courseTitleFinished.setText(ss);
            taskHolder.correctTimeText.setText(checkTime);
            String text = "开始";
            // Colour is reset on every bind because holders are recycled, and only action 2
            // switches it to the highlight colour.
            taskHolder.progressText1.setTextColor(Color.parseColor("#666666"));
            //判断底部按钮是进入作业/查看作业/去上课
            if (action == 2) {
                taskHolder.progressText1.setTextColor(Color.parseColor("#e60027"));
                if (workType == 13) {
                    text = "开始通关";
                } else if (workType == 15) {
                    text = "开始大挑战";
                }

            } else if (action == 3) {
                text = "查看";
            } else if (action == 6) {
                text = "已查看";
            } else if (action == 4) {
                text = "去学习";
            } else if (action == 5) {
                text = "签到";
            } else if (action == 9) {
                text = "去订正";
            }
            taskHolder.doWorkButton.setText(text);
            taskHolder.doWorkButtonFinished.setText(text);

            //修改作业状态后的ui
            if (action == 5) {
                taskHolder.subjectIcon.setImageResource(R.drawable.img_task_sign);
                taskHolder.unfinishProgressText.setText("上课时间：");
                taskHolder.timeLabel.setText("上课老师：");
                taskHolder.classTimeView.setText(classTeacherName);
                taskHolder.progressText1.setText(progressText1);
                taskHolder.integralText.setVisibility(View.GONE);
                taskHolder.doWorkButtonSign.setVisibility(View.VISIBLE);
                taskHolder.doWorkButton.setVisibility(View.GONE);
                taskHolder.commitCountText.setVisibility(View.GONE);
                taskHolder.integralLayout.setVisibility(View.GONE);
            } else if (action != 5) {
                taskHolder.integralLayout.setVisibility(View.VISIBLE);
                taskHolder.doWorkButtonSign.setVisibility(View.GONE);
                taskHolder.doWorkButton.setVisibility(View.VISIBLE);
                taskHolder.unfinishProgressText.setText("答题进度：");
                taskHolder.timeLabel.setText("截止时间：");
                // In this branch classTimeView shows progressText1, which holds the work end time
                // when currentWork exists or the class time otherwise.
                taskHolder.classTimeView.setText(progressText1);
                taskHolder.progressText1.setText(progressText2);
                taskHolder.progressText2.setText(progressText3 + "道题");
                taskHolder.integralText.setText(integral + "积分");
                taskHolder.integralText.setVisibility(View.VISIBLE);
                // A zero count clears the text instead of showing "0人已提交", and clearing it also
                // removes text left from a recycled row.
                if (commitCount != 0) {
                    taskHolder.commitCountText.setText(commitCount + "人已提交");
                } else {
                    taskHolder.commitCountText.setText("");
                }
                taskHolder.teacherText.setText(correctTeacherName);
                //根据worktype改变图标
                if (workType == 4) {
                    taskHolder.subjectIcon.setImageResource(R.drawable.img_task_after);
                } else if (workType == 1) {
                    taskHolder.subjectIcon.setImageResource(R.drawable.img_task_preview);
                } else if (workType == 13) {
                    taskHolder.subjectIcon.setImageResource(R.drawable.img_task_ai);
                } else if (workType == 15) {
                    taskHolder.subjectIcon.setImageResource(R.drawable.img_task_ai);
                } else {
                    taskHolder.subjectIcon.setImageResource(R.drawable.img_task_examing);
                    taskHolder.integralText.setVisibility(View.GONE);
                }
            }

            //action=8的提交时间ui更新
            if (action == 8) {
                taskHolder.correctLabel.setText("提交时间：");
                // A null submitTime leaves the check time set earlier in place.
                if (submitTime != null) {
                    taskHolder.correctTimeText.setText(submitTime);
                }
                taskHolder.doWorkButton.setVisibility(View.GONE);
                taskHolder.doWorkButtonFinished.setVisibility(View.GONE);
            } else {
                // Restores the label text read from the layout when the holder was created,
                // undoing a previous action-8 bind on this recycled holder.
                taskHolder.correctLabel.setText(taskHolder.correctLabelText);
                taskHolder.doWorkButtonFinished.setVisibility(View.VISIBLE);
            }
            // Only the finished-row button is restyled: action 6 and action 9 get their own
            // backgrounds and text colours, and all other actions use the default style.
            if (action == 6) {
                taskHolder.doWorkButtonFinished.setBackgroundResource(R.drawable.bg_doworkbtn_alp50);
                taskHolder.doWorkButtonFinished.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else if (action == 9) {
                taskHolder.doWorkButtonFinished.setBackgroundResource(R.drawable.bg_e60027_50);
                taskHolder.doWorkButtonFinished.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                taskHolder.doWorkButtonFinished.setBackgroundResource(R.drawable.bg_task_button);
                taskHolder.doWorkButtonFinished.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            //判断作业是否完成/是否上课
            final String seqIdValue = seqId;
            final String workIdValue = workId;
            final int workTypeValue = workType;
            final int actionType = action;
            final int statusValue = workStatus;
            final int bindType = templateBindType;
            final String taskCourseId = courseId;
            // Routing: actions 2 and 4 start work, where workType 13 opens AI practice,
            // templateBindType 2 opens the template screen, and anything else opens the exercise
            // page. Actions 3 and 9 open results, action 5 calls the listener, and other actions
            // show a toast. Here action 6 is not sent to results and falls through to the toast.
            taskHolder.doWorkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchData("studyTask_gotoWork");
                    if (actionType != 2 && actionType != 4) {
                        if (actionType == 3 || actionType == 9) {
                            //所有点击查看进入result页面
                            ResultActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        } else if (actionType == 5) {
                            // With no listener registered, a check-in click does nothing beyond
                            // the tracking call.
                            if (taskActionListener != null) {
                                taskActionListener.onWorkAction(seqIdValue);
                            }
                        } else {
                            ToastUtils.showToast("跳转action错误");
                        }

                    } else {
                        //AI下的开始作业
                        if (workTypeValue == 13) {
                            NewAIPracticeContentActivity.launch(context, seqIdValue);
                            // The return keeps AI practice from also opening a template or
                            // exercise screen. For example, action 4, workType 13 and bindType 2
                            // still opens only NewAIPracticeContentActivity.
                            return;
                        }
                        //正常的循环模版
                        if (bindType == 2) {
                            TemplateActivity.start(context, taskCourseId, seqIdValue, workIdValue, workTypeValue, statusValue, bindType);
                        } else {
                            ExerciseWebActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        }
                    }
                }
            });

            // Uses the same routing as doWorkButton, except that action 6 also opens
            // ResultActivity, and it sends a different tracking key.
            taskHolder.doWorkButtonFinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchData("studyTask_corrected_view");
                    if (actionType != 2 && actionType != 4) {
                        if (actionType == 3 || actionType == 6 || actionType == 9) {
                            ResultActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        } else if (actionType == 5) {
                            if (taskActionListener != null) {
                                taskActionListener.onWorkAction(seqIdValue);
                            }
                        } else {
                            ToastUtils.showToast("跳转action错误");
                        }
                    } else {
                        //AI下的开始作业
                        if (workTypeValue == 13) {
                            NewAIPracticeContentActivity.launch(context, seqIdValue);
                            return;
                        }
                        if (bindType == 2) {
                            TemplateActivity.start(context, taskCourseId, seqIdValue, workIdValue, workTypeValue, statusValue, bindType);
                        } else {
                            ExerciseWebActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        }
                    }
                }
            });

            // Routes exactly like doWorkButtonFinished, but sends the same tracking key as
            // doWorkButton. The button is only made visible for action 5, so in practice it
            // reaches the listener branch.
            taskHolder.doWorkButtonSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.fetchData("studyTask_gotoWork");
                    if (actionType != 2 && actionType != 4) {
                        if (actionType == 3 || actionType == 6 || actionType == 9) {
                            ResultActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        } else if (actionType == 5) {
                            if (taskActionListener != null) {
                                taskActionListener.onWorkAction(seqIdValue);
                            }
                        } else {
                            ToastUtils.showToast("跳转action错误");
                        }

                    } else {
                        //AI下的开始作业
                        if (workTypeValue == 13) {
                            NewAIPracticeContentActivity.launch(context, seqIdValue);
                            return;
                        }
                        //循环模版
                        if (bindType == 2) {
                            TemplateActivity.start(context, taskCourseId, seqIdValue, workIdValue, workTypeValue, statusValue, bindType);
                        } else {
                            ExerciseWebActivity.start(context, workIdValue, seqIdValue, workTypeValue);
                        }
                    }
                }
            });
        } else if (holder.getItemViewType() == titleViewType) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Title rows show only the entry's title, and footer rows get no binding at all.
            titleViewHolder.titleView.setText(items.get(position).title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * dataType 888 marks the footer and 1 marks a title, and any other value, including 0, makes a
     * task row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).dataType == 888) {
            return footerViewType;
        }
        if (items.get(position).dataType == 1) {
            return titleViewType;
        }
        return itemViewType;
    }

    /**
     * Replaces the list reference itself rather than copying entries, then refreshes every row.
     */
    public void setItems(List<TaskModel.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is currently held and refreshes every row instead of only the
     * inserted range.
     */
    public void addItems(List<TaskModel.ItemsBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Counts all entries, including title and footer entries, the same as getItemCount.
     */
    public int getDataSize() {
        return items.size();
    }

    public int getLastIndex() {
        // Gives the index field of the last entry, which may be a footer or title entry. An empty
        // list returns the fixed value 10.
        return items.size() == 0 ? 10 : items.get(items.size() - 1).index;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout titleLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_item_title);
            titleLayout = itemView.findViewById(R.id.ll_task_title_layout);
            // Applied once per holder at creation, so every title row bound into this holder keeps
            // the stroke.
            CommonUtils.setBoldStroke(titleView,0.8f);
        }
    }

    /**
     * Holds the inflated refresh footer only, and onBindViewHolder never updates it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up every view once at creation, so onBindViewHolder only sets text, images and
     * visibility on cached references.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private ImageView subjectIcon, actionIcon;
        private TextView courseTitle, progressText1, progressText2, doWorkButton, teacherText, timeLabel, classTimeView, courseTitleFinished,
                integralText, commitCountText, correctTimeText, doWorkButtonFinished, unfinishProgressText,doWorkButtonSign,correctLabel;
        private LinearLayout classProgressLayout, finishedLayout, unfinishedLayout;
        private RelativeLayout integralLayout;
        /**
         * Original text of the correct label as inflated, kept so a bind for any action other than
         * 8 can restore it.
         */
        private CharSequence correctLabelText;

        public TaskViewHolder(View itemView) {
            super(itemView);
            subjectIcon = itemView.findViewById(R.id.img_task_subject);
            courseTitle = itemView.findViewById(R.id.taskCourseTitle);
            courseTitleFinished = itemView.findViewById(R.id.taskCourseTitle_finished);
            timeLabel = itemView.findViewById(R.id.tv_task_time);
            classTimeView = itemView.findViewById(R.id.classTimeView);
            progressText1 = itemView.findViewById(R.id.tv_task_process1);
            progressText2 = itemView.findViewById(R.id.tv_task_process2);
            doWorkButton = itemView.findViewById(R.id.doWorkBtn);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            actionIcon = itemView.findViewById(R.id.img_action);
            classProgressLayout = itemView.findViewById(R.id.ll_class_process);
            integralText = itemView.findViewById(R.id.tv_task_integral);
            commitCountText = itemView.findViewById(R.id.tv_task_commit_count);
            finishedLayout = itemView.findViewById(R.id.ll_finished);
            unfinishedLayout = itemView.findViewById(R.id.ll_unfinish);
            teacherText = itemView.findViewById(R.id.tv_task_teacher);
            correctTimeText = itemView.findViewById(R.id.tv_task_pigai_time);
            doWorkButtonFinished = itemView.findViewById(R.id.doWorkBtn_finished);
            unfinishProgressText = itemView.findViewById(R.id.tv_unfinish_progress);
            doWorkButtonSign = itemView.findViewById(R.id.doWorkBtnSign);
            integralLayout = itemView.findViewById(R.id.rl_integral);
            correctLabel = itemView.findViewById(R.id.tv_pigai);
            // Read here before any bind has changed the label, so it holds the layout's text.
            correctLabelText = correctLabel.getText();
        }
    }

    /**
     * Receives the seqId when a check-in row (action 5) button is clicked.
     */
    public interface OnTaskActionListener {
        public void onWorkAction(String seqId);
    }

    /**
     * May be called before or after binding, because the click handlers read the field at click
     * time rather than capturing it.
     */
    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.taskActionListener = listener;
    }
}
