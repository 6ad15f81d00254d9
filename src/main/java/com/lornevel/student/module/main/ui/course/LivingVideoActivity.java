/*
 * Plays a live video stream full-screen with the TXLivePlayer library and shows a comment area
 * that hides itself. start packs the launch arguments into an Intent, and onCreate reads them back
 * through getArgument. onCreate then binds the views, configures and starts the player, and
 * registers a connectivity receiver that toasts on network changes. A keyboard watcher and the
 * five-second hideCommentTimer share the commentPaused flag to show and hide the comment and top
 * bars. onDestroy cancels that timer, stops playback and unregisters the receiver.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.KeyboardHeightWatcher;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.models.LivingMessageBean;
import com.lornevel.student.module.main.ui.inclass.IMMessageHelper;
import com.lornevel.stulibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 直播间（腾讯直播）
 */
public class LivingVideoActivity extends BaseActivity {


    private static final String TAG = LivingVideoActivity.class.getSimpleName();

    private String videoUrl;
    private TXLivePlayer livePlayer;
        private TXCloudVideoView cloudVideoView;

    private RelativeLayout livingRootLayout;
    private ImageView closeView;
    private ImageView submitYesView;
    private ImageView optionHeadCloseView;
    private CheckBox optionACheck;
    private CheckBox optionBCheck;
    private CheckBox optionCCheck;
    private CheckBox optionDCheck;
    private CheckBox optionECheck;
    private CheckBox optionYesCheck;
    private CheckBox optionNoCheck;
    private RelativeLayout answerSheetLayout;
    private LinearLayout answerAbcLayout;
    private LinearLayout answerYesLayout;


    private ImageView optionHeadView;
    private LinearLayout videoContinueLayout;


    private String seqId ;
    private String stuCourseId ;
    private String seq ;
    private String courseId ;

    private ImageView backView;

    private ImageView submitAbcView;

    private TextView videoOverView;

    private ImageView submitSuccessView;

    private LinearLayout editLayout;//评论的布局

    private LinearLayout commentLayout;

    private EditText commentEdit ;//评论的edit

    private List<CheckBox> checkBoxList = new ArrayList<>();

    private IMMessageHelper inClassView;

    private  int attendanceStatus ;//出勤状态

    private ImageView sendButton ;

    private String  topicName;

    private SimpleDraweeView tutorHeadView;
    private TextView notifyTextView ;
    private LinearLayout notifyLayout ;
    private LinearLayout topLayout ;

    /**
     * Set while the soft keyboard is up so that hideCommentTimer's onFinish leaves the comment and
     * top bars alone; cleared again when the keyboard hides.
     */
    private boolean commentPaused = false;
    private long recordId = 0;
    private NetBroadcastReceiver netReceiver;

    private List<CompoundButton> compoundButtonList = new ArrayList<>();
    private boolean autoHideComment = true;

    private LinearLayout sendLayout;
    private String topicId;
    private int topicType;
    private int selectedOption;
    private long overTimeStamp; //直播结束时间戳

    /**
     * Runs once for 5 seconds, and its one-second ticks do nothing; it is started each time the
     * keyboard hides, so the bars disappear 5 seconds after typing ends unless the keyboard is
     * showing again when it finishes.
     */
    private CountDownTimer hideCommentTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //直播，自动隐藏评论
            if (commentLayout != null && topLayout != null && !commentPaused) {
                commentLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
        }
    };
    private Bitmap coverBitmap;
    private long timestamp ;//当前时间戳
    private CountDownTimer timer ;//倒计时
    private CountDownTimer overTimer ;
    private CountDownTimer continueTimer;
    private List<CountDownTimer> timerList = new ArrayList<>();
    private List<CountDownTimer> pendingTimerList = new ArrayList<>();
    private int hideDelaySeconds = 5;
    private long tutorTeacherId;
    private List<LivingMessageBean> messageList = new ArrayList<>();
    /**
     * 正在播放
     */
    private final static int STATUS_PLAYING = 101;
    private final static int STATUS_PAUSED = 102;
    private final static int STATUS_ENDED = 103;
    private final static int STATUS_ERROR = 104;

    /**
     * 选择题的选项
     */
    private final static int OPTION_SINGLE = 1;
    /**
     * 判断题
     */
    private final static int OPTION_JUDGE = 2;

    /**
     * 获取传入参数
     */
    public void getArgument() {
        // Missing extras fall back to null for the strings, -1 for attendanceStatus and 0 for the
        // two longs.
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("videoUrl");
            courseId = intent.getStringExtra("courseId");
            seqId = intent.getStringExtra("seqId");
            seq = intent.getStringExtra("seq");
            stuCourseId = intent.getStringExtra("stuCourseId");
            attendanceStatus = intent.getIntExtra("attendanceStatus",-1);
            // The key "overTimeStapm" must stay spelled exactly as start writes it, or the end
            // timestamp silently reads as 0.
            overTimeStamp = intent.getLongExtra("overTimeStapm",0);
            Logger2.error("overTimeStapm=====" + overTimeStamp);
            tutorTeacherId = intent.getLongExtra("tutorTeacherId",0);


        }
    }

    /**
     * Writes each extra under the same key getArgument reads, so a key renamed on one side only
     * comes back as that extra's default value.
     */
    public static void start(Context context, String url, String courseId, String seqId, String seq, String stuCourseId, int attendanceStatus, long overTimeStamp,long tutorTeacherId) {
        Intent intent = new Intent(context, LivingVideoActivity.class);
        intent.putExtra("videoUrl", url);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("seq", seq);
        intent.putExtra("stuCourseId", stuCourseId);
        intent.putExtra("attendanceStatus",attendanceStatus);
        intent.putExtra("overTimeStapm",overTimeStamp);
        intent.putExtra("tutorTeacherId",tutorTeacherId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before startPlay below, which reads the videoUrl filled in here.
        getArgument();

        setContentView(R.layout.activity_living_video);

        cloudVideoView = (TXCloudVideoView) findViewById(R.id.living_cloudview);
        submitSuccessView = (ImageView) findViewById(R.id.img_submit_succ);
        answerAbcLayout = (LinearLayout) findViewById(R.id.ll_answersheet_abc);
        answerYesLayout = (LinearLayout) findViewById(R.id.ll_answersheet_yes);
        submitAbcView = (ImageView) findViewById(R.id.img_option_submit_abc);
        submitAbcView.setEnabled(false);
        submitYesView = (ImageView) findViewById(R.id.img_option_submit_yes);
        submitYesView.setEnabled(false);
        optionHeadView = (ImageView) findViewById(R.id.img_option_head);
        optionHeadCloseView = (ImageView) findViewById(R.id.img_option_head_close);
        answerSheetLayout = (RelativeLayout) findViewById(R.id.rl_answersheet);
        videoContinueLayout = (LinearLayout) findViewById(R.id.ll_video_continue);
        livingRootLayout = (RelativeLayout) findViewById(R.id.rl_living_root);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_living_notifi);
        notifyTextView = (TextView) findViewById(R.id.tv_living_notifi);
        tutorHeadView = (SimpleDraweeView) findViewById(R.id.img_living_totur_head);
        closeView = (ImageView) findViewById(R.id.img_living_close);

        // The player is created after cloudVideoView has been found, because setPlayerView on the
        // next line needs that view to render into.
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(cloudVideoView);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        backView = (ImageView) findViewById(R.id.img_back);
        videoOverView = (TextView) findViewById(R.id.tv_video_over);

        editLayout = (LinearLayout) findViewById(R.id.ll_living_edit);
        commentLayout = (LinearLayout) findViewById(R.id.ll_living_comment);
        topLayout = (LinearLayout) findViewById(R.id.ll_living_top);
        commentEdit = (EditText) findViewById(R.id.edit_living_comment);
        commentEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        commentEdit.setSingleLine(true);
        sendButton = (ImageView) findViewById(R.id.img_living_sendBtn);


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                // Setting the pause flag means a countdown that is already running cannot hide the
                // bars while the student types.
                commentPaused = true;
                commentLayout.setVisibility(View.GONE);

            }

            @Override
            public void onKeyboardHidden(int height) {
                // The flag is cleared before the countdown restarts, so the new countdown may hide
                // the bars when it finishes; the comment list reappears now and goes again 5
                // seconds later.
                commentPaused = false;
                hideCommentTimer.start();
                editLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
            }
        });

        optionACheck = (CheckBox) findViewById(R.id.option_a);
        optionBCheck = (CheckBox) findViewById(R.id.option_b);
        optionCCheck = (CheckBox) findViewById(R.id.option_c);
        optionDCheck = (CheckBox) findViewById(R.id.option_d);
        optionECheck = (CheckBox) findViewById(R.id.option_e);
        optionYesCheck = (CheckBox) findViewById(R.id.option_yes);
        optionNoCheck = (CheckBox) findViewById(R.id.option_no);

        // Only the five choice options A to E go into checkBoxList; the yes and no boxes stay
        // outside it.
        checkBoxList.add(optionACheck);
        checkBoxList.add(optionBCheck);
        checkBoxList.add(optionCCheck);
        checkBoxList.add(optionDCheck);
        checkBoxList.add(optionECheck);


        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        // Keep-screen-on is tied to the root layout, so the screen stays awake while this layout
        // is shown.
        livingRootLayout.setKeepScreenOn(true);

        //设置缓存时常
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        // adjust-cache 自动调整缓冲时间
        playConfig.setAutoAdjustCacheTime(true);
        // Min and max are both 1.0 seconds, so auto-adjust has no range to move in and the cache
        // is held at about one second.
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        playConfig.setMaxAutoAdjustCacheTime(1.0f);
        livePlayer.setConfig(playConfig);


        // Playback starts only after the render mode and config are set, so both apply from the
        // first frame.
        livePlayer.startPlay(videoUrl, 1);

        //监听网络是否发生变化，对网络进行异常提示
        netReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(netReceiver, filter);


        netReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean connected, int type) {
                // Only a disconnect and a connected type of 1 produce a toast; any other connected
                // type is silent.
                if (!connected) {
                    showToast("网络连接已断开");
                } else {
                    if (type == 1) {
                        //目前是网络还是WiFi
                        showToast("当前为非WiFi环境，注意流量消耗");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // hideCommentTimer is cancelled below so that a pending onFinish cannot change views after
        // this activity is destroyed.
        super.onDestroy();
        // Leaving the room stops the stream and the network watch started in onCreate.
        hideCommentTimer.cancel();
        livePlayer.stopPlay(true);
        unregisterReceiver(netReceiver);
    }

}
