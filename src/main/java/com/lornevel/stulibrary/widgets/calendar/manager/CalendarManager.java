package com.lornevel.stulibrary.widgets.calendar.manager;

import com.lornevel.stulibrary.widgets.calendar.vo.MonthVo;
import com.lornevel.stulibrary.widgets.calendar.vo.WeekVo;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Keeps the calendar's state: the selected day, the month or week on show and the range that may
 * be browsed. Weeks run from Monday to Sunday.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    private final LocalDate today;
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private LocalDate selected;
    private State state;
    /** First day of the month on show. */
    private LocalDate activeMonth;
    /** Monday of the week on show. */
    private LocalDate activeWeek;
    private OnMonthChangeListener monthChangeListener;

    /**
     * @param selected the day selected at the start
     * @param state    month or week view
     * @param minDate  first day that may be shown, or null for no limit
     * @param maxDate  last day that may be shown, or null for no limit
     */
    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.today = LocalDate.now();
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.activeMonth = selected.withDayOfMonth(1);
        this.activeWeek = mondayOf(selected);
    }

    private static LocalDate mondayOf(LocalDate date) {
        return date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    private boolean inRange(LocalDate date) {
        return (minDate == null || !date.isBefore(minDate)) && (maxDate == null || !date.isAfter(maxDate));
    }

    /**
     * Whether any day between first and last lies in the browsable range.
     */
    private boolean overlapsRange(LocalDate first, LocalDate last) {
        return (minDate == null || !last.isBefore(minDate)) && (maxDate == null || !first.isAfter(maxDate));
    }

    public State getState() {
        return state;
    }

    public LocalDate getToday() {
        return today;
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    public LocalDate getCurrentDate() {
        return selected;
    }

    public LocalDate getActiveMonth() {
        return activeMonth;
    }

    /**
     * The unit on show: a MonthVo in month state, a WeekVo in week state.
     */
    public Object getUnit() {
        if (state == State.MONTH) {
            return new MonthVo(activeMonth, selected);
        }
        return new WeekVo(activeWeek, selected);
    }

    /**
     * Switches between month and week view. The week shown is the one of the selected day when it
     * lies in the month on show, else the month's first week; the month shown is the one of the
     * week's selected day, else the month of the week's Monday.
     */
    public void toggleView() {
        if (state == State.MONTH) {
            if (selected.getYear() == activeMonth.getYear() && selected.getMonthOfYear() == activeMonth.getMonthOfYear()) {
                activeWeek = mondayOf(selected);
            } else {
                activeWeek = mondayOf(activeMonth);
            }
            state = State.WEEK;
        } else {
            if (mondayOf(selected).equals(activeWeek)) {
                setActiveMonth(selected);
            } else {
                setActiveMonth(activeWeek);
            }
            state = State.MONTH;
        }
    }

    public boolean hasPrev() {
        if (state == State.MONTH) {
            LocalDate prevMonth = activeMonth.minusMonths(1);
            return overlapsRange(prevMonth, activeMonth.minusDays(1));
        }
        LocalDate prevWeek = activeWeek.minusWeeks(1);
        return overlapsRange(prevWeek, activeWeek.minusDays(1));
    }

    public boolean hasNext() {
        if (state == State.MONTH) {
            LocalDate nextMonth = activeMonth.plusMonths(1);
            return overlapsRange(nextMonth, nextMonth.plusMonths(1).minusDays(1));
        }
        LocalDate nextWeek = activeWeek.plusWeeks(1);
        return overlapsRange(nextWeek, nextWeek.plusDays(6));
    }

    /**
     * Shows the previous month or week. Returns false at the start of the range.
     */
    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        if (state == State.MONTH) {
            setActiveMonth(activeMonth.minusMonths(1));
        } else {
            activeWeek = activeWeek.minusWeeks(1);
            setActiveMonth(activeWeek);
        }
        return true;
    }

    /**
     * Shows the next month or week. Returns false at the end of the range.
     */
    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        if (state == State.MONTH) {
            setActiveMonth(activeMonth.plusMonths(1));
        } else {
            activeWeek = activeWeek.plusWeeks(1);
            setActiveMonth(activeWeek);
        }
        return true;
    }

    /**
     * Selects a day tapped in the calendar. Returns false, and changes nothing, for a day outside
     * the range.
     */
    public boolean selectDay(LocalDate date) {
        if (date == null || !inRange(date)) {
            return false;
        }
        setSelectedDate(date);
        return true;
    }

    /**
     * Selects the date and brings its month or week on show. A date outside the range is ignored.
     */
    public void setSelectedDate(LocalDate date) {
        if (date == null || !inRange(date)) {
            return;
        }
        selected = date;
        activeWeek = mondayOf(date);
        setActiveMonth(date);
    }

    private void setActiveMonth(LocalDate date) {
        LocalDate month = date.withDayOfMonth(1);
        if (month.equals(activeMonth)) {
            return;
        }
        activeMonth = month;
        notifyMonthChanged();
    }

    private void notifyMonthChanged() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged(getCurrentMonthText(), activeMonth);
        }
    }

    /**
     * The month on show, e.g. "2020年 3月".
     */
    public String getCurrentMonthText() {
        return activeMonth.toString("yyyy年 M月");
    }

    /**
     * The month before the one on show, e.g. "2月".
     */
    public String getPrevMonthText() {
        return activeMonth.minusMonths(1).toString("M月");
    }

    /**
     * The month after the one on show, e.g. "4月".
     */
    public String getNextMonthText() {
        return activeMonth.plusMonths(1).toString("M月");
    }

    /**
     * The listener is told the month on show at once, and again each time it changes.
     */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
        notifyMonthChanged();
    }

    public interface OnMonthChangeListener {
        /**
         * @param dateDesc the month as getCurrentMonthText gives it, e.g. "2020年 3月"
         * @param date     the first day of that month
         */
        void onMonthChanged(String dateDesc, LocalDate date);
    }
}
