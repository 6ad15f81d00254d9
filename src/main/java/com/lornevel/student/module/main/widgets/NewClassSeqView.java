/*
 * Draws one course module tile and decides where a tap on it goes. Callers set the title,
 * background, status and data. setTemplateStatus turns a status code into the star, lock and
 * no-homework views and the locked flag, which onClick then reads. A tap is ignored when the tile
 * is locked and opens an empty page when the no-homework mark is on; otherwise it opens the card
 * summary, a single work, the AI practice screen or a popup listing the works. A work picked from
 * the popup goes through openTemplate, as a single work does.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.ui.course.CardSumupActivity;
import com.lornevel.student.module.main.ui.course.ClassSeqPopupWindow;
import com.lornevel.student.module.main.ui.course.EmptyAIActivity;
import com.lornevel.student.module.main.ui.course.NewAIPracticeContentActivity;
import com.lornevel.student.module.main.ui.course.NotestActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.stulibrary.base.BaseApplication;

/**
 * 课程各个模块的视图
 */

public class NewClassSeqView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private String title;
    //是否标记为暂无作业
    boolean noTestShown = false;
    private boolean locked = false; //是否已经加锁

    RelativeLayout container;
    TextView titleView;
    TextView noTestText; //暂无作业提示
    ImageView starCheckIcon;
    ImageView starNormalIcon;
    ImageView lockIcon;
    /**
     * Holds the last status code passed to setTemplateStatus and is returned by getStatus; it is 0
     * until set.
     */
    private int templateStatus = 0;
    private String courseId;
    String classSeqId;

    /**
     * Created once in initViews; a work picked in it is opened through openTemplate.
     */
    ClassSeqPopupWindow workPopup;

    ClassTemplateModel.TemplateListBean templateBean;


    public void setBackGround(int classType) //设置背景
    {
        // Picks the background for class types 1 to 7; any other value leaves the current
        // background as it is.
        switch (classType)
        {
            case 1:{
                container.setBackgroundResource(R.drawable.img_previewbg);
            }break;
            case 2:{
                container.setBackgroundResource(R.drawable.img_starttest_bg);
            }break;
            case 3:{
                container.setBackgroundResource(R.drawable.img_coursepad_bg);
            }break;
            case 4:{
                container.setBackgroundResource(R.drawable.img_cardsumupbg);
            }break;
            case 5:{
                container.setBackgroundResource(R.drawable.img_afterclass_bg);
            }break;
            case 6:{
                container.setBackgroundResource(R.drawable.img_aipractice_bg);
            }break;
            case 7:{
                container.setBackgroundResource(R.drawable.img_examination_bg);
            }break;
        }


    }

    public NewClassSeqView(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs once per
        // view.
        this(context,null);
    }

    public NewClassSeqView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NewClassSeqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }



    private void initViews(Context context)
    {
        // Inflating with this as the root attaches the layout directly, so the child views can be
        // looked up on this view.
        LayoutInflater.from(context).inflate(R.layout.view_newclass_seq,this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        container = (RelativeLayout)findViewById(R.id.rl_classseq_container);
        titleView = (TextView)findViewById(R.id.tv_classseq_title);
        noTestText = (TextView)findViewById(R.id.tv_classseq_notest);
        starCheckIcon = (ImageView)findViewById(R.id.img_classseq_starcheck);
        starNormalIcon = (ImageView)findViewById(R.id.img_classseq_starnormal);
        lockIcon = (ImageView)findViewById(R.id.img_classseq_loack);
        // The whole tile takes the click, so a tap on any child that does not handle clicks itself
        // ends in onClick.
        this.setOnClickListener(this);
        workPopup = new ClassSeqPopupWindow(context, new ClassSeqPopupWindow.ClassSeqPopupListener() {
            @Override
            public void onItemSelected(int pos, ClassTemplateModel.TemplateListBean.WorkListBean bean) {
                BaseApplication.getLogger().wtf(bean.toString());
                openTemplate(bean);
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public void setTitle(String title)
    {
        this.title = title;
        titleView.setText(title);
    }

    public String getTitle()
    {
        return title;
    }

    public void setNoTestShow(boolean isShow)
    {
        noTestShown = isShow;
        // GONE rather than INVISIBLE, so the hidden text takes no space.
        noTestText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLocked(boolean isLocked)
    {
       locked = isLocked;
       // Passing false only clears the flag and leaves the icons unchanged.
       if(isLocked)
       {
           lockIcon.setVisibility(VISIBLE);
           setNoTestShow(false);
       }

    }

    public void setTemplateStatus(int status)
    {
        templateStatus = status;
        // Only the views named in a case change, so icons shown by an earlier call stay shown
        // unless the new case hides them; 4 and any code outside 0 to 6 update only
        // templateStatus.
        switch (status)
        {
            case 0:{ //无权限
                // Locking also hides the no-homework text, so a locked tile never opens the empty
                // page.
                setLocked(true);
            }break;
            case 1:{//未提交
                starNormalIcon.setVisibility(VISIBLE);
                lockIcon.setVisibility(GONE);
                locked = false;
            }break;
            case 2:{//已完成
                starCheckIcon.setVisibility(VISIBLE);
                lockIcon.setVisibility(GONE);
                locked = false;
            }break;
            case 3:{//无作业
                //不显示星级图标
                starNormalIcon.setVisibility(GONE);
                starCheckIcon.setVisibility(GONE);
                // Status 3 also turns the no-homework mark off, so a tap falls through to the
                // normal work branches.
                setNoTestShow(false);
                lockIcon.setVisibility(GONE);
                locked = false;
            }break;

            case 5:{//待点评
                setNoTestShow(true);
                lockIcon.setVisibility(GONE);;
                locked = false;
            }break;
            case 6:{
                starCheckIcon.setVisibility(VISIBLE);
                lockIcon.setVisibility(GONE);
                locked = false;
            }break;
        }
    }

    public int getStatus()
    {
        return templateStatus;
    }

    @Override
    public void onClick(View v) {
        // Checked before everything else, so a locked tile ignores taps even when it is marked as
        // having no homework.
        if(locked)//查看权限
            return;
        // For example, after setTemplateStatus(5) the mark is on, so a tap opens the empty page
        // for this title.
        if(noTestShown)//现在标记为无作业
        {
            //跳转到空白页
            if("AI练习".equals(getTitle())){
                EmptyAIActivity.start(context);
                Logger2.error("跳转到了AI练习的空白页");
            }else{
                NotestActivity.start(context, getTitle());
            }
        }
        else
        {
            //排除手卡总结 文案特殊
            if("手卡总结".equals(getTitle())){
                CardSumupActivity.start(context);
                return;
            }
            //判断跳到模板，还是弹出窗口
            if(templateBean != null && templateBean.workList != null && templateBean.workList.size() == 1)
            {
                openTemplate(templateBean.workList.get(0));
            }else if(templateBean != null && "AI练习".equals(getTitle())){
                NewAIPracticeContentActivity.launch(context,classSeqId);
            }
            else{
                // Without data from setData, a tap on a tile that is not the card summary does
                // nothing.
                if(workPopup != null && templateBean != null)
                {
                    workPopup.updateList(templateBean.workList);
                    workPopup.toggle(this,"");
                }
            }
        }
    }

    private void openTemplate(ClassTemplateModel.TemplateListBean.WorkListBean bean)
    {
        //需要带上workid，作业类型，状态，绑定作业类型,微课跳转做单独处理
        if("微课自学".equals(getTitle()))
            TemplateActivity.startWithPreview(context,courseId,classSeqId,bean.workId,bean.workType,bean.status,bean.templateBindType,true);
        else
            TemplateActivity.startWithPreview(context,courseId,classSeqId,bean.workId,bean.workType,bean.status,bean.templateBindType,false);
    }

    /**
     * Must be called before a tap for any work to open; openTemplate and the AI practice launch
     * pass these ids on.
     */
    public void setData(ClassTemplateModel.TemplateListBean bean, String classSeqId, String courseId)
    {
        this.templateBean = bean;
        this.classSeqId = classSeqId;
        this.courseId = courseId;
    }
}
