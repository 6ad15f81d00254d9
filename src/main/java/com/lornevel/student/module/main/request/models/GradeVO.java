/*
 * Describes a grade with its id, name, an isGroup int defaulting to 0, and a SubjectVO list that
 * stays null until assigned.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeVO implements Serializable {
	// 是否是组合年级
	public int isGroup = 0;
	public int gradeId;
	// 年级名称
	public String gradeName;
	public String zuheId;
	
	public ArrayList<SubjectVO> subjects;
}
