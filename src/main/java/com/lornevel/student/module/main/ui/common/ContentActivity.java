/*
 * Wraps the view with id container in a LoadingLayout so this screen can switch between loading,
 * error and content states, and sends retry clicks back to the activity's onLoadingRetry.
 */
package com.lornevel.student.module.main.ui.common;

import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BarActivity;

import ezy.ui.layout.LoadingLayout;

public class ContentActivity extends BarActivity {

    @Override
    protected void initLoadingLayout() {
        loadingLayout = LoadingLayout.wrap(findViewById(R.id.container));

        // Retry wiring and initLoadingAfter run only when wrap returned a layout; otherwise both
        // are skipped.
        if (loadingLayout != null) {
            loadingLayout.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadingRetry();
                }
            });
            initLoadingAfter();
        }
    }
}
