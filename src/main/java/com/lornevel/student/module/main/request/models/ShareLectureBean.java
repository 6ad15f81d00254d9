/*
 * Holds an int icon plus jump URL, title, description and logo URL strings; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class ShareLectureBean implements Serializable {

    public int icon;
    public String jumpUrl;
    public String title;
    public String desc;
    public String logoUrl;
}
