/*
 * Shows a right-aligned, full-height, 200 dp wide popup of three ratio options and reports the
 * choice through RatioListener. Each option's integer tag drives both the highlight and the
 * reported value. A list passed to the constructor can also hide options. On every show(),
 * highlight() recolours each option against the current ratio and shows or hides it depending on
 * whether its tag is in that list. A click reports the tag's value and dismisses the popup, and
 * each dismissal is forwarded to the listener.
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
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class RatioPopup extends PopupWindow implements View.OnClickListener {
    View contentView;
    Context mContext;
    TextView highText;
    TextView normalText;
    TextView lowText;
    private RatioListener listener;
    private int selectedRatio;
    /**
     * This field is replaced by the constructor argument, which may be null or empty. In that case
     * no option's visibility is changed.
     */
    List<Integer> visibleRatios = new ArrayList<>();

    public RatioPopup(Context context, List<Integer> visiableRatios, RatioListener listener) {
        mContext = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.player_popup_ratio, null);
        highText = (TextView) contentView.findViewById(R.id.tv_high);
        highText.setOnClickListener(this);
        normalText = (TextView) contentView.findViewById(R.id.tv_normal);
        normalText.setOnClickListener(this);
        lowText = (TextView) contentView.findViewById(R.id.tv_low);
        lowText.setOnClickListener(this);

        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(DisplayUtils.dpToPx(mContext,200));
        // Unlike the other popups, this one is focusable, so it takes input focus while it is
        // open.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (RatioPopup.this.listener != null) {
                    RatioPopup.this.listener.onDismiss();
                }
            }
        });


        // The caller's list is stored directly, so later changes the caller makes to it show up on
        // the next show().
        this.visibleRatios = visiableRatios;
    }


    @Override
    public void onClick(View view) {
        // A missing or non-numeric tag throws NumberFormatException before the listener is called.
        int ratio = Integer.parseInt((String) view.getTag());
        if (listener != null) {
            listener.onRatioSelected(ratio);
        }
        dismiss();
    }

    public interface RatioListener {
        void onShow();

        void onRatioSelected(int ratio);

        void onDismiss();
    }

    /**
     * 展示清晰度popview.
     *
     * @param anchor 焦点.
     */
    public final void show(View anchor, int ratio) {
        // Calling show() while the popup is open closes it, so this method toggles the popup.
        if (isShowing()) {
            dismiss();
        } else {
            highlight(highText, ratio);
            highlight(normalText, ratio);
            highlight(lowText, ratio);
            //根据锚点宽度，计算中点.
            int offsetX = anchor.getLeft()- DisplayUtils.getScreenWidth(mContext)/2;
            Logger2.error("offsetX="+offsetX);

            // The popup is always placed at the right edge with no offset.
            showAtLocation(anchor, Gravity.RIGHT, 0, 0);
            listener.onShow();
        }
    }

    /**
     * For example, with ratio 2 the option tagged "2" turns yellow and the others turn white.
     */
    private void highlight(TextView textView, int ratio) {
        int curSpeed = Integer.parseInt((String) textView.getTag());
        if (curSpeed == ratio) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ffd400));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // With visibleRatios [1, 2], an option tagged "3" becomes GONE. With a null or empty list,
        // every option keeps whatever visibility it already had.
        if(visibleRatios!=null&&visibleRatios.size()>0){
            if(visibleRatios.contains(curSpeed)){
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }
        }
    }
}
