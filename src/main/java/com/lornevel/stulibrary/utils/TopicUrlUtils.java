/*
 * Holds the shared constants of the student answer screens and builds the signed request URLs for
 * topic lists and related queries. Every builder starts from getBaseUrl, which picks one of four
 * topic hosts by AppConfig.environment. It then adds an endpoint path and the query produced by
 * ParamSigner, and appends its own parameters with &. Because the topic hosts and PATH fields are
 * non-final statics, changing them at run time changes every URL built afterwards.
 * getTopicTypeName and getTopicSourceName turn numeric type and source codes into display labels.
 */
package com.lornevel.stulibrary.utils;

import android.text.TextUtils;

import com.lornevel.stulibrary.request.ParamSigner;

/**
 * 构建题目Url
 *
 */
public class TopicUrlUtils {

    /**
     * The three app ids are non-final, unlike most constants here, so any code can replace their
     * values at run time.
     */
    public static int APP_ID_A = 1400049478;

    public static int APP_ID_B = 1400051114;

    public static int APP_ID_ALT = 1400050081;

    //后台服务器的根地址
    public static final String PTEACHER_BASE_URL = "https://pteacher.lessons.example";
    /**
     * The teacher hosts are final, unlike the topic hosts below, and getBaseUrl never reads them.
     */
    public static final String TEACHER_KLMFS_BASE_URL = "https://teacher.classroom.example";
    public static final String DTEACHER_BASE_URL = "http://dteacher.lessons.example";
    public static final String TTEACHER_BASE_URL = "http://tteacher.lessons.example";
    //    p为线上环境
    public static String PTOPIC_BASE_URL = "https://ptopic.lessons.example";
    /**
     * These are the hosts getBaseUrl chooses from: the production host for environment 1, the
     * classroom host for 2, the development host for 3, and the testing host for any other value.
     */
    public static String TTOPIC_BASE_URL = "http://ttopic.lessons.example";
    public static String DTOPIC_BASE_URL = "http://dtopic.lessons.example";
    public static String TOPIC_KLMFS_BASE_URL = "https://topic.classroom.example";

    /**
     * These are work types. buildTopicUrl sends 2, 4 and 9 to the test list path, and
     * getTopicTypeName labels each of them, treating any other value as plain practice.
     */
    public static final int TOPIC_TYPE_1 = 1;//微课(学生)
    public static final int TOPIC_TYPE_2 = 2;//复习(学生)
    public static final int TOPIC_TYPE_3 = 3;//课中答题
    public static final int TOPIC_TYPE_4 = 4;//闯关
    public static final int TOPIC_TYPE_5 = 5;//课中测试
    public static final int TOPIC_TYPE_6 = 6;//考试
    public static final int TOPIC_TYPE_9 = 9;//自由组卷
    public static final int TOPIC_TYPE_10 = 10;//出门测
    public static final int TOPIC_TYPE_13 = 13;//AI通关
    public static final int TOPIC_TYPE_15 = 15;//AI大挑战
    public static final int TOPIC_TYPE_18 = 18;//进击100秒

    //Topic来源
    public static final int SOURCE_0 = 0;//练习
    /**
     * These are source codes, and only 2 changes the label in getTopicSourceName. buildTopicUrl
     * compares sourceType with 9 and 10, values that none of these constants name.
     */
    public static final int SOURCE_1 = 1;//课中答题
    public static final int SOURCE_2 = 2;//课中测试
    public static final int SOURCE_3 = 3;//考试
    public static final int SOURCE_4 = 4;//练习

    //match type
    public static final int MODE_1 = 1;//竞技练习
    /**
     * Modes 1 to 3 are competitive and 5 to 7 collaborative, each split into practice, test and
     * exam, and 4 is not assigned.
     */
    public static final int MODE_2 = 2;//竞技测试
    public static final int MODE_3 = 3;//竞技考试
    public static final int MODE_5 = 5;//协作练习
    public static final int MODE_6 = 6;//协作测试
    public static final int MODE_7 = 7;//协作考试

    public static final int STATE_1 = 1;//join

    //闯关阶段
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int PHASE_2 = 2;

    //广播code
    public static final int CODE_0= 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7= 7;
    public static final int CODE_8= 8;
    public static final int CODE_9 = 9;

    public static final String PUBLIC_IP_KEY = "PUBLIC_IP_KEY";

    /**
     * The endpoint paths are non-final, so reassigning one redirects every builder that appends
     * it. PATH_TOPIC_LIST alone feeds four builders.
     */
    public static String PATH_TOPIC_LIST = "/v2-studentapp-answer/topiclistv3";//问答式练习成绩
    public static String PATH_STUDENT_TOPIC = "/v2-studentapp-answer/studenttopic";//双人练习成绩,私人老师作业
    /**
     * buildTopicUrl chooses among the three outside paths. The test list and audio list variants
     * are taken only for particular work or source types.
     */
    public static String PATH_OUTSIDE_TOPIC_LIST = "/v2-studentapp-answer/outsidetopicList";//课外类型题目详情列表
    public static String PATH_OUTSIDE_TEST_TOPIC_LIST = "/v2-studentapp-answer/outsidetesttopiclist";//课外类型题目详情列表
    public static String PATH_OUTSIDE_AUDIO_TOPIC_LIST = "/v2-studentapp-answer/outsideAudioTopicList";//课外类型音频题目详情列表
    public static String PATH_CORRECT_TOPIC_LIST= "/v2-studentapp-answer/correcttopiclist";//批改作业列表

    public static final int REQUEST_CODE_1000 = 1000;
    public static final int REQUEST_CODE_1003 = 1003;
    public static final int REQUEST_CODE_8004 = 8004;
    public static final int REQUEST_CODE_8010 = 8010;
    public static final int REQUEST_CODE_8013 = 8013;
    public static final int REQUEST_CODE_8014 = 8014;
    public static final int REQUEST_CODE_8015 = 8015;

    public static final int STATUS_1 = 1;//显示
    public static final int STATUS_2 = 2;//不显示
    public static final int RESULT_CODE_TOPIC_DONE = 888;
    public static final String EXTRA_EXIT = "exit";
    public static final boolean DEBUG_ENABLED = false;
    //闯关结束
    public static final String EXTRA_EXIT_CODE = "exit_code";
    /**
     * These broadcast action strings must stay exactly as written, because a sender and a receiver
     * match only when the strings are identical.
     */
    public static final String FLAG_CLASS_STATUS_CHANGED = "com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED";
    public static final String FLAG_COURSE_LIST_REFRESH = "FLAG_COURSE_LIST_REFRSH";

    //主页面路由地址
    public static final String ROUTE_HOME_ACTIVITY = "/main/HomeActivity";
    public static final String ROUTE_LOGIN_ACTIVITY = "/main/LoginActivity";
    public static final String ROUTE_SCHOOL_LOGIN_ACTIVITY = "/main/SchoolLoginActivity";
    //课程路由地址
    public static final String ROUTE_COURSE_DETAIL_ACTIVITY = "/course/CourseDetailActivity";
    public static final String ROUTE_CLASS_DETAIL_ACTIVITY = "/course/ClassDetailActivity";
    public static final String ROUTE_MESSAGE_DETAIL_ACTIVITY = "/user/MessageDetailActivity";
    //老学生页面路由别名
    public static final String ROUTE_HOME_ACTIVITY_ALIAS = "/main/HomeActivity";
    public static final String ROUTE_AI_PRACTICE_ACTIVITY = "/course/NewAIPracticeContentActivity";

    //新学生页面路由地址
    //结果页路由地址
    public static final String ROUTE_RESULT_ACTIVITY = "/result/ResultActivity";
    //赞赞活动路由地址
    public static final String ROUTE_TEACHER_MOMENT_ACTIVITY = "/teachermoment/TeacherMomentActivity";

    /**
     * These prompts are shown to the student as written. The first says the video cannot be
     * skipped ahead, and the second says the micro-lesson video must be watched before answering.
     */
    public static final String NO_SKIP_WATCH = "不可以跳跃观看，要认真看完视频哦";
    public static final String WATCH_LESSON_FIRST = "必须先看完微课视频，才能做题哦";


    /**
     * -1 marks an absent value, which keeps it apart from the many codes here that start at 0.
     */
    public static final int NO_VALUE = -1;
    public static final String FLAG_STOP_TEST = "FLAG_STOP_TEST";
    public static final String FLAG_FINISH = "FLAG_FINISH";

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    /**
     * LEVEL_3_ALT and LEVEL_5_ALT repeat the values of LEVEL_3 and LEVEL_5, so code comparing
     * levels cannot tell the pairs apart, and the set has no 4.
     */
    public static final int LEVEL_3_ALT = 3;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_5_ALT = 5;

    /**
     * The counter fields are non-final public statics that carry fixed codes, so a write from
     * anywhere changes the value every reader sees.
     */
    public static int counterB = 0;//根据题型给styleTopic赋不同值
    public static int counterC = 1;//单选题
    public static int counterD = 0;
    public static int counterE = 1;//英语单词
    public static int counterF = 3;//英语句子
    public static int counterG = 2;//口语
    public static int counterH = 1;//英语单词
    public static int counterI = 1;//填空题
    /**
     * TYPE_EXPLANATION and its _ALT, _B and _C twins all hold the same string, so one switch
     * statement can carry only one of them as a case label.
     */
    public static final String TYPE_EXPLANATION = "EXPLANATION";//讲解
    public static final int TYPE_2 = 2;//口语
    public static final int TYPE_3 = 3;//泼水节数字
    public static final int TYPE_4 = 4;//泼水节选词
    public static final String TYPE_SINGLE_CHOICE = "SINGLE_CHOICE";//单选
    public static final String TYPE_MULTIPLE_CHOICE = "MULTIPLE_CHOICE";//多选
    public static final String TYPE_EXPLANATION_ALT = "EXPLANATION";//讲解
    public static final String TYPE_JUDGMENT = "JUDGMENT";//判断题
    public static final String TYPE_WORD_CHOOSE = "WORD_CHOOSE";
    public static final String TYPE_EXPLANATION_B = "EXPLANATION";//讲解
    public static final String TYPE_EXPLANATION_C = "EXPLANATION";//讲解
    public static final String TYPE_ENGLISH_WORD = "ENGLISH_WORD";//英语单词
    public static final String TYPE_ENGLISH_SENTENCE = "ENGLISH_SENTENCE";//英语句子
    /**
     * TYPE_2_ALT and TYPE_3_ALT repeat TYPE_2 and TYPE_3, so they compare equal wherever either is
     * used.
     */
    public static final int TYPE_2_ALT = 2;//口语
    public static final int TYPE_3_ALT = 3;//泼水节数字
    public static int counterJ = 2;//口语
    public static int counterK = 3;
    public static int counterL = 4;
    public static int counterM= 5;
    public static int counterN = 6;   //多选题
    public static final int TYPE_99 = 99;
    public static int counterQ = 1;//语音识别
    public static int counterR = 2;//句子协同（泼水节）
    public static int counterS = 3;//判断题题
    //分层位置保持
    public static final int ORDER_0 = 0;
    public static final int ORDER_1 = 1;
    public static final int ORDER_2 = 2;
    public static final int ORDER_3 = 3;
    public static int counterX = 1;//单选题
    public static int sCounterB = 1;//课堂卡片重新作答（isReply）
    public static int sCounterC = 2;//课堂卡片已提交（answerStatus）
    //收藏状态
    public static final int COLLECTED = 1;
    public static final int UNCOLLECTED = 0;
    //作答状态
    public static final int ANSWER_SUBMITTED = 2;//已提交
    public static final int ANSWER_PUBLISHED = 3;//已公布答案
    //回放视频清晰度
    public static final int REPLAY_VIDEO_TYPE = 1;
    //题目选项状态  XDESK
    public static final int ANSWER_0 = 0;
    public static final int ANSWER_1 = 1;
    public static final int ANSWER_2 = 2;
    public static final int ANSWER_3 = 3;
    //连线题类型
    public static final int CHOICE_1 = 1;
    public static final int CHOICE_2 = 2;
    //选择题显示方式
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    //跳转到双人课堂的哪个fg的flag
    public static final int VIEW_1 = 1;//视频fg
    public static final int VIEW_2 = 2;//连线fg
    public static final int VIEW_3 = 3;//双人问答


    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;


    public static final String KEY_GAME_ID = "key_gameid";
    /**
     * The value begins with a slash, but java.io.File still places it beneath the parent when it
     * is passed as the child argument.
     */
    public static  final String
            DOWNLOAD_FILE_PATH = "/klxx/downloadFile";


    /**
     * @param seqId        试卷顺序ID
     * @param workId       试卷id
     * @param workType     专题类型
     * @param isLessonTopic 讲解前题目不需要做查询解析等处理
     */
    public static String buildTopicListUrl(String seqId, String workId, int workType, String topicId,boolean isLessonTopic,boolean analysis) {
        StringBuilder url = new StringBuilder();
        // Parameters follow the signed query in a fixed order, and topicId is left out when null
        // or empty, while analysis and isLessonTopic are always sent as 1 or 0. For example, seqId
        // 3, workId 7, workType 4, an empty topicId, analysis false and isLessonTopic true add
        // &seqId=3&workId=7&workType=4&analysis=0&isLessonTopic=1.
        url.append(getBaseUrl() + PATH_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery());
        url.append("&seqId=").append(seqId);
        url.append("&workId=").append(workId);
        url.append("&workType=").append(workType);
        //        topicID 为空的话，本次答题无答案（无法连线）
        if (!TextUtils.isEmpty(topicId)) {
            url.append("&topicId=").append(topicId);
        }
        url.append("&analysis=").append(analysis?"1":"0");
        if(isLessonTopic) {
            url.append("&isLessonTopic=").append("1");
        }else{
            url.append("&isLessonTopic=").append("0");
        }
        return url.toString();
    }

    /**
     * @param seqId        试卷顺序ID
     * @param workId       试卷id
     */
    public static String buildTopicUrl(String seqId, String workId, int workType, String topicId,int sourceType,boolean isReplay) {
        StringBuilder url = new StringBuilder();
        // workType is checked first, so a review or free paper uses the test list path even when
        // sourceType is 9 or 10. Only other work types fall through to the audio check and then to
        // the plain outside list.
        if(workType == TOPIC_TYPE_9 || workType == TOPIC_TYPE_2 || workType == TOPIC_TYPE_4){
            //自由组卷 || 复习
            url.append(getBaseUrl() + PATH_OUTSIDE_TEST_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery());
        }else if(sourceType == 9 || sourceType == 10){
            url.append(getBaseUrl() + PATH_OUTSIDE_AUDIO_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery());
        } else {
            url.append(getBaseUrl() + PATH_OUTSIDE_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery());
        }
        //复习检测，seqId的值比真实值大1
        if (workType == TOPIC_TYPE_2) {
            // For review work the caller's seqId is one above the value the server expects, so it
            // is parsed and decremented, sending 5 as 4. A non-numeric seqId throws
            // NumberFormatException here.
            url.append("&seqId=").append(Integer.parseInt(seqId) - 1);

            //添加监测是否是直播课
            url.append("&live=").append("1");
        } else {
            url.append("&seqId=").append(seqId);
        }
        url.append("&workId=").append(workId);
        url.append("&workType=").append(workType);
        // Unlike buildTopicListUrl, topicId is always appended, so a null value goes out as the
        // text null.
        url.append("&topicId=").append(topicId);
        url.append("&analysis=").append("0");
        // Work type 4 shares the test list path with 2 and 9, but this check names only 9 and 2,
        // so type 4 is sent with isLessonTopic=1.
        if (workType == TOPIC_TYPE_9 || workType == TOPIC_TYPE_2) {
            //自由组卷 || 复习不需要该参数
            url.append("&isLessonTopic=").append("0");
        } else {
            url.append("&isLessonTopic=").append("1");
        }
        // isHorizontal is always appended and becomes the text true.
        url.append("&isHorizontal=").append(true);

        // isReplay is added only when true, so the server sees either &isReplay=true or nothing.
        if(isReplay){
            url.append("&isReplay=").append(isReplay);
        }

        return url.toString();
    }

    public static String buildStudentTopicUrl(String seqId, String workId, int isShowAnswer,String headPic) {
        // Built by string concatenation, so a null seqId or headPic appears as null in the query.
        // analysis is fixed at 0 here and in the next builder, which differs only by adding
        // topicId.
        String url = getBaseUrl() + PATH_STUDENT_TOPIC + ParamSigner.getInstance().buildSignedQuery();
        url += "&seqId=" + seqId + "&workId=" + workId + "&isShowAnswer=" + isShowAnswer + "&headPic=" + headPic+"&analysis="+"0";
        return url;
    }

    public static String buildStudentTopicUrlWithTopic(String seqId, String workId, int isShowAnswer,String headPic,String topicId) {
        String url = getBaseUrl() + PATH_STUDENT_TOPIC + ParamSigner.getInstance().buildSignedQuery();
        url += "&seqId=" + seqId + "&workId=" + workId + "&isShowAnswer=" + isShowAnswer + "&headPic=" + headPic + "&topicId=" + topicId+"&analysis="+"0";
        return url;
    }

    public static String buildTopicListUrlAnalysis(String seqId, String workId, int isShowAnswer,String headPic) {
        // The analysis builders use the same list path as buildTopicListUrl but send isShowAnswer
        // and headPic instead of workType, with analysis fixed at 1.
        String url = getBaseUrl() + PATH_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery();
        url += "&seqId=" + seqId + "&workId=" + workId + "&isShowAnswer=" + isShowAnswer + "&headPic=" + headPic+"&analysis="+"1";
        return url;
    }

    public static String buildTopicListUrlWithTopic(String seqId, String workId, int isShowAnswer,String headPic,String topicId) {
        String url = getBaseUrl() + PATH_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery();
        url += "&seqId=" + seqId + "&workId=" + workId + "&isShowAnswer=" + isShowAnswer + "&headPic=" + headPic + "&topicId=" + topicId+"&analysis="+"1";
        return url;
    }

    public static String buildTeacherTopicListUrl(String seqId, String workId, int workType, String topicId, boolean isLessonTopic,boolean analysis,int isLessonTopicTeacher) {
        String url = getBaseUrl() + PATH_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery();
        // Unlike buildTopicListUrl, topicId is sent even when empty, and isLessonTopicTeacher is
        // passed through as the given number.
        url += "&seqId=" + seqId + "&workId=" + workId + "&workType=" + workType + "&topicId=" + topicId+"&analysis="+(analysis?"1":"0")+"&isLessonTopic="+(isLessonTopic?"1":"0")+"&isLessonTopicTeacher="+isLessonTopicTeacher;
        return url;
    }

    public static String buildCorrectTopicListUrl(String seqId, String workId, int workType, String topicId) {
        StringBuilder url = new StringBuilder();
        // Has the same layout as buildTopicListUrl but on the correction path, with analysis and
        // isLessonTopic both fixed at 0.
        url.append(getBaseUrl() + PATH_CORRECT_TOPIC_LIST + ParamSigner.getInstance().buildSignedQuery());
        url.append("&seqId=").append(seqId);
        url.append("&workId=").append(workId);
        url.append("&workType=").append(workType);
        //        topicID 为空的话，本次答题无答案（无法连线）
        if (!TextUtils.isEmpty(topicId)) {
            url.append("&topicId=").append(topicId);
        }
        //都是非解析
        url.append("&analysis=").append("0");
        url.append("&isLessonTopic=").append("0");
        return url.toString();
    }

    public static String getLatestUrl() {
        // These getters return only the host, a fixed path and the signed query, with no further
        // parameters.
        return getBaseUrl() + "/students/latestv2"+ParamSigner.getInstance().buildSignedQuery();
    }

    public static String getWrongTopicListUrl() {
        return getBaseUrl() + "/v2-studentapp-answer/wrongtopiclistv2"+ParamSigner.getInstance().buildSignedQuery();
    }


    public static String getPracticeTopicUrl() {
        return getBaseUrl() + "/v2-studentapp-answer/practicetopicv2"+ParamSigner.getInstance().buildSignedQuery();
    }

    public static String getTestListUrl() {
        return getBaseUrl() + "/v2-studentapp-answer/testList"+ParamSigner.getInstance().buildSignedQuery();
    }
    public static String getHandoutUrl() {
        return getBaseUrl() + "/v2-studentapp-answer/handout"+ParamSigner.getInstance().buildSignedQuery();
    }
    public static String getPreviewUrl() {
        return getBaseUrl() + "/v2-studentapp-answer/preview"+ParamSigner.getInstance().buildSignedQuery();
    }
    public static String getPointUrl() {
        return getBaseUrl() + "/table/point"+ParamSigner.getInstance().buildSignedQuery();
    }

    private static String getBaseUrl(){
        // AppConfig.environment is read on every call, so a change to it affects the next URL any
        // builder produces.
        if (AppConfig.environment == 1) {
            //线上环境
            return PTOPIC_BASE_URL;
        } else if (AppConfig.environment == 2) {
            return TOPIC_KLMFS_BASE_URL;
        } else if(AppConfig.environment == 3){
            //开发环境
            return DTOPIC_BASE_URL;
        }else {//测试环境
            return TTOPIC_BASE_URL;
        }
    }


    public static String getTopicTypeName(int topicType) {
        String typeName;
        // Each known work type maps to its own label, and any other value, including 0 and
        // negatives, gets the generic practice label.
        if (topicType == TOPIC_TYPE_1) {
            typeName = "微课自学";
        } else if(topicType == TOPIC_TYPE_2) {
            typeName = "复习检测";
        }else if(topicType == TOPIC_TYPE_3) {
            typeName = "课中Pad题";
        }else if(topicType == TOPIC_TYPE_4) {
            typeName = "闯关夺分";
        }else if(topicType == TOPIC_TYPE_5) {
            typeName = "课中测试";
        }else if(topicType == TOPIC_TYPE_6) {
            typeName = "考试";
        }else if (topicType == TOPIC_TYPE_9) {
            typeName = "自由组卷";
        }else if (topicType == TOPIC_TYPE_10) {
            typeName = "出门测试";
        }else if (topicType == TOPIC_TYPE_13) {
            typeName = "AI通关";
        }else if (topicType == TOPIC_TYPE_15) {
            typeName = "AI大挑战";
        }else if (topicType == TOPIC_TYPE_18) {
            typeName = "进击100秒";
        }else {
            typeName = "练习";
        }
        return typeName;
    }

    public static String getTopicSourceName(int topicSource) {
        String typeName;
        // Only source 2 gets the review label, and every other value gets the in-class label.
        if (topicSource == 2) {
            typeName = "复习检测";
        } else {
            typeName = "课中Pad题";
        }
        return typeName;
    }

}
