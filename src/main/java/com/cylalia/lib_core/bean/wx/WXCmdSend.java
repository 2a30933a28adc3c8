/*
 * Builds an outgoing command from a cmd string and a nested DataDTO. The DataDTO fields code,
 * data62, ticket, randStr and slideTicket are filled through setters or through one of two
 * constructors that cover different subsets.
 */
package com.cylalia.lib_core.bean.wx;

public class WXCmdSend {

    private String cmd;
    private DataDTO data;

    public WXCmdSend() {
    }

    public String getCmd() {
        return cmd;
    }

    public DataDTO getData() {
        return data;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Stores both references as given without checks, so a null data is kept.
     */
    public WXCmdSend(String cmd, DataDTO data) {
        this.cmd = cmd;
        this.data = data;
    }

    public static class DataDTO {

        private String code;
        private String data62;
        private String ticket;
        private String randStr;

        /**
         * Needed next to the other constructors, because declaring any constructor removes the
         * implicit no-argument one.
         */
        public DataDTO() {
        }

        public String getCode() {
            return code;
        }

        public String getData62() {
            return data62;
        }

        public String getRandStr() {
            return randStr;
        }

        public String getSlideTicket() {
            return slideTicket;
        }

        public String getTicket() {
            return ticket;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData62(String data62) {
            this.data62 = data62;
        }

        public void setRandStr(String randStr) {
            this.randStr = randStr;
        }

        public void setSlideTicket(String slideTicket) {
            this.slideTicket = slideTicket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        /**
         * Although it is declared after the accessors, this is an ordinary instance field, so
         * getSlideTicket and setSlideTicket above it reach it normally.
         */
        private String slideTicket;

        /**
         * Sets data62, ticket, randStr and slideTicket, and leaves code null.
         */
        public DataDTO(String data62, String ticket, String randStr, String slideTicket) {
            this.data62 = data62;
            this.ticket = ticket;
            this.randStr = randStr;
            this.slideTicket = slideTicket;
        }

        /**
         * Sets code, data62 and ticket, and leaves randStr and slideTicket null.
         */
        public DataDTO(String code, String data62, String ticket) {
            this.code = code;
            this.data62 = data62;
            this.ticket = ticket;
        }
    }
}
