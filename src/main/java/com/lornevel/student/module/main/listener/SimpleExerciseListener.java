package com.lornevel.student.module.main.listener;

import com.lornevel.student.module.main.practice.PracticeViewAdapter;

/**
 * An exercise listener for hosts that react to none of the page's reports: every callback keeps
 * PracticeViewAdapter's empty body.
 */
public class SimpleExerciseListener extends PracticeViewAdapter {
}
