/*
 * Renders a list of comment beans as a vertical stack of TextViews, one per comment, with each
 * name tinted by its own span. setList only stores the list reference and draws nothing. A change
 * shows on screen only after notifyDataSetChanged rebuilds every row from the list.
 */
package com.lornevel.student.module.main.widgets.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.request.models.CommentsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态下的评论列表：每条评论一行，"名字：内容"，回复为"名字 回复 名字：内容"。
 * Row i is child i, so getChildAt(position) gives the tapped row.
 */
public class CommentsView extends LinearLayout {

    /**
     * The list is shared by reference with the caller. Null is allowed and produces no rows.
     */
    private List<CommentsBean> mList = new ArrayList<>();
    private OnItemClickListener listener;

    public CommentsView(Context context) {
        this(context, null);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<CommentsBean> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        // All rows are removed first, so repeated calls never duplicate rows, and a null list
        // leaves the view empty.
        removeAllViews();
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            addView(makeRow(i, mList.get(i)));
        }
    }

    /**
     * Example: user A replying to B with content "hi" gives A + " 回复 " + B + "：" + "hi", with only
     * A and B tinted. Without a reply target the text is A, then the colon, then the content.
     */
    private View makeRow(final int position, final CommentsBean bean) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, bean.getUserName());
        if (!TextUtils.isEmpty(bean.getAnswerCommentator())) {
            text.append(" 回复 ");
            appendName(text, bean.getAnswerCommentator());
        }
        text.append("：");
        // A null content becomes empty, so the row ends at the colon.
        text.append(bean.getContent() == null ? "" : bean.getContent());

        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(Color.parseColor("#333333"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, bean);
                }
            }
        });
        return row;
    }

    /**
     * Appends the name, with null treated as empty, and spans exactly the appended range.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as " 回复 " or the colon, out of the
     * tint. An empty name gives a zero-length span.
     */
    private void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#586b95")), start, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CommentsBean commentsBean);
    }
}
