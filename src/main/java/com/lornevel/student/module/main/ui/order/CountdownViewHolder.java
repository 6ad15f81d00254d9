/*
 * Groups the views a countdown updates with its text: OrderListAdapter's handler writes text into
 * timeView and, on "00:00", hides waitPayContainer and shows statusView instead.
 */
package com.lornevel.student.module.main.ui.order;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CountdownViewHolder {
    public TextView timeView;
    public LinearLayout waitPayContainer;
    public TextView statusView;
    public String downTime;
    public String text;

    public CountdownViewHolder(TextView timeView, LinearLayout waitPayContainer, TextView statusView, String downTime) {
        this.timeView = timeView;
        this.waitPayContainer = waitPayContainer;
        this.statusView = statusView;
        this.downTime = downTime;
    }
}
