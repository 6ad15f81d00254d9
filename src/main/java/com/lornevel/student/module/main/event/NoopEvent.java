/*
 * Declares an empty event type with no fields or behaviour of its own.
 */
package com.lornevel.student.module.main.event;

public class NoopEvent {

}
