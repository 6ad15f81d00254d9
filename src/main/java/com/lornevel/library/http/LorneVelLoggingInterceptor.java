/*
 * Wraps OkHttp's HttpLoggingInterceptor so each log line goes to Logger2 at info level under the
 * tag "http"; intercept only delegates.
 */
package com.lornevel.library.http;

import com.lornevel.library.util.Logger2;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 把http日志打印到Logger2
 */
public class LorneVelLoggingInterceptor implements okhttp3.Interceptor {

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Logger2.infoTagged("http", message);
        }
    });

    /**
     * HttpLoggingInterceptor starts at Level.NONE, so nothing is logged until this sets another
     * level.
     */
    public void setLevel(HttpLoggingInterceptor.Level level) {
        delegate.setLevel(level);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
        return delegate.intercept(chain);
    }

}
