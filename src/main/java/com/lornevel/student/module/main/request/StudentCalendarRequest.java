/*
 * Builds the student calendar, course list, task, attendance and task red-dot requests through one
 * lazily created shared object. Each public method gets a CalendarApi implementation from
 * createService and copies its arguments into a map. It then hands the resulting Observable to
 * request or requestWithStatusCallback, together with the model class that matches the callback's
 * type. The object holds nothing besides the shared instance, so the methods can be called in any
 * order. Every method returns void, so results reach the caller only through the callback passed
 * in.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.MessageModels;
import com.lornevel.student.module.main.request.models.TaskModel;
import com.lornevel.stulibrary.request.StudentApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Student -- StudentCalendarRequest
 */
public class StudentCalendarRequest extends StudentApi {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static StudentCalendarRequest instance4;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private StudentCalendarRequest() {
    }

    /**
     * 获得StudentCalendarRequest实例---------------------------------------------
     */
    public static synchronized StudentCalendarRequest getInstance() {
        // Checked under the class lock because getInstance is static synchronized, so only one
        // instance is ever made.
        if (null == instance4) {
            instance4 = new StudentCalendarRequest();
        }
        return instance4;
    }

    /**
     * 课程内容API
     */
    interface CalendarApi {
        /**
         * GET 日历课程信息
         */
        @GET("student/calendar")
        Observable<OriginalModel> getCalendar(@QueryMap Map<String, String> options);

        /**
         * Paged course list endpoint, filled by getCourseList with courseStatus, subject, page and
         * pageSize.
         */
        @GET("student/course/list2")
        Observable<OriginalModel> getCourseList2(@QueryMap Map<String, String> options);

        /**
         * Takes the same keys as getCourseList2 except pageSize, as filled by getCourses.
         */
        @GET("student/courses")
        Observable<OriginalModel> getCourses(@QueryMap Map<String, String> options);

        @GET("student/courseFilters")
        Observable<OriginalModel> getCourseFilters(@QueryMap Map<String, String> options);

        /**
         * The only query map here with Integer values; Retrofit turns each value into text for the
         * query string, so getTasks can put its ints directly.
         */
        @GET("student/tasks2")
        Observable<OriginalModel> getTasks(@QueryMap Map<String, Integer> options);

        /**
         * Takes seqId and attendanceCode as query parameters.
         */
        @GET("student/attendance/code/verify/seqId")
        Observable<OriginalModel> verifyAttendanceCode(@QueryMap Map<String, String> options);

        @POST("student/attendance/pic")
        Observable<OriginalModel> postAttendancePic(@Body Map<String, String> options);

        /**
         * 获取签到状态
         */
        @GET("student/attendance/seqId")
        Observable<OriginalModel> getAttendanceStatus(@QueryMap Map<String, String> type);

        /**
         * 任务接口红点接口
         */
        @GET("student/tasks/reddot")
        Observable<OriginalModel> getTasksRedDot(@QueryMap Map<String, String> type);
    }

    /**
     * 日历课程列表
     *
     * @param date 日期
     */
    public void getCalendarDay(String date, ResultCallback<CourseDayVO> callback) {
        // A new CalendarApi is obtained on every call; this object stores none.
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        // Retrofit rejects a null value in a query map, so date must not be null.
        options.put("date", date);
        request(api.getCalendar(options), callback, CourseDayVO.class);
    }

    /**
     * 获取课程筛选列表数据
     */
    public void getCourseFilters(ResultCallback<CourseFilterModel> callback){
        CalendarApi api = createService(CalendarApi.class);
        // An empty map adds no query parameters, so the request is the bare path.
        request(api.getCourseFilters(new HashMap<String, String>()), callback, CourseFilterModel.class);
    }

    /**
     * 分页获取课程列表
     */
    public void getCourseList(int status,String type,int pageIndex,int pageSize,ResultCallback<CourseModel> callback){
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        // Example: status 1, type "art", pageIndex 2, pageSize 20 sends courseStatus=1,
        // subject=art, page=2, pageSize=20; type must not be null, for the same query-map reason
        // as date in getCalendarDay.
        options.put("courseStatus", String.valueOf(status));
        options.put("subject", type);
        options.put("page", String.valueOf(pageIndex));
        options.put("pageSize", pageSize+"");
        request(api.getCourseList2(options), callback, CourseModel.class);
    }

    /**
     * 我的课程列表
     * @param status 课程状态
     * @param pageIndex 页数
     */
    public void getCourses(int status,String type,int pageIndex,ResultCallback<CourseModel> callback){
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("courseStatus", String.valueOf(status));
        options.put("subject", type);
        options.put("page", String.valueOf(pageIndex));
        // Unlike getCourseList, no pageSize is sent.
        request(api.getCourses(options), callback, CourseModel.class);
    }
    /**
     * 任务列表
     * @param dataType  数据类型
     */
    public void getTasks(int dataType, int pageNo, int pageSize, ResultCallback<TaskModel> callback){
        CalendarApi api = createService(CalendarApi.class);
        // Integer-valued to match getTasks in CalendarApi; each int is boxed on put.
        Map<String, Integer> options = new HashMap<>();
        options.put("dataType",dataType);
        options.put("pageNo",pageNo);
        options.put("pageSize",pageSize);
        request(api.getTasks(options), callback, TaskModel.class);
    }
    /**
     * 学生校验签到code
     */
    public void checkAttendanceCode(String seq, String attendanceCode, StatusCallback<String> callback) {
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seq);
        options.put("attendanceCode", attendanceCode);
        // Uses the status-callback variant, with the reply typed as String.
        requestWithStatusCallback(api.verifyAttendanceCode(options),callback, String.class);
    }

    /**
     * 学生考勤照片上传
     */
    public void uploadAttendancePic(String seq, String picUrl, StatusCallback<String> callback) {
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seq);
        options.put("picUrl", picUrl);
        // Goes out as the POST body through postAttendancePic.
        requestWithStatusCallback(api.postAttendancePic(options),callback, String.class);
    }

    /**
     * 根据课节seq获取签到状态
     */
    public void getAttendanceBySeqId(String seq, StatusCallback<String> callback) {
        CalendarApi api = createService(CalendarApi.class);
        Map<String, String> options = new HashMap<>();
        options.put("seqId", seq);
        // The status is looked up by seqId alone.
        requestWithStatusCallback(api.getAttendanceStatus(options),callback, String.class);
    }

    /**
     * 任务接口红点
     */
    public void addDisposable(StatusCallback<MessageModels> callback) {
        CalendarApi api = createService(CalendarApi.class);
        // Requests the task red-dot data with an empty query map; the callback is typed to
        // MessageModels.
        requestWithStatusCallback(api.getTasksRedDot(new HashMap<String, String>())
                , callback, MessageModels.class);

    }
}
