/*
 * Fetches the live course's detail as the course page would and starts the live room with the
 * second lesson's fields. It checks that the player is handed that lesson's stream and plays until
 * the back button and the screen's teardown stop it.
 */
package com.lornevel.student.module.main.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.CourseDetailModel;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LivingVideoActivityTest extends LessonTestBase {

    @Test
    public void liveRoomPlaysTheLessonsStreamUntilLeft() {
        signIn("20230001", "123456");
        // await blocks until the request's callback answers, so the model is filled before its
        // fields are read.
        CourseDetailModel course = await(reply -> StudentLessonRequest.getInstance().getCourseDetail("3002", reply));
        CourseDetailModel.ClassListBean lesson = course.classList.get(1);
        assertEquals("4102", lesson.seqId);

        // as the course page enters today's live lesson
        LivingVideoActivity.start(caller, lesson.playFlv, course.courseId, lesson.seqId, lesson.seq + "",
                course.primaryCourseId, lesson.liveAttendanceStatus, lesson.endTimeNum, lesson.tutorTeacherId);
        ActivityController<LivingVideoActivity> room = open(LivingVideoActivity.class);
        // The player is read from the screen's livePlayer field by reflection.
        TXLivePlayer player = ReflectionHelpers.getField(room.get(), "livePlayer");
        assertEquals(server.baseUrl() + "files/video/live-4102.flv", player.getPlayUrl());
        assertTrue(player.isPlaying());

        room.get().findViewById(R.id.img_back).performClick();
        assertTrue(room.get().isFinishing());
        // The back tap only marks the screen as finishing; the lifecycle is then driven by hand so
        // that destroy runs before the check that the player has stopped.
        room.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }
}
