package com.lornevel.stulibrary.widgets.calendar.vo;

/**
 * A mark drawn under one day of the calendar. id is the day's key in "yyyy-MM-dd" form, bgResId
 * the drawable shown for it.
 */
public class Mark {
    public String id;
    public int bgResId;
}
