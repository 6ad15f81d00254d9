/*
 * Builds a full-window popup whose only content is an ImageView. Glide fills it from the given
 * file path, scaled to fit inside the view while keeping its proportions, on a black background.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows one photo file over the whole window; a tap anywhere closes it.
 */
public class PreviewDialog extends PopupWindow {

    public PreviewDialog(Context context, String path) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Glide loads the file asynchronously, so the view can show only black until the file is
        // decoded.
        Glide.with(context).load(new File(path)).into(imageView);
        setContentView(imageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Focusable lets the popup receive key events such as back while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The anchor only supplies the window to show in.
     */
    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
