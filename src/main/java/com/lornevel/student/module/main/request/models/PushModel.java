/*
 * Carries one push message as a flat set of public, mutable fields. businessType picks the
 * message's kind, using the codes listed beside that field. The other fields hold what that kind
 * sends, such as work and topic ids, teacher details, mute settings or a list of after-class work.
 * Nothing is checked; the only logic is two field defaults and a toString that prints most fields
 * on one line.
 */
package com.lornevel.student.module.main.request.models;

import com.lornevel.student.module.main.models.AfterClassBean;

import java.io.Serializable;
import java.util.List;

public class PushModel implements Serializable {
    //手动点击查看解析
    public static final int VIEW_RESULT_ANALYSIS = 1;
    //老师推送到答案页面
    public static final int VIEW_RESULT_ANSWER = 2;

    public String url;//url链接
    public int businessType;//业务类型 0为一般，-1为下课，-2为首次登录，-3为下拉刷新课程，-4为修改头像和姓名，-5为退出登录, -8班主任关闭推送
    public String workId;
    public String topicId;
    public int workType;
    public int size;//课后练习总题目数量
    /**
     * Starts at -1 rather than 0, so a model whose identity was never assigned can be told apart
     * from one given 0.
     */
    public long identity = -1;//审核平台客户端身份
    public int showType;//首次登录推送charging charged等
    public String courseId;//courseId
    public int seq;//进行第几节课
    public int topicType;//题目类型
    public String correctAnswer;
    public int answerStatus;//答案状态
    /**
     * Defaults to VIEW_RESULT_ANSWER (2); VIEW_RESULT_ANALYSIS (1) is the only other named value.
     */
    public int viewResult = VIEW_RESULT_ANSWER;
    //课后练习重新出题
    public List<AfterClassBean> workList;
    public String recommendId;

    //讲师信息
    public String teacherName;
    public String headPic;
    public int tutorToStudentScore;

    //"课程评分"状态：0 不可评分   1 可评分
    public int eveluationTeacherStatus;
    public String message;

    //禁言 解禁
    public int replyType;
    //关闭答题页面
    public int showTopic;
    public int isReply;


    //补课结束推送 老师和学生
    public int optionNumber;
    public int selectNumber;//讲师已选答案
    public int gameResult;//小游戏结果

    public String seqId;

    //拦截屏幕推送
    public int delaySeconds;
    //禁言学生
    public String studentId;
    public String content;
    public String studentName;
    //德育推送奖励图片
    public String tutorHeadPic;
    public long tutorTeacherId;
    //是否实验
    public String experimentUrl;

    public int teacherType;//讲师类型 0班主任，1老师

    public int disableSendMsg;//是否开启了禁言 -1取消  2 发送选项  3开启禁言
    /**
     * Leaves every field at its declared default, so a fresh model has identity -1, viewResult 2,
     * and every other field zero, false or null.
     */
    public PushModel() {
    }

    /**
     * Prints fields up to tutorTeacherId; studentName, experimentUrl, teacherType and
     * disableSendMsg do not appear in the output.
     */
    @Override
    public String toString() {
        return "PushModel{" +
                "url='" + url + '\'' +
                ", businessType=" + businessType +
                ", workId='" + workId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", workType=" + workType +
                ", size=" + size +
                ", identity=" + identity +
                ", showType=" + showType +
                ", courseId='" + courseId + '\'' +
                ", seq=" + seq +
                ", topicType=" + topicType +
                ", correctAnswer='" + correctAnswer + '\'' +
                ", answerStatus=" + answerStatus +
                ", viewResult=" + viewResult +
                ", workList=" + workList +
                ", recommendId='" + recommendId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", headPic='" + headPic + '\'' +
                ", tutorToStudentScore=" + tutorToStudentScore +
                ", eveluationTeacherStatus=" + eveluationTeacherStatus +
                ", message='" + message + '\'' +
                ", replyType=" + replyType +
                ", showTopic=" + showTopic +
                ", isReply=" + isReply +
                ", optionNumber=" + optionNumber +
                ", selectNumber=" + selectNumber +
                ", gameResult=" + gameResult +
                ", seqId='" + seqId + '\'' +
                ", delaySeconds=" + delaySeconds +
                ", studentId='" + studentId + '\'' +
                ", content='" + content + '\'' +
                ", tutorHeadPic='" + tutorHeadPic + '\'' +
                ", tutorTeacherId=" + tutorTeacherId +
                '}';
    }
}
