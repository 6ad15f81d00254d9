// Stand-in for the app's backend: works and topics, saving and submitting answers, grading, reports, rankings and wrong topics.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.obj;
import static backend.BackendServer.text;

/**
 * An answer record (userId|workId) holds status 0 (answers saved, not submitted), 1 (submitted,
 * waiting for the teacher to correct the written topics) or 2 (corrected), and per topic the
 * student's answer, its result (0 none, 1 right, 2 wrong) and score. Objective topics are graded
 * on submit; EXPLANATION topics wait for the teacher (BackendServer.correctWork).
 */
class WorkHandlers {

    private final Store store;

    WorkHandlers(BackendServer server) {
        store = server.store;
        server.get("student/sequences/works", req -> exercise(req, work(req, req.param("workId") != null ? "workId" : "wordId")));
        server.get("student/analysis/sequences/works", req -> exercise(req, work(req, "workId")));
        server.get("student/sequences/works/topics", this::topic);
        server.get("student/sequences/works/topics/new", this::topic);
        server.get("student/sequences/works/info", this::workInfo);
        server.post("student/sequences/answers", this::saveAnswer);
        server.post("student/sequences/works/submit", this::submit);
        server.get("student/report/sequences/works", this::report);
        server.get("student/ranking/sequences", this::ranking);
        server.get("student/score/ranking", this::scoreRanking);
        server.get("student/wrong/topic/collect", this::collect);
        server.post("student/wrong/exercise/answer", this::wrongExerciseAnswer);
        server.get("student/wrong/topic/subject/list", this::wrongSubjects);
        server.get("student/wrong/answer/analysis", this::wrongAnalysis);
        server.get("student/wrong/topic/exercise/list", this::wrongExercise);
        server.get("student/share/lecture", this::shareLecture);
        server.get("student/ai/sequences/works/statistics", this::aiStatistics);
        server.get("student/game/work/data", this::gameData);
        server.get("student/game/start/time", this::gameStartTime);
        server.post("student/game/submit/count", this::gameCount);
        server.post("student/sequences/game/answers", this::gameAnswers);
        server.get("student/get/ledger/picUrl", this::poster);
        server.get("student/add/score", this::addScore);
    }

    // ---- shared ----

    private JSONObject work(Req req, String idParam) throws ApiError {
        JSONObject w = store.work(req.need(idParam));
        JSONObject s = store.sequence(w.getString("seqId"));
        if (!store.enrolled(req.student, store.course(s.getString("courseId")))) {
            throw new ApiError(403, "你没有报名这门课程");
        }
        return w;
    }

    static List<JSONObject> topics(JSONObject work) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : work.getJSONArray("topics")) {
            out.add((JSONObject) o);
        }
        return out;
    }

    static JSONObject topicOf(JSONObject work, String topicId) throws ApiError {
        for (JSONObject t : topics(work)) {
            if (t.getString("topicId").equals(topicId)) {
                return t;
            }
        }
        throw new ApiError(404, "题目不存在");
    }

    static boolean subjective(JSONObject topic) {
        return "EXPLANATION".equals(topic.getString("itemMouldType"));
    }

    /** The app's sortType: 1 for written topics, answered with photos; 2 for the others. */
    static int sortType(JSONObject topic) {
        return subjective(topic) ? 1 : 2;
    }

    static boolean closed(Store store, JSONObject work) {
        return store.closedWorks.contains(work.getString("workId"))
                || System.currentTimeMillis() > Store.parse(work.getString("workEndTime"), Store.MINUTE) + 59999;
    }

    JSONObject record(String userId, JSONObject work, boolean create) {
        JSONObject a = store.answer(userId, work.getString("workId"));
        if (a == null && create) {
            a = obj("userId", userId, "workId", work.getString("workId"), "seqId", work.getString("seqId"),
                    "status", 0, "startTime", System.currentTimeMillis(), "topics", new JSONObject());
            store.answers.put(userId + "|" + work.getString("workId"), a);
        }
        return a;
    }

    /** The brief of a work used in lesson, template and task lists; status 1 to do, 2 done. */
    static JSONObject workBrief(Store store, JSONObject student, JSONObject work) {
        JSONObject a = store.answer(student.getString("userId"), work.getString("workId"));
        boolean done = a != null && a.getIntValue("status") > 0;
        int submitted = 0;
        for (JSONObject r : store.answers.values()) {
            if (r.getString("workId").equals(work.getString("workId")) && r.getIntValue("status") > 0) {
                submitted++;
            }
        }
        int answered = a == null ? 0 : a.getJSONObject("topics").size();
        return obj("workId", work.getString("workId"), "name", work.getString("name"), "workType", work.getIntValue("workType"),
                "status", done ? 2 : 1, "topicCount", work.getJSONArray("topics").size(), "finishTopicCount", answered,
                "accuracy", done ? a.getString("accuracy") : null, "score", done ? a.getString("score") : null,
                "studentScore", done ? a.getIntValue("studentScore") : 0, "totalScore", totalScore(work),
                "templateBindType", work.getIntValue("templateBindType") == 0 ? 1 : work.getIntValue("templateBindType"),
                "workStartTime", work.getString("workStartTime"), "workEndTime", work.getString("workEndTime"),
                "validTime", !closed(store, work), "videoUrl", work.getString("videoUrl"),
                "stuIntegral", a == null ? 0 : a.getIntValue("addScore"), "stuSubmitCount", submitted,
                "checkTime", a == null ? null : a.getString("checkTime"), "submitTime", a == null ? null : a.getString("submitTime"),
                "process", answered + "/" + work.getJSONArray("topics").size());
    }

    static int totalScore(JSONObject work) {
        int total = 0;
        for (JSONObject t : topics(work)) {
            total += topicScore(t);
        }
        return total;
    }

    static int topicScore(JSONObject t) {
        return t.containsKey("score") ? t.getIntValue("score") : 10;
    }

    /** A topic as the app shows it, with the student's answer; the key only after submitting. */
    JSONObject topicBean(JSONObject work, JSONObject t, JSONObject record, boolean analysis) {
        JSONObject ans = record == null ? null : record.getJSONObject("topics").getJSONObject(t.getString("topicId"));
        boolean submitted = record != null && record.getIntValue("status") > 0 || ans != null && ans.getBooleanValue("submitted");
        JSONObject o = obj("topicId", t.getString("topicId"), "topicNum", t.getIntValue("topicNum"),
                "topicContent", t.getString("topicContent"), "topicType", t.getIntValue("topicType"),
                "itemMouldType", t.getString("itemMouldType"), "sortType", sortType(t), "option", t.getJSONObject("option"),
                "difficulty", t.getString("difficulty"), "degreeDifficulty", t.getIntValue("degreeDifficulty"),
                "knowledgePoint", t.getJSONArray("knowledgePoint"), "workId", work.getString("workId"),
                "workType", work.getIntValue("workType"), "score", topicScore(t),
                "answerStatus", ans == null ? 0 : submitted ? 2 : 1,
                "studentAnswer", ans == null ? null : ans.getString("studentAnswer"),
                "answerImageList", ans == null ? null : ans.getJSONArray("answerImageList"),
                "topicAnswerId", ans == null ? null : ans.getString("topicAnswerId"),
                "answerResult", ans == null ? 0 : ans.getIntValue("result"),
                "studentScore", ans == null ? 0 : ans.getIntValue("studentScore"),
                "checkStatus", ans != null && ans.getBooleanValue("checked") ? 1 : 0,
                "collectStatus", record == null ? 0 : collected(record.getString("userId"), t.getString("topicId")) ? 1 : 0,
                "subItems", new JSONArray(), "checkResources", new JSONArray(), "videoAnalysis", new JSONArray(),
                "voiceAnalysis", new JSONArray());
        if (submitted || analysis) {
            o.put("correctAnswer", t.getString("correctAnswer"));
            o.put("textAnalysis", t.getString("textAnalysis"));
        }
        return o;
    }

    private boolean collected(String userId, String topicId) {
        for (Object o : store.wrongTopics) {
            JSONObject w = (JSONObject) o;
            if (w.getString("userId").equals(userId) && w.getString("topicId").equals(topicId)) {
                return true;
            }
        }
        return false;
    }

    // ---- works and topics ----

    private Object exercise(Req req, JSONObject work) {
        JSONObject a = record(req.userId(), work, false);
        boolean done = a != null && a.getIntValue("status") > 0;
        JSONArray list = new JSONArray();
        for (JSONObject t : topics(work)) {
            list.add(topicBean(work, t, a, req.path.contains("analysis")));
        }
        return obj("workId", work.getString("workId"), "seqId", work.getString("seqId"), "name", work.getString("name"),
                "workType", work.getIntValue("workType"), "status", done ? 2 : 1,
                "upEntranceEnrollStatus", 1, "validTime", !closed(store, work), "topicCount", list.size(),
                "studentScore", done ? a.getIntValue("studentScore") : 0, "accuracy", done ? a.getString("accuracy") : null,
                "topicList", list);
    }

    private Object topic(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        String topicId = req.param("topicId");
        JSONObject t = topicId == null || topicId.isEmpty() ? topics(work).get(0) : topicOf(work, topicId);
        return topicBean(work, t, record(req.userId(), work, false), false);
    }

    private Object workInfo(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        JSONObject a = record(req.userId(), work, false);
        int status = a == null ? 0 : a.getIntValue("status");
        JSONObject s = store.sequence(work.getString("seqId"));
        JSONObject push = store.pushes.get(s.getString("seqId"));
        return obj("workId", work.getString("workId"), "seqId", s.getString("seqId"), "courseId", s.getString("courseId"),
                "workType", work.getIntValue("workType"), "status", status > 0 ? 2 : 1, "answerStatus", status > 0 ? 1 : 0,
                "checkStatus", status == 2 ? 1 : 0, "studentReviewStatus", a != null && a.getBooleanValue("viewed") ? 1 : 0,
                "score", String.valueOf(totalScore(work)), "studentScore", a == null ? "0" : a.getString("studentScore"),
                "viewResult", status == 0 ? 0 : status == 2 ? 2 : 1, "startTime", Store.parse(work.getString("workStartTime"), Store.MINUTE),
                "endTime", Store.parse(work.getString("workEndTime"), Store.MINUTE),
                "pushTime", push == null ? 0 : push.getLongValue("pushTime"));
    }

    // ---- answers ----

    private static String normalise(String answer) {
        if (answer == null) {
            return "";
        }
        char[] c = answer.toUpperCase().replaceAll("[\\s,，、\"\\[\\]]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Puts one answer of a topic into the record (not yet graded). */
    private JSONObject putAnswer(JSONObject record, JSONObject t, String studentAnswer, JSONArray images) {
        JSONObject topics = record.getJSONObject("topics");
        JSONObject ans = topics.getJSONObject(t.getString("topicId"));
        if (ans == null) {
            ans = obj("topicAnswerId", String.valueOf(store.newId()));
            topics.put(t.getString("topicId"), ans);
        }
        ans.put("studentAnswer", studentAnswer);
        if (images != null) {
            JSONArray list = new JSONArray();
            for (Object o : images) {
                JSONObject img = (JSONObject) o;
                String id = img.getString("answerImageId");
                list.add(obj("answerImageId", id == null || id.isEmpty() ? store.newId() : Long.parseLong(id),
                        "answerUrl", img.getString("answerUrl")));
            }
            ans.put("answerImageList", list);
        }
        return ans;
    }

    private Object saveAnswer(Req req) throws ApiError {
        JSONObject body = req.json;
        JSONObject work = store.work(body.getString("workId"));
        String topicId = body.getString("topicId");
        JSONObject t = topicOf(work, topicId == null || topicId.isEmpty() ? pushedTopic(work) : topicId);
        if (closed(store, work)) {
            throw new ApiError(BackendServer.WORK_CLOSED, "作业已关闭，不能再作答");
        }
        JSONObject a = record(req.userId(), work, true);
        if (a.getIntValue("status") > 0 && work.getIntValue("inClass") != 1) {
            JSONObject old = a.getJSONObject("topics").getJSONObject(t.getString("topicId"));
            if (old == null || old.getIntValue("result") != 2) {
                throw new ApiError(8009, "作业已提交，不能修改答案");
            }
            return correctAnswer(req.userId(), t, old, body.getString("studentAnswer"));
        }
        JSONObject ans = putAnswer(a, t, body.getString("studentAnswer"), body.getJSONArray("answerImageList"));
        JSONArray images = ans.getJSONArray("answerImageList");
        return obj("topicId", t.getString("topicId"), "topicAnswerId", ans.getString("topicAnswerId"),
                "answerImageList", images == null ? new JSONArray() : images);
    }

    /** A wrong topic of a submitted work answered again (the correction page): a right objective answer corrects it. */
    private Object correctAnswer(String userId, JSONObject t, JSONObject ans, String answer) {
        boolean ok = !subjective(t) && normalise(answer).equals(normalise(t.getString("correctAnswer")));
        for (Object o : store.wrongTopics) {
            JSONObject w = (JSONObject) o;
            if (w.getString("userId").equals(userId) && w.getString("topicId").equals(t.getString("topicId"))) {
                w.put("correctNums", w.getIntValue("correctNums") + 1);
                w.put("lastAnswer", answer);
                w.put("corrected", w.getBooleanValue("corrected") || ok);
            }
        }
        if (ok) {
            ans.put("result", 1);
        }
        return obj("topicId", t.getString("topicId"), "topicAnswerId", ans.getString("topicAnswerId"), "answerImageList", new JSONArray());
    }

    /** An answer without a topic (an in-class card) is for the topic the teacher pushed, else the first. */
    private String pushedTopic(JSONObject work) {
        JSONObject push = store.pushes.get(work.getString("seqId"));
        return push != null && work.getString("workId").equals(push.getString("workId")) && push.getString("topicId") != null
                ? push.getString("topicId") : topics(work).get(0).getString("topicId");
    }

    /** Grades a record: objective topics against the key, written ones stay for the teacher. */
    static void grade(Store store, JSONObject work, JSONObject a) {
        int right = 0;
        int score = 0;
        int wrong = 0;
        boolean needCorrect = false;
        for (JSONObject t : topics(work)) {
            JSONObject ans = a.getJSONObject("topics").getJSONObject(t.getString("topicId"));
            if (ans == null) {
                continue;
            }
            if (subjective(t) && !ans.getBooleanValue("checked")) {
                needCorrect = true;
                ans.put("result", 0);
                continue;
            }
            if (!subjective(t)) {
                boolean ok = t.getIntValue("topicType") == 99
                        || normalise(ans.getString("studentAnswer")).equals(normalise(t.getString("correctAnswer")));
                ans.put("result", ok ? 1 : 2);
                ans.put("studentScore", ok ? topicScore(t) : 0);
                ans.put("checked", true);
            }
            if (ans.getIntValue("result") == 1) {
                right++;
            } else {
                wrong++;
                addWrongTopic(store, a.getString("userId"), work, t, "auto");
            }
            score += ans.getIntValue("studentScore");
        }
        int total = topics(work).size();
        a.put("correctCount", right);
        a.put("wrongCount", wrong);
        a.put("studentScore", score);
        a.put("score", String.valueOf(score));
        a.put("accuracy", total == 0 ? "0%" : (right * 100 / total) + "%");
        a.put("isNeedCorrect", needCorrect ? 1 : 0);
        if (a.getIntValue("status") > 0) {
            a.put("status", needCorrect ? 1 : 2);
            if (!needCorrect && a.getString("checkTime") == null) {
                a.put("checkTime", Store.format(System.currentTimeMillis(), Store.MINUTE));
            }
        }
    }

    static void addWrongTopic(Store store, String userId, JSONObject work, JSONObject t, String source) {
        for (Object o : store.wrongTopics) {
            JSONObject w = (JSONObject) o;
            if (w.getString("userId").equals(userId) && w.getString("topicId").equals(t.getString("topicId"))) {
                return;
            }
        }
        JSONObject s = Store.find(store.sequences, "seqId", work.getString("seqId"));
        JSONObject c = s == null ? null : Store.find(store.courses, "courseId", s.getString("courseId"));
        store.wrongTopics.add(obj("topicWrongId", String.valueOf(store.newId()), "userId", userId,
                "topicId", t.getString("topicId"), "workId", work.getString("workId"), "seqId", work.getString("seqId"),
                "courseId", s == null ? null : s.getString("courseId"), "subjectId", c == null ? null : c.getString("subjectId"),
                "workType", work.getIntValue("workType"), "source", source, "correctNums", 0, "corrected", false,
                "collectTime", Store.format(System.currentTimeMillis(), Store.MINUTE)));
    }

    /** Adds points to a student and writes the history line. */
    static void addPoints(Store store, String userId, int points, String desc, String seqId, String link) {
        JSONObject s = store.student(userId);
        if (s == null || points == 0) {
            return;
        }
        s.put("score", s.getIntValue("score") + points);
        JSONObject seq = seqId == null ? null : Store.find(store.sequences, "seqId", seqId);
        JSONObject c = seq == null ? null : Store.find(store.courses, "courseId", seq.getString("courseId"));
        JSONObject subject = c == null ? null : Store.find(store.subjects, "subjectId", c.getString("subjectId"));
        store.list("scoreRecords").add(0, obj("userId", Long.parseLong(userId), "score", points, "seqId", seqId,
                "courseId", c == null ? null : c.getString("courseId"),
                "scoreStr", (points > 0 ? "+" : "") + points, "scoreSumStr", String.valueOf(s.getIntValue("score")),
                "desc", desc, "subjectName", subject == null ? "" : subject.getString("subjectName"),
                "teachingLink", link, "scoreTime", Store.format(System.currentTimeMillis(), Store.MINUTE)));
    }

    private Object submit(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        if (closed(store, work)) {
            throw new ApiError(BackendServer.WORK_CLOSED, "作业已关闭，不能再提交");
        }
        JSONObject a = record(req.userId(), work, true);
        boolean inClass = work.getIntValue("inClass") == 1;
        if (a.getIntValue("status") > 0 && !inClass) {
            throw new ApiError(8009, "作业已提交，不能重复提交");
        }
        JSONArray answers = req.json.getJSONArray("answers");
        if (answers == null && req.jsonArray != null) {
            answers = req.jsonArray;
        }
        String lastTopic = null;
        if (answers != null) {
            for (Object o : answers) {
                JSONObject ans = (JSONObject) o;
                String topicId = ans.getString("topicId");
                if (topicId == null || topicId.isEmpty()) {
                    topicId = pushedTopic(work);
                }
                JSONObject t = topicOf(work, topicId);
                JSONObject old = a.getJSONObject("topics").getJSONObject(topicId);
                if (inClass && old != null && old.getBooleanValue("submitted")) {
                    throw new ApiError(8009, "这道题已经提交过了");
                }
                JSONObject saved = putAnswer(a, t, ans.getString("studentAnswer"), ans.getJSONArray("answerImageList"));
                saved.put("submitted", true);
                saved.put("timeCost", (System.currentTimeMillis() - a.getLongValue("startTime")) / 1000);
                lastTopic = topicId;
            }
        }
        if (a.getJSONObject("topics").isEmpty()) {
            throw new ApiError(400, "还没有作答");
        }
        boolean all = a.getJSONObject("topics").size() >= topics(work).size();
        if (!inClass || all) {
            a.put("status", 1);
            a.put("submitTime", Store.format(System.currentTimeMillis(), Store.MINUTE));
            a.put("timeCost", (System.currentTimeMillis() - a.getLongValue("startTime")) / 1000);
        }
        grade(store, work, a);
        if (a.getIntValue("status") > 0 && !a.containsKey("addScore")) {
            int points = a.getIntValue("correctCount") * 2;
            a.put("addScore", points);
            addPoints(store, req.userId(), points, "完成" + work.getString("name"), work.getString("seqId"), work.getString("name"));
        }
        // viewResult 2: the result can be opened now; 1: the finish screen (in class, or waiting for correction).
        return obj("topicId", lastTopic, "accuracy", a.getString("accuracy"), "answerStatus", 2,
                "viewStatus", a.getIntValue("isNeedCorrect") == 1 ? 1 : 2,
                "viewResult", a.getIntValue("status") == 2 && !inClass ? 2 : 1);
    }

    /** The teacher corrects a submitted work (host side): written topics get a score and a result. */
    static void correct(Store store, String userId, String workId, int scorePerTopic) {
        JSONObject a = store.answer(userId, workId);
        JSONObject work = Store.find(store.works, "workId", workId);
        if (a == null || work == null || a.getIntValue("status") == 0) {
            throw new IllegalStateException("作业还没有提交");
        }
        for (JSONObject t : topics(work)) {
            JSONObject ans = a.getJSONObject("topics").getJSONObject(t.getString("topicId"));
            if (ans != null && subjective(t) && !ans.getBooleanValue("checked")) {
                int score = Math.min(scorePerTopic, topicScore(t));
                ans.put("checked", true);
                ans.put("studentScore", score);
                ans.put("result", score >= topicScore(t) ? 1 : 2);
            }
        }
        grade(store, work, a);
    }

    // ---- reports and rankings ----

    private List<JSONObject> submittedRecords(String workId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.answers.values()) {
            if (r.getString("workId").equals(workId) && r.getIntValue("status") > 0) {
                out.add(r);
            }
        }
        out.sort((x, y) -> x.getIntValue("studentScore") != y.getIntValue("studentScore")
                ? y.getIntValue("studentScore") - x.getIntValue("studentScore")
                : Long.compare(x.getLongValue("timeCost"), y.getLongValue("timeCost")));
        return out;
    }

    /** The records whose answer to this topic was submitted, right ones first, then the quicker. */
    private List<JSONObject> topicRecords(String workId, String topicId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.answers.values()) {
            JSONObject ans = r.getString("workId").equals(workId) ? r.getJSONObject("topics").getJSONObject(topicId) : null;
            if (ans != null && ans.getBooleanValue("submitted")) {
                out.add(r);
            }
        }
        out.sort((x, y) -> {
            JSONObject ax = x.getJSONObject("topics").getJSONObject(topicId);
            JSONObject ay = y.getJSONObject("topics").getJSONObject(topicId);
            return ax.getIntValue("result") != ay.getIntValue("result") ? (ax.getIntValue("result") == 1 ? -1 : 1)
                    : Long.compare(ax.getLongValue("timeCost"), ay.getLongValue("timeCost"));
        });
        return out;
    }

    /** The work's report, or with topicId that one topic's (an in-class topic once its answer is submitted). */
    private Object report(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        JSONObject a = record(req.userId(), work, false);
        String topicId = req.param("topicId");
        boolean one = topicId != null && !topicId.isEmpty();
        JSONObject topicAns = one && a != null ? a.getJSONObject("topics").getJSONObject(topicId) : null;
        if (a == null || (one ? topicAns == null || !topicAns.getBooleanValue("submitted") && a.getIntValue("status") == 0
                : a.getIntValue("status") == 0)) {
            throw new ApiError(8008, "作业还没有提交，暂无报告");
        }
        if (!a.getBooleanValue("viewed") && a.getIntValue("status") == 2) {
            a.put("viewed", true);
        }
        List<JSONObject> ranked = one ? topicRecords(work.getString("workId"), topicId) : submittedRecords(work.getString("workId"));
        int ranking = ranked.indexOf(a) + 1;
        JSONArray list = new JSONArray();
        int n = 0;
        for (JSONObject t : topics(work)) {
            JSONObject ans = a.getJSONObject("topics").getJSONObject(t.getString("topicId"));
            JSONObject wrong = null;
            for (Object o : store.wrongTopics) {
                JSONObject w = (JSONObject) o;
                if (w.getString("userId").equals(req.userId()) && w.getString("topicId").equals(t.getString("topicId"))) {
                    wrong = w;
                }
            }
            n++;
            list.add(obj("topicId", t.getString("topicId"), "topicNum", t.getIntValue("topicNum"), "topicNo", String.valueOf(n),
                    "itemMouldType", t.getString("itemMouldType"), "sortType", sortType(t),
                    "score", String.valueOf(topicScore(t)), "correctAnswer", t.getString("correctAnswer"),
                    "studentAnswer", ans == null ? "" : ans.getString("studentAnswer"),
                    "studentScore", ans == null ? "0" : String.valueOf(ans.getIntValue("studentScore")),
                    "result", ans == null ? 0 : ans.getIntValue("result"),
                    "correctNums", wrong == null ? 0 : wrong.getIntValue("correctNums"),
                    "subitemStatus", 0));
        }
        if (one) {
            JSONArray only = new JSONArray();
            for (Object o : list) {
                if (((JSONObject) o).getString("topicId").equals(topicId)) {
                    only.add(o);
                }
            }
            list = only;
        }
        int right = one ? (topicAns.getIntValue("result") == 1 ? 1 : 0) : a.getIntValue("correctCount");
        String accuracy = one ? right * 100 + "%" : a.getString("accuracy");
        long timeCost = (one ? topicAns : a).getLongValue("timeCost");
        JSONObject ai = null;
        for (Object o : store.worksOf(work.getString("seqId"))) {
            if (((JSONObject) o).getIntValue("workType") == 15) {
                ai = (JSONObject) o;
            }
        }
        JSONObject scored = one ? topicAns : a;
        return obj("workType", work.getIntValue("workType"), "score", String.valueOf(scored.getIntValue("studentScore")),
                "studentScore", scored.getIntValue("studentScore"),
                "totalScore", String.valueOf(one ? topicScore(topicOf(work, topicId)) : totalScore(work)),
                "totalCount", one ? 1 : topics(work).size(), "correctCount", right,
                "accuracy", accuracy, "scoreRate", accuracy,
                "isNeedCorrect", work.getIntValue("needCorrect"), "ranking", String.valueOf(ranking),
                "totalRanking", ranked.size(), "addScore", one ? 0 : a.getIntValue("addScore"),
                "timeCost", timeCost / 60 + "分" + timeCost % 60 + "秒",
                "aIChallengeStatus", ai == null ? 0 : 1, "aIChallengeWorkId", ai == null ? null : ai.getString("workId"),
                "answerList", list);
    }

    /** Answer ranking of a lesson's works (or one work): right rate, then time. */
    private Object ranking(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        String workId = req.param("workId");
        String topicId = req.param("topicId");
        boolean one = topicId != null && !topicId.isEmpty();
        JSONArray rows = new JSONArray();
        for (Object o : store.students) {
            JSONObject st = (JSONObject) o;
            int right = 0;
            int total = 0;
            long time = 0;
            int done = 0;
            for (Object w : store.worksOf(s.getString("seqId"))) {
                JSONObject work = (JSONObject) w;
                if (workId != null && !workId.equals(work.getString("workId"))) {
                    continue;
                }
                JSONObject a = store.answer(st.getString("userId"), work.getString("workId"));
                JSONObject ans = one && a != null ? a.getJSONObject("topics").getJSONObject(topicId) : null;
                if (one) {
                    // an in-class topic: those who submitted their answer to it
                    if (ans != null && ans.getBooleanValue("submitted")) {
                        right += ans.getIntValue("result") == 1 ? 1 : 0;
                        total++;
                        time += ans.getLongValue("timeCost");
                        done++;
                    }
                } else if (a != null && a.getIntValue("status") > 0) {
                    right += a.getIntValue("correctCount");
                    total += topics(work).size();
                    time += a.getLongValue("timeCost");
                    done++;
                }
            }
            if (done > 0) {
                rows.add(obj("studentName", st.getString("name"), "stuCourseTitle", st.getString("className"),
                        "rate", right * 100 / Math.max(1, total), "time", time / done,
                        "correctRate", right * 100 / Math.max(1, total) + "%", "averageTime", time / done + "秒",
                        "mine", st.getString("userId").equals(req.userId())));
            }
        }
        rows.sort((a, b) -> {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            return x.getIntValue("rate") != y.getIntValue("rate") ? y.getIntValue("rate") - x.getIntValue("rate")
                    : Long.compare(x.getLongValue("time"), y.getLongValue("time"));
        });
        for (int i = 0; i < rows.size(); i++) {
            rows.getJSONObject(i).put("ranking", i + 1);
        }
        return obj("hasMore", false, "items", rows);
    }

    /** Points ranking: showType 1 this lesson, otherwise the whole course. Top 10 plus the student's own row. */
    private Object scoreRanking(Req req) throws ApiError {
        String seqId = req.need("seqId");
        JSONObject s = store.sequence(seqId);
        int showType = req.intParam("showType", 1);
        JSONObject course = store.course(s.getString("courseId"));
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : course.getJSONArray("students")) {
            JSONObject st = store.student(String.valueOf(id));
            int total = showType == 1 ? store.points(st.getString("userId"), "seqId", seqId)
                    : store.points(st.getString("userId"), "courseId", course.getString("courseId"));
            rows.add(obj("studentName", st.getString("name"), "className", st.getString("className"), "totalScore", total,
                    "mine", st.getString("userId").equals(req.userId())));
        }
        rows.sort((x, y) -> y.getIntValue("totalScore") - x.getIntValue("totalScore"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("ranking", i + 1);
            if (i < 10 || rows.get(i).getBooleanValue("mine")) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    // ---- wrong topics ----

    private JSONObject wrongTopic(String userId, String topicWrongId) throws ApiError {
        for (Object o : store.wrongTopics) {
            JSONObject w = (JSONObject) o;
            if (w.getString("topicWrongId").equals(topicWrongId) && w.getString("userId").equals(userId)) {
                return w;
            }
        }
        throw new ApiError(404, "错题不存在");
    }

    /** collectStatus 1 adds the topic to the wrong-topic book, 0 takes it out. */
    private Object collect(Req req) throws ApiError {
        int status = req.intParam("collectStatus", 1);
        if (status == 0) {
            String id = req.param("topicWrongId");
            JSONObject w;
            if (id != null && !id.isEmpty()) {
                w = wrongTopic(req.userId(), id);
            } else {
                w = null;
                for (Object o : store.wrongTopics) {
                    JSONObject x = (JSONObject) o;
                    if (x.getString("userId").equals(req.userId()) && x.getString("topicId").equals(req.param("topicId"))) {
                        w = x;
                    }
                }
                if (w == null) {
                    throw new ApiError(404, "错题不存在");
                }
            }
            store.wrongTopics.remove(w);
            return obj("topicWrongId", w.getString("topicWrongId"), "collectStatus", 0);
        }
        JSONObject work = work(req, "workId");
        JSONObject t = topicOf(work, req.need("topicId"));
        addWrongTopic(store, req.userId(), work, t, "collect");
        String id = null;
        for (Object o : store.wrongTopics) {
            JSONObject x = (JSONObject) o;
            if (x.getString("userId").equals(req.userId()) && x.getString("topicId").equals(t.getString("topicId"))) {
                id = x.getString("topicWrongId");
            }
        }
        return obj("topicWrongId", id, "collectStatus", 1);
    }

    /** A new answer to a wrong topic: a right objective answer marks it corrected. */
    private Object wrongExerciseAnswer(Req req) throws ApiError {
        JSONObject w = wrongTopic(req.userId(), req.need("topicWrongId"));
        JSONObject work = store.work(w.getString("workId"));
        JSONObject t = topicOf(work, w.getString("topicId"));
        String answer = req.need("studentAnswer");
        w.put("correctNums", w.getIntValue("correctNums") + 1);
        w.put("lastAnswer", answer);
        if (subjective(t)) {
            w.put("waitingCheck", true);
            return text("已提交，等待老师批改");
        }
        boolean ok = normalise(answer).equals(normalise(t.getString("correctAnswer")));
        if (ok) {
            w.put("corrected", true);
        }
        return text(ok ? "回答正确" : "回答错误");
    }

    private Object wrongSubjects(Req req) {
        JSONArray items = new JSONArray();
        for (Object o : store.subjects) {
            JSONObject subject = (JSONObject) o;
            int n = 0;
            for (Object x : store.wrongTopics) {
                JSONObject w = (JSONObject) x;
                if (w.getString("userId").equals(req.userId()) && subject.getString("subjectId").equals(w.getString("subjectId"))) {
                    n++;
                }
            }
            if (n > 0) {
                items.add(obj("subjectId", subject.getLongValue("subjectId"), "subjectName", subject.getString("subjectName"),
                        "topicCount", n, "icon", 0));
            }
        }
        return obj("items", items);
    }

    private Object wrongAnalysis(Req req) throws ApiError {
        JSONObject w = wrongTopic(req.userId(), req.need("topicWrongNotebookId"));
        JSONObject work = store.work(w.getString("workId"));
        JSONObject t = topicOf(work, w.getString("topicId"));
        JSONObject bean = topicBean(work, t, record(req.userId(), work, false), true);
        bean.put("collectStatus", 1);
        JSONArray list = new JSONArray();
        list.add(bean);
        return obj("workId", work.getString("workId"), "seqId", work.getString("seqId"), "name", work.getString("name"),
                "workType", work.getIntValue("workType"), "status", 2, "validTime", true, "topicCount", 1, "topicList", list);
    }

    /** The next wrong topic of a subject still to practise. */
    private Object wrongExercise(Req req) throws ApiError {
        String subjectId = req.need("subjectId");
        for (Object o : store.wrongTopics) {
            JSONObject w = (JSONObject) o;
            if (w.getString("userId").equals(req.userId()) && subjectId.equals(w.getString("subjectId")) && !w.getBooleanValue("corrected")) {
                JSONObject work = store.work(w.getString("workId"));
                JSONObject bean = topicBean(work, topicOf(work, w.getString("topicId")), null, false);
                bean.put("topicWrongId", w.getString("topicWrongId"));
                return obj("workId", w.getString("workId"), "topicWrongId", w.getString("topicWrongId"),
                        "courseId", w.getString("courseId"), "seqId", w.getString("seqId"), "topic", bean);
            }
        }
        throw new ApiError(404, "这个科目的错题都练完了");
    }

    // ---- lesson extras ----

    private Object shareLecture(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        JSONObject s = store.sequence(work.getString("seqId"));
        String base = store.seed.getString("baseUrl");
        return obj("icon", 0, "title", work.getString("name"), "desc", s.getString("title") + "的讲义，快来一起学习吧",
                "jumpUrl", base + "web/share/lecture?seqId=" + s.getString("seqId") + "&workId=" + work.getString("workId"),
                "logoUrl", base + "files/logo.png");
    }

    private Object aiStatistics(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        JSONArray ais = new JSONArray();
        JSONArray list = new JSONArray();
        for (Object o : store.worksOf(s.getString("seqId"))) {
            JSONObject work = (JSONObject) o;
            int type = work.getIntValue("workType");
            JSONObject a = record(req.userId(), work, false);
            boolean done = a != null && a.getIntValue("status") > 0;
            // the stages: 1 preview, 2 review, 3 in-class pad topics, 4 after-class practice
            if (type >= 1 && type <= 4 && done) {
                double acc = a.getDoubleValue("correctCount") / Math.max(1, topics(work).size());
                list.add(obj("workType", type, "accuracy", acc, "accuracyRate", a.getString("accuracy")));
            }
            if (type != 13 && type != 15) {
                continue;
            }
            long days = (Store.parse(work.getString("workEndTime"), Store.MINUTE) - System.currentTimeMillis()) / 86400000L;
            ais.add(obj("workId", work.getString("workId"), "workType", type, "status", done ? 2 : closed(store, work) ? 3 : 1,
                    "topicCount", topics(work).size(), "days", (int) Math.max(0, days)));
        }
        return obj("studentName", req.student.getString("name"), "seqTitle", s.getString("title"),
                "haveAiTopic", ais.isEmpty() ? 0 : 1, "ais", ais, "list", list);
    }

    // ---- the 100-second game ----

    private JSONObject gameWork(Req req) throws ApiError {
        JSONObject work = work(req, "workId");
        if (work.getIntValue("workType") != 18) {
            throw new ApiError(400, "这不是游戏作业");
        }
        return work;
    }

    private Object gameData(Req req) throws ApiError {
        JSONObject work = gameWork(req);
        JSONObject a = record(req.userId(), work, false);
        String start = store.keyValues.get("gameStart|" + work.getString("seqId") + "|" + work.getString("workId"));
        JSONObject s = store.sequence(work.getString("seqId"));
        JSONObject tutor = Store.find(store.teachers, "teacherId", s.getString("tutorTeacherId"));
        return obj("topicCount", topics(work).size(), "isInitial", a == null ? 1 : 0,
                "gameResult", a == null ? 0 : a.getIntValue("correctCount"), "gameStartTime", start == null ? 0 : Long.parseLong(start),
                "headPic", tutor == null ? null : tutor.getString("headPic"));
    }

    private Object gameStartTime(Req req) throws ApiError {
        JSONObject work = gameWork(req);
        String start = store.keyValues.get("gameStart|" + work.getString("seqId") + "|" + work.getString("workId"));
        if (start == null) {
            throw new ApiError(8017, "游戏还没有开始");
        }
        long started = Long.parseLong(start);
        long remain = 100 - (System.currentTimeMillis() - started) / 1000;
        return obj("gameStartTime", started, "gameRemainTime", (int) Math.max(0, remain));
    }

    private Object gameCount(Req req) throws ApiError {
        JSONObject work = gameWork(req);
        String key = "gameCount|" + req.userId() + "|" + work.getString("workId");
        int n = store.keyValues.containsKey(key) ? Integer.parseInt(store.keyValues.get(key)) : 0;
        store.keyValues.put(key, String.valueOf(n + 1));
        return text(String.valueOf(n + 1));
    }

    private Object gameAnswers(Req req) throws ApiError {
        String seqId = req.need("seqId");
        JSONObject work = null;
        String workId = req.json.getString("workId");
        for (Object o : store.worksOf(seqId)) {
            JSONObject w = (JSONObject) o;
            if (workId != null ? workId.equals(w.getString("workId")) : w.getIntValue("workType") == 18) {
                work = w;
            }
        }
        if (work == null) {
            throw new ApiError(404, "游戏不存在");
        }
        String start = store.keyValues.get("gameStart|" + seqId + "|" + work.getString("workId"));
        if (start == null || closed(store, work)) {
            throw new ApiError(BackendServer.WORK_CLOSED, "游戏已结束");
        }
        JSONArray answers = req.jsonArray != null ? req.jsonArray : req.json.getJSONArray("answers");
        if (answers == null) {
            throw new ApiError(400, "缺少参数answers");
        }
        JSONObject a = record(req.userId(), work, true);
        for (Object o : answers) {
            JSONObject ans = (JSONObject) o;
            putAnswer(a, topicOf(work, ans.getString("topicId")), ans.getString("studentAnswer"), null).put("submitted", true);
        }
        a.put("status", 1);
        a.put("submitTime", Store.format(System.currentTimeMillis(), Store.MINUTE));
        a.put("timeCost", (System.currentTimeMillis() - Long.parseLong(start)) / 1000);
        grade(store, work, a);
        int top = 0;
        for (JSONObject r : submittedRecords(work.getString("workId"))) {
            top = Math.max(top, r.getIntValue("correctCount"));
        }
        return obj("rightCount", a.getIntValue("correctCount"), "topRightCount", top, "accuracy", a.getString("accuracy"));
    }

    private Object poster(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        String base = store.seed.getString("baseUrl");
        long registered = Store.parse(req.student.getString("registerDate"), Store.DAY);
        // Four posters, picked by the app by screen shape.
        return obj("ledgerPicUrl", base + "files/poster.png," + base + "files/poster-tall.png," + base + "files/poster-tall.png," + base + "files/poster-wide.png",
                "qrCodeUrl", base + "files/qrcode.png?seqId=" + s.getString("seqId"), "name", req.student.getString("name"),
                "registerDays", (int) ((System.currentTimeMillis() - registered) / 86400000L));
    }

    /** Points given in class (the like and game screens); at most 100 at a time. */
    private Object addScore(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        int score = req.intParam("score", 0);
        if (score <= 0 || score > 100) {
            throw new ApiError(400, "积分数值不正确");
        }
        addPoints(store, req.userId(), score, "课堂奖励", s.getString("seqId"), s.getString("title"));
        return text("ok");
    }
}
