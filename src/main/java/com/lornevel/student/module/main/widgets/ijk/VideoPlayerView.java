/*
 * Wraps an IjkVideoView and a VideoMediaController in a layout with overlay panels for the start
 * button, thumbnail, mobile-data prompt, network error, error tip, sign-in choice and first-use
 * guide. Playback begins in playVideo, which checks connectivity first; on Wi-Fi, or once mobile
 * playback is allowed, it starts the stream through startVideo and seeks to a position stored in a
 * SQLite table keyed by seqid, user id and fragment. The host calls onResume, onPause and
 * onDestroy: onPause saves the player state and position and releases the player, onResume
 * rebuilds playback from them, and onDestroy unregisters the connectivity receiver and closes the
 * database. A broadcast receiver registered at construction pauses playback when the device moves
 * to mobile data. Listener interfaces report play requests, completion, full-screen changes, ratio
 * changes, list selections and sign-in choices to the host.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.LogUtil;
import com.lornevel.library.util.PreferenceHelper;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.db.VideoDbHelper;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.widgets.ijk.media.IjkVideoView;
import com.lornevel.stulibrary.utils.Constants;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.TimeUtil;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Construction registers a receiver and opens a writable database, so each instance needs
 * onDestroy to undo both.
 */
public class VideoPlayerView extends RelativeLayout {
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * Used both as the filter action registered in init and as the action each received intent is
     * checked against.
     */
    private static final String CONNECTIVITY_ACTION
            = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final int LIFECYCLE_RESUMED = 1;
    private static final int LIFECYCLE_PAUSED = 2;
    private static final int LIFECYCLE_DESTROYED = 3;

    private IjkVideoView videoView;
    private VideoMediaController mediaController;
    private ImageView startButton;
    private RelativeLayout thumbLayout;
    private String videoUrl;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private TextView tryAgainButton;
    private Context mContext;
    /**
     * Starts false and is set true only by tapping mobileNetLayout; from then on neither playVideo
     * nor onNetworkChanged blocks playback on mobile data for this instance.
     */
    private boolean allowPlayBy4g = false;  // 是否允许4g播放,
    private OnPlayListener onPlayListener;
    /**
     * Seek target used by onResume when it rebuilds playback; onDestroy resets it to 0.
     */
    private int savedPlayPosition = 0;
    private View outView;

    /**
     * Player state copied from videoView in onPause; onResume skips the rebuild when it is 0 or 5,
     * and onDestroy sets it back to 0.
     */
    private int state = 0;
    /**
     * Set by the completion listener when playback stops early; startVideo seeks to it and clears
     * it, but only on its branch for player state 5.
     */
    int pendingSeekPosition = 0;  // 需要seek

    private LinearLayout mobileNetLayout;
    private ImageView img4gBack;
    private View netErrorView;
    private TextView reloadButton;
    private ImageView netErrorBack;

    OnVideoPlayListener onVideoPlayListener;
    private OnPositionSelectListener onPositionSelectListener;
    private ImageView exceptionBack;
    /**
     * Written by onNetworkChanged and by an early completion, read by the mobileNetLayout tap
     * handler; resetSavedPosition sets it to 0.
     */
    private int netChangePosition; // 网路状态改变前播放的时间

    /**
     * Opened in init and closed in onDestroy; playVideo, savePlayRecord, savePosition and
     * getHistoryPlayTime all query it, so they require that onDestroy has not run yet.
     */
    private SQLiteDatabase database;

    private SQLiteOpenHelper dbHelper;

    private String videoSeqid = "";

    /**
     * Saved with each position; a stored position is restored only when its fragment equals this
     * value, so setVideoFragment hides positions saved under another fragment.
     */
    private String fragment = "0";
    /**
     * Wrapped in single quotes and concatenated into every query, update and insert on the
     * play-record table.
     */
    String tableName = "video";
    /**
     * Position written by savePlayRecord; only onPause assigns it.
     */
    private int lastPosition;
    /**
     * Holds the isFirstPlay flag that limits the full-screen guide to its first showing.
     */
    PreferenceHelper sharedPrefs;
    private View videoSignLayout;
    private TextView signConfirmButton;
    private TextView signCancelButton;
    private View guideView;
    public VideoSignListener videoSignListener;
    /**
     * Height from the layout params before full screen; exitFullScreen restores it only when it is
     * above 0, so a saved MATCH_PARENT (-1) or WRAP_CONTENT (-2) is not restored.
     */
    int savedLayoutHeight = 0;  // 全屏之前播放器的高度;
    /**
     * Drops null intents and any other action, and hands the connectivity action to
     * onNetworkChanged.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            onNetworkChanged();
        }
    };

    /**
     * Each of the four constructors creates the preference helper and then runs init, which
     * registers the receiver, inflates the layout and opens the database.
     */
    public VideoPlayerView(Context context) {
        super(context);
        sharedPrefs = new PreferenceHelper(getContext());
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedPrefs = new PreferenceHelper(getContext());
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedPrefs = new PreferenceHelper(getContext());
        init(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        sharedPrefs = new PreferenceHelper(getContext());
        init(context);
    }

    /**
     * 初始化控件
     */
    private void init(Context context) {
        mContext = context;

        // The receiver is registered on the construction context, and onDestroy unregisters it
        // from that same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);

        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below resolve inside it.
        LayoutInflater.from(mContext).inflate(R.layout.player_view_video_item, this, true);

        videoSignLayout = findViewById(R.id.media_videosign);
        signConfirmButton = (TextView) findViewById(R.id.tv_videosign_confirm);
        signCancelButton = (TextView) findViewById(R.id.tv_videosign_cancle);
        guideView = findViewById(R.id.video_guide);
        netErrorView = findViewById(R.id.video_neterro);
        netErrorBack = (ImageView) findViewById(R.id.img_neterro_back);
        reloadButton = (TextView) findViewById(R.id.tv_video_reload);
        // Reload runs the whole playVideo path again, network check included.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        netErrorBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideController();
                netErrorBack.setVisibility(GONE);
            }
        });
        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(GONE);
            }
        });
        // Relies on setVideoSignListener having stored a listener, which that method does only
        // while the mobile-data prompt is hidden.
        signConfirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSignListener.confirm();

            }
        });

        signCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoSignVisible(false);
                videoSignListener.cancel();
            }
        });
        startButton = (ImageView) findViewById(R.id.start);
        thumbLayout = (RelativeLayout) findViewById(R.id.rlThumb);
        videoView = (IjkVideoView) findViewById(R.id.main_video);
        // The controller receives this view and is attached to videoView; later code drives the
        // same instance through start, pause, replay and the setters.
        mediaController = new VideoMediaController(mContext, this);
        videoView.setMediaController(mediaController);
        // Forwards list selections to the listener from setOnPositionSelectCallback, which has to
        // be set before the controller reports one.
        mediaController.setOnItemSelectListener(new VideoMediaController.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, VideoReplayBean.VideoListBean videoListBean) {
                onPositionSelectListener.onPositionSelected(position, videoListBean);
            }
        });


        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        tipLayout.setVisibility(GONE);
        tipText = (TextView) findViewById(R.id.text_tip);
        tryAgainButton = (TextView) findViewById(R.id.btn_try_again);
        exceptionBack = (ImageView) findViewById(R.id.iv_exception_back);
        mobileNetLayout = (LinearLayout) findViewById(R.id.tv_liuliangbofang);
        img4gBack = (ImageView) findViewById(R.id.img_4gback);
        dbHelper = new VideoDbHelper(mContext);
        database = dbHelper.getWritableDatabase();
        // Runs after every view is found, since the listeners reference them.
        setupListeners(context);
    }

    /**
     * Hidden by setScreenState(true) and shown by setScreenState(false); while it is null
     * setScreenState does nothing.
     */
    public void setOutView(View mTopView) {
        this.outView = mTopView;
    }

    public void setVideoSeqid(String seqid) {
        this.videoSeqid = seqid;
    }

    public void hideStartButton() {
        startButton.setVisibility(GONE);
    }

    /** 设置一堂课的片段 方便保存断点续播*/
    public void setVideoFragment(String fragment) {
        this.fragment = fragment;
    }

    /**  返回当前视频片段*/
    public String getVideoFragment() {
        return fragment;
    }

    /**  重置网络切换前记录的播放位置*/
    public void resetSavedPosition() {
        // With 0 the mobileNetLayout tap handler skips its extra seek, leaving the position chosen
        // by playVideo.
        netChangePosition = 0;
    }

    /** 全屏或退出全屏时 设置外部视图的显示状态*/
    public void setScreenState(boolean isFullScreen) {
        if (outView != null) {
            if (isFullScreen) {
                outView.setVisibility(GONE);
            } else {
                outView.setVisibility(VISIBLE);
            }
        }
    }

    /**   锁屏和解锁时候设置状态 锁屏 true 未锁屏false*/
    public void setLockStatus(boolean isLocked) {
        if (mediaController != null) {
            mediaController.setLockStatus(isLocked);
        }
    }

    /**  设置titile头部*/
    public void setCourseTitle(String title) {
        mediaController.setCourseTitle(title);
    }

    /**   设置标题的显示方式*/
    public void setCourseTitleShow(int show) {
        mediaController.setCourseTitleShow(show);
    }

    /**  显示非wifi网络*/
    public void showMobileNetView() {
        // Hides the video surface as well as the start button; tapping mobileNetLayout makes
        // videoView visible again.
        mobileNetLayout.setVisibility(VISIBLE);
        startButton.setVisibility(GONE);
        videoView.setVisibility(GONE);
        // The cast requires an Activity context, as do the other ScreenUtil calls here; the back
        // button appears only when ScreenUtil reports orientation 0.
        if (ScreenUtil.getOrientation((Activity) mContext) == 0) {
            img4gBack.setVisibility(VISIBLE);
        } else {
            img4gBack.setVisibility(GONE);

        }
    }

    /**  隐藏非wifi网络*/
    public void hideMobileNetView() {
        mobileNetLayout.setVisibility(GONE);
        // The start button is hidden only when the player is already playing; otherwise it keeps
        // its current visibility.
        if (videoView.isPlaying()) {
            startButton.setVisibility(GONE);
            LogUtil.e("hideMobileNetView===");
        }
    }

    /**  显示封面图*/
    public void showThumb() {
        thumbLayout.setVisibility(VISIBLE);
    }

    private void setupListeners(final Context context) {
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                //表示正常播放完毕
                if (videoView.getCurrentPosition() > 1799000 || ( videoView.getDuration() > 0 &&  videoView.getDuration() - videoView.getCurrentPosition() < 1000) ) {
                    if (onVideoPlayListener != null ){
                        onVideoPlayListener.complete();
                    }
                } else { // 通过网络原因断开连接  OR 播放断开连接
                    // Both saved positions take the stop point: pendingSeekPosition for startVideo
                    // and netChangePosition for the mobile-data prompt.
                    pendingSeekPosition = videoView.getCurrentPosition();
                    netErrorView.setVisibility(VISIBLE);
                    netChangePosition = videoView.getCurrentPosition();

                    if (ScreenUtil.getOrientation((Activity) mContext) == 0) {
                        netErrorBack.setVisibility(VISIBLE);
                    }
                }
            }
        });
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否是移动网络
                boolean isMobileNet = (NetworkUtils.isNetworkConnected(VideoPlayerView.this.getContext())) && !NetworkUtils.isWifiConnected(getContext());
                if (isMobileNet && !allowPlayBy4g) {
                    mobileNetLayout.setVisibility(VISIBLE);
                    startButton.setVisibility(GONE);
                } else {
                    // A host listener takes over the start decision; without one, playback starts
                    // here.
                    if (onVideoPlayListener != null){
                        onVideoPlayListener.onPlayRequest();
                    } else {
                        playVideo();
                    }
                }
            }
        });
        tryAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                // Replay runs only when videoView reports state 4; in any other state the button
                // only hides the tip.
                if (videoView != null && videoView.getmCurrentState() == 4) {
                    if (mediaController != null) {
                        mediaController.replay();
                    }
                }
            }
        });

        exceptionBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenUtil.getOrientation((Activity) mContext) == 0) {
                    hideController();
                }
            }
        });
        // Tapping the prompt allows mobile playback for the rest of this view's life and starts
        // playing.
        mobileNetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                img4gBack.setVisibility(GONE);
                netErrorBack.setVisibility(GONE);

                videoView.setVisibility(VISIBLE);
                mobileNetLayout.setVisibility(GONE);
                videoView.setVisibility(VISIBLE);
                allowPlayBy4g = true;
                LogUtil.e("netChangePosition"+ netChangePosition);
                if (onVideoPlayListener != null){
                    onVideoPlayListener.onPlayRequest();
                } else {
                    playVideo();
                }

                // Seeks to the position saved when the network changed or playback broke off. A
                // value of 0 leaves the position chosen by playVideo.
                if (netChangePosition > 0) {
                    videoView.seekTo(netChangePosition);
                }
            }
        });
        img4gBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideController();
                img4gBack.setVisibility(GONE);
            }
        });


    }

    /**   停止播放*/
    public void stopVideo() {
        videoView.stopPlayback();
    }

    /** 隐藏网络错误和4g网络界面的返回按钮*/
    public void hideErrorViews() {
        img4gBack.setVisibility(GONE);
        netErrorBack.setVisibility(GONE);
    }


    /** 设置打卡按钮点击事件*/
    public void setVideoSignListener(VideoSignListener videoSignListener) {

        // When the mobile-data prompt is visible the call is ignored and any earlier listener
        // stays.
        if (mobileNetLayout.getVisibility() != VISIBLE) {
            videoSignLayout.setVisibility(VISIBLE);
            this.videoSignListener = videoSignListener;
        }
    }

    public void showStartButton() {
        startButton.setVisibility(VISIBLE);
        LogUtil.e("showStartBtn =====");
    }

    public void setVideoSignVisible(boolean visible) {

        if (visible) {
            videoSignLayout.setVisibility(VISIBLE);
        } else {
            videoSignLayout.setVisibility(GONE);
        }
    }

    /**   播放视频方法*/
    public void playVideo() {
        // Three outcomes: no connection shows the error view; mobile data without permission shows
        // the prompt; otherwise playback starts and a saved position may be restored.
        boolean isMobileNet = (NetworkUtils.isNetworkConnected(VideoPlayerView.this.getContext())) && !NetworkUtils.isWifiConnected(getContext());
        if (NetworkUtils.isNetworkConnected(getContext())) {
            if (isMobileNet && !getAllowPlayBy4g()) {
                showMobileNetView();
                netErrorView.setVisibility(GONE);

            } else {
                netErrorView.setVisibility(GONE);
                startButton.setVisibility(GONE);
                thumbLayout.setVisibility(GONE);
                videoView.setVisibility(VISIBLE);
                hideTip();
                startVideo(videoUrl);
                fragment = getVideoFragment();
                // A seek happens only when the row's user id equals the current user and its
                // fragment and seqid equal the current ones. Example: row (user u1, seqid s,
                // fragment 2, position 90000) with current user u1 and fragment 2 seeks to 90000;
                // with current fragment 0 the position from startVideo stays.
                Cursor c = database.rawQuery("select * from '" + tableName + "' where seqid=?",
                        new String[]{videoSeqid}
                );
                if (c.moveToFirst()) {
                    String userid = c.getString(c.getColumnIndex("userid"));
                    if (userid != null && UserInfo.getInstance().getUserId().equals(userid)) {
                        String seqid = c.getString(c.getColumnIndex("seqid"));
                        int position = c.getInt(c.getColumnIndex("position"));
                        String fragment = c.getString(c.getColumnIndex("fragment"));

                        if (this.fragment.equals(fragment) && videoSeqid.equals(seqid)) {
                            videoView.seekTo(position);

                        }
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        } else {  // 网络错误
            // The player is left as it is; the reload button on this view calls playVideo again.
            netErrorView.setVisibility(VISIBLE);
            LogUtil.e("beginplay   netErrorView show");
            if (ScreenUtil.getOrientation((Activity) mContext) == 0) {
                netErrorBack.setVisibility(VISIBLE);
            }
        }
    }

    /** 视频封面图，当前不做处理*/
    public void setVideoPic(String videoPic) {
    }

    /**  设置视频播放地址*/
    public void setVideoUrl(String videoUrl, boolean isAutoPlay) {
        // A null url is ignored and the previous url stays; autoplay goes through all of
        // playVideo's checks.
        if (videoUrl != null) {
            this.videoUrl = videoUrl;
            if (isAutoPlay) {
                playVideo();
            }
        }
    }

    /**  设置清晰度数组列表*/
    public void setRatios(List<Integer> ratios) {
        if (mediaController != null) {
            mediaController.setRatios(ratios);
        }
    }

    /** 返回锁状态 */
    public boolean getLockStatus() {
        return mediaController.getLockStatus();
    }

    /** 是否播放中*/
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Parses the url without checking it, so a url must be set through setVideoUrl or
     * changeVideoUrl before playVideo runs.
     */
    private void startVideo(String url) {
        Uri uri = Uri.parse(url);

        if (mediaController != null) {
            mediaController.start();
        }

        // For state 5 the pending seek from an early completion is applied before start and then
        // cleared; e.g. a stop at 120000 seeks there once and resets to 0. Other states stop any
        // playback and restart the url without that seek.
        if (videoView.getmCurrentState() == 5) {
            videoView.setVideoURI(uri);

            if (pendingSeekPosition > 0) {
                videoView.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0;
            }
            videoView.start();
        } else {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }

            videoView.setVideoURI(uri);
            videoView.start();


        }

        mediaController.onPlayStarted();
    }

    /**
     * Starts at 0, which matches no LIFECYCLE constant, so the first call of each lifecycle method
     * always runs its body.
     */
    private int lifecycleState;

    /**
     * Rebuilds playback after onPause released the player: sets the url again, seeks to
     * savedPlayPosition, then starts for states 1, 2 or 3, or calls the controller's pause for
     * state 4.
     */
    public void onResume() {
        if (lifecycleState != LIFECYCLE_RESUMED) {
            lifecycleState = LIFECYCLE_RESUMED;

            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }

            LogUtil.i(" state=" + state + "  == " + ("onResume()"));
            // A fresh view and one after onDestroy both have state 0, so neither rebuilds here.
            if (state == 0 || state == 5) {
                return;
            }
            if (mediaController != null) {
                mediaController.start();
            }
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            videoView.seekTo(savedPlayPosition);
            if (state == 3
                    || state == 1
                    || state == 2) {
                videoView.start();
            } else if (state == 4) {
                mediaController.pause();
            }
        }
    }

    public void onPause() {
        if (lifecycleState != LIFECYCLE_PAUSED) {
            lifecycleState = LIFECYCLE_PAUSED;
            // The player state and position must be read before release() at the end of this
            // method. lastPosition is set before savePlayRecord because that call writes
            // lastPosition. savedPlayPosition only changes when the state is 3 or 4, so other
            // states keep the older value.
            state = videoView.getmCurrentState();
            LogUtil.i(" state=" + state + "  == " + ("onPause()"));
            lastPosition = videoView.getCurrentPosition();
            savePlayRecord();

            if (state == 3 || state == 4) {
                savedPlayPosition = videoView.getCurrentPosition();
            }

            // The controller saves its pause state only for state 4, the same state for which
            // onResume calls pause.
            if (state == 4 && mediaController != null) {
                mediaController.savePauseState();
            }
            release();
        }
    }

    /**
     * Upserts by seqid: an existing row gets the current user id, fragment and lastPosition
     * whichever user wrote it, and a missing row is inserted. The guard passes for any non-null
     * url, empty included. Example: seqid s, fragment 1, lastPosition 45000 and no row inserts
     * (user, s, 1, 45000).
     */
    public void savePlayRecord() {
        if (videoUrl != null || !TextUtils.isEmpty(videoUrl)) {
            Cursor c = database.rawQuery("select * from '" + tableName + "' where seqid=?",
                    new String[]{videoSeqid}
            );
            if (c.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("userid", UserInfo.getInstance().getUserId());
                cv.put("fragment", fragment);
                cv.put("position", lastPosition);
                database.update("'" + tableName + "'", cv, "seqid=?", new String[]{videoSeqid});
                LogUtil.i("update:  Fragment==" + fragment + ": position==" + lastPosition);

            } else {
                ContentValues cv = new ContentValues();
                cv.put("userid", UserInfo.getInstance().getUserId());
                cv.put("seqid", videoSeqid);
                cv.put("fragment", fragment);
                cv.put("position", lastPosition);
                database.insert("'" + tableName + "'", null, cv);
                LogUtil.i("insert:  seqid==" + videoSeqid + ": fragment==" + fragment + ": position==" + lastPosition);

            }
            if (c != null) {
                c.close();
            }
        }

    }

    /*** 强制保存position */
    public void savePosition(long position) {
        // Unlike savePlayRecord, a row owned by another user is left unchanged, and a row with a
        // null user id leads to an insert with the same seqid instead of an update.
        if (videoUrl != null || !TextUtils.isEmpty(videoUrl)) {

            Cursor c = database.rawQuery("select * from '" + tableName + "' where seqid=?",
                    new String[]{videoSeqid}
            );
            if (c.moveToFirst()) {
                if (c.getString(c.getColumnIndex("userid")) == null) {
                    ContentValues cv = new ContentValues();
                    cv.put("userid", UserInfo.getInstance().getUserId());
                    cv.put("seqid", videoSeqid);
                    cv.put("fragment", fragment);
                    cv.put("position", position);
                    database.insert("'" + tableName + "'", null, cv);
                } else {
                    if (UserInfo.getInstance().getUserId().equals(c.getString(c.getColumnIndex("userid")))) {
                        ContentValues cv = new ContentValues();
                        cv.put("userid", UserInfo.getInstance().getUserId());
                        cv.put("fragment", fragment);
                        cv.put("position", position);
                        database.update("'" + tableName + "'", cv, "seqid=?", new String[]{videoSeqid});
                    }
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("userid", UserInfo.getInstance().getUserId());
                cv.put("seqid", videoSeqid);
                cv.put("fragment", fragment);
                cv.put("position", position);
                database.insert("'" + tableName + "'", null, cv);
            }
            if (c != null) {
                c.close();
            }

        }

    }

    /**
     * Unregisters the receiver, zeroes state and savedPlayPosition so a later onResume does
     * nothing, releases the player and then closes the database.
     */
    public void onDestroy() {
        if (lifecycleState != LIFECYCLE_DESTROYED) {
            if (connectivityReceiver != null && mContext != null) {
                mContext.unregisterReceiver(connectivityReceiver);
            }
            state = 0;
            savedPlayPosition = 0;
            release();
            lifecycleState = LIFECYCLE_DESTROYED;
            database.close();
        }

    }

    /**   释放播放器资源*/
    public void release() {

        if (videoView != null) {
            videoView.release(true);
        }
    }

    /**  隐藏控制器*/
    public void hideController() {
        // The back buttons on the error, mobile-data and tip panels route here: it leaves full
        // screen through the controller and hides both back buttons.
        if (mediaController != null) {
            mediaController.exitFullScreen();
        }
        img4gBack.setVisibility(GONE);
        netErrorBack.setVisibility(GONE);
    }

    private void showRetryTip(String tipInfo) {
        showErrorTip(tipInfo, true);
    }

    /**  显示错误提示信息
     *  @param isRetryVisible 是否显示重试按钮     */
    public void showErrorTip(String tipInfo, boolean isRetryVisible) {
        // exceptionBack is shown only for orientation 0; enterFullScreen and exitFullScreen also
        // show or hide it while the tip is visible.
        if (isRetryVisible) {
            tryAgainButton.setVisibility(VISIBLE);
        } else {
            tryAgainButton.setVisibility(GONE);
        }
        if (ScreenUtil.getOrientation((Activity) mContext) == 0) {
            exceptionBack.setVisibility(VISIBLE);
        }
        tipText.setText(tipInfo);
        tipLayout.setVisibility(VISIBLE);
        // A clickable tip layout takes the taps on it, so views beneath it do not receive them.
        tipLayout.setClickable(true);
    }

    private void hideTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(GONE);
        }
    }

    /** 是否允许4g网络播放*/
    public boolean getAllowPlayBy4g() {
        return allowPlayBy4g;
    }

    /**
     * On mobile data without permission it pauses only when playing, shows the prompt and keeps
     * the position for the prompt's tap handler; any other change, including a lost connection,
     * hides the prompt.
     */
    private void onNetworkChanged() {
        boolean isMobileNet = (NetworkUtils.isNetworkConnected(VideoPlayerView.this.getContext())) && !NetworkUtils.isWifiConnected(getContext());
        if (isMobileNet && !getAllowPlayBy4g()) {  // 移动网络
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    showMobileNetView();
                    netChangePosition = videoView.getCurrentPosition();
                }
            }
        } else {
            hideMobileNetView();
        }
    }

    /** 设置视频列表 -》视频切化回调*/
    public void setOnPlayListener(OnPlayListener listener) {
        this.onPlayListener = listener;
    }

    /** 视频列表 切化*/
    public interface OnPlayListener {
        void onVideoChanged(String videoUrl, VideoPlayerView playerView);
    }

    /** 返回当前播放状态*/
    public int getState() {
        return state;
    }

    /** 当前清晰度，改变时通知监听者*/
    int ratio = Constants.DEFAULT_RATIO;

    /**
     * An unchanged value is ignored, so the listener hears only real changes; setting the same
     * ratio twice notifies once.
     */
    public void setRatio(int ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            if (onVideoPlayListener != null) {
                onVideoPlayListener.onRatioChanged(ratio);
            }
        }
    }

    /** 设置最大化显示按钮 */
    public void setFullScreenButtonShow(int ConfigurationOrientation) {
        // Other values, such as ORIENTATION_UNDEFINED, leave the button as it is.
        if (ConfigurationOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaController.setFullScreenButtonShow(Configuration.ORIENTATION_PORTRAIT);
        } else if (ConfigurationOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediaController.setFullScreenButtonShow(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /** 切换 videoUrl*/
    public void changeVideoUrl(String videoUrl) {
        // Reads the position before stopping and seeks the new url to it before start; no network
        // check, controller call or pendingSeekPosition is involved.
        this.videoUrl = videoUrl;
        Uri uri = Uri.parse(this.videoUrl);
        int dragPosition = videoView.getCurrentPosition();

        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoURI(uri);
        videoView.seekTo(dragPosition);
        videoView.start();
    }

    public int getRatio() {
        return ratio;
    }

    /**  全屏触发方法*/
    public void enterFullScreen() {
        // Tells the host first, shows the guide if isFirstPlay is still set, then saves the
        // current height and stretches this view to MATCH_PARENT.
        if (onVideoPlayListener != null) {
            onVideoPlayListener.onEnterFullScreen();
        }

        if (sharedPrefs.getBoolean("isFirstPlay", true)) {
            guideView.setVisibility(VISIBLE);
            // new Handler() uses the calling thread's looper, so this runs on the UI thread; the
            // guide is hidden after 4000 ms unless a tap hid it earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(GONE);
                }
            }, 4000);  // 4秒后消失
            // Storing false means the guide does not show again on later entries.
            sharedPrefs.putBoolean("isFirstPlay", false);
        }


        LogUtil.i("getHeight:" + getHeight());
        ViewGroup.LayoutParams lp = getLayoutParams();
        savedLayoutHeight = lp.height;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        LogUtil.i("getHeight after:" + getHeight());
        fullScreen = true;
        // While the tip is visible its back button follows full screen: shown on entering, hidden
        // on leaving.
        if (tipLayout != null) {
            if (tipLayout.getVisibility() == VISIBLE) {
                exceptionBack.setVisibility(VISIBLE);

            }
        }
    }

    /**   退出全屏触发方法*/
    public void exitFullScreen() {
        if (onVideoPlayListener != null) {
            onVideoPlayListener.onExitFullScreen();
        }
        LogUtil.i("getHeight:" + getHeight());
        guideView.setVisibility(GONE);
        if (savedLayoutHeight > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = savedLayoutHeight;
            setLayoutParams(lp);
            if (mediaController != null) {
                // The controller learns the new height only when a saved height was restored.
                mediaController.setPlayerHeight(lp.height);
            }
        }
        LogUtil.i("getHeight after:" + getHeight());
        fullScreen = false;

        if (tipLayout != null) {
            if (tipLayout.getVisibility() == VISIBLE) {
                exceptionBack.setVisibility(GONE);
            }
        }
    }

    /**
     * Set only by enterFullScreen and exitFullScreen.
     */
    boolean fullScreen = false;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.onVideoPlayListener = listener;
    }

    /**   全屏及竖屏监听*/
    public interface OnVideoPlayListener {
        /**
         * When a listener is set, onPlayRequest replaces playVideo in the start-button and
         * mobile-prompt handlers, and complete() runs only on the normal-end branch of the
         * completion check.
         */
        void onEnterFullScreen();

        void onExitFullScreen();

        void onRatioChanged(int ratio);

        void onPlayRequest();

        void complete();

    }

    public interface OnPositionSelectListener {

        /**
         * Receives the controller's list selections as forwarded by init.
         */
        void onPositionSelected(int position, VideoReplayBean.VideoListBean videoListBean);
    }

    /**  获取历史播放时间 已 简单格式；*/
    public String getHistoryPlayTime() {

        // Returns an empty string unless the stored row has a nonzero position and matches both
        // the current fragment and seqid; unlike playVideo it does not compare the user id.
        // Example: a row with fragment 1 and position 65000, read while fragment is 1, returns
        // TimeUtil.formatPlayTime(65000).
        String fragment = "";
        int position = 0;
        String seqid = "";
        Cursor c = database.rawQuery("select * from '" + tableName + "' where seqid=?",
                new String[]{videoSeqid}
        );
        if (c.moveToFirst()) {
            seqid = c.getString(c.getColumnIndex("seqid"));
            position = c.getInt(c.getColumnIndex("position"));
            fragment = c.getString(c.getColumnIndex("fragment"));
            LogUtil.i("getHistoryPlayTime:  saveSeqid==" + seqid + ": saveFragment==" + fragment
                    + ": position==" + position + ": seqid==" + videoSeqid);
        }
        if (c != null) {
            c.close();
        }
        return position == 0 || !this.fragment.equals(fragment) ||
                !videoSeqid.equals(seqid) ? "" : TimeUtil.formatPlayTime(position);
    }

    public void setVideoList(List<VideoReplayBean.VideoListBean> videoList, int position) {
        mediaController.setVideoList(videoList, position);
    }

    /** 支持板书回顾*/
    public void setSelectedPosition(int position) {
        mediaController.setSelectedPosition(position);
        LogUtil.e("videoplayerView    positionChanged" + position);

    }

    /**       设置板书回顾相关事件*/
    public void setOnPositionSelectCallback(OnPositionSelectListener l) {
        this.onPositionSelectListener = l;
    }

    /** 板书回顾 和 普通视频 -》 打卡按钮的事件响应*/
    public interface VideoSignListener {
        /**
         * confirm leaves the sign-in panel as it is, while cancel hides it before calling the
         * listener.
         */
        void confirm();

        void cancel();
    }
}
