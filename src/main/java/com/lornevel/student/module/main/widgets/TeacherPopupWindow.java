/*
 * A wrap-content popup with two rows whose taps go to a PopupClickListener. The constructor builds
 * the whole window: it is focusable and outside-touchable, with a transparent background so taps
 * outside close it. The null checks make clicks before setOnPopupClickListener do nothing.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornevel.student.module.main.R;

public class TeacherPopupWindow extends PopupWindow {

    private LinearLayout teacherLayout;
    private LinearLayout allMessageLayout;
    private PopupClickListener clickListener;

    public TeacherPopupWindow(Context context) {
        super();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions, and transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_moren,null,false);
        teacherLayout = (LinearLayout)contentView.findViewById(R.id.ll_pop_teacher);
        allMessageLayout = (LinearLayout)contentView.findViewById(R.id.ll_pop_allmessage);
        teacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onTeacherClick();
                }
            }
        });

        allMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAllMessageClick();
                }
            }
        });
        setContentView(contentView);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });

    }
    /**
     * Turns a layout-params size into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, so
     * measuring ignores the size, and any other value, e.g. 300, becomes EXACTLY 300.
     */
    public static int toMeasureSpec(int size) {
        int mode;
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }
    /**
     * Replaces any earlier listener; passing null makes both rows inert again.
     */
    public void setOnPopupClickListener(PopupClickListener l){
        this.clickListener = l;
    }

    public interface PopupClickListener{
        void onTeacherClick();
        void onAllMessageClick();
        void onCancelClick();
    }
}
