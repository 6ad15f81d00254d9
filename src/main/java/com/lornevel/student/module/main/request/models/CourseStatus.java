/*
 * Serializable pair of an int course status code and a long currentTime.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class CourseStatus implements Serializable {
    public int courseStatus;
    public long currentTime;
}
