/*
 * Shows a full-screen popup with the points earned and the number of correct answers, and plays a
 * congratulation animation when every question was answered correctly. The constructor inflates
 * one of two layouts, binds the text views and the animation layout, and sets up the window.
 * `showCounts` fills the texts and stores the two counts, and `showAt` later reads those stored
 * counts, so it should be called after `showCounts`. The listener hears `onBeforeShow` from
 * `showAt` and `onDismiss` whenever the window closes.
 */
package com.lornevel.student.module.main.ui.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

public class IntegralPopup extends PopupWindow {

    /**
     * May be null; both callbacks check it before use.
     */
    private IntegralPopupListener listener;


    private TextView integralView;
    private TextView rightCountView;
    private TextView totalCountView;
    private CongratulationLayout congratulationLayout;

    /**
     * Written by `showCounts` and read by `showAt` to decide whether the animation plays; both
     * stay 0 until `showCounts` runs.
     */
    int correctCount = 0;
    int totalCount = 0;

    public IntegralPopup(Context context, IntegralPopupListener listeners) {
        super(context);
        this.listener = listeners;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView;
        // The global flag chooses between the two layouts; both must provide the same four view
        // ids bound below.
        if (AppConfig.isLogEnabled) {
            rootView = inflater.inflate(R.layout.layout_popup_integral_school, null);
        } else {
            rootView = inflater.inflate(R.layout.layout_popup_integral, null);
        }
        integralView = (TextView) rootView.findViewById(R.id.tv_integral);
        rightCountView = (TextView) rootView.findViewById(R.id.tv_right_count);
        totalCountView = (TextView) rootView.findViewById(R.id.tv_total_count);
        congratulationLayout = (CongratulationLayout) rootView.findViewById(R.id.congratulationLayout);
        // 设置弹窗的View
        setContentView(rootView);
        // 设置弹窗的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗可点击
        setFocusable(true);
        // 点其它地方消失
        setOutsideTouchable(true);

        update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x0000);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);

        // Every dismissal, including the one at the end of the animation and a touch outside, is
        // forwarded to the listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                if (IntegralPopup.this.listener != null) {
                    IntegralPopup.this.listener.onDismiss();
                }
            }
        });
    }

    public void showCounts(int integral, int correctCount, int totalCount) {
        this.correctCount = correctCount;
        this.totalCount = totalCount;
        // The integral is wrapped in literal quote marks, so an integral of 5 shows as +"5".
        integralView.setText(String.format("+\"%1$s\"", integral));
        rightCountView.setText(String.format("恭喜您一共答对了%1$s道题", correctCount));
        // The line is shown only for a perfect, non-empty result: 3 of 3 shows it, while 2 of 3
        // and 0 of 0 hide it.
        if (totalCount > 0 && correctCount == totalCount) {
            totalCountView.setVisibility(View.VISIBLE);
        } else {
            totalCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Works as a toggle: if the popup is already showing, this call only dismisses it and shows
     * nothing.
     */
    public void showAt(View parent, Activity activity) {
        if (isShowing()) {
            dismiss();
            return;
        }

        // A null parent or a finishing activity skips showing the window, but the listener call
        // and the animation below still run.
        if (parent != null && !activity.isFinishing()) {
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }

        // `onBeforeShow` is called after `showAtLocation`, not before it.
        if (listener != null) {
            listener.onBeforeShow();
        }
        // The same perfect-score test as in `showCounts`. When the animation completes, it hides
        // itself and dismisses the popup, which in turn reaches the listener's `onDismiss`.
        if (totalCount > 0 && correctCount == totalCount) {
            congratulationLayout.setVisibility(View.VISIBLE);
            congratulationLayout.start();
            congratulationLayout.setCallback(new CongratulationLayout.CompletionCallback() {
                @Override
                public void onComplete() {
                    congratulationLayout.setVisibility(View.GONE);
                    dismiss();
                }
            });
        }
    }

    public interface IntegralPopupListener {
        void onBeforeShow();

        void onDismiss();
    }
}
