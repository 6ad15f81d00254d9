/*
 * Holds a list of teacher entries, each a mutable, serializable record with an id, display fields
 * and a follow state. Setters store exactly what they are given, including the list reference, and
 * getters return it unchanged. An unset list reads as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的老师；favoriteStatus 1 为已关注
 */
public class FollowBean implements Serializable {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {

        /**
         * The teacher id is a String here, unlike the numeric user ids in other models of this
         * package.
         */
        private String teacherId;
        private int teacherType;
        private String name;
        private String headPic;
        private String teacherLabel;
        /**
         * Stored as a plain int with no check. An entry that was never set reads 0, which is not
         * the followed value noted above, so such an entry looks unfollowed.
         */
        private int favoriteStatus;

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public int getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(int teacherType) {
            this.teacherType = teacherType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getTeacherLabel() {
            return teacherLabel;
        }

        public void setTeacherLabel(String teacherLabel) {
            this.teacherLabel = teacherLabel;
        }

        public int getFavoriteStatus() {
            return favoriteStatus;
        }

        public void setFavoriteStatus(int favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

    }
}
