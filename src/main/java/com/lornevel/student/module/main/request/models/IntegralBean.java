/*
 * Carries a points summary: two overall totals plus one entry per course, and each course entry
 * carries its own ranking table of students. All three levels are mutable, serializable holders
 * with plain getters and setters. Nothing here computes totals, sorts rankings or ties the numbers
 * together, so any sum or order comes in with the data. Lists are stored by reference, and an
 * unset list reads as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 积分：总积分、可用积分和各课程的积分与排名
 */
public class IntegralBean implements Serializable {

    private int totalScore;
    /**
     * Kept separately from totalScore, and no code here keeps remainScore at or below totalScore.
     */
    private int remainScore;
    private List<ListBean> list;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getRemainScore() {
        return remainScore;
    }

    public void setRemainScore(int remainScore) {
        this.remainScore = remainScore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String subjectName;
        private String courseTitle;
        private int score;
        /**
         * The course-level ranking is a String, while each row's ranking below is an int, so the
         * two cannot be compared without parsing.
         */
        private String ranking;
        private List<RankingListBean> rankingList;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public List<RankingListBean> getRankingList() {
            return rankingList;
        }

        public void setRankingList(List<RankingListBean> rankingList) {
            this.rankingList = rankingList;
        }

        public static class RankingListBean implements Serializable {

            /**
             * Defaults to 0 when unset. The list order is not tied to this number, so sorting by
             * rank is left to the caller.
             */
            private int ranking;
            private String studentName;
            private String school;
            private String headPic;
            private int score;
            /**
             * Marks the row that belongs to the current student. It defaults to false, and nothing
             * here ensures that exactly one row in a list is marked.
             */
            private boolean mine;

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public String getHeadPic() {
                return headPic;
            }

            public void setHeadPic(String headPic) {
                this.headPic = headPic;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public boolean isMine() {
                return mine;
            }

            public void setMine(boolean mine) {
                this.mine = mine;
            }

        }
    }
}
