/*
 * Pairs an int subjectId with a subjectName; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class SubjectVO implements Serializable {
	public int subjectId;
	public String subjectName;
}
