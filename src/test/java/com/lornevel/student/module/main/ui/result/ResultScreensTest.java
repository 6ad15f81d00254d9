/*
 * Covers three result screens: the homework report in ResultActivity, the poster in
 * DistributionActivity and the game result in GameResultActivity. Each is launched through its
 * static start method from a plain caller activity and then rebuilt from the captured intent by
 * started(). The report test checks the time, the correct rate, the points, the per-question
 * cells, the points popup and the taps that lead to analysis and correction. The poster test loads
 * the server's data and saves the image through a long press. The game test submits answers first
 * and then reads the boards.
 */
package com.lornevel.student.module.main.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.GameResultBean;
import com.lornevel.student.module.main.ui.answer.CorrectTopicActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest extends BackendTestBase {

    /**
     * Both fields are created with each test instance, so every test gets its own caller with a
     * clean record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the caller's next started intent, asserts its target class and then builds and sets up
     * that activity from the intent.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reportShowsCountRateAndCellsWhoseTapsOpenTheAnalysisAndTheCorrection() throws Exception {
        login("20230001", "123456");
        // Work 5002 is prepared on the server for student 10001 before the report is opened, so
        // the report has results to show.
        server.correctWork("10001", "5002", 20);
        ResultActivity.start(caller, "5002", "4001", 4);
        ResultActivity report = started(ResultActivity.class);
        GridView cells = report.findViewById(R.id.grid_result);
        // The cells appear after the report request returns, one per question.
        idleUntil(() -> cells.getChildCount() == 3, 5000);

        assertEquals("2", text(report, R.id.costTimeView));
        // Two of the three cells are correct, and 2/3 is shown as 66% rather than 67%, so the rate
        // is truncated instead of rounded.
        assertEquals("66%", text(report, R.id.correctCountView));
        assertEquals("本次答题共获得 30 积分", text(report, R.id.tv_jifen));
        String[] states = {"正确", "待订正", "正确"};
        for (int i = 0; i < 3; i++) {
            assertEquals(states[i], ((TextView) cells.getChildAt(i).findViewById(R.id.tv_result_type)).getText().toString());
        }
        // The points popup opens by itself, and it is read as the application's latest popup
        // window.
        PopupWindow points = shadowOf(app).getLatestPopupWindow();
        assertTrue(points instanceof IntegralPopup && points.isShowing());
        assertEquals("恭喜您一共答对了2道题",
                ((TextView) points.getContentView().findViewById(R.id.tv_right_count)).getText().toString());

        // The middle cell, the one that needs correction, opens ExerciseWebActivity in analysis
        // mode with that question's topic id.
        cells.getChildAt(1).performClick();
        Intent analysis = shadowOf(report).getNextStartedActivity();
        assertEquals(ExerciseWebActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("T5002-2", analysis.getStringExtra("topicId"));
        assertTrue(analysis.getBooleanExtra("isAnalysis", false));

        // The correction button is visible because one answer still needs correction, and it opens
        // CorrectTopicActivity for this work.
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_result_correct).getVisibility());
        report.findViewById(R.id.tv_result_correct).performClick();
        Intent correct = shadowOf(report).getNextStartedActivity();
        assertEquals(CorrectTopicActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("5002", correct.getStringExtra("workId"));
    }

    @Test
    public void posterComesFromTheServerAndALongPressSavesIt() throws Exception {
        login("20230001", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's media store: the first image inserted gets id 1.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Anything written to that Uri lands in the gallery stream, which the final assertion then
        // measures.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        DistributionActivity.start("4001", caller);
        DistributionActivity poster = started(DistributionActivity.class);
        // The name label fills in after the poster data loads.
        idleUntil(() -> text(poster, R.id.tv_disturibution_name).length() > 0, 5000);
        assertEquals("我是张小明", text(poster, R.id.tv_disturibution_name));
        // registered on 2024-09-01 (the seed)
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2024, 9, 1), java.time.LocalDate.now());
        assertEquals("已在\"快乐学习\"学习" + days + "天", text(poster, R.id.tv_disturibution_days));

        // A long press opens the save dialog, whose save button comes from the stulibrary layout.
        poster.findViewById(R.id.img_disturibution_poster).performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(com.lornevel.stulibrary.R.id.tv_dialog_save).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // A non-empty stream shows that image bytes were actually written to the media store.
        assertTrue(gallery.size() > 0);
    }

    @Test
    public void gameResultShowsTheBoardsOfThePlayedGame() throws Exception {
        login("20230001", "123456");
        // The in-class message naming work 5004 is pushed to lesson 4002 before the answers for
        // that work are submitted.
        server.pushInClass("4002", "{\"businessType\":36,\"workId\":\"5004\"}");
        Reply<GameResultBean> played = new Reply<>();
        StudentWorkRequest.getInstance().submitGameAnswers("4002", "{\"workId\":\"5004\",\"answers\":["
                + "{\"topicId\":\"T5004-1\",\"studentAnswer\":\"A\"},{\"topicId\":\"T5004-2\",\"studentAnswer\":\"B\"}]}", played);
        // ok() returns only once the submission has answered, so the result screen opens after the
        // answers are stored.
        played.ok();

        GameResultActivity.start(caller, "3001", "5004", "4002", "", 18);
        GameResultActivity game = started(GameResultActivity.class);
        GridView cells = game.findViewById(R.id.grid_gameresult);
        idleUntil(() -> cells.getChildCount() == 5, 5000);
        ViewGroup count = game.findViewById(R.id.game_correct_count);
        // Exactly one of the two submitted answers counts as correct.
        assertEquals("1", ((TextView) count.findViewById(R.id.tv_gameboard_value)).getText().toString());
        ViewGroup rank = game.findViewById(R.id.game_correct_rank);
        assertEquals("/1", ((TextView) rank.findViewById(R.id.tv_gameboard_value2)).getText().toString());
        // The wrong answer's cell is marked (the grid resets the selected state of its cells itself).
        assertFalse(cells.getChildAt(0).isActivated());
        assertTrue(cells.getChildAt(1).isActivated());
    }
}
