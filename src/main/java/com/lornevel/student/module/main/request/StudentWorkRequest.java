/*
 * Wraps the student-side work and class endpoints behind one shared instance. Each public method
 * asks the inherited createService for a WorkApi and fills String maps with its arguments. It then
 * hands the resulting Observable to an inherited helper together with the class the result should
 * be parsed into. The helper chosen (request, requestWithStatusCallback, requestWithDataCallback
 * or requestWithTypeReference) decides which callback type the caller supplies. Maps bound with
 * @QueryMap end up in the URL query, while @Body maps and RequestBody objects form the POST body.
 * Apart from the singleton reference, no state is kept between calls, so methods can be called in
 * any order.
 */
package com.lornevel.student.module.main.request;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.http.DataCallback;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.GameResultBean;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.request.models.PosterBean;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.request.models.SaveAnswerResponse;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.student.module.main.request.models.StartTimeBean;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.request.models.TeacherLabelBean;
import com.lornevel.student.module.main.request.models.WaitInteractionBean;
import com.lornevel.stulibrary.request.StudentApi;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class StudentWorkRequest extends StudentApi {

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StudentWorkRequest() {

    }

    private static StudentWorkRequest instance2;

    /**
     * Lazily creates the single instance; synchronized so that two threads making the first call
     * at the same time still end up sharing one object.
     */
    public static synchronized StudentWorkRequest getInstance() {
        if (instance2 == null) {
            instance2 = new StudentWorkRequest();
        }
        return instance2;
    }

    public void fetchExercise(String seqId, String wordId, ResultCallback<ExerciseModel> callback) {
        // The service is requested on every call rather than stored in a field; every public
        // method below follows this same pattern.
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        // Sends seqId and wordId as query parameters to student/sequences/works;
        // fetchExerciseByWork sends a workId key to the analysis path instead.
        keymap.put("seqId", seqId);
        keymap.put("wordId", wordId);
        request(workApi.getWorks(keymap), callback, ExerciseModel.class);
    }

    public void fetchExerciseByWork(String seqId, String workId, ResultCallback<ExerciseModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        request(workApi.getAnalysisWorks(keymap), callback, ExerciseModel.class);
    }

    public void enterClass(String seqId, ResultCallback<GoClassModel> callback) {
        // POSTs with seqId only in the query and no body; exitClass below is identical apart from
        // the path.
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        request(workApi.enterSequence(keymap), callback, GoClassModel.class);
    }

    public void exitClass(String seqId, ResultCallback<GoClassModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        request(workApi.exitSequence(keymap), callback, GoClassModel.class);
    }

    public void fetchMessages(String seqId, ResultCallback<PushModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        request(workApi.getMessages(keymap), callback, PushModel.class);
    }

    public void fetchWorkTopics(String seqId, String workId, String topicId, ResultCallback<ExerciseModel.TopicListBean> callback) {
        // Takes the same three query parameters as fetchNewWorkTopics and differs from it only by
        // the path, which lacks the trailing /new.
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        keymap.put("topicId", topicId);
        request(workApi.getWorkTopics(keymap), callback, ExerciseModel.TopicListBean.class);
    }

    /**
     * 修改之后的题目放在这个接口
     */
    public void fetchNewWorkTopics(String seqId, String workId, String topicId, ResultCallback<ExerciseModel.TopicListBean> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        keymap.put("topicId", topicId);
        request(workApi.getNewWorkTopics(keymap), callback, ExerciseModel.TopicListBean.class);
    }

    public void saveStudentAnswer(String seqId, String workId, int workType, String topicId, String studentAnswer, StatusCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // workId, workType, topicId and studentAnswer travel in the POST body map, while seqId
        // goes in the query. workType is turned into text by string concatenation, so 3 becomes
        // "3". The result is parsed as a plain String.
        Map<String, String> params = new HashMap<>();
        params.put("workId", workId);
        params.put("workType", workType + "");
        params.put("topicId", topicId);
        params.put("studentAnswer", studentAnswer);

        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        requestWithStatusCallback(workApi.saveAnswerForm(keymap, params), callback, String.class);
    }

    /**
     * 保存答案
     */
    public void saveAnswerJson(String seqId, String studentAnswer, StatusCallback<SaveAnswerResponse> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // studentAnswer must already be a JSON string, because it is sent unchanged as the body
        // with a UTF-8 JSON media type; seqId still goes in the query.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), studentAnswer);

        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        requestWithStatusCallback(workApi.saveAnswerJson(keymap, body), callback, SaveAnswerResponse.class);
    }

    /**
     * 保存答案
     */
    public void saveAnswerJsonWithCallback(String seqId, String studentAnswer, DataCallback<SaveAnswerResponse> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Same endpoint and body as saveAnswerJson; the only difference is that the outcome is
        // delivered through requestWithDataCallback to a DataCallback.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), studentAnswer);

        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        requestWithDataCallback(workApi.saveAnswerJson(keymap, body), callback, SaveAnswerResponse.class);
    }

    public void updateTopicAnswer(String seqId, String workId, String topicAnswerId, int workType, String topicId, String studentAnswer, StatusCallback<SaveAnswerResponse> callback) {
        // Uses the same form endpoint as saveStudentAnswer, adds topicAnswerId to the body map,
        // and parses the reply as SaveAnswerResponse instead of String.
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("workId", workId);
        params.put("topicAnswerId", topicAnswerId + "");
        params.put("workType", workType + "");
        params.put("topicId", topicId);
        params.put("topicAnswerId", topicAnswerId);
        params.put("studentAnswer", studentAnswer);

        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        requestWithStatusCallback(workApi.saveAnswerForm(keymap, params), callback, SaveAnswerResponse.class);
    }

    //    获取个人排行
    public void fetchAnswerSort(String seqId, String workId, int workType, int showType, String topicId, ResultCallback<AnswerSortModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // seqId and showType are always sent. workId and topicId are added only when non-empty,
        // and workType only when it is above zero. Example: workId "", workType 0, showType 2,
        // topicId null gives a query of just seqId and showType=2.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        if (!TextUtils.isEmpty(workId)) {
            keymap.put("workId", workId);
        }
        if (workType > 0) {
            keymap.put("workType", String.valueOf(workType));
        }
        keymap.put("showType", String.valueOf(showType));
        if (!TextUtils.isEmpty(topicId)) {
            keymap.put("topicId", topicId);
        }
        request(workApi.getSequenceRanking(keymap), callback, AnswerSortModel.class);
    }

    //  收藏或者不收藏                        //注意topicWrongId为必传参数，如果没有收藏过，可传空字符串，或者null
    public void collectWrongTopic(int collectStatus, String seqId, String workId, int workType, String topicId, String topicWrongId, StatusCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Every value goes into the query of a GET, including collectStatus, which is converted
        // from int to text.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        keymap.put("workType", String.valueOf(workType));
        keymap.put("topicId", topicId);
        keymap.put("collectStatus", collectStatus + "");

        // A null or empty topicWrongId leaves the key out of the query entirely, rather than
        // sending it empty.
        if (!TextUtils.isEmpty(topicWrongId)) {
            keymap.put("topicWrongId", topicWrongId);
        }
        requestWithStatusCallback(workApi.getWrongTopicCollect(keymap), callback, String.class);
    }

    public void submitWrongExercise(String topicWrongId, String topicId, String workId, int workType, String studentAnswer, ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Only topicWrongId goes in the query; no seqId is sent. topicId, workId, workType and
        // studentAnswer form the POST body map.
        Map<String, String> key = new HashMap<>();
        key.put("topicWrongId", topicWrongId);

        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("workId", workId);
        params.put("workType", String.valueOf(workType));
        params.put("studentAnswer", studentAnswer);
        request(workApi.submitWrongAnswer(key, params), callback, String.class);
    }

    //提交作业
    public void submitWork(String seqId, String workId, String answers, StatusCallback<SubmitAnswerModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // seqId and workId go in the query, and answers, which must be a JSON string, becomes the
        // raw body; submitWorkWithCallback below differs only in routing the result to a
        // DataCallback.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), answers);
        requestWithStatusCallback(workApi.submitWork(keymap, requestBody), callback, SubmitAnswerModel.class);
    }

    //提交作业
    public void submitWorkWithCallback(String seqId, String workId, String answers, DataCallback<SubmitAnswerModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), answers);
        requestWithDataCallback(workApi.submitWork(keymap, requestBody), callback, SubmitAnswerModel.class);
    }

    //    获取试卷报告
    public void fetchAnswerResult(String seqId, String workId, int workType, String topicId, ResultCallback<AnswerResultModel> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Filled into a second query map that Retrofit merges with keymap into one query string.
        // workType is added only when above zero and topicId only when non-empty. Example:
        // workType 0 with topicId "7" yields seqId, workId and topicId=7.
        Map<String, String> params = new HashMap<>();
        if (workType > 0) {
            params.put("workType", String.valueOf(workType));
        }
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }

        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        request(workApi.getWorkReport(keymap, params), callback, AnswerResultModel.class);
    }

    // 随心练：获取轮询测试
    public void fetchWaitInteraction(String seqId, ResultCallback<WaitInteractionBean> callback) {
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        request(workApi.getWaitInteraction(keymap), callback, WaitInteractionBean.class);
    }

    // 学霸榜
    public void fetchScoreRanking(String courseId, int seq, String seqId, int showType, ResultCallback<List<ScoreRankBean>> callback) {
        // The reply is a generic list, so requestWithTypeReference is used. The anonymous
        // TypeReference subclass keeps the List<ScoreRankBean> type argument available at runtime,
        // which a plain Class object cannot carry. seq and showType are converted from int to
        // text.
        WorkApi workApi = createService(WorkApi.class);
        Map<String, String> keymap = new HashMap<>();
        keymap.put("courseId", courseId);
        keymap.put("seq", String.valueOf(seq));
        keymap.put("seqId", seqId);
        keymap.put("showType", String.valueOf(showType));
        requestWithTypeReference(workApi.getScoreRanking(keymap), callback, new TypeReference<List<ScoreRankBean>>() {
        });
    }

    // 随心练，获取教师标签列表
    public void fetchTeacherLabels(ResultCallback<List<TeacherLabelBean>> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Left empty, so the GET carries no query parameters; the reply is parsed as a list
        // through a TypeReference, as in fetchScoreRanking.
        Map<String, String> params = new HashMap<>();
        requestWithTypeReference(workApi.getTeacherLabels(params), callback, new TypeReference<List<TeacherLabelBean>>() {
        });
    }

    // 随心练，点击提交推荐标签时
    public void submitTeacherLabel(String seqId, String recommendId, String labelCode, ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // All three values go in the query of a POST that has no body; the literal "seqId" in the
        // endpoint path is fixed text, and the real seqId travels as a query parameter.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("recommendId", recommendId);
        keymap.put("labelCode", labelCode);
        request(workApi.submitTeacherLabel(keymap), callback, String.class);
    }

    // 获取教师评价的指标是否都有值
    public void fetchTeacherEvaluate(String seqId, StatusCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Besides seqId, the query always carries type=1; the reply is parsed as a String and
        // delivered through a StatusCallback.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("type", "1");
        requestWithStatusCallback(workApi.getTeacherEvaluate(keymap), callback, String.class);
    }

    // 提交老师评价
    public void submitTeacherEvaluate(String seqId, String courseId, String teacherStar, String classDifficulty, String classFun, ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // The ratings are passed in as strings and placed in the query of a POST that has no body.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("courseId", courseId);
        keymap.put("teacherStar", teacherStar);
        keymap.put("classDifficulty", classDifficulty);
        keymap.put("classFun", classFun);
        request(workApi.submitTeacherEvaluate(keymap), callback, String.class);
    }

    // 获取真·游戏开始时间
    public void fetchGameStartTime(String seqId, String workId, ResultCallback<StartTimeBean> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // seqId and workId are sent as query parameters, and the reply is parsed into
        // StartTimeBean.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        request(workApi.getGameStartTime(keymap), callback, StartTimeBean.class);
    }

    // 游戏重新开始计数
    public void submitGameCount(String courseId, String seqId, String workId, ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // Unlike most calls here, WorkApi.submitGameCount binds this map with @Body, so courseId,
        // seqId and workId are sent in the request body rather than in the URL.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("courseId", courseId);
        keymap.put("seqId", seqId);
        keymap.put("workId", workId);
        request(workApi.submitGameCount(keymap), callback, String.class);
    }

    // 提交游戏答案
    public void submitGameAnswers(String seqId, String answers, StatusCallback<GameResultBean> callback) {
        WorkApi workApi = createService(WorkApi.class);

        // seqId goes in the query, and answers is posted as a raw JSON body; the reply is parsed
        // into GameResultBean via requestWithStatusCallback.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), answers);
        requestWithStatusCallback(workApi.submitGameAnswers(keymap, requestBody), callback, GameResultBean.class);
    }

    // 获取报告单海报背景图
    public void fetchPosterPicUrl(String seqId, ResultCallback<PosterBean> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // seqId is the only query parameter, and the reply is parsed into PosterBean.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("seqId", seqId);
        request(workApi.getPosterPicUrl(keymap), callback, PosterBean.class);
    }

    // 获取监督协议
    public void fetchSuperviseProtocol(ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // An immutable empty map serves because the map is only read when the query is built, so
        // no parameters are sent.
        Map<String, String> keymap = Collections.emptyMap();
        request(workApi.getSuperviseProtocol(keymap), callback, String.class);
    }

    // 获取摄像头状态
    public void fetchCameraStatus(int status, ResultCallback<String> callback) {
        WorkApi workApi = createService(WorkApi.class);
        // The int status is converted to text and sent as the only query parameter.
        Map<String, String> keymap = new HashMap<>();
        keymap.put("status", String.valueOf(status));
        request(workApi.getCameraStatus(keymap), callback, String.class);
    }

    /**
     * Retrofit interface whose paths carry no leading slash, so they resolve against the base URL
     * of the Retrofit instance behind createService. Every method returns
     * Observable<OriginalModel>, which is handed to the inherited request helpers together with
     * the target class.
     */
    interface WorkApi {
        @GET("student/sequences/works")
        Observable<OriginalModel> getWorks(@QueryMap Map<String, String> keymap);

        @GET("student/sequences/messages")
        Observable<OriginalModel> getMessages(@QueryMap Map<String, String> keymap);

        /**
         * getWorkTopics and getNewWorkTopics take identical query maps and differ only by the /new
         * suffix.
         */
        @GET("student/sequences/works/topics")
        Observable<OriginalModel> getWorkTopics(@QueryMap Map<String, String> keymap);

        @GET("student/sequences/works/topics/new")
        Observable<OriginalModel> getNewWorkTopics(@QueryMap Map<String, String> keymap);

        @GET("student/report/sequences/works")
        Observable<OriginalModel> getWorkReport(@QueryMap Map<String, String> keymap, @QueryMap Map<String, String> params);

        /**
         * Shares its path with saveAnswerJson; here the body is a String map passed through the
         * converter, while saveAnswerJson posts a prebuilt RequestBody as-is.
         */
        @POST("student/sequences/answers")
        Observable<OriginalModel> saveAnswerForm(@QueryMap Map<String, String> keymap, @Body Map<String, String> params);

        @POST("student/sequences/answers")
        Observable<OriginalModel> saveAnswerJson(@QueryMap Map<String, String> keymap, @Body RequestBody body);

        /**
         * The work identifiers go in the query, and the answers are the raw JSON body built by the
         * caller.
         */
        @POST("student/sequences/works/submit")
        Observable<OriginalModel> submitWork(@QueryMap Map<String, String> keymap, @Body RequestBody body);

        //        获取分析作业 列表
        @GET("student/analysis/sequences/works")
        Observable<OriginalModel> getAnalysisWorks(@QueryMap Map<String, String> keymap);

        //       进入课程
        @POST("student/sequences/entrance")
        Observable<OriginalModel> enterSequence(@QueryMap Map<String, String> keymap);

        //        退出课程
        @POST("student/sequences/exit")
        Observable<OriginalModel> exitSequence(@QueryMap Map<String, String> keymap);

        /**
         * This GET carries the collect or uncollect choice, and every other value, in query
         * parameters only.
         */
        @GET("student/wrong/topic/collect")
        Observable<OriginalModel> getWrongTopicCollect(@QueryMap Map<String, String> keymap);

        //       错题解析提交
        @POST("student/wrong/exercise/answer")
        Observable<OriginalModel> submitWrongAnswer(@QueryMap Map<String, String> keymap, @Body Map<String, String> body);

        //    答题排名回调 /student/ranking/sequences
        @GET("student/ranking/sequences")
        Observable<OriginalModel> getSequenceRanking(@QueryMap Map<String, String> keymap);

        //      随心练：轮询获得推动
        @GET("student/wait/interaction")
        Observable<OriginalModel> getWaitInteraction(@QueryMap Map<String, String> keymap);

        //      随心练  学霸排行榜
        @GET("student/score/ranking")
        Observable<OriginalModel> getScoreRanking(@QueryMap Map<String, String> keymap);

        //      随心练，教师标签置顶列表
        @GET("student/evaluate/teacher/label")
        Observable<OriginalModel> getTeacherLabels(@QueryMap Map<String, String> keymap);

        //      随心练，点击提交推荐标签
        @POST("student/evaluate/teacher/label/seqId")
        Observable<OriginalModel> submitTeacherLabel(@QueryMap Map<String, String> keymap);

        //        随心练，直播/回放，打开教师评价时，判断指标是否已经都评价过
        @GET("student/evaluate/teacher/seqId")
        Observable<OriginalModel> getTeacherEvaluate(@QueryMap Map<String, String> keymap);

        //        随心练，提交教师评价
        @POST("student/seqId/evaluate/teacher")
        Observable<OriginalModel> submitTeacherEvaluate(@QueryMap Map<String, String> keymap);

        //        随心练，游戏的真开始时间
        @GET("student/game/start/time")
        Observable<OriginalModel> getGameStartTime(@QueryMap Map<String, String> keymap);

        //        随心练，游戏重新开始计数
        @POST("student/game/submit/count")
        Observable<OriginalModel> submitGameCount(@Body Map<String, String> keymap);

        //        随心练，获取报告单海报背景图
        @GET("student/get/ledger/picUrl")
        Observable<OriginalModel> getPosterPicUrl(@QueryMap Map<String, String> keymap);

        //        随心练，获取摄像头状态
        @GET("student/live/camera/status")
        Observable<OriginalModel> getCameraStatus(@QueryMap Map<String, String> keymap);

        //        随心练，获取监督协议
        @GET("student/live/supervise/protocol")
        Observable<OriginalModel> getSuperviseProtocol(@QueryMap Map<String, String> keymap);

        //        随心练，游戏提交答案
        @POST("student/sequences/game/answers")
        Observable<OriginalModel> submitGameAnswers(@QueryMap Map<String, String> keymap, @Body RequestBody body);
    }

}
