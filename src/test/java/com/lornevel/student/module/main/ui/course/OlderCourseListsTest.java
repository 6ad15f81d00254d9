/*
 * Hosts the ongoing and finished course list fragments in ScreenTestBase's Host, calls refresh
 * with a subject, and records through each paging listener the hasMore value it reports. The
 * ongoing list is checked for its titles, its last-page flag and the detail screen it opens; the
 * finished list is checked with courses and then with none.
 */
package com.lornevel.student.module.main.ui.course;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lornevel.student.module.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older course lists, hosted directly and driven as their host would: refresh with a subject, hear hasMore. */
@RunWith(RobolectricTestRunner.class)
public class OlderCourseListsTest extends ScreenTestBase {

    /**
     * A one-element array lets the anonymous listeners write it; -1 means no report yet, so a wait
     * on >= 0 detects the first callback.
     */
    private final int[] hasMore = {-1};

    @Before
    public void logIn() throws Exception {
        // @Before runs ahead of each test, so every list request carries the token of student
        // 20230001.
        signIn("20230001", "123456");
    }

    @Test
    public void classingListShowsOngoingCoursesAndOpensOne() throws Exception {
        CourseClassingFragment list = new CourseClassingFragment();
        list.setPagingListener(new CourseClassingFragment.ClassingPagingListener() {
            @Override
            public void setHasMore(int more) {
                hasMore[0] = more;
            }

            @Override
            public void onLoadError() {
            }
        });
        // The listener is attached before hosting, so any report the fragment makes while it is
        // being added is caught.
        View root = host(list).getWindow().getDecorView();
        list.refresh("-1");
        // The callback and the rendered titles arrive separately, so the wait needs both; waitFor
        // gives up after ten seconds without failing, and the asserts below then report the
        // failure.
        waitFor(() -> hasMore[0] >= 0 && !textsOf(root, R.id.tv_course_title).isEmpty());
        assertEquals(asList("五年级数学秋季班", "三五年级英语直播班"), textsOf(root, R.id.tv_course_title));
        // 0 means the server sent both courses in a single page.
        assertEquals(0, hasMore[0]);

        // findViewById returns the first course item, and its detail intent carries course id
        // 3001.
        root.findViewById(R.id.ll_courseitem).performClick();
        Intent detail = started();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("courseId"));
    }

    @Test
    public void classOverListShowsFinishedCoursesOrItsEmptyMessage() throws Exception {
        CourseClassOverFragment list = new CourseClassOverFragment();
        list.setPagingListener(new CourseClassOverFragment.OverPagingListener() {
            @Override
            public void setHasMore(int more) {
                hasMore[0] = more;
            }

            @Override
            public void onLoadError() {
            }
        });
        View root = host(list).getWindow().getDecorView();
        list.refresh("-1");
        waitFor(() -> !textsOf(root, R.id.tv_course_title).isEmpty());
        assertEquals(asList("四年级语文暑期班"), textsOf(root, R.id.tv_course_title));

        // Subject "3" has no finished courses, so the list replaces its rows with the empty
        // message that textsOf reads.
        list.refresh("3");
        waitFor(() -> shows(root, "暂无课程哦~"));
        assertEquals(asList("暂无课程哦~"), textsOf(root, R.id.tv_empty_message));
    }
}
