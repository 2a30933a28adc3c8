/*
 * Holds a command reply with cmd, state, code and data62, plus a nested DataDTO carrying ticket,
 * uuid, nick_name, Key, an int state and head_img_url. Unlike WXCallback, the payload type is
 * fixed to DataDTO. Neither class overrides toString, so printing an instance shows only the class
 * name and hash code.
 */
package com.cylalia.lib_core.bean.wx;

public class WXCmd {
    private String cmd;
    private boolean state;
    /**
     * Null until setData is called, so calling a getter on getData() throws NullPointerException
     * when data was never set.
     */
    private DataDTO data;
    private int code;
    private String data62;

    public String getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getData62() {
        return data62;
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

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setData62(String data62) {
        this.data62 = data62;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Static nested class, so it can be created without an outer WXCmd instance.
     */
    public static class DataDTO {
        private String ticket;
        private String uuid;
        private String nick_name;
        private String Key;
        /**
         * This int is separate from the outer class's boolean state; nothing in the code links the
         * two.
         */
        private int state;
        private String head_img_url;

        public String getHead_img_url() {
            return head_img_url;
        }

        public String getKey() {
            return Key;
        }

        public String getNick_name() {
            return nick_name;
        }

        public int getState() {
            return state;
        }

        public String getTicket() {
            return ticket;
        }

        public String getUuid() {
            return uuid;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public void setKey(String key) {
            Key = key;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
