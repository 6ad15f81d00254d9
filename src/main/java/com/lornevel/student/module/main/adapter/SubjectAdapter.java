/*
 * Shows subject names in which the row at selectedPosition is drawn highlighted and the rest
 * normal. selectedPosition is set only in the constructor, so the highlight moves only when a new
 * adapter is built; taps just hand the subject and its position to the listener. setListener must
 * be called before any tap, because the click handler calls the listener directly.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseFilterModel;

import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CourseFilterModel.SubjectListBean> subjects;

    private OnSubjectSelectedListener listener;

    private int selectedPosition = 0;

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(CourseFilterModel.SubjectListBean subjectListBean, int position);
    }

    public SubjectAdapter(Context context, List<CourseFilterModel.SubjectListBean> subjects, int selectedPosition) {
        this.context = context;
        this.subjects = subjects;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSubject((SubjectViewHolder) holder, position);
    }

    public SubjectViewHolder createSubjectViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout_* attributes of item_subject are not
        // applied as layout params.
        return new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject, null));
    }

    public void bindSubject(SubjectViewHolder holder, final int position) {
        holder.subjectView.setText(subjects.get(position).subjectName);
        // Logs the selected position at error level on every row bind.
        Logger2.error("selPosition=====" + selectedPosition);
        if (position == selectedPosition) {
            holder.subjectView.setBackgroundResource(R.drawable.bg_subject_sel);
            // The colour int -1 is 0xFFFFFFFF, opaque white.
            holder.subjectView.setTextColor(-1);
        } else {
            holder.subjectView.setBackgroundResource(R.drawable.bg_subject_nor);
            holder.subjectView.setTextColor(Color.parseColor("#333333"));
        }

        holder.subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not update its own selection here; the listener decides what
                // happens next.
                listener.onSubjectSelected(subjects.get(position), position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void setListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        private TextView subjectView;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.tv_subject);
        }
    }

}
