/*
 * Shows every file in the download directory as a row, newest-reversed, and manages an edit mode
 * for deleting them. The edit button switches the adapter into edit mode and slides in the
 * select-all and delete bar. Cancel clears all checks and leaves edit mode. The select-all box and
 * delete button follow the adapter's selection callbacks. After a delete, the adapter's EventBus
 * codes reach hideDeleteLayout, which restores the toolbar and may show the empty text.
 */
package com.lornevel.student.module.main.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.WrongListBean;
import com.lornevel.stulibrary.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadDataActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    private TextView editorText;
    private ImageView backImage;
    private RelativeLayout checkDeleteLayout;
    private LinearLayout deleteButton;
    private CheckBox checkAll;
    /**
     * Mirrors the select-all box. It is updated by its change listener both on user taps and when
     * the adapter callback sets the box.
     */
    private boolean checkStatus;
    private boolean editMode = false;
    private TextView noWrongText;
    private TextView cancelText;
    private RelativeLayout cancelLayout;
    private RelativeLayout toolbarLayout;
    private Animation showAnim, hideAnim;

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadDataActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initViews();
        initListeners();
        loadData();
        initAnimations();
    }

    private void initAnimations() {
        showAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        hideAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
    }

    private void initListeners() {
        /**返回*/
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**进入编辑模式*/
        editorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click also restarts the slide-in animation on the bar.
                adapter.setEditMode(true);
                checkDeleteLayout.setVisibility(View.VISIBLE);
                checkDeleteLayout.startAnimation(showAnim);
                cancelLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.GONE);
            }
        });
        /**全选或者全不选*/
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkStatus = isChecked;
            }
        });

        // On a tap the box toggles and its change listener runs before this click listener, so
        // checkStatus already holds the new state here.
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.checkAll(checkStatus);
                // checkAll sends no per-row callbacks, so the delete button follows the box here.
                deleteButton.setEnabled(checkStatus && adapter.getItemCount() > 0);
            }
        });
        /**删除*/
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.deleteChecked();
            }
        });
        /**取消*/
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLayout.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.VISIBLE);
                checkDeleteLayout.setVisibility(View.GONE);
                checkDeleteLayout.startAnimation(hideAnim);
                // Both the rows and the box are cleared, and the button is disabled by hand, since
                // checkAll sends no selection callbacks.
                adapter.checkAll(false);
                checkAll.setChecked(false);
                deleteButton.setEnabled(false);
                adapter.setEditMode(false);
            }
        });
        // Setting checkAll here changes checkStatus through its change listener without firing its
        // click listener, so the rows are not all rechecked.
        adapter.setSelectChangeListener(new DownloadAdapter.OnSelectChangeListener() {
            @Override
            public void onAllCheckChanged(boolean isAllChecked) {
                checkAll.setChecked(isAllChecked);
            }

            @Override
            public void onHasCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setEnabled(false);
                }
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_wrong_question);
        editorText = (TextView) findViewById(R.id.tv_download_editor);
        backImage = (ImageView) findViewById(R.id.img_download_back);
        checkDeleteLayout = (RelativeLayout) findViewById(R.id.rl_check_and_delete);
        deleteButton = (LinearLayout) findViewById(R.id.ll_download_delete);
        checkAll = (CheckBox) findViewById(R.id.check_download);
        noWrongText = (TextView) findViewById(R.id.tv_download_no_wrong);
        cancelText = (TextView) findViewById(R.id.tv_download_cancle);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_download_cancle);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_download_toolbar);
        // Stays disabled until a row is checked or select-all is tapped with rows present.
        deleteButton.setEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list means the directory could not be listed, so no rows are set and the empty text
     * keeps its layout state.
     */
    private void loadData() {
        final List<WrongListBean> wrongListBeans = loadFiles(DownloadUtil.DOWNLOAD_DIR);
        if (wrongListBeans != null) {
            if (wrongListBeans.size() == 0) {
                // onCreate already runs on the main thread, so these Runnables run at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noWrongText.setVisibility(View.VISIBLE);
                        editorText.setVisibility(View.GONE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noWrongText.setVisibility(View.GONE);
                    }
                });
            }
            /**文件倒序*/
            Collections.reverse(wrongListBeans);
            adapter.setItems(wrongListBeans);
        }

    }

    /**
     * 遍历文件夹
     *
     * @param path 文件路径
     */

    public List<WrongListBean> loadFiles(String path) {
        // listFiles returns null when the path is not a listable directory. That null is passed on
        // to loadData.
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Logger2.error("空目录");
            return null;
        }
        List<WrongListBean> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            WrongListBean bean = new WrongListBean();
            // The file name becomes the title, which the adapter shortens to the part before the
            // first underscore.
            bean.setTitle(files[i].getName());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Last-modified time is formatted to the minute as year-month-day hour:minute. No time
            // value is set on the bean.
            String date = format.format(new Date(files[i].lastModified()));
            bean.setDate(date);
            // The absolute path is what the adapter opens on tap and deletes.
            bean.setFilePath(files[i].getAbsolutePath());
            list.add(bean);
        }
        return list;
    }

    /**
     * Receives the Integer codes that DownloadAdapter.deleteChecked posts, on the main thread.
     * Each code is compared by unboxing, so one event matches at most one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideDeleteLayout(Integer msg) {
        if (msg == DownloadAdapter.MSG_HIDE_DELETE_LAYOUT) {
            checkDeleteLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.VISIBLE);
            editorText.setVisibility(View.VISIBLE);
            adapter.setEditMode(false);
        }
        if (msg == DownloadAdapter.MSG_SHOW_EMPTY) {
            noWrongText.setVisibility(View.VISIBLE);
        }
    }

}
