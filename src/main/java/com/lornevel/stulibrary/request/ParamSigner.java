/*
 * Builds the common request parameters, sorted by name, plus an MD5 signature over them.
 * buildSignedParams supplies request headers, and buildSignedQuery turns the same map into a URL
 * query; both take a new timestamp on every call, so each result carries its own sign.
 */
package com.lornevel.stulibrary.request;

import android.net.Uri;

import com.lornevel.library.util.DeviceInfo;
import com.lornevel.library.util.Md5Util;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.utils.AppConfig;
import com.lornevel.stulibrary.utils.UserInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * 公共参数及签名：接口请求放在请求头里，网页地址放在query里
 */
public class ParamSigner {

    private static final ParamSigner instance = new ParamSigner();

    public static ParamSigner getInstance() {
        return instance;
    }

    /**
     * 公共参数（token、设备号、平台、版本号、时间戳）加上它们的签名sign，按参数名排序
     */
    public Map<String, String> buildSignedParams() {
        Map<String, String> params = new TreeMap<>();
        String token = UserInfo.getInstance().getToken();
        params.put("token", token == null ? "" : token);
        params.put("deviceId", DeviceInfo.getDeviceId(BaseApplication.getInstance()));
        params.put("platform", "android");
        params.put("version", String.valueOf(AppConfig.VERSION_NUMBER));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // sign is computed before it is put, so it covers only the five other parameters.
        params.put("sign", sign(params));
        return params;
    }

    /**
     * sign = md5("k1=v1&k2=v2..." 按参数名排序 + 接口key)
     */
    public String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts by name whatever map is passed in; values are joined raw,
        // e.g. {b=2, a=1} gives "a=1&b=2" followed by the key text.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append(AppConfig.ENCODED_KEY_TEXT);
        return Md5Util.encode(builder.toString());
    }

    /**
     * 以"?"开头的签名参数串，调用方在后面接"&key=value"
     */
    public String buildSignedQuery() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : buildSignedParams().entrySet()) {
            builder.append(builder.length() == 0 ? '?' : '&');
            // Only the query copy is URI-encoded; the signature was computed over the raw values.
            builder.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }
}
