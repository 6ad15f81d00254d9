/*
 * Shows one row of class templates by inflating layout_class_seq into itself and toggling that
 * layout's children. Each child carries a numeric string tag giving its slot order. bindItems
 * walks the children in order: slots below the template count are shown and bound, and the rest
 * are hidden. The child tagged 5 is the exception and stays visible as a "more" marker when the
 * caller asks for it.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;

import java.util.List;

public class ClassSeqLayout extends RelativeLayout {

    Context mContext;

    TextView nameView;
    ImageView iconView;
    TextView statusView;

    RelativeLayout container;

    public ClassSeqLayout(Context context) {
        super(context);
        initView(context);
    }

    public ClassSeqLayout(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassSeqLayout(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClassSeqLayout(Context context,
                          AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as the root makes the layout's views direct children, which
        // bindItems reaches through getChildAt.
        LayoutInflater.from(context).inflate(R.layout.layout_class_seq, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * templateIndex advances only when a ClassSeqTemplateView is bound, so templates go to
     * template views in child order, not by tag. Example with 3 templates and children tagged 0 to
     * 5: tags 0 to 2 are bound to templates 0 to 2, tags 3 and 4 are hidden, and tag 5 shows only
     * if showMoreImage is true.
     */
    public void bindItems(List<ClassTemplateModel.TemplateListBean> templates, String urlData, boolean showMoreImage) {
        int templateIndex = 0;
        int templateLen = templates.size();
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            // Every child must have a string tag holding an integer; a missing tag or a
            // non-numeric one throws here.
            int order = Integer.parseInt((String) view.getTag());
            if (order < templateLen) {
                view.setVisibility(View.VISIBLE);
                // A visible child that is not a ClassSeqTemplateView is shown but gets no data and
                // does not use up a template.
                if (view instanceof ClassSeqTemplateView) {
                    ((ClassSeqTemplateView) view).bind(templates.get(templateIndex), templateIndex++, urlData);
                }
            } else {
                // Tag 5 lies beyond the five template slots, so it can only reach this branch,
                // where it becomes the "more" indicator.
                if (showMoreImage && order == 5) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
}
