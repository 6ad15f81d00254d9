// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): a call's outcome.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
