// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPBloodOxygenInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPBloodOxygenInfo {
}
