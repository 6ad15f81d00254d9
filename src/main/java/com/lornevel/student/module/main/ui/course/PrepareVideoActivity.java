/*
 * Full-screen video player for a lesson's preparation video, built on SuperPlayerView. It is
 * launched through startWithProgress or start, which pass the URL list, title, finish flag, saved
 * progress and identifiers as intent extras. onCreate reads the extras back in getArgument and
 * then plays the first URL. Playback progress from the player callback drives reportProgress,
 * which sends a learning record each time the watched percentage changes. When the server answers
 * that the video is finished, a FlagEvent is posted and the progress bar is switched. Speed
 * selection and eye-protection mode are handled through the same callback.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.utils.TCTimeUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.event.FlagEvent;
import com.lornevel.student.module.main.request.StudentLessonRequest;
import com.lornevel.student.module.main.request.models.PrepareVideoBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.widgets.popup.PlaySpeedPopup;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.DeviceInfoUtils;
import com.lornevel.stulibrary.utils.ToastUtils;
import com.lornevel.stulibrary.utils.TopicUrlUtils;
import com.lornevel.library.http.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

@Route(path = "/libsuperplayer/PrepareVideoActivity")
public class PrepareVideoActivity extends BaseVideoActivity {

    private PlaySpeedPopup speedPopup;
    /**
     * 播放的视频URL列表
     */
    public List<VideoReplayBean.VideoListBean> videoUrlList;
    private SuperPlayerView playerView;
    /**
     * Starts at 1000 and is raised to the latest non-zero progress, never going below 1000.
     */
    private int maxProgress = 1 * 1000; // 观看进度
    private String title;

    /**
     * Last percentage sent to the server; a report goes out only when the computed percentage
     * differs from it.
     */
    private int lastKeyPoint = 0;
    /**
     * Stays true until the saved position has been applied, so a later onVideoPlayBegin does not
     * seek again.
     */
    private boolean firstPlay = true; // 第一次播放,需要跳转到上一次播放位置
    private long mDuration;
    private boolean eyesMode = false;
    public int isFinish;    // 是否已经看完
    /**
     * Saved position from the intent, passed unchanged to seekTo; 0 means no seek.
     */
    private int lastProgress; // 服务器附带的进度数据
    private String courseId;
    private int videoIndex;
    public static final String URL_LIST_KEY = "urlList";
    private String seqId;
    private String workId;

    /**
     * Launch for a video whose progress is tracked: courseId, seqId, workId and videoIndex are
     * used later as the learning-record parameters.
     */
    public static void startWithProgress(Context context, List<VideoReplayBean.VideoListBean> videoUrls, String title, int videoProgress, int isFinish, int videoIndex, String courseId, String seqId, String workId) {
        Intent intent = new Intent(context, PrepareVideoActivity.class);
        intent.putExtra(URL_LIST_KEY, (Serializable) videoUrls);
        intent.putExtra("title", title);
        intent.putExtra("prepareVideoFinish", isFinish);
        intent.putExtra("prepareVideoProgress", videoProgress);
        intent.putExtra("videoIndex", videoIndex);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }


    /**
     * 启动视频播放
     *
     * @param videoUrls 视频url
     * @param title     标题
     */
    public static void start(Context context, List<VideoReplayBean.VideoListBean> videoUrls, String title) {
        Intent starter = new Intent(context, PrepareVideoActivity.class);
        // Marked finished, so onProgress never reports, and no saved progress is passed, so
        // playback starts from the beginning.
        starter.putExtra("prepareVideoFinish", 1);
        starter.putExtra(URL_LIST_KEY, (Serializable) videoUrls);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    /**
     * Missing int extras default to 0 and missing strings to null, so a start() launch leaves the
     * record identifiers null.
     */
    public void getArgument() {
        videoUrlList = (List<VideoReplayBean.VideoListBean>) getIntent().getSerializableExtra(URL_LIST_KEY);
        title = getIntent().getStringExtra("title");
        courseId = getIntent().getStringExtra("courseId");
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        isFinish = getIntent().getIntExtra("prepareVideoFinish", 0);
        lastProgress = getIntent().getIntExtra("prepareVideoProgress", 0);
        videoIndex = getIntent().getIntExtra("videoIndex", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Full-screen mode is set before the content view; onResume later switches to immersive
        // mode.
        DeviceInfoUtils.setFullScreenMode(this);
        setContentView(R.layout.activity_prepare_video);
        getArgument();

        playerView = (SuperPlayerView) findViewById(R.id.super_video_view);
        playerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }


            @Override
            public void onStopFullScreenPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {
                finish();
            }

            @Override
            public void onStartFloatWindowPlay() {

            }


            @Override
            public void onVideoPlayBegin(long duration) {
                dismissLoading();
                mDuration = duration;
                // The seek happens here because a position can only be applied once the player
                // reports playback has begun.
                if (firstPlay && lastProgress > 0) {
                    playerView.seekTo(lastProgress);
                    showToast("上次观看到" + TCTimeUtil.formattedTime(lastProgress));
                    firstPlay = false;
                }
            }

            @Override
            public void onVideoPlayEnd() {
                playerView.setOptionVisible(false);
            }

            @Override
            public void onProgress(int progress) {
                // A zero progress is ignored so it cannot reset maxProgress or trigger a report at
                // 0.
                if (progress == 0) {
                    return;
                }

                // 播放完不进行上传播放记录
                if (isFinish == 1) {
                    return;
                }
                // Progress values below 1000 are raised to 1000.
                maxProgress = Math.max(progress, 1000);

                // 播放进度百分比变化时进行上报
                if (Math.round(maxProgress / 10f) / Math.round(mDuration / 1000f) != lastKeyPoint) {
                    // Example with maxProgress 30000 and mDuration 60000: round(3000) / round(60)
                    // = 50, so keyPoint 50 and second round(30) = 30 are reported. The integer
                    // division means the key point changes only when the ratio crosses a whole
                    // step.
                    lastKeyPoint = Math.round(maxProgress / 10f) / Math.round(mDuration / 1000f);
                    reportProgress(lastKeyPoint, Math.round(maxProgress / 1000f));
                }
            }


            @Override
            public void onSelPosition(View view) {
            }

            @Override
            public void onSelSpeed(View view) {
                showPlaySpeedPopup(view);
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayResume() {

            }

            @Override
            public void onEyesModeClick(View view) {
                // Toggles the eye-protection overlay from the base activity and swaps the button
                // icon to match the new state.
                if (!eyesMode) {
                    eyesMode = true;
                    showEyeMode(true);
                    ((ImageView) view).setImageResource(R.drawable.img_huyan_open);
                } else {
                    eyesMode = false;
                    hideEyeMode();
                    ((ImageView) view).setImageResource(R.drawable.img_huyan);
                }
            }
        });

        playFirstVideo();
    }

    /**
     * 上报观看进度
     *
     * @param keyPoint 关键点
     * @param second   秒数
     */
    private void reportProgress(int keyPoint, int second) {
        // Sends the key point and seconds along with the course, sequence, work and video index
        // ids; the callback runs the finished check on success.
        StudentLessonRequest.getInstance().updateLearnRecord(courseId, seqId, workId, videoIndex, keyPoint, second, new ResultCallback<PrepareVideoBean.VideoStatusBean>() {
            @Override
            public void onSuccess(PrepareVideoBean.VideoStatusBean result) {
                handleVideoStatus(result);
            }

            @Override
            public void onFailure(String errMessage) {
                ToastUtils.showToast(errMessage);
                // The log line repeats every request parameter so a failed record can be matched
                // to its video.
                BaseApplication.getLogger().e("updatePrepareVideoRecord" + ": " + errMessage + "params>>courseId:" + courseId + ",seqId:" + seqId + "workId:" + workId + ",videoIndex:" + videoIndex + ",keyPoint:" + keyPoint + ",seekTime:" + second);
            }


            /**
             * 处理结果，如果已完成则发出完成事件
             */
            public void handleVideoStatus(PrepareVideoBean.VideoStatusBean result) {
                // Only a result with isFinish 1 acts here: it notifies subscribers through a
                // FlagEvent and calls showOrHideProgress with true and an empty message.
                if (result != null && result.getIsFinish() == 1) {
                    EventBus.getDefault().post(new FlagEvent(true));
                    Logger2.debug("video isFinish=1");
                    playerView.showOrHideProgress(true, "");
                }
            }
        });
    }


    private void playFirstVideo() {
        // With no URLs nothing plays, and onVideoPlayBegin never runs to dismiss the loading
        // indicator.
        if (videoUrlList == null || videoUrlList.size() == 0) {
            return;
        }
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = videoUrlList.get(0).getUrl();
        model.title = title;
        playerView.playWithModel(model, null);
        // Only the first URL is played, whatever videoIndex says. The progress bar state follows
        // the finish flag, with the message "不可以跳跃观看，要认真看完视频哦" when the video is unfinished.
        playerView.showOrHideProgress(isFinish == 1, "不可以跳跃观看，要认真看完视频哦");
    }

    private void playDefaultVideo() {
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = "http://APP_ID.vod2.myqcloud.com/VOD_PATH/FILE_ID/playlist.f9.mp4?t=60a4a0d2&exper=0&rlimit=5&us=US_PLACEHOLDER&sign=SIGN_PLACEHOLDER";
        model.title = title;
        playerView.playWithModel(model, null);
    }

    @Override
    protected void onResume() {
        // The player is resumed before super.onResume, then immersive mode is reapplied because
        // the system bars may have returned while paused.
        if (playerView != null) {
            playerView.onResume();
        }
        super.onResume();

        DeviceInfoUtils.setImmersiveMode(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // release runs first, and resetPlayer follows unless the player is in play mode 3.
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
        // 3: 悬浮窗播放模式
        if (playerView.getPlayMode() != 3) {
            playerView.resetPlayer();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // These BaseVideoActivity overrides return fixed values, no player state: not playing and
        // position 0, and releasePlayer does nothing.
        return false;
    }

    @Override
    public void releasePlayer() {

    }

    @Override
    public long getPlayPosition() {
        return 0;
    }

    /**
     * 播放速度数据
     */
    int playRate = TopicUrlUtils.counterJ;

    /**
     * The popup is created once and reused; each show passes playRate so it opens with the last
     * chosen speed.
     */
    public void showPlaySpeedPopup(View parent) {
        if (speedPopup == null) {
            // Full-screen mode is reapplied both when the popup opens and when it closes.
            speedPopup = new PlaySpeedPopup(baseActivity, new PlaySpeedPopup.PlaySpeedListener() {
                @Override
                public void onShow() {
                    DeviceInfoUtils.setFullScreenMode(PrepareVideoActivity.this);
                }

                @Override
                public void onSpeedSelected(int speed) {
                    playRate = speed;
                    playerView.updateRate(speed);
                }

                @Override
                public void onDismiss() {
                    DeviceInfoUtils.setFullScreenMode(PrepareVideoActivity.this);
                }
            });
        }
        // A new empty background is set on every show, before the popup is displayed.
        speedPopup.setBackgroundDrawable(new BitmapDrawable());
        speedPopup.show(parent, playRate);
    }
}
