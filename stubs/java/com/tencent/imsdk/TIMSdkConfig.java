// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): the settings the SDK is initialised with.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
