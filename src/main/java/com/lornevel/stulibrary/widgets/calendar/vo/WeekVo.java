package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven days from a Monday to the following Sunday.
 */
public class WeekVo {
    private final List<DayVo> days = new ArrayList<>();

    /**
     * @param monday   the first day of the week
     * @param selected the selected date, marked on the day that equals it
     */
    public WeekVo(LocalDate monday, LocalDate selected) {
        for (int i = 0; i < 7; i++) {
            LocalDate date = monday.plusDays(i);
            days.add(new DayVo(date, date.equals(selected)));
        }
    }

    public List<DayVo> getDays() {
        return days;
    }
}
