/*
 * Base for the student-side HTTP clients: it chooses the server root, builds signed common
 * parameters as headers in its interceptor, turns four server error codes into EventBus events,
 * and builds an optional certificate-based SSLSocketFactory. Subclasses such as LogApi declare
 * Retrofit interfaces, create them with createApi and send them through the request helpers
 * inherited from BaseHttpClient. A JVM system property can redirect both the API root and, through
 * hostOr, the web and upload hosts. The shared instance from getInstance serves the common
 * endpoints declared in CommonApi.
 */
package com.lornevel.stulibrary.request;

import com.lornevel.library.http.BaseHttpClient;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.library.util.DeviceInfo;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.event.CodeMessageEvent;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.request.models.ClassTimeBean;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 学生端接口的基类：后台地址、公共参数与签名、错误码处理，以及几个公共接口
 */
public abstract class StudentApi extends BaseHttpClient {

    /**
     * 指向后台的唯一设置：JVM系统属性，值为后台根地址，例如 http://127.0.0.1:8080/
     */
    public static final String SERVER_PROPERTY = "lornevel.server";

    private static final String HOST_PRODUCTION = "https://api-one.example/";
    private static final String HOST_TEST = "https://api-two.example/";

    /**
     * 网页的UserAgent：校内版(AppConfig.isLogEnabled)用scopeInner，其他用scopeOuter
     */
    public static String scopeInner = "LorneVelStudent/inner";
    public static String scopeOuter = "LorneVelStudent/outer";

    private static StudentApi instance;
    /**
     * 由证书生成的SSLSocketFactory，只在debug模式的https请求中使用
     */
    private static SSLSocketFactory sslSocketFactory;

    protected StudentApi() {
    }

    public static synchronized StudentApi getInstance() {
        if (instance == null) {
            // The class is abstract, so the shared instance is an empty anonymous subclass.
            instance = new StudentApi() {
            };
        }
        return instance;
    }

    /**
     * 后台根地址：设置了系统属性时用它，否则生产环境(environment 2)和其他环境各用自己的地址
     */
    public static String getServerUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.trim().length() > 0) {
            server = server.trim();
            return server.endsWith("/") ? server : server + "/";
        }
        return AppConfig.environment == 2 ? HOST_PRODUCTION : HOST_TEST;
    }

    /**
     * 设置了后台地址时，网页和上传也指向它(不带结尾的"/")，否则用代码里的地址
     */
    public static String hostOr(String fixed) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return fixed;
        }
        String url = getServerUrl();
        return url.substring(0, url.length() - 1);
    }

    interface CommonApi {

        @GET("student/system/update")
        Observable<OriginalModel> fetchSystemUpdate(@QueryMap Map<String, String> props);

        @GET("student/general/setting")
        Observable<OriginalModel> fetchGeneralSetting(@QueryMap Map<String, String> props);

        @GET("student/app/update")
        Observable<OriginalModel> fetchAppUpdateInfo(@QueryMap Map<String, String> props);

        @GET("student/class/time")
        Observable<OriginalModel> fetchClassTime(@QueryMap Map<String, String> props);

        @GET("student/aliyun/sts/token")
        Observable<OriginalModel> fetchAliyunStsToken(@QueryMap Map<String, String> props);

        @POST("student/device/register")
        Observable<OriginalModel> postRegisterDevice(@Body Map<String, String> props);

        @POST("student/qrcode/scan")
        Observable<OriginalModel> postScanQrCode(@Body Map<String, String> props);
    }

    protected <T> T createApi(Class<T> serviceClass) {
        return createService(serviceClass);
    }

    /**
     * Thin wrappers over BaseHttpClient so that subclasses call these names; they add no behavior
     * of their own.
     */
    protected <T> Disposable requestWithStatus(Observable<OriginalModel> observable, StatusCallback<T> callback, Class<T> clazz) {
        return requestWithStatusCallback(observable, callback, clazz);
    }

    /**
     * 先请求first，成功后再请求then，callback收到then的结果；first失败时callback收到失败
     */
    protected <T> Disposable requestAfter(Observable<OriginalModel> first, Observable<OriginalModel> then, ResultCallback<T> callback, Class<T> clazz) {
        return requestWithFallback(first, then, callback, clazz);
    }

    /**
     * 系统维护状态：维护中返回错误码1000，恢复后返回提示文字
     */
    public void fetchSystemUpdate(StatusCallback<String> callback) {
        CommonApi api = createApi(CommonApi.class);
        requestWithStatus(api.fetchSystemUpdate(new HashMap<String, String>()), callback, String.class);
    }

    /**
     * 使用证书校验https连接(debug模式下生效)
     */
    public void fetchSystemUpdate(InputStream certificate) {
        // Sends no request: it only builds and stores the factory from the certificate, then calls
        // installCertificates.
        createSslSocketFactory(certificate);
        installCertificates();
    }

    public void fetchGeneralSetting(ResultCallback<BaseData> callback) {
        CommonApi api = createApi(CommonApi.class);
        request(api.fetchGeneralSetting(new HashMap<String, String>()), callback, BaseData.class);
    }

    public void fetchAppUpdateInfo(ResultCallback<UpdateInfoBean> callback) {
        CommonApi api = createApi(CommonApi.class);
        Map<String, String> props = new HashMap<>();
        // Version name and code come from this app's own package, read through the application
        // instance.
        props.put("versionName", DeviceInfo.getVersionName(BaseApplication.getInstance()));
        props.put("versionCode", DeviceInfo.getVersionCode(BaseApplication.getInstance()) + "");
        request(api.fetchAppUpdateInfo(props), callback, UpdateInfoBean.class);
    }

    public void fetchClassTime(String courseId, String seq, ResultCallback<ClassTimeBean> callback) {
        CommonApi api = createApi(CommonApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("courseId", courseId);
        props.put("seq", seq);
        request(api.fetchClassTime(props), callback, ClassTimeBean.class);
    }

    /**
     * 上传日志用的阿里云临时凭证，结果为json字符串
     */
    public void fetchAliyunStsToken(ResultCallback<String> callback) {
        CommonApi api = createApi(CommonApi.class);
        request(api.fetchAliyunStsToken(new HashMap<String, String>()), callback, String.class);
    }

    /**
     * 把推送的clientId登记到当前设备
     */
    public void registerDevice(String regId, ResultCallback<String> callback) {
        CommonApi api = createApi(CommonApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("regId", regId);
        // Along with the push id, the device id, Build.MODEL and the platform go in the POST body,
        // so the server can tie the id to this device.
        props.put("deviceId", DeviceInfo.getDeviceId(BaseApplication.getInstance()));
        props.put("deviceModel", android.os.Build.MODEL + "");
        props.put("platform", "android");
        request(api.postRegisterDevice(props), callback, String.class);
    }

    /**
     * 扫码：把二维码内容交给后台处理
     */
    public void scanQrCode(String content, ResultCallback<String> callback) {
        CommonApi api = createApi(CommonApi.class);
        Map<String, String> props = new HashMap<>();
        props.put("content", content);
        request(api.postScanQrCode(props), callback, String.class);
    }

    /**
     * 1000 服务器维护，8004 token失效，8014 账号在别处登录，8015 其他下线通知：交给当前界面弹框处理
     */
    @Override
    protected boolean handleErrorCode(int errorCode, String message) {
        // These four codes are posted as a CodeMessageEvent carrying the code and message, and
        // true is returned; every other code returns false without posting anything.
        if (errorCode == 1000 || errorCode == 8004 || errorCode == 8014 || errorCode == 8015) {
            EventBus.getDefault().post(new CodeMessageEvent(errorCode, message));
            return true;
        }
        return false;
    }

    @Override
    protected Converter.Factory provideConverterFactory() {
        return null;
    }

    /**
     * 每个请求带上公共参数及签名（请求头）
     */
    @Override
    protected Interceptor createInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Parameters are rebuilt for every request, so each request carries a fresh
                // timestamp and sign; header() replaces any header of the same name already on the
                // request.
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> entry : ParamSigner.getInstance().buildSignedParams().entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
                return chain.proceed(builder.build());
            }
        };
    }

    @Override
    protected String getHost() {
        return getServerUrl();
    }

    @Override
    protected boolean isDebugMode() {
        return AppConfig.debugMode;
    }

    /**
     * 传入证书时由它们生成并保存SSLSocketFactory；返回保存的（没有时为null）
     */
    @Override
    public SSLSocketFactory createSslSocketFactory(InputStream... cers) {
        // With no streams, or null, nothing is built and the factory stored earlier, possibly
        // null, is returned.
        if (cers != null && cers.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initializes an empty key store, which setCertificateEntry
                // requires before any entry can be added.
                keyStore.load(null);
                for (int i = 0; i < cers.length; i++) {
                    // Each certificate gets its index as its alias, "0", "1" and so on, and its
                    // stream is closed once read.
                    keyStore.setCertificateEntry(Integer.toString(i), certificateFactory.generateCertificate(cers[i]));
                    cers[i].close();
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The trust managers accept only chains that lead to the loaded certificates.
                trustManagerFactory.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
                // The field is static, so the factory is shared by every StudentApi subclass
                // instance.
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                // On any failure the stack trace is printed, and the factory stored earlier is
                // kept and returned.
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }
}
