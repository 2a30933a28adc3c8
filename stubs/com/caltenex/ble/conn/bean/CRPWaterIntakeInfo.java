// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPWaterIntakeInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPWaterIntakeInfo {
    public enum WaterIntakeType { DRINK_WATER }

}
