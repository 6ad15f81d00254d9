/*
 * Turns class push messages into calls on the in-class activity. A message arrives either as
 * pass-through JSON or by fetching it by id. In both cases dispatch filters it by course, drops
 * identities already seen, then posts an event, triggers a refresh and runs the screen action
 * chosen by its business type. Seen identities are kept as a comma-separated list in a per-user
 * file, which is trimmed once it reaches 30 entries. The replay flag lets a fetched message run
 * its action even when its identity was already recorded.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.Md5Util;
import com.lornevel.student.module.main.event.CongratulationEvent;
import com.lornevel.student.module.main.event.PlaceholderEvent;
import com.lornevel.student.module.main.request.StudentWorkRequest;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.FormatUtils;
import com.lornevel.stulibrary.utils.FileUtil;
import com.lornevel.stulibrary.utils.UserInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

class PushMessageDispatcher {

    private static final int BUSINESS_WORK_STATUS = 1;
    private static final int BUSINESS_END_CLASS = 2;
    private static final int BUSINESS_TOPIC_SELECT = 3;
    private static final int BUSINESS_WORK_RESULT = 4;
    private static final int BUSINESS_SHOW_TYPE = 6;
    private static final int BUSINESS_TOPIC_REPLY = 7;
    private static final int BUSINESS_TOPIC_RESULT = 8;
    private static final int BUSINESS_PAUSE = 11;
    private static final int BUSINESS_ANSWER_STATS = 12;
    private static final int BUSINESS_CORRECT_ANSWER = 13;
    private static final int BUSINESS_FINISH = 17;
    private static final int BUSINESS_IGNORED_A = 101;
    private static final int BUSINESS_IGNORED_B = 102;
    private static final int BUSINESS_IGNORED_C = 103;
    private static final int BUSINESS_IGNORED_D = 104;
    private static final int BUSINESS_REFRESH = 41;
    private static final int BUSINESS_REFRESH_NOTICE = 42;
    private static final int BUSINESS_MUTE_ALL = 108;
    private static final int BUSINESS_UNMUTE = 109;
    private static final int BUSINESS_RESULT_LIST = 30;
    // 备用
    public static final int BUSINESS_RESERVED_34 = 34;
    // 公共空指令
    public static final int BUSINESS_NOOP = 35;
    public static final int BUSINESS_SEQ_WORK = 36;
    public static final int BUSINESS_COURSE_END = 37;
    public static final int BUSINESS_RESULT_SHOW = 40;
    public static final int BUSINESS_COURSE_TOPIC = 38;
    public static final int BUSINESS_COURSE_SUMMARY = 39;

    private static final int BUSINESS_TOPIC_SHOW = 9;
    private static final int BUSINESS_TOPIC_HIDE = 10;
    private static final int BUSINESS_OPTION_SHOW = 14;
    private static final int BUSINESS_VIEW_RESULT = 15;
    private static final int BUSINESS_CLEAR = 16;
    private static final int BUSINESS_OPTION_HIDE = 18;
    private static final int BUSINESS_VIEW_RESULT_B = 19;
    private static final int BUSINESS_CLEAR_B = 20;
    private static final int BUSINESS_TOPIC_SELECT_B = 21;
    private static final int BUSINESS_WORK_RESULT_B = 22;
    private static final int BUSINESS_SHOW_TYPE_B = 23;
    private static final int BUSINESS_SHOW_PAGE = 24;
    private static final int BUSINESS_MISC = 25;
    private static final int BUSINESS_TOPIC_SHOW_B = 26;
    private static final int BUSINESS_PAUSE_B = 27;
    private static final int BUSINESS_TOPIC_SHOW_C = 28;
    private static final int BUSINESS_PAUSE_C = 29;
    private static final int BUSINESS_RESULT_LIST_C = 30;
    // 显示作业列表
    public static final int BUSINESS_WORK_LIST = 31;
    // 名师推荐
    public static final int BUSINESS_RECOMMEND = 32;
    // 送小红花
    public static final int BUSINESS_SCORE = 33;

    private long lastSeq = -1;
    private InClassActivity activity;
    /**
     * Name of the per-user dedup file: an MD5 of a fixed prefix plus the user id, computed when
     * the class is loaded and again each time the file is looked up.
     */
    private static String FILE_NAME = Md5Util.encode("IdentifyFile" + UserInfo.getInstance().getUserId());

    PushMessageDispatcher(InClassActivity activity) {
        this.activity = activity;
    }

    void onPassThroughMessage(String extraPushMessage) {
        BaseApplication.getLogger().wtf("in class onReceivePassThroughMessage" + extraPushMessage);
        // The JSON is parsed with fastjson into PushModel and always dispatched with replay false,
        // so a duplicate identity is dropped.
        PushModel pushModel = JSON.parseObject(extraPushMessage, PushModel.class);
        if (pushModel != null) {
            dispatch(pushModel, false);
        }
    }

    void dispatch(PushModel model, boolean replay) {
        // Course filtering is delegated entirely to the activity's checkCourse.
        if (!isAccepted(model)) {
            return;
        }

        // shouldHandle runs before replay is tested, so even a replayed message records its
        // identity in the file; a later pass-through copy of it is then dropped.
        if (!shouldHandle(model) && !replay) {
            return;
        }

        // A positive eveluationTeacherStatus goes to postCode and ends dispatch, skipping events,
        // refresh and the switch.
        if (model.eveluationTeacherStatus > 0) {
            activity.postCode(model.eveluationTeacherStatus);
            return;
        }
        // A score message enqueues the count for the reward queue and posts a CongratulationEvent
        // carrying it. It still reaches the refresh below and lands in the switch's default
        // branch.
        if (model.businessType == BUSINESS_SCORE) {
            CongratulationQueue.getInstance().enqueueScore(model.tutorToStudentScore);
            CongratulationEvent congratulationEvent = new CongratulationEvent();
            congratulationEvent.setTutorToStudentScore(model.tutorToStudentScore);
            org.greenrobot.eventbus.EventBus.getDefault().post(congratulationEvent);
        } else {
            // Types 101 to 104 stop here with no event, refresh or action; every other non-score
            // type posts a PlaceholderEvent first.
            if (model.businessType != BUSINESS_IGNORED_A && model.businessType != BUSINESS_IGNORED_B && model.businessType != BUSINESS_IGNORED_C && model.businessType != BUSINESS_IGNORED_D) {
                PlaceholderEvent placeholderEvent = new PlaceholderEvent();
                org.greenrobot.eventbus.EventBus.getDefault().post(placeholderEvent);
            } else {
                return;
            }
        }
        // Every type but BUSINESS_REFRESH triggers postRefresh here. BUSINESS_REFRESH_NOTICE calls
        // it a second time in the switch, while BUSINESS_REFRESH opens the experiment instead.
        if (model.businessType != BUSINESS_REFRESH) {
            activity.postRefresh();
        }
        switch (model.businessType) {
            case BUSINESS_WORK_STATUS:
                activity.showMaster(model.workId, model.workType, model.answerStatus);
                break;
            case BUSINESS_REFRESH_NOTICE:
                activity.postRefresh();
                break;
            case BUSINESS_END_CLASS:
                activity.closeMaster();
                break;
            case BUSINESS_TOPIC_SHOW:
            case BUSINESS_TOPIC_SHOW_B:
            case BUSINESS_TOPIC_SHOW_C:
                activity.openWork(model.workId, model.workType, model.showType, model.topicId);
                break;
            case BUSINESS_TOPIC_HIDE:
            case BUSINESS_PAUSE_B:
            case BUSINESS_PAUSE_C:
                activity.closeRank();
                break;
            case BUSINESS_TOPIC_SELECT:
                activity.openReviewWork(model.workId, model.topicId);
                break;
            case BUSINESS_TOPIC_SELECT_B:
                activity.openReviewWork(model.workId, model.topicId);
                break;
            case BUSINESS_WORK_RESULT:
                activity.openReviewResult(model.workId, model.workType, model.viewResult);
                break;
            case BUSINESS_WORK_RESULT_B:
                activity.openReviewResult(model.workId, model.workType, model.viewResult);
                break;
            case BUSINESS_PAUSE:
                activity.closeExercise();
                break;
            case BUSINESS_SHOW_TYPE:
            case BUSINESS_SHOW_TYPE_B:
                activity.closeReviewWork(model.workId, model.workType, model.showType);
                break;
            case BUSINESS_TOPIC_REPLY:
                // topicType 9 and 10 get no action from this case.
                if (model.topicType != 9 && model.topicType != 10) {
                    activity.openExercise(model.workId, model.topicId, model.workType, model.replyType);
                }
                break;
            case BUSINESS_TOPIC_RESULT:
                activity.openExerciseResult(model.workId, model.topicId, model.workType, model.viewResult);
                break;
            case BUSINESS_ANSWER_STATS:
                activity.openMoment(model.workId, model.workType, model.topicType, model.answerStatus, model.isReply,
                        model.optionNumber, model.selectNumber);
                break;
            case BUSINESS_CORRECT_ANSWER:
                activity.showMomentResult(model.workId, model.workType, model.topicType, model.correctAnswer, model.isReply,
                        model.optionNumber, model.selectNumber);
                break;
            case BUSINESS_OPTION_SHOW:
                activity.showRank(model.workId, model.workType, model.showType, model.topicId);
                break;
            case BUSINESS_OPTION_HIDE:
                activity.showRank(model.workId, model.workType, model.showType, model.topicId);
                break;
            case BUSINESS_VIEW_RESULT:
                activity.openWorkResult(model.workId, model.workType, model.viewResult);
                break;
            case BUSINESS_VIEW_RESULT_B:
                activity.openWorkResult(model.workId, model.workType, model.viewResult);
                break;
            case BUSINESS_CLEAR:
                activity.closeWork();
                break;
            case BUSINESS_CLEAR_B:
                activity.closeWork();
                break;
            case BUSINESS_FINISH:
                activity.closeMoment();
                break;
            case BUSINESS_MISC:
                activity.closeIntegralRank();
                break;
            case BUSINESS_SHOW_PAGE:
                activity.showIntegralRank(model.workId, model.showType);
                break;
            case BUSINESS_WORK_LIST:
                activity.showAfterClass(model.workList);
                break;
            case BUSINESS_RECOMMEND:
                activity.showLike(model.recommendId, model.teacherName, model.headPic);
                break;
            // BUSINESS_RESULT_LIST and BUSINESS_RESULT_LIST_C are both 30, so this one case serves
            // both names.
            case BUSINESS_RESULT_LIST:
                activity.showWaitFragment();
                break;

            case BUSINESS_REFRESH:
                activity.openExperiment(model);
                break;
            case BUSINESS_SEQ_WORK:
                activity.openGame(model.courseId, model.workId, model.seq, model.workType, true);
                break;
            // The no-op type takes no action here but has already posted its event and triggered
            // the refresh above.
            case BUSINESS_NOOP:
                break;
            case BUSINESS_COURSE_END:
                activity.postStopAnswer();
                break;
            case BUSINESS_RESULT_SHOW:
                activity.showWaitFragment();
                break;
            case BUSINESS_COURSE_TOPIC:
                activity.showGameResult(model.courseId, model.workId, model.topicId, model.workType);
                break;
            case BUSINESS_COURSE_SUMMARY:
                activity.closeGame();
                break;
            // Unmute (109) and mute (108) lie outside 101 to 104, so they pass the earlier filter
            // and reach here.
            case BUSINESS_UNMUTE:
                activity.unforbid();
                break;
            case BUSINESS_MUTE_ALL:
                activity.forbid();
                break;
            case BUSINESS_RESERVED_34:
            default:
                break;
        }
    }

    /**
     * Shows a loading indicator, fetches the message for uuid, and dismisses the indicator on both
     * success and failure.
     */
    void loadPushModel(String uuid, final boolean replay) {
        activity.showLoading();
        StudentWorkRequest.getInstance().fetchMessages(uuid, new ResultCallback() {
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(Object data) {
                // The success data is cast to PushModel, so the request must deliver that type.
                handleModel((PushModel) data);
            }

            @SuppressLint("CheckResult")
            public void handleModel(final PushModel pushModel) {
                activity.dismissLoading();
                if (pushModel != null) {
                    dispatch(pushModel, replay);
                    // One second after dispatch, disableSendMsg sets the chat state: 0 lifts the
                    // mute, 1 applies it, and any other value leaves it unchanged.
                    // Observable.timer uses RxJava's computation scheduler by default, so this
                    // callback runs off the main thread.
                    Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (pushModel.disableSendMsg == 0) {
                                activity.unforbid();
                            } else if (pushModel.disableSendMsg == 1) {
                                activity.forbid();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.dismissLoading();
            }
        });
    }

    /**
     * Synchronized because it reads the shared file and then writes it. With no stored ids, the
     * identity is saved and accepted.
     */
    synchronized boolean shouldHandle(PushModel pushModel) {
        if (pushModel != null) {
            String ids = readIdentities();
            if (TextUtils.isEmpty(ids)) {
                saveIdentity(pushModel.identity);
                return true;
            } else {
                // A comma is prefixed so each stored id is wrapped in commas and only whole ids
                // match. With file content "5,17," and identity 7, ",5,17," does not contain
                // ",7,", so the message is accepted and saved; identity 17 matches and is
                // rejected.
                boolean contains = ("," + ids).contains("," + pushModel.identity + ",");
                if (!contains) {
                    saveIdentity(pushModel.identity);
                }
                return !contains;
            }
        }
        // A null model is rejected without touching the file.
        return false;
    }

    private boolean isAccepted(PushModel model) {
        return activity.checkCourse(model);
    }

    /**
     * Resolves the file in the app's "data" storage directory, creating parent directories and an
     * empty file when missing. It returns null when the directory is unavailable or creation
     * throws.
     */
    private File getIdentityFile() {
        File dataDir = FileUtil.getStorageDir(BaseApplication.getInstance(), "data");
        if (dataDir != null) {
            FILE_NAME = Md5Util.encode("IdentifyFile" + UserInfo.getInstance().getUserId());
            File solidFile = new File(dataDir.getAbsolutePath(), FILE_NAME);
            if (!solidFile.getParentFile().exists()) {
                solidFile.getParentFile().mkdirs();
            }
            if (solidFile.exists()) {
                return solidFile;
            }

            try {
                solidFile.createNewFile();
                return solidFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private String readIdentities() {
        if (getIdentityFile() != null) {
            // getIdentityFile runs twice here, and each run recomputes the name and checks the
            // file.
            return FileUtil.readString(getIdentityFile());
        }
        return null;
    }

    private void saveIdentity(long identity) {
        File identityFile = getIdentityFile();
        if (identityFile != null) {
            // split drops the trailing empty piece, so "5,7," yields two ids.
            String[] ids = readIdentities().split(",");
            // At 30 or more stored ids, ids from index length-15 to the end are kept and the file
            // is overwritten with them followed by the new identity. For exactly 30 ids that keeps
            // ids[15] through ids[29]. Below 30, the identity and a comma are appended.
            if (ids.length >= 30) {
                String[] newIds = new String[15];
                System.arraycopy(ids, ids.length - 15, newIds, 0, 15);
                FileUtil.writeText(identityFile, FormatUtils.join(newIds, ",") + identity + ",", false);
            } else {
                FileUtil.writeText(identityFile, identity + ",", true);
            }
        }
    }

}
