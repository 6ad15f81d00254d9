/*
 * Tests the micro-lesson preview player, opened with the position and finish flag that the server
 * keeps for micro-lesson 5001. The player keeps seeking locked until the video is finished, saves
 * progress back to the server, and a FlagEvent is posted once the video is finished. Each test
 * registers the test instance on the default EventBus to count those events. learnRecord asks the
 * server for the record; play builds a one-video list pointing at 5001.mp4 and starts the activity
 * with the record's first status entry. A separate test checks that the eye-care prompt hides
 * after two seconds.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.PrepareVideoBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrepareVideoActivityTest extends LessonTestBase {

    /**
     * Counts the FlagEvents that reach on(); JUnit makes a new instance for each test, so each
     * test starts from 0.
     */
    private int finishedEvents;

    @Subscribe
    public void on(FlagEvent event) {
        finishedEvents++;
    }

    @Before
    public void setUp() {
        signIn("20230001", "123456");
        // tearDown unregisters the instance, so the default bus never holds the instance of an
        // earlier test, which would go on receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The learn record of the micro-lesson 5001, as the preview page asks for it. */
    private static PrepareVideoBean learnRecord() {
        // The same call returns the current record, so the test also uses it to poll the server.
        return await(reply -> StudentLessonRequest.getInstance().submitVideoLearnStatus("3001", "4001", "5001", reply));
    }

    /** Opens the video as the preview page does, with the position the server keeps. */
    private ActivityController<PrepareVideoActivity> play(PrepareVideoBean record) {
        List<VideoReplayBean.VideoListBean> videos = new ArrayList<>();
        // The bean carries only a URL; it is all the player needs for this one video.
        videos.add(new VideoReplayBean.VideoListBean());
        videos.get(0).setUrl(server.baseUrl() + "files/video/5001.mp4");
        PrepareVideoBean.VideoStatusBean status = record.getVideoStatus().get(0);
        // The record's seek time is in seconds: a stored 50 becomes a position of 50_000 ms once
        // play begins.
        PrepareVideoActivity.startWithProgress(caller, videos, null, status.getSeekTime(), status.getIsFinish(), 0, "3001", "4001", "5001");
        return open(PrepareVideoActivity.class);
    }

    @Test
    public void eyeModeTintsTheScreenAndItsPromptFadesAway() {
        PrepareVideoActivity video = play(learnRecord()).get();
        ((SuperPlayerView) video.findViewById(R.id.super_video_view)).mControllerFullScreen.imgEyesView.performClick();
        // The tint is added as its own window, so the last view that the window manager holds is
        // the overlay, and its first child is the prompt.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(video.getWindowManager())).getViews();
        ViewGroup overlay = (ViewGroup) windows.get(windows.size() - 1);
        assertEquals(View.VISIBLE, overlay.getChildAt(0).getVisibility());
        // The main looper's clock is moved 2 s forward so that the prompt's delayed hide runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, overlay.getChildAt(0).getVisibility());
    }

    @Test
    public void resumesAtTheServersPositionWithoutSeekingUntilFinished() {
        ActivityController<PrepareVideoActivity> first = play(learnRecord());
        SuperPlayerView player = first.get().findViewById(R.id.super_video_view);
        // The progress bar is hidden while the video is unfinished, which is how seeking is
        // locked.
        assertFalse("seeking is locked", player.isProgressShown());
        player.reportPlayBegin(200_000);
        assertEquals(0, player.getCurrentPosition());
        player.reportProgress(50_000);
        // 50_000 ms reaches the server as 50 s; learnRecord is polled until it reads the value
        // back.
        idle(() -> learnRecord().getVideoStatus().get(0).getSeekTime() == 50);
        first.pause().stop().destroy();

        PrepareVideoBean record = learnRecord();
        assertEquals(50, record.getVideoStatus().get(0).getSeekTime());
        assertEquals(0, record.getIsFinish());
        SuperPlayerView again = play(record).get().findViewById(R.id.super_video_view);
        again.reportPlayBegin(200_000);
        // 50 s times 1000 gives 50_000 ms, and the toast shows it as 00:50.
        assertEquals(50_000, again.getCurrentPosition());
        assertEquals("上次观看到00:50", ShadowToast.getTextOfLatestToast());
        assertEquals(0, finishedEvents);

        // Progress equal to the 200_000 given at play begin finishes the video: the bar shows, one
        // FlagEvent arrives and the server records isFinish 1.
        again.reportProgress(200_000);
        idle(again::isProgressShown);
        assertTrue("seeking is free once finished", again.isProgressShown());
        assertEquals(1, finishedEvents);
        assertEquals(1, learnRecord().getIsFinish());
    }
}
