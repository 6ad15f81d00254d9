/*
 * Holds one ring menu entry: its label, icon, visibility and enabled flag, plus the screen to open
 * when it is tapped. bind stores the course and sequence ids and the template, and derives the
 * icon, enabled and visible flags from the template's status through setTemplateStatus.
 * handleClick runs the optional ItemAction, then routes on the bound template; without a prior
 * bind only the action runs. Works open through openWork, either directly when there is one work
 * or from the ClassSeqPopupWindow built in the constructor, whose selection callback also calls
 * openWork.
 */
package com.lornevel.student.module.main.widgets.ringmenu;

import android.content.Context;
import android.view.View;

import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.ui.course.CardSumupActivity;
import com.lornevel.student.module.main.ui.course.CourseCounselingActivity;
import com.lornevel.student.module.main.ui.course.EmptyAIActivity;
import com.lornevel.student.module.main.ui.course.NewAIPracticeContentActivity;
import com.lornevel.student.module.main.ui.course.NotestActivity;
import com.lornevel.student.module.main.ui.course.ClassSeqPopupWindow;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.utils.AppUtils;

/**
 * A ringmenu item consists of an icon and a label.
 */
public class RingMenuItem {
    /**
     * Filled by bind and forwarded to the screens opened from handleClick and openWork.
     */
    private String courseId;
    private String seqId = "";
    private String label = null;
    private int icon = 0;
    private boolean isEnabled = true;
    private ItemAction action = null;
    private Context context;
    private View anchorView;
    /**
     * Null until bind is called, which makes handleClick skip every routing branch.
     */
    private ClassTemplateModel.TemplateListBean template;

    /**
     * Built once per item; its list is replaced through updateList on each click that has several
     * works.
     */
    private ClassSeqPopupWindow workPopup;


    public interface ItemAction {
        public void execute();
    }

    public RingMenuItem(String label, Context context, View anchorView) {
        this.label = label;
        this.context = context;
        this.anchorView = anchorView;

        // Only onItemSelected acts, sending the picked work down the same openWork path as the
        // single-work case.
        workPopup = new ClassSeqPopupWindow(context, new ClassSeqPopupWindow.ClassSeqPopupListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onItemSelected(int count, ClassTemplateModel.TemplateListBean.WorkListBean modelList) {
                openWork(modelList);
            }
        });
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setAction(ItemAction action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The action runs first, then the template branches are tried in order: types 8 and 9 win
     * whatever their work list holds, then a null or empty work list, then exactly one work, then
     * the popup. For example, type 7 with three works skips CardSumupActivity and shows the popup.
     */
    public void handleClick() {
        if (action != null) {
            action.execute();
        }

        if (template != null && (template.templateType == 8 || template.templateType == 9)) {
                // Within types 8 and 9, status 5 opens EmptyAIActivity; any other status opens the
                // practice content for seqId.
                if (template.templateStatus == 5) {
                    EmptyAIActivity.start(context);
                } else {
                    NewAIPracticeContentActivity.launch(context, seqId);
                    AppUtils.fetchData("myCourse_classed_sixStepStudy_preview");
                }
        }
        else if (template != null && (template.workList == null || template.workList.size() == 0)) {
            // Reached only with no works, so the type alone picks the screen; types other than 7
            // and 10 fall back to NotestActivity with the template name.
            if (template.templateType == 7) {
                CardSumupActivity.start(context);
                AppUtils.fetchData("myCourse_classed_sixStepStudy_mindMapping");
            }  else if (template.templateType == 10) {
                CourseCounselingActivity.start(context, seqId);
            }  else  {
                NotestActivity.start(context,  template.templateName);
            }

        } else if (template != null && template.workList != null && template.workList.size() == 1) {
            openWork(template.workList.get(0));
        }
        else if (template != null && workPopup != null) {
            // several works: let the user pick one from the popup
            workPopup.updateList(template.workList);
            // Shows or hides the popup anchored to the ring's view, so a second tap can close it.
            workPopup.toggle(anchorView, "");
        }
    }

    /**
     * Reads template.templateType, so bind must have run first: type 1 passes true as the last
     * argument and logs the preview event, while any other type passes false and logs the
     * after-practice event.
     */
    private void openWork(ClassTemplateModel.TemplateListBean.WorkListBean modelList) {
        if(template.templateType == 1) {
            TemplateActivity.startWithPreview(context, courseId, seqId, modelList.workId, modelList.workType, modelList.status, modelList.templateBindType, true);
            AppUtils.fetchData("myCourse_classed_sixStepStudy_preview");
        } else {
            TemplateActivity.startWithPreview(context, courseId, seqId, modelList.workId, modelList.workType, modelList.status, modelList.templateBindType, false);
            AppUtils.fetchData("myCourse_classed_sixStepStudy_afterPractice");
        }

    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * templateListBean must be non-null because its status is read at once.
     */
    public void bind(ClassTemplateModel.TemplateListBean templateListBean, String seqId, String courseId) {
        this.courseId = courseId;
        this.seqId = seqId;
        this.template = templateListBean;
        setTemplateStatus(templateListBean.templateStatus);
    }

    /**
     * Status 0 disables the item, 1 and 2 only swap the icon, 5 hides it, and other values change
     * nothing. No case re-enables or re-shows the item, so binding status 0 and then 1 leaves it
     * disabled.
     */
    public void setTemplateStatus(int tempStatus) {
        switch (tempStatus) {
            case 0:
                setIcon(R.drawable.suo);
                setEnabled(false);
                break;
            case 1:
                setIcon(R.drawable.wwc);
                break;
            case 2:
                setIcon(R.drawable.ywc);
                break;
            case 5:
                setVisible(false);
                break;
        }
    }
}
