/*
 * Adapts a Retrofit Callback to ResultCallback for bodies that are XResponse instances. Status 200
 * hands the whole body to onSuccess. Any other status passes the server message to onFailure and
 * then calls the onStatusError hook. HTTP errors, null bodies, non-XResponse bodies and failed
 * calls all give one fixed failure message, except that a cancelled call notifies nothing.
 */
package com.lornevel.library.http;

import com.lornevel.library.util.Logger2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Deprecated
public class RetrofitCallbackAdapter<T> implements Callback<T> {

    private ResultCallback<T> callback;

    public RetrofitCallbackAdapter(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful() || response.body() == null) {
            if (callback != null) {
                callback.onFailure("请求失败");
            }
            return;
        }
        Logger2.error("callback response:" + response.body());
        if (response.body() instanceof XResponse) {
            XResponse xResponse = (XResponse) response.body();
            if (xResponse.getStatus() == 200) {
                if (callback != null) {
                    callback.onSuccess(response.body());
                }
            } else {
                if (callback != null) {
                    callback.onFailure(xResponse.getMessage());
                }
                // Runs after the callback, so a subclass handling the status sees it only after
                // the failure has been delivered.
                onStatusError(xResponse.getStatus());
            }
        } else {
            Logger2.error("the response.body() is not instanceof XResponse");
            if (callback != null) {
                callback.onFailure("请求失败");
            }
        }
    }

    /**
     * 服务返回错误码时的回调
     */
    public void onStatusError(int status) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        // A cancelled call still has its stack trace printed but is not reported to the callback.
        if (!call.isCanceled() && callback != null) {
            callback.onFailure("请求失败");
        }
    }

}
