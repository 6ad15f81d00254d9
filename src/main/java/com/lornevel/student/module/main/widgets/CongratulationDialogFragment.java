/*
 * Shows a dialog built from dialog_congratulation over a transparent window background, dismissed
 * by tapping its close image.
 */
package com.lornevel.student.module.main.widgets;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevel.student.module.main.R;

public class CongratulationDialogFragment extends DialogFragment {

    private ImageView closeImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fully transparent window background leaves only the layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Inflating with a null root means the root's layout parameters from XML are not applied.
        View v = inflater.inflate(R.layout.dialog_congratulation, null);
        closeImage = (ImageView) v.findViewById(R.id.img_close_dialog);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
