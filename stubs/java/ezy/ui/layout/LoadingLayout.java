// Stand-in for ezy LoadingLayout (ezy.ui.layout, not served here): shows content, loading, empty or error.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Its content is what it wraps (its XML child, or the view given to wrap). The loading, empty and
 * error views are built in code the first time they are shown; one view shows at a time.
 */
public class LoadingLayout extends FrameLayout {

    private View mLoading;
    private View mEmpty;
    private int mEmptyLayoutId;
    private TextView mError;
    private CharSequence mEmptyText = "暂无数据";
    private CharSequence mErrorText = "加载失败，点击重试";
    private View.OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Puts a LoadingLayout where the view was in its parent, holding the view; null for null. */
    public static LoadingLayout wrap(View view) {
        if (view == null) {
            return null;
        }
        LoadingLayout layout = new LoadingLayout(view.getContext());
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            group.removeView(view);
            group.addView(layout, index, params);
        }
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public LoadingLayout setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        mEmptyText = text;
        if (mEmpty instanceof TextView) {
            ((TextView) mEmpty).setText(text);
        }
        return this;
    }

    /** The empty state shows this layout instead of the empty text. */
    public LoadingLayout setEmpty(int layoutId) {
        mEmptyLayoutId = layoutId;
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        mErrorText = text;
        if (mError != null) {
            mError.setText(text);
        }
        return this;
    }

    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressBar(getContext());
            addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoading);
    }

    public void showEmpty() {
        if (mEmpty == null && mEmptyLayoutId != 0) {
            mEmpty = LayoutInflater.from(getContext()).inflate(mEmptyLayoutId, this, false);
            addView(mEmpty);
        } else if (mEmpty == null) {
            mEmpty = addText(mEmptyText);
        }
        show(mEmpty);
    }

    public void showError() {
        if (mError == null) {
            mError = addText(mErrorText);
            mError.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) {
                        mRetryListener.onClick(v);
                    }
                }
            });
        }
        show(mError);
    }

    public void showContent() {
        show(null);
    }

    private TextView addText(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows only the target; null shows the content views and hides the state views. */
    private void show(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean stateView = child == mLoading || child == mEmpty || child == mError;
            boolean visible = target == null ? !stateView : child == target;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
