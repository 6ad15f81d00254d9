/*
 * An EditText that shows a clear icon as its right compound drawable while enabled with text, and
 * hides it when focus is lost. A touch released over that icon empties the field. The icon comes
 * from the wl_clear_drawable attribute or a default drawable. The class overrides
 * setCompoundDrawablesWithIntrinsicBounds to remember the left and right drawables, so the left
 * one survives each icon toggle and touches are tested against whatever is on the right. When
 * disabled, the text is drawn in the hint colour.
 */
package com.lornevel.stulibrary.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lornevel.stulibrary.R;

/**
 * 带清除按钮的文本输入框，编辑框有输入时显示清除按钮
 */
public class WithClearEditText extends EditText implements TextWatcher {
    /**
     * 清除按钮
     */
    private Drawable clearDrawable;
    /**
     * Remembered from the last setCompoundDrawablesWithIntrinsicBounds call, so the clear icon can
     * be added or removed without losing the left drawable.
     */
    private Drawable leftDrawable;

    /**
     * Whatever currently sits on the right. The touch handler treats any non-null value here as
     * the clear icon.
     */
    private Drawable rightDrawable;
    /**
     * 清除按钮资源Id
     */
    private int clearDrawableId;


    /**
     * Without attributes, clearDrawableId stays 0 and the default icon is used.
     */
    public WithClearEditText(Context context) {
        super(context);
        init(context);
    }

    public WithClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init(context);
    }

    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        init(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Only the resource id is read. recycle hands the TypedArray back, so it must not be
            // used afterwards.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.wl_WithClearEditText);
            clearDrawableId = typedArray.getResourceId(R.styleable.wl_WithClearEditText_wl_clear_drawable, 0);
            typedArray.recycle();
        }
    }




    /**
     * In every constructor that takes attributes, readAttributes runs first, so clearDrawableId is
     * already set here. setEnabled later switches between the two colours captured here.
     */
    public void init(Context context) {
        if (clearDrawableId != 0) {
            clearDrawable = getResources().getDrawable(clearDrawableId);

        } else {
            clearDrawable = getResources().getDrawable(R.drawable.wl_icon_del);
        }


        //设置文本发生变化监听
        addTextChangedListener(this);

        textColor = getCurrentTextColor();
        hintColor = getCurrentHintTextColor();
    }

    /**
     * Only the stored icon is swapped. The new icon appears on the next text or focus change.
     */
    public void setClearDrawable(int drawId) {
        clearDrawable = getResources().getDrawable(drawId);
    }


    /**
     * This one public method both overrides TextView's hook and implements TextWatcher, so each
     * edit runs it twice. The second run sets the same drawables again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

        if (isEnabled()) {
            if (s != null && s.length() > 0) {
                this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        }
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        // Storing the arguments keeps leftDrawable and rightDrawable in step with every caller,
        // including the internal calls that add or drop the clear icon.
        leftDrawable = left;
        rightDrawable = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }


    /**
     * 控制清除按钮的显示
     * 当输入框在焦点
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Gaining focus with text shows the icon. Losing focus, or any focus change while
        // disabled, removes it.
        if (focused && isEnabled()) {
            if ((getText() != null) && (!TextUtils.isEmpty(getText().toString()))) {

                this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }


    /**
     * Removes the icon until the next text or focus change shows it again.
     */
    public void hideClearDrawable() {
        this.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }


    /**
     * 清除按钮点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        // Only the release is checked, and only when a right drawable is present.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (rightDrawable != null) {
                // 清除按钮
                Rect bounds = rightDrawable.getBounds();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The hit test takes x at or beyond the icon's left edge: width minus right
                // padding minus icon width. For example, width 600, padding 20 and icon 48 give x
                // >= 532. Any y within the view's height counts.
                if (bounds != null && x >= (this.getWidth() - this.getPaddingRight() - bounds.width())
                        && y >= 0 && y <= this.getHeight()
                        ) {
                    this.setText("");
                    // Turning the up event into a cancel before passing it on keeps EditText from
                    // treating the tap as a normal release.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 对文本改变监听的实现
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * 垃圾回收
     */
    @Override
    protected void finalize() throws Throwable {
        leftDrawable = null;
        rightDrawable = null;
        clearDrawable = null;
        super.finalize();
    }

    private int textColor;
    private int hintColor;

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when nothing changes, so the colour swap runs only on a real transition.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        if (enabled) {
            this.setTextColor(textColor);
        } else {
            this.setTextColor(hintColor);
        }
    }
}
