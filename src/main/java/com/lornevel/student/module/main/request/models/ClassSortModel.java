/*
 * Class ranking rows returned together with a currentTime value held as a long. It is a
 * public-field holder.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ClassSortModel implements Serializable {

    public long currentTime;
    public List<ClassListBean> classList;

    public static class ClassListBean implements Serializable {

        public String accuracy;
        public String averageTime;
        /**
         * An int marker, not a boolean; its values are not interpreted here.
         */
        public int oneself;
        public int stuClassId;
        public String title;


    }
}
