// Stand-in for FlexibleRichTextView (com.daquexian.flexiblerichtextview, not served here): shows its text without formula rendering.
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlexibleRichTextView extends TextView {

    public FlexibleRichTextView(Context context) {
        super(context);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
