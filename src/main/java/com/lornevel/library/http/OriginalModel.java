/*
 * Public-field holder for a raw reply; data stays unparsed JSON text.
 */
package com.lornevel.library.http;

/**
 * 服务端返回的原始数据：状态码、提示信息和data部分的json
 */
public class OriginalModel {

    public int status;
    public String message;
    public String data;

}
