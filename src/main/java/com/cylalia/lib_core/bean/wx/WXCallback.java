/*
 * Generic reply holder with cmd and msg strings, a boolean state, int code and messageId, a data62
 * string, and a payload whose type T is chosen wherever the class is used.
 */
package com.cylalia.lib_core.bean.wx;

public class WXCallback<T> {
    private String cmd;
    private boolean state;
    /**
     * T is fixed per use; for example, WXCallback<String> gives getData() a String return type.
     * The value is stored as given and may be null.
     */
    private T data;
    private String msg;
    private int code;
    private int messageId;
    private String data62;

    public String getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getData62() {
        return data62;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isState() {
        return state;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setData62(String data62) {
        this.data62 = data62;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * data is printed through its own toString, so the output for a nested payload depends on that
     * type.
     */
    @Override
    public String toString() {
        return "WXCallback{" +
                "cmd='" + cmd + '\'' +
                ", state=" + state +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", messageId=" + messageId +
                ", data62='" + data62 + '\'' +
                '}';
    }
}
