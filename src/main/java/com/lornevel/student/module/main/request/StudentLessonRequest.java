/*
 * Builds the student lesson requests: outside-school course and class details, video replay and
 * learning records, attendance, works and AI statistics, live-class time, heartbeat, hands-up and
 * GIF uploads, message templates and QR scans. Each public method gets a LessonApi from
 * createService and copies its arguments into a map under the keys the endpoint expects, some
 * under a name other than the parameter's. It passes the Observable to request,
 * requestWithStatusCallback or requestWithTypeReference with the type the callback needs. GET
 * endpoints carry the map as query parameters and POST endpoints mostly as the body, while
 * postSequencesAttendance takes both. The shared instance from getInstance keeps no per-call
 * state.
 */
package com.lornevel.student.module.main.request;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.request.models.ClassDetailModel;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.request.models.CounselingBean;
import com.lornevel.student.module.main.request.models.CourseDetailModel;
import com.lornevel.student.module.main.request.models.CourseInfoModel;
import com.lornevel.student.module.main.request.models.FakerVideoBean;
import com.lornevel.student.module.main.request.models.LivingActionBean;
import com.lornevel.student.module.main.request.models.LivingCourseBean;
import com.lornevel.student.module.main.request.models.LivingRecordBean;
import com.lornevel.student.module.main.request.models.MyAIBean;
import com.lornevel.student.module.main.request.models.PrepareVideoBean;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.request.models.TopicCountModel;
import com.lornevel.student.module.main.request.models.VideoBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.stulibrary.request.StudentApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Student -- StudentLessonRequest
 */
public class StudentLessonRequest extends StudentApi {

    /**
     * Single shared instance, created on the first call to getInstance and kept for the life of
     * the process.
     */
    private static StudentLessonRequest instance3;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StudentLessonRequest() {
    }

    /**
     * 获得StudentLessonRequest实例---------------------------------------------
     */
    public static synchronized StudentLessonRequest getInstance() {
        // The check runs under the class lock because getInstance is static synchronized, so
        // concurrent first calls still create only one instance.
        if (null == instance3) {
            instance3 = new StudentLessonRequest();
        }
        return instance3;
    }

    /**
     * 课程内容API
     */
    interface LessonApi {
        /**
         * GET 课程信息详情
         */
        @GET("student/outside/school/courses")
        Observable<OriginalModel> getOutsideSchoolCourses(@QueryMap Map<String, String> options);

        /**
         * Looked up by seqId alone in getClassDetail.
         */
        @GET("student/sequences")
        Observable<OriginalModel> getSequences(@QueryMap Map<String, String> options);

        /**
         * Takes videoNo, seqId and ratio as query parameters.
         */
        @GET("student/course/video/replay")
        Observable<OriginalModel> getCourseVideoReplay(@QueryMap Map<String, String> options);

        /**
         * The seqId goes in the query string while the body map is sent as well; markAttendance
         * passes an empty body.
         */
        @POST("student/sequences/attendance")
        Observable<OriginalModel> postSequencesAttendance(@QueryMap Map<String, String> options
                , @Body Map<String, String> mapBody);

        /**
         * Filled by getClassTemplate with seqId only.
         */
        @GET("student/sequences/templates")
        Observable<OriginalModel> getSequenceTemplates(@QueryMap Map<String, String> options);

        /**
         * Filled by getWorkInfo with seqId and workId.
         */
        @GET("student/sequences/works/info")
        Observable<OriginalModel> getSequenceWorkInfo(@QueryMap Map<String, String> options);

        @GET("student/share/lecture")
        Observable<OriginalModel> getShareLectureInfo(@QueryMap Map<String, String> options);

        /**
         * Filled by getAiStatistics with seqId only.
         */
        @GET("student/ai/sequences/works/statistics")
        Observable<OriginalModel> getAiWorkStatistics(@QueryMap Map<String, String> options);

        @GET("student/class/counselling/seqId")
        Observable<OriginalModel> getCounsellingBySeqId(@QueryMap Map<String, String> options);

        /**
         * Filled by getTopicCount with courseId, seq and workId.
         */
        @GET("student/game/work/data")
        Observable<OriginalModel> getGameWorkData(@QueryMap Map<String, String> options);

        /**
         * Declared as GET, so addScore's seqId and score travel as query parameters.
         */
        @GET("student/add/score")
        Observable<OriginalModel> postScore(@QueryMap Map<String, String> options);

        /**
         * Called by getLivingCourses with an empty map.
         */
        @GET("student/live/course/seq/list")
        Observable<OriginalModel> getLiveCourseSeqList(@QueryMap Map<String, String> options);

        /**
         * Body built by uploadVideoRecord, which leaves out keys whose values are empty.
         */
        @POST("student/play/video/record")
        Observable<OriginalModel> postPlayVideoRecord(@Body Map<String, String> options);

        @POST("student/live/video/attendance")
        Observable<OriginalModel> postLiveAttendance(@Body Map<String, String> options);

        /**
         * Filled by getLiveVideoTrail with seqId and flag.
         */
        @GET("student/live/video/trail")
        Observable<OriginalModel> getLiveVideoTrail(@QueryMap Map<String, String> options);

        /**
         * Body built by saveKeyValue with six keys.
         */
        @POST("student/save/pc/redis/key")
        Observable<OriginalModel> postRedisKey(@Body Map<String, String> options);

        /**
         * Same path as getOutsideSchoolCourses; both are called with courseId only.
         */
        @GET("student/outside/school/courses")
        Observable<OriginalModel> getOutsideSchoolCourseDetail(@QueryMap Map<String, String> mapBase);

        /**
         * Filled by reportLivingTime with seqId, flag and recordId.
         */
        @GET("student/live/time/record")
        Observable<OriginalModel> getLiveTimeRecord(@QueryMap Map<String, String> options);

        /**
         * Filled by sendHeartbeat with recordId, timestamp, courseId and seq.
         */
        @GET("student/live/course/heart/beat")
        Observable<OriginalModel> getHeartBeat(@QueryMap Map<String, String> options);

        @POST("student/live/gif/pic")
        Observable<OriginalModel> postLiveGifPic(@Body Map<String, String> options);

        /**
         * Body built by sendHandsUpAction with action, courseId, seqId and seq.
         */
        @POST("student/hands/up/action")
        Observable<OriginalModel> postHandsUpAction(@Body Map<String, String> options);

        @GET("student/get/communication/status")
        Observable<OriginalModel> getCommunicationStatus(@QueryMap Map<String, String> options);

        /**
         * Called by getMessageTemplates with an empty map; the reply is read as a list of strings.
         */
        @GET("hiclass/message/template")
        Observable<OriginalModel> getMessageTemplate(@QueryMap Map<String, String> options);

        @GET("student/live/course/seq/video/detail")
        Observable<OriginalModel> getLiveCourseSeqVideoDetail(@QueryMap Map<String, String> options);

        /**
         * Body built by submitVideoLearnStatus with courseId, seqId and workId.
         */
        @POST("student/video/learn/status")
        Observable<OriginalModel> postVideoLearnStatus(@Body Map<String, String> options);

        /**
         * Body built by updateLearnRecord with six keys.
         */
        @POST("student/video/update/learn/record")
        Observable<OriginalModel> postUpdateLearnRecord(@Body Map<String, String> options);

        /**
         * Filled by getReplayTimeRecord, which adds recordId only in some cases.
         */
        @GET("student/replay/time/record")
        Observable<OriginalModel> getReplayTimeRecord(@QueryMap Map<String, String> options);

        /**
         * The only body map with Object values, so callers may put non-string values; scanQrCode2
         * puts a single String.
         */
        @POST("qr/code/scan")
        Observable<OriginalModel> postQrCodeScan(@Body Map<String, Object> options);
    }

    /**
     * 校外课程详情
     */
    public void getCourseDetail(String courseId, ResultCallback<CourseDetailModel> callback) {
        // A new LessonApi is obtained on every call; this object stores none.
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // Retrofit rejects a null value in a query map, so courseId must not be null here or in
        // other query-map methods.
        options.put("courseId", courseId);
        request(api.getOutsideSchoolCourses(options), callback, CourseDetailModel.class);
    }

    /**
     * 班组课程详情
     */
    public void getClassDetail(String courseSeq, ResultCallback<ClassDetailModel> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", courseSeq);
        // The model class given here matches the callback's type parameter, as in every method of
        // this class.
        request(api.getSequences(options), callback, ClassDetailModel.class);
    }

    /**
     * 视频回放信息
     */
    public void getVideoReplay(String videoId, String courseSeq, int ratio, ResultCallback<VideoReplayBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("videoNo", videoId);
        options.put("seqId", courseSeq);
        // The int ratio is sent as its decimal text, e.g. 2 becomes "2".
        options.put("ratio", String.valueOf(ratio));
        request(api.getCourseVideoReplay(options), callback, VideoReplayBean.class);
    }

    /**
     * 课节签到
     */
    public void markAttendance(String courseSeq, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        // Empty body; the seqId goes in the query map below.
        HashMap<String, String> mapBase = new HashMap<>();
        Map<String, String> options = new HashMap<>();
        options.put("seqId", courseSeq);
        request(api.postSequencesAttendance(options, mapBase), callback, String.class);
    }

    /**
     * 获取课节模板
     */
    public void getClassTemplate(String seqId, ResultCallback<ClassTemplateModel> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        request(api.getSequenceTemplates(options), callback, ClassTemplateModel.class);
    }

    /**
     * 获取作品信息
     */
    public void getWorkInfo(String seqId, String workId, ResultCallback<CourseInfoModel> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        options.put("workId", workId);
        request(api.getSequenceWorkInfo(options), callback, CourseInfoModel.class);
    }

    /**
     * 获取分享讲义信息
     */
    public void getShareLecture(String seqId, String workId, ResultCallback<ShareLectureBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        options.put("workId", workId);
        request(api.getShareLectureInfo(options), callback, ShareLectureBean.class);
    }

    /**
     * 作品ai分析
     */
    public void getAiStatistics(String seqId, ResultCallback<MyAIBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        request(api.getAiWorkStatistics(options), callback, MyAIBean.class);
    }

    /**
     * 获取课节辅导信息
     */
    public void getCounselling(String seqId, ResultCallback<CounselingBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        request(api.getCounsellingBySeqId(options), callback, CounselingBean.class);
    }

    /**
     * 获取游戏作品数据
     */
    public void getTopicCount(String courseId, String workId, int mainSeq, StatusCallback<TopicCountModel> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("courseId", courseId);
        // mainSeq is sent under the key seq, e.g. 3 becomes "3".
        options.put("seq", mainSeq + "");
        options.put("workId", workId);
        // Status-callback variant, unlike most methods in this class.
        requestWithStatusCallback(api.getGameWorkData(options), callback, TopicCountModel.class);
    }

    /**
     * 添加分数
     */
    public void addScore(String seqId, int score, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        // score + "" gives the int's decimal text, e.g. -5 becomes "-5".
        options.put("score", score + "");
        request(api.postScore(options), callback, String.class);
    }

    /**
     * 直播课列表
     */
    public void getLivingCourses(ResultCallback<LivingCourseBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // Empty map, so the list request carries no query parameters.
        request(api.getLiveCourseSeqList(options), callback, LivingCourseBean.class);
    }

    /**
     * 上传播放课程记录，空的参数不上传
     */
    public void uploadVideoRecord(String videoPicUrl, String studentId, String courseId, String seqId, String
            seq, String feedBack, String stuCourseId, String type, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so each key below is added only when its
        // value has text; e.g. feedBack "" and type null send neither feedBack nor type.
        if (!TextUtils.isEmpty(videoPicUrl))
            options.put("videoPicUrl", videoPicUrl);
        if (!TextUtils.isEmpty(studentId))
            options.put("studentId", studentId);
        if (!TextUtils.isEmpty(courseId))
            options.put("courseId", courseId);
        if (!TextUtils.isEmpty(seqId))
            options.put("seqId", seqId);
        if (!TextUtils.isEmpty(seq))
            options.put("seq", seq);
        if (!TextUtils.isEmpty(feedBack))
            options.put("feedBack", feedBack);
        if (!TextUtils.isEmpty(stuCourseId))
            options.put("stuCourseId", stuCourseId);
        if (!TextUtils.isEmpty(type))
            options.put("type", type);
        // The filtered map goes out as the POST body, so it may hold anywhere from zero to eight
        // keys.
        request(api.postPlayVideoRecord(options), callback, String.class);
    }

    /**
     * 直播课学生考勤
     */
    public void markLiveAttendance(String courseSeq, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", courseSeq);
        // Sent as the POST body with seqId only.
        request(api.postLiveAttendance(options), callback, String.class);
    }

    /**
     * 获取直播trail状态
     */
    public void getLiveVideoTrail(String seq, String courseId, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seq);
        // The courseId argument is sent under the key flag, not courseId.
        options.put("flag", courseId);
        request(api.getLiveVideoTrail(options), callback, String.class);
    }

    /**
     * 保存key、value
     */
    public void saveKeyValue(String key, String value, String seq, String seqId, String stuCourseId, String
            courseId, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // All six values are put unconditionally; HashMap accepts null values, so a null argument
        // still creates its key.
        options.put("key", key);
        options.put("value", value);
        options.put("seq", seq);
        options.put("seqId", seqId);
        options.put("courseId", courseId);
        options.put("stuCourseId", stuCourseId);
        request(api.postRedisKey(options), callback, String.class);
    }

    /**
     * 校外课程详情
     */
    public void getCourseDetailById(final String courseId, final ResultCallback<CourseDetailModel> callback) {
        final LessonApi api = createService(LessonApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        // Sends the same courseId query to the same path as getCourseDetail, through the
        // getOutsideSchoolCourseDetail declaration.
        request(api.getOutsideSchoolCourseDetail(map), callback, CourseDetailModel.class);
    }

    /**
     * 直播课时长提交
     */
    public void reportLivingTime(String seqId, int flag, long recordId, ResultCallback<LivingRecordBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // seqId + "" turns a null seqId into the text "null"; flag 1 and recordId 42 become "1"
        // and "42".
        options.put("seqId", seqId + "");
        options.put("flag", flag+"");
        options.put("recordId", recordId + "");
        request(api.getLiveTimeRecord(options), callback, LivingRecordBean.class);
    }

    /**
     * 直播课心跳包
     */
    public void sendHeartbeat(long id, long timestamp, String seqId, String seq, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("recordId", id + "");
        options.put("timestamp", timestamp + "");
        // The parameter named seqId is sent under courseId and id under recordId; seq + "" turns a
        // null seq into "null".
        options.put("courseId", seqId);
        options.put("seq", seq + "");
        request(api.getHeartBeat(options), callback, String.class);
    }

    /**
     * 直播课上传gif图片
     */
    public void uploadLiveGif(String url, String seq, String seqId, String courseId, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // All four values go into the body as given, null included.
        options.put("url", url);
        options.put("seq", seq);
        options.put("seqId", seqId);
        options.put("courseId", courseId);
        request(api.postLiveGifPic(options), callback, String.class);
    }

    /**
     * 直播课给老师发送举手
     */
    public void sendHandsUpAction(String stuCourseId, String courseId, String seqId, String seq, ResultCallback<String> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // The stuCourseId argument is sent under the key action.
        options.put("action", stuCourseId);
        options.put("courseId", courseId);
        options.put("seqId", seqId);
        options.put("seq", seq);
        request(api.postHandsUpAction(options), callback, String.class);
    }

    /**
     * 获取举手状态
     */
    public void getCommunicationStatus(String seqId, String courseId, String seq, ResultCallback<LivingActionBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        options.put("courseId", courseId);
        options.put("seq", seq);
        // The reply is read as LivingActionBean.
        request(api.getCommunicationStatus(options), callback, LivingActionBean.class);
    }

    /**
     * 获取消息模板
     */
    public void getMessageTemplates(ResultCallback<List<String>> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        // The empty anonymous subclass of TypeReference keeps the List<String> type argument at
        // runtime, which a plain class literal cannot express because of erasure.
        requestWithTypeReference(api.getMessageTemplate(options), callback, new TypeReference<List<String>>() {
        });
    }

    /**
     * 直播课时录播视频信息
     */
    public void getLiveVideoDetail(String seqId, ResultCallback<FakerVideoBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        request(api.getLiveCourseSeqVideoDetail(options), callback, FakerVideoBean.class);
    }

    /**
     * 视频学习状态
     */
    public void submitVideoLearnStatus(String courseId, String seqId, String seq
            , ResultCallback<PrepareVideoBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("courseId", courseId);
        options.put("seqId", seqId);
        // The seq argument is sent under the key workId.
        options.put("workId", seq);
        request(api.postVideoLearnStatus(options), callback, PrepareVideoBean.class);
    }

    /**
     * 更新用户选择记录
     */
    public void updateLearnRecord(String courseId, String seqId, String seq, int videoIndex, int keyPoint
            , int status, ResultCallback<PrepareVideoBean.VideoStatusBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("courseId", courseId);
        options.put("seqId", seqId);
        options.put("workId", seq);
        // The three ints become decimal text; status is sent under seekTime and seq under workId,
        // e.g. videoIndex 0, keyPoint 3, status 120 send "0", "3" and "120".
        options.put("videoIndex", videoIndex + "");
        options.put("keyPoint", keyPoint + "");
        options.put("seekTime", status + "");
        request(api.postUpdateLearnRecord(options), callback, PrepareVideoBean.VideoStatusBean.class);
    }

    /**
     * 获取录播时长
     */
    public void getReplayTimeRecord(String seqId, int flag, String stuCourseId
            , ResultCallback<LivingRecordBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seqId);
        options.put("flag", flag + "");
        // recordId is added only when stuCourseId has text and flag is not 1. Example: flag 1 with
        // "88" sends only seqId and flag=1; flag 2 with "88" also sends recordId=88; flag 2 with
        // "" omits it.
        if (!TextUtils.isEmpty(stuCourseId) && flag != 1)
            options.put("recordId", stuCourseId);
        request(api.getReplayTimeRecord(options), callback, LivingRecordBean.class);
    }

    /**
     * 学生扫码成功
     */
    public void scanQrCode2(String qrCodeKey, ResultCallback<VideoBean> callback) {
        LessonApi api = createService(LessonApi.class);
        Map<String, Object> options = new HashMap<>();
        // Object-valued map to match postQrCodeScan; only qrKey is sent, and the reply is read as
        // VideoBean.
        options.put("qrKey", qrCodeKey);
        request(api.postQrCodeScan(options), callback, VideoBean.class);
    }

}
