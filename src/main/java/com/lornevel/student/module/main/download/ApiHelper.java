/*
 * Builds one OkHttp client and wraps it in a Retrofit instance whose calls can return RxJava 2
 * types. The client uses HTTP/1.1 only, retries on connection failure and applies the given
 * timeouts in seconds. setBaseUrl must run before create, because retrofit stays null until
 * setBaseUrl assigns it. getInstance lazily makes a shared instance with 30-second timeouts.
 */
package com.lornevel.student.module.main.download;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiHelper {

    private static final String TAG = "ApiHelper";
    private static ApiHelper instance;
    private Retrofit retrofit;
    private OkHttpClient client;


    private ApiHelper() {
        this(30, 30, 30);
    }

    public ApiHelper(int conTimeout, int readTimeout, int writeTimeout) {
        client = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .retryOnConnectionFailure(true)
                .connectTimeout(conTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
    }

    public static ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    /**
     * Each call builds a new Retrofit on the same client, so services created earlier keep the
     * base URL they were made with.
     */
    public ApiHelper setBaseUrl(String baseUrl) {
        retrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return this;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

}
