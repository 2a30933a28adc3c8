// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo (not served)
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPElectronicCardCountInfo {
    private int urlBytesLimit;
    private List<Integer> savedIdList;

    public int getUrlBytesLimit() {
        return urlBytesLimit;
    }

    public void setUrlBytesLimit(int urlBytesLimit) {
        this.urlBytesLimit = urlBytesLimit;
    }

    public List<Integer> getSavedIdList() {
        return savedIdList;
    }

    public void setSavedIdList(List<Integer> savedIdList) {
        this.savedIdList = savedIdList;
    }
}
