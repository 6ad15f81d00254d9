// Stand-in for the app's backend: its in-memory state, seeded from seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Seed lists are kept as fastjson objects; what the app changes
 * (tokens, SMS codes, answers, attendance, wrong topics, comments, follows, files...) lives here too.
 * Dates in the seed are day offsets from today, so lessons and works stay current.
 */
class Store {

    static class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    final JSONObject seed;
    final JSONArray students;
    final JSONArray parents;
    final JSONArray teachers;
    final JSONArray subjects;
    final JSONArray courses;
    final JSONArray sequences;
    final JSONArray works;
    final JSONArray moments;
    final JSONArray messages;
    final JSONArray orders;
    final JSONArray momentMessages;

    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose SMS code was checked (for the account list before login). */
    final Set<String> verifiedPhones = new HashSet<>();
    /** Phones that proved themselves once (password or SMS login): child switches need no new code. */
    final Set<String> trustedPhones = new HashSet<>();
    String serverStopMessage;
    final Map<String, JSONObject> pushes = new HashMap<>();
    final Set<String> closedWorks = new HashSet<>();
    /** userId|workId -> the student's answer record of a work. */
    final Map<String, JSONObject> answers = new LinkedHashMap<>();
    /** userId|seqId -> attendance record. */
    final Map<String, JSONObject> attendance = new HashMap<>();
    final JSONArray wrongTopics = new JSONArray();
    final JSONArray feedbacks = new JSONArray();
    final JSONArray devices = new JSONArray();
    final JSONArray events = new JSONArray();
    final Map<String, String> keyValues = new HashMap<>();
    final Set<String> follows = new HashSet<>();
    final Set<String> praises = new HashSet<>();
    final Map<String, JSONObject> evaluations = new HashMap<>();
    final Map<String, JSONObject> learnRecords = new HashMap<>();
    final Map<String, JSONObject> liveRecords = new HashMap<>();
    final Map<String, String> qrKeys = new HashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    private long nextId = 900000;

    private Store(JSONObject seed) {
        this.seed = seed;
        students = list("students");
        parents = list("parents");
        teachers = list("teachers");
        subjects = list("subjects");
        courses = list("courses");
        sequences = list("sequences");
        works = list("works");
        moments = list("moments");
        messages = list("messages");
        orders = list("orders");
        momentMessages = list("momentMessages");
        for (Object o : list("follows")) {
            JSONObject f = (JSONObject) o;
            follows.add(f.getString("userId") + "|" + f.getString("teacherId"));
        }
        for (Object o : list("praises")) {
            JSONObject f = (JSONObject) o;
            praises.add(f.getString("userId") + "|" + f.getString("momentId"));
        }
        for (Object o : list("wrongTopics")) {
            wrongTopics.add(o);
        }
        resolveDates();
        seedAnswers();
        seedPoints();
    }

    /** Seed answers are {userId, workId, answers: {topicId: answer}, corrected}: submitted and graded here. */
    private void seedAnswers() {
        for (Object o : list("answers")) {
            JSONObject seedAnswer = (JSONObject) o;
            JSONObject work = find(works, "workId", seedAnswer.getString("workId"));
            JSONObject topicsDone = new JSONObject();
            for (Map.Entry<String, Object> e : seedAnswer.getJSONObject("answers").entrySet()) {
                JSONObject ans = new JSONObject();
                ans.put("topicAnswerId", String.valueOf(newId()));
                ans.put("studentAnswer", e.getValue());
                ans.put("submitted", true);
                if (seedAnswer.getBooleanValue("corrected")) {
                    for (Object t : work.getJSONArray("topics")) {
                        JSONObject topic = (JSONObject) t;
                        if (topic.getString("topicId").equals(e.getKey()) && WorkHandlers.subjective(topic)) {
                            ans.put("checked", true);
                            ans.put("result", 1);
                            ans.put("studentScore", WorkHandlers.topicScore(topic));
                        }
                    }
                }
                topicsDone.put(e.getKey(), ans);
            }
            String submit = find(sequences, "seqId", work.getString("seqId")).getString("date") + " 21:00";
            JSONObject a = new JSONObject();
            a.put("userId", seedAnswer.getString("userId"));
            a.put("workId", work.getString("workId"));
            a.put("seqId", work.getString("seqId"));
            a.put("status", 1);
            a.put("submitTime", submit);
            a.put("timeCost", seedAnswer.getLongValue("timeCost"));
            a.put("topics", topicsDone);
            WorkHandlers.grade(this, work, a);
            a.put("addScore", a.getIntValue("correctCount") * 2);
            answers.put(a.getString("userId") + "|" + a.getString("workId"), a);
        }
    }

    /** The points a student got in the records whose key (courseId or seqId) has this value. */
    int points(String userId, String key, String value) {
        int total = 0;
        for (Object o : list("scoreRecords")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("userId").equals(userId) && value.equals(r.getString(key))) {
                total += r.getIntValue("score");
            }
        }
        return total;
    }

    /** Fills the points history lines and sets each student's total to their sum. */
    private void seedPoints() {
        Map<String, Integer> totals = new HashMap<>();
        JSONArray records = list("scoreRecords");
        records.sort((x, y) -> ((JSONObject) y).getIntValue("day") - ((JSONObject) x).getIntValue("day"));
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject r = records.getJSONObject(i);
            int sum = totals.getOrDefault(r.getString("userId"), 0) + r.getIntValue("score");
            totals.put(r.getString("userId"), sum);
            JSONObject c = find(courses, "courseId", r.getString("courseId"));
            JSONObject subject = c == null ? null : find(subjects, "subjectId", c.getString("subjectId"));
            r.put("scoreStr", "+" + r.getIntValue("score"));
            r.put("scoreSumStr", String.valueOf(sum));
            r.put("subjectName", subject == null ? "" : subject.getString("subjectName"));
            r.put("scoreTime", dayFromToday(r.getIntValue("day")) + " 20:00");
        }
        for (Object o : students) {
            JSONObject st = (JSONObject) o;
            st.put("score", totals.getOrDefault(st.getString("userId"), 0));
        }
    }

    static Store load(String baseUrl) throws IOException {
        byte[] data = null;
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            in = Store.class.getClassLoader().getResourceAsStream("seed.json");
        }
        if (in == null) {
            String path = System.getProperty("backend.seed", "stubs/server/seed.json");
            if (new File(path).exists()) {
                in = new FileInputStream(path);
            }
        }
        if (in == null) {
            throw new IOException("找不到seed.json");
        }
        try {
            data = BackendServer.readAll(in);
        } finally {
            in.close();
        }
        JSONObject seed = JSON.parseObject(new String(data, StandardCharsets.UTF_8).replace("{base}", baseUrl));
        seed.put("baseUrl", baseUrl);
        return new Store(seed);
    }

    JSONArray list(String name) {
        JSONArray a = seed.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            seed.put(name, a);
        }
        return a;
    }

    JSONObject settings() {
        return seed.getJSONObject("settings");
    }

    synchronized long newId() {
        return ++nextId;
    }

    // ---- look-ups ----

    static JSONObject find(JSONArray list, String field, Object value) {
        if (value == null) {
            return null;
        }
        String v = String.valueOf(value);
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (v.equals(j.getString(field))) {
                return j;
            }
        }
        return null;
    }

    static JSONObject need(JSONArray list, String field, Object value, String what) throws BackendServer.ApiError {
        JSONObject j = find(list, field, value);
        if (j == null) {
            throw new BackendServer.ApiError(404, what + "不存在");
        }
        return j;
    }

    JSONObject student(String userId) {
        return find(students, "userId", userId);
    }

    JSONObject course(String courseId) throws BackendServer.ApiError {
        return need(courses, "courseId", courseId, "课程");
    }

    JSONObject sequence(String seqId) throws BackendServer.ApiError {
        return need(sequences, "seqId", seqId, "课节");
    }

    JSONObject work(String workId) throws BackendServer.ApiError {
        return need(works, "workId", workId, "作业");
    }

    JSONObject teacher(String teacherId) throws BackendServer.ApiError {
        return need(teachers, "teacherId", teacherId, "老师");
    }

    /** The lesson of a course with this number (seq). */
    JSONObject sequenceBySeq(String courseId, String seq) {
        for (Object o : sequences) {
            JSONObject s = (JSONObject) o;
            if (s.getString("courseId").equals(courseId) && s.getString("seq").equals(seq)) {
                return s;
            }
        }
        return null;
    }

    JSONArray sequencesOf(String courseId) {
        JSONArray out = new JSONArray();
        for (Object o : sequences) {
            if (((JSONObject) o).getString("courseId").equals(courseId)) {
                out.add(o);
            }
        }
        return out;
    }

    JSONArray worksOf(String seqId) {
        JSONArray out = new JSONArray();
        for (Object o : works) {
            if (((JSONObject) o).getString("seqId").equals(seqId)) {
                out.add(o);
            }
        }
        return out;
    }

    boolean enrolled(JSONObject student, JSONObject course) {
        JSONArray s = course.getJSONArray("students");
        if (s != null) {
            for (Object id : s) {
                if (String.valueOf(id).equals(student.getString("userId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The student's courses, in seed order. */
    JSONArray coursesOf(JSONObject student) {
        JSONArray out = new JSONArray();
        for (Object o : courses) {
            if (enrolled(student, (JSONObject) o)) {
                out.add(o);
            }
        }
        return out;
    }

    JSONObject answer(String userId, String workId) {
        return answers.get(userId + "|" + workId);
    }

    JSONArray teachersOf(JSONObject course) {
        JSONArray out = new JSONArray();
        JSONArray ids = course.getJSONArray("teacherIds");
        if (ids != null) {
            for (Object id : ids) {
                JSONObject t = find(teachers, "teacherId", id);
                if (t != null) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    // ---- time ----

    static final String DAY = "yyyy-MM-dd";
    static final String MINUTE = "yyyy-MM-dd HH:mm";

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String dayFromToday(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c.getTimeInMillis(), DAY);
    }

    static String week(String date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse(date, DAY));
        return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Seed days are offsets from today: "day", "startDay", "endDay" become dates and times. */
    private void resolveDates() {
        for (Object o : courses) {
            JSONObject c = (JSONObject) o;
            c.put("startDate", dayFromToday(c.getIntValue("startDay")));
            c.put("endDate", dayFromToday(c.getIntValue("endDay")));
        }
        for (Object o : sequences) {
            JSONObject s = (JSONObject) o;
            String date = dayFromToday(s.getIntValue("day"));
            s.put("date", date);
            s.put("week", week(date));
            s.put("startTimeNum", parse(date + " " + s.getString("startTime"), MINUTE));
            s.put("endTimeNum", parse(date + " " + s.getString("endTime"), MINUTE));
        }
        for (Object o : works) {
            JSONObject w = (JSONObject) o;
            JSONObject s = find(sequences, "seqId", w.getString("seqId"));
            String date = s == null ? dayFromToday(0) : s.getString("date");
            w.put("workStartTime", date + " " + (s == null ? "00:00" : s.getString("startTime")));
            w.put("workEndTime", dayFromToday(w.getIntValue("endDay")) + " 23:59");
        }
        for (Object o : orders) {
            JSONObject ord = (JSONObject) o;
            ord.put("createTime", dayFromToday(ord.getIntValue("day")) + " 10:00:00");
        }
        for (Object o : moments) {
            JSONObject m = (JSONObject) o;
            m.put("momentTime", dayFromToday(m.getIntValue("day")) + " 09:30");
            for (Object c : m.getJSONArray("comments")) {
                ((JSONObject) c).put("commentTime", dayFromToday(m.getIntValue("day")) + " 12:00");
            }
        }
        for (Object o : momentMessages) {
            JSONObject m = (JSONObject) o;
            m.put("createTime", dayFromToday(m.getIntValue("day")) + " 12:00");
        }
        for (Object o : messages) {
            JSONObject m = (JSONObject) o;
            m.put("time", dayFromToday(m.getIntValue("day")) + " 08:00");
        }
    }

    /** Lesson state from the clock: 1 not started, 2 in class, 3 over. */
    static int lessonStatus(JSONObject seq) {
        long now = System.currentTimeMillis();
        if (now < seq.getLongValue("startTimeNum")) {
            return 1;
        }
        return now <= seq.getLongValue("endTimeNum") ? 2 : 3;
    }

    static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
