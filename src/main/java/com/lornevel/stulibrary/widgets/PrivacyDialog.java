/*
 * The nested builder collects two button texts and three listeners, then copies them straight into
 * a new dialog's fields. onCreate runs when the dialog is first shown and reads the texts once to
 * fill the layout. The listeners are read again on each click. The window width is set last, from
 * the screen size.
 */
package com.lornevel.stulibrary.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

/**
 * 隐私协议弹框：协议说明文字、取消和同意两个按钮。点击文字另有回调（打开协议），不关闭弹框。
 * 返回键和点击外部都不能关闭，只能通过按钮作答。
 */
public class PrivacyDialog extends Dialog {

    /**
     * A null or empty text keeps the button label that comes from the layout.
     */
    private String confirmText;
    private String cancelText;
    /**
     * A listener that is set replaces the default dismiss, so it must close the dialog itself if
     * that is wanted.
     */
    private ConfirmClickListener confirmListener;
    private CancelClickListener cancelListener;
    private ContentClickListener contentClickListener;

    public PrivacyDialog(Context context) {
        // The window look comes from the CustomDialogWhiteBg style; only the width is changed
        // later, in onCreate.
        super(context, R.style.CustomDialogWhiteBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The casts assume dialog_privacy holds TextViews with these three ids; a missing id
        // returns null and fails on the next call.
        TextView contentView = (TextView) findViewById(R.id.tv_privacy_content);
        TextView confirmView = (TextView) findViewById(R.id.tv_privacy_confirm);
        TextView cancelView = (TextView) findViewById(R.id.tv_privacy_cancel);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        // Without a listener a button only closes the dialog.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener receives the dialog itself, so it can choose whether to dismiss
                    // it.
                    confirmListener.onConfirmClick(PrivacyDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick(PrivacyDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no default here: without a listener, a tap on the text does nothing.
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(PrivacyDialog.this, v);
                }
            }
        });

        // 80% of the shorter screen side.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision. For example, on a 1080 x 1920 px
        // screen, 1080 * 8 / 10 gives a width of 864 px in both orientations.
        lp.width = Math.min(dm.widthPixels, dm.heightPixels) * 8 / 10;
        getWindow().setAttributes(lp);
    }

    /**
     * All three listener types receive the dialog and the view that was tapped.
     */
    public interface ConfirmClickListener {
        void onConfirmClick(Dialog dialog, View v);
    }

    public interface CancelClickListener {
        void onCancelClick(Dialog dialog, View v);
    }

    public interface ContentClickListener {
        void onContentClick(Dialog dialog, View v);
    }

    /**
     * Setters can be called in any order, and each returns the builder so calls can be chained.
     */
    public static class PrivacyDialogBuilder {
        private Context context;
        private String confirmText;
        private String cancelText;
        private ConfirmClickListener confirmListener;
        private CancelClickListener cancelListener;
        private ContentClickListener contentClickListener;

        public PrivacyDialogBuilder(Context context) {
            this.context = context;
        }

        public PrivacyDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PrivacyDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public PrivacyDialogBuilder setConfirmListener(ConfirmClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public PrivacyDialogBuilder setCancelListener(CancelClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public PrivacyDialogBuilder setContentClickListener(ContentClickListener listener) {
            this.contentClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog. The fields are filled before onCreate runs, which happens
         * only when the dialog is shown, so the texts reach the views.
         */
        public PrivacyDialog build() {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.confirmText = confirmText;
            dialog.cancelText = cancelText;
            dialog.confirmListener = confirmListener;
            dialog.cancelListener = cancelListener;
            dialog.contentClickListener = contentClickListener;
            return dialog;
        }
    }
}
