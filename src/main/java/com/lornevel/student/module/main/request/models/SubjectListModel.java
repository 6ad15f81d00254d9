/*
 * Lists subjects; each SubjectListBean holds a name, an id, a topic count and a drawable resource
 * id. setSubjectId is the only place where icon is derived: it stores the id and maps it to a
 * drawable from the module's R class.
 */
package com.lornevel.student.module.main.request.models;

import com.lornevel.student.module.main.R;

import java.io.Serializable;
import java.util.List;

public class SubjectListModel implements Serializable {


    public List<SubjectListBean> items;

    public static class SubjectListBean implements Serializable{

        /**
         * subjectId : 4
         * subjectName : 生物
         * topicCount : 1553
         */

        public String subjectName;
        public long subjectId;

        /**
         * Maps the id to an icon: ids 1 to 4 and 6 to 11 each pick their own drawable, and any
         * other id, such as 5 or 0, gets pic_unknown. For example, setSubjectId(4) stores 4 and
         * sets icon to pic_biology. Assigning subjectId directly skips this mapping and leaves
         * icon unchanged.
         */
        public void setSubjectId(int subjectId){
            this.subjectId = subjectId;
            switch (subjectId){
                case 1:
                    icon = R.drawable.pic_geography;
                    break;
                case 2:
                    icon = R.drawable.pic_chinese;
                    break;
                case 3:
                    icon = R.drawable.pic_english;
                    break;
                case 4:
                    icon = R.drawable.pic_biology;
                    break;
                case 6:
                    icon = R.drawable.pic_math;
                    break;
                case 7:
                    icon = R.drawable.pic_physics;
                    break;
                case 8:
                    icon = R.drawable.pic_chemistry;
                    break;
                case 9:
                    icon = R.drawable.pic_history;
                    break;
                case 10:
                    icon = R.drawable.pic_politics;
                    break;
                case 11:
                    icon = R.drawable.pic_mo;
                    break;
                default:
                    icon = R.drawable.pic_unknown;
                    break;
            }
        }
        public int topicCount;
        public int icon;
    }

}
