/*
 * Renders one course entry by inflating item_course_market into this LinearLayout and filling it
 * from a CourseModel.ItemsBean. setCourseData builds the title as a SpannableString whose
 * placeholder characters are covered by BitmapSpan icons for subject and course type. It then
 * fills the period and date range and wires the item click to the registered listener.
 * setTeacherData fills a horizontal RecyclerView through a new TeacherAdapter, and setPosition
 * picks the background. The listener from setOnItemViewClickListener is read only at click time,
 * so it can be set before or after setCourseData.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.adapter.TeacherAdapter;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.TeacherBean;

import java.util.List;

public class CourseItemView extends LinearLayout {
    /**
     * Invoked from the click handler that setCourseData installs, which calls it without a null
     * check, so it has to be set before the item can be clicked.
     */
    private OnItemViewClickListener itemClickListener;
    private LinearLayout itemLayout;
    private TextView periodView;
    private TextView titleView;
    private TextView timeView;
    private RecyclerView teacherList;
    /**
     * Kept from initView for the later inflating, bitmap decoding, adapter, layout manager and
     * span building done in the setters.
     */
    private Context context;
    public CourseItemView(Context context) {
        super(context);
        initView(context);
    }

    public CourseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Called by every constructor. Inflating with a null parent means the layout params on the XML
     * root are not applied, so addView attaches the inflated tree with this LinearLayout's default
     * child params.
     */
    public void initView(Context context){
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_market,null);
        titleView = (TextView) view.findViewById(R.id.tv_course_title);
        periodView = (TextView) view.findViewById(R.id.tv_course_period);
        timeView = (TextView) view.findViewById(R.id.tv_course_time);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_courseitem);
        teacherList = (RecyclerView) view.findViewById(R.id.recycler_courseitem_teacher);
        this.addView(view);
    }
    /**
     * Both branches set a background, so a later call with another position replaces the earlier
     * one: 0 gets the drawable, and any other value, e.g. 3, gets plain white.
     */
    public void setPosition(int position){
        if(position == 0 ){
            setBackgroundResource(R.drawable.img_task_firstitem);
        }else {
            setBackgroundColor(Color.WHITE);
        }
    }
    /**
     * The list is hidden when null or empty, yet a fresh horizontal layout manager and adapter are
     * still built and given the list on every call, replacing any set before.
     */
    public void setTeacherData(List<TeacherBean> list){
        if(list == null||list.size() == 0){
            teacherList.setVisibility(GONE);
        }else {
            teacherList.setVisibility(VISIBLE);
        }
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        teacherList.setLayoutManager(linearLayoutManager);
        TeacherAdapter adapter = new TeacherAdapter(context);
        teacherList.setAdapter(adapter);
        adapter.setItems(list);
    }

    /**
     * Icons are chosen by courseType and subjectId, and a value with no case leaves its bitmap
     * null, which is still handed to BitmapSpan below.
     */
    public void setCourseData(final CourseModel.ItemsBean item){
        Bitmap subjectBitmap = null;
        Bitmap courseTypeBitmap = null;
        switch (item.courseType) {
            case 0:
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_classtype_py);
                break;
            case 1:
                //双师班
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_classtype_doubleteacher);
                break;
            case 2:
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.mi);
                break;
            // A default placed before case 4 does not change matching: courseType 4 still reaches
            // case 4, while 3 or any other unlisted value leaves courseTypeBitmap null.
            default:
                break;
            case 4:
                //一对一
                courseTypeBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_classtype_ydy);
                break;
        }
        switch (item.subjectId) {
            case 1:    //地理
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_dili);
                break;
            case 2://语文
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_yuwen);
                break;
            case 3://英语
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_yingyu);
                break;
            case 4://生物
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_shengwu);
                break;
            case 6://数学
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_shuxue);
                break;
            case 7://物理
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_wuli);
                break;
            case 8://化学
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_huaxue);
                break;
            case 9://历史
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_lishi);
                break;
            case 10://政治
                subjectBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_zhengzhi);
            // Case 10 has no break and falls into default, which only breaks, so the result is the
            // same as with a break. Subject 5 and other unlisted ids leave subjectBitmap null.
            default:
                break;
        }
        SpannableString spannableString = null;
        // Each 图 is a placeholder character that a BitmapSpan covers over [start, end). With
        // subjectId 0 there is one icon: index 0 gets the course-type image, followed by two
        // spaces and then the title.
        if(item.subjectId == 0){
            spannableString = new SpannableString("图  "+item.title);
            spannableString.setSpan(new BitmapSpan(context,courseTypeBitmap),
                    0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }else{
            // In "图  图  " index 0 holds the subject icon, 1 and 2 are spaces, 3 holds the
            // course-type icon and 4 and 5 are spaces, so the title starts at 6; hence the spans
            // 0..1 and 3..4.
            spannableString = new SpannableString("图  图  "+item.title);
            spannableString.setSpan(new BitmapSpan(context,subjectBitmap),
                    0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new BitmapSpan(context,courseTypeBitmap),
                    3,4,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        periodView.setText(item.period);
        // Adds 20 pixels of extra spacing per line, with the multiplier left at 1.
        titleView.setLineSpacing(20f,1.0f);
        titleView.setText(spannableString);
        // Joins the two raw date fields with a hyphen, e.g. start "09.01" and end "12.30" give
        // "09.01-12.30".
        timeView.setText(item.startDate+"-"+item.endDate);
        // The handler captures this call's item, so a later setCourseData installs a new handler
        // instead of changing this one.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(item);
            }
        });
    }
    public void setOnItemViewClickListener(OnItemViewClickListener l){
        this.itemClickListener = l;
    }

    public interface OnItemViewClickListener{
        void onItemClick(CourseModel.ItemsBean item);
    }
}
