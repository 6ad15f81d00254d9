/*
 * Opens the points ranking activity directly, not through a push, and checks both of its tabs. The
 * student tab is expected to show a summed-points header and names followed by a class line. After
 * the class tab is clicked, the same list must reload with a different header and names with no
 * class line.
 */
package com.lornevel.student.module.main.ui.inclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older points ranking, started directly: its two tabs ask the server for two boards. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRankActivityTest extends InClassTestBase {

    /**
     * Builds a fresh row view for the position through the adapter, with no view to reuse, and
     * reads one TextView from it.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsShowTheStudentAndTheClassBoards() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the caller; the activity is then built from that intent
        // by hand.
        IntegralRankActivity.start(from, "M3001", 2, SEQ_ID, 1);
        IntegralRankActivity ranks = Robolectric.buildActivity(IntegralRankActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = ranks.findViewById(R.id.listView);
        idle(() -> list.getCount() > 0);
        assertEquals("累计积分", ((TextView) ranks.findViewById(R.id.sumIntegralView)).getText().toString());
        assertEquals("张小明\n五年级(3)班", row(list, 0, R.id.nameView));

        ranks.findViewById(R.id.classTab).performClick();
        // This waits for both the new header and rows without a line break. The first-row check
        // below then reads the class board, not rows left over from the student tab.
        idle(() -> "积分".equals(((TextView) ranks.findViewById(R.id.sumIntegralView)).getText().toString())
                && list.getCount() > 0 && !row(list, 0, R.id.nameView).contains("\n"));
        assertEquals("张小明", row(list, 0, R.id.nameView));
    }
}
