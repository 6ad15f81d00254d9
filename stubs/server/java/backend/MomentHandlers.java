// Stand-in for the app's backend: teacher moments with praises, comments and replies, moment messages, follows.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.hasMore;
import static backend.BackendServer.obj;
import static backend.BackendServer.page;
import static backend.BackendServer.text;

class MomentHandlers {

    private final Store store;

    MomentHandlers(BackendServer server) {
        store = server.store;
        server.get("moment/list", this::list);
        server.post("moment/praise", req -> {
            praise(req);
            return text(req.param("status"));
        });
        server.post("moment/teacher/praise", req -> {
            JSONObject m = praise(req);
            return obj("praise", praised(req.userId(), m) ? 1 : 0, "praiseList", praiseList(m));
        });
        server.get("moment/new/message/count", req -> obj("messageCount", unviewed(req.userId())));
        server.get("moment/teacher/dynamic/info", this::detail);
        server.post("moment/favorite/teacher", this::follow);
        server.get("moment/teacher/info", req -> teacherItem(req.userId(), store.teacher(req.need("teacherId"))));
        server.post("moment/comment", this::comment);
        server.post("moment/comment/delete", this::deleteComment);
        server.get("moment/message/list", this::messages);
        server.get("moment/favorite/teacher/list", this::followed);
        server.get("moment/share/info", this::shareInfo);
    }

    private JSONObject moment(Req req) throws ApiError {
        return Store.need(store.moments, "momentId", req.need("momentId"), "动态");
    }

    private boolean praised(String userId, JSONObject m) {
        return store.praises.contains(userId + "|" + m.getString("momentId"));
    }

    private int praiseCount(JSONObject m) {
        int n = 0;
        for (String p : store.praises) {
            if (p.endsWith("|" + m.getString("momentId"))) {
                n++;
            }
        }
        return n;
    }

    private JSONArray praiseList(JSONObject m) {
        JSONArray out = new JSONArray();
        for (String p : store.praises) {
            if (p.endsWith("|" + m.getString("momentId"))) {
                JSONObject s = store.student(p.substring(0, p.indexOf('|')));
                if (s != null) {
                    out.add(obj("userId", s.getLongValue("userId"), "userName", s.getString("name"), "headPic", s.getString("avatar")));
                }
            }
        }
        return out;
    }

    private JSONArray comments(JSONObject m) {
        JSONArray c = m.getJSONArray("comments");
        if (c == null) {
            c = new JSONArray();
            m.put("comments", c);
        }
        return c;
    }

    /** A moment as a feed item (TeacherBean). */
    private JSONObject feedItem(String userId, JSONObject m) {
        JSONObject t = Store.find(store.teachers, "teacherId", m.getString("teacherId"));
        JSONObject o = CourseHandlers.teacherBean(t);
        o.putAll(obj("momentId", m.getLongValue("momentId"), "momentTitle", m.getString("momentTitle"),
                "momentTime", m.getString("momentTime"), "contentText", m.getString("contentText"),
                "contentIntroduce", m.getString("contentIntroduce"), "contentType", m.getIntValue("contentType"),
                "contentPic", m.getString("contentPic"), "contentHtml", m.getString("contentHtml"),
                "pdfUrl", m.getString("pdfUrl"), "pdfName", m.getString("pdfName"), "topStatus", m.getIntValue("topStatus"),
                "resourceList", m.getJSONArray("resourceList"), "praise", praised(userId, m) ? 1 : 0,
                "praiseCount", praiseCount(m), "commentCount", comments(m).size(), "dataType", 1));
        JSONArray praiseList = new JSONArray();
        for (Object p : praiseList(m)) {
            JSONObject x = (JSONObject) p;
            praiseList.add(obj("userId", x.get("userId"), "userName", x.get("userName")));
        }
        o.put("praiseList", praiseList);
        JSONArray commentList = new JSONArray();
        for (Object c : comments(m)) {
            JSONObject x = (JSONObject) c;
            commentList.add(obj("commentId", x.getLongValue("commentId"), "commentType", x.getIntValue("commentType"),
                    "userId", x.getLongValue("userId"), "userName", x.getString("userName"), "content", x.getString("content"),
                    "answerCommentator", x.getString("answerCommentator"), "answerCommentatorId", x.getLongValue("answerCommentatorId")));
        }
        o.put("commentList", commentList);
        return o;
    }

    /** momentId is the paging cursor (the last moment the app holds; <= 0 on the first load): the page follows it. */
    private Object list(Req req) throws ApiError {
        int page = Math.max(1, req.intParam("pageNo", 1));
        int pageSize = Math.max(1, req.intParam("pageSize", 10));
        String teacherId = req.param("teacherId");
        String cursor = req.intParam("momentId", 0) > 0 ? req.param("momentId") : null;
        String pushId = req.param("pushMomentId");
        if (teacherId != null) {
            store.teacher(teacherId);
        }
        JSONArray top = new JSONArray();
        JSONArray push = new JSONArray();
        JSONArray all = new JSONArray();
        boolean afterCursor = cursor == null;
        for (Object o : store.moments) {
            JSONObject m = (JSONObject) o;
            if (teacherId != null && !teacherId.equals(m.getString("teacherId"))) {
                continue;
            }
            JSONObject item = feedItem(req.userId(), m);
            if (m.getString("momentId").equals(pushId)) {
                push.add(item);
            } else if (m.getIntValue("topStatus") == 1 && teacherId == null) {
                top.add(item);
            } else if (afterCursor) {
                all.add(item);
            } else if (m.getString("momentId").equals(cursor)) {
                afterCursor = true;
            }
        }
        boolean first = cursor == null && page == 1;
        if (cursor != null) {
            page = 1;
        }
        return obj("hasMore", hasMore(all, page, pageSize), "topMomentList", first ? top : new JSONArray(),
                "pushMomentList", first ? push : new JSONArray(), "list", page(all, page, pageSize));
    }

    /** status 1 praises, 0 takes the praise back. */
    private JSONObject praise(Req req) throws ApiError {
        JSONObject m = moment(req);
        int status = req.intParam("status", 1);
        String key = req.userId() + "|" + m.getString("momentId");
        if (status == 1) {
            store.praises.add(key);
        } else if (status == 0) {
            store.praises.remove(key);
        } else {
            throw new ApiError(400, "参数status错误");
        }
        return m;
    }

    private JSONObject commentBean(JSONObject c) {
        return obj("commentId", c.getLongValue("commentId"), "userId", c.getLongValue("userId"),
                "userName", c.getString("userName"), "userTitle", c.getString("userTitle"), "headPic", c.getString("headPic"),
                "content", c.getString("content"), "commentTime", c.getString("commentTime"),
                "commentType", c.getIntValue("commentType"), "answerCommentator", c.getString("answerCommentator"));
    }

    private Object detail(Req req) throws ApiError {
        JSONObject m = moment(req);
        JSONObject t = Store.find(store.teachers, "teacherId", m.getString("teacherId"));
        JSONArray commentList = new JSONArray();
        for (Object c : comments(m)) {
            commentList.add(commentBean((JSONObject) c));
        }
        JSONArray praiseList = new JSONArray();
        for (Object p : praiseList(m)) {
            JSONObject x = (JSONObject) p;
            praiseList.add(obj("userId", x.get("userId"), "userName", x.get("userName"), "headPic", x.get("headPic")));
        }
        JSONArray recommend = new JSONArray();
        int order = 1;
        for (Object o : store.moments) {
            JSONObject other = (JSONObject) o;
            if (other != m && other.getString("teacherId").equals(m.getString("teacherId"))) {
                recommend.add(obj("momentId", other.getLongValue("momentId"), "momentTitle", other.getString("momentTitle"), "reOrder", order++));
            }
        }
        String base = store.seed.getString("baseUrl");
        return obj("momentId", m.getLongValue("momentId"), "name", t.getString("name"), "headPic", t.getString("headPic"),
                "contentText", m.getString("contentText"), "momentTime", m.getString("momentTime"),
                "praise", praised(req.userId(), m) ? 1 : 0, "praiseCount", praiseCount(m), "commentCount", commentList.size(),
                "pdfUrl", m.getString("pdfUrl"), "pdfName", m.getString("pdfName"),
                "qrCodeUrl", base + "files/qrcode.png?teacherId=" + t.getString("teacherId"), "qrGuideWriting", "扫码关注老师，获取更多学习资料",
                "mpUrl", base + "web/teacher?teacherId=" + t.getString("teacherId"),
                "commentList", commentList, "praiseList", praiseList, "recommendList", recommend,
                "resourceList", m.getJSONArray("resourceList"));
    }

    /** status 1 follows the teacher, 0 unfollows. */
    private Object follow(Req req) throws ApiError {
        JSONObject t = store.teacher(req.need("teacherId"));
        int status = req.intParam("status", 1);
        String key = req.userId() + "|" + t.getString("teacherId");
        if (status == 1) {
            store.follows.add(key);
        } else {
            store.follows.remove(key);
        }
        return text(status == 1 ? "关注成功" : "已取消关注");
    }

    private JSONObject teacherItem(String userId, JSONObject t) {
        return obj("teacherId", t.getString("teacherId"), "teacherType", t.getIntValue("type"), "name", t.getString("name"),
                "headPic", t.getString("headPic"), "teacherLabel", t.getString("teacherLabel"),
                "favoriteStatus", store.follows.contains(userId + "|" + t.getString("teacherId")) ? 1 : 0);
    }

    private Object followed(Req req) {
        JSONArray items = new JSONArray();
        for (Object o : store.teachers) {
            JSONObject t = (JSONObject) o;
            if (store.follows.contains(req.userId() + "|" + t.getString("teacherId"))) {
                items.add(teacherItem(req.userId(), t));
            }
        }
        return obj("items", items);
    }

    /** A comment on the moment, or with commentId a reply to that comment; its author gets a message. */
    private Object comment(Req req) throws ApiError {
        JSONObject m = moment(req);
        String content = req.param("content");
        if (content == null || content.trim().isEmpty() || "null".equals(content)) {
            throw new ApiError(400, "评论内容不能为空");
        }
        if (content.length() > 500) {
            throw new ApiError(400, "评论不能超过500字");
        }
        JSONObject target = null;
        String replyTo = req.param("commentId");
        if (replyTo != null) {
            target = Store.need(comments(m), "commentId", replyTo, "评论");
        }
        long id = store.newId();
        String now = Store.format(System.currentTimeMillis(), Store.MINUTE);
        JSONObject c = obj("commentId", id, "userId", req.student.getLongValue("userId"), "userName", req.student.getString("name"),
                "userTitle", "学生", "headPic", req.student.getString("avatar"), "content", content.trim(), "commentTime", now,
                "commentType", target == null ? 1 : 2,
                "answerCommentator", target == null ? null : target.getString("userName"),
                "answerCommentatorId", target == null ? 0 : target.getLongValue("userId"));
        comments(m).add(c);
        if (target != null && store.student(target.getString("userId")) != null && !target.getString("userId").equals(req.userId())) {
            store.momentMessages.add(0, obj("userId", target.getLongValue("userId"), "momentId", m.getLongValue("momentId"),
                    "commentId", id, "momentContentType", m.getIntValue("contentType"),
                    "commentUserName", req.student.getString("name"), "headPic", req.student.getString("avatar"),
                    "content", content.trim(), "createTime", now, "isView", 0));
        }
        return id;
    }

    private Object deleteComment(Req req) throws ApiError {
        String id = req.need("commentId");
        for (Object o : store.moments) {
            JSONArray list = comments((JSONObject) o);
            JSONObject c = Store.find(list, "commentId", id);
            if (c != null) {
                if (!c.getString("userId").equals(req.userId())) {
                    throw new ApiError(403, "只能删除自己的评论");
                }
                list.remove(c);
                return text("删除成功");
            }
        }
        throw new ApiError(404, "评论不存在");
    }

    private int unviewed(String userId) {
        int n = 0;
        for (Object o : store.momentMessages) {
            JSONObject x = (JSONObject) o;
            if (x.getString("userId").equals(userId) && x.getIntValue("isView") == 0) {
                n++;
            }
        }
        return n;
    }

    /** newMessage 1: the unread messages (then read); otherwise all, paged after the commentId cursor. */
    private Object messages(Req req) throws ApiError {
        int newMessage = req.intParam("newMessage", 1);
        String cursor = req.param("commentId");
        int pageSize = Math.max(1, req.intParam("pageSize", 20));
        JSONArray all = new JSONArray();
        boolean afterCursor = cursor == null || "-1".equals(cursor);
        for (Object o : store.momentMessages) {
            JSONObject x = (JSONObject) o;
            if (!x.getString("userId").equals(req.userId()) || newMessage == 1 && x.getIntValue("isView") == 1) {
                continue;
            }
            if (afterCursor) {
                JSONObject item = new JSONObject(true);
                item.putAll(x);
                item.remove("userId");
                item.remove("day");
                // The app reads isView 1 as unread (MomentMessageBean).
                item.put("isView", x.getIntValue("isView") == 0 ? 1 : 0);
                all.add(item);
            }
            if (!afterCursor && x.getString("commentId").equals(cursor)) {
                afterCursor = true;
            }
        }
        JSONArray items = newMessage == 1 ? all : page(all, 1, pageSize);
        for (Object o : store.momentMessages) {
            JSONObject x = (JSONObject) o;
            for (Object i : items) {
                if (x.getString("userId").equals(req.userId()) && x.getString("commentId").equals(((JSONObject) i).getString("commentId"))) {
                    x.put("isView", 1);
                }
            }
        }
        return obj("hasMore", newMessage != 1 && all.size() > pageSize, "items", items);
    }

    private Object shareInfo(Req req) throws ApiError {
        JSONObject m = moment(req);
        String base = store.seed.getString("baseUrl");
        return obj("sharePicUrl", m.getString("contentPic") != null ? m.getString("contentPic") : base + "files/logo.png",
                "shareUrl", base + "dynamic/detail?momentId=" + m.getString("momentId") + "&appType=5",
                "content", m.getString("momentTitle") != null ? m.getString("momentTitle") : m.getString("contentText"));
    }
}
