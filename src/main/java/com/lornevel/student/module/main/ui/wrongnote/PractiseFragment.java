/*
 * Shows a single button that opens TopicDetailActivity in practice mode; the fragment keeps no
 * state beyond the views it looks up after inflation.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseFragment;

public class PractiseFragment extends BaseFragment implements View.OnClickListener {

    protected Button practiseButton;
    protected TextView noticeView;

    /**
     * The empty bundle makes getArguments non-null for this fragment.
     */
    public static PractiseFragment newInstance() {
        PractiseFragment fragment = new PractiseFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practise, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the click listener, so onClick has to check the view id.
        practiseButton = (Button) view.findViewById(R.id.practiseLayout);
        practiseButton.setOnClickListener(this);
        noticeView = (TextView) view.findViewById(R.id.noticeView);
    }


    @Override
    public void onClick(View v) {
        // Practice mode passes only the type and no topic ids, so TopicDetailActivity loads the
        // recommended practice page instead of a single wrong topic.
        if (v.getId() == R.id.practiseLayout) {
            TopicDetailActivity.startPractise(getActivity(), TopicDetailActivity.PRACTISE_TYPE);
        }
    }
}
