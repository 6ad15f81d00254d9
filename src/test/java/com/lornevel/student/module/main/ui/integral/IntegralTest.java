/*
 * Walks the points screens after a login. openPoints starts MyIntegralActivity and waits until its
 * list has four children. The rows then lead to the dated history and to a course's top-ten
 * podium, each opened by following the intent the click started. The last check opens the podium
 * with no course given and expects the no-record line.
 */
package com.lornevel.student.module.main.ui.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest extends BackendTestBase {

    /**
     * Built anew for each test instance and used as the starting point for activities opened
     * without a screen before them.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void logIn() throws Exception {
        login("20230001", "123456");
        UserInfo.getInstance().setLastUserNo("20230001");
    }

    /**
     * Asserts the next started intent targets the given class, then builds and sets up that
     * activity from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MyIntegralActivity openPoints() throws InterruptedException {
        MyIntegralActivity.start(caller);
        MyIntegralActivity points = next(caller, MyIntegralActivity.class);
        RecyclerView list = points.findViewById(R.id.integral_recycler);
        // The list is filled after a fetch, so the test waits for four children before returning.
        idleUntil(() -> list.getChildCount() == 4, 5000);
        return points;
    }

    @Test
    public void pointsShowTheTotalsAndACourseRowEachAndOpenTheHistoryGroupedByDate() throws Exception {
        MyIntegralActivity points = openPoints();
        RecyclerView list = points.findViewById(R.id.integral_recycler);
        // Row 0 holds the totals; rows 1 and 2 are course rows, and the second course has no
        // points.
        assertEquals("36积分", text(list.getChildAt(0), R.id.tv_totalscore));
        assertEquals("36积分", text(list.getChildAt(0), R.id.tv_recentscore));
        assertEquals("五年级数学秋季班", text(list.getChildAt(1), R.id.tv_integral_coursetitle));
        assertEquals("16积分", text(list.getChildAt(1), R.id.tv_integral_myintegral));
        assertEquals("1", text(list.getChildAt(1), R.id.tv_integral_top));
        assertEquals("0积分", text(list.getChildAt(2), R.id.tv_integral_myintegral));

        // The totals row's detail link opens the history, which must show three dated lines.
        list.getChildAt(0).findViewById(R.id.tv_todetailintegral).performClick();
        IntegralActivity history = next(points, IntegralActivity.class);
        RecyclerView rows = history.findViewById(R.id.rlv);
        idleUntil(() -> rows.getChildCount() == 3, 5000);
        assertEquals("36", text(history.getWindow().getDecorView(), R.id.tv_now_integral));
        assertEquals("数学: 课后练习：分数的意义-完成课后练习：分数的意义", text(rows.getChildAt(0), R.id.tv_integralDescribe));
        assertEquals("积分+6", text(rows.getChildAt(0), R.id.tv_integral));
        assertEquals("语文: 古诗两首-课堂表现优秀", text(rows.getChildAt(2), R.id.tv_integralDescribe));
        // every line has its own date here, so each one opens a group with its header above it
        assertEquals(history.dip2px(history, 56), rows.getLayoutManager().getTopDecorationHeight(rows.getChildAt(1)));
    }

    @Test
    public void aCourseTopTenPutsTheLeadersOnThePodium() throws Exception {
        MyIntegralActivity points = openPoints();
        RecyclerView list = points.findViewById(R.id.integral_recycler);
        // The first course's top-ten link opens the podium, with the first two places filled and
        // the no-record line hidden.
        list.getChildAt(1).findViewById(R.id.tv_integral_top10).performClick();
        IntegralOrderActivity top = next(points, IntegralOrderActivity.class);
        assertEquals("张小明", text(top.getWindow().getDecorView(), R.id.tv_top1_stuname));
        assertEquals("16分", text(top.getWindow().getDecorView(), R.id.tv_top1_score));
        assertEquals("王小刚", text(top.getWindow().getDecorView(), R.id.tv_top2_stuname));
        assertEquals("12分", text(top.getWindow().getDecorView(), R.id.tv_top2_score));
        assertEquals(View.GONE, top.findViewById(R.id.tv_norecord).getVisibility());

        // Started with no course, the podium has no rows and shows the no-record line.
        IntegralOrderActivity.start(caller);
        assertEquals(View.VISIBLE, next(caller, IntegralOrderActivity.class).findViewById(R.id.tv_norecord).getVisibility());
    }
}
