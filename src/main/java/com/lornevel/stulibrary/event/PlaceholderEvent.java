/*
 * Event class with no fields and no methods of its own.
 */
package com.lornevel.stulibrary.event;

public class PlaceholderEvent {
}
