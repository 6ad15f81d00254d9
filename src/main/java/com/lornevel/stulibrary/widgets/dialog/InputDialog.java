/*
 * Shows a dialog with a title, a message, an optional image, a text field with a character counter
 * and two buttons. Chained setters only store values, so they can be called before show(). On
 * first creation, onCreate inflates the layout, looks up the views, copies the stored values onto
 * them and wires the listeners. Each show() copies the values again, so changes made later also
 * appear. Button clicks are throttled, and the single InputCallback gets each click and every edit
 * as trimmed text.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.lornevel.stulibrary.R;

public class InputDialog extends Dialog {

    private Button negativeButton;
    private Button   positiveButton;
    private TextView titleView;
    private TextView messageView;
    private TextView countView;
    private String positiveText;
    private ImageView imageView;
    private String negativeText;
    private Bitmap bitmap;
    private EditText editText;

    public InputDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Flag indicating whether this dialog is cancelable or not
     */
    private boolean cancelable = false;
    private String title;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the content must be set before initViews can find views, and the
        // views must be found before updateViews and bindListeners use them.
        setContentView(R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
        updateViews();
        bindListeners();
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        // throttleFirst passes the first click and drops any others in the next 2 seconds, so a
        // quick double tap reaches the callback once. The returned Disposable is not kept, which
        // the CheckResult suppression covers.
        RxView.clicks(positiveButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (null != listener) {
                            listener.onPositiveClick();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        // Unlike the positive button, this button passes the field's trimmed text to the callback.
        RxView.clicks(negativeButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (null != listener) {
                            listener.onNegativeClick(editText.getText().toString().trim());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });


        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (null != listener) {
                    listener.onTextChanged2(editText.getText().toString().trim());
                }
                countView.setText(s.length()+"/50");
            }
        };

        editText.addTextChangedListener(tw);
    }
    /**
     * Public, so it can also be set directly, not only through setListener; it is read when each
     * event fires.
     */
    public InputCallback listener;

    private void updateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty message leaves whatever text the view already had.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // An empty or null label is replaced by a fixed default, so neither button is ever blank.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("取消");
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("发送");
        }
        // The image view is visible only while a bitmap is set.
        if (null != bitmap) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which creates the dialog on first use, so the views exist when
        // the stored values are applied again.
        updateViews();
    }

    private void initViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        imageView = (ImageView)findViewById(R.id.image);
        editText = (EditText) findViewById(R.id.dialog_edit);
        countView = (TextView) findViewById(R.id.tv_count);

    }


    public InputDialog setListener(InputCallback listener) {
        this.listener = listener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public InputDialog setMessageText(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public InputDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public InputDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public InputDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public InputDialog setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    public InputDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public interface InputCallback {
        void onPositiveClick();

        void onNegativeClick(String content);

        void onTextChanged2(String content);
    }

}
