/*
 * Callback for requestWithDataCallback that also receives the parsed payload alongside a failed
 * status.
 */
package com.lornevel.library.http;

public interface DataCallback<T> {

    void onSuccess(T data);
    /**
     * @param status 服务端返回的状态码，请求失败时为-1
     */
    void onErrorWithData(int status, String msg, T data);

}
