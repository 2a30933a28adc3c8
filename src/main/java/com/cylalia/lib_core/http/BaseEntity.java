package com.cylalia.lib_core.http;

/**
 * The envelope every backend answer comes in: a result code, a message for the user and the
 * payload. Code 0 is success; 402 means the login token has expired (see HttpHandlerImpl).
 */
public class BaseEntity<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseEntity{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
