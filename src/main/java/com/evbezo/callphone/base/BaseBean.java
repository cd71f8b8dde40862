package com.evbezo.callphone.base;

/**
 * Response envelope of the app's backend: {"resultCode": int, "errorMessage": str, "data": T}.
 * resultCode 200 means success.
 */
public class BaseBean<T> {
    private int resultCode;
    private String errorMessage;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}
