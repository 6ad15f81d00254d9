/*
 * Shows a ranking board handed over by the launching screen. The first three entries fill fixed
 * podium views, and every later entry is inflated as a row into a vertical container. onCreate
 * sets the layout, adjusts the status bar and hides the bar, then reads the intent extra before
 * building the views, because initViews relies on rankingList. Nothing is fetched here: the screen
 * shows only what the extra carries, and the back text closes it.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.CommonUtils;
import com.zhy.autolayout.utils.ScreenUtils;

import java.util.List;

public class IntegralOrderActivity extends BarActivity {
    /**
     * Ranking entry read from the "cousreBean" extra; it is null when the extra is absent.
     */
    private IntegralBean.ListBean rankBean;
    /**
     * Entries in display order. Indexes 0 to 2 go to the podium, and index 3 onward become rows.
     */
    private List<IntegralBean.ListBean.RankingListBean> rankingList;
    private SimpleDraweeView top1Head, top2Head, top3Head;
    private TextView top1NameView, top2NameView, top3NameView;
    private TextView top1ClassView, top2ClassView, top3ClassView;
    private TextView top1ScoreView, top2ScoreView, top3ScoreView;
    private ImageView top1RankImage, top2RankImage, top3RankImage;
    private TextView backView;
    private LinearLayout top4to10Layout;
    private TextView noRecordView;

    public static void start(Context context) {
        // start puts no extras on the intent, so a screen opened through it finds no "cousreBean"
        // and shows the no-record text.
        Intent intent = new Intent(context, IntegralOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_top10);
        // KitKat has no status bar color, so a colored view is laid under the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarTintView = new View(window.getContext());
            // The tint view's height equals the status bar's, so it covers exactly the strip that
            // the translucent flag opens up.
            int statusBarHeight = ScreenUtils.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setBackgroundColor(Color.parseColor("#F88137"));
            // Added to the decor view with TOP gravity, so it sits over the window content along
            // the top edge.
            decorView.addView(statusBarTintView);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, only the translucent flag is set and no tint view is added. Below
            // KitKat, neither branch runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        hideBar();
        // Must run before initViews, which reads rankingList.
        loadIntentData();
        initViews();
    }
    private void  loadIntentData()
    {
        rankBean= (IntegralBean.ListBean) getIntent().getSerializableExtra("cousreBean");
        // Guards against a missing extra. In that case rankingList stays null and initViews shows
        // the no-record text.
        rankingList= rankBean == null ? null : rankBean.getRankingList();
    }

    private void initViews() {
        top4to10Layout =(LinearLayout)findViewById(R.id.ll_top4to10);
        backView=(TextView)findViewById(R.id.tv_top10_back);
        top1Head =(SimpleDraweeView)findViewById(R.id.img_headtop1);
        top2Head =(SimpleDraweeView)findViewById(R.id.img_headtop2);
        top3Head=(SimpleDraweeView)findViewById(R.id.img_headtop3);
        top1RankImage=(ImageView)findViewById(R.id.img_top1_rank);
        top2RankImage=(ImageView)findViewById(R.id.img_top2_rank);
        top3RankImage=(ImageView)findViewById(R.id.img_top3_rank);
        top1NameView=(TextView)findViewById(R.id.tv_top1_stuname);
        top2NameView=(TextView)findViewById(R.id.tv_top2_stuname);
        top3NameView=(TextView)findViewById(R.id.tv_top3_stuname);
        top1ScoreView=(TextView)findViewById(R.id.tv_top1_score);
        top2ScoreView=(TextView)findViewById(R.id.tv_top2_score);
        top3ScoreView=(TextView)findViewById(R.id.tv_top3_score);
        top1ClassView=(TextView)findViewById(R.id.tv_top1_classname2);
        top2ClassView=(TextView)findViewById(R.id.tv_top2_classname2);
        top3ClassView=(TextView)findViewById(R.id.tv_top3_classname2);
        noRecordView=(TextView)findViewById(R.id.tv_norecord);

        // A null or empty list shows the no-record text, and the block below, which fills the
        // podium and rows, is skipped.
        if (rankingList==null||rankingList.size()==0)
        {
            noRecordView.setVisibility(View.VISIBLE);
        }
        if (rankingList!=null&&rankingList.size()!=0)
        {

            // Starts at index 3 because the first three entries go to the podium. With 5 entries,
            // rows are built for indexes 3 and 4; with 3 or fewer entries the loop does not run.
            for(int i=3;i<rankingList.size();i++)
            {
                View view= LayoutInflater.from(this).inflate(R.layout.item_top10view,null);
                TextView nameView=(TextView)view.findViewById(R.id.tv_integraltop_studname);
                TextView classView=(TextView)view.findViewById(R.id.tv_integraltop_classname);
                TextView rankView=(TextView)view.findViewById(R.id.tv_integraltop_rank);
                TextView scoreView=(TextView)view.findViewById(R.id.tv_integraltop_score);
                RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.rl_top10_container);
                SimpleDraweeView headView=(SimpleDraweeView)view.findViewById(R.id.img_top_head);
                nameView.setText(rankingList.get(i).getStudentName());
                classView.setText(rankingList.get(i).getSchool());
                // Shows the ranking value from the data with a period after it, so 4 becomes "4.";
                // it is not derived from the loop index.
                rankView.setText(rankingList.get(i).getRanking()+".");
                scoreView.setText(rankingList.get(i).getScore()+"分");
                // Row avatars are requested as 60x60 thumbnails, while podium avatars use 100x100.
                headView.setImageURI(CommonUtils.toThumbnailUrl(rankingList.get(i).getHeadPic(),60,60));
                // The current user's row gets a highlighted background; other rows keep the
                // layout's default.
                if (rankingList.get(i).isMine())
                {
                    layout.setBackgroundResource(R.drawable.img_myposition);
                }
                top4to10Layout.addView(view);
            }
            // Each podium slot is filled and made visible only if the list reaches that length.
            // With 2 entries, the first and second slots are shown and the third slot's views stay
            // as the layout defines them.
            if (rankingList.size()>=1)
            {
                top1RankImage.setVisibility(View.VISIBLE);
                top1Head.setVisibility(View.VISIBLE);
                top1Head.setImageURI(CommonUtils.toThumbnailUrl(rankingList.get(0).getHeadPic(),100,100));
                top1NameView.setText(rankingList.get(0).getStudentName());
                top1ScoreView.setText(rankingList.get(0).getScore()+"分");
                top1ClassView.setText(rankingList.get(0).getSchool());
            }
            if (rankingList.size()>=2)
            {
                top2RankImage.setVisibility(View.VISIBLE);
                top2Head.setVisibility(View.VISIBLE);
                top2Head.setImageURI(CommonUtils.toThumbnailUrl(rankingList.get(1).getHeadPic(),100,100));
                top2NameView.setText(rankingList.get(1).getStudentName());
                top2ScoreView.setText(rankingList.get(1).getScore()+"分");
                top2ClassView.setText(rankingList.get(1).getSchool());
            }
            if (rankingList.size()>=3)
            {      top3RankImage.setVisibility(View.VISIBLE);
                top3Head.setVisibility(View.VISIBLE);
                top3Head.setImageURI(CommonUtils.toThumbnailUrl(rankingList.get(2).getHeadPic(),100,100));
                top3NameView.setText(rankingList.get(2).getStudentName());
                top3ScoreView.setText(rankingList.get(2).getScore()+"分");
                top3ClassView.setText(rankingList.get(2).getSchool());
            }

        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whichever screen started it.
                IntegralOrderActivity.this.finish();
            }
        });
    }
}
