/*
 * Calls the request singletons directly against the test server and checks each reply against the
 * seeded records it returns. The @Before login runs before every test, so each request goes out
 * with a session. Each test makes a Reply, passes it as the callback and reads the result through
 * ok(). The log upload test works differently: it marks the network as connected Wi-Fi, writes a
 * log line, computes the object key, then polls the server until a file appears under that key.
 */
package com.lornevel.student.module.main.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.LogUtils;
import com.lornevel.library.log.LogApplication;
import com.lornevel.student.module.main.request.models.ClassDetailModel;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.student.module.main.request.models.TeacherMomentListModel;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends BackendTestBase {

    /**
     * Runs before each test, because every request below needs a logged-in student. Every test
     * uses this one account, so its seeded lessons, works and moments are what the assertions
     * expect.
     */
    @Before
    public void logIn() throws Exception {
        login("20230001", "123456");
    }

    @Test
    public void pushRegistrationReachesTheServer() throws Exception {
        Reply<String> reply = new Reply<>();
        // The Reply collects the server's answer, and ok() yields the success value, here the
        // registration message.
        StudentApi.getInstance().registerDevice("getui-client-1", reply);
        assertEquals("注册成功", reply.ok());
    }

    @Test
    public void logUploadPutsTheLogFilesOnTheOssEndpoint() throws Exception {
        // Makes the connectivity service report a connected Wi-Fi network before the upload that
        // follows is triggered.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Logger logger = LogApplication.getLogger();
        // Writing an error line means the logger's directory holds at least one file, which the
        // length check and logs[0] below rely on.
        logger.e("log upload check");
        File[] logs = LogUtils.getLogFiles(new File(LogUtils.genDirPath(logger.getLogDir())));
        assertTrue(logs.length > 0);
        byte[] content = Files.readAllBytes(logs[0].toPath());
        // Builds the key the upload should use: the bucket, the log base path, today's date as
        // yyyyMMdd, a V-prefixed version folder and the file name. For example, version 2.1.0
        // gives a /V2.1.0/ segment before the name.
        String key = "/example-bucket/" + AppConfig.logBasePath + new SimpleDateFormat("yyyyMMdd").format(new Date())
                + "/V" + DeviceInfoUtils.getVersionName() + "/" + logs[0].getName();

        // The upload is not awaited here: the file is polled for up to 15000 ms before the bytes
        // are compared.
        logger.getStorage().upload(logger);
        idleUntil(() -> server.file(key) != null, 15000);
        // The stored object must match, byte for byte, the content read before the upload started.
        assertArrayEquals(content, server.file(key));
    }

    @Test
    public void lessonDetailIsFilledFromTheSeed() throws Exception {
        Reply<ClassDetailModel> reply = new Reply<>();
        // Lesson 4001 is seeded with this title, this course and two works, the first of which is
        // 5001.
        StudentLessonRequest.getInstance().getClassDetail("4001", reply);
        ClassDetailModel lesson = reply.ok();
        assertEquals("分数的意义", lesson.title);
        assertEquals("五年级数学秋季班", lesson.courseTitle);
        assertEquals(2, lesson.workList.size());
        assertEquals("5001", lesson.workList.get(0).workId);
    }

    @Test
    public void courseListIsFilledFromTheSeed() throws Exception {
        Reply<CourseModel> reply = new Reply<>();
        // The seed holds three courses, and this single call returns all of them, with the autumn
        // math course first.
        StudentCalendarRequest.getInstance().getCourseList(0, "", 1, 10, reply);
        CourseModel courses = reply.ok();
        assertEquals(3, courses.items.size());
        assertEquals("五年级数学秋季班", courses.items.get(0).title);
    }

    @Test
    public void exerciseIsFilledFromTheSeed() throws Exception {
        Reply<ExerciseModel> reply = new Reply<>();
        // Uses the same lesson and work pair as the lesson detail test. The exercise has two
        // topics, and the first one's id is T5001-1.
        StudentWorkRequest.getInstance().fetchExercise("4001", "5001", reply);
        ExerciseModel work = reply.ok();
        assertEquals("课前预习：分数的意义", work.getName());
        assertEquals(2, work.getTopicList().size());
        assertEquals("T5001-1", work.getTopicList().get(0).getTopicId());
    }

    @Test
    public void teacherMomentsAreFilledFromTheSeed() throws Exception {
        Reply<TeacherMomentListModel> reply = new Reply<>();
        // The reply keeps pinned moments (getTopMomentList) apart from the regular list, and both
        // are checked.
        MomentRequest.getInstance().loadTeacherMoments(0, 0, 0, 1, 10, reply);
        TeacherMomentListModel moments = reply.ok();
        assertEquals("今天的课堂", moments.getTopMomentList().get(0).momentTitle);
        assertEquals(3, moments.getList().size());
    }

    @Test
    public void wrongTopicSubjectsAreFilledFromTheSeed() throws Exception {
        Reply<SubjectListModel> reply = new Reply<>();
        // Subjects come back in the seed's order. The first one has exactly one wrong topic
        // recorded.
        WrongTopicRequest.getInstance().loadSubjects(reply);
        SubjectListModel subjects = reply.ok();
        assertEquals(2, subjects.items.size());
        assertEquals("语文", subjects.items.get(0).subjectName);
        assertEquals(1, subjects.items.get(0).topicCount);
    }
}
