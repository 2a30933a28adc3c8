// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPSleepInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPSleepInfo {
}
