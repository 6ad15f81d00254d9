/*
 * Shows the library's update prompt as a custom dialog with the version title, the update message,
 * a cancel button and an ok button. The static forceUpdate flag hides the cancel button and its
 * spacer, leaving only ok. Cancel only dismisses the dialog, while ok dismisses it and then calls
 * the base dealAPK. Download success and dialog dismissal both lead to postEventAndFinish, which
 * posts ForceUpdateEvent and finishes only in forced mode.
 */
package com.lornevel.student.module.main.version;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.event.ForceUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 自定义版本更新界面
 */

public class VersionUpdateActivity extends VersionDialogActivity implements APKDownloadListener, DialogDismissListener {

    /**
     * Separate from VersionMergeActivity.forceUpdate, since each class reads only its own static
     * flag. It decides both the button layout and whether callbacks close the activity.
     */
    public static boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApkDownloadListener(this);
        setDialogDimissListener(this);
    }

    /**
     * 显示自定义对话框
     */
    @Override
    public void showVersionDialog() {
        //初始化Dialog
        versionDialog = new VersionUpdateDialog(this, R.style.VersionDialog, R.layout.dialog_version_update);
        //initialize the views of dialog
        TextView tv_title = (TextView) versionDialog.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) versionDialog.findViewById(R.id.tv_msg);

        View btnMargin = versionDialog.findViewById(R.id.btn_margin);
        TextView btn_cancel = (TextView) versionDialog.findViewById(R.id.btn_left);
        TextView btn_ok = (TextView) versionDialog.findViewById(R.id.btn_right);
        versionDialog.show();

        /**
         * 设置dialog消失的监听
         */
        versionDialog.setOnDismissListener(this);

        tv_title.setText(getVersionTitle());
        tv_msg.setText(getVersionUpdateMsg());
        // Forced mode removes the cancel button and the margin between the buttons, so ok is the
        // only choice in the dialog.
        if (forceUpdate) {
            //强制更新
            btn_cancel.setVisibility(View.GONE);
            btnMargin.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
        }else {
            //普通更新
            btn_cancel.setVisibility(View.VISIBLE);
            btnMargin.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用dealAPK()
                versionDialog.dismiss();
                VersionUpdateActivity.super.dealAPK();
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

    /**
     * dialog消失的监听
     */
    @Override
    public void dialogDismiss(DialogInterface dialog) {
        postEventAndFinish();
    }

    private void postEventAndFinish(){
        // In normal mode this does nothing, so the activity stays open after a dismissal or a
        // finished download.
        if(forceUpdate){
            //发送事件后关闭当前界面
            EventBus.getDefault().post(new ForceUpdateEvent());
            finish();
        }
    }

}
