/*
 * A dialog that shows a message over a transparent window. newInstance stores the text in the
 * arguments under "message", onCreate reads it back, and onCreateView puts it into the layout's
 * text view. Fragment arguments are kept by the framework, so the text survives the fragment being
 * recreated.
 */
package com.lornevel.stulibrary.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

public class ServerStopDialogFragment extends DialogFragment {


    private String message;

    /**
     * Use this instead of the bare constructor, which leaves no arguments and therefore a null
     * message.
     */
    public static ServerStopDialogFragment newInstance(String message) {
        ServerStopDialogFragment serverStopDialogFragment = new ServerStopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        serverStopDialogFragment.setArguments(bundle);
        return serverStopDialogFragment;
    }

    private TextView messageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame. getDialog() is only non-null here when the fragment is shown as a
        // dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_server_stop, container, false);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_stopserver);
        messageView.setText(message);
        return view;
    }
}
