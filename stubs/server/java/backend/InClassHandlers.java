// Stand-in for the app's backend: the in-class console (enter and leave, the teacher's pushes, waiting screen, evaluations).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.obj;
import static backend.BackendServer.text;

/**
 * The teacher's console is the host: BackendServer.pushInClass puts the lesson's current message
 * (a PushModel); the app reads it back here by the lesson id (or the message's uuid).
 */
class InClassHandlers {

    private final Store store;

    InClassHandlers(BackendServer server) {
        store = server.store;
        server.post("student/sequences/entrance", this::enter);
        server.post("student/sequences/exit", this::exit);
        server.get("student/sequences/messages", this::message);
        server.get("student/wait/interaction", this::waitInteraction);
        server.get("student/evaluate/teacher/label", req -> store.seed.getJSONArray("teacherLabels"));
        server.post("student/evaluate/teacher/label/seqId", this::submitLabels);
        server.get("student/evaluate/teacher/seqId", this::evaluateState);
        server.post("student/seqId/evaluate/teacher", this::evaluate);
        server.get("student/live/camera/status", this::camera);
        server.get("student/live/supervise/protocol", req -> text(store.settings().getString("superviseProtocol")));
    }

    private JSONObject lesson(Req req) throws ApiError {
        JSONObject s = store.sequence(req.need("seqId"));
        if (!store.enrolled(req.student, store.course(s.getString("courseId")))) {
            throw new ApiError(403, "你没有报名这门课程");
        }
        return s;
    }

    private Object enter(Req req) throws ApiError {
        JSONObject s = lesson(req);
        int status = Store.lessonStatus(s);
        if (status == 1) {
            throw new ApiError(8011, "还没到上课时间，请稍后再进入");
        }
        if (status == 3) {
            throw new ApiError(8011, "本节课已经结束了");
        }
        store.keyValues.put("inClass|" + req.userId() + "|" + s.getString("seqId"), "1");
        return obj("imGroupId", imGroup(s));
    }

    private static String imGroup(JSONObject s) {
        return s.getString("imGroupId") == null ? "group_" + s.getString("seqId") : s.getString("imGroupId");
    }

    private Object exit(Req req) throws ApiError {
        JSONObject s = lesson(req);
        store.keyValues.remove("inClass|" + req.userId() + "|" + s.getString("seqId"));
        return obj("imGroupId", imGroup(s));
    }

    /** The current message of a lesson for this student; its work list carries the student's own states. */
    private Object message(Req req) throws ApiError {
        String id = req.need("seqId");
        JSONObject push = store.pushes.get(id);
        if (push == null) {
            JSONObject s = lesson(req);
            return obj("businessType", 0, "seqId", s.getString("seqId"), "courseId", store.course(s.getString("courseId")).getString("primaryCourseId"),
                    "seq", s.getIntValue("seq"), "disableSendMsg", 0);
        }
        JSONObject out = new JSONObject(true);
        out.putAll(push);
        JSONArray list = push.getJSONArray("workList");
        if (list != null) {
            JSONArray mine = new JSONArray();
            for (Object o : list) {
                JSONObject w = (JSONObject) o;
                JSONObject work = Store.find(store.works, "workId", w.getString("workId"));
                JSONObject a = store.answer(req.userId(), w.getString("workId"));
                mine.add(obj("workId", w.getString("workId"), "workName", work == null ? w.getString("workName") : work.getString("name"),
                        "answerStatus", a != null && a.getIntValue("status") > 0 ? 1 : 0));
            }
            out.put("workList", mine);
        }
        String topicId = push.getString("topicId");
        if (topicId != null && push.getString("workId") != null) {
            JSONObject a = store.answer(req.userId(), push.getString("workId"));
            JSONObject ans = a == null ? null : a.getJSONObject("topics").getJSONObject(topicId);
            out.put("answerStatus", ans != null && ans.getBooleanValue("submitted") ? 2 : 0);
        }
        return out;
    }

    private Object waitInteraction(Req req) throws ApiError {
        JSONObject s = lesson(req);
        JSONObject course = store.course(s.getString("courseId"));
        int topicCount = 0;
        int right = 0;
        JSONArray pushed = s.getJSONArray("pushedTopics");
        for (Object o : store.worksOf(s.getString("seqId"))) {
            JSONObject work = (JSONObject) o;
            if (work.getIntValue("inClass") != 1 || work.getIntValue("workType") == 18) {
                continue;
            }
            topicCount += work.getJSONArray("topics").size();
            JSONObject a = store.answer(req.userId(), work.getString("workId"));
            if (a != null && pushed != null) {
                for (Object id : pushed) {
                    JSONObject t = a.getJSONObject("topics").getJSONObject(String.valueOf(id));
                    if (t != null && t.getBooleanValue("submitted") && t.getIntValue("result") == 1) {
                        right++;
                    }
                }
            }
        }
        int points = store.points(req.userId(), "seqId", s.getString("seqId"));
        int pushCount = pushed == null ? 0 : pushed.size();
        JSONObject subject = Store.find(store.subjects, "subjectId", course.getString("subjectId"));
        return obj("courseTitle", course.getString("title"), "picUrl", subject == null ? null : subject.getString("iconUrl"),
                "beatPercent", pushCount == 0 ? "0%" : Math.min(99, right * 100 / pushCount) + "%",
                "isEvaluation", store.evaluations.containsKey(req.userId() + "|" + s.getString("seqId") + "|teacher") ? 2 : 1,
                "topicCount", topicCount, "pushCount", pushCount, "correctionCount", right,
                "pushTopicEnd", Store.lessonStatus(s) == 3 || s.getBooleanValue("pushEnd") ? 1 : 0, "tutorScore", points);
    }

    private Object submitLabels(Req req) throws ApiError {
        JSONObject s = lesson(req);
        String key = req.userId() + "|" + s.getString("seqId") + "|labels";
        if (store.evaluations.containsKey(key)) {
            throw new ApiError(8016, "你已经为老师点过赞了");
        }
        String codes = req.param("labelCode");
        store.evaluations.put(key, obj("recommendId", req.param("recommendId"), "labelCode", codes == null ? "" : codes));
        return text("点赞成功");
    }

    private Object evaluateState(Req req) throws ApiError {
        JSONObject s = lesson(req);
        if (store.evaluations.containsKey(req.userId() + "|" + s.getString("seqId") + "|labels")) {
            throw new ApiError(8016, "你已经为老师点过赞了");
        }
        return text("未评价");
    }

    private Object evaluate(Req req) throws ApiError {
        JSONObject s = lesson(req);
        String key = req.userId() + "|" + s.getString("seqId") + "|teacher";
        if (store.evaluations.containsKey(key)) {
            throw new ApiError(8016, "你已经评价过了");
        }
        int star = req.intParam("teacherStar", 0);
        int difficulty = req.intParam("classDifficulty", 0);
        int fun = req.intParam("classFun", 0);
        if (star < 1 || star > 5 || difficulty < 0 || difficulty > 5 || fun < 0 || fun > 5) {
            throw new ApiError(400, "评分应在1到5之间");
        }
        store.evaluations.put(key, obj("teacherStar", star, "classDifficulty", difficulty, "classFun", fun));
        return text("评价成功");
    }

    private Object camera(Req req) throws ApiError {
        int status = req.intParam("status", 0);
        store.keyValues.put("camera|" + req.userId(), String.valueOf(status));
        return text(String.valueOf(status));
    }
}
