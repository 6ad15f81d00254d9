/*
 * Retrofit service that GETs a given URL without caching and emits the streamed body through an
 * RxJava Observable.
 */
package com.lornevel.student.module.main.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

    @Streaming
    @GET
    @Headers("Cache-Control: no-cache, max-age=0")
    Observable<ResponseBody> downloadFile(@Url String url);

}
