/*
 * Checks how the in-class activity routes the teacher's messages. A table of push fields is
 * matched against the screen each one must open: a fragment in the container or a started
 * activity. The tests also check three more rules. A repeated message identity is ignored unless
 * the wait screen asks the server again. Group messages count only from the lesson's own IM group.
 * A push naming another course shows a dialog instead of a screen.
 */
package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.InClassExerciseFragment;
import com.lornevel.student.module.main.ui.result.GameResultActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dispatch rules: each business type to its screen, repeats dropped, other lessons refused. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest extends InClassTestBase {

    /**
     * Each row pairs push fields with the fragment or activity class it must open; pushes are sent
     * in this order within one entered class.
     */
    private static final Object[][] SCREENS = {
            {"\"businessType\":7,\"workId\":\"5003\",\"topicId\":\"T5003-1\",\"workType\":3,\"topicType\":2", InClassExerciseFragment.class},
            {"\"businessType\":12,\"workId\":\"5003\",\"workType\":3,\"topicType\":99,\"optionNumber\":3,\"selectNumber\":1", MomentFragment.class},
            {"\"businessType\":13,\"workId\":\"5003\",\"workType\":3,\"topicType\":2,\"optionNumber\":4,\"correctAnswer\":\"B\"", MomentFragment.class},
            {"\"businessType\":1,\"workId\":\"5003\",\"workType\":3,\"answerStatus\":3", MasterFragment.class},
            {"\"businessType\":32,\"recommendId\":\"501\",\"teacherName\":\"王老师\"", LikeFragment.class},
            {"\"businessType\":14,\"workId\":\"5003\",\"workType\":3,\"showType\":1", RankFragment.class},
            {"\"businessType\":24,\"showType\":1", IntegralRankFragment.class},
            {"\"businessType\":31,\"workList\":[{\"workId\":\"5005\"},{\"workId\":\"5006\"}]", AfterClassFragment.class},
            {"\"businessType\":2", WaitFragment.class},
            {"\"businessType\":36,\"workId\":\"5004\",\"workType\":18", GameActivity.class},
            {"\"businessType\":38,\"workId\":\"5004\",\"workType\":18", GameResultActivity.class},
    };

    @Test
    public void eachBusinessTypeReachesItsScreen() {
        enterClass();
        for (Object[] row : SCREENS) {
            push((String) row[0]);
            Class<?> expected = (Class<?>) row[1];
            // Fragments are checked in the container; any other class is expected as the component
            // of the next started intent.
            if (Fragment.class.isAssignableFrom(expected)) {
                assertEquals((String) row[0], expected, await(expected.asSubclass(Fragment.class)).getClass());
            } else {
                // getNextStartedActivity consumes the intent, so each activity row checks only the
                // start caused by its own push.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals((String) row[0], expected.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aMessageSeenBeforeIsNotShownTwiceUnlessReplayed() {
        enterClass();
        // The identity is kept so the same message can be sent again later.
        long like = push("\"businessType\":32,\"recommendId\":\"501\",\"teacherName\":\"王老师\"");
        await(LikeFragment.class);
        // A push of type 30 returns the container to WaitFragment.
        push("\"businessType\":30");
        await(WaitFragment.class);

        // Resending with the same identity must leave WaitFragment in place, because the
        // dispatcher drops identities it has already seen.
        push("\"businessType\":32,\"recommendId\":\"501\",\"teacherName\":\"王老师\"", like);
        assertTrue(shown() instanceof WaitFragment);

        // "开始答题" fetches the lesson's current message again, which is shown even when seen before
        waitScreen().getView().findViewById(R.id.btn_start).performClick();
        // The button refetches the lesson's current message from the server, and that message is
        // shown even though its identity was seen before.
        await(LikeFragment.class);

        // a new message whose id is a part of a seen one's is not taken for it
        push("\"businessType\":30");
        await(WaitFragment.class);
        // like / 10 drops the last digit, so an identity of 1234 becomes 123. That is a new
        // identity whose digits appear inside a seen one, and it must still be dispatched.
        push("\"businessType\":32,\"recommendId\":\"501\",\"teacherName\":\"王老师\"", like / 10);
        await(LikeFragment.class);
    }

    @Test
    public void groupMessagesOfThisLessonAreDispatchedToo() {
        enterClass();
        // The group message carries its own identity, course and seq, which match the entered
        // lesson.
        String like = "{\"businessType\":32,\"identity\":7001,\"courseId\":\"M3001\",\"seq\":2,\"recommendId\":\"501\"}";
        // The same message from another lesson's group must not change the screen.
        TIMManager.getInstance().deliverGroupMessage("group_4101", like);
        idle(500);
        assertTrue(shown() instanceof WaitFragment);

        TIMManager.getInstance().deliverGroupMessage("group_4002", like);
        await(LikeFragment.class);
    }

    @Test
    public void aPushOfAnotherLessonAsksToGoBack() {
        enterClass();
        assertNull("no dialog on entering", alert());

        // The push names course M3002, not the entered M3001, so no screen opens and a dialog asks
        // the student to go back.
        push("\"businessType\":32,\"courseId\":\"M3002\",\"recommendId\":\"501\"");
        assertTrue(shown() instanceof WaitFragment);
        assertEquals("您所在的课堂已结束，请返回主页进入对应的课堂，就可以正常上课啦", alert());
    }

    /**
     * Returns the message of the first showing dialog that has tt_messageView, or null when no
     * such dialog is showing.
     */
    private static String alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tt_messageView);
            if (dialog.isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
