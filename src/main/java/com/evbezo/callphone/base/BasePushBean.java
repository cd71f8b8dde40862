package com.evbezo.callphone.base;

/**
 * Payload of a push (the "meta_data" JSON): {"push_code": int, "data": T}. push_code 1 is a call,
 * 2 a message, 3 a subscription change.
 */
public class BasePushBean<T> {
    private int push_code;
    private T data;

    public int getPush_code() {
        return push_code;
    }

    public T getData() {
        return data;
    }
}
