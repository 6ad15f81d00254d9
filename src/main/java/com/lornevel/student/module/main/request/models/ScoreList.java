/*
 * A page of score records: an overall score string, a hasMore flag and a list of ScoreDetailBean
 * rows. Each row holds score, total, description, subject, teaching-link and time values, all as
 * strings. Every field goes through plain getters and setters, and nothing is parsed or validated,
 * so numeric-looking values stay text.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ScoreList implements Serializable{

    private String score;
    private boolean hasMore;
    /**
     * Null until setStudentScoreList runs; the getter hands back the stored reference itself.
     */
    private List<ScoreDetailBean> studentScoreList;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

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

    public List<ScoreDetailBean> getStudentScoreList() {
        return studentScoreList;
    }

    public void setStudentScoreList(List<ScoreDetailBean> studentScoreList) {
        this.studentScoreList = studentScoreList;
    }

    /**
     * Static and Serializable so each row in studentScoreList is serialized along with the outer
     * list.
     */
    public static class ScoreDetailBean implements Serializable{

        private String scoreStr;
        private String scoreSumStr;
        private String desc;
        private String subjectName;
        private String teachingLink;
        private String scoreTime;

        public String getScoreStr() {
            return scoreStr;
        }

        public void setScoreStr(String scoreStr) {
            this.scoreStr = scoreStr;
        }

        public String getScoreSumStr() {
            return scoreSumStr;
        }

        public void setScoreSumStr(String scoreSumStr) {
            this.scoreSumStr = scoreSumStr;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTeachingLink() {
            return teachingLink;
        }

        public void setTeachingLink(String teachingLink) {
            this.teachingLink = teachingLink;
        }

        public String getScoreTime() {
            return scoreTime;
        }

        public void setScoreTime(String scoreTime) {
            this.scoreTime = scoreTime;
        }
    }
}
