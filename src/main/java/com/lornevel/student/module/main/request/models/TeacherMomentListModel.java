/*
 * A page of teacher moments split across three TeacherBean lists, topMomentList, pushMomentList
 * and list, plus a hasMore flag. All are reached through plain getters and setters.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class TeacherMomentListModel implements Serializable {

    private boolean hasMore;

    private List<TeacherBean> topMomentList;
    private List<TeacherBean> pushMomentList;
    private List<TeacherBean> list;

    /**
     * Uses the JavaBeans is-prefix form for a boolean getter, so bean tools map it to the hasMore
     * property.
     */
    public boolean isHasMore() {
        return hasMore;
    }


    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<TeacherBean> getTopMomentList() {
        return topMomentList;
    }

    public void setTopMomentList(List<TeacherBean> topMomentList) {
        this.topMomentList = topMomentList;
    }

    public List<TeacherBean> getPushMomentList() {
        return pushMomentList;
    }

    public void setPushMomentList(List<TeacherBean> pushMomentList) {
        this.pushMomentList = pushMomentList;
    }

    public List<TeacherBean> getList() {
        return list;
    }

    public void setList(List<TeacherBean> list) {
        this.list = list;
    }

}
