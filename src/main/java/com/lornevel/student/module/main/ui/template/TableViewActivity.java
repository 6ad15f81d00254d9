/*
 * Opens a page for one knowledge point. start packs seqId, workId and tablePointId into the
 * intent, and preBindViews reads them back. onViewsReady then sets the title and places a
 * TableViewFragment built from those ids in fragmentContainer.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.common.ContentActivity;

public class TableViewActivity extends ContentActivity {
    private String seqId;
    private String workId;
    private String tablePointId;

    /**
     * The extra keys here must match the ones preBindViews reads.
     */
    public static void start(Context context, String seqId, String workId, String tablePointId) {
        Intent intent = new Intent(context, TableViewActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("tablePointId", tablePointId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_paper);
    }

    @Override
    protected void preBindViews() {
        super.preBindViews();

        // With no intent, the ids stay null and are passed to the fragment as null.
        if (getIntent() != null) {
            seqId = getIntent().getStringExtra("seqId");
            workId = getIntent().getStringExtra("workId");
            tablePointId = getIntent().getStringExtra("tablePointId");
        }
    }

    @Override
    protected void onViewsReady() {
        titleView.setText("知识清单");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Because replace removes whatever the container held, the container ends up holding only
        // this fragment.
        ft.replace(R.id.fragmentContainer, TableViewFragment.newInstance(seqId, workId, tablePointId), TableViewFragment.class.getName());
        ft.commit();
    }
}
