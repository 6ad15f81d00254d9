/*
 * Callback reporting either the parsed result or a failure message, used by request,
 * requestWithFallback, requestWithTypeReference and RetrofitCallbackAdapter.
 */
package com.lornevel.library.http;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
