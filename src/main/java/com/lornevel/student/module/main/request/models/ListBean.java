/*
 * Gathers one submitted answer for a work item as public fields with no logic. These cover ids,
 * scoring values, the student's text answer, an English-test answer object and a list of answer
 * images.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ListBean implements Serializable {

    //作业ID
    public String workId;
    //题目id
    public String topicId;
    //作业类型
    public String workType;
    //题目类型
    public String itemMouldType;
    //作文综合分数
    public int overall;
    //整体流利度
    public int fluencyOverall;
    //语速
    public int fluencySpeed;
    //停顿
    public int fluencyPause;
    //精准度
    public int accuracy;
    //完整度
    public int integrity;
    //单词常用度
    public String pronunciationMasters;
    //建议
    public String tips;
    //答案提交类型：0,无需提交答案；1,录音；2,文本；
    public String submitType;
    //学生答案
    public String studentAnswer;
    //英语题型：8,对话题
    public EnglishTestAnswer englishTestAnswer;
    /**
     * Null until filled; each AnswerBean pairs an answer image URL with its image id.
     */
    public List<AnswerBean> answerImageList;
    //提交答案id
    public String topicAnswerId;
    //阅卷结果  作文(0=正常，1=签名，2=白卷)   附件(0=无需评分，1=正确，2=错误)
    public String sortType;
    /**
     * A plain int kept beside sortType, whose codes are listed in the comment above that field.
     */
    public int result;


    public class AnswerBean implements Serializable {
        public String answerUrl;
        public String answerImageId;
    }





}
