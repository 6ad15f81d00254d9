/*
 * Serializable list-item model whose public fields are filled and read directly: three id strings,
 * the workType, status, isShowAnswer and topicStatus codes, and a name and url.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

/**课后答疑思维导图列表
 */

public class ShowTopicListModel implements Serializable {

    /**
     * status : 学生答案状态 : 1 已提交 0 未提交
     * isShowAnswer : 答案控制 : 0 不显示答案 1 显示答案
     */
    public String seqId;
    public String workId;
    public int workType;//知识点topicStatus填的是知识点状态，思维导图topicStatus填的是思维导图状态
    public int status;
    public int isShowAnswer;
    public String topicId;
    public int topicStatus;

    public String name;
    public String url;

    /**
     * Prints the ids and status codes only; name and url are not included, so they never appear in
     * output built from this string.
     */
    @Override
    public String toString() {
        return "ShowTopicListModel{" +
                "seqId='" + seqId + '\'' +
                ", workId='" + workId + '\'' +
                ", workType=" + workType +
                ", isShowAnswer=" + isShowAnswer +
                ", topicStatus=" + topicStatus +
                ", topicId='" + topicId + '\'' +
                ", status=" + status +
                '}';
    }
}
