/*
 * Walks the message screens after a backend login. The category list shows three rows, and tapping
 * the homework row starts the detail screen with that category's `messageId`. The newest message's
 * link starts `ResultActivity` with the work id and type. Screens are started from a bare caller
 * activity through their static `start` methods, and each started intent is then built with
 * Robolectric.
 */
package com.lornevel.student.module.main.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.ui.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest extends BackendTestBase {

    /**
     * Returns the text of the `TextView` with `id` inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesOpenTheirMessagesAndALinkOpensItsPage() throws Exception {
        login("20230001", "123456");
        // A plain activity serves as the caller for `MessageActivity.start`; the intent it started
        // is read from its shadow and built into the real screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MessageActivity.start(caller);
        MessageActivity categories = Robolectric.buildActivity(MessageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = categories.findViewById(R.id.listView);
        // The categories come from the server, so the test waits for three rows; row 2 is the
        // homework category, whose info line shows its latest message title.
        idleUntil(() -> list.getChildCount() == 3, 5000);
        View homework = list.getChildAt(2);
        assertEquals("作业提醒", text(homework, R.id.tt_messageTitle));
        assertEquals("作业已批改", text(homework, R.id.tt_messageInfo));

        list.performItemClick(homework, 2, 2);
        Intent detail = shadowOf(categories).getNextStartedActivity();
        // 1003 is that category's id; the default 0 would mean that the extra was missing.
        assertEquals(1003, detail.getIntExtra("messageId", 0));
        MessageDetailActivity messages = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        RecyclerView rows = messages.findViewById(R.id.listView);
        // The detail list shows two messages with the newest first, at child 0.
        idleUntil(() -> rows.getChildCount() == 2, 5000);
        View newest = rows.getChildAt(0);
        assertEquals("作业已批改", text(newest, R.id.messagedetial_titlle));
        assertEquals("《古诗两首 课后练习》已批改，快去看看吧。", text(newest, R.id.messagedetial_content));
        // The older message has no check-detail link, so only the newest row can open a page.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ll_check_detail).getVisibility());

        newest.findViewById(R.id.ll_check_detail).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("5201", page.getStringExtra("workId"));
        // The link passes the work id as a string extra, "5201", and the work type as an int
        // extra, 4.
        assertEquals(4, page.getIntExtra("workType", 0));
    }
}
