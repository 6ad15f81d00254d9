/*
 * Tests BaseHttpClient against a MockWebServer that returns JSON envelopes of status, message and
 * data. The Client subclass points at the mock server and claims only status 8004 in
 * handleErrorCode. Callbacks write into result[0], and await polls it while idling Robolectric's
 * main looper so that posted callbacks run. The cases cover a 200 envelope, another status with
 * the server's message, the status and data callback kinds, a handled code that silences the
 * callback, a refused connection, and the fallback request.
 */
package com.lornevel.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Converter;
import retrofit2.http.GET;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the main Looper that the callbacks are delivered through.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpClientTest {

    /**
     * Two paths so the fallback test can tell the requests apart on the server.
     */
    public interface Api {
        @GET("first")
        Observable<OriginalModel> first();

        @GET("second")
        Observable<OriginalModel> second();
    }

    public static class Item {
        public String name;
    }

    static class Client extends BaseHttpClient {
        int handledCode;

        @Override
        protected boolean handleErrorCode(int errorCode, String message) {
            // Only 8004 is claimed; for it the test below expects handledCode set and the caller's
            // callback never called.
            if (errorCode == 8004) {
                handledCode = errorCode;
                return true;
            }
            return false;
        }

        @Override
        protected Converter.Factory provideConverterFactory() {
            return null;
        }

        @Override
        protected Interceptor createInterceptor() {
            return null;
        }

        @Override
        protected String getHost() {
            // A static field because the base constructor reads it before this subclass's fields
            // exist.
            return host;
        }

        @Override
        protected boolean isDebugMode() {
            return false;
        }

        @Override
        public SSLSocketFactory createSslSocketFactory(InputStream... cers) {
            return null;
        }

        Api api() {
            return createService(Api.class);
        }
    }

    /** read by the client's constructor, before its own fields are set */
    private static String host;
    private MockWebServer server;
    private Client client;
    /**
     * An array so the anonymous callback can write the outcome into it.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The trailing slash makes the relative paths "first" and "second" resolve to "/first" and
        // "/second".
        host = server.url("/").toString();
        // Created after host is set, and new for each test.
        client = new Client();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void enqueue(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private final ResultCallback<Item> callback = new ResultCallback<Item>() {
        @Override
        public void onSuccess(Item data) {
            result[0] = "ok:" + data.name;
        }

        @Override
        public void onFailure(String msg) {
            result[0] = "fail:" + msg;
        }
    };

    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 seconds and returns null, so the assertion fails rather than hanging.
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void okEnvelopeParsesDataAndOtherStatusGivesServerMessage() throws Exception {
        enqueue("{\"status\":200,\"message\":\"\",\"data\":{\"name\":\"张三\"}}");
        client.request(client.api().first(), callback, Item.class);
        assertEquals("ok:张三", await());

        result[0] = null;
        // A status other than 200 that is not handled reaches onFailure with the envelope's
        // message.
        enqueue("{\"status\":8001,\"message\":\"密码错误\",\"data\":null}");
        client.request(client.api().first(), callback, Item.class);
        assertEquals("fail:密码错误", await());
    }

    @Test
    public void statusAndDataCallbacksGetTheStatus() throws Exception {
        // A non-200 status with data: StatusCallback gets the status and message, DataCallback
        // gets the status and the parsed data.
        enqueue("{\"status\":8010,\"message\":\"已截止\",\"data\":{\"name\":\"w\"}}");
        client.requestWithStatusCallback(client.api().first(), new StatusCallback<Item>() {
            @Override
            public void onSuccess(Item data) {
            }

            @Override
            public void onError(int status, String msg) {
                result[0] = status + ":" + msg;
            }
        }, Item.class);
        assertEquals("8010:已截止", await());

        result[0] = null;
        enqueue("{\"status\":8010,\"message\":\"已截止\",\"data\":{\"name\":\"w\"}}");
        client.requestWithDataCallback(client.api().first(), new DataCallback<Item>() {
            @Override
            public void onSuccess(Item data) {
            }

            @Override
            public void onErrorWithData(int status, String msg, Item data) {
                result[0] = status + ":" + data.name;
            }
        }, Item.class);
        assertEquals("8010:w", await());
    }

    @Test
    public void handledErrorCodeSkipsTheCallback() throws Exception {
        enqueue("{\"status\":8004,\"message\":\"登录失效\"}");
        client.request(client.api().first(), callback, Item.class);
        // Waits until the request has reached the server before polling for the handled code.
        server.takeRequest(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 3000;
        // await cannot be used here because result[0] stays null; handledCode is polled for up to
        // 3 seconds instead.
        while (client.handledCode == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8004, client.handledCode);
        assertNull(result[0]);
    }

    @Test
    public void refusedConnectionAsksToCheckTheNetwork() throws Exception {
        // Shutting the server down first makes the connection fail, which gives the fixed
        // check-the-network message.
        server.shutdown();
        client.request(client.api().first(), callback, Item.class);
        assertEquals("fail:请检查网络情况", await());
    }

    @Test
    public void fallbackRunsOnlyAfterTheFirstReturned200() throws Exception {
        enqueue("{\"status\":200,\"data\":{\"name\":\"first\"}}");
        enqueue("{\"status\":200,\"data\":{\"name\":\"second\"}}");
        // The second request runs after the first returns 200, and only the second's data reaches
        // the callback.
        client.requestWithFallback(client.api().first(), client.api().second(), callback, Item.class);
        assertEquals("ok:second", await());
        assertEquals("/first", server.takeRequest().getPath());
        assertEquals("/second", server.takeRequest().getPath());

        result[0] = null;
        // A failing first request gives a fixed request-failed message, not the envelope's, and
        // the second is never sent: 2 earlier requests plus 1 make 3.
        enqueue("{\"status\":500,\"message\":\"出错\"}");
        client.requestWithFallback(client.api().first(), client.api().second(), callback, Item.class);
        assertEquals("fail:请求失败", await());
        assertEquals("/first", server.takeRequest().getPath());
        assertEquals(3, server.getRequestCount());
    }
}
