/*
 * Hosts the timed game page in a GameWebFragment and keeps a circular progress ring and a
 * countdown in step with the server's remaining time. When time runs out, or when a stop event
 * arrives, it sends the user to WaitActivity. onCreate reads the extras, registers a connectivity
 * receiver, and attaches or reuses the fragment with gameListener as its callback. When the page
 * reports its end, the remaining time is fetched and drives startProgressAnimation and
 * startCountdown together. When the page reports its start, a game count is submitted and a dialog
 * is shown. canGoBack is shared state: while it is false every key is swallowed, and either the
 * extras or a failed time fetch can set it true. onDestroy cancels the animator and both timers
 * and unregisters the receiver.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.GameDialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.practice.PracticeViewAdapter;
import com.lornevel.student.module.main.receiver.NetBroadcastReceiver;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.StartTimeBean;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.ViewAnimations;
import com.lornevel.stulibrary.widgets.CircleCornerProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameWebActivity extends BaseActivity {
    private String seqId;
    private String workId;
    private String topicId;
    private String courseId;
    /**
     * Read with a default of 0, so callers of start, which never set this extra, get 0.
     */
    private int isShowAnswer;
    /**
     * Starts as true and keeps that value when the extra is absent; while false, the ring stays
     * visible and all keys are blocked.
     */
    private boolean canGoBack = true;
    private FrameLayout topicContainer;
    private GameWebFragment gameFragment;
    private CircleCornerProgressBar progressBar;
    private ImageView refreshButton;

    private ValueAnimator progressAnimator;
    /**
     * dialogTimer holds the countdown back behind a dialog, and countdownTimer ends the game; both
     * are cancelled in onDestroy.
     */
    CountDownTimer dialogTimer, countdownTimer;

    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    public NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();


    /**
     * Only this starter passes topicId, which makes onCreate build the fragment with
     * newInstanceWithExtra.
     */
    public static void startWithTopic(Context context, String courseId, String seqId, String workId, int isShowAnswer, boolean
            canGoBack, String topicId) {
        Intent intent = new Intent(context, GameWebActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("isShowAnswer", isShowAnswer);
        intent.putExtra("canGoBack", canGoBack);
        intent.putExtra("topicId", topicId);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    public static void startWithAnswer(Context context, String courseId, String seqId, String workId, int
            isShowAnswer, boolean
                                               canGoBack) {
        Intent intent = new Intent(context, GameWebActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("isShowAnswer", isShowAnswer);
        intent.putExtra("canGoBack", canGoBack);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    public static void start(Context context, String courseId, String seqId, String workId, boolean canGoBack) {
        Intent intent = new Intent(context, GameWebActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("canGoBack", canGoBack);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    private void getArgument() {
        Intent intent = getIntent();
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            workId = intent.getStringExtra("workId");
            isShowAnswer = intent.getIntExtra("isShowAnswer", 0);
            // Using the field as the default keeps it true when the caller sent no flag.
            canGoBack = intent.getBooleanExtra("canGoBack", canGoBack);
            topicId = intent.getStringExtra("topicId");
            courseId = intent.getStringExtra("courseId");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older versions keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Let the window draw the status bar background itself
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFB000"));
        }
        setContentView(R.layout.activity_game_web);

        getArgument();

        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, mFilter);
        netReceiver.setListener(new NetBroadcastReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(boolean isNetConnected, int networkType) {
                // Only disconnects are acted on; a reconnect does nothing here.
                if (!isNetConnected) {
                    showToast("网络连接已断开");
                    gameFragment.notifyNetChanged();
                }
            }
        });

        topicContainer = (FrameLayout) findViewById(R.id.game_topic_container);
        progressBar = (CircleCornerProgressBar) findViewById(R.id.game_progress_bar);
        refreshButton = (ImageView) findViewById(R.id.img_game_refresh);
        // After the activity is recreated, the fragment manager already holds the fragment under
        // its class-name tag, so that instance is reused instead of adding a second copy.
        GameWebFragment restored = (GameWebFragment) getSupportFragmentManager().findFragmentByTag(GameWebFragment.class.getName());
        if (restored != null) {
            gameFragment = restored;
        } else if (topicId != null) {
            gameFragment = GameWebFragment.newInstanceWithExtra("" + seqId, "" + workId,
                    isShowAnswer, topicId);
        } else {
            gameFragment = GameWebFragment.newInstance("" + seqId, "" + workId, isShowAnswer);
        }

        // The listener is set on a reused fragment too, so its callbacks reach this activity
        // instance.
        gameFragment.setGameListener(gameListener);
        if (restored == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of that add being missing from a later restore.
            getSupportFragmentManager().beginTransaction().add(R.id.game_topic_container, gameFragment,
                    GameWebFragment.class.getName()).commitAllowingStateLoss();
        }

        // When back navigation is allowed no timed run takes place, so the ring is hidden.
        if (canGoBack) {
            progressBar.setVisibility(View.GONE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // The refresh button stays usable until the fragment calls hideLoading, which
                // hides it.
                gameFragment.refresh();
            }
        });

    }

    /**
     * Callbacks from the game page; only these three methods are overridden.
     */
    PracticeViewAdapter gameListener = new PracticeViewAdapter() {
        @Override
        public void onPageStart() {
            // A game count is submitted as soon as the page starts, and only then is the type 5
            // dialog shown.
            reportEndTime();
            GameDialogFragment dialogFragment = new GameDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialogType", 5);
            dialogFragment.setArguments(args);
            dialogFragment.show(getSupportFragmentManager(), "gameDialog");
        }

        @Override
        public void hideLoading() {
            super.hideLoading();
            refreshButton.setVisibility(View.GONE);
        }

        @Override
        public void onPageEnd() {
            // The remaining time is fetched again when onPageEnd fires, instead of being carried
            // over from GameActivity, so the countdown starts from the server's value at that
            // moment.
            StudentWorkRequest.getInstance().fetchGameStartTime(seqId, workId, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    StartTimeBean bean = (StartTimeBean) o;
                    handleStartTime(bean);
                }

                void handleStartTime(StartTimeBean startTime) {
                    BaseApplication.getLogger().e("GameAcitivity: -StartTime:" + System.currentTimeMillis() + "-gameRemainTime = " + startTime.getGameRemainTime());
                    int remainTime = startTime.getGameRemainTime();

                    // Nothing runs when time is already up or when canGoBack is true, so such
                    // screens get neither a ring nor a countdown.
                    if (remainTime > 0 && !canGoBack) {
                        // Times above 99 are capped at 100 seconds; for example, 130 gives a
                        // 100-second ring and countdown.
                        if (remainTime > 99) {
                            startProgressAnimation(100);
                            startCountdown(100);

                        } else if (remainTime > 3) {
                            final GameDialogFragment dialogFragment = new GameDialogFragment();
                            Bundle args = new Bundle();
                            args.putInt("dialogType", 4);
                            args.putInt("lastTime", remainTime);
                            dialogFragment.setArguments(args);
                            dialogFragment.show(getSupportFragmentManager(), "gameDialog");
                            dialogTimer = new CountDownTimer(2000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // If the dialog is no longer attached to a fragment manager,
                                    // neither the ring nor the countdown starts.
                                    if (dialogFragment != null && dialogFragment.getFragmentManager() != null
                                            && dialogFragment.getFragmentManager().beginTransaction() !=
                                            null) {
                                        dialogFragment.dismissAllowingStateLoss();
                                        startProgressAnimation(remainTime);
                                        startCountdown(remainTime);
                                    }
                                }
                            };
                            dialogTimer.start();
                            BaseApplication.getLogger().e("GameWebAcitivity: -startTime>3 :" + remainTime);
                        } else {
                            startProgressAnimation(remainTime);
                            startCountdown(remainTime);
                            BaseApplication.getLogger().e("GameWebAcitivity: -startTime<3 :" + remainTime);

                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Without a start time no countdown can run, so let keys leave the screen.
                    canGoBack = true;
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    };

    private void startCountdown(int startTime) {
        final long start = System.currentTimeMillis();
        // Seconds become milliseconds, so 100 gives 100000 ms; the one-second ticks do nothing and
        // only onFinish matters.
        countdownTimer = new CountDownTimer(startTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                BaseApplication.getLogger().e("GameAcitivity: CountDownTimer-spendTime:" + (System.currentTimeMillis() - start));
                countdownTimer.cancel();
                // On expiry the wait screen opens, a game count is submitted, and this screen
                // closes, in that order.
                Intent intentWait = new Intent(GameWebActivity.this, WaitActivity.class);
                startActivity(intentWait);
                reportEndTime();
                finish();
            }
        };
        countdownTimer.start();
    }

    private void startProgressAnimation(int startTime) {
        // The animated fraction runs from 0 to 1 over startTime seconds and is turned into degrees
        // for the ring; for example, a fraction of 0.25 draws 90 degrees.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        // The long literal keeps the millisecond product in long arithmetic.
        progressAnimator.setDuration(startTime * 1000L);
        progressAnimator.setRepeatCount(0);
        ViewAnimations.restoreAnimatorScale();
        progressAnimator.start();
        final long startTime2 = System.currentTimeMillis();
        BaseApplication.getLogger().e("GameAcitivity: -animator start time:" + startTime2);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress(360f * (Float) animation.getAnimatedValue());
                // The comparison is exact, so it matches only a frame whose value equals 1.
                if (1 == (Float) animation.getAnimatedValue()) {
                    BaseApplication.getLogger().e("GameAcitivity: circle animator-spendTime:" + (System.currentTimeMillis
                            () -
                            startTime2));
                    progressAnimator.cancel();
                }
            }
        });

    }

    private void reportEndTime() {
        BaseApplication.getLogger().e("GameWebAcitivity: -endTime:" + System.currentTimeMillis());
        // Both callbacks are empty, so the result is ignored and a failed submit goes unnoticed.
        StudentWorkRequest.getInstance().submitGameCount(courseId, seqId, workId, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEndResult((String) o);
            }

            void handleEndResult(String result) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Runs on the main thread, so it can start activities and cancel the animator directly. Unlike
     * the countdown path it submits no game count, and it leaves the countdown timer for onDestroy
     * to cancel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer action) {
        // Only action 401 is handled; every other value is ignored.
        if (action == 401) {

            BaseApplication.getLogger().e("GameWebAcitivity: -onEvent InClassActivity.STOP_100_SECOND:" + System
                    .currentTimeMillis());
            startActivity(new Intent(this, WaitActivity.class));
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, the back key included, while canGoBack is false.
        if (!canGoBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a timer's onFinish from opening WaitActivity or starting a
        // countdown after the screen is gone.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (netReceiver != null) {
            // Matches the registerReceiver call in onCreate.
            unregisterReceiver(netReceiver);
        }
    }
}
