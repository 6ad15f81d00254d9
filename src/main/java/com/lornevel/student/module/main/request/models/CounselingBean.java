/*
 * A tutor name, a head picture string and an integer score, held in private fields with getters
 * and setters.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class CounselingBean implements Serializable {
    /**
     * 导师
     */
    private String tutor;
    private String headPic;
    private int score;

    public String getTutor() {
        return tutor;
    }

    public void setTutor(String tutor) {
        this.tutor = tutor;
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
}
