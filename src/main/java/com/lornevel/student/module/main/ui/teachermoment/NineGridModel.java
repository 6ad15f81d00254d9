/*
 * A Serializable holder for a teacher name, a message, a list of image URLs and an int headPic,
 * plus three display flags with preset defaults.
 */
package com.lornevel.student.module.main.ui.teachermoment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridModel implements Serializable {
    private static final long serialVersionUID = 2189052605715370758L;
    public List<String> urlList = new ArrayList<>();
    public int headPic;
    public String teacherName;
    public String message;
    public boolean isShowAll = false;
    public boolean isNormalData = true;

    public boolean isCollapsed = true;
}
