/*
 * Lists teachers held by BaseListAdapter, each row showing an avatar thumbnail, a name cut to four
 * characters and a text label for the teacher's role. Binding reads rows through the inherited
 * getItem and inflates with the inherited mLayoutInflater. Tapping an avatar opens
 * TeacherDetailActivity and reports a role-specific event, but only while AppConfig.isLogEnabled
 * is false.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.teachermoment.TeacherDetailActivity;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;

public class SchoolTeacherAdapter extends BaseListAdapter {

    private Context context;

    public SchoolTeacherAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSchoolTeacherViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacher((SchoolTeacherViewHolder) holder, position);
    }

    public SchoolTeacherViewHolder createSchoolTeacherViewHolder(ViewGroup parent, int viewType) {
        return new SchoolTeacherViewHolder(mLayoutInflater.inflate(R.layout.item_teacher_school, parent, false));
    }


    public void bindTeacher(SchoolTeacherViewHolder holder, int position) {
        // The cast assumes every item in the base adapter's list is a TeacherBean.
        final TeacherBean teacher = (TeacherBean) getItem(position);
        // Asks for a 100 by 100 thumbnail URL rather than the full-size avatar.
        holder.avatarView.setImageURI(CommonUtils.toThumbnailUrl(teacher.avatar, 100, 100));
        // Names longer than four characters are cut with an ellipsis: "ABCDEFG" becomes "ABCD...",
        // while a name of exactly four characters is shown whole.
        holder.nameView.setText(teacher.name.length() > 4 ? teacher.name.substring(0, 4) + "..." : teacher.name);
        // Only types 2 and 3 set a label. Any other type clears the label.
        switch (teacher.type) {
            case 2:
                holder.typeView.setText("主讲老师");
                break;
            case 3:
                holder.typeView.setText("辅导老师");
                break;
            default:
                holder.typeView.setText("");
                break;
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isLogEnabled is true the tap does nothing at all.
                if (!AppConfig.isLogEnabled) {
                    TeacherDetailActivity.start(context, teacher, 0);
                    // Teachers whose type is neither 2 nor 3 still open the detail screen but send
                    // no event.
                    if (teacher.type == 2) { //主讲
                        AppUtils.fetchData("myCourse_classing_mainTeacherEnter");
                    } else if (teacher.type == 3) { //辅导
                        AppUtils.fetchData("myCourse_classing_slaveTeacherEnter");
                    }
                }
            }
        });
    }

    /**
     * Declared static so the holder keeps no reference to the adapter.
     */
    public static class SchoolTeacherViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;
        TextView typeView;

        public SchoolTeacherViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_teacher_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_teacher_type);
        }

    }
}
