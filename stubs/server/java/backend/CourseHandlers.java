// Stand-in for the app's backend: courses, lessons, calendar, tasks, attendance, replays and live classes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.hasMore;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.text;

class CourseHandlers {

    private final Store store;

    CourseHandlers(BackendServer server) {
        store = server.store;
        server.get("student/outside/school/courses", req -> courseDetail(req.student, store.course(req.need("courseId"))));
        server.get("student/sequences", this::lessonDetail);
        server.get("student/sequences/templates", this::templates);
        server.get("student/course/video/replay", this::replay);
        server.post("student/sequences/attendance", this::attend);
        server.get("student/calendar", this::calendar);
        server.get("student/course/list2", req -> courseList(req, req.intParam("pageSize", 10)));
        server.get("student/courses", req -> courseList(req, 10));
        server.get("student/courseFilters", this::courseFilters);
        server.get("student/tasks2", this::tasks);
        server.get("student/tasks/reddot", this::redDots);
        server.get("student/attendance/code/verify/seqId", this::verifyAttendanceCode);
        server.post("student/attendance/pic", this::attendancePic);
        server.get("student/attendance/seqId", this::attendanceStatus);
        server.get("student/class/counselling/seqId", this::counselling);
        server.get("student/live/course/seq/list", this::liveLessons);
        server.get("student/class/time", this::classTime);
        server.get("student/live/course/seq/video/detail", this::liveVideoDetail);
        server.post("student/live/video/attendance", this::liveAttendance);
        server.get("student/live/video/trail", req -> text(String.valueOf(Store.lessonStatus(store.sequence(req.need("seqId"))))));
        server.get("student/live/time/record", req -> timeRecord(req, "live"));
        server.get("student/replay/time/record", req -> timeRecord(req, "replay"));
        server.get("student/live/course/heart/beat", this::heartBeat);
        server.post("student/play/video/record", this::playRecord);
        server.post("student/save/pc/redis/key", this::saveKey);
        server.post("student/live/gif/pic", this::gifPic);
        server.post("student/hands/up/action", this::handsUp);
        server.get("student/get/communication/status", this::handsUpStatus);
        server.get("hiclass/message/template", req -> store.seed.getJSONArray("messageTemplates"));
        server.post("student/video/learn/status", this::learnStatus);
        server.post("student/video/update/learn/record", this::updateLearnRecord);
        server.post("qr/code/scan", this::scanVideoQr);
    }

    // ---- building blocks ----

    static JSONObject teacherBean(JSONObject t) {
        return obj("teacherId", t.getLong("teacherId"), "userId", t.getLong("teacherId"), "name", t.getString("name"),
                "teacherName", t.getString("name"), "nickname", t.getString("name"), "headPic", t.getString("headPic"),
                "avatar", t.getString("headPic"), "gender", t.getIntValue("gender"), "type", t.getIntValue("type"),
                "teacherLabel", t.getString("teacherLabel"), "contentIntroduce", t.getString("contentIntroduce"));
    }

    JSONArray teacherList(JSONObject course) {
        JSONArray out = new JSONArray();
        for (Object t : store.teachersOf(course)) {
            out.add(teacherBean((JSONObject) t));
        }
        return out;
    }

    /** 1 ongoing, 2 finished: by the course's end date. */
    static int courseStatus(JSONObject course) {
        return course.getString("endDate").compareTo(Store.dayFromToday(0)) >= 0 ? 1 : 2;
    }

    int attendanceStatus(JSONObject student, JSONObject seq) {
        return store.attendance.containsKey(student.getString("userId") + "|" + seq.getString("seqId")) ? 2 : 0;
    }

    int finishedLessons(JSONObject course) {
        int n = 0;
        for (Object o : store.sequencesOf(course.getString("courseId"))) {
            if (Store.lessonStatus((JSONObject) o) == 3) {
                n++;
            }
        }
        return n;
    }

    /** The lesson a course shows: the one in class now, else the next, else the last one. */
    JSONObject currentLesson(JSONObject course) {
        JSONObject last = null;
        for (Object o : store.sequencesOf(course.getString("courseId"))) {
            JSONObject s = (JSONObject) o;
            if (Store.lessonStatus(s) < 3) {
                return s;
            }
            last = s;
        }
        return last;
    }

    /** A lesson's shared fields for the list beans (times, state, live room). */
    JSONObject lessonBean(JSONObject student, JSONObject s) {
        JSONObject course = Store.find(store.courses, "courseId", s.getString("courseId"));
        int status = Store.lessonStatus(s);
        long now = System.currentTimeMillis();
        long start = s.getLongValue("startTimeNum");
        long end = s.getLongValue("endTimeNum");
        boolean live = course != null && course.getIntValue("live") == 1;
        int buttonStatus;
        String buttonTip = "";
        if (status == 3) {
            boolean hasVideo = s.getString("videoNo") != null;
            buttonStatus = hasVideo ? 3 : 2;
            buttonTip = hasVideo ? "" : "回放视频生成中，请稍后再来";
        } else if (live && (status == 2 || start - now < 30 * 60 * 1000L)) {
            buttonStatus = 5;
        } else {
            buttonStatus = live ? 4 : 0;
            buttonTip = live ? "课程还未开始，请在上课前30分钟进入教室" : "";
        }
        JSONObject o = obj("seqId", s.getString("seqId"), "seq", s.getIntValue("seq"), "title", s.getString("title"),
                "date", s.getString("date"), "week", s.getString("week"), "startTime", s.getString("startTime"),
                "endTime", s.getString("endTime"), "endTimeNum", end, "status", status,
                "action", status == 2 ? 1 : status == 1 ? 7 : 3,
                "attendanceStatus", attendanceStatus(student, s), "videoNo", s.getString("videoNo"),
                "buttonStatus", buttonStatus, "buttonTip", buttonTip,
                "classTotalTime", (int) ((end - start) / 1000), "classTime", (int) (Math.max(0, Math.min(now, end) - start) / 1000),
                "unClassTime", (int) (Math.max(0, start - now) / 1000),
                "videoSdkType", s.getIntValue("videoSdkType"), "liveStatus", live ? status : 0,
                "liveAttendanceStatus", store.attendance.containsKey(student.getString("userId") + "|" + s.getString("seqId") + "|live") ? 1 : 0,
                "hiclassLive", s.getIntValue("hiclassLive"), "playFlv", s.getString("playFlv"),
                "trtcRoomNo", s.getIntValue("trtcRoomNo"), "validTime", status < 3 ? "1" : "0",
                "upSeqId", s.getLongValue("upSeqId"), "tutorTeacherId", s.getLongValue("tutorTeacherId"));
        return o;
    }

    JSONObject courseDetail(JSONObject student, JSONObject course) throws ApiError {
        if (!store.enrolled(student, course)) {
            throw new ApiError(403, "你没有报名这门课程");
        }
        JSONArray classList = new JSONArray();
        for (Object o : store.sequencesOf(course.getString("courseId"))) {
            JSONObject item = lessonBean(student, (JSONObject) o);
            item.put("teacherList", teacherList(course));
            classList.add(item);
        }
        return obj("courseId", course.getString("courseId"), "primaryCourseId", course.getString("primaryCourseId"),
                "title", course.getString("title"), "totalCourseCount", classList.size(),
                "finishedCourseCount", finishedLessons(course), "startDate", course.getString("startDate"),
                "endDate", course.getString("endDate"), "status", courseStatus(course), "courseStatus", courseStatus(course),
                "location", course.getJSONObject("location"), "teacherList", teacherList(course), "classList", classList);
    }

    JSONObject lessonOfStudent(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        if (!store.enrolled(req.student, store.course(s.getString("courseId")))) {
            throw new ApiError(403, "你没有报名这门课程");
        }
        return s;
    }

    /** The student's state of one work: 0 to do, 1 submitted, 2 corrected. */
    int workStatus(JSONObject student, JSONObject work) {
        JSONObject a = store.answer(student.getString("userId"), work.getString("workId"));
        return a == null ? 0 : a.getIntValue("status");
    }

    private Object lessonDetail(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        JSONObject course = store.course(s.getString("courseId"));
        JSONObject o = lessonBean(req.student, s);
        o.put("courseTitle", course.getString("title"));
        JSONArray works = new JSONArray();
        for (Object w : store.worksOf(s.getString("seqId"))) {
            works.add(WorkHandlers.workBrief(store, req.student, (JSONObject) w));
        }
        o.put("workList", works);
        return o;
    }

    private Object templates(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        JSONObject course = store.course(s.getString("courseId"));
        int status = Store.lessonStatus(s);
        JSONObject o = lessonBean(req.student, s);
        JSONObject subject = Store.find(store.subjects, "subjectId", course.getString("subjectId"));
        o.put("courseTitle", course.getString("title"));
        o.put("courseId", course.getString("courseId"));
        o.put("courseDate", s.getString("date"));
        o.put("time", s.getString("date"));
        o.put("classRoomId", s.getString("classRoomId"));
        o.put("subjectIconUrl", subject == null ? null : subject.getString("iconUrl"));
        JSONArray list = new JSONArray();
        JSONArray templates = store.seed.getJSONArray("templates");
        for (Object t : templates) {
            JSONObject tpl = (JSONObject) t;
            JSONArray works = new JSONArray();
            boolean allDone = true;
            for (Object w : store.worksOf(s.getString("seqId"))) {
                JSONObject work = (JSONObject) w;
                if (work.getIntValue("templateType") == tpl.getIntValue("templateType")) {
                    JSONObject brief = WorkHandlers.workBrief(store, req.student, work);
                    works.add(brief);
                    allDone &= brief.getIntValue("status") == 2;
                }
            }
            int type = tpl.getIntValue("templateType");
            int templateStatus;
            if ((type == 8 || type == 9) && works.isEmpty()) {
                templateStatus = 5;
            } else if (status == 1 && type != 1) {
                templateStatus = 0;
            } else {
                templateStatus = !works.isEmpty() && allDone ? 2 : 1;
            }
            list.add(obj("templateName", tpl.getString("templateName"), "templateType", type,
                    "templateStatus", templateStatus, "startTime", s.getString("startTime"),
                    "endTime", s.getString("endTime"), "workList", works));
        }
        o.put("templateList", list);
        return o;
    }

    private Object replay(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        if (s.getString("videoNo") == null || Store.lessonStatus(s) < 3) {
            throw new ApiError(404, "暂无回放视频");
        }
        return obj("videoList", videoList(s));
    }

    /** The replay parts of a lesson, with the in-video questions (VideoReplayBean.VideoListBean). */
    JSONArray videoList(JSONObject s) {
        JSONArray out = new JSONArray();
        JSONArray videos = s.getJSONArray("videos");
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                JSONObject v = videos.getJSONObject(i);
                out.add(obj("seq", i + 1, "url", v.getString("url"), "duration", v.getIntValue("duration"),
                        "ratios", v.getJSONArray("ratios"), "topicList", v.getJSONArray("topicList")));
            }
        }
        return out;
    }

    private Object attend(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        if (Store.lessonStatus(s) == 1) {
            throw new ApiError(8011, "还没到上课时间，不能签到");
        }
        String key = req.userId() + "|" + s.getString("seqId");
        if (!store.attendance.containsKey(key)) {
            store.attendance.put(key, obj("signTime", Store.format(System.currentTimeMillis(), Store.MINUTE), "way", "video"));
        }
        return text(store.attendance.get(key).getString("signTime"));
    }

    private Object calendar(Req req) throws ApiError {
        String date = req.need("date");
        // The calendar asks by "yyyyMM"; "yyyy-MM" and full days are taken too.
        String month = date.replace("-", "");
        month = month.substring(0, Math.min(6, month.length()));
        TreeMap<String, JSONArray> days = new TreeMap<>();
        for (Object c : store.coursesOf(req.student)) {
            JSONObject course = (JSONObject) c;
            for (Object o : store.sequencesOf(course.getString("courseId"))) {
                JSONObject s = (JSONObject) o;
                if (!s.getString("date").replace("-", "").startsWith(month)) {
                    continue;
                }
                JSONObject running = obj("seqId", s.getString("seqId"), "title", s.getString("title"),
                        "startTime", s.getString("startTime"), "endTime", s.getString("endTime"),
                        "status", Store.lessonStatus(s));
                days.computeIfAbsent(s.getString("date"), k -> new JSONArray()).add(obj("courseId", course.getString("courseId"),
                        "title", course.getString("title"), "seq", s.getIntValue("seq"), "teacherList", teacherList(course),
                        "runningClass", running));
            }
        }
        JSONArray items = new JSONArray();
        for (String day : days.keySet()) {
            items.add(obj("courseDate", day, "courseList", days.get(day)));
        }
        return obj("items", items);
    }

    /** A course as a list item (CourseModel.ItemsBean / TaskModel.ItemsBean share most of it). */
    JSONObject courseItem(JSONObject student, JSONObject course) {
        JSONObject subject = Store.find(store.subjects, "subjectId", course.getString("subjectId"));
        JSONObject o = obj("id", course.getIntValue("courseId"), "courseId", course.getString("courseId"),
                "primaryCourseId", course.getString("primaryCourseId"), "title", course.getString("title"),
                "courseType", course.getIntValue("courseType"), "period", course.getString("period"),
                "subjectId", course.getIntValue("subjectId"), "subjectName", subject == null ? "" : subject.getString("subjectName"),
                "startDate", course.getString("startDate"), "endDate", course.getString("endDate"),
                "totalCourseCount", store.sequencesOf(course.getString("courseId")).size(),
                "finishedCourseCount", finishedLessons(course), "status", courseStatus(course), "dataType", 1,
                "location", course.getJSONObject("location"), "teacherList", teacherList(course));
        JSONObject s = currentLesson(course);
        if (s != null) {
            JSONObject running = lessonBean(student, s);
            running.put("courseId", course.getString("courseId"));
            JSONArray works = store.worksOf(s.getString("seqId"));
            for (Object w : works) {
                JSONObject work = (JSONObject) w;
                if (workStatus(student, work) == 0) {
                    running.put("currentWork", WorkHandlers.workBrief(store, student, work));
                    break;
                }
            }
            o.put("runningClass", running);
        }
        return o;
    }

    private Object courseList(Req req, int pageSize) throws ApiError {
        int status = req.intParam("courseStatus", 0);
        String subject = req.param("subject");
        int page = Math.max(1, req.intParam("page", 1));
        JSONArray all = new JSONArray();
        for (Object c : store.coursesOf(req.student)) {
            JSONObject course = (JSONObject) c;
            if (status != 0 && courseStatus(course) != status) {
                continue;
            }
            // "0" (the filter list's 全部) and "-1" (the course tab's default) mean every subject.
            if (subject != null && !subject.isEmpty() && !"0".equals(subject) && !"-1".equals(subject) && !subject.equals(course.getString("subjectId"))
                    && !course.getString("title").contains(subject)) {
                continue;
            }
            all.add(courseItem(req.student, course));
        }
        return obj("hasMore", hasMore(all, page, pageSize) ? 1 : 0, "items", page(all, page, pageSize));
    }

    private Object courseFilters(Req req) {
        JSONArray subjects = new JSONArray();
        subjects.add(obj("subjectId", "0", "subjectName", "全部"));
        List<String> seen = new ArrayList<>();
        for (Object c : store.coursesOf(req.student)) {
            String id = ((JSONObject) c).getString("subjectId");
            JSONObject subject = Store.find(store.subjects, "subjectId", id);
            if (subject != null && !seen.contains(id)) {
                seen.add(id);
                subjects.add(obj("subjectId", id, "subjectName", subject.getString("subjectName")));
            }
        }
        JSONArray statuses = new JSONArray();
        statuses.add(obj("courseStatus", 1, "statusName", "开课中"));
        statuses.add(obj("courseStatus", 2, "statusName", "已结课"));
        return obj("subjectList", subjects, "courseStatusList", statuses, "currentTime", System.currentTimeMillis());
    }

    /**
     * The task rows of a student. dataType 1: works to do and lessons to sign in; 3: submitted works
     * waiting for correction; 2: corrected works.
     */
    JSONArray taskRows(JSONObject student, int dataType) {
        JSONArray rows = new JSONArray();
        for (Object c : store.coursesOf(student)) {
            JSONObject course = (JSONObject) c;
            for (Object o : store.sequencesOf(course.getString("courseId"))) {
                JSONObject s = (JSONObject) o;
                int lessonStatus = Store.lessonStatus(s);
                if (dataType == 1 && lessonStatus == 2 && s.getString("attendanceCode") != null
                        && attendanceStatus(student, s) == 0) {
                    JSONObject row = taskRow(student, course, s, null, 5);
                    rows.add(row);
                }
                for (Object w : store.worksOf(s.getString("seqId"))) {
                    JSONObject work = (JSONObject) w;
                    if (work.getIntValue("inClass") == 1 || lessonStatus == 1) {
                        continue;
                    }
                    JSONObject a = store.answer(student.getString("userId"), work.getString("workId"));
                    int ws = a == null ? 0 : a.getIntValue("status");
                    int want = dataType == 1 ? 0 : dataType == 3 ? 1 : 2;
                    if (ws != want) {
                        continue;
                    }
                    int action;
                    if (ws == 0) {
                        action = work.getIntValue("workType") == 1 ? 4 : 2;
                    } else if (ws == 1) {
                        action = 8;
                    } else {
                        action = a.getBooleanValue("viewed") ? 6 : a.getIntValue("wrongCount") > 0 ? 9 : 3;
                    }
                    rows.add(taskRow(student, course, s, work, action));
                }
            }
        }
        return rows;
    }

    private JSONObject taskRow(JSONObject student, JSONObject course, JSONObject s, JSONObject work, int action) {
        JSONObject row = courseItem(student, course);
        // A task row: the task list takes dataType 1 for a section title.
        row.put("dataType", 0);
        JSONObject running = lessonBean(student, s);
        running.put("courseId", course.getString("courseId"));
        running.put("action", action);
        if (work != null) {
            running.put("currentWork", WorkHandlers.workBrief(store, student, work));
        }
        row.put("runningClass", running);
        return row;
    }

    private Object tasks(Req req) throws ApiError {
        // The task tab's first load leaves before its lists are set up and sends dataType 0 and
        // pageSize 0: the defaults, the pending list by tens.
        int dataType = req.intParam("dataType", 0) == 0 ? 1 : req.intParam("dataType", 1);
        int page = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = req.intParam("pageSize", 0) <= 0 ? 10 : req.intParam("pageSize", 10);
        JSONArray all = taskRows(req.student, dataType);
        JSONArray items = page(all, page, pageSize);
        // Rows count from 1: the app asks for the last row's index to reload what it shows.
        for (int i = 0; i < items.size(); i++) {
            items.getJSONObject(i).put("index", (page - 1) * pageSize + i + 1);
        }
        return obj("hasMore", hasMore(all, page, pageSize), "total", all.size(),
                "newMessage", MineHandlers.unreadMessages(store, req.student), "items", items);
    }

    private Object redDots(Req req) {
        int todo = taskRows(req.student, 1).size();
        int corrected = 0;
        for (Object o : taskRows(req.student, 2)) {
            if (((JSONObject) o).getJSONObject("runningClass").getIntValue("action") != 6) {
                corrected++;
            }
        }
        int messages = MineHandlers.unreadMessages(store, req.student);
        return obj("undoneReddot", todo > 0 ? 1 : 0, "checkReddot", corrected > 0 ? 1 : 0,
                "messageReddot", messages > 0 ? 1 : 0, "taskReddot", todo + corrected > 0 ? 1 : 0);
    }

    private Object verifyAttendanceCode(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        String code = req.need("attendanceCode");
        if (Store.lessonStatus(s) != 2) {
            throw new ApiError(8011, "不在上课时间，不能签到");
        }
        if (!code.equals(s.getString("attendanceCode"))) {
            throw new ApiError(8012, "签到码错误");
        }
        store.attendance.put(req.userId() + "|" + s.getString("seqId") + "|code", obj("code", code));
        return text("签到码正确");
    }

    private Object attendancePic(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        String pic = req.need("picUrl");
        if (!store.attendance.containsKey(req.userId() + "|" + s.getString("seqId") + "|code")) {
            throw new ApiError(8012, "请先输入签到码");
        }
        String time = Store.format(System.currentTimeMillis(), Store.MINUTE);
        store.attendance.put(req.userId() + "|" + s.getString("seqId"), obj("signTime", time, "picUrl", pic, "way", "pic"));
        return text(time);
    }

    private Object attendanceStatus(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        JSONObject a = store.attendance.get(req.userId() + "|" + s.getString("seqId"));
        if (a != null) {
            throw new ApiError(8013, "本节课已签到");
        }
        if (Store.lessonStatus(s) != 2) {
            throw new ApiError(8011, "不在上课时间，不能签到");
        }
        return text("未签到");
    }

    private Object counselling(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        JSONObject tutor = s.getString("tutorTeacherId") == null ? null : Store.find(store.teachers, "teacherId", s.getString("tutorTeacherId"));
        JSONObject e = store.evaluations.get(req.userId() + "|" + s.getString("seqId"));
        return obj("tutor", tutor == null ? "" : tutor.getString("name"), "headPic", tutor == null ? "" : tutor.getString("headPic"),
                "score", e == null ? s.getIntValue("tutorScore") : e.getIntValue("tutorScore"));
    }

    /** The student's live lessons that are today and not over. */
    private Object liveLessons(Req req) {
        JSONArray list = new JSONArray();
        for (Object c : store.coursesOf(req.student)) {
            JSONObject course = (JSONObject) c;
            if (course.getIntValue("live") != 1) {
                continue;
            }
            for (Object o : store.sequencesOf(course.getString("courseId"))) {
                JSONObject s = (JSONObject) o;
                if (Store.lessonStatus(s) == 3 || !s.getString("date").equals(Store.dayFromToday(0))) {
                    continue;
                }
                JSONObject item = lessonBean(req.student, s);
                item.put("courseId", course.getString("courseId"));
                item.put("masterCourseId", course.getString("primaryCourseId"));
                item.put("courseTitle", course.getString("title"));
                item.put("courseType", course.getIntValue("courseType"));
                item.put("subjectId", course.getIntValue("subjectId"));
                list.add(item);
            }
        }
        return obj("classList", list);
    }

    private JSONObject lessonBySeq(String courseId, String seq) throws ApiError {
        JSONObject course = Store.find(store.courses, "primaryCourseId", courseId);
        if (course == null) {
            course = store.course(courseId);
        }
        JSONObject s = store.sequenceBySeq(course.getString("courseId"), seq);
        if (s == null) {
            throw new ApiError(404, "课节不存在");
        }
        return s;
    }

    private Object classTime(Req req) throws ApiError {
        JSONObject s = lessonBySeq(req.need("courseId"), req.need("seq"));
        JSONObject b = lessonBean(req.student, s);
        return obj("nowTime", System.currentTimeMillis(), "classTotalTime", b.get("classTotalTime"),
                "classTime", b.get("classTime"), "unClassTime", b.get("unClassTime"));
    }

    private Object liveVideoDetail(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        JSONObject b = lessonBean(req.student, s);
        JSONArray urls = new JSONArray();
        JSONArray videos = s.getJSONArray("videos");
        if (videos != null) {
            int played = b.getIntValue("classTime");
            for (int i = 0; i < videos.size(); i++) {
                JSONObject v = videos.getJSONObject(i);
                int d = v.getIntValue("duration");
                urls.add(obj("seq", i + 1, "url", v.getString("url"), "duration", d, "playTime", Math.max(0, Math.min(played, d))));
                played -= d;
            }
        }
        return obj("nowTime", System.currentTimeMillis(), "classTotalTime", b.get("classTotalTime"), "classTime", b.get("classTime"),
                "unClassTime", b.get("unClassTime"), "videoSdkType", s.getIntValue("videoSdkType"), "videoUrlList", urls);
    }

    private Object liveAttendance(Req req) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        if (Store.lessonStatus(s) != 2) {
            throw new ApiError(8011, "不在上课时间，不能签到");
        }
        String time = Store.format(System.currentTimeMillis(), Store.MINUTE);
        store.attendance.put(req.userId() + "|" + s.getString("seqId") + "|live", obj("signTime", time));
        store.attendance.putIfAbsent(req.userId() + "|" + s.getString("seqId"), obj("signTime", time, "way", "live"));
        return text(time);
    }

    /** flag 1 opens a watch record, any other flag adds the time since the last report to it. */
    private Object timeRecord(Req req, String kind) throws ApiError {
        JSONObject s = lessonOfStudent(req);
        int flag = req.intParam("flag", 1);
        long now = System.currentTimeMillis();
        String recordId = req.param("recordId");
        JSONObject r;
        if (flag == 1 || recordId == null || "0".equals(recordId) || !store.liveRecords.containsKey(recordId)) {
            r = obj("recordId", store.newId(), "kind", kind, "userId", req.userId(), "seqId", s.getString("seqId"),
                    "timestamp", now, "seconds", 0);
            store.liveRecords.put(r.getString("recordId"), r);
        } else {
            r = store.liveRecords.get(recordId);
            r.put("seconds", r.getLongValue("seconds") + (now - r.getLongValue("timestamp")) / 1000);
            r.put("timestamp", now);
        }
        return obj("recordId", r.getLongValue("recordId"), "timestamp", now);
    }

    private Object heartBeat(Req req) throws ApiError {
        JSONObject r = store.liveRecords.get(req.need("recordId"));
        if (r == null) {
            throw new ApiError(404, "观看记录不存在");
        }
        long now = System.currentTimeMillis();
        r.put("seconds", r.getLongValue("seconds") + (now - r.getLongValue("timestamp")) / 1000);
        r.put("timestamp", now);
        return text("ok");
    }

    private Object playRecord(Req req) {
        JSONObject r = new JSONObject(req.json);
        r.put("userId", req.userId());
        r.put("time", Store.format(System.currentTimeMillis(), Store.MINUTE));
        store.list("playRecords").add(r);
        return text("ok");
    }

    private Object saveKey(Req req) throws ApiError {
        store.keyValues.put(req.need("key"), req.param("value"));
        return text("ok");
    }

    private Object gifPic(Req req) throws ApiError {
        req.need("url");
        store.list("livePictures").add(obj("userId", req.userId(), "url", req.param("url"), "seqId", req.param("seqId")));
        return text("ok");
    }

    private Object handsUp(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        if (Store.lessonStatus(s) != 2) {
            throw new ApiError(8011, "不在上课时间");
        }
        s.put("handUpCount", s.getIntValue("handUpCount") + 1);
        store.keyValues.put("handsUp|" + req.userId() + "|" + s.getString("seqId"), "1");
        return text("举手成功");
    }

    private Object handsUpStatus(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        boolean up = store.keyValues.containsKey("handsUp|" + req.userId() + "|" + s.getString("seqId"));
        return obj("status", up ? 1 : 0, "handUpCount", s.getIntValue("handUpCount"));
    }

    private JSONObject learnRecord(Req req) throws ApiError {
        String workId = req.need("workId");
        JSONObject work = store.work(workId);
        String key = req.userId() + "|" + workId;
        JSONObject r = store.learnRecords.get(key);
        if (r == null) {
            JSONArray status = new JSONArray();
            JSONArray videos = work.getJSONArray("videos");
            for (int i = 0; videos != null && i < videos.size(); i++) {
                status.add(obj("isFinish", 0, "seekTime", 0));
            }
            r = obj("isFinish", 0, "videoStatus", status);
            store.learnRecords.put(key, r);
        }
        return r;
    }

    private Object learnStatus(Req req) throws ApiError {
        return learnRecord(req);
    }

    /** Records a video's watch point; keyPoint is the percentage watched, 100 at the end. */
    private Object updateLearnRecord(Req req) throws ApiError {
        JSONObject r = learnRecord(req);
        JSONArray status = r.getJSONArray("videoStatus");
        int index = req.intParam("videoIndex", 0);
        if (index < 0 || index >= status.size()) {
            throw new ApiError(400, "视频序号错误");
        }
        JSONObject v = status.getJSONObject(index);
        v.put("seekTime", req.intParam("seekTime", 0));
        if (req.intParam("keyPoint", 0) >= 100) {
            v.put("isFinish", 1);
        }
        boolean all = true;
        for (Object o : status) {
            all &= ((JSONObject) o).getIntValue("isFinish") == 1;
        }
        r.put("isFinish", all ? 1 : 0);
        return v;
    }

    /** The app sends the scanned text whole (it holds "clientType":11): the video is the one whose key it carries. */
    private Object scanVideoQr(Req req) throws ApiError {
        String content = req.need("qrKey");
        JSONObject qr = null;
        for (Object o : store.list("qrVideos")) {
            if (content.contains(((JSONObject) o).getString("qrKey"))) {
                qr = (JSONObject) o;
            }
        }
        if (qr == null) {
            throw new ApiError(404, "二维码无效或已过期");
        }
        JSONObject s = store.sequence(qr.getString("seqId"));
        return obj("type", qr.getIntValue("type"), "data", obj("title", s.getString("title"), "videoList", videoList(s)));
    }
}
