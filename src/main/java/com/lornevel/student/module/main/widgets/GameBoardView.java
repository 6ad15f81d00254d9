/*
 * A panel that inflates a board layout with a title and up to three value text views, then
 * attaches it as its one child. Its setters fill the title and one or two values, or reveal the
 * third value view. The first two value views get a bold stroke once, at construction.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.utils.CommonUtils;

public class GameBoardView extends RelativeLayout {

    private TextView titleView;
    private TextView valueView;
    private TextView value2View;
    private TextView value3View;

    public GameBoardView(Context context) {
        this(context, null);
    }

    public GameBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false, so the inflated root keeps layout params built for
        // this parent; it is then added explicitly at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.view_game_board, this, false);
        titleView = (TextView) view.findViewById(R.id.tv_gameboard_title);
        valueView = (TextView) view.findViewById(R.id.tv_gameboard_value);
        value2View = (TextView) view.findViewById(R.id.tv_gameboard_value2);
        value3View = (TextView) view.findViewById(R.id.tv_gameboard_value3);

        CommonUtils.setBoldStroke(valueView, 0.8f);
        CommonUtils.setBoldStroke(value2View, 0.8f);

        addView(view);
    }

    /**
     * This only changes text. The second and third value views keep whatever visibility earlier
     * calls gave them.
     */
    public void setTitleAndValue(String title, String value) {
        titleView.setText(title);
        valueView.setText(value);
    }

    public void setTitleValueWithThird(String title, String value, boolean isNeedhr) {
        titleView.setText(title);
        valueView.setText(value);
        // This shows the third value view but does not change its text.
        value3View.setVisibility(View.VISIBLE);
    }

    public void setTitleAndTwoValues(String title, String value1, String value2) {
        titleView.setText(title);
        valueView.setText(value1);
        // The second value view is made visible here and stays visible through later
        // setTitleAndValue calls.
        value2View.setVisibility(View.VISIBLE);
        value2View.setText(value2);
    }
}
