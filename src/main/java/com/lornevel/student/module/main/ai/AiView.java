/*
 * Interface with no methods that AiPracticeView extends.
 */
package com.lornevel.student.module.main.ai;

public interface AiView {
}
