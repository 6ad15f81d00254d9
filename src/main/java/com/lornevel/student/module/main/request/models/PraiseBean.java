/*
 * Holds an int praise value and a list of CommentDetailBean.CommentListBean entries, reusing the
 * comment entry type for praise entries. Both fields are reached only through getters and setters.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class PraiseBean implements Serializable{

    private int praise;
    private List<CommentDetailBean.CommentListBean> praiseList;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public List<CommentDetailBean.CommentListBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CommentDetailBean.CommentListBean> praiseList) {
        this.praiseList = praiseList;
    }
}
