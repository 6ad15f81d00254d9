package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Reads the backend stand-in's state, for tests to see what a screen changed on the server. */
public final class ServerState {

    private ServerState() {
    }

    /** The teacher's console closed: no lesson has a current message. */
    public static void clearPushes(BackendServer server) {
        synchronized (server.store) {
            server.store.pushes.clear();
        }
    }

    public static JSONArray list(BackendServer server, String name) {
        synchronized (server.store) {
            return server.store.list(name);
        }
    }

    public static JSONObject answer(BackendServer server, String userId, String workId) {
        synchronized (server.store) {
            return server.store.answer(userId, workId);
        }
    }

    public static JSONObject evaluation(BackendServer server, String key) {
        synchronized (server.store) {
            return server.store.evaluations.get(key);
        }
    }

    public static String keyValue(BackendServer server, String key) {
        synchronized (server.store) {
            return server.store.keyValues.get(key);
        }
    }
}
