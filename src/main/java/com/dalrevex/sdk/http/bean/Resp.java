package com.dalrevex.sdk.http.bean;

/**
 * The game service's answer envelope; errCode 0 is success.
 */
public class Resp<T> {
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
