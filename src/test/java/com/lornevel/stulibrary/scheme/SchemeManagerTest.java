/*
 * Checks how a scheme URI becomes an activity start: the path picks the screen and the query pairs
 * become extras. open() calls openSchemeUri with the application context and true, reads the
 * intent that was started, checks its target class and returns its extras.
 */
package com.lornevel.stulibrary.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lornevel.student.module.main.ui.course.CourseDetailActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchemeManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle open(String uri, Class<?> screen) {
        SchemeManager.openSchemeUri(app, uri, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started.getExtras();
    }

    @Test
    public void pageOfTheTableOpensItsRouteWithTypedExtras() {
        Bundle extras = open("shkt://app.example/AIOverviewResult?seqId=s7&workId=w9&workType=3", ResultActivity.class);

        // workType arrives as an int while the other values stay strings, and the page name itself
        // is added as target_page.
        assertEquals(3, extras.get("workType"));
        assertEquals("s7", extras.get("seqId"));
        assertEquals("w9", extras.get("workId"));
        assertEquals("AIOverviewResult", extras.get("target_page"));
    }

    @Test
    public void longsStayTextOnlyUrlIsDecodedAndBrokenPairsAreDropped() {
        // The url value is percent-encoded, bad contains two equals signs, and empty has no value.
        Bundle extras = open("shkt://app.example/courseDetail?classId=12&url=http%3A%2F%2Fh.example%2Fa%3Fb%3D1&bad=1=2&empty=",
                CourseDetailActivity.class);

        // A numeric classId is kept as text.
        assertEquals("12", extras.get("classId"));
        assertEquals("http://h.example/a?b=1", extras.get("url"));
        assertFalse(extras.containsKey("bad"));
        assertFalse(extras.containsKey("empty"));

        // an int that is no number is left out too
        extras = open("shkt://app.example/AIOverviewResult?seqId=s7&workType=abc", ResultActivity.class);
        // A value that fails to parse is left out rather than given a default.
        assertFalse(extras.containsKey("workType"));
    }

    @Test
    public void unknownPageShowsTheErrorToast() {
        SchemeManager.openSchemeUri(app, "shkt://app.example/nowhere?seqId=1", true);
        assertEquals("跳转链接错误!", ShadowToast.getTextOfLatestToast());
    }
}
