/*
 * Holds the two option lists used to filter courses, status options and subject options, where
 * each bean carries its own selected flag, plus a long currentTime. The instance methods clear a
 * selection. The static compare methods merge a freshly fetched list into an existing one in
 * place, keyed by courseStatus or subjectId. Kept beans therefore retain their selection, and a
 * selection lost with a removed bean moves to the first remaining bean.
 */
package com.lornevel.student.module.main.request.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 课程筛选的数据
 */

public class CourseFilterModel implements Serializable {
    public List<CourseStatusListBean> courseStatusList;
    public List<SubjectListBean> subjectList;
    public long currentTime;

    /**
     * Clears only the first selected subject it meets and then stops, so a second selected bean
     * would keep its flag; a null subjectList throws NullPointerException.
     */
    public void resetSubjectListBeanStatus() {
        for (SubjectListBean bean :
                subjectList) {
            if (bean.isSelected()) {
                bean.setSelected(false);
                break;
            }
        }
    }

    /**
     * Same clear-first-then-stop loop as resetSubjectListBeanStatus, applied to courseStatusList.
     */
    public void resetCourseStatusListBeanStatus() {
        for (CourseStatusListBean bean :
                courseStatusList) {
            if (bean.isSelected()) {
                bean.setSelected(false);
                break;
            }
        }
    }

    /**
     * Merges newList into oldList by courseStatus: keys only in newList are appended, keys only in
     * oldList are removed, and matched old beans keep their statusName and flag. Example: old [1
     * selected, 2, 3] and new [2, 3, 4] give old [2, 3, 4] with 2 selected, because the removed 1
     * held the selection.
     */
    public static void compareCourseItems(List<CourseStatusListBean> oldList, List<CourseStatusListBean> newList) {
        List<CourseStatusListBean> addedLists = new ArrayList<>();
        List<CourseStatusListBean> reducedLists = new ArrayList<>();
        for (CourseStatusListBean a :
                newList) {
            // True here means no match has been found yet in the other list, so it marks the item
            // for adding.
            boolean isExisted = true;
            for (CourseStatusListBean b :
                    oldList) {
                if (a.courseStatus == b.courseStatus) {
                    isExisted = false;
                    break;
                }
            }
            if (isExisted) {
                addedLists.add(a);
            }
        }
        boolean isReserve = false;
        for (CourseStatusListBean a :
                oldList) {
            boolean isExisted = true;
            for (CourseStatusListBean b :
                    newList) {
                if (a.courseStatus == b.courseStatus) {
                    isExisted = false;
                    break;
                }
            }
            if (isExisted) {
                if (a.isSelected) {
                    isReserve = true;
                }
                reducedLists.add(a);
            }
        }
        // removeAll matches with equals, which these beans do not override, so it removes exactly
        // the collected oldList objects by identity.
        oldList.removeAll(reducedLists);
        oldList.addAll(addedLists);
        // If every old bean was dropped, the first bean is an added one; if oldList ends empty, no
        // selection is set.
        if (isReserve && oldList.size() > 0) {
            oldList.get(0).setSelected(true);
        }
        addedLists.clear();
        reducedLists.clear();
    }

    /**
     * Same merge as compareCourseItems, keyed on subjectId through TextUtils.equals, so two null
     * ids count as a match.
     */
    public static void compareSubjectItems(List<SubjectListBean> oldList, List<SubjectListBean> newList) {
        List<SubjectListBean> addedLists = new ArrayList<>();
        List<SubjectListBean> reducedLists = new ArrayList<>();
        for (SubjectListBean a :
                newList) {
            boolean isExisted = true;
            for (SubjectListBean b :
                    oldList) {
                if (TextUtils.equals(a.subjectId, b.subjectId)) {
                    isExisted = false;
                    break;
                }
            }
            if (isExisted) {
                addedLists.add(a);
            }
        }
        boolean isReserve = false;
        for (SubjectListBean a :
                oldList) {
            boolean isExisted = true;
            for (SubjectListBean b :
                    newList) {
                if (TextUtils.equals(a.subjectId, b.subjectId)) {
                    isExisted = false;
                    break;
                }
            }
            if (isExisted) {
                if (a.isSelected) {
                    isReserve = true;
                }
                reducedLists.add(a);
            }
        }
        oldList.removeAll(reducedLists);
        oldList.addAll(addedLists);

        if (isReserve && oldList.size() > 0) {
            oldList.get(0).setSelected(true);
        }
        addedLists.clear();
        reducedLists.clear();
    }

    public static class SubjectListBean implements Serializable {
        public String subjectId;
        public String subjectName;
        /**
         * Private, yet the compare methods read it directly, which Java permits because the bean
         * is nested in CourseFilterModel.
         */
        private boolean isSelected;

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

    public static class CourseStatusListBean implements Serializable {
        public int courseStatus;
        public String statusName;
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
