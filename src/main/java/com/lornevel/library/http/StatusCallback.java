/*
 * Callback for requestWithStatusCallback that reports a failure's status code together with its
 * message.
 */
package com.lornevel.library.http;

public interface StatusCallback<T> {

    void onSuccess(T data);
    /**
     * @param status 服务端返回的状态码，请求失败时为-1
     */
    void onError(int status, String msg);

}
