/*
 * Builds a two-button alert whose title, message, optional input field and optional header image
 * are set through setters. Builder.build creates the dialog and pushes its stored values through
 * those setters; this works because the base constructor has already inflated and looked up every
 * view. When shown, onCreate scales the header image to fit the dialog's width and sets the dialog
 * width to 80% of the shorter screen side. Each button click goes to its listener, if one is set,
 * and then closes the dialog. The message long-press goes to its own listener.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;

/**
 * 统一的弹出框
 */

public class CommonAlertDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;

    private TextView          messageView;
    private Button            leftButton;
    private Button            rightButton;
    private LinearLayout      alertLayout;
    private LinearLayout      dialogBgLayout;
    private ImageView         headerImage;
    private EditText          editText;
    private View              buttonMargin;
    private boolean           messageCentered;
    private boolean           editVisible;

    private OnRightClickListener rightListener;
    private OnLeftClickListener  leftListener;
    private OnMessageLongClickListener messageLongClickListener;

    public interface OnRightClickListener {
        void onRightClick(Dialog dialog, View view);
    }

    public interface OnLeftClickListener {
        void onLeftClick(Dialog dialog, View view);
    }

    public interface OnMessageLongClickListener {
        void onLongClick2(Dialog dialog, View view);
    }


    /**
     * Uses the CustomDialogWhiteBg theme; this is the constructor Builder.build uses.
     */
    public CommonAlertDialog(Context context) {
        this(context, R.style.CustomDialogWhiteBg);
    }

    private boolean cancelable;

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is handled when it is visible or has a drawable; setHeaderImage hides it when
        // no resource is given.
        if (headerImage.getVisibility() == View.VISIBLE || headerImage.getDrawable() != null) {
            alertLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener at once makes the scaling run a single time, at the
                    // first layout pass, when alertLayout has a real width.
                    alertLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Scales the image so its width matches the layout. For example, a 600 px
                    // layout and a drawable 300 px wide give a scale of 2.0; a drawable 150 px
                    // high then gets a view height of 300.
                    float scale = alertLayout.getWidth()
                            * 1.0f / headerImage.getDrawable().getIntrinsicWidth();
                    Matrix matrix = new Matrix();
                    // The pivot is (0,0), so scaling starts from the top-left corner and nothing
                    // is shifted off the view.
                    matrix.setScale(scale, scale, 0, 0);
                    headerImage.setImageMatrix(matrix);
                    headerImage.getLayoutParams().height = (int) (headerImage.getDrawable()
                            .getIntrinsicHeight() * scale);
                    headerImage.requestLayout();
                }
            });
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Logger2.error("metric.widthPixels/metric.heightPixels");
        // The shorter screen side sets the width, so portrait 1080x1920 and landscape 1920x1080
        // both give 1080*8/10 = 864. Multiplying before dividing keeps integer precision.
        if (dm.widthPixels > dm.heightPixels) {
            setDialogWidth(dm.heightPixels*8/10);
        } else {
            setDialogWidth(dm.widthPixels*8/10);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.alert_dialog_layout;
    }


    /**
     * Only the two buttons register this listener in initViews, so just their ids are checked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (leftListener != null) {
                leftListener.onLeftClick(this, v);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (rightListener != null) {
                rightListener.onRightClick(this, v);
            }
        }
        // Runs after the listener, so a listener still sees an open dialog. It runs on every
        // click, with or without a listener.
        hide();
        dismiss();
    }

    @Override
    protected void initViews() {
        // The super call must come first, because it inflates alert_dialog_layout; the lookups
        // below would not find the views without it.
        super.initViews();
        titleView = (TextView) findViewById(R.id.tt_alert_title);
        messageView = (TextView) findViewById(R.id.tt_messageView);
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true, consuming the long press, only when a listener is set. Otherwise
                // it returns false and the view's default long-press handling still runs.
                if (messageLongClickListener != null) {
                    messageLongClickListener.onLongClick2(CommonAlertDialog.this, v);
                    return true;
                }
                return false;
            }
        });
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        headerImage = (ImageView) findViewById(R.id.header_imageView);
        alertLayout = (LinearLayout) findViewById(R.id.alert_dialog_layout);
        buttonMargin = findViewById(R.id.btn_margin);
        dialogBgLayout = (LinearLayout)findViewById(R.id.dialog_bg_layout);
        editText = (EditText) findViewById(R.id.tt_edittext);
    }

    public void setEditVisible(boolean visible) {
        editText.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {

        titleView.setText(text);
    }

    /**
     * Besides changing gravity, this stores the flag that setMessageText reads.
     */
    public void setMessageCentered(boolean centered) {
        if (centered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            // When not centered, the alignment depends on the rendered line count. That count is
            // only known after layout, so a one-shot layout listener picks it.
            messageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    messageView.removeOnLayoutChangeListener(this);
                    // A message that wraps is left-aligned, and a single line stays centered. For
                    // example, a two-line message gets LEFT.
                    if (messageView.getLineCount() > 1) {
                        messageView.setGravity(Gravity.LEFT);
                    } else {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    messageView.requestLayout();

                }
            });
        }
        messageCentered = centered;
    }
    /**
     * Null hides the message view; any other value, including an empty string, shows it.
     */
    public void setMessageText(String message) {
        if(null == message) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            if (messageCentered) {
                return;
            }
        }
    }

    /**
     * Takes any CharSequence, such as styled text, and leaves visibility unchanged.
     */
    public void setMessageContent(CharSequence content) {
        messageView.setText(content);
    }

    public void setLeftButtonText(String text) {
        // Null or empty hides this button and also the spacer between the buttons. With either
        // side missing, the remaining button has no spacer.
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
        }
    }

    public void setHeaderImage(int iconRes) {
        // Zero is what Builder passes when setIconRes was never called. Zero or a negative value
        // hides the header and gives the body the plain dialog_bg background.
        if (iconRes <= 0) {
            headerImage.setVisibility(View.GONE);
            dialogBgLayout.setBackgroundResource(R.drawable.dialog_bg);
        } else {
            headerImage.setImageResource(iconRes);
        }
    }

    public void setLeftListener(OnLeftClickListener listener) {
        leftListener = listener;
    }

    public void setRightListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    public void setMessageLongClickListener(OnMessageLongClickListener messageLongClickListener) {
        this.messageLongClickListener = messageLongClickListener;
    }

    /**
     * Holds the settings as plain values and applies them only in build. The defaults are not
     * cancelable, no icon, no buttons and no input field.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable = false;
        private OnLeftClickListener leftListener;
        private String leftText;

        private OnRightClickListener rightListener;
        private String rightText;
        private boolean            messageCentered = false;
        private boolean            editVisible = false;


        private String title;
        private String message;

        private int iconRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setEditVisible(boolean visible) {
            editVisible = visible;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Takes no argument, so it can only switch centering on.
         */
        public Builder setMessageCentered() {
            messageCentered = true;
            return this;
        }

        public Builder setRightListener(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public Builder setLeftListener(OnLeftClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog, which is not shown. Build calls setMessageText before
         * setMessageCentered, so the flag that setMessageText checks is still false at that point.
         */
        public CommonAlertDialog build() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context);

            dialog.setTitleText(title);
            dialog.setMessageText(message);

            dialog.setLeftButtonText(leftText);
            dialog.setRightButtonText(rightText);
            dialog.setHeaderImage(iconRes);
            dialog.setLeftListener(leftListener);

            dialog.setRightListener(rightListener);
            dialog.setMessageCentered(messageCentered);
            dialog.setEditVisible(editVisible);
            // Goes to the platform Dialog.setCancelable, not to this class's own cancelable field.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

}
