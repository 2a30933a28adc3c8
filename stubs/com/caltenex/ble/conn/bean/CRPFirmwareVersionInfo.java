// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPFirmwareVersionInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPFirmwareVersionInfo {
    private String version;
    private String changeNotesEn;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChangeNotesEn() {
        return changeNotesEn;
    }

    public void setChangeNotesEn(String changeNotesEn) {
        this.changeNotesEn = changeNotesEn;
    }
}
