/*
 * Lays out tag labels left to right and starts a new line when the next label would pass the right
 * padding edge. setTags builds one TextView child per TagItem in list order, so each child index
 * matches its index in tags, and toggleTag relies on that to find the view for a position. A click
 * only reports the item and position to the listener; the caller decides whether to call
 * toggleTag. onMeasure and onLayout apply the same wrap rule, so the measured height fits where
 * the children are placed.
 */
package com.lornevel.student.module.main.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：标签按行排列，放不下时换行；点击标签回调监听，选中状态由调用方通过toggleTag切换
 */
public class TagView extends ViewGroup {

    private List<TagItem> tags = new ArrayList<>();
    /**
     * 已选中标签的文字，按选中的先后顺序
     */
    private List<String> selectedTags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DisplayUtils.dpToPx(context, 10);
    }

    public void setTags(List<TagItem> tagItems) {
        tags = new ArrayList<>(tagItems);
        // A new set of tags starts with nothing selected, and the children are rebuilt, which
        // drops the old click handlers and selected states.
        selectedTags.clear();
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagItem item = tags.get(i);
            final int position = i;
            TextView tagText = new TextView(getContext());
            tagText.setText(item.text);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            tagText.setTextColor(getResources().getColorStateList(item.textColorSelector));
            tagText.setBackgroundResource(item.backgroundSelector);
            tagText.setGravity(Gravity.CENTER);
            // Horizontal padding equals the spacing and vertical padding is half of it, e.g. 30px
            // and 15px when 10dp is 30px.
            tagText.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            tagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // Selection is not changed here; the listener has to call toggleTag for
                        // the tag to look selected.
                        onTagClickListener.onTagClick(item, position);
                    }
                }
            });
            addView(tagText);
        }
    }

    /**
     * 切换第position个标签的选中状态
     */
    public void toggleTag(int position) {
        if (position < 0 || position >= tags.size()) {
            return;
        }
        View tagText = getChildAt(position);
        String text = tags.get(position).text;
        // Selection is keyed by text, so tags with equal text share one entry in selectedTags.
        if (selectedTags.contains(text)) {
            selectedTags.remove(text);
            tagText.setSelected(false);
        } else {
            selectedTags.add(text);
            tagText.setSelected(true);
        }
    }

    public List<String> getSelectedTags() {
        // Returns the live list, so it reflects later toggles, and edits made to it change this
        // view's record of selection.
        return selectedTags;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // A line wraps only when it already holds a child, so a child wider than maxWidth gets
            // a line to itself. lineWidth includes the trailing spacing: with maxWidth 300,
            // spacing 30 and children 120 wide, lineWidth goes to 150, then 300, and then 300+120
            // > 300 wraps the third child.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size; height is the sum of the line heights, the
        // spacing between lines and the vertical padding, limited by the spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same rule as onMeasure: left minus the left padding equals lineWidth there, and
            // maxRight equals maxWidth plus the left padding.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagItem tagItem, int position);
    }
}
