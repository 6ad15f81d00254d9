// Stand-in for the app's backend: profile, points, orders, messages, feedback, settings, version, device and event records.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.hasMore;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.text;

class MineHandlers {

    private final Store store;

    MineHandlers(BackendServer server) {
        store = server.store;
        server.open("student/system/update", "student/general/setting", "student/app/update", "student/event/record");
        server.get("student/profile", this::profile);
        server.post("student/profile", this::updateProfile);
        server.get("messages", this::messageGroups);
        server.get("messages/messageId", this::messageDetail);
        server.get("student/orders", this::orders);
        server.get("student/orders/detail", this::orderDetail);
        server.post("feedbacks", this::feedback);
        server.get("student/score/list", this::scoreList);
        server.get("student/score", this::integral);
        server.get("student/score/lock", req -> req.student.getBooleanValue("scoreLock"));
        server.get("student/system/update", req -> text(store.settings().getString("systemMessage")));
        server.get("student/general/setting", this::generalSetting);
        server.get("student/app/update", this::appUpdate);
        server.get("student/aliyun/sts/token", this::stsToken);
        server.post("student/device/register", this::registerDevice);
        server.post("student/qrcode/scan", this::scanQrCode);
        server.post("student/event/record", this::event);
    }

    private Object profile(Req req) {
        JSONObject s = req.student;
        return obj("loginNo", s.getString("loginNo"), "name", s.getString("name"), "avatar", s.getString("avatar"),
                "gender", s.getIntValue("gender"), "messageCount", unreadMessages(store, s),
                "totalScore", String.valueOf(s.getIntValue("score")), "phone", s.getString("phone"),
                "school", s.getString("school"), "grade", s.getString("grade"), "className", s.getString("className"));
    }

    /** Changes what is given: a name of 1 to 20 characters, gender 1 (boy) or 2 (girl), an avatar URL. */
    private Object updateProfile(Req req) throws ApiError {
        String name = req.param("name");
        String gender = req.param("gender");
        String avatar = req.param("avatar");
        if (name != null && !name.isEmpty()) {
            if (name.trim().length() > 20) {
                throw new ApiError(400, "姓名不能超过20个字");
            }
            req.student.put("name", name.trim());
        }
        if (gender != null && !gender.isEmpty()) {
            if (!"1".equals(gender) && !"2".equals(gender)) {
                throw new ApiError(400, "性别参数错误");
            }
            req.student.put("gender", Integer.parseInt(gender));
        }
        if (avatar != null && !avatar.isEmpty()) {
            if (!avatar.startsWith("http")) {
                throw new ApiError(400, "头像地址错误");
            }
            req.student.put("avatar", avatar);
        }
        return text("修改成功");
    }

    // ---- messages ----

    private static boolean forStudent(JSONObject m, JSONObject s) {
        return m.getString("userId") == null || m.getString("userId").equals(s.getString("userId"));
    }

    static int unreadMessages(Store store, JSONObject s) {
        int n = 0;
        for (Object o : store.messages) {
            JSONObject m = (JSONObject) o;
            if (forStudent(m, s) && !store.keyValues.containsKey("read|" + s.getString("userId") + "|" + m.getString("id"))) {
                n++;
            }
        }
        return n;
    }

    private Object messageGroups(Req req) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (Object o : store.messages) {
            JSONObject m = (JSONObject) o;
            if (!forStudent(m, req.student)) {
                continue;
            }
            JSONObject g = groups.get(m.getString("groupId"));
            if (g == null) {
                g = obj("messageId", m.getIntValue("groupId"), "messageName", m.getString("groupName"),
                        "messageTitle", m.getString("title"), "messageTime", m.getString("time"), "messageCount", 0);
                groups.put(m.getString("groupId"), g);
            }
            if (m.getString("time").compareTo(g.getString("messageTime")) > 0) {
                g.put("messageTitle", m.getString("title"));
                g.put("messageTime", m.getString("time"));
            }
            if (!store.keyValues.containsKey("read|" + req.userId() + "|" + m.getString("id"))) {
                g.put("messageCount", g.getIntValue("messageCount") + 1);
            }
        }
        return obj("items", new JSONArray(new ArrayList<>(groups.values())));
    }

    /** One group's messages, newest first; the page shown is marked read. */
    private Object messageDetail(Req req) throws ApiError {
        String groupId = req.need("messageId");
        int page = Math.max(1, req.intParam("page", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        JSONArray all = new JSONArray();
        List<JSONObject> raw = new ArrayList<>();
        for (Object o : store.messages) {
            JSONObject m = (JSONObject) o;
            if (forStudent(m, req.student) && groupId.equals(m.getString("groupId"))) {
                raw.add(m);
            }
        }
        if (raw.isEmpty() && Store.find(store.messages, "groupId", groupId) == null) {
            throw new ApiError(404, "消息不存在");
        }
        raw.sort((x, y) -> y.getString("time").compareTo(x.getString("time")));
        for (JSONObject m : raw) {
            all.add(obj("id", m.getString("id"), "messageTitle", m.getString("title"), "messageContent", m.getString("content"),
                    "messageTime", m.getString("time").substring(11), "messageDate", m.getString("time").substring(0, 10),
                    "iconType", m.getIntValue("iconType"), "linkUrl", m.getString("linkUrl")));
        }
        JSONArray items = page(all, page, pageSize);
        for (Object o : items) {
            store.keyValues.put("read|" + req.userId() + "|" + ((JSONObject) o).getString("id"), "1");
        }
        return obj("hasMore", hasMore(all, page, pageSize), "items", items);
    }

    // ---- orders ----

    private JSONArray orderCourses(JSONObject order) {
        JSONArray out = new JSONArray();
        for (Object id : order.getJSONArray("courseIds")) {
            JSONObject c = Store.find(store.courses, "courseId", id);
            out.add(obj("courseId", String.valueOf(id), "title", c == null ? order.getString("title") : c.getString("title")));
        }
        return out;
    }

    private Object orders(Req req) throws ApiError {
        int page = Math.max(1, req.intParam("page", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        JSONArray all = new JSONArray();
        for (Object o : store.orders) {
            JSONObject ord = (JSONObject) o;
            if (ord.getString("userId").equals(req.userId())) {
                all.add(obj("orderId", ord.getString("orderId"), "orderTime", ord.getString("createTime"),
                        "origAmount", ord.getString("origAmount"), "actualAmount", ord.getString("actualAmount"),
                        "status", ord.getIntValue("status"), "courses", orderCourses(ord)));
            }
        }
        return obj("hasMore", hasMore(all, page, pageSize), "items", page(all, page, pageSize));
    }

    private Object orderDetail(Req req) throws ApiError {
        JSONObject ord = Store.need(store.orders, "orderId", req.need("orderId"), "订单");
        if (!ord.getString("userId").equals(req.userId())) {
            throw new ApiError(404, "订单不存在");
        }
        return obj("orderId", ord.getString("orderId"), "orderTime", ord.getString("createTime"),
                "origAmount", ord.getString("origAmount"), "actualAmount", ord.getString("actualAmount"),
                "status", ord.getIntValue("status"), "payType", ord.getString("payType"), "courses", orderCourses(ord));
    }

    private Object feedback(Req req) throws ApiError {
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "反馈内容不能为空");
        }
        if (content.length() > 500) {
            throw new ApiError(400, "反馈内容不能超过500字");
        }
        store.feedbacks.add(obj("userId", req.userId(), "content", content.trim(), "feedbackType", req.param("feedbackType"),
                "time", Store.format(System.currentTimeMillis(), Store.MINUTE)));
        return text("感谢你的反馈");
    }

    // ---- points ----

    private Object scoreList(Req req) throws ApiError {
        String loginNo = req.param("loginNo");
        if (loginNo != null && !loginNo.isEmpty() && !loginNo.equals(req.student.getString("loginNo"))
                && !loginNo.equals(req.student.getString("phone"))) {
            throw new ApiError(403, "只能查看自己的积分");
        }
        int page = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        JSONArray all = new JSONArray();
        for (Object o : store.list("scoreRecords")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("userId").equals(req.userId())) {
                all.add(r);
            }
        }
        return obj("score", String.valueOf(req.student.getIntValue("score")), "hasMore", hasMore(all, page, pageSize),
                "studentScoreList", page(all, page, pageSize));
    }

    /** Points per course with that course's top 10. */
    private Object integral(Req req) {
        JSONArray list = new JSONArray();
        for (Object c : store.coursesOf(req.student)) {
            JSONObject course = (JSONObject) c;
            List<JSONObject> rows = new ArrayList<>();
            for (Object id : course.getJSONArray("students")) {
                JSONObject st = store.student(String.valueOf(id));
                int total = store.points(st.getString("userId"), "courseId", course.getString("courseId"));
                rows.add(obj("studentName", st.getString("name"), "school", st.getString("school"), "headPic", st.getString("avatar"),
                        "score", total, "mine", st.getString("userId").equals(req.userId())));
            }
            rows.sort((x, y) -> y.getIntValue("score") - x.getIntValue("score"));
            JSONArray top = new JSONArray();
            int mine = 0;
            String myRank = "-";
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("ranking", i + 1);
                if (rows.get(i).getBooleanValue("mine")) {
                    mine = rows.get(i).getIntValue("score");
                    myRank = String.valueOf(i + 1);
                }
                if (i < 10) {
                    top.add(rows.get(i));
                }
            }
            JSONObject subject = Store.find(store.subjects, "subjectId", course.getString("subjectId"));
            list.add(obj("subjectName", subject == null ? "" : subject.getString("subjectName"), "courseTitle", course.getString("title"),
                    "score", mine, "ranking", myRank, "rankingList", top));
        }
        int total = req.student.getIntValue("score");
        return obj("totalScore", total, "remainScore", total - req.student.getIntValue("usedScore"), "list", list);
    }

    // ---- common ----

    private Object generalSetting(Req req) {
        JSONObject s = store.settings();
        return obj("postInterval", s.getLongValue("postInterval"), "playDelay", s.getLongValue("playDelay"),
                "collectionDuration", s.getLongValue("collectionDuration"), "servicePhone", s.getString("servicePhone"),
                "serviceTime", s.getString("serviceTime"));
    }

    /** Offers the seeded version when it is newer than the app's versionCode; the APK's MD5 goes with it. */
    private Object appUpdate(Req req) throws ApiError {
        JSONObject v = store.seed.getJSONObject("version");
        int clientCode = req.intParam("versionCode", 0);
        boolean newer = v.getIntValue("versionCode") > clientCode;
        Store.StoredFile apk = store.files.get("/files/" + v.getString("file"));
        String url = store.seed.getString("baseUrl") + "files/" + v.getString("file");
        return obj("update", newer ? 1 : 0, "mode", v.getIntValue("mode"), "versionName", v.getString("versionName"),
                "updateLog", v.getString("updateLog"), "updateUrl", url, "temporaryUpdateUrl", "",
                "androidMd5", apk == null ? null : Store.md5(apk.data), "size", apk == null ? "0" : String.valueOf(apk.data.length),
                "currentTime", System.currentTimeMillis());
    }

    /** Short-lived keys for the log upload to the OSS stand-in. */
    private Object stsToken(Req req) {
        String stamp = Store.format(System.currentTimeMillis(), "yyyyMMdd");
        String key = "sts" + store.newId();
        store.keyValues.put("sts|" + key, req.userId());
        // Unlike Alibaba Cloud STS, which issues random temporary credentials, this stub derives
        // the secret and the security token from the MD5 of the generated key id, so anyone who
        // knows the key can recompute both; the only record it keeps is the key against the user
        // id, and the expiration is formatted as one hour after the current time.
        return obj("assessKeyID", key, "assessKeyIDSecret", Store.md5(key), "securityToken", Store.md5(key + "token"),
                "currentTimeFormat", stamp, "expiration", Store.format(System.currentTimeMillis() + 3600000L, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
    }

    private Object registerDevice(Req req) throws ApiError {
        String regId = req.need("regId");
        store.devices.removeIf(d -> ((JSONObject) d).getString("userId").equals(req.userId()));
        store.devices.add(obj("userId", req.userId(), "regId", regId, "deviceId", req.param("deviceId"),
                "deviceModel", req.param("deviceModel"), "platform", req.param("platform")));
        return text("注册成功");
    }

    /** The PC's login QR code: content must carry a key the PC page issued (seed "pcQrKeys"). */
    private Object scanQrCode(Req req) throws ApiError {
        String content = req.need("content");
        for (Object k : store.list("pcQrKeys")) {
            if (content.contains(String.valueOf(k))) {
                store.qrKeys.put(String.valueOf(k), req.userId());
                return text("扫码成功，请在电脑上观看");
            }
        }
        throw new ApiError(404, "二维码无效或已过期");
    }

    private Object event(Req req) throws ApiError {
        store.events.add(obj("userId", req.student == null ? null : req.userId(), "event", req.need("event"),
                "time", System.currentTimeMillis()));
        return text("ok");
    }
}
