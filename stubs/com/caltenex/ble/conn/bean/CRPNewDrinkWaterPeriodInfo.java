// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPNewDrinkWaterPeriodInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPNewDrinkWaterPeriodInfo {
}
