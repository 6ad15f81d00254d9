/*
 * Carries a countdown's start and end times, its target CountdownViewHolder and a running flag
 * that OrderListAdapter and OrderListActivity clear to cancel it.
 */
package com.lornevel.student.module.main.ui.order;

public class CountdownTask implements Runnable {
    public boolean running = true;
    public long startTime;
    public long endTime;
    public CountdownViewHolder holder;

    public CountdownTask(long startTime, long endTime, CountdownViewHolder holder) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.holder = holder;
    }

    @Override
    public void run() {
    }
}
