// Stand-in for the watch SDK's type com.caltenex.ble.conn.type.CRPTempTimeType (not served)
package com.caltenex.ble.conn.type;

public enum CRPTempTimeType {
    TODAY, YESTERDAY
}
