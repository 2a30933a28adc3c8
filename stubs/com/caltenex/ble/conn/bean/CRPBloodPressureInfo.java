// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPBloodPressureInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPBloodPressureInfo {
}
