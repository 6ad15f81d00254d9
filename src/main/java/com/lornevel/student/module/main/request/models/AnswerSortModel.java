/*
 * A page of ranking rows plus a hasMore flag. Each row marks the current student with the mine
 * boolean.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class AnswerSortModel implements Serializable {

    public boolean hasMore;
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {

        public String averageTime;
        public String correctRate;
        public String stuCourseTitle;
        public boolean mine;
        public int ranking;
        public String studentName;

    }
}
