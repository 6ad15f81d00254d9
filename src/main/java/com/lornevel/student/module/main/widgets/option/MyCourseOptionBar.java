/*
 * Drop-down option bar with two tabs, course status (tab 0) and subject (tab 1), whose popup lists
 * the matching items. The lists must be set beforehand with setOptionCourseItem and
 * setOptionSubjectItem. When the base class opens the popup it first calls createPopupContent (on
 * first show only) to inflate and bind the container, then onIndexSelected, which clears the
 * container, fills it with rows for the chosen tab and slides it in. A row click records its name
 * as the tab's new label, dismisses the popup and reports tab, row index, item and selected flag
 * to the listener.
 */
package com.lornevel.student.module.main.widgets.option;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseOptionBar extends OptionBar {
    /**
     * Tab index from the last onIndexSelected, reported to the listener as the column.
     */
    private int currentTab;
    private List<CourseFilterModel.CourseStatusListBean> courseItems;
    private List<CourseFilterModel.SubjectListBean> subjectItems;
    protected LinearLayout container;

    /**
     * Pool of row views indexed by position and shared between both tabs; it only grows.
     */
    private List<TextView> itemViews = new ArrayList<>();
    private int unselectedColor;
    private int selectedColor;

    public MyCourseOptionBar(Context context) {
        super(context);
    }

    public MyCourseOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCourseOptionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createPopupContent(int currentTab) {
        // Called by OptionBar only when the popup is first built, so container is bound before any
        // onIndexSelected call.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_option_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    protected void onIndexSelected(int index) {
        super.onIndexSelected(index);
        // Rows are removed first so recycled views can be added again without still having a
        // parent.
        container.removeAllViews();
        this.currentTab = index;
        // Any other index leaves the container empty.
        if (index == 0) {
            populateCourses(courseItems);
        } else if (index == 1) {
            populateSubjects(subjectItems);
        }
        slideInContainer();
    }

    private void slideInContainer() {
        // Starts one full own height above (-1.0) and moves to its resting place, so the list
        // appears to drop down from the bar.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(animation);
    }

    private void bindViews(View view) {
        unselectedColor = getResources().getColor(R.color.color_7f848a);
        selectedColor = getResources().getColor(R.color.color_ff7400);

        container = (LinearLayout) view.findViewById(R.id.popContainer);
        // Tapping the popup's root outside the rows closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPopupWindow() != null) {
                    getPopupWindow().dismiss();
                }
            }
        });
    }

    /**
     * Copies into an owned list so later changes to the caller's list do not affect the rows; a
     * null argument throws at addAll.
     */
    public void setOptionSubjectItem(List<CourseFilterModel.SubjectListBean> list){
        if (subjectItems == null) {
            subjectItems = new ArrayList<>();
        }
        subjectItems.clear();
        subjectItems.addAll(list);

    }

    // Populate subjects
    private void populateSubjects(final List<CourseFilterModel.SubjectListBean> subjects) {
        // The check reads the field while the loop reads the argument; onIndexSelected passes the
        // field itself, so they are the same list.
        if (subjectItems == null) {
            return;
        }
        for (int i = 0; i < subjects.size(); i++) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 49));
            TextView itemView = createItemView(subjects.get(i).subjectName, i,subjects.get(i).isSelected());
            // Copies the loop index into a final local so each anonymous listener captures its own
            // row.
            final int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored on the base class and applied to the tab's text when the popup
                    // dismisses.
                    setSelectedText(subjects.get(finalI).subjectName);
                    dispatchItemClick(finalI, (TextView) v, subjects.get(finalI));
                }
            });
            container.addView(itemView, params);
        }
    }

    public void setOptionCourseItem(List<CourseFilterModel.CourseStatusListBean> list){
        if (courseItems == null) {
            courseItems = new ArrayList<>();
        }
        courseItems.clear();
        courseItems.addAll(list);
    }

    // Populate courses
    private void populateCourses(final List<CourseFilterModel.CourseStatusListBean> courses) {
        if (courseItems == null) {
            return;
        }
        for (int i = 0; i < courses.size(); i++) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 49));
            TextView itemView = createItemView(courses.get(i).statusName, i, courses.get(i).isSelected());
            final int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedText(courses.get(finalI).statusName);
                    dispatchItemClick(finalI, (TextView) v, courses.get(finalI));
                }
            });
            container.addView(itemView, params);
        }

    }

    // Create a menu item view
    private TextView createItemView(String title, int index, boolean isSelect) {
        // Reuses the view at the same position if one exists; e.g. row 2 of subjects reuses the
        // view that was row 2 of courses, so every property and the click listener are reset for
        // it.
        TextView itemView = getRecycledItemView(index);
        if (itemView == null) {
            itemView = new TextView(getContext());
            itemViews.add(itemView);
        }
        itemView.setText(title);
        itemView.setTextColor(isSelect ? selectedColor : unselectedColor);
        // The Boolean tag carries the row's selected flag through to dispatchItemClick.
        itemView.setTag(isSelect);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        itemView.setBackgroundResource(R.drawable.bg_pop_item);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding is scaled by the AutoLayout width ratio.
        itemView.setPadding(AutoUtils.getPercentWidthSize(40), 0, 0, 0);
        return itemView;
    }

    private TextView getRecycledItemView(int index) {
        if (index < itemViews.size()) {
            return itemViews.get(index);
        }
        return null;
    }


    // Dispatch the click listener
    private void dispatchItemClick(int currentIndex, TextView v, Object item) {
        // Dismissing first makes the base class update the tab's arrow and label before the
        // listener runs.
        if(getPopupWindow()!=null){
            getPopupWindow().dismiss();
        }
        // Unboxes the tag set in createItemView, so the reported state is the one the row had when
        // built, not a toggled value.
        boolean selected = (boolean) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(currentTab, currentIndex, item,selected);
        }
    }

    // Set the click listener
    public void setOnClickItemListener(OnItemSelectedListener listener) {
        this.itemClickListener = listener;
    }

    private OnItemSelectedListener itemClickListener;

    /**
     * Listener for menu item click
     */
    public interface OnItemSelectedListener {
        /**
         * column is the tab index, index the row position, item the bean from the matching list
         * and state its selected flag when the row was built.
         */
        void onItemSelected(int column, int index, Object item,boolean state);
    }
}
