package com.lornevel.student.module.main.models;

import java.io.Serializable;

/**作业是否全部作答：笔记
 */

public class AfterClassBean implements Serializable{
    /**
     * When the server leaves this unset it defaults to 0, the not-answered state.
     */
    public int answerStatus; //答题状态  0未答题     1答题中   2已答题
    public String workId;
    public String workName;
}
