/*
 * Declares an empty event type that carries no data.
 */
package com.lornevel.student.module.main.event;

public class PlaceholderEvent {
}
