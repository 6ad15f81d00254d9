/*
 * Serializable holder of one int score; with only the default constructor the score stays 0 until
 * setTutorToStudentScore sets it.
 */
package com.lornevel.student.module.main.event;

import java.io.Serializable;

/**课后直播获取老师评分
 */

public class CongratulationEvent implements Serializable {

    private int tutorToStudentScore;

    public int getTutorToStudentScore() {
        return tutorToStudentScore;
    }

    public void setTutorToStudentScore(int tutorToStudentScore) {
        this.tutorToStudentScore = tutorToStudentScore;
    }
}
