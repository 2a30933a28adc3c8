// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPStepInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPStepInfo {
}
