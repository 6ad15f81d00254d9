/*
 * Shows a calendar as either a full month grid or a single week row, drawing its cells from the
 * units a CalendarManager supplies. Nothing renders until two things have happened: a manager has
 * been set, and onFinishInflate has found the child views. After that, refreshViews feeds
 * renderMonth or renderWeek, which take week rows from the weeks container or from a reuse cache
 * and style each day through renderWeekView. Each render reads the shared marks, canClickDates and
 * hasCanClickDate fields, and a tapped day goes through the manager's selectDay before redrawing
 * and notifying the listener. Touch interception and draw callbacks are delegated to
 * CalendarTouchHandler.
 */
package com.lornevel.stulibrary.widgets.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager.State;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarTouchHandler;
import com.lornevel.stulibrary.widgets.calendar.vo.DayVo;
import com.lornevel.stulibrary.widgets.calendar.vo.Mark;
import com.lornevel.stulibrary.widgets.calendar.vo.MonthVo;
import com.lornevel.stulibrary.widgets.calendar.vo.WeekVo;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.joda.time.LocalDate;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class MyCalendarView extends AutoLinearLayout {
    public static final String TAG = "CalendarView";
    private final LayoutInflater mInflater;
    // Holds week rows that have been taken out of weeksView so getView can reuse them instead of
    // inflating new ones.
    private final ViewCache viewCache = new ViewCache();
    private CalendarManager calendarManager;    // 日历管理
    private CalendarTouchHandler touchHandler;
    private Animation pushLeftAnimation;    // 左推动画
    private Animation pushRightAnimation;   // 右推动画
    private TextView preMonthView;          // 上个月份的截除部分
    private TextView nextMonthView;         // 下个月份的截除部分
    private TextView currentMonthView;      // 当前主要月份
    private OnDateSelectListener dateSelectListener;
    private boolean initialized;
    private String[] weekNames = {"一", "二", "三", "四", "五", "六", "日"};
    private Typeface typeface;
    // Holds keys compared against DayVo.getDateKey, and only when hasCanClickDate is true; it is
    // replaced by reference in setCanClickDates.
    private ArrayList<String> canClickDates = new ArrayList<>();  //可以选择的日期
    // Keyed by Mark.id and looked up with DayVo.getMarkKey; a matching day shows the mark's
    // background resource in its type badge.
    private Map<String, Mark> marks = new HashMap<>();
    // Parses the strings passed to selectDate, so input must follow this pattern for selection to
    // happen.
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private AutoLinearLayout weeksView;                          //整个日历
    // Defaults to true, so every day missing from canClickDates is greyed and disabled; with an
    // empty list every day is disabled.
    private boolean hasCanClickDate = true;

    @SuppressLint("NewApi")
    public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);
        touchHandler = new CalendarTouchHandler(this);
        // Attaches layout_calendar's children directly to this layout; the views are looked up
        // later, in onFinishInflate.
        inflate(context, R.layout.layout_calendar, this);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#464965"));
        initAnimations();
    }

    public MyCalendarView(Context context) {
        this(context, null);
        // Only XML inflation triggers onFinishInflate, so a view built in code calls it here to
        // run the child lookups.
        onFinishInflate();
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    private void initAnimations() {
        pushRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        pushLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
    }

    public void setCalendarManager(CalendarManager calendarManager) {
        if (calendarManager == null) {
            return;
        }
        this.calendarManager = calendarManager;
        // Any redraw happens only once onFinishInflate has run; before that refreshViews stops at
        // its preMonthView check.
        refreshViews();
    }

    public void refresh() {
        refreshViews();
    }

    // Compares strings against LocalDate.toString, which is ISO yyyy-MM-dd, so string order equals
    // date order. A later date slides in from the right, an earlier one from the left, and an
    // equal date gets no animation.
    public void selectDate(String date) {
        if (date.compareTo(calendarManager.getSelectedDate().toString()) > 0) {
            weeksView.setAnimation(pushRightAnimation);
            pushRightAnimation.start();
        } else if (date.compareTo(calendarManager.getSelectedDate().toString()) < 0) {
            weeksView.setAnimation(pushLeftAnimation);
            pushLeftAnimation.start();
        }
        // On a parse failure the trace is only printed and the manager keeps its old selection;
        // the second parse fails the same way, so the listener is not called.
        try {
            calendarManager.setSelectedDate(LocalDate.fromDateFields(dateFormat.parse(date))); //防止出现闪动，先执行选中日期的方法再刷新视图
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // notifyDateSelected calls the listener first and redraws afterwards, so the grid
            // shows the new selection.
            notifyDateSelected(LocalDate.fromDateFields(dateFormat.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public CalendarManager getManager() {
        return calendarManager;
    }

    @SuppressLint("WrongCall")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The touch handler hears about every draw pass before the children are drawn.
        touchHandler.onDraw();
        super.dispatchDraw(canvas);
    }

    public CalendarManager.State getState() {
        return (calendarManager != null) ? calendarManager.getState() : null;
    }

    public void setDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHandler.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent still runs for its side effects, but the value returned is the touch
        // handler's.
        super.onTouchEvent(event);
        return touchHandler.onTouchEvent(event);
    }

    public void switchToMonth() {
        // toggleView only flips the state, so this guard keeps repeated calls from flipping back;
        // switchToWeek mirrors it.
        if (calendarManager.getState() == State.WEEK) {
            calendarManager.toggleView();
        }
    }

    public void switchToWeek() {
        if (calendarManager.getState() == State.MONTH) {
            calendarManager.toggleView();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weeksView = (AutoLinearLayout) findViewById(R.id.weeks);
        preMonthView = (TextView) findViewById(R.id.tvPreMonth);
        nextMonthView = (TextView) findViewById(R.id.tvNextMonth);
        currentMonthView = (TextView) findViewById(R.id.tvCurrentMonth);

        refreshViews();
    }
    private void initWeekDays() {
        // The header labels are written once, and only after a manager exists; later calls return
        // immediately.
        if (initialized || getManager() == null) {
            return;
        }
        AutoLinearLayout days = (AutoLinearLayout) findViewById(R.id.days);
        // Assumes the days row has at least seven TextView children, each given weekNames at the
        // same index.
        for (int i = 0; i < 7; i++) {
            TextView textView = (TextView) days.getChildAt(i);
            String day = weekNames[i];
            textView.setText(day);
        }
        initialized = true;
    }

    // Steps in order: stop with no manager; fill the header; stop if the child views are not found
    // yet; hide both neighbour labels; in month state show each label only where the manager
    // reports a neighbour; set the current label; render the unit.
    public synchronized void refreshViews() {
        if (calendarManager == null)
            return;
        initWeekDays();
        if (preMonthView == null) {
            return;
        }
        preMonthView.setVisibility(GONE);
        nextMonthView.setVisibility(GONE);
        if (calendarManager.getState() == State.MONTH) {
            if (calendarManager.hasPrev()) {
                preMonthView.setVisibility(VISIBLE);
                preMonthView.setText(calendarManager.getPrevMonthText());
            }
            if (calendarManager.hasNext()) {
                nextMonthView.setVisibility(VISIBLE);
                nextMonthView.setText(calendarManager.getNextMonthText());
            }
        }
        currentMonthView.setText(calendarManager.getCurrentMonthText());

        if (calendarManager.getState() == State.MONTH) {
            // The casts rely on getUnit returning a MonthVo in month state and a WeekVo otherwise.
            MonthVo monthVo = (MonthVo) calendarManager.getUnit();
            renderMonth(monthVo);
        } else {
            WeekVo weekVo = (WeekVo) calendarManager.getUnit();
            renderWeek(weekVo);
        }
    }

    // Fills one row per week, adding rows as needed, then removes rows beyond the week count; for
    // example, five weeks drawn after six recycles row index 5.
    private void renderMonth(MonthVo monthVo) {
        List<WeekVo> weeks = monthVo.getWeeks();
        int weeksSize = weeks.size();
        for (int index = 0; index < weeksSize; index++) {
            WeekView weekLayout = getWeekView(index);
            renderWeekView(weeks.get(index), weekLayout);
        }

        int viewsSize = weeksView.getChildCount();
        if (weeksSize < viewsSize) {
            // Removing from the end keeps the indices of the rows still to be removed from
            // shifting.
            for (int index = viewsSize - 1; index >= weeksSize; index--)
                recycleWeekView(index);
        }
    }

    // Week state uses only row 0; every other row goes back to the cache.
    private void renderWeek(WeekVo weekVo) {
        WeekView weekLayout = getWeekView(0);
        renderWeekView(weekVo, weekLayout);

        int viewsSize = weeksView.getChildCount();
        if (viewsSize > 1) {
            for (int index = viewsSize - 1; index > 0; index--) {
                recycleWeekView(index);
            }
        }
    }

    // Rows are reused, so every visual property of each cell is reset here rather than assumed.
    // Expects seven days per week and seven children per row.
    private void renderWeekView(final WeekVo weekVo, WeekView weekLayout) {
        List<DayVo> days = weekVo.getDays();
        for (int i = 0; i < 7; i++) {
            final DayVo day = days.get(i);
            AutoRelativeLayout dayLayout = (AutoRelativeLayout) weekLayout.getChildAt(i);
            TextView dayView = (TextView) dayLayout.findViewById(R.id.tvDayView);
            TextView dayTypeView = (TextView) dayLayout.findViewById(R.id.tv_day_type);

            dayTypeView.setVisibility(INVISIBLE);

            dayView.setText(day.getText());
            dayView.setTextSize(15);
            dayView.setTextColor(Color.WHITE);

            dayView.setVisibility(VISIBLE);

            // Today's cell shows a smaller text label in place of its day number.
            if (day.getDate().equals(calendarManager.getToday())) {
                dayView.setTextSize(12);
                dayView.setText("今天");
            }

            String today = day.getMarkKey();

            String canClickToday = day.getDateKey();

            // A day starts clickable, and may show its mark, when it is in the active month or
            // when the state is WEEK. In month state, out-of-month days are hidden instead.
            boolean canClick = false;
            if ((day.getDate().getYear() == calendarManager.getActiveMonth().getYear()
                    && day.getDate().getMonthOfYear() == calendarManager.getActiveMonth().getMonthOfYear())
                    || calendarManager.getState() == State.WEEK) {
                canClick = true;
                if (marks.containsKey(today)) {
                    dayTypeView.setBackgroundResource(marks.get(today).bgResId);
                    dayTypeView.setVisibility(VISIBLE);
                }
            } else {
                dayView.setVisibility(INVISIBLE);
                dayTypeView.setVisibility(INVISIBLE);
            }

            // The canClickDates filter can only turn clicking off, so days in the active month can
            // still be greyed and disabled.
            if (hasCanClickDate) {
                if (!canClickDates.contains(canClickToday)) {
                    canClick = false;
                    dayView.setTextColor(Color.parseColor("#61647a"));
                }
            }

            dayLayout.setSelected(day.isSelected());

            // Selection styling is applied after the grey colour, so a selected but non-clickable
            // day still gets the selected text colour.
            if (day.isSelected()) {
                dayView.setTextColor(Color.parseColor("#464965"));
                dayView.setBackground(getResources().getDrawable(R.drawable.bg_btn_calendar));
            } else {
                dayView.setBackgroundColor(0x00000000);
            }

            dayView.setEnabled(canClick);
            if (canClick) {
                // In month state the click compares year, then month, with the active month and
                // pages with next or previous when they differ. It redraws and notifies only when
                // selectDay returns true.
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalDate date = day.getDate();
                        if (calendarManager.getState() == CalendarManager.State.MONTH) {
                            if (date.getYear() > calendarManager.getActiveMonth().getYear()) {
                                next();
                            } else if (date.getYear() < calendarManager.getActiveMonth().getYear()) {
                                previous();
                            } else if (date.getMonthOfYear() > calendarManager.getActiveMonth().getMonthOfYear()) {
                                next();
                            } else if (date.getMonthOfYear() < calendarManager.getActiveMonth().getMonthOfYear()) {
                                previous();
                            }
                        }
                        if (calendarManager.selectDay(date)) {
                            refreshViews();
                            if (dateSelectListener != null) {
                                dateSelectListener.onDateSelected(date);
                            }
                        }
                    }
                });
            } else {
                // Clearing the listener keeps a reused cell from firing an earlier day's handler.
                dayView.setOnClickListener(null);
            }

        }
    }

    public void previous() {
        // Does nothing when the manager cannot move back; otherwise it redraws first so the
        // animation plays on the new content. next works the same way forward.
        if (!calendarManager.prev()) {
            return;
        }
        refreshViews();
        weeksView.setAnimation(pushLeftAnimation);
        pushLeftAnimation.start();
    }

    public void next() {
        if (!calendarManager.next()) {
            return;
        }
        refreshViews();
        weeksView.setAnimation(pushRightAnimation);
        pushRightAnimation.start();
    }

    public AutoLinearLayout getWeeksView() {
        return weeksView;
    }

    // Appends rows until the index exists; for example, with four rows and index 5 it adds rows at
    // 4 and 5.
    private WeekView getWeekView(int index) {
        int weeksSize = weeksView.getChildCount();
        if (weeksSize < index + 1) {
            for (int i = weeksSize; i < index + 1; i++) {
                View view = getView();
                weeksView.addView(view);
            }
        }
        return (WeekView) weeksView.getChildAt(index);
    }

    private View getView() {
        View view = viewCache.obtain();
        if (view == null) {
            // attachToRoot is false because the row is added to weeksView, not to this view; this
            // is passed only so layout params get resolved.
            view = mInflater.inflate(R.layout.layout_week, this, false);
        } else {
            view.setVisibility(VISIBLE);
        }
        return view;
    }

    // An out-of-range index returns null and is ignored; removed rows are queued for reuse.
    private void recycleWeekView(int index) {
        View view = weeksView.getChildAt(index);
        if (view != null) {
            weeksView.removeViewAt(index);
            viewCache.addView(view);
        }
    }

    public LocalDate getSelectedDate() {
        return calendarManager.getSelectedDate();
    }

    // An unbounded FIFO queue; poll returns null when it is empty, which makes getView inflate.
    private class ViewCache {
        private final Queue<View> views = new LinkedList<>();
        public View obtain() {
            return views.poll();
        }
        public void addView(View view) {
            views.add(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchHandler.recycle();
    }

    public void setCanClickDates(ArrayList<String> canClickDates) {
        // Stores the caller's list itself, so clearCanClickDates also empties the caller's list,
        // and later changes to it show on the next render.
        this.canClickDates = canClickDates;
    }

    public ArrayList<String> getCanClickDates() {
        return canClickDates;
    }

    public void clearCanClickDates() {
        canClickDates.clear();
    }

    public void setIsHasCanClickDate(boolean isHasCanClickDate) {
        this.hasCanClickDate = isHasCanClickDate;
    }

    public void addMarks(ArrayList<Mark> marks) {
        for (int i = 0; i < marks.size(); i++) {
            addMark(marks.get(i));
        }
    }

    public void addMark(Mark item) {
        // A mark with an id already present replaces the earlier one.
        marks.put(item.id, item);
    }

    public void clearMarks() {
        marks.clear();
    }

    // Returns the live map, so changes the caller makes affect rendering.
    public Map getMarks() {
        return marks;
    }

    public void notifyDateSelected(LocalDate date) {
        Logger2.errorTagged(TAG, "mListener != null:" + (dateSelectListener != null));
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(date);
        }
        // Redrawing after the listener lets changes the listener makes to marks or canClickDates
        // show straight away.
        refreshViews();
    }

    public void setIsSupportChangeWeek(boolean isSupportChangeWeek) {
        touchHandler.setIsSupportChangeWeek(isSupportChangeWeek);
    }

    public void setPreMonthSize(int size) {
        // These text setters do nothing before onFinishInflate has found the labels; sizes go
        // through TextView.setTextSize, which uses sp.
        if (preMonthView != null) {
            preMonthView.setTextSize(size);
        }
    }

    public void setPreMonthTextColor(int color) {
        if (preMonthView != null) {
            preMonthView.setTextColor(color);
        }
    }

    public void setNextMonthSize(int size) {
        if (nextMonthView != null) {
            nextMonthView.setTextSize(size);
        }
    }

    public void setNextMonthTextColor(int color) {
        if (nextMonthView != null) {
            nextMonthView.setTextColor(color);
        }
    }

    public void setCurrentMonthSize(int size) {
        if (currentMonthView != null) {
            currentMonthView.setTextSize(size);
        }
    }

    public void setCurrentMonthTextColor(int color) {
        if (currentMonthView != null) {
            currentMonthView.setTextColor(color);
        }
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(LocalDate selectedDate);
    }

    public interface OnDateSelectListener {
        void onDateSelected(LocalDate currentSelectedDate);
    }
}
