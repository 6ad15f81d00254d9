package com.lornevel.student.module.main.download;

import io.reactivex.z;

import okhttp3.ResponseBody;

import retrofit2.b.f;
import retrofit2.b.k;
import retrofit2.b.w;
import retrofit2.b.x;

/**
 * Returns the raw ResponseBody, not a parsed model.
 */
public interface DownloadService {

    @w
    @f
    @k("Cache-Control: no-cache, max-age=0")
    z<ResponseBody> downloadFile(@x String url);

}
