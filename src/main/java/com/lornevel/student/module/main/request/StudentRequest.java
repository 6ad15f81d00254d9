/*
 * Wraps the student account endpoints. Each public method fills a string map, gets a UserApi proxy
 * from the inherited createApi, and passes the Observable, callback and result class to request,
 * or to requestWithStatus when the caller supplies a StatusCallback. Two methods,
 * loginWithVerifyCode and loadAccountsByVerifyCode, build two Observables and hand both to
 * requestAfter, with the Class argument matching the second one. Passwords for login and reset go
 * through Md5Util.encode before they are put in the map.
 */
package com.lornevel.student.module.main.request;

import android.text.TextUtils;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.Md5Util;
import com.lornevel.student.module.main.request.models.ChildrenListBean;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.request.models.OrderDetailBean;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.request.models.ScoreList;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class StudentRequest extends StudentApi {
    /**
     * Lazily created by getInstance; the private, empty constructor keeps other code from making
     * more instances.
     */
    private static StudentRequest sInstance;

    private StudentRequest() {

    }

    /**
     * The class-level lock makes concurrent first calls share one instance.
     */
    public synchronized static StudentRequest getInstance() {
        if (sInstance == null) {
            sInstance = new StudentRequest();
        }
        return sInstance;
    }

    /**
     * Retrofit service for this class. GET methods carry their map as the query string and POST
     * methods carry it as the body, and all of them return the raw OriginalModel for request to
     * convert.
     */
    interface UserApi {

        @GET("messages")
        Observable<OriginalModel> fetchMessages(@QueryMap Map<String, String> props);

        @GET("messages/messageId")
        Observable<OriginalModel> fetchMessageDetail(@QueryMap Map<String, String> props);

        @GET("student/orders")
        Observable<OriginalModel> fetchOrders(@QueryMap Map<String, String> props);

        @GET("student/orders/detail")
        Observable<OriginalModel> fetchOrderDetail(@QueryMap Map<String, String> props);

        @POST("feedbacks")
        Observable<OriginalModel> postFeedback(@Body Map<String, String> props);

        @GET("student/profile")
        Observable<OriginalModel> fetchProfile(@QueryMap Map<String, String> props);

        @POST("student/profile")
        Observable<OriginalModel> postProfile(@Body Map<String, String> props);

        @GET("student/qiniu/token")
        Observable<OriginalModel> fetchQiniuToken(@QueryMap Map<String, String> props);

        @POST("student/login")
        Observable<OriginalModel> postLogin(@Body Map<String, String> props);

        @GET("sms/password/forgot")
        Observable<OriginalModel> fetchPasswordForgot(@QueryMap Map<String, String> props);

        @POST("student/password/reset")
        Observable<OriginalModel> postPasswordReset(@Body Map<String, String> props);

        @GET("student/logout")
        Observable<OriginalModel> fetchLogout(@QueryMap Map<String, String> props);

        @GET("student/score/list")
        Observable<OriginalModel> fetchScoreList(@QueryMap Map<String, String> props);

        @GET("student/score")
        Observable<OriginalModel> fetchScore(@QueryMap Map<String, String> props);

        @GET("student/score/lock")
        Observable<OriginalModel> fetchScoreLock(@QueryMap Map<String, String> props);

        @GET("student/account/list")
        Observable<OriginalModel> fetchAccountList(@QueryMap Map<String, String> props);

        @GET("student/account/list/no/login")
        Observable<OriginalModel> fetchAccountListNoLogin(@QueryMap Map<String, String> props);

        @GET("student/inclass/account/list")
        Observable<OriginalModel> fetchInClassAccountList(@QueryMap Map<String, String> props);

        @POST("student/account/verification/login")
        Observable<OriginalModel> postAccountVerificationLogin(@Body Map<String, String> props);

        @GET("student/login/send/sms/code")
        Observable<OriginalModel> fetchLoginSmsCode(@QueryMap Map<String, String> props);

        @GET("parent/account/check/verifyCode")
        Observable<OriginalModel> fetchParentVerifyCheck(@QueryMap Map<String, String> props);

        @GET("student/im/info")
        Observable<OriginalModel> fetchImInfo(@QueryMap Map<String, String> props);

        @GET("tutor/unlock/password/verify")
        Observable<OriginalModel> fetchUnlockPasswordVerify(@QueryMap Map<String, String> props);
    }

    /**
     * No parameters are sent, and the list comes back as MessageList.
     */
    public void loadMessages(ResultCallback<MessageList> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchMessages(props), callback, MessageList.class);
    }

    /**
     * All three values are put in the map as strings without conversion, so callers format paging
     * themselves, for example "1" and "20".
     */
    public void  loadScores(String loginNo, String pageNo, String pageSize
            ,ResultCallback<ScoreList> callback){
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("loginNo",loginNo);
        props.put("pageNo",pageNo);
        props.put("pageSize",pageSize);
        request(api.fetchScoreList(props), callback, ScoreList.class);
    }

    /**
     * This method and loadOrders send the page index under the key page, not pageNo as loadScores
     * does.
     */
    public void loadMessageDetail(int messageId, int pageIndex, int pageSize,
                                  ResultCallback<MessageInfo> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("messageId", messageId + "");
        props.put("page", pageIndex + "");
        props.put("pageSize", pageSize + "");
        request(api.fetchMessageDetail(props), callback, MessageInfo.class);
    }

    /**
     * nowPage is sent as page and pageSize is sent unchanged; both are turned into decimal text.
     */
    public void loadOrders(int nowPage, int pageSize, ResultCallback<OrderListBean> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("page", nowPage + "");
        props.put("pageSize", pageSize + "");
        request(api.fetchOrders(props), callback, OrderListBean.class);
    }

    /**
     * The String id is put unchanged under orderId.
     */
    public void loadOrderDetail(String id, ResultCallback<OrderDetailBean> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("orderId", id);
        request(api.fetchOrderDetail(props), callback, OrderDetailBean.class);
    }

    /**
     * feedbackType is always the fixed value "6"; only content changes from call to call.
     */
    public void submitFeedback(String content, ResultCallback<String> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("content", content);
        props.put("feedbackType", "6");
        request(api.postFeedback(props), callback, String.class);
    }

    /**
     * The empty map means the profile GET carries no query parameters, and the reply is read as
     * UserInfoBean.
     */
    public void loadUserProfile(ResultCallback<UserInfoBean> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchProfile(props), callback, UserInfoBean.class);
    }

    /**
     * Posts all three fields in one body to the same path that loadUserProfile reads with GET;
     * each argument is sent as given.
     */
    public void updateProfile(String avatar, String name, String gender, ResultCallback<String> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("avatar", avatar);
        props.put("name", name);
        props.put("gender", gender);
        request(api.postProfile(props), callback, String.class);
    }

    /**
     * 七牛上传凭证：token、上传后文件的域名和空间名
     */
    public void fetchQiniuToken(ResultCallback<QiNiuTokenInfo> callback) {
        // The empty map sends no parameters, and the reply is parsed as QiNiuTokenInfo from the
        // stulibrary models.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchQiniuToken(props), callback, QiNiuTokenInfo.class);
    }

    /**
     * The map holds Md5Util.encode(password) rather than the text the caller passed.
     * requestWithStatus is used so that the StatusCallback is the one notified.
     */
    public void login(String loginNo, String password, StatusCallback<LoginUserInfo> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("loginNo", loginNo);
        props.put("password", Md5Util.encode(password));
        requestWithStatus(api.postLogin(props), callback, LoginUserInfo.class);
    }

    //忘记密码
    public void requestPasswordReset(String loginNo, String phone, ResultCallback<String> callback) {
        // Sends loginNo and phone as query parameters to the sms/password/forgot endpoint, and the
        // reply is a String.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        props.put("loginNo", loginNo);
        props.put("phone", phone);
        request(api.fetchPasswordForgot(props), callback, String.class);
    }

    //重置密码
    public void resetPassword(String loginNo, String phone, String verifyCode, String password, ResultCallback<String> callback) {
        // verifyCode is sent as typed, while password goes through Md5Util.encode, the same step
        // that login applies to its password.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("loginNo", loginNo);
        props.put("phone", phone);
        props.put("verifyCode", verifyCode);
        props.put("password", Md5Util.encode(password));
        request(api.postPasswordReset(props), callback, String.class);
    }

    //登出
    public void logout(ResultCallback<String> callback) {
        // The query is empty, and the reply is read as a String.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchLogout(props), callback, String.class);
    }

    //验证码登录
    public void loginWithVerifyCode(String phone, String verifyCode, String userId, int type, ResultCallback<LoginUserInfo> callback) {
        // Both Observables come from this one proxy. The logout Observable built next does not
        // call the server by being created, because Retrofit's RxJava observables run on
        // subscription, so when it runs is left to requestAfter.
        UserApi api = createApi(UserApi.class);
        //先登出
        Observable<OriginalModel> logoutRequest = api.fetchLogout(
                new HashMap<>()
        );
        Map<String, String> props = new HashMap<>();
        props.put("phone", phone);
        // TextUtils.isEmpty is true for both null and "", so either one leaves verifyCode out of
        // the body instead of sending an empty value.
        if (!TextUtils.isEmpty(verifyCode)) {
            props.put("verifyCode", verifyCode);
        }
        props.put("userId", userId);
        props.put("type", type + "");
        // The logout Observable is passed first and the login one second; LoginUserInfo is the
        // class for the login reply.
        requestAfter(logoutRequest, api.postAccountVerificationLogin(props), callback, LoginUserInfo.class);
    }

    //获取积分
    public void loadIntegral(ResultCallback<IntegralBean> callback) {
        // Reads student/score and parses the reply as IntegralBean.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchScore(props), callback, IntegralBean.class);
    }

    /**
     * No parameters are sent, and the reply is parsed as a Boolean.
     */
    public void loadScoreLock(ResultCallback<Boolean> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<String, String>();
        request(api.fetchScoreLock(props), callback, Boolean.class);
    }

    //获取账号列表
    public void loadLinkedAccounts(String phone, ResultCallback<ChildrenListBean> callback) {
        // Only phone is sent, and it goes to student/account/list rather than the no-login list
        // that loadAccountsByVerifyCode uses.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("phone", phone);
        request(api.fetchAccountList(props), callback, ChildrenListBean.class);
    }

    /**
     * type is fixed at "1", and requestWithStatus is used because the caller passes a
     * StatusCallback.
     */
    public void loadInClassAccounts(String phone, StatusCallback<ChildrenListBean> callback) {
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("phone", phone);
        props.put("type", "1");
        requestWithStatus(api.fetchInClassAccountList(props), callback, ChildrenListBean.class);
    }

    //验证码登入
    public void loginWithAccountVerification(String phone, String verifyCode, String userId, int type, ResultCallback<LoginUserInfo> callback) {
        // Unlike loginWithVerifyCode, no logout is chained here, and verifyCode is always put in
        // the map, even when it is null or empty.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("phone", phone);
        props.put("verifyCode", verifyCode);
        props.put("userId", userId);
        props.put("type", type + "");
        request(api.postAccountVerificationLogin(props), callback, LoginUserInfo.class);
    }

    //发送验证码
    public void sendLoginSmsCode(String phone, ResultCallback<String> callback){
        // type is fixed at "10", the same value that checkParentVerifyCode and
        // loadAccountsByVerifyCode send.
        UserApi api = createApi(UserApi.class);
        Map<String,String> props = new HashMap<>();
        props.put("phone",phone);
        props.put("type","10");
        request(api.fetchLoginSmsCode(props), callback, String.class);
    }
    //检测短信验证码
    public void checkParentVerifyCode(String phone,String verifyCode,ResultCallback<String> callback){
        // Sends phone, verifyCode and type "10" as query parameters, and the reply is read as a
        // String.
        UserApi api = createApi(UserApi.class);
        Map<String,String> props = new HashMap<>();
        props.put("phone",phone);
        props.put("verifyCode",verifyCode);
        props.put("type","10");
        request(api.fetchParentVerifyCheck(props), callback, String.class);
    }

    //获取账号列表
    public void loadAccountsByVerifyCode(String phone, String verifyCode, ResultCallback<ChildrenListBean> callback) {
        // The first request carries phone, verifyCode and type "10"; the second asks for the
        // no-login list with only phone and type "1", so the code is sent only in the first one.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("phone", phone);
        props.put("verifyCode", verifyCode);
        props.put("type", "10");
        // This Observable is only built here; it is handed to requestAfter ahead of the list
        // request.
        Observable<OriginalModel> parentCheck = api.fetchParentVerifyCheck(props);
        Map<String, String> props2 = new HashMap<>();
        props2.put("phone", phone);
        props2.put("type", "1");
        // ChildrenListBean is the class for the list reply; no result class is given here for the
        // check's reply.
        requestAfter(parentCheck, api.fetchAccountListNoLogin(
                props2),
                callback, ChildrenListBean.class);

    }

    /**
     * 获取IM信息
     */
    public void loadImInfo(String studentId, ResultCallback<LoginUserInfo> callback) {
        // studentId is sent as given, and the IM data is parsed into LoginUserInfo.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("studentId", studentId);
        request(api.fetchImInfo(props), callback, LoginUserInfo.class);
    }

    /**
     * 验证密码
     */
    public void verifyUnlockPassword(String password, ResultCallback<String> callback) {
        // The password goes into the query map as given, and the reply is read as a String.
        UserApi api = createApi(UserApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("password", password);
        request(api.fetchUnlockPasswordVerify(props), callback, String.class);
    }
}
