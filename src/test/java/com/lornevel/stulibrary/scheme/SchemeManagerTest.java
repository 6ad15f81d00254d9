package com.lornevel.stulibrary.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$course;
import com.alibaba.android.arouter.routes.ARouter$$Group$$result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchemeManagerTest {

    /**
     * Stand for the screens, which are not in the build yet. Routed as fragments, they get the
     * Postcard's extras from ARouter whatever context it holds.
     */
    public static class ResultScreen extends Fragment {
        static Bundle extras;

        @Override
        public void setArguments(Bundle args) {
            extras = args;
        }
    }

    public static class CourseDetailScreen extends Fragment {
        static Bundle extras;

        @Override
        public void setArguments(Bundle args) {
            extras = args;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static void route(final String path, final Class<?> screen) {
        final String group = path.substring(1, path.indexOf('/', 1));
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                RouteMeta.build(RouteType.FRAGMENT, screen, path, group, -1, Integer.MIN_VALUE)));
    }

    /** The stand-in routes cover the app's own for the whole run: later tests get the generated ones back. */
    @After
    public void restoreAppRoutes() {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$result());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$course());
    }

    private void open(String uri) {
        SchemeManager.openSchemeUri(app, uri, true);
    }

    @Test
    public void pageOfTheTableOpensItsRouteWithTypedExtras() {
        route("/result/ResultActivity", ResultScreen.class);
        open("shkt://app.example/AIOverviewResult?seqId=s7&workId=w9&workType=3");

        Bundle extras = ResultScreen.extras;
        assertEquals(3, extras.get("workType"));
        assertEquals("s7", extras.get("seqId"));
        assertEquals("w9", extras.get("workId"));
        assertEquals("AIOverviewResult", extras.get("target_page"));
    }

    @Test
    public void longsStayTextOnlyUrlIsDecodedAndBrokenPairsAreDropped() {
        route("/course/CourseDetailActivity", CourseDetailScreen.class);
        open("shkt://app.example/courseDetail?classId=12&url=http%3A%2F%2Fh.example%2Fa%3Fb%3D1&bad=1=2&empty=");

        Bundle extras = CourseDetailScreen.extras;
        assertEquals("12", extras.get("classId"));
        assertEquals("http://h.example/a?b=1", extras.get("url"));
        assertFalse(extras.containsKey("bad"));
        assertFalse(extras.containsKey("empty"));
    }

    @Test
    public void unknownPageShowsTheErrorToast() {
        open("shkt://app.example/nowhere?seqId=1");
        assertEquals("跳转链接错误!", ShadowToast.getTextOfLatestToast());
    }
}
