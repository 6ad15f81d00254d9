package com.lornevel.student.module.main.ui.wrongnote;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.e.b_2;
import com.scwang.smartrefresh.layout.e.d;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.student.module.main.ui.common.ListActivity;

/**
 * Lists subjects with their wrong-topic counts. The list is reloaded every time the screen
 * resumes.
 */
public class SubjectListActivity extends ListActivity implements AdapterView.OnItemClickListener, b_2, d {

    private SubjectAdapter subjectAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initLoadingAfter() {
        // Skipped when loadingLayout has not been created.
        if (loadingLayout != null) {
            loadingLayout.gP("还没有错题哦 ～");
        }
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setTitleText("错题本");
        refreshLayout.aT(false);
        subjectAdapter = new SubjectAdapter(this);
        mListView.setAdapter(subjectAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so counts changed on another screen show up on return.
        onLoadingRetry();
    }


    @Override
    public void a(l refreshlayout) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getItemAtPosition(position) != null) {
            SubjectListModel.SubjectListBean bean = (SubjectListModel.SubjectListBean) parent.getItemAtPosition(position);
        }
    }

    @Override
    public void b(l refreshlayout) {
        // Bo() is called on both the success and failure paths, before the result is handled.
        WrongTopicRequest.getInstance().loadSubjects(new ResultCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                onSubjectsLoaded((SubjectListModel) resultObj);
            }

            @Override
            public void onFailure(String errorInfo) {
                refreshLayout.Bo();
                showErrorMessage(errorInfo);
            }

            public void onSubjectsLoaded(SubjectListModel subjectListModel) {
                refreshLayout.Bo();
                // A null or empty items list takes the showLoading2 branch and leaves the
                // adapter's previous data untouched.
                if (subjectListModel.items == null || subjectListModel.items.size() == 0) {
                    showLoading2();
                } else {
                    subjectAdapter.D(subjectListModel.items);
                    showNetworkError();
                }
            }
        });
    }

    class SubjectAdapter extends com.f.a.d<SubjectListModel.SubjectListBean> {

        public SubjectAdapter(Context mContext) {
            super(mContext, R.layout.item_subject_list_layout);
        }

        @Override
        protected void a(com.f.a.a_2 holder, SubjectListModel.SubjectListBean data) {
            // topicCount is passed as text through String.valueOf.
            holder.h(R.id.subjectNameView, data.subjectName)
                    .h(R.id.subjectNumView, String.valueOf(data.topicCount));
            holder.aB(R.id.subjectIconView, data.icon);
        }
    }
}
