/*
 * Shows a list of course items as RecyclerView rows, each with a title prefixed by one or two
 * inline images, a period, a start-end date range and a horizontal nested list of teachers. The
 * hosting screen fills the list through setItems, addItems or clear, each followed by a full
 * refresh, and receives row taps through the listener set with setListener. Every row is built
 * from the same layout and view holder, whatever view type is requested.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.adapter.TeacherAdapter;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.widgets.BitmapSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Course Adapter
 */

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int viewTypeCourse = 1;
    private final int viewTypeEmpty = 2;

    /**
     * Starts as an empty ArrayList; setItems replaces it with the caller's own list object, so
     * later addItems and clear calls change that same list.
     */
    private List<CourseModel.ItemsBean> items;
    private Context context;
    private OnCourseClickListener listener;

    /**
     * Implemented by the hosting screen and registered through setListener; it receives the tapped
     * course item.
     */
    interface OnCourseClickListener {
        void onCourseClick(CourseModel.ItemsBean item);
    }

    public CourseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The viewType argument is not consulted, so every row uses the item_course_market layout and
     * a CourseViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new CourseViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_course_market, null));

    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CourseViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CourseViewHolder courseViewHolder = (CourseViewHolder) holder;

        // Picks the course-type image from courseType, which has cases for 0, 1, 2 and 4.
        Bitmap gradeTypeBitmap = null;
        switch (items.get(position).courseType) {
            case 0:
                gradeTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_py);
                break;
            case 1:
                gradeTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_doubleteacher);
                break;
            case 2:
                gradeTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mi);
                break;
            case 4:
                gradeTypeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_classtype_ydy);
                break;
        }
        // Picks the subject image from subjectId; there is no case for 0, which the title code
        // below treats as having no subject image.
        Bitmap subjectBitmap = null;
        switch (items.get(position).subjectId) {
            case 1:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_dili);
                break;
            case 2:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yuwen);
                break;
            case 3:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_yingyu);
                break;
            case 4:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shengwu);
                break;
            case 6:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_shuxue);
                break;
            case 7:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_wuli);
                break;
            case 8:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_huaxue);
                break;
            case 9:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_lishi);
                break;
            case 10:
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_zhengzhi);
                break;
        }
        // Each image replaces one placeholder character through a span from index n to n+1, and
        // the two spaces after it separate it from the next part. With a subject, the text is
        // placeholder, two spaces, placeholder, two spaces, then the title, so the subject image
        // covers index 0, the course-type image covers index 3 and the title starts at index 6.
        // Without a subject, only index 0 holds the course-type image and the title starts at
        // index 3.
        SpannableString spannableString = null;
        if (items.get(position).subjectId == 0) {
            spannableString = new SpannableString("图  " + items.get(position).title);
            spannableString.setSpan(new BitmapSpan(context, gradeTypeBitmap), 0,
                    1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("图  图  " + items.get(position).title);
            spannableString.setSpan(new BitmapSpan(context, subjectBitmap), 0,
                    1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BitmapSpan(context, gradeTypeBitmap), 3,
                    4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Adds 20 pixels of extra spacing between title lines, with a spacing multiplier of 1.
        courseViewHolder.titleText.setLineSpacing(20f, 1f);
        courseViewHolder.titleText.setText(spannableString);
        courseViewHolder.periodText.setText(items.get(position).period);

        courseViewHolder.timeText.setText(items.get(position).startDate + "-" + items.get(position).endDate);
        // A null or empty teacher list hides the nested teacher list.
        if (items.get(position).teacherList == null || items.get(position).teacherList.size() == 0) {
            courseViewHolder.teacherRecycler.setVisibility(View.GONE);
        } else {
            // recycled holders may have been hidden by an earlier item
            courseViewHolder.teacherRecycler.setVisibility(View.VISIBLE);
        }
        // A new horizontal layout manager and TeacherAdapter are attached on every bind, so a
        // recycled holder does not keep the previous row's teachers.
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        courseViewHolder.teacherRecycler.setLayoutManager(recyclerLayoutManager);
        TeacherAdapter adapter = new TeacherAdapter(context);
        courseViewHolder.teacherRecycler.setAdapter(adapter);
        adapter.setItems(items.get(position).teacherList);
        // The handler looks up items at the captured position when the tap happens, so the
        // listener gets whatever item is stored at that index at that moment.
        courseViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCourseClick(items.get(position));

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds all rows.
     */
    public void setItems(List<CourseModel.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and rebinds all rows.
     */
    public void addItems(List<CourseModel.ItemsBean> items2) {
        items.addAll(items2);
        notifyDataSetChanged();
    }

    /**
     * Returns the same value as getItemCount, for callers outside the RecyclerView.
     */
    public int getDataSize() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView periodText;
        private LinearLayout itemLayout;
        private TextView timeText;
        private RecyclerView teacherRecycler;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_course_title);
            periodText = (TextView) itemView.findViewById(R.id.tv_course_period);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_courseitem);
            timeText = (TextView) itemView.findViewById(R.id.tv_course_time);
            teacherRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_courseitem_teacher);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }
}
