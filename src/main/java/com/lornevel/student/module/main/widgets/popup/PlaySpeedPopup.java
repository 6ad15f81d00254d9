/*
 * Shows a right-aligned, full-height, 200 dp wide popup with five speed options and reports what
 * happens through PlaySpeedListener. show() works as a toggle: if the popup is already showing it
 * dismisses it, and otherwise it colours the option that matches the given speed and opens. Each
 * option's view tag holds its speed as an integer string. Both highlight() and onClick() parse
 * that tag, so the layout's tags must be numeric. Choosing an option reports its speed and then
 * dismisses the popup, and every dismissal is passed on to the listener's onDismiss().
 */
package com.lornevel.student.module.main.widgets.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;
import com.lornevel.student.module.main.R;

/**
 * 调整播放速度.
 */
public class PlaySpeedPopup extends PopupWindow implements View.OnClickListener {


    /**
     * Selection and dismissal check the listener for null, but show() calls onShow() without a
     * check, so a listener is required before the popup is shown.
     */
    public PlaySpeedPopup(Context context, PlaySpeedListener listener) {
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.player_pop_playspeed, null);
        speed08Text = (TextView) contentView.findViewById(R.id.tv_08);
        speed10Text = (TextView) contentView.findViewById(R.id.tv_10);
        speed12Text = (TextView) contentView.findViewById(R.id.tv_12);
        speed15Text = (TextView) contentView.findViewById(R.id.tv_15);
        speed20Text = (TextView) contentView.findViewById(R.id.tv_20);

        //设置监听.
        speed08Text.setOnClickListener(this);
        speed10Text.setOnClickListener(this);
        speed12Text.setOnClickListener(this);
        speed15Text.setOnClickListener(this);
        speed20Text.setOnClickListener(this);

        // The size and touch settings are applied after the content view is set, and update()
        // pushes them to the window. It is not focusable, but a touch outside it can still dismiss
        // it.
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(DisplayUtils.dpToPx(context,200));
        setFocusable(false);
        setOutsideTouchable(true);
        update();

        // Every dismissal goes through here, whether it comes from an outside touch, a second
        // show() call or a selection.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PlaySpeedPopup.this.listener != null) {
                    PlaySpeedPopup.this.listener.onDismiss();
                }
            }
        });
    }

    /**
     * 展示播放速度popview.
     *
     * @param anchor 焦点.
     */
    public final void show(View anchor, int speed) {
        // A second show() call while the popup is visible closes it instead of reopening it.
        if (isShowing()) {
            this.dismiss();
        } else {
            // All five options are recoloured on each open, so the previous highlight never
            // carries over.
            highlight(speed08Text, speed);
            highlight(speed10Text, speed);
            highlight(speed12Text, speed);
            highlight(speed15Text, speed);
            highlight(speed20Text, speed);
            showAtLocation(anchor, Gravity.RIGHT, 0, 0);
            listener.onShow();
        }
    }

    private void highlight(TextView textView, int speed) {
        // For example, tag "15" with speed 15 gets the highlight colour and any other tag gets
        // white. A missing or non-numeric tag throws NumberFormatException.
        int curSpeed = Integer.parseInt((String) textView.getTag());
        if (curSpeed == speed) {
            textView.setTextColor(context.getResources().getColor(R.color.color_ffd400));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    private Context context;
    private View contentView;
    private TextView speed08Text;
    private TextView speed10Text;
    private TextView speed12Text;
    private TextView speed15Text;
    private TextView speed20Text;
    private PlaySpeedListener listener;

    public interface PlaySpeedListener {
        void onShow();

        void onSpeedSelected(int speed);

        void onDismiss();
    }


    @Override
    public void onClick(View v) {
        // The tag is parsed the same way as in highlight(), so the value reported is the one that
        // option would be highlighted for.
        int speed = Integer.parseInt((String) v.getTag());
        if (listener != null) {
            listener.onSpeedSelected(speed);
        }
        // Dismissing after reporting also fires the dismiss listener, so onSpeedSelected comes
        // before onDismiss.
        dismiss();
    }
}
