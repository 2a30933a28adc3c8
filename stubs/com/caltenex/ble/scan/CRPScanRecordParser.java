// Stand-in for the watch SDK's com.caltenex.ble.scan.CRPScanRecordParser (not served): the record
// layout is not known, so the platform stays unknown (null)
package com.caltenex.ble.scan;

import com.caltenex.ble.scan.bean.CRPScanRecordInfo;

public class CRPScanRecordParser {

    public static CRPScanRecordInfo parseScanRecord(byte[] scanRecord) {
        return new CRPScanRecordInfo();
    }
}
