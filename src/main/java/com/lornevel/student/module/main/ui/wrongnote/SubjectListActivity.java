/*
 * Lists the subjects in the wrong-answer notebook, one row per subject with its name, topic count
 * and icon. Rows come from a single request in onRefresh. Load-more is turned off, so each
 * successful non-empty response replaces the adapter's data as a whole. Every resume calls the
 * base class's onLoadingRetry, not only the first one.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.adapter.CommonAdapter;
import com.common.adapter.ViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.student.module.main.ui.common.ListActivity;

public class SubjectListActivity extends ListActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private SubjectAdapter subjectAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Sets the text the base loading layout shows for an empty list; skipped when that layout is
     * absent.
     */
    @Override
    protected void initLoadingAfter() {
        if (loadingLayout != null) {
            loadingLayout.setEmptyText("还没有错题哦 ～");
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText("错题本");
        // With load-more disabled, onLoadMore stays empty and the refresh request supplies the
        // whole list.
        refreshLayout.setEnableLoadMore(false);
        subjectAdapter = new SubjectAdapter(this);
        mListView.setAdapter(subjectAdapter);
        // Row taps arrive in onItemClick, which reads the tapped bean only when the item at that
        // position is not null.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadingRetry();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != null) {
            SubjectListModel.SubjectListBean bean = (SubjectListModel.SubjectListBean) parent.getItemAtPosition(position);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // finishRefresh() is called on both the success and failure paths, before the result is
        // handled.
        WrongTopicRequest.getInstance().loadSubjects(new ResultCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                // The result object is cast straight to SubjectListModel, so a success from this
                // request has to carry that type.
                onSubjectsLoaded((SubjectListModel) resultObj);
            }

            @Override
            public void onFailure(String errorInfo) {
                refreshLayout.finishRefresh();
                showErrorMessage(errorInfo);
            }

            public void onSubjectsLoaded(SubjectListModel subjectListModel) {
                refreshLayout.finishRefresh();
                // A null or empty items list takes the showEmptyState branch and leaves the
                // adapter's previous data untouched.
                if (subjectListModel.items == null || subjectListModel.items.size() == 0) {
                    showEmptyState();
                } else {
                    subjectAdapter.setData(subjectListModel.items);
                    showContentState();
                }
            }
        });
    }

    /**
     * Binds one SubjectListBean per row through CommonAdapter's convert, using the item layout
     * passed to the constructor.
     */
    class SubjectAdapter extends CommonAdapter<SubjectListModel.SubjectListBean> {

        public SubjectAdapter(Context mContext) {
            super(mContext, R.layout.item_subject_list_layout);
        }

        @Override
        protected void convert(ViewHolder holder, SubjectListModel.SubjectListBean data) {
            // topicCount goes through String.valueOf, so the count is shown as text.
            holder.setText(R.id.subjectNameView, data.subjectName)
                    .setText(R.id.subjectNumView, String.valueOf(data.topicCount));
            // data.icon is used as a drawable resource id, so the model has to hold a resource id
            // for each subject.
            holder.<ImageView>getView(R.id.subjectIconView).setImageResource(data.icon);
        }
    }
}
