package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseFilterModel;

import java.util.List;

/**
 * Drops down under the subject label with one radio button per subject. The button at
 * selectedIndex starts checked; checking another reports that subject and its index, then closes
 * the popup.
 */
public class SubjectFilterPopup extends PopupWindow {
    private Context mContext;
    private View anchorView;
    private RadioGroup subjectGroup;
    private int selectedIndex;
    private OnSubjectSelectListener subjectSelectListener;
    private OnArrowStateListener arrowStateListener;

    public SubjectFilterPopup(Context context, View anchorView, int selectedIndex) {
        mContext = context;
        this.anchorView = anchorView;
        this.selectedIndex = selectedIndex;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_subject_filter, null);
        subjectGroup = (RadioGroup) contentView.findViewById(R.id.rg_subject_filter);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * One radio button per subject, in list order; a button's id is its index in the list.
     */
    public void setSubjects(final List<CourseFilterModel.SubjectListBean> subjects) {
        subjectGroup.setOnCheckedChangeListener(null);
        subjectGroup.removeAllViews();
        int padding = DisplayUtils.dpToPx(mContext, 12);
        for (int i = 0; i < subjects.size(); i++) {
            RadioButton button = new RadioButton(mContext);
            button.setId(i);
            button.setText(subjects.get(i).subjectName);
            button.setTextSize(15);
            button.setPadding(padding, padding, padding, padding);
            subjectGroup.addView(button, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        subjectGroup.check(selectedIndex);
        subjectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedIndex = checkedId;
                if (subjectSelectListener != null) {
                    subjectSelectListener.onSubjectSelect(subjects.get(checkedId), checkedId);
                }
                dismiss();
            }
        });
    }

    /**
     * Opens under the anchor. The arrow listener hears of it once the popup is on screen, so a
     * listener set right after show() is told as well.
     */
    public void show() {
        showAsDropDown(anchorView);
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                if (arrowStateListener != null) {
                    arrowStateListener.onArrowStateChanged(true);
                }
            }
        });
    }

    public void setOnSubjectSelectListener(OnSubjectSelectListener listener) {
        this.subjectSelectListener = listener;
    }

    public void setOnArrowStateListener(OnArrowStateListener listener) {
        this.arrowStateListener = listener;
    }

    public interface OnSubjectSelectListener {
        void onSubjectSelect(CourseFilterModel.SubjectListBean subject, int index);
    }

    public interface OnArrowStateListener {
        void onArrowStateChanged(boolean isUp);
    }
}
