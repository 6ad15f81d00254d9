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

    /** The push registration id the stand-in keeps for a user, or null. */
    public static String deviceOf(BackendServer server, String userId) {
        synchronized (server.store) {
            String regId = null;
            for (Object o : server.store.devices) {
                JSONObject device = (JSONObject) o;
                if (userId.equals(String.valueOf(device.get("userId")))) {
                    regId = device.getString("regId");
                }
            }
            return regId;
        }
    }

    /** The stored (MD5) password of a student. */
    public static String passwordOf(BackendServer server, String loginNo) {
        synchronized (server.store) {
            return Store.find(server.store.students, "loginNo", loginNo).getString("password");
        }
    }

    /** Whether the stand-in still accepts a token. */
    public static boolean accepts(BackendServer server, String token) {
        synchronized (server.store) {
            return server.store.tokens.containsKey(token);
        }
    }
}
