/*
 * Full-screen popup that shows a reward count with a celebration animation and reports its
 * dismissal to one registered callback. The constructor builds the whole view once. showReward
 * fills the texts and starts the animation, toggle shows or hides the window, and close stops the
 * animation before dismissing. Every dismissal, whether it comes from close, toggle or the system,
 * goes through the dismiss listener.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

public class CongratulationPopup extends PopupWindow {

    private Context mContext;
    private View anchorView;

    private RelativeLayout pointLayout;

    private ImageView closeButton;
    private TextView integralText;
    private TextView rightCountText;
    private CongratulationLayout congratulationLayout;
    private PopupCallback callback;

    public CongratulationPopup(Context context, View anchorView) {
        super(context);
        mContext = context;
        this.anchorView = anchorView;
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.layout_popup_congratulation, null);
        // The empty listener makes the root view consume taps, so touches on the backdrop do
        // nothing instead of reaching views beneath.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        integralText = (TextView) popView.findViewById(R.id.tv_integral);
        rightCountText = (TextView) popView.findViewById(R.id.tv_right_count);
        congratulationLayout = (CongratulationLayout) popView.findViewById(R.id.congratulationLayout);
        pointLayout = (RelativeLayout) popView.findViewById(R.id.layout_point);

        closeButton = (ImageView) popView.findViewById(R.id.iv_send_integral_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        this.setContentView(popView);
        // Both sizes match the parent, so the window covers the screen, and outside touches are
        // not used to dismiss it.
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        setOutsideTouchable(false);
        update();
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The callback is read at dismiss time, so whichever callback is set then is
                // notified; null means nobody is told.
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    public void showReward(int integral) {
        // For integral 5 the first text reads +"5", with the quote marks as literal characters,
        // and the second text repeats the same count.
        integralText.setText("+\"" + integral + "\"");
        rightCountText.setText("表现不错哦~获得" + integral +"枚小红花");
        // 播放动画
        congratulationLayout.start();
    }

    public final void toggle() {
        if (isShowing()) {
            this.dismiss();
        } else {
            // Showing is posted to the anchor's message queue. The posted task shows the window
            // only if the context is a BaseActivity that is not finishing, so any other context
            // type never shows it.
            if (anchorView != null && mContext != null) {
                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null && mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinishing()) {
                            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
            }
            // onShow fires right after posting, before the deferred show runs and whether or not
            // that show happens.
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    public void close() {
        if (congratulationLayout != null) {
            congratulationLayout.stop();
        }
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public interface PopupCallback {
        void onShow();

        void onDismiss();
    }

}
