/*
 * Shows an optional QR-code panel and an optional list of recommended moments in a vertical layout
 * inflated from moment_recommend_view. bindData stores the QR URL, guide text, mini-program path
 * and list, then shows each section only when it has content, filling the QR part through
 * bindQrCode and the list through the adapter. Tapping a recommendation opens HtmlWebViewActivity
 * for that moment, and long-pressing the QR image hands the stored path to the registered
 * listener.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CommentDetailBean;
import com.lornevel.student.module.main.ui.teachermoment.HtmlWebViewActivity;
import com.lornevel.student.module.main.ui.teachermoment.RecommendAdapter;

import java.util.List;

public class CommentRecommendView extends LinearLayout {

  private Context mContext;
  public  static final String MP_PATH_FORMAT = "src/pages/course/course_teacher/course_teacher?teacherId=%s";
  private RelativeLayout qrCodeRootView;
  private RecyclerView recommendListView;
  private LinearLayout recommendLayout;

  private TextView qrCodeText;
  private RecommendAdapter adapter;
  private List<CommentDetailBean.RecommendBean> recommendList;
  private ImageView qrCodeView;

  private String qrCodeUrl;
  private String qrGuideWriting;
  private String mpUrl;

  QrCodeClickListener qrClickListener;

  public CommentRecommendView(Context context) {
    this(context, null);
  }

  public CommentRecommendView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The shorter constructors chain here, so initView always runs once, after mContext is set.
   */
  public CommentRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.mContext = context;

    initView();
  }

  private void initView() {
    this.setOrientation(VERTICAL);

    // Inflating with this as root attaches the layout directly to this view.
    View view = inflate(mContext, R.layout.moment_recommend_view, this);
    recommendLayout = (LinearLayout) view.findViewById(R.id.recommendlayout);
    qrCodeRootView = (RelativeLayout) view.findViewById(R.id.qrcodeRootView);
    recommendListView = (RecyclerView) view.findViewById(R.id.recommendlistView);
    qrCodeView = (ImageView) view.findViewById(R.id.qrCodeView);
    qrCodeText = (TextView) view.findViewById(R.id.qrcodetext);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    recommendListView.setLayoutManager(linearLayoutManager);
    adapter = new RecommendAdapter(mContext);
    recommendListView.setAdapter(adapter);

    adapter.setListener(new RecommendAdapter.RecommendClickListener() {
      @Override
      public void onMomentClick(String momentId) {
        // momentId must be a decimal long string, or Long.parseLong throws NumberFormatException.
        HtmlWebViewActivity.start(mContext, Long.parseLong(momentId), 0, -1);
      }
    });
  }

  public void bindData(List<CommentDetailBean.RecommendBean> recommendBeans, String qrCodeUrl, String qrGuideWriting, String mpPath){
    this.recommendList = recommendBeans;
    this.qrCodeUrl = qrCodeUrl;
    this.qrGuideWriting = qrGuideWriting;
    this.mpUrl = mpPath;

    // A null or empty URL hides the QR section and skips loading.
    if(TextUtils.isEmpty(qrCodeUrl)){
      qrCodeRootView.setVisibility(GONE);
    }else{
      qrCodeRootView.setVisibility(VISIBLE);
      bindQrCode();
    }

    if(recommendBeans == null || recommendBeans.size() == 0){
      recommendLayout.setVisibility(GONE);
    }else{
      recommendLayout.setVisibility(VISIBLE);
      notifyDataSetChanged();
    }
  }

  /**
   * With a null or empty stored list the adapter keeps whatever data it had; bindData hides the
   * section in that case.
   */
  public void notifyDataSetChanged(){
    if(recommendList != null && recommendList.size() > 0){
      adapter.setData(recommendList);
    }else{
      return;
    }
  }

  private void bindQrCode() {
    Glide.with(getContext()).load(qrCodeUrl).into(qrCodeView);
    // An empty guide text falls back to the built-in two-line prompt.
    qrCodeText.setText(TextUtils.isEmpty(qrGuideWriting) ? "长按识别二维码\n参加更多精彩课程" : qrGuideWriting);

    qrCodeView.setOnLongClickListener(new OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        if (qrClickListener != null) {
          qrClickListener.onQrCodeLongClick(mpUrl);
        }
        // Returning false leaves the long press unconsumed.
        return false;
      }
    });
  }

  public interface QrCodeClickListener{
    void onQrCodeLongClick(String mpCode);
  }

  /**
   * With no listener set, long-presses on the QR image are ignored.
   */
  public void setmQrCodeViewClickListener(QrCodeClickListener listener){
    this.qrClickListener = listener;
  }

}
