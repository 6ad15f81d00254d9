/*
 * Shows queued reward counts one at a time in a single popup, using a Handler to chain them. After
 * show registers a popup, showNext takes the next count, shows it and schedules an automatic close
 * after six seconds. Each dismissal schedules another showNext 500 ms later, so counts 2 and 3
 * appear about 6.5 seconds apart.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class CongratulationQueue {

    private static final int MSG_DELAY_NEXT = 0;
    private static final int MSG_AUTO_CLOSE = 1;

    static CongratulationQueue instance;

    Queue<Integer> scoreQueue = new LinkedList<>();
    CongratulationPopup currentPopup;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the queue, so every
     * message is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AUTO_CLOSE) {
                currentPopup.close();
            } else {
                showNext();
            }
        }
    };

    private CongratulationQueue() {
    }

    public static CongratulationQueue getInstance() {
        if (instance == null) {
            instance = new CongratulationQueue();
        }
        return instance;
    }

    public void show(CongratulationPopup congratulationPopup) {
        if (this.currentPopup != null) {
            // clearup prev
            handler.removeCallbacksAndMessages(null);
            this.currentPopup.setCallback(null);
            this.currentPopup.close();
        }
        this.currentPopup = congratulationPopup;
        this.currentPopup.setCallback(new CongratulationPopup.PopupCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                handler.removeMessages(MSG_AUTO_CLOSE);
                // give a delay for next.
                handler.sendEmptyMessageDelayed(MSG_DELAY_NEXT, 500);
            }
        });
    }

    public void enqueueScore(int score) {
        scoreQueue.add(score);
    }

    public void showNext() {
        // Nothing happens while the popup is visible; the dismissal that follows schedules the
        // call that picks up the remaining counts.
        if (!scoreQueue.isEmpty() && !currentPopup.isShowing()) {
            int val = scoreQueue.remove();
            currentPopup.showReward(val);
            currentPopup.toggle();
            handler.sendEmptyMessageDelayed(MSG_AUTO_CLOSE, 6 * 1000);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }
}
