/*
 * Empty base type that AiPracticeModel extends; it declares no members.
 */
package com.lornevel.student.module.main.ai;

public class AiModel {

}
