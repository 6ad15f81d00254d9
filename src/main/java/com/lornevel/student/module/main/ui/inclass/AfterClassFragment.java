/*
 * Shows the after-class work list for one lesson sequence and lets the user open work that is
 * still unanswered. newInstance stores the sequence id in the arguments, and onCreateView reads it
 * back and wires up the list. Each time the fragment becomes visible it fetches messages again and
 * reloads the adapter. The number of works from the last accepted fetch is kept in workCount and
 * passed along whenever a work is opened.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.AfterClassBean;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BaseFragment;

public class AfterClassFragment extends BaseFragment {
    private String seqId;

    private ListView mListView;
    private WorkAdapter workAdapter;

    /**
     * Size of the last work list accepted from a business type 31 reply; it stays zero until a
     * fetch fills it, and is reset to zero after an empty or missing list.
     */
    private int workCount = 0;

    public static AfterClassFragment newInstance(String seqId) {
        Bundle args = new Bundle();
        args.putString("seqId", seqId);

        AfterClassFragment instance = new AfterClassFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inclass_after_class, container, false);

        // The id must be supplied through newInstance; a fragment built without arguments fails
        // here because getArguments returns null.
        seqId = getArguments().getString("seqId");

        mListView = (ListView) rootView.findViewById(R.id.listView);
        workAdapter = new WorkAdapter(getActivity());
        mListView.setAdapter(workAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AfterClassBean item = (AfterClassBean) workAdapter.getItem(position);
                // Only items with answerStatus 0 open the exercise; the adapter disables every
                // other row, and taps on those rows do nothing.
                if (item.answerStatus == 0) {
                    ExerciseWebActivity.startWithAfterClassSize(getActivity(), item.workId, seqId, 4, workCount);
                }
            }
        });

        if (getActivity() instanceof InClassActivity){
            ((InClassActivity)getActivity()).setTitleText("课后测");
        }
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        showLoading();
        StudentWorkRequest.getInstance().fetchMessages(seqId, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                PushModel model = (PushModel) o;
                handleResult(model);
            }

            void handleResult(PushModel model) {
                dismissLoading();
                // A null model, or a reply with any other business type, leaves both the list and
                // workCount as they were; the loading indicator is still closed first.
                if (model != null && model.businessType == 31) {
                    if (model.workList != null && model.workList.size() > 0) {
                        workCount = model.workList.size();
                        workAdapter.setData(model.workList);

                    } else {
                        workAdapter.clear();
                        workCount = 0;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
            }
        });
    }

    class WorkAdapter extends com.common.adapter.CommonAdapter<AfterClassBean> {
        public WorkAdapter(Context context) {
            super(context, R.layout.layout_after_class_item);
        }

        @Override
        protected void convert(com.common.adapter.ViewHolder holder, AfterClassBean item) {
            TextView tv = (TextView) holder.getView(R.id.tv_name);
            tv.setText(item.workName);
            // Rows whose status is not 0 are shown disabled, which matches the click rule in
            // onCreateView.
            tv.setEnabled(item.answerStatus == 0);
        }
    }
}
