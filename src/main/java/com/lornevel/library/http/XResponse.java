/*
 * Mutable bean holding only a status code and a message, set and read through plain getters and
 * setters; unset, they read as 0 and null.
 */
package com.lornevel.library.http;

/**
 * 带状态码和提示信息的响应
 */
public class XResponse {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
