/*
 * Gives dialogs a shared outer layout: each constructor inflates the base layout, then inflates
 * the subclass's getLayoutId() layout into its FrameLayout, so subclass views exist as soon as the
 * object is built.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lornevel.stulibrary.R;

public abstract class BaseDialog extends Dialog{

    protected FrameLayout contentLayout;

    public BaseDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * This runs inside the superclass constructor, before subclass field initializers, so fields
     * an override assigns here must have no initializer or they would be reset afterwards.
     */
    protected void initViews() {
        this.setContentView(R.layout.base_dialog_layout);
        contentLayout  = (FrameLayout) findViewById(R.id.dialog_main_layout);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), contentLayout,true);
    }

    public abstract int getLayoutId();

    public void setDialogWidth(int width) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
    }

    @Override
    public void show() {
        super.show();
    }
}
