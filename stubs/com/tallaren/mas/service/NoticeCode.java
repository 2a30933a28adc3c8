// Stand-in for the messaging SDK's com.tallaren.mas.service.NoticeCode (not served); the code number is a placeholder
package com.tallaren.mas.service;

public enum NoticeCode {
    AutoExit(1);

    private final int code;

    NoticeCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
