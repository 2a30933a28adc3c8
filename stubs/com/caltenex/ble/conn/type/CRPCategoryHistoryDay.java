// Stand-in for the watch SDK's type com.caltenex.ble.conn.type.CRPCategoryHistoryDay (not served)
package com.caltenex.ble.conn.type;

public enum CRPCategoryHistoryDay {
    TODAY, YESTERDAY
}
