/*
 * Binds order summaries into list rows for OrderListActivity. The BaseListAdapter hooks
 * createHolder, createItemView, initViews and bindData each forward to a typed helper working on
 * OrderItemViewHolder. selectedTasks maps a row holder to its CountdownTask; bindItem cancels a
 * holder's task each time the holder is rebound, and the activity clears all tasks on refresh. The
 * handler receives CountdownViewHolder messages and writes their text into the views.
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DateUtils2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.stulibrary.base.BaseListAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderListAdapter extends BaseListAdapter {

    public Map<OrderItemViewHolder, CountdownTask> selectedTasks = new HashMap<>();
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * adapter. Each message must carry a CountdownViewHolder in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CountdownViewHolder countdown = (CountdownViewHolder) msg.obj;
            countdown.timeView.setText(countdown.text);
            // A countdown reaching "00:00" swaps the pending-payment block for the status view
            // with its expired text.
            if ("00:00".equals(countdown.text)) {
                countdown.waitPayContainer.setVisibility(View.GONE);
                countdown.statusView.setVisibility(View.VISIBLE);
                countdown.statusView.setText("已失效");
            }
        }
    };

    public OrderListAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    protected Object createHolder() {
        return createHolder2();
    }

    protected OrderItemViewHolder createHolder2() {
        return new OrderItemViewHolder();
    }

    @Override
    protected View createItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_list_myorderlist, null);
    }

    @Override
    protected void initViews(Object holder, View view) {
        bindHolderViews((OrderItemViewHolder) holder, view);
    }

    protected void bindHolderViews(OrderItemViewHolder holder, View view) {
        holder.timeView = (TextView) view.findViewById(R.id.tvTime);
        holder.waitPayContainer = (LinearLayout) view.findViewById(R.id.llWaitPay);
        holder.downTimeView = (TextView) view.findViewById(R.id.tvDownTime);
        holder.statusView = (TextView) view.findViewById(R.id.tvOrderStatus);
        holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
        holder.priceView = (TextView) view.findViewById(R.id.tvPrice);
        holder.spaceView = (TextView) view.findViewById(R.id.tvSpace);
    }

    @Override
    protected void bindData(Object holder, Object item, int position) {
        bindItem((OrderItemViewHolder) holder, (OrderListBean.ItemsBean) item, position);
    }

    static class OrderItemViewHolder {
        TextView timeView;
        LinearLayout waitPayContainer;
        TextView downTimeView;
        TextView statusView;
        TextView titleView;
        TextView priceView;
        TextView spaceView;
    }

    protected void bindItem(OrderItemViewHolder holder, OrderListBean.ItemsBean item, int position) {
        // Only the last row shows the spacer view. With 5 items, position 4 shows it and positions
        // 0 to 3 hide it.
        if (position == items.size() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        String dateString = null;
        try {
            Date orderDate = DateUtils2.parseDate(item.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
            dateString = DateUtils2.formatDate(orderDate, "yyyy年MM月dd日");
            holder.timeView.setText(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The title comes from the first course, so each order must carry at least one course.
        holder.titleView.setText(item.getCourses().get(0).getTitle());
        // Shows the original amount, while the detail screen shows the actual amount paid.
        holder.priceView.setText("￥" + item.getOrigAmount());

        // Rows are recycled, so each bind resets the status view to shown, hides the
        // pending-payment block and cancels whatever countdown was tied to this holder by a
        // previous row.
        holder.waitPayContainer.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
        cancelCountdown(holder);
        String statusTxt = "";
        // Status codes 1 to 6 each map to a label; any other code leaves the label empty.
        if (item.getStatus() == 1) {
            statusTxt = "待支付";
        } else if (item.getStatus() == 2) {
            statusTxt = "已支付";
        } else if (item.getStatus() == 3) {
            statusTxt = "已取消";
        } else if (item.getStatus() == 4) {
            statusTxt = "已退款";
        } else if (item.getStatus() == 5) {
            statusTxt = "支付失败";
        } else if (item.getStatus() == 6) {
            statusTxt = "待确认";
        }
        holder.statusView.setText(statusTxt);
    }

    public void cancelCountdown(OrderItemViewHolder holder) {
        // Does nothing when the holder has no task; otherwise it flags the task as stopped and
        // drops it from the map.
        if (selectedTasks != null && selectedTasks.size() > 0) {
            if (selectedTasks.containsKey(holder)) {
                CountdownTask task = selectedTasks.get(holder);
                task.running = false;
                selectedTasks.remove(holder);
            }
        }
    }


}
