/*
 * Exercises the shared dialogs and the calendar widget on a resumed plain activity under
 * Robolectric. Callbacks are recorded in order in one calls list, so an assertion checks which
 * callbacks ran and in what sequence, and dialog contents are read by view id. The WiFi test pairs
 * its dialog with the shadow WifiManager and a faked network-state broadcast. The calendar test
 * pins a fixed month so that cell positions can be checked.
 */
package com.lornevel.stulibrary.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager;
import com.lornevel.stulibrary.widgets.calendar.vo.Mark;
import com.lornevel.stulibrary.widgets.dialog.DialogHelper;
import com.lornevel.stulibrary.widgets.dialog.InputDialog;
import com.lornevel.stulibrary.widgets.dialog.WifiConnectDialog;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by all callbacks in a test; each test gets a fresh instance with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogCallsTheTappedButtonAndCloses() {
        Dialog dialog = DialogHelper.showConfirmDialog(activity, "提示", "确定删除吗?",
                "取消", d -> calls.add("left"), "确定", d -> calls.add("right"));
        assertTrue(dialog.isShowing());
        assertEquals("确定删除吗?", text(dialog, R.id.tt_messageView));

        // The left button runs its own listener once and closes the dialog.
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals("[left]", calls.toString());
        assertFalse(dialog.isShowing());

        activity.finish();
        // Once the activity is finishing, showConfirmDialog returns null instead of showing, even
        // when the listeners are null.
        assertNull(DialogHelper.showConfirmDialog(activity, "提示", "", null, null, "确定", null));
    }

    @Test
    public void privacyDialogIsAnsweredOnlyThroughItsCallbacks() {
        Dialog dialog = DialogHelper.showThreeButtonDialog(activity, "不同意", d -> calls.add("cancel"),
                "同意", d -> calls.add("confirm"), d -> calls.add("content"));
        assertEquals("不同意", text(dialog, R.id.tv_privacy_cancel));
        assertEquals("同意", text(dialog, R.id.tv_privacy_confirm));

        // Tapping the content text, cancel and confirm each calls only its own callback, and the
        // back press calls nothing. The dialog stays open afterwards, so closing it is up to those
        // callbacks.
        dialog.findViewById(R.id.tv_privacy_content).performClick();
        dialog.findViewById(R.id.tv_privacy_cancel).performClick();
        dialog.onBackPressed();
        dialog.findViewById(R.id.tv_privacy_confirm).performClick();
        assertEquals("[content, cancel, confirm]", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void inputDialogSendsTrimmedTextOncePerTwoSeconds() {
        InputDialog dialog = new InputDialog(activity).setListener(new InputDialog.InputCallback() {
            @Override
            public void onPositiveClick() {
                calls.add("cancel");
            }

            @Override
            public void onNegativeClick(String content) {
                calls.add("send:" + content);
            }

            @Override
            public void onTextChanged2(String content) {
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(" 你好 ");
        // The count includes the leading and trailing spaces: two characters plus two spaces give
        // 4 of 50.
        assertEquals("4/50", text(dialog, R.id.tv_count));

        // The second tap falls within two seconds of the first and is ignored, so only one send is
        // recorded, with the text trimmed.
        dialog.findViewById(R.id.negtive).performClick();
        dialog.findViewById(R.id.negtive).performClick();
        // The positive button calls onPositiveClick, which this listener records as cancel.
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("[send:你好, cancel]", calls.toString());
    }

    @Test
    public void wifiDialogConnectsToTheTypedNetworkAndClosesOnceConnected() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConnectDialog dialog = new WifiConnectDialog(activity);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.ssid)).setText("MyNet");
        dialog.findViewById(R.id.confirm).performClick();
        // With only the name typed, the dialog refuses and asks for both fields.
        assertEquals("请输入名称和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.password)).setText("12345678");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("正在连接中...", text(dialog, R.id.wifiStateView));
        // The network is added away from the main thread, so the test polls for up to five seconds
        // without idling the looper.
        long end = System.currentTimeMillis() + 5000;
        while (wifi.getConfiguredNetworks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // Both values are stored wrapped in double quotes, the form WifiConfiguration uses for
        // text SSIDs and keys.
        assertEquals("\"MyNet\"", added.SSID);
        assertEquals("\"12345678\"", added.preSharedKey);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("MyNet");
        shadowOf(wifi).setConnectionInfo(info);
        // A CONNECTED wifi state broadcast, sent while the connection info reports the typed SSID,
        // closes the dialog once the looper runs.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarMarksTheGivenDaysAndLetsOnlyAllowedDaysBePicked() {
        MyCalendarView calendar = new MyCalendarView(activity);
        LocalDate day = new LocalDate(2024, 3, 15);
        // The manager shows the given day's month, with a selectable range of six months on either
        // side.
        calendar.setCalendarManager(new CalendarManager(day, CalendarManager.State.MONTH, day.minusMonths(6), day.plusMonths(6)));
        ArrayList<Mark> marks = new ArrayList<>();
        for (String id : new String[]{"2024-03-20", "2024-02-28"}) {
            Mark mark = new Mark();
            mark.id = id;
            mark.bgResId = R.drawable.bg_red_dot;
            marks.add(mark);
        }
        calendar.addMarks(marks);
        // Only one day may be picked; marks and clickability are set separately.
        calendar.setCanClickDates(new ArrayList<>(Arrays.asList("2024-03-21")));
        List<LocalDate> picked = new ArrayList<>();
        calendar.setDateSelectListener(picked::add);
        calendar.refresh();

        // March 2024 begins on a Friday, so the Monday-first grid opens with February 26
        assertEquals("20", ((TextView) cell(calendar, 23).findViewById(R.id.tvDayView)).getText().toString());
        assertEquals(View.VISIBLE, cell(calendar, 23).findViewById(R.id.tv_day_type).getVisibility());
        // Index 24, the 21st, has no mark. Index 2, the 28th of the previous month, is in the
        // marks but shows no badge outside the shown month.
        assertEquals(View.INVISIBLE, cell(calendar, 24).findViewById(R.id.tv_day_type).getVisibility());
        assertEquals(View.INVISIBLE, cell(calendar, 2).findViewById(R.id.tv_day_type).getVisibility());

        // The marked 20th is not in the allowed list, so its tap is ignored; only the 21st reaches
        // the listener.
        cell(calendar, 23).findViewById(R.id.tvDayView).performClick();
        cell(calendar, 24).findViewById(R.id.tvDayView).performClick();
        assertEquals("[2024-03-21]", picked.toString());
    }

    /**
     * Cells are read row by row from the weeks view, seven per row, so index 23 is row 3, column
     * 2.
     */
    private static View cell(MyCalendarView calendar, int index) {
        return ((android.view.ViewGroup) calendar.getWeeksView().getChildAt(index / 7)).getChildAt(index % 7);
    }
}
