/*
 * Pairs an int code with a label name; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class TeacherLabelBean implements Serializable {
    public int code;
    public String name;

}
