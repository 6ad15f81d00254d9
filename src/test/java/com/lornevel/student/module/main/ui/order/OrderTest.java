/*
 * Checks the order list and order detail screens against the seeded orders of a logged-in student.
 * The list must show three rows with their status, title and price. Tapping the first row must
 * hand that row's order bean to OrderDetailActivity, which then loads its course lines, the amount
 * paid, the payment date and the phone number.
 */
package com.lornevel.student.module.main.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.BackendTestBase;
import com.lornevel.student.module.main.request.models.OrderListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends BackendTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderListShowsEachOrderAndARowOpensItsDetail() throws Exception {
        login("20230001", "123456");
        // The caller exists only to capture the intent that OrderListActivity.start sends.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListActivity.start(caller);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        // Rows appear only after the list request returns, so the test waits for exactly three
        // children.
        idleUntil(() -> list.getChildCount() == 3, 5000);
        assertEquals("已支付", ((TextView) list.getChildAt(0).findViewById(R.id.tvOrderStatus)).getText().toString());
        assertEquals("五年级数学秋季班", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // Prices are shown with the yuan sign and two decimals.
        assertEquals("￥2980.00", ((TextView) list.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("待支付", ((TextView) list.getChildAt(1).findViewById(R.id.tvOrderStatus)).getText().toString());
        assertEquals("已退款", ((TextView) list.getChildAt(2).findViewById(R.id.tvOrderStatus)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The tapped row's bean travels as the serializable EXTRA_ORDER, and its id identifies the
        // first order.
        assertEquals("O20240001", ((OrderListBean.ItemsBean) intent.getSerializableExtra(OrderDetailActivity.EXTRA_ORDER)).getOrderId());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        LinearLayout courses = detail.findViewById(R.id.ll_classInfo);
        // The detail screen adds one view per course to ll_classInfo after its own load, and this
        // order has a single course.
        idleUntil(() -> courses.getChildCount() == 1, 5000);
        assertEquals("五年级数学秋季班", ((TextView) courses.getChildAt(0).findViewById(R.id.textviews)).getText().toString());
        // The detail shows the actual payment of 2680.00, while the list row showed 2980.00, so
        // the two screens read different amounts.
        assertEquals("￥2680.00", text(detail, R.id.actual_payment_number));
        // Only the shape of the date is checked: a four-digit year, a two-digit month and a
        // two-digit day, each followed by its Chinese unit.
        assertTrue(text(detail, R.id.payment_time_number).matches("\\d{4}年\\d{2}月\\d{2}日"));
        assertEquals("400-000-0000", text(detail, R.id.tv_phone));
    }
}
