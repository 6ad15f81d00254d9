/*
 * Shows an update dialog with a transparent window background and stroked message text, and passes
 * the button tap to the listener set with setUpdateListener; the dialog does nothing else on the
 * tap.
 */
package com.lornevel.student.module.main.widgets;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

/**
 * 去更新
 */

public class UpdateDialogFragment extends DialogFragment {

    private Button updateButton;
    private TextView updateText;

    public void setUpdateListener(OnUpdateClickListener updateListener) {
        this.updateListener = updateListener;
    }

    private OnUpdateClickListener updateListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //设置透明背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with a null parent, so no container applies the layout parameters set on the
        // layout's root.
        View v = inflater.inflate(R.layout.dialog_to_update,null);

        updateButton = (Button) v.findViewById(R.id.btn_dialog_update);

        updateText = (TextView) v.findViewById(R.id.tv_dialog_toupdate);

        // A 1.2 stroke drawn on top of the fill thickens the regular font so the text looks
        // heavier.
        updateText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));//常规字体
        updateText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        updateText.getPaint().setStrokeWidth(1.2f);

        // Html.fromHtml colours the quoted feature name through the font tag and leaves the rest
        // of the sentence in the view's own colour.
        updateText.setText(Html.fromHtml("<font color='#ffd400'>\"AI练习\"</font>重磅功能等你去探索哟！"));
        //点击事件
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing, and the dialog stays open either way
                // because it is not dismissed here.
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            }
        });

        return v;
    }

    public interface OnUpdateClickListener{
        void onUpdate();
    }
}
