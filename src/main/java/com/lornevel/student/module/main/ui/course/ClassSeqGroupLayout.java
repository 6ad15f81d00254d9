/*
 * Lays out class templates as a vertical stack of ClassSeqLayout rows, at most itemsPerRow
 * templates per row. setTemplates rebuilds every row from scratch on each call. Each row gets a
 * slice of the template list and a flag that turns on its "more" slot. That flag is set on every
 * row except the last. An empty or null list hides the whole group instead.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornevel.student.module.main.request.models.ClassTemplateModel;

import java.util.List;

public class ClassSeqGroupLayout extends LinearLayout {

    private static final int DEFAULT_FLAG = 0x3F;

    Context mContext;
    /**
     * Must match the number of template slots ClassSeqLayout shows before its "more" slot;
     * ClassSeqLayout treats the child tagged 5 as that slot.
     */
    final int itemsPerRow = 5;

    public ClassSeqGroupLayout(Context context) {
        super(context);
        initView(context);
    }

    public ClassSeqGroupLayout(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassSeqGroupLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClassSeqGroupLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
    }

    public void setTemplates(List<ClassTemplateModel.TemplateListBean> templates, String urlData) {
        // On empty input the view is only hidden, so rows from an earlier call stay attached but
        // invisible until the next non-empty call rebuilds them.
        if (null == templates || templates.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Removing old rows first keeps repeated calls from stacking duplicate rows.
        this.removeAllViews();
        // 根据每行数量计算行数
        int viewCount = (templates.size() / itemsPerRow) + ((templates.size() % itemsPerRow) == 0 ? 0 : 1);
        List<ClassTemplateModel.TemplateListBean> rowValues;
        // Example with 12 templates: viewCount is 2 + 1 = 3. Rows cover [0,5), [5,10) and [10,12),
        // and only the first two show the more image.
        for (int i = 0; i < viewCount; ++i) {
            ClassSeqLayout seqLayout = new ClassSeqLayout(mContext);
            boolean showMoreImage = i < (viewCount - 1);    // 是否需要设置第五个图片为more,为更多
            // The end index is capped at the list size so the last, partial row does not overrun.
            // The subList slices are views backed by templates, not copies.
            int index = templates.size() >= (i + 1) * itemsPerRow ? (i + 1) * itemsPerRow : templates.size();
            rowValues = templates.subList(i * itemsPerRow, index);
            seqLayout.bindItems(rowValues, urlData, showMoreImage);
            addView(seqLayout);
        }

    }
}
