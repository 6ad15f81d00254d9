// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): a call's outcome with its value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
