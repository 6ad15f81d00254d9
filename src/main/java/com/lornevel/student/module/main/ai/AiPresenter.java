/*
 * Abstract presenter base with no members; AiPracticePresenter extends it.
 */
package com.lornevel.student.module.main.ai;

abstract public class AiPresenter {

}
