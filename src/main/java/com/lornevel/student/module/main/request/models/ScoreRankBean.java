/*
 * One ranking row: class and student names, an int total score and rank, and a mine flag.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class ScoreRankBean implements Serializable{
    public String className;
    public String studentName;
    public int totalScore;
    public int ranking;
    public boolean mine;

}
