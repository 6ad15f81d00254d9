/*
 * Serializable result of one read-aloud evaluation: audio address, tip text, int scores for
 * overall, integrity, accuracy and fluency, plus per-word scores in pronunciationMasters.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class EnglishTestAnswer implements Serializable {

    public int testTotalCount;  //跟读总题数
    public int testCount;
    public String audioUrl;    //试听地址
    public String tips;        //提示文字
    public int overall;        //总分
    public int integrity;       //完整度
    public int accuracy;       //准确度
    public int result;         //评测结果
    //流畅度评分
    public int fluencyOverall;   //流畅度总分
    public int fluencyPause;    //停顿
    public int fluencySpeed;    //速度
    public List<PronunciationMastersBean> pronunciationMasters;
    /**
     * Holds a nested VoiceSentBean fluency object beside the flat fluency ints; nothing here keeps
     * the two in step.
     */
    public VoiceSentBean.ResultBean.FluencyBean fluencyBean;

    public static class PronunciationMastersBean implements Serializable {
        public int ref;
        public String chars;  //词
        public int score;    //词得分
    }
}
