/*
 * Carries dataType, which MessageHelper.openMessageLink sets to 2, 999 or 1.
 */
package com.lornevel.stulibrary.event;

public class DataTypeEvent {

    public int dataType;
}
