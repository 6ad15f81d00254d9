/*
 * Drives the course calendar screen under Robolectric with a signed-in student. It checks that the
 * month grid marks today as a class day and a nearby day as free, and that tapping a day swaps the
 * list below the grid between lessons and a notice. It also checks that the screen starts with a
 * warning when no network is reported, then loads once Wi-Fi is reported and the prompt is tapped.
 * Each test starts the screen from a caller, opens the started activity and waits for a lesson
 * title before asserting.
 */
package com.lornevel.student.module.main.ui.calendar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.course.ScreenTestBase;
import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A tall screen, so that the day's list below the month grid shows its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CourseCalendarActivityTest extends ScreenTestBase {

    /**
     * Signs in before each test, so the screen's requests run for this student.
     */
    @Before
    public void logIn() throws Exception {
        signIn("20230001", "123456");
    }

    /** The day's cell in the month grid: today's reads "今天", other days their number. */
    private static View cell(View root, String label) {
        // Searches only the calendar widget's weeks view, so a matching number elsewhere on the
        // screen is not picked up. It returns the label's parent, the cell that holds both the day
        // text and its type marker.
        return (View) withText(((MyCalendarView) root.findViewById(R.id.calender)).getWeeksView(), label).getParent();
    }

    @Test
    public void monthMarksClassDaysAndADayListsItsLessonsOrAHoliday() throws Exception {
        CourseCalendarActivity.start(caller());
        View root = openStarted().getWindow().getDecorView();
        // The lessons arrive asynchronously, so this waits for the second title before asserting
        // on the list.
        waitFor(() -> shows(root, "Unit 2 Colors"));
        assertEquals(asList("分数的加减法", "Unit 2 Colors"), textsOf(root, R.id.tvTitle));
        assertEquals(asList("五年级数学秋季班", "三五年级英语直播班"), textsOf(root, R.id.tvSubTitle));

        LocalDate today = LocalDate.now();
        // Picks a day of the shown month other than today: tomorrow, unless today is the month's
        // last day, in which case yesterday. For example, on day 31 of a 31-day month tomorrow
        // falls in the next month, so day 30 is used.
        LocalDate free = today.plusDays(1).getMonthOfYear() == today.getMonthOfYear() ? today.plusDays(1) : today.minusDays(1);
        View freeDay = cell(root, String.valueOf(free.getDayOfMonth()));
        assertEquals(View.VISIBLE, cell(root, "今天").findViewById(R.id.tv_day_type).getVisibility());
        // A free day keeps its marker INVISIBLE rather than GONE, so the marker still takes its
        // space in the cell.
        assertEquals(View.INVISIBLE, freeDay.findViewById(R.id.tv_day_type).getVisibility());

        freeDay.findViewById(R.id.tvDayView).performClick();
        // Gives the list 300 ms to redraw for the picked day before it is read.
        idle(300);
        assertEquals(asList("放假啦,今天没有课"), textsOf(root, R.id.tvWarn));
        // No titles remain, so the free day's notice replaces the lessons rather than being added
        // to them.
        assertEquals(asList(), textsOf(root, R.id.tvTitle));

        // The today button moves the selection back to today, and its two lessons return.
        root.findViewById(R.id.tvToday).performClick();
        idle(300);
        assertEquals(asList("分数的加减法", "Unit 2 Colors"), textsOf(root, R.id.tvTitle));
    }

    @Test
    public void withoutNetworkItWarnsAndLoadsOnRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screen starts offline and shows only the warning.
        shadowOf(cm).setActiveNetworkInfo(null);
        CourseCalendarActivity.start(caller());
        View root = openStarted().getWindow().getDecorView();
        assertEquals(asList("网络未连接，请检查网络设置"), textsOf(root, R.id.tvWarn));

        // Reports a connected Wi-Fi network before the retry tap.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        root.findViewById(R.id.ll_prompt).performClick();
        waitFor(() -> shows(root, "Unit 2 Colors"));
        assertEquals(asList("分数的加减法", "Unit 2 Colors"), textsOf(root, R.id.tvTitle));
    }
}
