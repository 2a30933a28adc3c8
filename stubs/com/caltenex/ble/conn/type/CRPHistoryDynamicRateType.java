// Stand-in for the watch SDK's type com.caltenex.ble.conn.type.CRPHistoryDynamicRateType (not served)
package com.caltenex.ble.conn.type;

public enum CRPHistoryDynamicRateType {
    TODAY, YESTERDAY
}
