/*
 * A Dialog built from a theme and a layout resource given to its constructor, which does not close
 * when touched outside its window.
 */
package com.lornevel.student.module.main.version;

import android.app.Dialog;
import android.content.Context;

public class VersionUpdateDialog extends Dialog {

    private int layoutId;

    public VersionUpdateDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        this.layoutId = layoutId;
        setCanceledOnTouchOutside(false);
    }
}
