// Stand-in for the app's backend: login, SMS codes, passwords, child accounts and the unlock check.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.obj;
import static backend.BackendServer.text;

class AccountHandlers {

    private final Store store;
    private final Random random = new Random();

    AccountHandlers(BackendServer server) {
        store = server.store;
        server.open("student/login", "sms/password/forgot", "student/password/reset", "student/login/send/sms/code",
                "parent/account/check/verifyCode", "student/account/list/no/login", "student/account/verification/login",
                "student/logout", "student/inclass/account/list");
        server.post("student/login", this::login);
        server.get("sms/password/forgot", this::forgotPassword);
        server.post("student/password/reset", this::resetPassword);
        server.get("student/logout", this::logout);
        server.get("student/login/send/sms/code", this::sendLoginCode);
        server.get("parent/account/check/verifyCode", this::checkCode);
        server.get("student/account/list", req -> children(req.need("phone")));
        server.get("student/account/list/no/login", this::childrenNoLogin);
        server.get("student/inclass/account/list", this::childrenInClass);
        server.post("student/account/verification/login", this::verificationLogin);
        server.get("student/im/info", this::imInfo);
        server.get("tutor/unlock/password/verify", this::verifyUnlock);
    }

    /** The user part of a login (LoginUserInfo.UserBean), also used for child lists. */
    static JSONObject userBean(JSONObject s) {
        return obj("userId", s.getLong("userId"), "loginNo", s.getString("loginNo"), "name", s.getString("name"),
                "nickname", s.getString("nickname"), "avatar", s.getString("avatar"), "phone", s.getString("phone"),
                "gender", s.getIntValue("gender"), "grade", s.getString("grade"), "school", s.getString("school"),
                "className", s.getString("className"), "imIdentity", s.getString("imIdentity"),
                "imToken", s.getString("imToken"));
    }

    private JSONObject loginResult(JSONObject s) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, s.getString("userId"));
        if (s.getString("phone") != null) {
            store.trustedPhones.add(s.getString("phone"));
        }
        return obj("token", token, "user", userBean(s));
    }

    private Object login(Req req) throws ApiError {
        String loginNo = req.need("loginNo");
        String password = req.need("password");
        JSONObject s = Store.find(store.students, "loginNo", loginNo);
        if (s == null) {
            throw new ApiError(8002, "账号不存在");
        }
        if (!s.getString("password").equalsIgnoreCase(password)) {
            throw new ApiError(8001, "账号或密码错误");
        }
        return loginResult(s);
    }

    private String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[backend] 短信验证码 " + phone + ": " + code);
        return code;
    }

    private void checkCode(String phone, String code) throws ApiError {
        String expected = store.smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            throw new ApiError(8003, "验证码错误");
        }
    }

    private Object forgotPassword(Req req) throws ApiError {
        String loginNo = req.need("loginNo");
        String phone = req.need("phone");
        JSONObject s = Store.find(store.students, "loginNo", loginNo);
        if (s == null) {
            throw new ApiError(8002, "账号不存在");
        }
        if (!phone.equals(s.getString("phone"))) {
            throw new ApiError(8006, "手机号与账号不匹配");
        }
        issueCode(phone);
        return text("验证码已发送");
    }

    private Object resetPassword(Req req) throws ApiError {
        String loginNo = req.need("loginNo");
        String phone = req.need("phone");
        String code = req.need("verifyCode");
        String password = req.need("password");
        JSONObject s = Store.find(store.students, "loginNo", loginNo);
        if (s == null) {
            throw new ApiError(8002, "账号不存在");
        }
        if (!phone.equals(s.getString("phone"))) {
            throw new ApiError(8006, "手机号与账号不匹配");
        }
        checkCode(phone, code);
        store.smsCodes.remove(phone);
        s.put("password", password.toLowerCase());
        return text("密码重置成功");
    }

    private Object logout(Req req) {
        if (req.token != null) {
            store.tokens.remove(req.token);
        }
        return text("已退出登录");
    }

    private boolean knownPhone(String phone) {
        return Store.find(store.parents, "phone", phone) != null || Store.find(store.students, "phone", phone) != null;
    }

    private Object sendLoginCode(Req req) throws ApiError {
        String phone = req.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(8007, "手机号格式不正确");
        }
        if (!knownPhone(phone)) {
            throw new ApiError(8002, "该手机号未绑定学生账号");
        }
        issueCode(phone);
        return text("验证码已发送");
    }

    private Object checkCode(Req req) throws ApiError {
        String phone = req.need("phone");
        checkCode(phone, req.need("verifyCode"));
        store.verifiedPhones.add(phone);
        return text("验证成功");
    }

    /** The students linked to a phone: a parent's children, or the students with that phone. */
    private JSONArray childrenOf(String phone) {
        JSONArray out = new JSONArray();
        JSONObject parent = Store.find(store.parents, "phone", phone);
        if (parent != null) {
            for (Object id : parent.getJSONArray("children")) {
                JSONObject s = store.student(String.valueOf(id));
                if (s != null) {
                    out.add(userBean(s));
                }
            }
        } else {
            for (Object o : store.students) {
                JSONObject s = (JSONObject) o;
                if (phone.equals(s.getString("phone"))) {
                    out.add(userBean(s));
                }
            }
        }
        return out;
    }

    private Object children(String phone) throws ApiError {
        if (!knownPhone(phone)) {
            throw new ApiError(8002, "该手机号未绑定学生账号");
        }
        return obj("children", childrenOf(phone));
    }

    private Object childrenNoLogin(Req req) throws ApiError {
        String phone = req.need("phone");
        if (!store.verifiedPhones.contains(phone)) {
            throw new ApiError(8003, "请先验证手机号");
        }
        return children(phone);
    }

    /** The in-class child switch: the phone must be one that logged in before. */
    private Object childrenInClass(Req req) throws ApiError {
        String phone = req.need("phone");
        if (!store.trustedPhones.contains(phone) && !store.verifiedPhones.contains(phone)) {
            throw new ApiError(8003, "请先验证手机号");
        }
        return children(phone);
    }

    private Object verificationLogin(Req req) throws ApiError {
        String phone = req.need("phone");
        String userId = req.need("userId");
        String code = req.param("verifyCode");
        if (code != null && !code.isEmpty()) {
            checkCode(phone, code);
            store.smsCodes.remove(phone);
            store.trustedPhones.add(phone);
        } else if (!store.trustedPhones.contains(phone)) {
            throw new ApiError(8003, "请输入验证码");
        }
        for (Object o : childrenOf(phone)) {
            if (((JSONObject) o).getString("userId").equals(userId)) {
                store.verifiedPhones.remove(phone);
                return loginResult(store.student(userId));
            }
        }
        throw new ApiError(404, "该手机号下没有这个学生");
    }

    private Object imInfo(Req req) throws ApiError {
        String studentId = req.param("studentId");
        JSONObject s = studentId == null || studentId.isEmpty() ? req.student : store.student(studentId);
        if (s == null) {
            throw new ApiError(404, "学生不存在");
        }
        return obj("token", req.token, "user", userBean(s));
    }

    private Object verifyUnlock(Req req) throws ApiError {
        String password = req.need("password");
        String expected = store.settings().getString("unlockPassword");
        if (!password.equals(expected) && !password.equalsIgnoreCase(Store.md5(expected))) {
            throw new ApiError(8001, "解锁密码错误");
        }
        return text("解锁成功");
    }
}
