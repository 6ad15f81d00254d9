/*
 * Lists teachers held by BaseListAdapter with an avatar thumbnail, a name cut to four characters
 * and a role icon, and draws a divider under the row where type 2 teachers are followed by type 3.
 * Binding reads the current and next item through the inherited getItem, so it assumes every item
 * is a TeacherBean. Tapping an avatar opens TeacherDetailActivity and reports a role-specific
 * event, only while AppConfig.isLogEnabled is false.
 */
package com.lornevel.student.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.teachermoment.TeacherDetailActivity;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.AppUtils;
import com.lornevel.stulibrary.utils.CommonUtils;

public class TeacherAdapter extends BaseListAdapter {

    private Context context;

    public TeacherAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacher((TeacherViewHolder) holder, position);
    }

    public TeacherViewHolder createTeacherViewHolder(ViewGroup parent, int viewType) {
        return new TeacherViewHolder(mLayoutInflater.inflate(R.layout.item_teacher, parent, false));
    }


    public void bindTeacher(TeacherViewHolder holder, int position) {
        final TeacherBean teacher = (TeacherBean) getItem(position);
        holder.avatarView.setImageURI(CommonUtils.toThumbnailUrl(teacher.avatar, 100, 100));
        // Names over four characters become the first four plus "...": "ABCDEFG" shows as
        // "ABCD...".
        holder.nameView.setText(teacher.name.length() > 4 ? teacher.name.substring(0, 4) + "..." : teacher.name);

        // Hidden first because a recycled holder may still show the divider from an earlier row.
        holder.dividerView.setVisibility(View.GONE);
        // The last row has no next item, so this guard keeps getItem(position + 1) in range.
        if (position < getItemCount() - 1) {
            // For types [2, 2, 3] only row 1 shows the divider, marking the switch from type 2 to
            // type 3.
            if (teacher.type == 2 && ((TeacherBean) getItem(position + 1)).type == 3) {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        // There is no default case, so a type other than 2 or 3 keeps whatever icon the recycled
        // view last had.
        switch (teacher.type) {
            case 2:
                holder.typeIconView.setImageResource(R.drawable.img_icon_main);
                break;
            case 3:
                holder.typeIconView.setImageResource(R.drawable.img_icon_primary);
                break;
        }

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogEnabled is true the tap does nothing; other teacher types open the
                // detail screen without sending an event.
                if (!AppConfig.isLogEnabled) {
                    TeacherDetailActivity.start(context, teacher, 0);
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
    public static class TeacherViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;
        View dividerView;
        ImageView typeIconView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_teacher_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            dividerView = itemView.findViewById(R.id.v_line);
            typeIconView = (ImageView) itemView.findViewById(R.id.img_teacher_type);
        }
    }

}
