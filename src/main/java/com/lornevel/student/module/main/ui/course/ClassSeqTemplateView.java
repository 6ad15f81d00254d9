/*
 * Renders one template entry of a course sequence as a clickable vertical item. initView inflates
 * the item layout into this LinearLayout and builds the popup; bind then stores the template and
 * sequence id and sets the name, a background chosen by a status number, and either a status icon
 * or end-time text. Clicks read the stored template, so bind must run before the view is tapped. A
 * single work goes straight to onWorkSelected, while other lists are handed to the popup.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.library.log.LogApplication;

public class ClassSeqTemplateView extends LinearLayout implements View.OnClickListener {
  Context mContext;

  RelativeLayout bgLayout;
  TextView overText;
  ImageView statusIcon;
  TextView nameText;

  /**
   * Set by bind and read by updateStatus and onClick; it stays null until bind runs.
   */
  ClassTemplateModel.TemplateListBean template;
  String seqId;

  /**
   * Built once in initView. Its selection callback forwards the picked work to onWorkSelected,
   * which is the same path a single-work click takes.
   */
  ClassSeqPopupWindow workPopup;

  public ClassSeqTemplateView(Context context) {
    super(context);
    initView(context);
  }

  public ClassSeqTemplateView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ClassSeqTemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public ClassSeqTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  /**
   * All four constructors share this setup. Inflating with this as the parent attaches the item
   * layout under this view, so the lookups below search the attached tree.
   */
  private void initView(Context context) {
    this.mContext = context;

    View root = LayoutInflater.from(context).inflate(R.layout.view_class_seq_item, this);
    bgLayout = (RelativeLayout) root.findViewById(R.id.layout_bg);
    overText = (TextView) root.findViewById(R.id.tv_over);
    statusIcon = (ImageView) root.findViewById(R.id.iv_status);
    nameText = (TextView) root.findViewById(R.id.tv_name);

    this.setOrientation(LinearLayout.VERTICAL);
    this.setOnClickListener(this);

    workPopup = new ClassSeqPopupWindow(mContext, new ClassSeqPopupWindow.ClassSeqPopupListener() {
      @Override
      public void onItemSelected(int index, ClassTemplateModel.TemplateListBean.WorkListBean item) {
        LogApplication.getLogger().wtf(item.toString());

        onWorkSelected(item);
      }

      @Override
      public void onShow() {

      }

      @Override
      public void onDismiss() {

      }

    }) ;
  }

  /**
   * beanStatus only picks the background; the icon and text come from the template's own
   * templateStatus, and courseseqid is kept in seqId.
   */
  public void bind(ClassTemplateModel.TemplateListBean bean, int beanStatus, String courseseqid) {
    this.template = bean;
    this.seqId = courseseqid;

    nameText.setText(template.templateName);
    setBackgroundResId(beanStatus);
    //如果状态是进行中、只有一份课后作业的时候，需要显示
    updateStatus();
  }

  /**
   * Values 1 to 4 map to their own drawables. Any other value, such as 0 or 7, keeps the default
   * preview drawable.
   */
  private void setBackgroundResId(int templateType) {
    int res = R.drawable.course_state_preview_text;
    switch (templateType) {
      case 1: res = R.drawable.course_state_introductory_text; break;
      case 2: res = R.drawable.course_state_class_text; break;
      case 3: res = R.drawable.course_state_out_text; break;
      case 4: res = R.drawable.course_state_homework_text; break;
    }
    bgLayout.setBackgroundResource(res);
  }

  /**
   * After each branch, exactly one of statusIcon and overText is visible. INVISIBLE rather than
   * GONE keeps the space of the hidden view.
   */
  private void updateStatus() {
    if (template.templateStatus == 0) { //未开始
      statusIcon.setVisibility(View.VISIBLE);
      overText.setVisibility(View.INVISIBLE);
      statusIcon.setImageResource(R.drawable.course_state);
    } else if (template.templateStatus == 1) { //进行中
      statusIcon.setVisibility(View.VISIBLE);
      overText.setVisibility(View.INVISIBLE);
      statusIcon.setImageResource(R.drawable.course_state_is);

      //家庭作业的时间需要显示出来
      if (template.workList != null && template.workList.size() == 1) {
        statusIcon.setVisibility(View.INVISIBLE);
        overText.setVisibility(View.VISIBLE);

        // Splits endTime at its first space onto two lines, so "day time" becomes "day" and "
        // time". The second part keeps the leading space because substring starts at the space
        // itself.
        int blankStart = template.endTime.indexOf(" ");
        String formatString = template.endTime.substring(0, blankStart) + "\n" + template.endTime.substring(blankStart, template.endTime.length());
        overText.setText(formatString);
      }
    } else if (template.templateStatus == 2) { //已完成
      statusIcon.setVisibility(View.VISIBLE);
      overText.setVisibility(View.INVISIBLE);
      statusIcon.setImageResource(R.drawable.course_state_completed);
    } else { //已经结束
      statusIcon.setVisibility(View.INVISIBLE);
      overText.setVisibility(View.VISIBLE);
      overText.setText("已结束");
    }
  }

  @Override
  public void onClick(View v) {
    LogApplication.getLogger().wtf("wanghao----------------------- onclick");
    // Taps on a not-started template are ignored.
    if (template.templateStatus == 0) {
      return;
    }
    if (template != null && template.workList != null && template.workList.size() == 1) {
      onWorkSelected(template.workList.get(0));
    } else if (workPopup != null){
      workPopup.updateList(template.workList);
      workPopup.toggle(this, "");
    }
  }

  private void onWorkSelected(ClassTemplateModel.TemplateListBean.WorkListBean bean) {
  }
}
