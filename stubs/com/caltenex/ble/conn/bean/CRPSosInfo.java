// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPSosInfo (not served)
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPSosInfo {
    private List<String> msgList;

    public List<String> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
    }
}
