/*
 * Serializable holder for a Qiniu upload credential: the token, the host used to reach uploaded
 * files and the bucket name. It only stores what its setters receive, with no checks, so each
 * field stays null until it is set.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

/**
 * 七牛上传凭证：token、访问上传文件的域名和空间名
 */
public class QiNiuTokenInfo implements Serializable {

    private String token;
    private String hostUrl;
    private String bucketName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
