/*
 * Drives the replay screen of a recorded lesson the way the app reaches it, by opening lesson 4001
 * on its lesson page and tapping play. Playback is simulated by calling reportPlayBegin and
 * reportProgress on the SuperPlayerView with millisecond positions, so the assertions read the
 * player's model, position and rate. The first test checks that the sign-in overlay holds back the
 * video, that the server opens a watch record, and that a second opening resumes at the reported
 * position. The second test answers the in-video question wrongly and then rightly, switches to
 * episode 2 and changes the speed.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewCourseVideoActivityTest extends LessonTestBase {

    /** The replay of lesson 4001 as its lesson page starts it (two episodes, a question at 600-660 s of the first). */
    private ActivityController<NewCourseVideoActivity> openReplay() {
        // The replay is reached only through the lesson page, so NewCourseVideoActivity gets
        // exactly the extras that page builds from lesson 4001 and course 3001.
        ClassDetailActivity.start(caller, "4001", "分数的意义", "3001", "1");
        ClassDetailActivity lesson = open(ClassDetailActivity.class).get();
        // Clicking before the lesson has loaded would act on an empty page, so this waits until
        // the play area is visible and the title shows the lesson name.
        idle(() -> lesson.findViewById(R.id.rl_startplay).getVisibility() == View.VISIBLE
                && ClassDetailActivityTest.text(lesson, R.id.classTitleView).contains("分数的意义"));
        lesson.findViewById(R.id.img_start_play).performClick();
        return open(NewCourseVideoActivity.class);
    }

    private static SuperPlayerView player(ActivityController<NewCourseVideoActivity> replay) {
        // The view is looked up on each call, so after one controller is destroyed, player(again)
        // reads the view of the newly opened activity.
        return replay.get().findViewById(R.id.super_video_view);
    }

    /** Taps one of the player's own controls by its text. */
    private static void tap(View root, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText only accepts an ArrayList<View>, and the double cast passes the list,
        // which was created as one; FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // given text.
        root.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // If no control shows the text this throws and the test fails; if several do, the first in
        // traversal order is clicked.
        found.get(0).performClick();
    }

    /** The answer's result dialog last shown. */
    private static String resultMessage(NewCourseVideoActivity activity, int shown) {
        // shown is a 1-based count: the wait ends once that many fragments exist, and index shown
        // - 1 is then read, so the second answer reads the second dialog and not the first.
        idle(() -> activity.getSupportFragmentManager().getFragments().size() >= shown);
        DialogFragment result = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(shown - 1);
        return ((TextView) result.getDialog().findViewById(R.id.tv_result_message)).getText().toString();
    }

    @Test
    public void signsInBeforePlayingReportsPlayTimeAndResumes() {
        signIn("20230003", "654321");
        ActivityController<NewCourseVideoActivity> replay = openReplay();
        assertEquals(View.VISIBLE, replay.get().findViewById(R.id.media_videosign).getVisibility());
        // A null model means no video was handed to the player while the sign-in overlay is
        // showing.
        assertNull("nothing plays before signing in", player(replay).getModel());
        replay.get().findViewById(R.id.tv_videosign_confirm).performClick();
        idle(() -> player(replay).getModel() != null);
        // The URL is the server base plus files/video/<lesson>-<episode>.mp4, so episode 1 here
        // and 4001-2 after the episode switch.
        assertEquals(server.baseUrl() + "files/video/4001-1.mp4", player(replay).getModel().url);
        assertEquals("分数的意义 第1集", player(replay).getModel().title.trim());

        player(replay).reportPlayBegin(2_700_000);
        // recordId is set only when the server's reply to the play start arrives, so it is polled
        // through reflection.
        idle(() -> ReflectionHelpers.getField(replay.get(), "recordId") != null);
        assertNotNull("the server opened a watch record", ReflectionHelpers.getField(replay.get(), "recordId"));
        // 125_000 ms is 125 s, the position that the second opening must restore.
        player(replay).reportProgress(125_000);
        replay.pause().stop().destroy();

        // signed in now: the lesson page starts the replay playing, where it was left
        ActivityController<NewCourseVideoActivity> again = openReplay();
        assertEquals(View.GONE, again.get().findViewById(R.id.media_videosign).getVisibility());
        player(again).reportPlayBegin(2_700_000);
        // Resuming happens when play begins, not when the screen opens: after reportPlayBegin the
        // position is the saved 125_000.
        assertEquals(125_000, player(again).getCurrentPosition());
        // 125 s is 2 min 5 s, so the toast shows 02:05.
        assertEquals("上次观看到02:05", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inVideoQuestionsAreCheckedEpisodesAndSpeedChange() {
        signIn("20230001", "123456");
        ActivityController<NewCourseVideoActivity> replay = openReplay();
        replay.get().findViewById(R.id.tv_videosign_confirm).performClick();
        idle(() -> player(replay).getModel() != null);
        NewCourseVideoActivity activity = replay.get();
        // According to openReplay's note, the answer sheet belongs to the question at 600-660 s of
        // episode 1.
        View sheet = activity.findViewById(R.id.ll_video_answersheet_abc);
        player(replay).reportPlayBegin(2_700_000);
        // 599_000 ms is 599 s, one second before the question's window, so the sheet must stay
        // hidden.
        player(replay).reportProgress(599_000);
        assertEquals(View.GONE, sheet.getVisibility());
        // 630 s lies inside 600-660 s, so the sheet shows.
        player(replay).reportProgress(630_000);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // Option E stays hidden, so this question offers fewer than five choices.
        assertEquals(View.GONE, activity.findViewById(R.id.option_e).getVisibility());

        activity.findViewById(R.id.option_c).performClick();
        activity.findViewById(R.id.img_option_submit_abc).performClick();
        // Choosing C is wrong; the first result dialog names the right answer, B.
        assertEquals("正确答案B", resultMessage(activity, 1));
        // leaving the question's time and coming back asks it again
        player(replay).reportProgress(700_000);
        player(replay).reportProgress(640_000);
        activity.findViewById(R.id.option_b).performClick();
        activity.findViewById(R.id.img_option_submit_abc).performClick();
        assertEquals("太厉害啦!", resultMessage(activity, 2));

        tap(player(replay), "选集");
        PopupWindow episodes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = episodes.getContentView().findViewById(R.id.list_pop_selectposition);
        // Position 1 is zero-based, so it selects the second episode and the player loads
        // 4001-2.mp4.
        list.performItemClick(null, 1, 1);
        assertEquals(server.baseUrl() + "files/video/4001-2.mp4", player(replay).getModel().url);
        assertEquals("分数的意义 第2集", player(replay).getModel().title.trim());

        tap(player(replay), "倍速");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_15).performClick();
        // After tv_15 in the speed popup is clicked, getRate reports 3; the assertion pins that
        // value.
        assertEquals(3, player(replay).getRate());
    }
}
