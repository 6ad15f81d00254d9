/*
 * Entry screen for a timed game, where a start button asks the server whether this sequence's game
 * is open before moving on. A tap disables the button and fetches messages. Business type 36 leads
 * to a second request for the remaining game time, and only a positive time opens GameWebActivity
 * with canGoBack false and closes this screen. Type 35 and every other type show a toast instead.
 * The extras written by start are read back in getArgument, which onCreate calls before the
 * listeners are wired.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.GameDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.request.models.StartTimeBean;
import com.lornevel.student.module.main.widgets.redpacket.RedPacketView;
import com.lornevel.stulibrary.base.BaseActivity;

public class GameActivity extends BaseActivity {
    private String courseId;
    private String workId;
    private int seq;
    private String seqId;
    private int workType;
    private TextView titleView;
    private Button startButton;
    private RedPacketView hintView;
    private GameDialogFragment dialogFragment;
    private TextView timeView;

    public static void start(Context context, String courseId, String workId, int seq, String seqId, int workType,
                             boolean startGame) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("workId", workId);
        intent.putExtra("seq", seq);
        intent.putExtra("seqId", seqId);
        intent.putExtra("startGame", startGame);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    private void getArgument() {
        courseId = getIntent().getStringExtra("courseId");
        workId = getIntent().getStringExtra("workId");
        // Missing int extras fall back to 0.
        seq = getIntent().getIntExtra("seq", 0);
        seqId = getIntent().getStringExtra("seqId");
        workType = getIntent().getIntExtra("workType", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_game);

        // Arguments load before the listener exists, so seqId and workId are already set when a
        // tap fires a request.
        getArgument();
        initViews();
        setupListeners();
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.btn_game_start);
    }

    private void setupListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request runs, so repeated taps send no duplicate requests.
                // Every result and every request failure re-enables it.
                startButton.setEnabled(false);
                requestGameStart();
            }
        });
    }

    private void requestGameStart() {
        StudentWorkRequest.getInstance().fetchMessages(seqId, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                PushModel model = (PushModel) o;
                handleBusinessType(model);
            }

            void handleBusinessType(PushModel model) {
                // Three outcomes are possible: type 36 goes on to check the remaining time, type
                // 35 reports that the game has not started, and any other type reports that it has
                // ended.
                if (model.businessType == 36) {
                    showLoading();
                    // This second request needs workId as well as seqId; the loading indicator
                    // shown just above is closed in both of its callbacks.
                    StudentWorkRequest.getInstance().fetchGameStartTime(seqId, workId, new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            StartTimeBean timeBean = (StartTimeBean) o;
                            handleStartTime(timeBean);
                        }

                        void handleStartTime(StartTimeBean startTime) {
                            dismissLoading();
                            startButton.setEnabled(true);
                            // For example, a remaining time of 40 opens the game page, while 0 or
                            // a negative value keeps the user on this screen with the ended toast.
                            if (startTime.getGameRemainTime() > 0) {
                                // Passing false means the game page blocks every key and keeps its
                                // progress ring visible.
                                GameWebActivity.start(GameActivity.this, courseId, seqId, workId, false);
                                GameActivity.this.finish();
                            } else {
                                showToast("进击100秒已结束");
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            dismissLoading();
                            startButton.setEnabled(true);
                        }
                    });

                } else if (model.businessType == 35) {
                    showToast("进击100秒还未开始");
                    startButton.setEnabled(true);
                } else {
                    showToast("进击100秒已结束");
                    startButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Request failures show the message exactly as it was delivered to the callback.
                showToast(msg);
                startButton.setEnabled(true);
            }
        });
    }
}
