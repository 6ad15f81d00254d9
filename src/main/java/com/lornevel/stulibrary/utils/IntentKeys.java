/*
 * Shared string keys for Intent extras passed between screens, plus one int constant. Intents
 * carry the string values, not the constant names, so a constant can be renamed freely, but
 * changing a literal breaks every sender and reader that still uses the old text.
 */
package com.lornevel.stulibrary.utils;

public class IntentKeys {
    /**
     * The key text differs from the constant name in style, so go by the literal, as with
     * FLAG_PRE_ACTIVITY and IsPreview below, whose case must match exactly.
     */
    public static final String EXTRA_USE_NO = "intent_useno";
    public static final String EXTRA_FLAG_PRE_ACTIVITY = "FLAG_PRE_ACTIVITY";
    public static final String EXTRA_COURSE_ID = "courseId";
    public static final String EXTRA_PRIMARY_COURSE_ID = "primaryCourseId";
    public static final String EXTRA_STU_CLASS_ID = "stuClassId";
    public static final String EXTRA_CLASS_ID = "classId";
    public static final String EXTRA_IS_LESSON_TOPIC = "isLessonTopic";
    public static final String EXTRA_IS_ANALYSIS = "isAnalysis";
    public static final String EXTRA_IS_PREVIEW = "IsPreview";
    public static final String EXTRA_TEACHER_NAME = "teacherName";
    /**
     * upSeqid, with a lower-case id, is a different key from seqId further down.
     */
    public static final String EXTRA_UP_SEQ_ID = "upSeqid";
    public static final String EXTRA_CLASS_VIDEO_URL = "classVideoUrl";
    public static final String EXTRA_CLASS_VIDEO_LIST = "classVideoList";
    public static final String EXTRA_CLASS_TOPIC_COUNT = "classTopicCount";
    public static final String EXTRA_CLASS_ACCURACY = "classAccuracy";
    /**
     * Same text as EXTRA_TOPIC_ID, so both constants address one extra: a value put under either
     * is read by the other, and putting both into one Intent keeps only the later one.
     */
    public static final String EXTRA_TOPIC = "topicId";
    /**
     * worktopic and workstatus are all lower case, unlike workId and workType further down.
     */
    public static final String EXTRA_WORK_TOPIC = "worktopic";
    public static final String EXTRA_ANSWER_WORK_ID = "answerWorkId";
    public static final String EXTRA_ANSWER_WORK_TYPE = "answerWorkType";
    public static final String EXTRA_WORK_STATUS = "workstatus";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TEMPLATE_BIND_TYPE = "templateBindType";
    public static final String EXTRA_TABLE_POINT_ID = "tablePointId";
    public static final String EXTRA_TEACHER_HEAD_URL = "teacherHeadUrl";
    public static final String EXTRA_IS_SHOW_ANSWER = "isShowAnswer";
    public static final String EXTRA_IS_LOAD_COURSE_GUIDE = "isLoadCourseGuide";
    public static final String EXTRA_ATTENDANCE_STATUS = "attendanceStatus";

    /**
     * An int, not an extra key, placed among the keys; its value is 20.
     */
    public static final int DEFAULT_LIMIT = 20;
    public static final String EXTRA_COURSE_TITLE = "courseTitle";
    public static final String EXTRA_SEQ = "seq";
    public static final String EXTRA_SEQ_ID = "seqId";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TOPIC_NO = "topicNo";
    /**
     * Equals EXTRA_TOPIC; see the note there.
     */
    public static final String EXTRA_TOPIC_ID = "topicId";
    public static final String EXTRA_TOPIC_TYPE = "topicType";
    public static final String EXTRA_ANSWER_STATUS = "answerStatus";
    public static final String EXTRA_STUDENT_ANSWER = "studentAnswer";
    public static final String EXTRA_IM_GROUP_ID = "imGroupId";
    public static final String EXTRA_IS_REPLY = "isReply";
    public static final String EXTRA_OPTION_NUMBER = "optionNumber";
    public static final String EXTRA_SELECT_NUMBER = "selectNumber";
    public static final String EXTRA_TOPIC_COUNT = "topicCount";
    public static final String EXTRA_IS_GAME = "isGame";
    public static final String EXTRA_TOPIC_URL = "topicUrl";
    public static final String EXTRA_PREPARE_VIDEO_FINISH = "prepareVideoFinish";
    public static final String EXTRA_PREPARE_VIDEO_PROGRESS = "prepareVideoProgress";
    public static final String EXTRA_VIDEO_INDEX= "videoIndex";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_WORK_ID = "workId";
    public static final String EXTRA_WORK_TYPE = "workType";
    public static final String EXTRA_REPLY_TYPE = "replyType";
    public static final String EXTRA_SHOW_TYPE = "showType";
    public static final String EXTRA_IS_FROM_IN_CLASS = "isFromInClass";
}
