/*
 * Replaces the version-check library's update dialog with a custom dialog that cannot be
 * cancelled, showing a styled title, a highlighted tip and one update button that calls the base
 * dealAPK. onCreate registers the activity as both download listener and dialog-dismiss listener.
 * A finished download and a dismissed dialog lead to the same step, which posts ForceUpdateEvent
 * on EventBus and closes the activity only when the static forceUpdate flag is set.
 */
package com.lornevel.student.module.main.version;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.event.ForceUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class VersionMergeActivity extends VersionDialogActivity implements APKDownloadListener, DialogDismissListener {

    /**
     * A static flag shared by every instance, and it must be set before the callbacks fire. At its
     * default of false, a download success or dismissal does nothing.
     */
    public static boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApkDownloadListener(this);
        setDialogDimissListener(this);
    }

    @Override
    public void showVersionDialog() {
        versionDialog = new VersionUpdateDialog(this, R.style.VersionDialog, R.layout.dialog_to_update);
        // Not cancelable, so a back press or outside touch cannot close the dialog; the update
        // button is its only control.
        versionDialog.setCancelable(false);

        Button doUpdateBtn = (Button) versionDialog.findViewById(R.id.btn_dialog_update);
        TextView merageTitleTv = (TextView) versionDialog.findViewById(R.id.tv_dialog_merage);
        TextView mergeTipsTv = (TextView) versionDialog.findViewById(R.id.tv_dialog_toupdate);

        //merage
        merageTitleTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // FILL_AND_STROKE with a 1.2 stroke width thickens the regular sans-serif glyphs so they
        // look bold.
        merageTitleTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        merageTitleTv.getPaint().setStrokeWidth(1.2F);

        mergeTipsTv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        mergeTipsTv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mergeTipsTv.getPaint().setStrokeWidth(1.2F);
        // The font tag colors only the quoted feature name yellow, and the rest of the sentence
        // keeps the TextView's color.
        mergeTipsTv.setText(Html.fromHtml("<font color='#ffd400'>\"AI练习\"</font>重磅功能等你去探索哟！"));

        doUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call reaches the base class's dealAPK from inside the
                // anonymous listener. The dialog stays open here.
                VersionMergeActivity.super.dealAPK();
            }
        });

        versionDialog.show();
    }

    @Override
    public void onDownloading(int totalSize) {

    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void onDownloadSuccess(File file) {
        postEventAndFinish();
    }

    @Override
    public void dialogDismiss(DialogInterface dialog) {
        postEventAndFinish();
    }

    private void postEventAndFinish() {
        // When the flag is false the activity stays open after a download or dismissal.
        if (forceUpdate) {
            EventBus.getDefault().post(new ForceUpdateEvent());
            finish();
        }
    }

}
