// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPTrainingRealtimeInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPTrainingRealtimeInfo {
}
