/*
 * Shows an empty-state screen for the content type passed as the "type" extra: the message reads
 * "暂无" + type + "哦~", the title bar shows the type, and the confirm button just closes the screen.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.student.module.main.R;

public class NotestActivity extends BarActivity {

  private TextView tvNotest;
  private Button btnConfirm;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notest);
    initViews();
  }

  private void initViews() {
    tvNotest = findViewById(R.id.tv_notest);
    btnConfirm = findViewById(R.id.btn_notest_confirm);
    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // If the activity is started without this extra, type is null and the message reads
    // "暂无null哦~".
    String type = getIntent().getStringExtra("type");
    tvNotest.setText("暂无" + type + "哦~");
    titleView.setText(type);
  }

  /**
   * Puts the type into the "type" extra that initViews reads back.
   */
  public static void start(Context context, String type) {
    Intent intent = new Intent(context, NotestActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }
}
