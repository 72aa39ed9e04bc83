package com.taltalia.qvweb.device.entity;

/** Stand-in for the maker's device SDK reply: code 0 with a result, or an error code. */
public class QvResult<T> {
    public final int code;
    public final T result;

    public QvResult(int code, T result) {
        this.code = code;
        this.result = result;
    }
}
