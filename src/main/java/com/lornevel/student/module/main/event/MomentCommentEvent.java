package com.lornevel.student.module.main.event;

import com.lornevel.student.module.main.request.models.CommentsBean;

import java.io.Serializable;

/**朋友圈评论
 */

public class MomentCommentEvent implements Serializable {

    public int position;
    public int commentCount;
    public CommentsBean commentsBean;
    public int commentPos;


    /**
     * Argument order is count, list position, comment position, bean, which differs from the field
     * order.
     */
    public MomentCommentEvent(int commentCount, int position, int commentPos, CommentsBean commentsBean) {
        this.commentCount = commentCount;
        this.position = position;
        this.commentPos = commentPos;
        this.commentsBean = commentsBean;
    }

    /**
     * This form (the web page's count) leaves commentsBean null and commentPos -1: it names no
     * comment, so receivers only take the count.
     */
    public MomentCommentEvent(int commentCount, int position) {
        this.commentCount = commentCount;
        this.position = position;
        this.commentPos = -1;
    }
}
