/*
 * Horizontal bar of equal-width tabs, each opening one shared full-width popup below the bar.
 * setItems inflates one tab per string with dividers between them. Clicking a tab turns its arrow
 * up, builds the PopupWindow on first use from createPopupContent, lets a subclass fill it through
 * onIndexSelected and shows it under the bar. On dismiss the arrow turns back down and any text
 * stored with setSelectedText replaces that tab's label once.
 */
package com.lornevel.student.module.main.widgets.option;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionBar extends LinearLayout {


    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    private TextView selectedView;


    private PopupWindow popupWindow;

    private List<String> items = new ArrayList<>();
    /**
     * Display size read once at construction; screenHeight sizes the popup.
     */
    int screenWidth;
    int screenHeight;
    private String selectedText;


    public OptionBar(Context context) {
        super(context);
        init(context);
    }

    public OptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // The up arrow marks a tab whose popup is open, the down arrow a closed one.
        arrowUpDrawable = getResources().getDrawable(R.drawable.ic_arru);
        arrowDownDrawable = getResources().getDrawable(R.drawable.ic_arrd);
    }

    public void setItems(String... stringArray) {
        this.items.addAll(Arrays.asList(stringArray));
        addItemViews();
    }

    private void addItemViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int index = 0;
        for (String string : items) {
            View view = inflater.inflate(R.layout.view_option_bar, null);
            final TextView textView = (TextView) view.findViewById(R.id.itemText);
            textView.setText(string);
            // Zero width with weight 1 splits the bar evenly, e.g. three tabs each get a third of
            // the width.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;

            addView(view, params);

            final int finalIndex = index;

            setItemClickListener(view, finalIndex, textView);

            // Dividers go only between tabs, so n tabs get n-1 dividers.
            if (index != items.size() - 1) {
                addDivider();
            }
            index++;
        }
    }

    private void setItemClickListener(View view, final int finalIndex, final TextView textView) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionBar.this.selectedView = textView;
                applySelectedArrow(textView);
                showPopup(finalIndex, textView);
            }
        });
    }

    private void showPopup(int index, TextView textView) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen y of the bar's top edge; the popup starts at y plus the bar height.
        int y = location[1];

        // The popup and its content are built once, with the index of the first tab clicked, and
        // reused after that. Its height fills the screen below the bar, e.g. screen 1920, bar at y
        // 200 with height 100 gives 1620.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(createPopupContent(index), LayoutParams.MATCH_PARENT, screenHeight - (this.getHeight() + y), true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setAnimationStyle(R.style.MyPopWindowAnimation);
        }
        // Replaced on every show so dismissal restores the arrow and label of the tab opened last.
        popupWindow.setOnDismissListener(new PopupDismissListener(textView));
        // Runs before showing, so the subclass has filled the content by the time it appears.
        onIndexSelected(index);
        // From API 24 the popup is placed at the bar's bottom edge by screen coordinates; earlier
        // versions anchor it as a drop-down of the bar.
        if (Build.VERSION.SDK_INT >= 24) {
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, 0, y + this.getHeight());
            popupWindow.update();
        } else {
            popupWindow.showAsDropDown(this);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    private void addDivider() {
        View view = new View(getContext(), null, R.style.lineStyle);

        LayoutParams params = new LayoutParams(AutoUtils.getPercentWidthSize(1), LayoutParams.MATCH_PARENT);
        view.setBackgroundResource(R.color.color_dddddd);
        params.topMargin = AutoUtils.getPercentWidthSize(12);
        params.bottomMargin = AutoUtils.getPercentHeightSize(12);
        addView(view, params);
    }

    protected View createPopupContent(int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_option_layout, null);
        return view;
    }

    protected void onIndexSelected(int index) {

    }

    /**
     * Package-private; the subclass calls it on an item click, before the popup dismisses.
     */
    void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    private void applySelectedArrow(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
    }

    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        private TextView textView;

        public PopupDismissListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onDismiss() {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
            // The text is applied once and then cleared, so dismissing without choosing an item
            // keeps the current label.
            if (!TextUtils.isEmpty(selectedText)) {
                textView.setText(selectedText);
                selectedText = null;
            }
        }
    }
}
