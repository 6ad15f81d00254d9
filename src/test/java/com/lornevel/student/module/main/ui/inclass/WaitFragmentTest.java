/*
 * Checks the waiting screen shown between pushes. One test sets up messages on the server before
 * entering, so the counters, curve and title are loaded from there. Another sends a feedback line
 * to the teacher, then mutes and unmutes it through pushes. A third fills in the rating popup and
 * checks that its stars are stored on the server.
 */
package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ServerState;

@RunWith(RobolectricTestRunner.class)
public class WaitFragmentTest extends InClassTestBase {

    /**
     * Looks the id up in whatever WaitFragment is shown now, so it follows a recreated wait
     * screen; it fails if another fragment is shown.
     */
    private TextView text(int id) {
        return (TextView) waitScreen().getView().findViewById(id);
    }

    @Test
    public void countersAndCurveComeFromTheServer() {
        // one of the three class topics pushed so far, then back to the waiting screen
        server.pushInClass(SEQ_ID, "{\"businessType\":7,\"workId\":\"5003\",\"topicId\":\"T5003-1\",\"courseId\":\"M3001\",\"seq\":2}");
        // Both messages are stored before enterClass, so the counters come from the server on
        // entering: one exercise push, no correct answers yet.
        server.pushInClass(SEQ_ID, "{\"businessType\":30,\"courseId\":\"M3001\",\"seq\":2}");
        enterClass();
        idle(() -> "1".equals(text(R.id.tv_push_num).getText().toString()));

        assertEquals("1", text(R.id.tv_push_num).getText().toString());
        assertEquals("0", text(R.id.tv_correct_num).getText().toString());
        assertEquals("0", text(R.id.tv_course_integral).getText().toString());
        assertEquals("老师正在上课，请认真听讲!", text(R.id.tv_no_push).getText().toString());
        assertEquals(View.GONE, text(R.id.tv_beat_num).getVisibility());
        assertEquals(View.VISIBLE, waitScreen().getView().findViewById(R.id.bezier).getVisibility());
        assertTrue(text(R.id.tv_inclass_title).getText().toString().contains("五年级数学秋季班"));
    }

    @Test
    public void aLineGoesToTheTeacherUnlessMuted() {
        enterClass();
        TextView speak = text(R.id.btn_speak);
        speak.performClick();
        // The typed line has surrounding spaces; the stored feedBack is checked without them.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.dialog_edit).setText(" 第二题没听懂 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        idle(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject line = (JSONObject) ServerState.list(server, "playRecords").get(0);
        assertEquals("第二题没听懂", line.getString("feedBack"));
        assertEquals("4002", line.getString("seqId"));

        // the muted state of the message read on entering is applied a second later
        idle(1200);
        // Type 108 mutes: the speak button is disabled, its label changes and a toast explains
        // why; type 109 restores the button.
        push("\"businessType\":108");
        assertFalse(text(R.id.btn_speak).isEnabled());
        assertEquals("老师已禁言", text(R.id.btn_speak).getText().toString());
        assertEquals("老师已禁言，要专心听课哦~", ShadowToast.getTextOfLatestToast());

        push("\"businessType\":109");
        assertTrue(text(R.id.btn_speak).isEnabled());
        assertEquals("和老师说点什么", text(R.id.btn_speak).getText().toString());
    }

    @Test
    public void theRatingPopupSubmitsItsStars() {
        enterClass();
        // The lookup helper returns a TextView, so the evaluation button is cast to Button here.
        Button rate = (Button) text(R.id.btn_inclass_evaluation);
        // The button's label is set only after loading, so the test waits for it before opening
        // the popup.
        idle(() -> "评价主讲老师".equals(rate.getText().toString()));
        rate.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        Button submit = content.findViewById(R.id.btn_evaluation_commit);
        ((RatingBar) content.findViewById(R.id.rb_course_teacher_star)).setRating(5);
        ((RatingBar) content.findViewById(R.id.rb_course_difficulty)).setRating(3);
        // Commit stays disabled while any of the three ratings is unset and is enabled once the
        // third is given.
        assertFalse(submit.isEnabled());
        ((RatingBar) content.findViewById(R.id.rb_course_interest)).setRating(4);
        assertTrue(submit.isEnabled());
        // A teacher rating of 5 shows its star-level label.
        assertEquals("钻石星级", ((TextView) content.findViewById(R.id.tv_course_teacher_star)).getText().toString());

        submit.performClick();
        idle(() -> !popup.isShowing());

        // The three ratings are stored under this key as teacherStar, classDifficulty and
        // classFun, matching 5, 3 and 4 set above.
        JSONObject stars = ServerState.evaluation(server, "10001|4002|teacher");
        assertEquals(5, stars.getIntValue("teacherStar"));
        assertEquals(3, stars.getIntValue("classDifficulty"));
        assertEquals(4, stars.getIntValue("classFun"));
        assertEquals("谢谢评价", rate.getText().toString());
    }
}
