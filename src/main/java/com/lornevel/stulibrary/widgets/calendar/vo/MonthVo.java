package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The weeks that cover one month: from the Monday on or before the 1st to the Sunday on or after
 * the last day, so four to six weeks.
 */
public class MonthVo {
    private final List<WeekVo> weeks = new ArrayList<>();

    /**
     * @param month    any day of the month
     * @param selected the selected date
     */
    public MonthVo(LocalDate month, LocalDate selected) {
        LocalDate first = month.withDayOfMonth(1);
        LocalDate last = first.plusMonths(1).minusDays(1);
        LocalDate monday = first.withDayOfWeek(DateTimeConstants.MONDAY);
        while (!monday.isAfter(last)) {
            weeks.add(new WeekVo(monday, selected));
            monday = monday.plusWeeks(1);
        }
    }

    public List<WeekVo> getWeeks() {
        return weeks;
    }
}
