/*
 * Base for tests that talk to the in-process BackendServer: it starts the server once per test
 * class and publishes its address through a system property. Reply is a callback for every request
 * style that records the outcome, and idleUntil polls a condition while running the main looper so
 * that posted callbacks arrive. login logs in and stores the user's token and identity so that
 * later requests are authenticated.
 */
package com.lornevel.student.module.main.request;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.http.StatusCallback;
import com.lornevel.student.module.main.StudentApplication;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.stulibrary.request.StudentApi;
import com.lornevel.stulibrary.utils.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import backend.BackendServer;
import okhttp3.HttpUrl;

/** The backend stand-in in-process, a callback that waits on the main looper, and a login that keeps the token. */
public abstract class BackendTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // The request classes keep the address they were first created with: the whole run keeps one port.
        String url = System.getProperty(StudentApi.SERVER_PROPERTY);
        // Reuses the port of an earlier class's server so its address stays valid; 0 lets the
        // first start pick a free port.
        server = BackendServer.start(url == null ? 0 : HttpUrl.get(url).port());
        // StudentApi takes its server address from this property.
        System.setProperty(StudentApi.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** A class rule that starts the app as the school edition (lornevel.edition) for one test class. */
    protected static TestRule schoolEdition() {
        // Sets the edition before the class's tests and clears it afterwards, so other classes run
        // without it.
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty(StudentApplication.EDITION_PROPERTY, "school");
            }

            @Override
            protected void after() {
                System.clearProperty(StudentApplication.EDITION_PROPERTY);
            }
        };
    }

    /**
     * One class serves both callback kinds; done becomes true on any outcome.
     */
    public static class Reply<T> implements ResultCallback<T>, StatusCallback<T> {
        T data;
        String error;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(String msg) {
            error = msg;
            done = true;
        }

        @Override
        public void onError(int status, String msg) {
            // Gives the "status:message" form the tests assert on.
            error = status + ":" + msg;
            done = true;
        }

        /**
         * Waits up to 10 seconds and fails with "no answer" if nothing came.
         */
        public Reply<T> await() throws InterruptedException {
            idleUntil(() -> done, 10000);
            assertTrue("no answer", done);
            return this;
        }

        /**
         * Fails if an error was recorded.
         */
        public T ok() throws InterruptedException {
            await();
            assertNull(error);
            return data;
        }
    }

    protected interface Condition {
        boolean met();
    }

    /**
     * Checks every 20ms and does not fail on timeout; callers assert afterwards.
     */
    protected static void idleUntil(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in by student ID and keeps the token as the login screen does. */
    protected static LoginUserInfo login(String loginNo, String password) throws InterruptedException {
        Reply<LoginUserInfo> reply = new Reply<>();
        StudentRequest.getInstance().login(loginNo, password, reply);
        LoginUserInfo info = reply.ok();
        LoginUserInfo.UserBean user = info.user;
        // Stores the user as the login screen does, so later requests carry the token.
        UserInfo.getInstance().save(user.userId + "", info.token, user.imIdentity, user.imToken, user.avatar, user.name, user.phone);
        return info;
    }
}
