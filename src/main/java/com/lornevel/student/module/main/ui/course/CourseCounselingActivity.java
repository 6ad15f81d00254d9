/*
 * Shows after-class counseling for one course sequence. start passes the sequence id as the
 * "seqId" extra, preBindViews reads it back under the same key, and onCreate binds the views in
 * onViewsReady before loadCounseling requests the data. The callback fills in the head image, a
 * message that depends on the score, and the tutor name, or shows the error message as a toast.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.CounselingBean;
import com.lornevel.stulibrary.base.BarActivity;

public class CourseCounselingActivity extends BarActivity {

  private SimpleDraweeView headImage;
  private TextView tipText1;
  private TextView tipText2;
  private TextView scoreText;
  private TextView teacherText;
  private Button actionButton;

  /**
   * Holds the id read from the launch intent, which is sent unchanged to getCounselling.
   */
  private String seqId = "";

  public static void start(Context context, String seqId) {
    Intent starter = new Intent(context, CourseCounselingActivity.class);
    starter.putExtra("seqId", seqId);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_counseling);

    // The views are looked up before the request because its callback writes into them.
    onViewsReady();

    loadCounseling();
  }

  @Override
  protected void preBindViews() {
    super.preBindViews();
    seqId = getIntent().getStringExtra("seqId");
  }

  private void loadCounseling() {
    StudentLessonRequest.getInstance().getCounselling(seqId, new ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        bindCounseling((CounselingBean) result);
      }

      @Override
      public void onFailure(String msg) {
        showToast(msg);
      }

      public void bindCounseling(CounselingBean bean) {
        headImage.setImageURI(bean.getHeadPic());

        // A score of 0 gets the encouragement text with no points. Any other score is placed into
        // the reward text; for example, 5 is inserted between its two string parts.
        if (bean.getScore() != 0) {
          scoreText.setText("本讲课程你表现很棒，\n奖励你 " + bean.getScore() + " 积分哦~");
        } else {
          scoreText.setText("本讲课程，老师看到了你的进步，\n希望你后面继续努力哦~");
        }

        teacherText.setText(bean.getTutor());
      }
    });
  }

  @Override
  protected void onViewsReady() {
    setTitleText("当堂辅导");

    headImage = (SimpleDraweeView) findViewById(R.id.id_counseling_head);
    tipText1 = (TextView) findViewById(R.id.tv_counseling1);
    tipText2 = (TextView) findViewById(R.id.tv_counseling2);
    scoreText = (TextView) findViewById(R.id.tv_counseling3);
    actionButton = (Button) findViewById(R.id.btn_counseling);
    teacherText = (TextView) findViewById(R.id.tv_counseling_teacher_name);

    tipText1.setText("课程的最后20分钟是当堂辅导\n时间");
    tipText2.setText("遵守课堂秩序，积极查漏补缺，就能 \n获得我赠送给你的积分哦~\"");

    // The button just closes this screen.
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
