package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.LocalDate;

/**
 * One day cell of the calendar.
 */
public class DayVo {
    private static final String KEY_PATTERN = "yyyy-MM-dd";

    private final LocalDate date;
    private final boolean selected;

    public DayVo(LocalDate date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * The day of the month, e.g. "7".
     */
    public String getText() {
        return String.valueOf(date.getDayOfMonth());
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Key that marks are looked up by, e.g. "2020-03-07".
     */
    public String getMarkKey() {
        return date.toString(KEY_PATTERN);
    }

    /**
     * Key that the clickable dates are matched against, e.g. "2020-03-07".
     */
    public String getDateKey() {
        return date.toString(KEY_PATTERN);
    }
}
